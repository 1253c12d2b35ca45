package com.obmemex.nowplayer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckLibraryEntitlementOutputModel;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.WebTVAPIOutputModel;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetDisneyProductDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetDisneySeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog.NPXCatalogCallback;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXClubPICS;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXClubPICS.NPXGetPICSDisplayDeterminationOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCreateMupProfileOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMupListOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3HistoryOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowSetU3HistorySettingOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import java.util.Collections;
import java.util.List;

public class APIManager {
    /**
     * Passed as the lifecycle owner to every request, and used to choose the dialog context in
     * onMupAPIFail.
     */
    private LifecycleOwner owner;

    //For profile/account/ History
    public void setEnableHistory(boolean isEnable, final M_APICallback<Object> callback) {

        // On the offline path the first flag is true, and it is false on every other path in this
        // class. The popup is already shown, so no request is sent.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) { callback.completion(true, true, null); }
            return;
        }

        NPXMyNow.getSharedInstance().setU3HistorySetting(owner, isEnable, new NPXMyNow.NPXMyNowCallback<NPXMyNowSetU3HistorySettingOutputModel>() {
            @Override
            public void onRequestSuccessful(final NPXMyNowSetU3HistorySettingOutputModel response) {
                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response);
                    }

                } else {
                    if (callback != null) { callback.completion(false, true, null); }
                }
            }

            @Override
            public void onRequestFailed(int error_code, final NPXMyNowSetU3HistorySettingOutputModel response) {
                // Unlike getU3History, a failure here goes through the alert path.
                onAPIFail("setEnableHistory", error_code, callback);
            }

        });

    }

    public void getU3History(final M_APICallback<NPXMyNowGetU3HistoryOutputModel> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) { callback.completion(true, true, null); }
            return;
        }

        NPXMyNow.getSharedInstance().getU3History(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetU3HistoryOutputModel>() {
            @Override
            public void onRequestSuccessful(final NPXMyNowGetU3HistoryOutputModel response) {

                if (callback!=null) {
                    // A null response counts as an error but still goes to the callback. Failure
                    // below never shows a dialog.
                    callback.completion(false,response==null,response);
                }
            }

            @Override
            public void onRequestFailed(int error_code, NPXMyNowGetU3HistoryOutputModel response) {
                if (callback!=null) {
                    callback.completion(false,true, null);
                }
            }
        });
    }

    //For Multiple Profile
    public void getMupList(final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup(false)) {
            if (callback != null) { callback.completion(true, true, null); }
            return;
        }

        NPXMyNow.getSharedInstance().getMupList(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetMupListOutputModel>() {
            @Override
            public void onRequestSuccessful(final NPXMyNowGetMupListOutputModel response) {

                // A successful response replaces the cached profile list and reports success with
                // no payload.
                NowIDClient.getInstance().updateProfileList(response.profileList);
                if (callback != null) { callback.completion(false, false, null); }

            }

            @Override
            public void onRequestFailed(int error_code, final NPXMyNowGetMupListOutputModel response) {
                // On failure the cached profile list is cleared, so stale profiles are not kept
                // after a failed refresh.
                NowIDClient.getInstance().updateProfileList(null);
                if (callback != null) { callback.completion(false, true, null); }
            }

        });

    }

    public void createNewProfile(String ageGroup, String name, String profileNo, String mappedProfileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().createMupProfile(owner, ageGroup, name, profileNo, mappedProfileNo, new NPXMyNow.NPXMyNowCallback<NPXMyNowCreateMupProfileOutputModel>() {
            @Override
            public void onRequestSuccessful(NPXMyNowCreateMupProfileOutputModel response) {
                // Success does not pass on the create response. The callback is completed by the
                // profile list refresh, so it sees that refresh's result with a null payload.
                getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, NPXMyNowCreateMupProfileOutputModel response) {
                onMupAPIFail("createMupProfile", error_code, response == null ? "" : response.responseCode, callback);
            }

        });
    }

    public void editProfile(String profileNo, String name, String ageGroup, String profileId, String mappedProfileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().editMupProfile(owner, profileNo, name, ageGroup, profileId, mappedProfileNo, new NPXMyNow.NPXMyNowCallback<WebTVAPIOutputModel>() {
            @Override
            public void onRequestSuccessful(WebTVAPIOutputModel response) {
                // Completed through the profile list refresh, as in createNewProfile.
                APIManager.this.getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, WebTVAPIOutputModel response) {
                APIManager.this.onMupAPIFail("editProfile", error_code, response == null ? "" : response.responseCode, callback);
            }

        });
    }

    public void copyProfile(String ageGroup, String name, String originProfileNo, String copiedProfileNo, String mappedProfileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().copyMupProfile(owner, ageGroup, name, originProfileNo, copiedProfileNo, mappedProfileNo, new NPXMyNow.NPXMyNowCallback<NPXMyNowCreateMupProfileOutputModel>() {
            @Override
            public void onRequestSuccessful(NPXMyNowCreateMupProfileOutputModel response) {
                if( response!=null){
                    // Copies the current profile's bookmarks into preferences keyed by the new
                    // mupId before the list is refreshed, so the copy starts with the same
                    // bookmarks.
                    Pref copiedProfile = new Pref(NPXApplication.getInstance(), response.mupId);
                    NowIDClient.getInstance().getProfilePref().cloneBookmark(copiedProfile);
                }

                APIManager.this.getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, NPXMyNowCreateMupProfileOutputModel response) {
                APIManager.this.onMupAPIFail("copyProfile", error_code, response == null ? "" : response.responseCode, callback);
            }

        });
    }

    public void deleteProfile(String profileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().deleteMupProfile(owner, profileNo, new NPXMyNow.NPXMyNowCallback<WebTVAPIOutputModel>() {
            @Override
            public void onRequestSuccessful(WebTVAPIOutputModel response) {
                // Completed through the profile list refresh, as in createNewProfile.
                APIManager.this.getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, WebTVAPIOutputModel response) {
                APIManager.this.onMupAPIFail("deleteProfile", error_code, response == null ? "" : response.responseCode, callback);
            }
        });
    }

    //login
    public void login(String email, String password, final M_APICallback<Object> callback){
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        // The error flag is set exactly when the login result e is non-null, and e is passed on as
        // the payload.
        NMAFnowID.getSharedInstance().login(email, password, e -> callback.completion(false, e!=null, e));

    }

    //For Pics Display Determination
    public void getPICSDisplayDetermination(String profileKey, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXClubPICS.getSharedInstance().getPICSDisplayDetermination(owner, profileKey, new NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel>() {

            @Override
            public void onRequestSuccessful(final NPXGetPICSDisplayDeterminationOutputModel response) {

                // A successful call with a null body is reported as an error.
                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response);
                    }

                } else {
                    if (callback != null) { callback.completion(false, true, null); }
                }
            }

            @Override
            public void onRequestFailed(int error_code, NPXGetPICSDisplayDeterminationOutputModel response) {
                if (callback != null) { callback.completion(false, true, null); }
            }
        });

    }

    public void updatePICSConsents(boolean isNeRM, boolean isNeGroupRM, boolean isNeTpRM, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXClubPICS.getSharedInstance().updatePICSConsents(owner, isNeRM, isNeGroupRM, isNeTpRM, new NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel>() {

            @Override
            public void onRequestSuccessful(final NPXGetPICSDisplayDeterminationOutputModel response) {
                // A successful call with a null body is reported as an error.
                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response);
                    }

                } else {
                    if (callback != null) { callback.completion(false, true, null); }
                }
            }

            @Override
            public void onRequestFailed(int error_code, NPXGetPICSDisplayDeterminationOutputModel response) {
                if (callback != null) { callback.completion(false, true, null); }
            }
        });
    }

    //For loading Disney product detail
    public void getDisneyProductDetail(String contentId, final M_APICallback<NPXGetDisneyProductDetailOutputModel> callback) {
        // Wraps the id in a one-element list so single and batch lookups share one request path.
        getDisneyProductDetails(Collections.singletonList(contentId), callback);
    }

    public void getDisneyProductDetails(final List<String> contentIds, final M_APICallback<NPXGetDisneyProductDetailOutputModel> callback) {

        // The offline check runs both here and inside the runnable: here it stops the request
        // before it starts, and inside it covers each later retry from the error dialog, which
        // re-runs the whole runnable.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                NPXCatalog sharedInstance = NPXCatalog.getSharedInstance();

                if (sharedInstance == null) {
                    return;
                }

                // retried by the error dialog
                final Runnable retry = this;

                sharedInstance.getDisneyProductDetail(owner, contentIds, new NPXCatalogCallback<NPXGetDisneyProductDetailOutputModel>() {

                    @Override
                    public void onRequestSuccessful(final NPXGetDisneyProductDetailOutputModel output) {

                        callback.completion(false, false, output);

                    }

                    @Override
                    public void onRequestFailed(int error_code, final NPXGetDisneyProductDetailOutputModel output) {

                        onAPIFail("getDisneyProductDetails", error_code, retry, callback);

                    }

                });

            }
        };

        runnable.run();
    }

    //For loading Disney series detail

    public void getDisneySeriesDetail(String seasonId, final M_APICallback<NPXGetDisneySeriesDetailOutputModel> callback) {
        // Wraps the id in a one-element list so single and batch lookups share one request path.
        getDisneySeriesDetails(Collections.singletonList(seasonId), callback);
    }

    public void getDisneySeriesDetails(final List<String> seasonIds, final M_APICallback<NPXGetDisneySeriesDetailOutputModel> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same as the product detail call: this check applies again to each retry started
                // from the error dialog.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                NPXCatalog sharedInstance = NPXCatalog.getSharedInstance();

                if (sharedInstance == null) {
                    return;
                }

                // retried by the error dialog
                final Runnable retry = this;

                sharedInstance.getDisneySeriesDetail(owner, seasonIds, new NPXCatalogCallback<NPXGetDisneySeriesDetailOutputModel>() {

                    @Override
                    public void onRequestSuccessful(final NPXGetDisneySeriesDetailOutputModel output) {

                        callback.completion(false, false, output);

                    }

                    @Override
                    public void onRequestFailed(int error_code, final NPXGetDisneySeriesDetailOutputModel output) {

                        onAPIFail("getDisneySeriesDetails", error_code, retry, callback);

                    }

                });

            }
        };

        runnable.run();
    }

    public void checkLibraryEntitlement(String libraryId, M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NMAFBasicCheckout.getSharedInstance().checkLibraryEntitlement(libraryId, new NMAFNetworking.NetworkCallback<CheckLibraryEntitlementOutputModel>() {
            @Override
            public void restOperationCompleted(CheckLibraryEntitlementOutputModel output) {
                // The output model is ignored. The payload is just true on success and false on
                // failure.
                callback.completion(false, false, true);
            }

            @Override
            public void operationFailed(Throwable error) {
                callback.completion(false, true, false);
            }
        });

    }

    private <T> void onAPIFail(String api, int error_code, Runnable runnable, final M_APICallback<T> callback) {
        onAPIFail(api, error_code, runnable, callback, true);
    }

    private <T> void onAPIFail(String api, int error_code, final Runnable runnable, final M_APICallback<T> callback, boolean showAlert) {
        // Logging happens before the showAlert check, so every failure is logged even when no
        // alert is shown.
        NSLog.w("onAPIFail [" + api + "]: " + error_code);
        AppUtil.logError(error_code);

        if (!showAlert) {
            if (callback != null) { callback.completion(false, true, null); }
            return;
        }

        // Codes 102 and 105 fail straight away with no dialog. Any other code shows a retry
        // dialog: retry runs the runnable again, and cancelling completes the callback with an
        // error.
        switch (error_code) {
            case 102:
            case 105:
                callback.completion(false, true, null);
                break;

            default:
                NPXUtil.showApiRetryError(NavigationHelper.getFrontActivity(), error_code, runnable, new Runnable() {
                    @Override
                    public void run() {
                        callback.completion(false, true, null);
                    }
                });
                break;
        }
    }

    public <T> void onAPIFail(String api, T throwable, M_APICallback<T> callback) {

        // Only NMAFException with error number 1 or 2 goes to the alert path. Any other value is
        // handed back unchanged as the payload with the error flag set.
        if( throwable instanceof NMAFBaseModule.NMAFException) {
            NMAFBaseModule.NMAFException exception = (NMAFBaseModule.NMAFException)throwable;

            if( exception.getErrorNumber()==1
                    ||exception.getErrorNumber()==2) {

                onAPIFail(api, exception.getErrorNumber(), true, callback);
                    return;
            }
        }

        if( callback!=null)
            callback.completion(false,true, throwable);
    }

    /**
     * Goes to the static path, which has no retry action, unlike the runnable overloads used by
     * the Disney calls.
     */
    public <T> void onAPIFail(String api, int error_code, final M_APICallback<T> callback) {
        onAPIFail(api, error_code, true, callback);
    }

    public <T> void onMupAPIFail(String api, int error_code, String response_code, final M_APICallback<T> callback) {

        Context context;

        // When the owner is a Fragment, its own activity hosts the dialog; otherwise the front
        // activity is used.
        if (owner instanceof Fragment) {
            context = ((Fragment) owner).getActivity();
        } else {
            context = NavigationHelper.getFrontActivity();
        }

        String okButton = "";
        String title = "";
        String content = "";

        // These codes skip every dialog and pass the raw error code as the payload, so the caller
        // can tell them apart.
        switch (error_code) {
            case 20005:
            case 20008:
            case 105:
                if (callback != null) { callback.completion(false, true, error_code); }
                return;
        }

        // Error 20053 is matched as PROFILE_NOT_FOUND whatever response_code says. Any other code
        // is matched on response_code, ignoring case, and an empty response_code falls through to
        // default.
        String responseKey = error_code == 20053 ? "PROFILE_NOT_FOUND" : response_code;

        switch (responseKey.toUpperCase()) {
            case "MAX_PROFILE_EXCEEDED":
                title = context.getString(R.string.alert_sorry_4);
                content = context.getString(R.string.multiuser_profile_exceed_max_limit);
                okButton = context.getString(R.string.close);
                break;

            case "CANNOT_DEL_LAST_PROFILE":
                title = context.getString(R.string.alert_sorry_4);
                content =context.getString(R.string.multiuser_profile_minimum_1_user);
                okButton = context.getString(R.string.close);
                break;

            case "USED_ICON":
                title = context.getString(R.string.alert_sorry_4);
                content = context.getString(R.string.multiuser_used_icon);
                okButton = context.getString(R.string.close);
                break;

            case "PROFILE_NOT_FOUND":
                // The payload is negated to -20053 and no dialog is shown, so the caller handles
                // this case itself.
                if (callback != null) { callback.completion(false, true, -20053); }
                return;

            default:
                onAPIFail(api, error_code == 20053 ? -20053 : error_code, true, callback);
                return;
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) { return; }

        // These alerts complete with the error flag false, so dismissing a known MUP error reports
        // no error to the caller.
        DialogHelper.showAlert(context, title, content, new String[]{okButton}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.completion(false, false, null);
                }
            }

        }).show();
    }

    /**
     * Fire-and-forget variant: it logs and shows the message, with no callback to complete.
     */
    public static void onAPIFail(String api, int error_code) {
        onAPIFail(api, error_code, true, null);
    }

    private static <T> void onAPIFail(String api, int error_code, boolean showAlert, final M_APICallback<T> callback) {
        NSLog.w("onAPIFail [" + api + "]: " + error_code);
        AppUtil.logError(error_code);

        // With showAlert false the callback is never completed here.
        if (!showAlert) { return; }

        // Only 102 skips the message. Every other code shows an error message and completes the
        // callback only after that message is closed.
        switch (error_code) {
            case 102:
                if (callback != null) { callback.completion(false, true, null); }
                break;

            default:
                NPXUtil.showErrorMsg(NavigationHelper.getFrontActivity(), error_code, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) { callback.completion(false, true, null); }
                    }
                });
                break;
        }

    }
}
