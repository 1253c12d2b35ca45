/*
 * Writes debug logs under tag "NPX", recursively splitting text into 4000-character chunks; for
 * example, 9000 characters log as 4000, 4000 and 1000.
 */
package com.obmemex.nowplayer.helper;

import com.obmemex.nowtv.nmaf.utilities.Log;

public class NSLog {
    public static void w(String string) {
        if (string.length() > 4000) {
            Log.d("NPX", string.substring(0, 4000));
            w(string.substring(4000));
        } else {
            Log.d("NPX", string);
        }
    }
}
