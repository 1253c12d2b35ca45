/*
 * Extends the Material TabLayout so that each tab shows a styled TextView, bold and white when
 * selected and plain gray when not. The layout registers itself as its own selection listener at
 * construction. On each event it restyles the tab and then forwards the event to the single
 * listener given through setOnTabSelectedListener. Every addTab variant swaps in the TextView
 * before the tab reaches the parent, the height comes from a dp value applied on attach, and draw
 * paints a thin line along the bottom.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.R;
import com.obmemex.nowtv.nmaf.utilities.Log;

public class V_BoldTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    private Paint                       grayPaint;
    /**
     * Only one listener is kept, so a second call to setOnTabSelectedListener replaces the first.
     */
    private BaseOnTabSelectedListener   userOnTabSelectedListener   = null;
    /**
     * Height in dp, converted to pixels in onAttachedToWindow.
     */
    private float                       tabHeight                   = 36;

    public V_BoldTabLayout(Context context) {
        super(context);
        postInit();
    }

    public V_BoldTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInit();
    }

    public V_BoldTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        postInit();
    }

    private void postInit() {
        Log.i(this.getClass().getSimpleName(), "postInit");
        super.addOnTabSelectedListener(this);
        // Calls toString on child 0, so the parent constructor must already have added a child, or
        // this line throws.
        Log.i(this.getClass().getSimpleName(), this.getChildAt(0).toString());
    }

    @Override
    public void setOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        // Stores the listener instead of registering it with the parent, so the listener gets each
        // event only after this class has restyled the tab.
        userOnTabSelectedListener = listener;
    }

    @Override
    public void onTabSelected(Tab tab) {
        Log.i(this.getClass().getSimpleName(), "onTabSelected: " + tab.getPosition());
        View view = tab.getCustomView();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(getResources().getColor(R.color.text_white));
        }

        if (userOnTabSelectedListener != null)
            userOnTabSelectedListener.onTabSelected(tab);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        Log.i(this.getClass().getSimpleName(), "onTabUnselected: " + tab.getPosition());
        View view = tab.getCustomView();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(null, Typeface.NORMAL);
            tv.setTextColor(getResources().getColor(R.color.text_gray));
        }

        if(userOnTabSelectedListener != null)
            userOnTabSelectedListener.onTabUnselected(tab);
    }

    @Override
    public void onTabReselected(Tab tab) {
        if(userOnTabSelectedListener != null)
            userOnTabSelectedListener.onTabReselected(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        // Runs before super.addTab so that, if adding the tab also selects it, onTabSelected
        // already finds the TextView to make bold.
        postProcessTab(tab);
        super.addTab(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        postProcessTab(tab);
        super.addTab(tab, position);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        postProcessTab(tab);
        super.addTab(tab, position, setSelected);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        postProcessTab(tab);
        super.addTab(tab, setSelected);
    }

    /**
     * Reuses a TextView custom view or creates a new one, then copies the tab's current text. Text
     * set on the tab after it is added is not copied across.
     */
    private void postProcessTab(Tab tab) {
        TextView target;
        if (tab.getCustomView() instanceof TextView) {
            target = (TextView)tab.getCustomView();
        } else {
            target = new TextView(getContext());
        }
        target.setTextColor(getResources().getColor(R.color.text_gray));
        target.setText(tab.getText());
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        target.setGravity(Gravity.CENTER);
        target.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        tab.setCustomView(target);
    }

    public void setTabHeight(float height) {
        this.tabHeight = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Converts dp to pixels with truncation: for example, 36 at density 2.0 gives 72, and 36
        // at density 1.33 gives 47.88, which is stored as 47.
        float height = tabHeight * getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Changes the existing layout params in place, so setTabHeight must be called before the
        // view is attached for the new height to take effect.
        lp.height = (int)height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (grayPaint == null) {
            grayPaint = new Paint();
            grayPaint.setColor(getResources().getColor(R.color.bg_divider));
        }
        // One dp in pixels, truncated: density 2.75 gives 2, and density 0.75 gives 0, which draws
        // no line.
        int StrokeWith = (int)getResources().getDisplayMetrics().density;
        // A single tab in fixed mode gets an orange line, and any other non-empty layout gets the
        // divider color. The paint is shared, so its color is set again on every draw.
        if (getTabCount() == 1 && getTabMode() != MODE_SCROLLABLE) {
            grayPaint.setColor(getResources().getColor(R.color.orange));
            canvas.drawRect(0, getHeight() - StrokeWith, getChildAt(0).getWidth(), getHeight(), grayPaint);
        } else if (this.getTabCount() > 0) {
            grayPaint.setColor(getResources().getColor(R.color.bg_divider));
            canvas.drawRect(0, getHeight() - StrokeWith, getChildAt(0).getWidth(), getHeight(), grayPaint);
        }
        // The line is drawn first, so the tabs and the indicator paint over it.
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
