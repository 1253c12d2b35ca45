/*
 * Wraps one private SharedPreferences file per instance, named after the app package with an
 * optional suffix. Its typed getters fall back to defaults, and each setter saves through its own
 * apply call. SparseArray values are stored as JSON strings via Gson, with a
 * SparseArrayTypeAdapter for the element class. Passwords go elsewhere: putPassword and
 * getPassword open an EncryptedSharedPreferences file chosen by the current NowIDClient profile,
 * so both must run under the same profile to find the same entry. Static helpers build pixel-log
 * lines carrying profile id, name and icon id.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.others.SparseArrayTypeAdapter;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Pref implements with local storage <ul>
 * <li>{@link #putString(String, String)}</li>
 * <li>{@link #putInt(String, int)}</li>
 * <li>{@link #putLong(String, long)}</li>
 * <li>{@link #putBool(String, boolean)}</li>
 * <li>{@link #putSparseArray(String, SparseArray, Class)}</li>
 * </ul>
 * <p>
 * method will handle all the operation and persistence in context provides;
 * <p>
 */
public class Pref {

    public static final String PREF_LAST_UPDATE_TIME = "last_update_time";
    public static final String PREF_MOBILE_DATA = "is_mobile_data_allowed";
    public static final String PREF_PUSH = "is_push_allow";
    public static final String PREF_LANG = "my_lang";
    public static final String PREF_MATURE_LOCK = "mature_lock_";
    /**
     * Prefix joined to the caller's key to form the entry name inside the encrypted password
     * store.
     */
    public static final String PREF_MATURE_LOCK_PW = "mature_lock_pw_";
    public static final String PREF_TNC_ACCEPT = "fs_tnc_accepted";

    public static final String PREF_REMINDED_VERSION = "dismissOSUpdateReminder";

    public static final String PREF_KOL_WELCOME_DIALOG_SHOW = "kol_welcome_shown";
    public static final String PREF_KOL_ALWAYS_SHOW = "kol_panel_always_show";
    public static final String PREF_KOL_TNC_AGREE = "kol_tnc_agree";

    public static final String PREF_RESUMEHIDENODE = "resume_hide_node";
    public static final String PREF_REMEMBERED_NOW_ID = "remembered_now_id";
    public static final String PREF_LOGIN_PROFILE = "login_profile";
    public static final String PREF_STB_CURRENT_DEVICE =  "stb_current_device";
    public static final String PREF_STB_NAME_LIST =  "stb_name_list";
    public static final String PREF_SUBSCRIBED_ONLY = "subscribed_only";
    public static final String PREF_APP_PLAYABLE_ONLY = "app_playable_only";
    public static final String PREF_DOWNLOADABLE_ONLY = "downloadable_only";
    public static final String PREF_BIOMETRIC_LOGIN = "biometric_login";

    public static final String PREF_BIOMETRIC_NOWID = "biometric_nowid";
    public static final String PREF_BIOMETRIC_PARENTALLOCK = "biometric_parentallock";
    public static final String PREF_BIOMETRIC_VE = "biometric_ve";
    public static final String PREF_SHOW_4K_HINT = "show_4k_hint_dialog";

    public static final String PREF_MEMORY_LOCATION = "my_storage_location";
    public static final String PREF_DOWNLOAD_QUALITY_LIMIT = "download_quality_limit";
    public static final String PREF_PICS_SHOWN_TIME = "pics_shown_time";
    public static final String PREF_PLAYBACK_QUALITY_PROFILE = "playback_quality_profile";

    private static int KEY_LENGTH = 256;
    private static final int ITERATION_COUNT = 1000;
    private static final String DELIMITER = "|";

    /**
     * Source-only marker: the compiler drops it, so it documents which strings are meant as keys
     * but enforces nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
    }

    /**
     * Backing store for every getter and setter except the password methods.
     */
    private android.content.SharedPreferences appSharedPrefs;
    /**
     * Kept only so the password methods can open the encrypted store later.
     */
    private Context context;

    public Pref(Context c, String suffix) {
        context = c;
        // Names the file package_suffix, so suffix settings gives <package>_settings and instances
        // with different suffixes never share keys; MODE_PRIVATE limits the file to this app.
        appSharedPrefs = c.getSharedPreferences(c.getPackageName() + "_" + suffix, Context.MODE_PRIVATE);
    }

    public Pref(Context c) {
        context = c;
        // Uses the bare package name, which is a separate file from any suffixed instance.
        appSharedPrefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBool(String key) {
        return this.getBool(key, false);
    }

    public boolean getBool(String key, boolean b) {
        return appSharedPrefs.getBoolean(key, b);
    }

    public android.content.SharedPreferences.Editor getEditor() {
        return appSharedPrefs.edit();
    }

    public float getFloat(String key, float f) {
        return appSharedPrefs.getFloat(key, f);
    }

    public float getFloat(String key) {
        return this.getFloat(key, 0);
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    public int getInt(String key, int i) {
        return appSharedPrefs.getInt(key, i);
    }

    public long getLong(String key) {

        // A null key returns 0 without touching the store; absent keys also read as 0.
        if (key == null) {
            return 0;
        }

        return appSharedPrefs.getLong(key, 0);

    }

    public android.content.SharedPreferences getSharedPreference() {
        return appSharedPrefs;
    }

    public String getString(String key) {
        // Missing keys read as the empty string rather than null; use contains or the two-argument
        // form to tell absence apart.
        return appSharedPrefs.getString(key, "");
    }

    public String getString(String key, String v) {
        return appSharedPrefs.getString(key, v);
    }

    public <T extends Parcelable> SparseArray<T> getSparseArray(String key, Class<T> c) {
        String json = getString(key);
        // The element class is erased from this token, so the element type comes from the adapter
        // built with c. putSparseArray builds the same token, so writes and reads go through the
        // same adapter.
        Type type = new TypeToken<SparseArray<T>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new SparseArrayTypeAdapter<>(c)).create();
        return gson.fromJson(json, type);
    }

    public void putBool(String key, boolean v) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // sees the value even before it is on disk; the same holds for every put below.
        appSharedPrefs.edit().putBoolean(key, v).apply();
    }

    public void putFloat(String key, float v) {
        appSharedPrefs.edit().putFloat(key, v).apply();
    }

    public void putInt(String key, int v) {
        appSharedPrefs.edit().putInt(key, v).apply();
    }

    public void putLong(String key, long v) {
        appSharedPrefs.edit().putLong(key, v).apply();
    }

    public void putString(String key, String v) {
        appSharedPrefs.edit().putString(key, v).apply();
    }

    /**
     * remove item by key
     */
    public void remove(@Key String key) {
        appSharedPrefs.edit().remove(key).apply();
    }

    /**
     * Remove all preference record from storage
     */
    public void removeAll() {
        // Clears only this instance's file; passwords saved with putPassword live in the encrypted
        // store and are not affected.
        appSharedPrefs.edit().clear().apply();
    }

    public boolean contains(String key) {
        return appSharedPrefs.contains(key);
    }

    public <T extends Parcelable> void putSparseArray(String key, SparseArray<T> array, Class<T> c) {
        Type type = new TypeToken<SparseArray<T>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new SparseArrayTypeAdapter<>(c)).create();
        appSharedPrefs.edit().putString(key, gson.toJson(array)).apply();
    }

    /**
     * Copies only Long-valued entries into clone: a key holding 42L is copied, while string and
     * boolean entries are skipped. Keys already in clone are kept or overwritten, never removed,
     * and all copies are saved in one apply.
     */
    public void cloneBookmark(Pref clone) {
        if (appSharedPrefs != null && clone != null) {
            android.content.SharedPreferences.Editor e = clone.getEditor();
            Map<String, ?> all =  appSharedPrefs.getAll();
            for(Map.Entry<String, ?> entry : all.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value instanceof Long) {
                    e.putLong(key, (Long) value);
                }
            }
            e.apply();
        }
    }

    public static void mupPixelLog(String info, WebTVAPIModels.NPXMupProfileModel profile) {
        // A null profile still logs, with all three fields empty.
        if (profile != null) {
            mupPixelLog(info, profile.mupId, profile.name, profile.iconId);
        } else {
            mupPixelLog(info, "", "", "");
        }
    }

    public static void mupPixelLog(String info, String mupID, String mupName, String mupIconID) {
        StringBuilder pixelLog = new StringBuilder(info);
        // Each value passes through OnDemandUtil.getPriorityString before it is appended.
        String infoMupID = OnDemandUtil.getPriorityString(mupID);
        String infoMupName = OnDemandUtil.getPriorityString(mupName);
        String infoMupIconID = OnDemandUtil.getPriorityString(mupIconID);
        pixelLog.append("&infomupID=").append(infoMupID);
        // UTF-8 is a standard charset, so the catch is not expected to run; if it did, the
        // infomupName pair would be left out.
        try {
            // Only the name is URL-encoded; the id and icon id are appended as returned. An empty
            // name still adds the infomupName key with no value.
            if (!TextUtils.isEmpty(infoMupName)) {
                pixelLog.append("&infomupName=").append(URLEncoder.encode(infoMupName, "UTF-8"));
            } else {
                pixelLog.append("&infomupName=").append("");
            }
        } catch (UnsupportedEncodingException ignore) {
        }
        pixelLog.append("&infomupIconID=").append(infoMupIconID);

        // The finished line reads info&infomupID=...&infomupName=...&infomupIconID=... and is
        // passed to NMAFLogging.
        NMAFLogging.addPixelLog(pixelLog.toString());
    }

    public void putPassword(String key, String pw) {
        // An empty key is ignored, so nothing is ever stored under the bare prefix.
        if (TextUtils.isEmpty(key)) return;
        try {
            // Fetches, or creates on first use, the AES-256-GCM master key in the Android Keystore
            // that protects the encrypted file.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            // The file is per profile: <package>_<mupId>, or <package>_ when there is no current
            // profile.
            String mupId = NowIDClient.getInstance().getCurrentProfile() != null ? NowIDClient.getInstance().getCurrentProfile().mupId : "";
            android.content.SharedPreferences sharedPreferences  = EncryptedSharedPreferences.create(
                    context.getPackageName() + "_" + mupId,
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // An empty password removes the entry instead of storing an empty value.
            if (TextUtils.isEmpty(pw))
                sharedPreferences.edit().remove(PREF_MATURE_LOCK_PW + key).apply();
            else
                sharedPreferences.edit().putString(PREF_MATURE_LOCK_PW + key, pw).apply();

        } catch (GeneralSecurityException e) {
            // Key and file errors are printed and swallowed, so the caller cannot tell that the
            // password was not saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getPassword(String key) {
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            // Must resolve the same profile as the matching putPassword; under another profile
            // this opens a different file and the lookup finds nothing.
            String mupId = NowIDClient.getInstance().getCurrentProfile() != null ? NowIDClient.getInstance().getCurrentProfile().mupId : "";
            android.content.SharedPreferences sharedPreferences  = EncryptedSharedPreferences.create(
                    context.getPackageName() + "_" + mupId,
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // A missing entry reads as the empty string, the same value returned on any failure
            // below.
            return sharedPreferences.getString(PREF_MATURE_LOCK_PW + key, "");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
