/*
 * Asks the package manager for EYE_PACKAGE's info. Success means the package is installed. Only a
 * NameNotFoundException counts as absent, so any other error reaches the caller.
 */
package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

/*
Looks for the EYE companion app on the device.
 */
public class NMAFEyeUtils {
    private static final String EYE_PACKAGE = "com.obmemex.eye";

    public static boolean isEyePackageExisted(Context context) {
        try {
            context.getPackageManager().getPackageInfo(EYE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
