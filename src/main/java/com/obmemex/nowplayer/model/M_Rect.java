package com.obmemex.nowplayer.model;

/**
 * A view's place in its RelativeLayout parent: left and top margins, width and height (px).
 */
public class M_Rect {
    private final int x, y, w, h;

    public M_Rect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getW() { return w; }

    public int getH() { return h; }

    public int width() { return w; }
}
