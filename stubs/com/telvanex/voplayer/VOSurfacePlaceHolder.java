// Stand-in for one of the vendor SDK's views inside the render surface (draws nothing).
package com.telvanex.voplayer;

import android.content.Context;
import android.view.View;

public class VOSurfacePlaceHolder extends View {
    public VOSurfacePlaceHolder(Context context) {
        super(context);
    }
}
