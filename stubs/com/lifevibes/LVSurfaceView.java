// Stand-in for the LifeVibes LVSurfaceView (proprietary player engine's video surface): a plain SurfaceView.
package com.lifevibes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class LVSurfaceView extends SurfaceView {
    public LVSurfaceView(Context context) {
        super(context);
    }

    public LVSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
