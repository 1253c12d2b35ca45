// Stand-in for one of the vendor SDK's views inside the render surface (draws nothing).
package com.telvanex.voplayer;

import android.content.Context;
import android.view.View;

public class VOSurfaceViewDefault extends View {
    public VOSurfaceViewDefault(Context context) {
        super(context);
    }
}
