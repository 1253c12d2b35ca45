package com.obmemex.nowplayer.utils;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a test-keys build, or an su binary or Superuser app on the
 * usual paths.
 */
public class RootCheck {
	private static final String[] SU_PATHS = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
			"/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su" };

	public boolean isDeviceRooted() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
