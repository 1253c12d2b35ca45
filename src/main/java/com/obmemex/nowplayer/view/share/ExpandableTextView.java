/*
 * A vertical LinearLayout whose inflated children are a text and an expand/collapse button. On
 * each setText or button tap, the text is first allowed unlimited lines, and applyState runs after
 * layout. By then getLineCount gives the full count, which decides whether the button shows and
 * whether the text is capped at MAX_COLLAPSED_LINES.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;

/**
 * A text (child R.id.expandable_text) shown in MAX_COLLAPSED_LINES lines until the button (child
 * R.id.expand_collapse) expands it; the button shows only when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView tv;
    private ImageButton button;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv = findViewById(R.id.expandable_text);
        button = findViewById(R.id.expand_collapse);
        if (button != null) button.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        collapsed = true;
        // Before onFinishInflate has found the child views, the text is not kept, but the
        // collapsed state is still reset.
        if (tv == null) return;
        tv.setText(text);
        // Clearing the cap first makes the later getLineCount return the full number of lines
        // rather than the capped count.
        tv.setMaxLines(Integer.MAX_VALUE);
        tv.post(this::applyState);
        // An empty or null text hides the whole view.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getText() {
        return tv == null ? "" : tv.getText();
    }

    private void applyState() {
        boolean tooLong = tv.getLineCount() > MAX_COLLAPSED_LINES;
        if (button != null) {
            button.setVisibility(tooLong ? VISIBLE : GONE);
            // The icon points one way while collapsed (0°) and turns over while expanded (180°).
            button.setRotation(collapsed ? 0 : 180);
        }
        tv.setMaxLines(tooLong && collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        // Uncapped again before re-measuring, so applyState sees the real line count in either
        // direction.
        tv.setMaxLines(Integer.MAX_VALUE);
        tv.post(this::applyState);
    }
}
