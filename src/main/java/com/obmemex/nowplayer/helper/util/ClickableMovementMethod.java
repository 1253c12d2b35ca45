/*
 * Routes taps on a TextView to ClickableTagSpan tags. onTouchEvent maps the touch to a character
 * offset and looks up the tag spans at that offset. On finger-up it calls onClick on the first tag
 * whose last drawn rectangle spans the touch's x. One shared instance is handed out through
 * getInstance.
 */
package com.obmemex.nowplayer.helper.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {

        if (sInstance == null) {

            sInstance = new ClickableMovementMethod();

        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        // Consuming ACTION_DOWN over a tag keeps the gesture, so ACTION_UP reaches this method.
        // Other actions, and touches off any tag, return false without LinkMovementMethod's own
        // handling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing padding and adding scroll moves the touch into layout coordinates, the same
            // space in which ClickableTagSpan.draw records the RectF compared below.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            layout.getLineForVertical(y);
            int off = widget.getOffsetForPosition(x, y);

            ClickableTagSpan[] link = buffer.getSpans(off, off, ClickableTagSpan.class);

            if (link.length != 0) {

                if (action == MotionEvent.ACTION_UP) {

                    for (ClickableTagSpan clickableTagSpan : link) {

                        // getRectF is set only by ClickableTagSpan.draw, so a tag is matched here
                        // only after it has been drawn.
                        if (clickableTagSpan.getRectF().left < x && clickableTagSpan.getRectF().right > x) {

                            clickableTagSpan.onClick(widget, clickableTagSpan);

                            return true;

                        }

                    }

                }

                return true;

            }

        }

        return false;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }
}
