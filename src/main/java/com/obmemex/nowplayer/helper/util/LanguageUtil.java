/*
 * Keeps the app language as either en or zh, stored in a Pref under PREF_LANG, and falls back to
 * the device language when nothing is stored. Setting a language saves it, passes it to the NMAF
 * language utility when the framework has an app id, and applies it as the AppCompat application
 * locale.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.Locale;

public class LanguageUtil {
    public static final String LANG_EN = "en";
    public static final String LANG_ZH = "zh";

    private static Pref pref;

    /**
     * Only the first non-null Pref is kept; later calls still re-apply the current language.
     */
    public static void init(Pref pref) {
        if (LanguageUtil.pref == null) {
            LanguageUtil.pref = pref;
        }

        updateLanguage(getCurrentLanguage());
    }

    public static String getCurrentLanguage() {
        String lang = "";

        if (pref != null) {
            lang = pref.getString(Pref.PREF_LANG, "");
        }

        // An empty stored value is treated like a missing one, so storing "" returns the app to
        // the device default.
        if (TextUtils.isEmpty(lang)) {
            lang = getDefaultLanguage();
        }

        return lang;
    }

    public static Locale getCurrentLocale() {
        // Any value other than zh, including an unsupported code, maps to US English.
        if (LANG_ZH.equals(getCurrentLanguage())) {
            return Locale.TRADITIONAL_CHINESE;
        } else {
            return Locale.US;
        }
    }

    public static String getDefaultLanguage() {
        // Keeps the first two letters of the device language, lower-cased; anything other than en
        // or zh becomes en, so a French device gets en.
        String language = Locale.getDefault().getLanguage().substring(0, 2).toLowerCase(Locale.US);

        if (!isSupportedLanguage(language)) {
            language = LANG_EN;
        }

        return language;
    }

    public static String getContextLanguage(Context context) {
        // Any failure, including a language code shorter than two letters, falls back to en.
        try {
            if (context == null) {
                return LANG_EN;
            }

            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            if (locale == null) {
                return LANG_EN;
            }

            String language = locale.getLanguage().substring(0, 2).toLowerCase(Locale.US);

            if (!isSupportedLanguage(language)) {
                language = LANG_EN;
            }

            return language;
        } catch (Exception e) {
            return LANG_EN;
        }
    }

    public static void setCurrentLanguage(String lang) {
        updateLanguage(lang);
    }

    public static void updateLanguage(String lang) {
        if (pref != null) {
            pref.putString(Pref.PREF_LANG, lang);
        }

        // Errors from the NMAF framework are ignored, and the finally block applies the AppCompat
        // locale even when that step throws.
        try {
            if (!TextUtils.isEmpty(NMAFFramework.getSharedInstance().getAppId())) {
                NMAFLanguageUtils.getSharedInstance().setLanguage(lang);
            }
        } catch (Exception ignored) {
        } finally {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(lang));
        }
    }

    public static boolean isEnglish() {
        return !LANG_ZH.equals(getCurrentLanguage());
    }

    private static boolean isSupportedLanguage(String lang) {
        return LANG_EN.equals(lang) || LANG_ZH.equals(lang);
    }
}
