// Stand-in for the LifeVibes LVSurfaceView (proprietary player engine's video surface): a plain view whose holder reports the surface created while the view is attached.
package com.lifevibes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The engine draws nothing here; its holder tells its callbacks that the surface exists while the view is attached. */
public class LVSurfaceView extends View {
    private final List<SurfaceHolder.Callback> callbacks = new ArrayList<>();
    private boolean created;

    private final SurfaceHolder holder = new SurfaceHolder() {
        public void addCallback(Callback callback) {
            callbacks.add(callback);
            // A callback added while the view is attached hears surfaceCreated at once, which a
            // platform SurfaceView holder does not do.
            if (created) callback.surfaceCreated(this);
        }

        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
            LVSurfaceView.this.setKeepScreenOn(screenOn);
        }

        public Canvas lockCanvas() {
            // There is nothing to draw on: the canvas and the Surface are null, unlike a created
            // SurfaceView holder.
            return null;
        }

        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, getWidth(), getHeight());
        }

        public Surface getSurface() {
            return null;
        }
    };

    public LVSurfaceView(Context context) {
        super(context);
    }

    public LVSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        created = true;
        for (SurfaceHolder.Callback c : new ArrayList<>(callbacks)) {
            c.surfaceCreated(holder);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        created = false;
        // Callbacks hear only created and destroyed, never surfaceChanged.
        for (SurfaceHolder.Callback c : new ArrayList<>(callbacks)) {
            c.surfaceDestroyed(holder);
        }
        super.onDetachedFromWindow();
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
