// Stand-in for Kaltura PlayKit's PKAspectRatioResizeMode (com.kaltura.playkit:playkit, not served).
package com.kaltura.playkit.player;

public enum PKAspectRatioResizeMode {
    fit, fixedWidth, fixedHeight, fill, zoom
}
