/*
 * A framework module: its init parameters set the locale map and the fallback language.
 * getLanguage derives the language and caches it, setLanguage overrides and saves it, and
 * applyLanguage pushes it into an activity. The two synchronized methods guard the shared cached
 * field.
 */
package com.obmemex.nowtv.nmaf.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
The framework's language: the one the user chose (kept in the "NMAF" preferences, key "lang"),
else the device's locale mapped through NMAFLUInitParam_Languages, else
NMAFLUInitParam_DefaultLanguage.
 */
public class NMAFLanguageUtils extends NMAFBaseModule {
    public static final String NMAFLUInitParam_Languages = "NMAFLUInitParam_Languages";
    public static final String NMAFLUInitParam_DefaultLanguage = "NMAFLUInitParam_DefaultLanguage";
    private static final String PREF_LANG = "lang";

    /**
     * Used only when the framework returns no registered module instance. It is created lazily
     * under the class lock.
     */
    private static NMAFLanguageUtils standalone;

    private Map<String, List<String>> languages = new HashMap<>();
    private String defaultLanguage = "en";
    private String language;

    public static NMAFLanguageUtils getSharedInstance() {
        NMAFLanguageUtils instance = NMAFFramework.getModuleInstance(NMAFLanguageUtils.class);
        if (instance != null) {
            return instance;
        }
        synchronized (NMAFLanguageUtils.class) {
            if (standalone == null) {
                standalone = new NMAFLanguageUtils();
            }
            return standalone;
        }
    }

    @Override
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        // The JSON maps each framework language to the locale codes that select it. Without the
        // parameter, the earlier map (or the empty one) stays.
        String map = parameters.get(NMAFLUInitParam_Languages);
        if (map != null) {
            languages = new Gson().fromJson(map, new TypeToken<Map<String, List<String>>>() {
            }.getType());
        }
        if (parameters.get(NMAFLUInitParam_DefaultLanguage) != null) {
            defaultLanguage = parameters.get(NMAFLUInitParam_DefaultLanguage);
        }
        // Clears the cache so the next getLanguage re-derives the language with the new map and
        // default.
        language = null;
        return true;
    }

    /**
     * The saved choice is read only while the cache is empty. A locale-derived value is cached but
     * never saved, so it changes only after re-initialization or setLanguage(null).
     */
    public synchronized String getLanguage() {
        if (language == null) {
            SharedPreferences prefs = getPreferences();
            language = prefs != null ? prefs.getString(PREF_LANG, null) : null;
        }
        if (language == null) {
            language = fromLocale(Locale.getDefault());
        }
        return language;
    }

    public synchronized void setLanguage(String lang) {
        language = lang;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // Passing null removes the saved key, so getLanguage falls back to the device locale.
            prefs.edit().putString(PREF_LANG, lang).apply();
        }
    }

    /** Sets the activity's resources to the framework's language. */
    public void applyLanguage(Activity activity) {
        // Turns a stored code such as pt_BR into the tag pt-BR that forLanguageTag expects. The
        // configuration is copied before its locale is changed.
        Locale locale = Locale.forLanguageTag(getLanguage().replace('_', '-'));
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    private String fromLocale(Locale locale) {
        // Device locale en-GB gives en_GB, and the first entry in map iteration order listing
        // en_GB or plain en wins. A locale with no country gives just en. If nothing matches, the
        // result is defaultLanguage.
        String full = locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "_" + locale.getCountry());
        for (Map.Entry<String, List<String>> e : languages.entrySet()) {
            if (e.getValue().contains(full) || e.getValue().contains(locale.getLanguage())) {
                return e.getKey();
            }
        }
        return defaultLanguage;
    }

    private SharedPreferences getPreferences() {
        // Without a base context, the language is neither read from nor saved to storage.
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        return context != null ? context.getSharedPreferences("NMAF", Context.MODE_PRIVATE) : null;
    }
}
