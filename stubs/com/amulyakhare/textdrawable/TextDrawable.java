// Stand-in for amulyakhare TextDrawable (not served): draws a text on a round or rectangular fill.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Extends Drawable directly, while the library's TextDrawable is a ShapeDrawable. Here the oval or
 * rectangle fill and the centred text are drawn by hand, with no border and no config for width,
 * height or font size.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean round;

    private TextDrawable(Builder builder) {
        text = builder.text;
        round = builder.round;
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setColor(builder.color);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (round) canvas.drawOval(r.left, r.top, r.right, r.bottom, fillPaint);
        else canvas.drawRect(r, fillPaint);
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public String getText() {
        return text;
    }

    public interface IConfigBuilder {
        IConfigBuilder textColor(int color);

        IConfigBuilder useFont(Typeface font);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRect(String text, int color);

        TextDrawable buildRound(String text, int color);
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder {
        private String text = "";
        private int color;
        private int textColor = 0xffffffff;
        private Typeface font = Typeface.DEFAULT;
        private boolean round;

        public IConfigBuilder beginConfig() { return this; }

        public IConfigBuilder textColor(int color) { textColor = color; return this; }

        public IConfigBuilder useFont(Typeface font) { if (font != null) this.font = font; return this; }

        public IShapeBuilder endConfig() { return this; }

        public TextDrawable buildRect(String text, int color) { return build(text, color, false); }

        public TextDrawable buildRound(String text, int color) { return build(text, color, true); }

        private TextDrawable build(String text, int color, boolean round) {
            this.text = text == null ? "" : text;
            this.color = color;
            this.round = round;
            return new TextDrawable(this);
        }
    }
}
