/*
 * Builds and shows the app's modal alert dialogs out of stacked layout pieces. Most public entry
 * points pick a list of layouts and a matching list of ids, call initDialogView to inflate them
 * into one general container, then hand the result to createCustomAlert. createCustomAlert has
 * createAlert fill the title and message and show the window, then binds the buttons named btn_1,
 * btn_2 and so on in order. A button click passes that button's R.id value to the caller's
 * listener and then dismisses the dialog. The error and retry variants first summarise the last
 * failed network request, read from static fields on NMAFNetworking, and log it. The
 * recording-conflict dialog instead uses its own layout and a RecyclerView adapter that sorts each
 * PVR item into one of four kinds to format its row.
 */
package com.obmemex.nowplayer.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.settings.Setting2;
import com.obmemex.nowplayer.view.settings.Setting2_Tab;
import com.obmemex.nowplayer.view.share.DialogTextField;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanionLegacy;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static methods and no fields. Every dialog built here ends up with
 * setCancelable(false), so the user can close it only through one of its buttons, or through code
 * calling dismiss.
 */
public class DialogHelper {

    /**
     * The title depends on the message text: a message containing "[" gets alert_sorry_3, and any
     * other message gets alert_sorry_2. error_message must be non-null because contains is called
     * on it before anything else.
     */
    public static void showAlert_error(Context context, String error_message) {
        if (context == null) {
            return;
        }
        showAlert(context, context.getString(error_message.contains("[") ? R.string.alert_sorry_3 : R.string.alert_sorry_2), error_message).show();
    }

    /**
     * Same title choice as the one-argument version; listener1 receives the single OK button's id,
     * R.id.btn_1, before the dialog dismisses itself.
     */
    public static void showAlert_error(Context context, String error_message, DialogInterface.OnClickListener listener1) {
        if (context == null) {
            return;
        }
        showAlert(context, context.getString(error_message.contains("[") ? R.string.alert_sorry_3 : R.string.alert_sorry_2), error_message, listener1).show();
    }

    /**
     * Shows the fixed "system busy" text under the alert_sorry_2 title with one OK button and no
     * callback.
     */
    public static void showAlert_generalError(Context context) {
        if (context == null) {
            return;
        }
        showAlert(context, context.getString(R.string.alert_sorry_2), context.getString(R.string.alert_sys_busy_c)).show();
    }

    /**
     * Like the version without a listener, but listener1 is told when OK (R.id.btn_1) is pressed.
     */
    public static void showAlert_generalError(Context context, DialogInterface.OnClickListener listener1) {
        if (context == null) {
            return;
        }
        showAlert(context, context.getString(R.string.alert_sorry_2), context.getString(R.string.alert_sys_busy_c), listener1).show();
    }

    /**
     * Turns the last failed request and response into one string in which every part is prefixed
     * with ", ". For example, a request of class FooInputModel with caller reference C1, plus an
     * output response with code 500 and server reference S9, gives ", FooInputModel, C1, 500, S9",
     * which then becomes ", Foo, C1, 500, S9". With neither object set, the result is "". As a
     * side effect, it passes the reference numbers to NMAFLogging.
     */
    public static String getAdditionalErrorInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        Object request = NMAFNetworking.lastFailedRequest;
        Object response = NMAFNetworking.lastFailedResponse;

        String callerReferenceNo = null;
        String serverReferenceNo = null;

        if (request != null) {
            String requestName = request.getClass().getSimpleName();
            stringBuilder.append(", ").append(requestName);

            // Only WebTV input models carry a caller reference. Any other request type adds just
            // its class name.
            if (request instanceof WebTVAPIModels.WebTVAPIInputModel) {
                WebTVAPIModels.WebTVAPIInputModel input = (WebTVAPIModels.WebTVAPIInputModel) request;
                callerReferenceNo = input.callerReferenceNo;
                stringBuilder.append(", ").append(input.callerReferenceNo);
            }
        }

        // The instanceof test also rejects null, so a response that is not a WebTV output model
        // adds nothing at all.
        if (response != null && response instanceof WebTVAPIModels.WebTVAPIOutputModel) {
            // With no request recorded, the response provides the class name and caller reference
            // that the request would otherwise have given.
            if (request == null) {
                String responseName = response.getClass().getSimpleName();
                stringBuilder.append(", ").append(responseName);

                WebTVAPIModels.WebTVAPIOutputModel output = (WebTVAPIModels.WebTVAPIOutputModel) response;
                callerReferenceNo = output.callerReferenceNo;
                stringBuilder.append(", ").append(output.callerReferenceNo);
            }

            // Response code and server reference are appended whether or not a request was
            // present, so a full entry has four parts after the leading comma.
            WebTVAPIModels.WebTVAPIOutputModel output = (WebTVAPIModels.WebTVAPIOutputModel) response;
            stringBuilder.append(", ").append(output.responseCode);
            serverReferenceNo = output.serverReferenceNo;
            stringBuilder.append(", ").append(output.serverReferenceNo);
        }

        // Logging only gets the reference pair when a caller reference was found; the server
        // reference may still be null here.
        if (callerReferenceNo != null) {
            NMAFLogging.setLastRequest(null, callerReferenceNo, serverReferenceNo);
        }

        // Strips the model suffixes so that a class named XyzInputModel or XyzOutputModel reads as
        // just Xyz in the summary.
        return stringBuilder.toString().replace("InputModel", "").replace("OutputModel", "");
    }

    public static void showAlert_errorWithCode(Context context, int errorCode) {
        showAlert_errorWithCode(context, errorCode, null);
    }

    /**
     * Logs the failed-request summary as an exception and then shows the busy text, a CRLF and the
     * formatted error-code line. For example, errorCode 404 fills the alert_sys_err_code pattern
     * with "404". There is no null check here, so context must be non-null before getString is
     * called.
     */
    public static void showAlert_errorWithCode(Context context, int errorCode, DialogInterface.OnClickListener listener1) {
        String additionalInfo = getAdditionalErrorInfo();
        NMAFLogging.logException(new Exception(additionalInfo));
        StringBuilder stringBuilder = new StringBuilder(Integer.toString(errorCode));
        showAlert(context,
                context.getString(R.string.alert_sorry_3),
                context.getString(R.string.alert_sys_busy_c) + "\r\n" + String.format(context.getString(R.string.alert_sys_err_code), stringBuilder.toString()),
                listener1
        ).show();
    }

    /**
     * Offers Dismiss (btn_1) and a settings shortcut (btn_2). Only btn_2 does anything beyond
     * closing the dialog: it opens the tablet or phone settings screen, depending on
     * AppUtil.isTablet.
     */
    public static void showAlert_noWifi(final Activity context) {
        if (context == null) {
            return;
        }
        showAlert(context,
                context.getString(R.string.alert_no_wifi_t2),
                context.getString(R.string.alert_no_wifi_c),
                new String[]{context.getString(R.string.dismiss), context.getString(R.string.alert_no_wifi_setting)},
                (dialog, which) -> {
                    // which holds the clicked button's view id, as passed on by createCustomAlert,
                    // not a DialogInterface.BUTTON_* constant.
                    if (which == R.id.btn_2) {
                        if (AppUtil.isTablet()) {
                            NavigationHelper.startActivity(context, Setting2_Tab.class, false);
                        } else {
                            NavigationHelper.startActivity(context, Setting2.class, false);
                        }
                    }
                });
    }

    /**
     * Offers to power on a set-top box in standby. Both buttons forward to the caller's listener
     * with the same dialog and id, so the caller tells them apart by which.
     */
    public static void showAlert_openStandbySTB(Context context, final DialogInterface.OnClickListener listener) {
        if (context == null) {
            return;
        }
        showAlert(context, context.getString(R.string.alert_err_stb_off_t), context.getString(R.string.alert_err_stb_standby_c), new String[]{context.getString(R.string.alert_err_stb_on), context.getString(R.string.ok)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // btn_1 is the "turn on" choice. It sends the power key through STBRemoteUtil,
                // ignores the send result and calls the listener at once, without waiting for the
                // key to be delivered.
                if (which == R.id.btn_1) {
                    STBRemoteUtil.getSharedInstance().sendKey(NMAFSTBCompanionLegacy.Keycode.RCPOWER.getValue(), new M_APICallback() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object object) {

                        }
                    });
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }

                } else {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            }
        }).show();
    }

    /**
     * Retry dialog with the generic sorry title and the "system busy" message.
     */
    public static Dialog showRetryAlert(Context context, DialogInterface.OnClickListener retryListener) {
        return showRetryAlert(
                context,
                context.getString(R.string.alert_sorry_2),
                context.getString(R.string.alert_sys_busy_c),
                retryListener
        );
    }

    /**
     * A null context falls back to the root activity. The title rule is the same "[" test as
     * showAlert_error, so errorMessage must be non-null.
     */
    public static Dialog showRetryAlert(Context context, String errorMessage, DialogInterface.OnClickListener retryListener) {
        if (context == null) {
            context = NavigationHelper.getRootActivity();
        }
        return showRetryAlert(
                context,
                context.getString(errorMessage.contains("[") ? R.string.alert_sorry_3 : R.string.alert_sorry_2),
                errorMessage,
                retryListener
        );
    }

    /**
     * Logs the failed-request summary every time it is called, then shows Retry (btn_1) and Cancel
     * (btn_2). retryListener gets both clicks and must check which to know whether to retry.
     */
    public static Dialog showRetryAlert(Context context, String title, String message, DialogInterface.OnClickListener retryListener) {
        String additionalInfo = getAdditionalErrorInfo();
        NMAFLogging.logException(new Exception(additionalInfo));

        if (context == null) {
            context = NavigationHelper.getRootActivity();
        }
        return showAlert(
                context,
                title,
                message,
                new String[]{context.getString(R.string.alert_retry), context.getString(R.string.cancel)},
                retryListener
        );
    }

    /**
     * Passes an empty title, which createAlert turns into a hidden title view, leaving a
     * message-only alert with one OK button.
     */
    public static Dialog showAlert(Context context, String message) {
        if (context == null) {
            context = NavigationHelper.getRootActivity();
        }
        return showAlert(context, "", message, new String[]{context.getString(R.string.ok)}, null);
    }

    public static Dialog showAlert(Context context, String title, String message) {
        if (context == null) {
            context = NavigationHelper.getRootActivity();
        }
        return showAlert(context, title, message, new String[]{context.getString(R.string.ok)}, null);
    }

    /**
     * Single OK button; listener1 may be null, in which case the click only dismisses the dialog.
     */
    public static Dialog showAlert(Context context, String title, String message, final DialogInterface.OnClickListener listener1) {
        if (context == null) {
            context = NavigationHelper.getRootActivity();
        }
        return showAlert(context, title, message, new String[]{context.getString(R.string.ok)}, listener1);
    }

    /**
     * Same assembly as the main showAlert, but uses the list-style buttons layout. Despite the
     * name, the returned dialog is already showing, because createAlert calls show.
     */
    public static Dialog createButtonListAlert(Context context, String title, String message, String[] buttonText, DialogInterface.OnClickListener listener1) {
        int[] viewLayouts = {
                R.layout.alert_title_layout,
                R.layout.alert_message_layout,
                R.layout.alert_buttons_list_layout,
        };
        int[] ids = {
                R.id.tv_title,
                R.id.tv_message,
                R.id.v_button
        };

        View view = initDialogView(context, viewLayouts, ids);

        return createCustomAlert(context, view, title, message, buttonText, listener1);
    }

    /**
     * Main alert builder. viewLayouts[i] is inflated and given ids[i], so the two arrays must stay
     * the same length and in the same order. The Flow in the general layout stacks the pieces in
     * ids order: title, then message, then buttons.
     */
    public static Dialog showAlert(Context context, String title, String message, String[] buttonText, DialogInterface.OnClickListener listener1) {
        if (context == null) {
            return null;
        }
        int[] viewLayouts = {
                R.layout.alert_title_layout,
                R.layout.alert_message_layout
                , R.layout.alert_buttons_layout
        };
        int[] ids = {
                R.id.tv_title,
                R.id.tv_message
                , R.id.v_button
        };

        View view = initDialogView(context, viewLayouts, ids);

        return createCustomAlert(context, view, title, message, buttonText, listener1);
    }

    /**
     * Dialog width is the smaller of AppUtil.dp(360) and 90% of the front activity's screen width,
     * rounded. For example, if AppUtil.dp(360) returns 1080 and the screen is 1080 pixels wide,
     * 0.9 × 1080 = 972, which is smaller, so the width is 972.
     */
    private static int getDialogWith() {
        return Math.round(Math.min(AppUtil.dp(360),
                AppUtil.getScreenSize(NavigationHelper.getFrontActivity()).x * 0.9f));
    }

    /**
     * Shows the dialog through createAlert, then binds buttons by position: buttonText[0] goes to
     * btn_1, buttonText[1] to btn_2, and so on. A text with no matching button in the layout is
     * skipped. Buttons without a text keep the visibility set in their layout. buttonText must be
     * non-null.
     */
    public static Dialog createCustomAlert(final Context context, View view, String title, CharSequence message, String[] buttonText, final DialogInterface.OnClickListener listener1) {
        if (context == null) {
            return null;
        }

        final Dialog dialog = createAlert(context, view, title, message);
        // set button texts and click actions
        for (int i = 0; i < buttonText.length; i++) {
            // The id is looked up by name at run time, which lets any layout that defines btn_1,
            // btn_2 and so on take part without a fixed id list here.
            Button btn = (Button) dialog.findViewById(context.getResources().getIdentifier("btn_" + (i + 1), "id", context.getPackageName()));
            if (btn != null) {
                btn.setText(buttonText[i]);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs before dismiss, so it still sees a showing dialog and
                        // receives the clicked button's R.id value, such as R.id.btn_2.
                        if (listener1 != null) {
                            listener1.onClick(dialog, view.getId());
                        }
                        dialog.dismiss();
                    }
                });
            }
        }

        return dialog;
    }

    private static Dialog createAlert(Context context, View view, String title, CharSequence message) {
        if (context == null) {
            return null;
        }

        // set title/message
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        TextView message_tv = (TextView) view.findViewById(R.id.tv_message);

        // The view must contain tv_title and tv_message. A null or empty title or message hides
        // its view with GONE, so it takes no space in the Flow.
        if (TextUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            message_tv.setVisibility(View.GONE);
        } else {
            message_tv.setVisibility(View.VISIBLE);
            message_tv.setText(message);
        }

        // set up dialog
        final Dialog dialog = new Dialog(context);
        // The dialog's own title bar is removed because the title, if any, comes from the inflated
        // tv_title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // show
        try {
            // The transparent background means only the inflated layout's own background is drawn,
            // and the fixed width from getDialogWith is set before show.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(getDialogWith(), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.show();
            return dialog;
        } catch (WindowManager.BadTokenException e) {
            NSLog.w("Cannot show dialog, activity may not active");
            return dialog;
        }
    }

    /**
     * Same as showAlert, except the message sits in a scrollable piece (sv_content), which must
     * itself contain tv_message for createAlert to find it. The root is given MATCH_PARENT in both
     * directions.
     */
    public static Dialog showContentScrollAlert(Context context, String title, String message, String[] buttonText, final DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }

        int[] viewLayouts = {R.layout.alert_title_layout, R.layout.alert_scrollable_message, R.layout.alert_buttons_layout};
        int[] ids = {R.id.tv_title, R.id.sv_content, R.id.v_button};
        View view = initDialogView(context, viewLayouts, ids);
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        return createCustomAlert(context, view, title, message, buttonText, listener);
    }

    /**
     * Text input dialog. The callback gets (false, isFail, text), where isFail is false only for
     * the left button (btn_1). The right button therefore reports a failure, still with the typed
     * text.
     */
    public static Dialog showInputDialog(final Context context, String title, String message, String hint, boolean is_password, String btn_left, String btn_right, final M_APICallback<String> onClick) {
        if (context == null) {
            return null;
        }

        int[] viewLayouts = {R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_input, R.layout.alert_buttons_layout};
        int[] ids = {R.id.tv_title, R.id.tv_message, R.id.v_edit_text, R.id.v_button};

        View view = initDialogView(context, viewLayouts, ids);

        final DialogTextField input = (DialogTextField) view.findViewById(R.id.tf_input);
        input.setHint(hint);

        // The password variation masks the typed characters; otherwise the field takes plain text.
        if (is_password) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        final Dialog dialog = createCustomAlert(context, view, title, message, new String[]{btn_left, btn_right}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int value) {

                if (onClick != null) {
                    onClick.completion(false, value != R.id.btn_1, input.getText().toString());
                }
                dialog.dismiss();


            }
        });

        // Pressing Enter in the field counts as the left button: it reports success with the
        // current text and closes the dialog.
        input.setOnPressEnter(new Runnable() {
            @Override
            public void run() {
                if (onClick != null) {
                    onClick.completion(false, false, input.getText() + "");
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * Uses the fixed alert_fsa layout instead of the stacked pieces. Each of its three buttons
     * dismisses first and then calls its own listener with which = 0, and btn_1 also logs the
     * "live_chat_subscribe" GTM event.
     */
    @Deprecated
    public static Dialog showFSADialog(Context context, final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2, final DialogInterface.OnClickListener listener3) {
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alert_fsa);

        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoggingHelper.INSTANCE.gtmLogEvent("live_chat_subscribe");
                dialog.dismiss();
                if (listener1 != null)
                    listener1.onClick(dialog, 0);
            }
        });

        dialog.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener2 != null)
                    listener2.onClick(dialog, 0);
            }
        });

        dialog.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener3 != null)
                    listener3.onClick(dialog, 0);
            }
        });
        // Unlike createAlert, this shows the dialog first and only then sets the transparent
        // background and width.
        try {
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            int color = 0x00000000;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(color));
            dialogWindow.setLayout(getDialogWith(), LinearLayout.LayoutParams.WRAP_CONTENT);
            return dialog;
        } catch (WindowManager.BadTokenException e) {
            NSLog.w("Cannot show dialog, activity may not active");
            return dialog;
        }
    }

    /**
     * Reminder with a "don't show again" tick and one Close button. Because Close is btn_1, the
     * callback always gets isFail = true, and the tick state arrives as the result.
     */
    public static Dialog showRemindConfirmDialog(Context context, String message, final M_APICallback<Boolean> onClick) {
        if (context == null) {
            return null;
        }
        int[] viewLayouts = {R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_check_item, R.layout.alert_buttons_layout};
        int[] ids = {R.id.tv_title, R.id.tv_message, R.id.v_checkbox, R.id.v_button};

        View view = initDialogView(context, viewLayouts, ids);

        return createCheckConfirmDialog(context, view, context.getString(R.string.update_os_title), message, new String[]{context.getString(R.string.close)}, onClick);
    }

    /**
     * Stop-casting confirmation with Cancel (btn_1) and Stop casting (btn_2). The hint line about
     * TV-only playback appears only when showPlayerOnlyHint is true.
     */
    public static Dialog showStopCastConfirmDialog(Context context, String message, boolean showPlayerOnlyHint, final M_APICallback<Boolean> onClick) {
        if (context == null) {
            return null;
        }
        int[] viewLayouts = {R.layout.alert_icon_layout, R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_buttons_layout, R.layout.alert_hint_layout};
        int[] ids = {R.id.iv_icon, R.id.tv_title, R.id.tv_message, R.id.v_button, R.id.tv_hint};

        View view = initDialogView(context, viewLayouts, ids);

        ImageView imageView = view.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.drawable.ic_tv_box_default);

        TextView hintView = view.findViewById(R.id.tv_hint);
        hintView.setVisibility(showPlayerOnlyHint ? View.VISIBLE : View.GONE);
        hintView.setText(context.getText(R.string.alert_err_player_tvonly));
        hintView.setTextColor(context.getResources().getColor(R.color.text_gray));

        return createCustomAlert(context, view, context.getString(R.string.cast_tv_box), message, new String[]{context.getString(R.string.cancel), context.getString(R.string.cast_stop_casting)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int value) {
                // Stopping clears MediaPlayerHelper.isScreencasting before telling the caller
                // true. Cancel leaves the flag alone and reports false.
                if (value == R.id.btn_2) {
                    MediaPlayerHelper.isScreencasting = false;

                    if (onClick != null) {
                        onClick.completion(false, false, true);
                    }
                } else {
                    if (onClick != null) {
                        onClick.completion(false, false, false);
                    }
                }
            }
        });
    }

    /**
     * Single Close button whose callback always receives (true, true, false), no matter how the
     * dialog was closed.
     */
    public static Dialog showPlayerCastConfirmDialogATV(Context context, boolean showWatchlistBtn, boolean addedToWatchlist, final M_APICallback<Boolean> onclick) {
        if (context == null) {
            return null;
        }
        int[] viewLayouts = {R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_buttons_layout, R.layout.alert_hint_layout};
        int[] ids = {R.id.tv_title, R.id.tv_message, R.id.v_button, R.id.tv_hint};

        View view = initDialogView(context, viewLayouts, ids);

        TextView hintView = view.findViewById(R.id.tv_hint);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(context.getString(R.string.cast_dialog_hint_tv));


        return createCustomAlert(context, view, "", new StringBuilder(context.getString(R.string.atv_cast_title)).toString(), new String[]{context.getString(R.string.close)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int value) {
                if (onclick == null) return;
                onclick.completion(true, true, false);
            }
        });
    }


    /**
     * Cast confirmation with an icon, a tick and a hint. Cancel is btn_1 and so reports isFail =
     * true, while Confirm reports false; both pass on the tick state.
     */
    public static Dialog showPlayerCastConfirmDialog(Context context, final M_APICallback<Boolean> onClick) {
        if (context == null) {
            return null;
        }
        int[] viewLayouts = {R.layout.alert_icon_layout, R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_buttons_layout, R.layout.alert_check_item, R.layout.alert_hint_layout};
        int[] ids = {R.id.iv_icon, R.id.tv_title, R.id.tv_message, R.id.v_button, R.id.v_checkbox, R.id.tv_hint};

        View view = initDialogView(context, viewLayouts, ids);

        return createCheckConfirmDialog(context,
                view,
                context.getString(R.string.cast_dialog_title_tv),
                context.getString(R.string.cast_dialog_msg_tv),
                new String[]{context.getString(R.string.cancel), context.getString(R.string.confirm)},
                onClick);
    }

    /**
     * Shared by the tick-box dialogs. The view must contain tv_msg_tick and ib_tick from
     * alert_check_item, while the icon and hint are optional and filled in only when present.
     */
    private static Dialog createCheckConfirmDialog(
            final Context context,
            final View v,
            String title, String msg,
            String[] buttonText,
            final M_APICallback<Boolean> onClick) {
        if (context == null) {
            return null;
        }
        ImageView imageView = v.findViewById(R.id.iv_icon);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.ic_tv_box_default);
        }

        TextView textView = v.findViewById(R.id.tv_msg_tick);
        textView.setText(context.getString(R.string.alert_dont_show_again));

        ImageButton imageButton = v.findViewById(R.id.ib_tick);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageButton imageButton = (ImageButton) view;
                // The tick's state lives in the button's tag: a null tag means unticked, and any
                // non-null tag means ticked. Each click flips both the tag and the checkmark
                // image.
                boolean isCheck = view.getTag() != null;
                imageButton.setImageResource(isCheck ? R.drawable.ic_checkmark_off : R.drawable.ic_checkmark_on);
                view.setTag(isCheck ? null : "");

            }
        });
        TextView hintView = v.findViewById(R.id.tv_hint);
        if (hintView != null) {
            hintView.setText(context.getString(R.string.cast_dialog_hint_tv));
        }
        return createCustomAlert(context, v, title, msg, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int value) {
                // The tag is read at click time, so the callback gets whatever the user last set
                // before pressing a button.
                View imageButton = v.findViewById(R.id.ib_tick);
                boolean isCheck = imageButton.getTag() != null;
                if (onClick != null) {
                    onClick.completion(false, value == R.id.btn_1, isCheck);
                }
            }
        });
    }

    /**
     * 4K notice. Each layout root takes the id at the same index, so the first
     * alert_message_layout becomes tv_hint and the second becomes tv_message. This puts the linked
     * hint above the main message. context must be an Activity, because the link casts it.
     */
    public static Dialog show4KHintAlert(Context context, final M_APICallback<Boolean> onclick) {
        if (context == null) {
            return null;
        }
        int[] viewLayouts = {R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_message_layout, R.layout.alert_buttons_layout, R.layout.alert_check_item};
        int[] ids = {R.id.tv_title, R.id.tv_hint, R.id.tv_message, R.id.v_button, R.id.v_checkbox};

        View v = initDialogView(context, viewLayouts, ids);
        TextView textView = v.findViewById(R.id.tv_msg_tick);
        textView.setText(context.getString(R.string.alert_dont_show_again));

        ImageButton imageButton = v.findViewById(R.id.ib_tick);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageButton imageButton = (ImageButton) view;
                boolean isCheck = view.getTag() != null;
                imageButton.setImageResource(isCheck ? R.drawable.ic_checkmark_off : R.drawable.ic_checkmark_on);
                view.setTag(isCheck ? null : "");
            }
        });

        final Dialog dialog = createCustomAlert(
                context,
                v,
                context.getString(R.string.about_4k_title),
                context.getString(R.string.about_4k_hint),
                new String[]{context.getString(R.string.about_4k_watch_anyway)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int value) {

                        View imageButton = v.findViewById(R.id.ib_tick);
                        boolean isCheck = imageButton.getTag() != null;
                        // The preference is written only when the tick is set at the moment the
                        // button is pressed, storing false under "show_4k_hint_dialog".
                        if (isCheck) {
                            Pref pref = new Pref(context.getApplicationContext());
                            pref.putBool("show_4k_hint_dialog", false);
                        }

                        if (onclick != null) {
                            onclick.completion(false, value == R.id.btn_1, isCheck);
                        }
                    }
                });


        // The link is attached after createCustomAlert returns because its click needs the final
        // dialog reference in order to dismiss it. It opens the settings screen at its quality
        // section and then closes the dialog.
        TextView hintView = v.findViewById(R.id.tv_hint);
        if (hintView != null) {

            AppUtil.setSpannableText(hintView, context.getString(R.string.about_4k_msg), context.getString(R.string.about_4k_click), new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    NavigationHelper.startActivity((Activity) context, AppUtil.isTablet() ? Setting2_Tab.class : Setting2.class, "SettingQuality", false);
                    dialog.dismiss();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getColor(R.color.text_orange));
                    ds.setUnderlineText(true);
                }
            });
            hintView.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    public static Dialog show4KUpgradeAlert(Activity activity, String message) {
        return show4KUpgradeAlert(activity, message, null);
    }

    /**
     * 4K upgrade notice with a hint line and a description containing a link to the 4K info page,
     * opened in the current language. Close calls the callback with (false, false, null) and then
     * dismisses.
     */
    public static Dialog show4KUpgradeAlert(Activity activity, String msg, M_APICallback<Object> callback) {
        if (activity == null) {
            return null;
        }
        int[] viewLayouts = {R.layout.alert_title_layout, R.layout.alert_message_layout, R.layout.alert_message_layout, R.layout.alert_hint_layout, R.layout.alert_buttons_layout};
        int[] ids = {R.id.tv_title, R.id.tv_message, R.id.tv_desc, R.id.tv_hint, R.id.v_button};

        View view = initDialogView(activity, viewLayouts, ids);
        TextView hintView = view.findViewById(R.id.tv_hint);
        if (hintView != null) {
            hintView.setText(activity.getString(R.string.dialog_4k_hint));
        }

        TextView descView = view.findViewById(R.id.tv_desc);
        if (descView != null) {
            AppUtil.setSpannableText(descView, activity.getString(R.string.dialog_4k_msg2), activity.getString(R.string.dialog_4k_msg2_click), new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    NowIDClient.getInstance().open4kInfoUrl(activity, LanguageUtil.getCurrentLanguage());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getColor(R.color.text_orange));
                    ds.setUnderlineText(true);
                }
            });
            descView.setVisibility(View.VISIBLE);
        }

        return createCustomAlert(activity, view, activity.getString(R.string.dialog_4k_title), activity.getString(R.string.dialog_4k_msg), new String[]{activity.getString(R.string.close)},
                (dialog, which) -> {
                    if (callback != null) callback.completion(false, false, null);
                    dialog.dismiss();
                });
    }

    /**
     * Inflates alert_general_layout, then inflates each piece in viewLayouts into its container
     * and gives each piece's root the id at the same index in ids. That is how the Flow, given
     * those ids, arranges them. Pieces take full width.
     */
    public static View initDialogView(Context context, int[] viewLayouts, int[] ids) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_general_layout, null);

        ConstraintLayout container = view.findViewById(R.id.container);

        Flow flow = view.findViewById(R.id.flow);
        flow.setReferencedIds(ids);

        for (int i = 0; i < viewLayouts.length; i++) {
            // Inflating with a null parent leaves the child without layout params. Reading them
            // only after addView works because addView supplies the container's default params,
            // whose width is then widened to MATCH_PARENT.
            View childView = LayoutInflater.from(context).inflate(viewLayouts[i], null);
            childView.setId(ids[i]);
            container.addView(childView);

            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            childView.setLayoutParams(layoutParams);
        }
        return view;
    }


    /**
     * Recording-conflict dialog built from its own two-button list layout, with one row per
     * conflicting PVR item. context has no null check here. Neither button dismisses the dialog:
     * each passes the dialog with which = 0 to its listener, which must close it.
     */
    public static Dialog showRecordingSingleNPVRConflictDialog(final Context context, final String title, final DataModels.NPXMyNowGetPVRItemsResponseModel[] conflictList, String btn1, final DialogInterface.OnClickListener clickOk, String btn2, final DialogInterface.OnClickListener clickCancel) {

        View inflaterView = null;

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        inflaterView = LayoutInflater.from(context).inflate(R.layout.alert_custom_list_2buttons, null);
        TextView titleTV = (TextView) inflaterView.findViewById(R.id.tv_title);
        titleTV.setText(title);
        titleTV.setVisibility(View.VISIBLE);

        final RecyclerView conflictListView = (RecyclerView) inflaterView.findViewById(R.id.conflictList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        conflictListView.setLayoutManager(layoutManager);
        ConflictListAdapter adapter = new ConflictListAdapter(context, conflictList);
        conflictListView.setAdapter(adapter);

        conflictListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Cap the list height at 200dp
                int maxHeight = AppUtil.dpToPx(context, 200);
                // The list is only ever shrunk, never grown. The listener removes itself after the
                // first layout pass, so the cap is applied once and later changes in the number of
                // rows are not measured again.
                if (conflictListView.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams layoutParams = conflictListView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    conflictListView.setLayoutParams(layoutParams);
                }
                conflictListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        dialog.setContentView(inflaterView);
        dialog.setCancelable(false);

        // show
        try {
            // Shown before the window background and width are set. A BadTokenException is logged,
            // and the buttons below are still wired.
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            int color = 0x00000000;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(color));
            dialogWindow.setLayout(getDialogWith(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (WindowManager.BadTokenException e) {
            NSLog.w("Cannot show dialog, activity may not active");
        }


        ((Button) inflaterView.findViewById(R.id.btn_1)).setText(btn1);
        ((Button) inflaterView.findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the button do nothing at all, since this dialog does not
                // dismiss itself on click.
                if (clickOk != null)
                    clickOk.onClick(dialog, 0);
            }
        });
        ((Button) inflaterView.findViewById(R.id.btn_2)).setText(btn2);
        ((Button) inflaterView.findViewById(R.id.btn_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCancel != null)
                    clickCancel.onClick(dialog, 0);
            }
        });

        return dialog;
    }

    /**
     * Adapter over the conflict array. A null array yields zero rows. The four PROG_TYPE constants
     * are the kinds returned by getType, and each kind selects a different title format.
     */
    private static class ConflictListAdapter extends RecyclerView.Adapter<ConflictListAdapter.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        private DataModels.NPXMyNowGetPVRItemsResponseModel[] conflictList;
        private final static int PROG_TYPE_TIMEBASED_SERIES = 0;
        private final static int PROG_TYPE_SERIES = 1;
        private final static int PROG_TYPE_PROGRAM = 2;
        private final static int PROG_TYPE_TIMEBASED_SINGLE = 3;

        public ConflictListAdapter(Context context, DataModels.NPXMyNowGetPVRItemsResponseModel[] conflictList) {
            this.conflictList = conflictList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.recording_conflict_alert_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The separator is hidden on the first row only, so lines appear between rows and
            // never above the top one.
            if (position == 0)
                holder.separator.setVisibility(View.GONE);
            else
                holder.separator.setVisibility(View.VISIBLE);

            int type = getType(position);
            String title = "";
            DataModels.NPXMyNowGetPVRItemsResponseModel pvr = conflictList[position];
            switch (type) {
                case PROG_TYPE_TIMEBASED_SERIES: {
                    // The start time comes from OnDemandUtil.getPriorityString, given recStartDate
                    // first and schInputStartDate second. The end is start plus duration minutes;
                    // for example, a duration of 30 adds 1,800,000 ms.
                    long dateInMillis = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(pvr.recStartDate, pvr.schInputStartDate));
                    // The schedule counts as spanning several days when the distance between input
                    // start and input end is longer than one recording. For example, a span of
                    // several days against a 60-minute duration is multi-day, while a span of
                    // exactly 60 minutes is not.
                    boolean isMultiDays = DateUtil.parseNpxFormatDate(pvr.schInputEndDate) - DateUtil.parseNpxFormatDate(pvr.schInputStartDate) > TimeUnit.MINUTES.toMillis(pvr.duration);
                    title = NPXUtil.translateWeekdayString(context, pvr.schDay, isMultiDays) + " " + DateUtil.formatCustomTime(dateInMillis, "h:mmaa") + " - " + DateUtil.formatCustomTime(dateInMillis + TimeUnit.MINUTES.toMillis(pvr.duration), "h:mmaa");
                    break;
                }
                case PROG_TYPE_SERIES: {
                    // Series and program titles use the English or Chinese name field, depending
                    // on LanguageUtil.isEnglish.
                    title = LanguageUtil.isEnglish() ? pvr.seriesEngName : pvr.seriesChiName;
                    break;
                }
                case PROG_TYPE_PROGRAM: {
                    title = LanguageUtil.isEnglish() ? pvr.progEngName : pvr.progChiName;
                    break;
                }
                case PROG_TYPE_TIMEBASED_SINGLE: {
                    long dateInMillis = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(pvr.recStartDate, pvr.schInputStartDate));
                    // A single time-based recording adds a date, formatted with the
                    // timebased_date_format string, between the weekday and the time range.
                    title = NPXUtil.translateWeekdayString(context, pvr.schDay, false) + " " + DateUtil.dateToString(new Date(dateInMillis), context.getResources().getString(R.string.timebased_date_format)) + " " + DateUtil.formatCustomTime(dateInMillis, "h:mmaa") + " - " + DateUtil.formatCustomTime(dateInMillis + TimeUnit.MINUTES.toMillis(pvr.duration), "h:mmaa");

                    break;
                }
            }
            holder.programTitle.setText(title);

            // The detail line parses recStartDate and recEndDate as yyyyMMddHHmmss. If either
            // fails to parse, it stays null and the row falls back to the channel-only text.
            SimpleDateFormat npxDateFormat = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            Date dateStart = null, dateEnd = null;
            try {
                dateStart = npxDateFormat.parse(conflictList[position].recStartDate);
                dateEnd = npxDateFormat.parse(conflictList[position].recEndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat timeDisplayFormat = DateUtil.getSimpleDateFormat("h:mma", Locale.ENGLISH);
            SimpleDateFormat dateDisplayFormat = DateUtil.getSimpleDateFormat("dd MMM", Locale.ENGLISH);
            String detail = "";
            if (dateStart != null && dateEnd != null) {
                // 7:30pm - 10:00pm, 04 Apr, CH13 NOW劇集台
                String startTime = timeDisplayFormat.format(dateStart).toLowerCase();
                // Times are lowercased, so the am/pm marker reads in lower case, as in the example
                // above.
                String endTime = timeDisplayFormat.format(dateEnd).toLowerCase();
                String dateString = dateDisplayFormat.format(dateStart);
                // The full form uses the channel's English or Chinese name; the fallback form uses
                // channelAutoName instead.
                detail = String.format("%s - %s, %s, CH%s %s", startTime, endTime, dateString, conflictList[position].channelId,
                        LanguageUtil.isEnglish() ? conflictList[position].channelEngName : conflictList[position].channelChiName);
            } else {
                //CH13 NOW劇集台
                detail = String.format("CH%s %s", conflictList[position].channelId, conflictList[position].channelAutoName);
            }
            holder.programDetail.setText(detail);

        }

        /**
         * "T" items are time-based: with repeat true they are series, otherwise single. The "S"
         * branch and the default branch apply the same test: a non-empty schId, or isSingleEpisode
         * true, gives a program, and everything else gives a series.
         */
        private int getType(int position) {
            // time-based
            if ("T".equalsIgnoreCase(conflictList[position].progType)) {
                if (NPXUtil.isTrueStr(conflictList[position].repeat)) {
                    return PROG_TYPE_TIMEBASED_SERIES;
                } else {
                    return PROG_TYPE_TIMEBASED_SINGLE;
                }
            }
            //series
            else if ("S".equalsIgnoreCase(conflictList[position].progType)) {
                if (TextUtils.isEmpty(conflictList[position].schId)) {
                    if (NPXUtil.isTrueStr(conflictList[position].isSingleEpisode)) {
                        return PROG_TYPE_PROGRAM;
                    } else {
                        return PROG_TYPE_SERIES;
                    }
                } else {
                    return PROG_TYPE_PROGRAM;
                }
            }
            // normal
            else {
                if (TextUtils.isEmpty(conflictList[position].schId)) {
                    if (NPXUtil.isTrueStr(conflictList[position].isSingleEpisode)) {
                        return PROG_TYPE_PROGRAM;
                    } else {
                        return PROG_TYPE_SERIES;
                    }
                } else {
                    return PROG_TYPE_PROGRAM;
                }
            }
        }


        @Override
        public int getItemCount() {
            // A null conflict list shows an empty list rather than failing.
            return conflictList == null ? 0 : conflictList.length;
        }


        /**
         * Holds the three views of a row, looked up once when the row is created, so that binding
         * only sets text and visibility.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            View separator;
            TextView programTitle;
            TextView programDetail;

            public ViewHolder(View view) {
                super(view);
                separator = view.findViewById(R.id.separator);
                programTitle = view.findViewById(R.id.programTitle);
                programDetail = view.findViewById(R.id.programDetail);
            }
        }


    }


}
