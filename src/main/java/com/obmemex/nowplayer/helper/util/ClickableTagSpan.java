/*
 * Replaces a text range with a rounded-rectangle tag drawn in its own background and text colors,
 * for TextViews driven by ClickableMovementMethod. getSize reserves the width and, when font
 * metrics are supplied, reshapes the line's ascent and descent. draw paints the tag and keeps its
 * bounds in rectF, which the movement method reads to hit-test taps before calling the subclass's
 * onClick.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.view.View;

public abstract class ClickableTagSpan extends ReplacementSpan {

    /**
     * Sizes in dp, converted to pixels once in the constructor. Across getSize and draw, vPadding
     * is applied along the width and hPadding along the height.
     */
    private static final int V_PADDING = 8;// in dp
    private static final int H_PADDING = 4;// in dp

    private String text;
    private Rect textBound;
    private int vPadding, hPadding;
    private int mTextColor, mBackgroundColor;
    private RectF rectF;

    ClickableTagSpan(Context context, String text, int backgroundColor, int textColor) {
        this.text = text;
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        vPadding = AppUtil.dpToPx(context, V_PADDING);
        hPadding = AppUtil.dpToPx(context,H_PADDING);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        if (fm != null) {

            if (textBound == null) {

                textBound = new Rect();

            }

            // "Tg" reaches from a capital's top to a descender's bottom, so textBound gives a
            // height that fits tall and descending glyphs whatever the span's own text is.
            paint.getTextBounds("Tg", 0, 2, textBound);
            paint.setAntiAlias(true);

            final Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();

            int h = metricsInt.descent - metricsInt.ascent + hPadding * 3;

            int t = textBound.bottom - textBound.top + hPadding * 3;

            int above = metricsInt.ascent + h / 2;

            int below = above + t / 2;

            fm.ascent = above - t / 2;
            fm.top = fm.ascent;
            fm.bottom = below;
            fm.descent = below;

        }

        final String string = text.subSequence(start, end).toString();

        // Width is the text plus three vPadding, one more than draw uses for the rectangle. For
        // example, with 100 px of text and a 16 px vPadding, getSize returns 148 while the drawn
        // rectangle is 132 wide, leaving 16 px after the tag.
        return (int) (paint.measureText(string) + vPadding * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        final String string = text.subSequence(start, end).toString();

        final float w = paint.measureText(string);

        if (textBound == null) {

            textBound = new Rect();

        }

        paint.getTextBounds("Tg", 0, 2, textBound);
        paint.setAntiAlias(true);

        canvas.save();

        if (rectF == null) {

            rectF = new RectF();

        }

        // The rectangle starts at the span's x and the line top. Its height is the "Tg" bound plus
        // two hPadding, independent of the line's bottom.
        rectF.set(x, top, x + w + vPadding * 2, top + textBound.height() + hPadding * 2);

        paint.setColor(mBackgroundColor);

        canvas.drawRoundRect(rectF, vPadding * 2, vPadding * 2, paint);

        paint.setColor(mTextColor);

        // The baseline is placed one and a half hPadding above the rectangle's bottom edge, and
        // one vPadding in from its left edge.
        canvas.drawText(text, start, end, x + vPadding, top + textBound.height() + hPadding/2, paint);

        canvas.restore();

    }

    public abstract void onClick(View view, ClickableTagSpan tag);

    public String getText() {
        return text;
    }

    /**
     * Null until draw has run once; afterwards it holds the rectangle from the most recent draw.
     */
    public RectF getRectF() {
        return rectF;
    }
}
