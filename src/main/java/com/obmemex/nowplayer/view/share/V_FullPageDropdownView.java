/*
 * Shows the title of the selected item from a generic array, and opens a full-page list dialog
 * when its button is tapped. Subclasses override getTitleFromDataObject to name the items, and
 * override the onItemSelected and onOpenList hooks to react to events. The base versions return a
 * placeholder and do nothing. The selection can change in three ways: setSelectedItem only updates
 * the title, selectItem also calls the hook, and a choice in the dialog calls the hook and
 * remembers the previous index for revertSelectedItem.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_DropdownCallback;

public class V_FullPageDropdownView<Type> extends RelativeLayout {

    public enum Style {
        Normal,
        Small
    }

    /**
     * Index into ary_data. None of the setters check its range, so a bad index throws when the
     * title is read.
     */
    private int             selected_id         = 0;
    /**
     * Set only when the dialog reports a choice. It stays 0 otherwise and is not reset by
     * setItems.
     */
    private int             prev_selected_id    = 0;
    private String          sz_title            = "";
    public  boolean         isTVGuideDate       = false;
    private Type[]          ary_data;
    private TextView        title;
    private Style           layoutType          = Style.Normal;

    public V_FullPageDropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public V_FullPageDropdownView(Context context, Type[] ary_data){
        super(context);
        this.ary_data = ary_data;
        init();
    }

    public V_FullPageDropdownView(Context context, Type[] ary_data, Style style) {
        super(context);
        this.ary_data   = ary_data;
        // Assigned before init because init picks the layout from it. The XML constructor always
        // gets Normal.
        this.layoutType = style;
        init();
    }

    private void init() {
        switch (layoutType) {
            case Normal:
                AppUtil.loadViewFromXML(this, getContext(), R.layout.v_fullpage_dropdown_view);
                break;
            case Small:
                AppUtil.loadViewFromXML(this, getContext(), R.layout.v_fullpage_dropdown_view_top);
                break;
            default:break;
        }
        title = (TextView)findViewById(R.id.tv_title);
        findViewById(R.id.btn_dropdown).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView();
            }
        });
        // Shows item 0 without calling onItemSelected, so ary_data must not be empty.
        // When inflated from XML there are no items yet; setItems and setSelectedItem come later.
        if (ary_data != null)
            setSelectedItem(0);
    }

    public void setSelectedItem(int item_id) {
        // Does not call onItemSelected and does not change prev_selected_id.
        this.title.setText(this.getTitleFromDataObject(this.ary_data[item_id]));
        this.selected_id = item_id;
    }

    public void selectItem(int item_id) {
        this.title.setText(this.getTitleFromDataObject(this.ary_data[item_id]));
        this.onItemSelected(item_id, this.ary_data[item_id]);
        this.selected_id = item_id;
    }

    public void revertSelectedItem() {
        // For example, if item 2 was selected and item 5 was then picked in the dialog, this shows
        // item 2 again and makes it the selected item.
        this.title.setText(this.getTitleFromDataObject(this.ary_data[this.prev_selected_id]));
        this.selected_id = this.prev_selected_id;
    }

    public int getSelectedId() {
        return selected_id;
    }

    private void onClickView() {
        // Returns before the arrow changes when the offline popup is shown.
        if (NavigationHelper.chkAndShowOfflinePopup())
            return;
        setArrowStatus(true);

        onOpenList();
        M_DropdownCallback callback = new M_DropdownCallback() {
            @Override
            public void onItemSelected(boolean is_close, int selected_id) {
                setArrowStatus(false);
                if(is_close) return;
                prev_selected_id = V_FullPageDropdownView.this.selected_id;
                V_FullPageDropdownView.this.selected_id = selected_id;
                title.setText(getTitleFromDataObject(ary_data[selected_id]));
                V_FullPageDropdownView.this.onItemSelected(selected_id, ary_data[selected_id]);
            }
        };

        // The dialog gets the item texts and the title as JSON and the current index as an int.
        // This needs ary_data to be set, or getTextArrayFromData throws.
        String[] ary_text = getTextArrayFromData();
        Bundle bundle = new Bundle();
        AppUtil.setBundleViaJson(bundle, "dropdown_items", ary_text);
        bundle.putInt("dropdown_selected", selected_id);
        AppUtil.setBundleViaJson(bundle, "dropdown_title", sz_title);

        DF_FullPageDropdownList df = new DF_FullPageDropdownList();
        df.isTVGuideDate = isTVGuideDate;
        // The callback is passed as a field on the fragment, not in its arguments bundle.
        df.callback = callback;
        df.setArguments(bundle);
        df.show(NavigationHelper.getFrontActivity().getSupportFragmentManager(), "dropdown_list");
    }

    public void setItems(Type[] ary_data) {
        // Resets the index to 0 but leaves the shown title unchanged until setSelectedItem or
        // selectItem runs.
        this.ary_data = ary_data;
        this.selected_id = 0;
    }

    private String[] getTextArrayFromData() {
        String[] ary_ret = new String[ary_data.length];
        for (int i = 0; i < ary_data.length; i++) {
            ary_ret[i] = getTitleFromDataObject(ary_data[i]);
        }
        return ary_ret;
    }

    public void setTitle(String sz_title) {
        this.sz_title = sz_title;
    }

    public void setHighlight(boolean isHighlight) {
        // Both arrow icons are updated, so the highlight matches whichever arrow setArrowStatus
        // leaves visible.
        title.setTextColor(getResources().getColor(isHighlight ? R.color.text_orange : R.color.text_gray));
        ImageView iv = (ImageView)findViewById(R.id.iv_arrow);
        iv.setImageResource(isHighlight ? R.drawable.share_dropdown_arrow_hl : R.drawable.share_dropdown_arrow_grey);
        iv = (ImageView)findViewById(R.id.iv_arrow_up);
        iv.setImageResource(isHighlight ? R.drawable.share_dropdown_arrow_hl_up : R.drawable.share_dropdown_arrow_grey_up);
    }

    public void setArrowStatus(boolean isOpening) {
        findViewById(R.id.iv_arrow).setVisibility(isOpening ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_arrow_up).setVisibility(isOpening ? View.VISIBLE : View.GONE);
    }

    public TextView getTextView() {
        return this.title;
    }

    public String getTitleFromDataObject(Type data) {
        return "temp";
    }

    public void onItemSelected(int item_id, Type item) {

    }

    public void onOpenList() {

    }
}
