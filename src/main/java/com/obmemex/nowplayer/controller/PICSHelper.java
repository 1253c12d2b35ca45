/*
 * Decides whether to show a prompt that opens the PICS page, and shows it. checkPICSPrompt runs
 * only while the static shouldCheckPICSPrompt flag is set and clears it at once, so each setting
 * yields at most one check. It needs a logged-in user with a non-empty getFsa value and at least
 * POPUP_FREQUENCY elapsed since the stored "pics_shown_time". It then asks the API for a display
 * decision and calls showPICSPrompt when the response says to display. The stored time changes
 * only when the prompt's button is clicked.
 */
package com.obmemex.nowplayer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.view.pics.Pics;
import com.obmemex.nowplayer.view.pics.Pics_Tab;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXClubPICS;

import java.util.concurrent.TimeUnit;

public class PICSHelper {

    public static String SUCCESS_TAG = "npxapp://SUCCESSTAG";
    /**
     * Seven days in milliseconds, 604,800,000; e.g. a prompt clicked six days ago gives
     * 518,400,000 elapsed, which is too little, so no request is made.
     */
    public static long POPUP_FREQUENCY = TimeUnit.DAYS.toMillis(7);
    /**
     * Defaults to false, so checkPICSPrompt does nothing until this is set to true.
     */
    public static boolean shouldCheckPICSPrompt;

    public static void checkPICSPrompt(Context context, APIManager apiManager, Pref pref) {
        if (!shouldCheckPICSPrompt) {
            return;
        }

        shouldCheckPICSPrompt = false;

        if (NowIDClient.getInstance().isLoggedIn() &&
                !TextUtils.isEmpty(NowIDClient.getInstance().getFsa()) &&
                (System.currentTimeMillis() - pref.getLong("pics_shown_time") >= POPUP_FREQUENCY)) {
            // The result is used only when the call was not cancelled, had no error and returned a
            // non-null model, so any failure leaves the prompt unshown with the flag already
            // cleared.
            apiManager.getPICSDisplayDetermination(SUCCESS_TAG, (hasError, isCancelled, result) -> {
                if (!isCancelled && !hasError && result != null) {
                    NPXClubPICS.NPXGetPICSDisplayDeterminationOutputModel outputModel = (NPXClubPICS.NPXGetPICSDisplayDeterminationOutputModel) result;

                    if (outputModel.response.display) {
                        showPICSPrompt(context, outputModel.response.url, pref);
                    }
                }
            });
        }
    }

    private static void showPICSPrompt(Context context, String url, Pref pref) {

        DialogHelper.showAlert(context,
                               context.getString(R.string.club_pics_prompt_title),
                               context.getString(R.string.club_pics_prompt_content),
                               new String[]{context.getString(R.string.club_pics_prompt_button)},
                               new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       // The click is matched against the view id R.id.btn_1, so
                                       // the which value from DialogHelper must be that id for the
                                       // click to record the time and open the page.
                                       if (which == R.id.btn_1) {
                                           pref.putLong("pics_shown_time",
                                                        System.currentTimeMillis());
                                           LoggingHelper.INSTANCE.pixelLog("ClubPICSpromptContinueButtonClick");
                                           Intent intent = new Intent();
                                           // The PICS page gets the url from the display decision
                                           // through "key_url", using the tablet layout where
                                           // AppUtil.isTablet is true.
                                           intent.setClass(context, AppUtil.isTablet() ?
                                                                    Pics_Tab.class :
                                                                    Pics.class);
                                           intent.putExtra("key_url", url);
                                           context.startActivity(intent);
                                       }
                                   }
                               });

        // Logged each time the prompt is shown, apart from the continue-click event logged above.
        LoggingHelper.INSTANCE.pixelLog("ClubPICSprompt");
    }
}
