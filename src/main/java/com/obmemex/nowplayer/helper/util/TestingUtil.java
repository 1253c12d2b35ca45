/*
 * Static helpers for manual testing: a toast tagged as a test on the front activity, forced login
 * and logout on the shared account instance, a language toggle, and logging helpers that format
 * times, string arrays and bundle contents through NSLog.
 */
package com.obmemex.nowplayer.helper.util;

import android.os.Bundle;
import android.widget.Toast;

import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class TestingUtil {

    public static void showTestingToast(String message) {
        // Each message gets a prefix, so "done" is shown as "[Test] done".
        Toast.makeText(NavigationHelper.getFrontActivity(), "[Test] " + message, Toast.LENGTH_SHORT).show();
    }

    public static void test_force_login() {
        NMAFnowID.getSharedInstance().login("test.user@mail.example", "PASSWORD_PLACEHOLDER", new NMAFBaseModule.ErrorCallback() {
            @Override
            public void operationComplete(Throwable throwable) {
                NSLog.w("test login fail: " + throwable);
            }
        });
    }

    public static void test_force_logout() {
        NMAFnowID.getSharedInstance().logout();
    }

    public static void test_switch_lang() {
        NSLog.w("Switch language to: " + (LanguageUtil.isEnglish() ? "zh" : "en"));
        // Switches between the two codes: if English is current it sets "zh", otherwise "en"; the
        // log line above makes the same choice first.
        NMAFLanguageUtils.getSharedInstance().setLanguage(LanguageUtil.isEnglish() ? "zh" : "en");
    }


    // ======= Tools ========



    public static void printTimeDebug(String info, long timeMilli) {
        NSLog.w(info + ": " + timeMilli + " - " + timeToString(timeMilli));
    }

    public static String timeToString(long timeMilli) {
        String str;
        try {
            str = DateUtil.getSimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date(timeMilli));
        }catch (Exception e){
            // A formatting exception becomes a readable marker holding the raw value instead of
            // reaching the caller.
            str = "[wrong time: " + timeMilli + "]";
        }
        return str;
    }

    public static void printStringAry(String[] ary) {
        String s = "";
        for (int i = 0; i < ary.length; i++) {
            // For {"a","b"} this builds "[0]a , [1]b", with no separator before index 0; an empty
            // array logs "{  }".
            s += (i==0 ? "":" , " )+ "[" + i + "]" + ary[i];
        }
        NSLog.w("{ " + s + " }");
    }

    public static void printBundle(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        for (String key: keys) {
            NSLog.w("bundle: " + key + " => " + bundle.get(key));
        }
    }
}
