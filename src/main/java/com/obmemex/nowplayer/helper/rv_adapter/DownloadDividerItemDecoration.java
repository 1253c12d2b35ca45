/*
 * Item decoration that reserves space above, and draws a single header view over, the first row
 * whose DownloadItem is expired. getItemOffsets records the first expired position it is asked
 * about in header_position and gives that position, or each cell of its grid row, a top offset
 * equal to the header's measured height; onDrawOver then paints the header into that gap. The
 * header view is inflated, measured and laid out once, lazily, against the parent's width.
 * header_position is set only while it is -1, so resetHeaderPosition must be called when the list
 * changes for it to be found again.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Locale;

/**
 * Adds a header item above the first expired item in the download page.
 */

public class DownloadDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private View header;

    /**
     * header_position is -1 while no expired item has been seen.
     */
    private int header_position = -1, header_rid;

    private String headerString;
    private Context context;


    /**
     * Create decoration with an expired header.
     *
     * @param context   Context
     * @param header_rid  header item layout id
     * @param headerString expired header string
     */
    public DownloadDividerItemDecoration(Context context, int header_rid,  String headerString) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        this.context        = context;
        this.header_rid     = header_rid;
        this.headerString = headerString;
        styledAttributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The header must exist before its measured height can size the offset.
        createHeader(parent);

        int position = parent.getChildAdapterPosition(view);

        // Items are looked up only through a DownloadAdapter; NO_POSITION children, such as views
        // being removed, are skipped.
        if(parent.getAdapter() instanceof DownloadAdapter && position != RecyclerView.NO_POSITION) {
            DownloadUtil.DownloadItem item = ((DownloadAdapter) parent.getAdapter()).getItem(position);
            if(item!=null && item.expired && header_position == -1)
                header_position = position;
        }

        if(parent.getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            // In a grid the header position and the next spanCount minus one positions get the
            // offset; with span 3 and header at 4, positions 4, 5 and 6 all move down by the
            // header height.
            if(header_position!=-1 && position>=header_position && position< header_position + gridLayoutManager.getSpanCount())
                outRect.set(0,header.getMeasuredHeight(),0,0);
            else outRect.setEmpty();
            return;
        }

        // In a list only the header position itself gets the offset.
        if(header_position!=-1 && position== header_position)
            outRect.set(0, header.getMeasuredHeight(), 0, 0);
        else outRect.setEmpty();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        final int left = parent.getPaddingLeft();
        final int childCount = parent.getChildCount();

        for(int i = 0; i<childCount; i++){
            // GridLayoutManager extends LinearLayoutManager, so grids take this path too.
            if(parent.getLayoutManager() instanceof LinearLayoutManager){
                int first = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();
                // Child index plus the first visible adapter position gives the adapter position
                // compared with header_position.
                if(i+first==header_position){
                    View child = parent.getLayoutManager().getChildAt(i);
                    createHeader(parent);
                    // The header sits just above the child's top, inside the gap made by
                    // getItemOffsets.
                    int child_top = child.getTop() - header.getMeasuredHeight();
                Log.d("Expired Section", String.format(Locale.US, "first: %d, i: %d , header position: %d, child_top: %d", first,i,header_position,child.getTop()));
                // save and restore keep the translation from shifting anything drawn after the
                // header.
                c.save();
                c.translate(left, child_top);
                header.draw(c);
                c.restore();
                // Only one header is ever drawn per pass.
                break;
                }
            }
        }
    }

    private void createHeader(RecyclerView parent) {
                if(header==null) {
                    header = LayoutInflater.from(context).inflate(header_rid, parent, false);
                    // Set the default window color
                    TypedValue defaultValue = new TypedValue();
                    // The header gets the theme's window background value as its background color.
                    context.getTheme().resolveAttribute(android.R.attr.windowBackground, defaultValue, true);
                    int color = defaultValue.data;
                    header.setBackgroundColor(color);
                    // Width is forced to the parent's width and height is left unconstrained;
                    // since this runs once, later width changes do not re-measure it.
                    header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(),View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parent.getHeight(),View.MeasureSpec.UNSPECIFIED));
                    header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * Clears the stored header position so the next layout pass looks for the first expired item
     * again.
     */
    public void resetHeaderPosition() {
        header_position = -1;
    }
}
