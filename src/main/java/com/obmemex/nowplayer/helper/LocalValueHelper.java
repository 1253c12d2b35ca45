/*
 * Stores small UI values in the default SharedPreferences: a recent-search list, a closed-resume
 * id and several "1"/"0" flags. Every value is saved as JSON array text. Single values are saved
 * as one-element arrays through setStringPref and read back as the first element by getStringPref.
 * A missing key or unparsable text reads as an empty list, so single-value getters return "" and
 * flag getters return false.
 */
package com.obmemex.nowplayer.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmemex.nowplayer.helper.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalValueHelper {
    /**
     * Preference keys; each one holds JSON array text.
     */
    private static final String DATA_CLOSED_LAND_RESUME = "land_resume";
    private static final String DATA_RECENT_SEARCH = "search_recent";
    private static final String DATA_TUTORIAL = "tutorial";
    private static final String DATA_CLOSED_MYNOW_U3 = "mynow_u3";
    private static final String DATA_PLAYER_CAST_CONFIRM_ENABLE = "player_cast_confirm";

    /**
     * Moves search_text to the front of the list. Every equal entry is removed, the text is
     * inserted at index 0, and the list is trimmed to six. For example, [b, a, c] plus a gives [a,
     * b, c]. Matching is exact and case-sensitive.
     */
    public static void addRecentSearch(Context context, String search_text){
        ArrayList<String> searchTexts = new ArrayList<>(Arrays.asList(LocalValueHelper.getRecentSearch(context)));;
        for(int i= 0 ;i< searchTexts.size();i++){
            if(searchTexts.get(i).equals(search_text)){
                searchTexts.remove(i);
                // Stepping i back keeps the loop on the element that moved into the removed slot.
                i--;
            }
        }
        searchTexts.add(0, search_text);
        // One removal is enough because this method is the only writer of the key. The stored list
        // therefore has at most six entries, and at most seven after the insert.
        if(searchTexts.size() > 6){
            searchTexts.remove(searchTexts.size()-1);
        }
        LocalValueHelper.setStringArrayPref(context, LocalValueHelper.DATA_RECENT_SEARCH, searchTexts);
    }
    public static String[] getRecentSearch(Context context){
        return LocalValueHelper.getStringArrayPref(context, LocalValueHelper.DATA_RECENT_SEARCH).toArray(new String[0]);
    }
    public static void clearRecentSearch(Context context){
        LocalValueHelper.clearPref(context, LocalValueHelper.DATA_RECENT_SEARCH);
    }

    public static void setClosedLandingResume(Context context, String resume_id) {
        LocalValueHelper.setStringPref(context, LocalValueHelper.DATA_CLOSED_LAND_RESUME,
                AppUtil.fillNull(resume_id));
    }
    public static String getClosedLandingResume(Context context) {
        return AppUtil.fillNull(LocalValueHelper.getStringPref(context, LocalValueHelper.DATA_CLOSED_LAND_RESUME));
    }

    /**
     * True only when the stored value is exactly "1"; a missing key reads as "" and gives false.
     */
    public static boolean isEnablePlayerCastConfirm(Context context) {
        return "1".equals(LocalValueHelper.getStringPref(context, LocalValueHelper.DATA_PLAYER_CAST_CONFIRM_ENABLE));
    }

    public static void setClosedMyNowU3(Context context, boolean is_closed) {
        LocalValueHelper.setStringPref(context, LocalValueHelper.DATA_CLOSED_MYNOW_U3,
                (is_closed? "1": "0"));
    }
    public static boolean getClosedMyNowU3(Context context) {
        return "1".equals(LocalValueHelper.getStringPref(context, LocalValueHelper.DATA_CLOSED_MYNOW_U3));
    }

    public static void setShowedTutorial(Context context, boolean isShow){
        LocalValueHelper.setStringPref(context, LocalValueHelper.DATA_TUTORIAL,
                (isShow? "1": "0"));
    }
    public static boolean getShowedTutorial(Context context){
        return AppUtil.fillNull(LocalValueHelper.getStringPref(context, LocalValueHelper.DATA_TUTORIAL))
                .equals("1");
    }

    private static void clearPref(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                remove(key).
                apply();
    }

    /**
     *
     * @param context  Context
     * @param key   Key
     * @param value Value
     */
    private static void setStringPref(Context context, String key, final String value){
        // A single value is saved as a one-element array, for example "1" becomes ["1"].
        ArrayList<String> stringPrefs =new ArrayList<>(Arrays.asList(value));
        LocalValueHelper.setStringArrayPref(context, key, stringPrefs);
    }

    private static String getStringPref(Context context, String key){
        ArrayList<String> prefs = LocalValueHelper.getStringArrayPref(context, key);
        String[] stringPref = prefs.toArray(new String[0]);
        // A missing, empty or unreadable preference returns an empty string.
        if( stringPref.length > 0) return stringPref[0];
        return "";
    }
    private static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        // An empty list stores a null string, which SharedPreferences treats as removing the key.
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        // apply writes to disk in the background, but reads in the same process see the new value
        // at once.
        editor.apply();
    }

    private static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String json = pref.getString(key, null);
        ArrayList<String> urls = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    // optString turns non-string elements into text and does not throw for an
                    // index in range.
                    String url = a.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }
}
