/*
 * Decides whether the downloader's base path on external storage can be used, and stores the
 * user's choice of storage. isExternalStorageEnabled combines the mount state reported by
 * Environment with a write check on the File returned by NMAFStreamDownloader.getDownloadBasePath.
 * setUserStorage and getUserStorage share one boolean under the key "ExternalSD", kept in private
 * SharedPreferences named after the NMAFStreamDownloader class. Both preference methods reach
 * their context through NMAFFramework.getSharedInstance(), so that shared instance must exist
 * before either is called.
 */
package com.obmemex.nowplayer.helper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;

import java.io.File;

/**
 * Utility class to store NMAF related information
 */
public class CacheHelper {
    /**
     * Return external storage read-and-write access
     */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts here, so a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Return external storage read-only access
     */
    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Check if external storage can be writable
     */
    public static boolean isExternalStorageEnabled() {
        File file = getExternalStorageFile();
        // A mounted state alone is not enough: the download base directory itself must also report
        // canWrite.
        return isExternalStorageReadable() && isExternalStorageWritable() && file.canWrite();
    }

    /**
     * Check if user has ACCEPT authorization for write storage
     */
    public static boolean isPermissionGranted(Activity activity) {
        return PermissionHelper.checkPermissionAccept(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File getExternalStorageFile() {
        return NMAFStreamDownloader.getDownloadBasePath();
    }

    public static void setUserStorage(boolean isExternal) {
        SharedPreferences sharedPref = NMAFFramework.getSharedInstance().getBaseContext().getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("ExternalSD", isExternal).apply();
    }

    public static boolean getUserStorage() {
        SharedPreferences sharedPref = NMAFFramework.getSharedInstance().getBaseContext().getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to false, so external storage counts as not chosen until setUserStorage(true)
        // has been applied.
        return sharedPref.getBoolean("ExternalSD", false);
    }
}
