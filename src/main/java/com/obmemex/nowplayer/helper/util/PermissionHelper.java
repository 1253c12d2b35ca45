/*
 * Checks runtime permissions, asks only for those not yet granted, and reads from a request result
 * whether one permission was granted.
 */
package com.obmemex.nowplayer.helper.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Request codes passed to requestPermissions and handed back to the activity's result
     * callback, so callers can tell which request a result belongs to.
     */
    public static final int REQ_STORAGE = 10;
    public static final int REQ_PHONE_INFO = 20;
    public static final int REQ_CALL_PHONE = 30;
    public static final int REQ_RECORD_AUDIO = 40;

    /**
     * @param permission single permission string, Using Manifest.permission
     */
    public static boolean checkPermissionAccept(Activity context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public static void requestPermissions(Activity a, int requestCode, String... permissions) {
        List<String> needs = new ArrayList<>();
        for (String p : permissions) {
            // Permissions that are already granted are dropped. If none remain, no request is made
            // and the activity gets no result callback.
            if (!checkPermissionAccept(a, p))
                needs.add(p);
        }
        if (needs.size() > 0) ActivityCompat.requestPermissions(a, needs.toArray(new String[needs.size()]), requestCode);

    }

    public static boolean isPermissionResultGrant(String permission, String[] permissions, int[] grantResults) {
        int index = -1;
        // An empty permission name or empty result arrays give false.
        if (!TextUtils.isEmpty(permission) && permissions.length > 0 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String p = permissions[i];
                // Matches case-insensitively and uses the first match; the index is checked
                // against grantResults' length before it is read.
                if (permission.equalsIgnoreCase(p)) {
                    index = i;
                    break;
                }
            }

            if (index != -1 && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        return false;
    }
}
