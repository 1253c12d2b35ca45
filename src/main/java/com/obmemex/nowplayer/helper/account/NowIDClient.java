/*
 * Wraps the shared NMAFnowID account session behind null-safe accessors and actions for the app.
 * Most getters fetch NMAFnowID.getSharedInstance() on each call and fall back to an empty string,
 * zero, null or false when it is absent. Profile list and dollar figures come from the session's
 * UpdateSessionOutputModel, and the user type is derived from the login id, FSA binding, FSA type
 * and the OTT-only flag. updateSession refreshes the session and then resyncs the remote-box
 * connection, the Crashlytics identity and the Tealium data layer. Two static Pref caches, keyed
 * by account id and profile id, are rebuilt lazily and cleared on profile switch and logout.
 */
package com.obmemex.nowplayer.helper.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.TealiumHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.ChromecastHelper;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.nowID.NowIDModels;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.tealium.core.Tealium;
import com.tealium.core.persistence.Expiry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide singleton; the only mutable state is the static instance and the two static Pref
 * caches, so every caller shares the same cached preference stores.
 */
public class NowIDClient {

    public static final String ERROR_ACC_LOCKED = "207";
    public static final String ERROR_EMAIL_NOT_VERIFIED = "211";
    /**
     * Lazily built by getAccPref and getProfilePref; setting either to null makes the next read
     * open a store for the current id, which is how logout and profile switching redirect per-user
     * settings.
     */
    private static Pref accPref,profilePref;//allow refresh pref
    public static final String PROFILE_TYPE_NORMAL = "NORMAL";
    public static final String PROFILE_TYPE_KID = "KID";
    private static NowIDClient instance;

    private NowIDClient() {
    }
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static NowIDClient getInstance() {
        if (instance == null) {
            synchronized (NowIDClient.class) {
                if (instance == null) {
                    //safe for multi threading
                    instance = new NowIDClient();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return NMAFUUID.getDeviceUUID();
    }

    /**
     * Gives 0 both when there is no shared instance and when no session model has arrived yet, so
     * a 0 here means either no data or a real zero expiry.
     */
    public long getDollarExpiry() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return 0;

        WebTVAPIModels.UpdateSessionOutputModel updateSession = api.getUpdateSessionOutputModel();
        if(updateSession==null)
            return 0;

        return updateSession.nowDollarExpiryTime;
    }

    public String getFsa() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";

        return api.getFsa();
    }

    public String getFsaType() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";

        return api.getFsaType();
    }

    /**
     * Same fallback as getDollarExpiry: 0 before the first session refresh or without a shared
     * instance.
     */
    public float getNowDollarBalance() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return 0;

        WebTVAPIModels.UpdateSessionOutputModel updateSessionOutputModel = api.getUpdateSessionOutputModel();
        if(updateSessionOutputModel==null)
            return 0;

        return updateSessionOutputModel.nowDollar;
    }

    public String getNowId() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";

        return api.getNowId();
    }

    /**
     * TV users see email before mobile, everyone else sees mobile before email, and blank values
     * are skipped. For example, a TV user with email E and mobile M gets "E / M", while an OTT
     * user gets "M / E"; with both blank the now id is shown alone.
     */
    public String getNowAccDisplayString() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        List<String> usernamePair = new ArrayList<>();
        // getUserType looks up the shared instance again on its own; it is not given this local
        // api.
        if (getUserType() == NowIDClient.USER_TYPE_TV) {
            if (!TextUtils.isEmpty(api.getEmail()))
                usernamePair.add(api.getEmail());
            if (!TextUtils.isEmpty(api.getMobile()))
                usernamePair.add(api.getMobile());
        } else {
            if (!TextUtils.isEmpty(api.getMobile()))
                usernamePair.add(api.getMobile());
            if (!TextUtils.isEmpty(api.getEmail()))
                usernamePair.add(api.getEmail());
        }
        if (usernamePair.isEmpty()) {
            usernamePair.add(api.getNowId());
        }
        return TextUtils.join(" / ", usernamePair.toArray(new String[0]));
    }


    /**
     * Replaces the list on the live session model in place, so getProfileList and
     * getDefaultProfile see it at once without a refresh; if no session model exists yet, the list
     * is dropped.
     */
    public void updateProfileList(WebTVAPIModels.NPXMupProfileModel[] profileModels){
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return;
        if(api.getUpdateSessionOutputModel()!=null){
            api.getUpdateSessionOutputModel().profileList = profileModels;
        }
    }

    /**
     * Only fills in a profile when none is current and a non-empty list exists, so an existing
     * selection is never overridden; going through setProfileId also rebuilds the profile Pref.
     */
    public void setDefaultProfile() {
        if(getCurrentProfile() == null &&  !AppUtil.isEmptyArray(NowIDClient.getInstance().getProfileList()) && NowIDClient.getInstance().getDefaultProfile()!=null){
            NowIDClient.getInstance().setProfileId(NowIDClient.getInstance().getDefaultProfile().mupId);
        }
    }

    /**
     * Picks the first profile flagged defaultProfile, else the first in the list; e.g. [A,
     * B(default), C] gives B and [A, B] with no flag gives A. Returns null without a shared
     * instance or with a null or empty list.
     */
    public WebTVAPIModels.NPXMupProfileModel getDefaultProfile() {
        if (NMAFnowID.getSharedInstance() == null)
            return null;
        if (AppUtil.isEmptyArray(getProfileList()))
            return null;
        for (WebTVAPIModels.NPXMupProfileModel m : getProfileList()) {
            if (m.defaultProfile) {
                return m;
            }
        }
        // Reached only after the isEmptyArray check above has rejected a null or empty list, and
        // after no entry carried the default flag.
        return getProfileList()[0];
    }

    public WebTVAPIModels.NPXMupProfileModel[] getProfileList() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return null;
        if(api.getUpdateSessionOutputModel()==null)
            return null;
        return api.getUpdateSessionOutputModel().profileList;
    }

    public WebTVAPIModels.NPXMupProfileModel getCurrentProfile() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null) return null;
        return api.getCurrentProfile();
    }

    /**
     * Counts profiles as initialized only when the list is non-empty and its first entry has a
     * non-empty name; later entries are not inspected.
     */
    public boolean isProfileInitialized() {
        if (NMAFnowID.getSharedInstance() == null)
            return false;

        if (AppUtil.isEmptyArray(getProfileList()))
            return false;

        if (getProfileList().length >= 1) {
            return !TextUtils.isEmpty(getProfileList()[0].name);
        }
        return false;
    }

    /**
     * Reads the profile screen kept by the shared instance, not the current profile model; the
     * static overload below tests a model's type field instead. Both compare against "KID"
     * ignoring case.
     */
    public boolean isKidProfile() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return false;
        return "KID".equalsIgnoreCase(api.getProfileScreen());
    }

    /**
     * Prefers the current profile model's mupId; when there is no current profile it falls back to
     * the raw mupId last stored through setMupId.
     */
    public String getProfileId() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        if(getCurrentProfile()!=null){
            return api.getCurrentProfile().mupId;
        }else{
            return api.getMupId();
        }
    }

    public String getProfileType() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        if(getCurrentProfile()!=null){
            return api.getCurrentProfile().type;
        }else{
            return api.getMupId();
        }
    }

    /**
     * The cache is dropped and rebuilt at once because getProfilePref only builds a store while
     * the cache is null; without the reset it would keep returning the previous profile's store.
     * If the new id resolves to empty, the cache stays null. Does nothing without a shared
     * instance.
     */
    public void setProfileId(String profileId) {
        NMAFnowID api = NMAFnowID.getSharedInstance();//allow refresh pref
        if (api != null) {
            api.setMupId(profileId);
            profilePref = null;
            profilePref = getProfilePref();
        }
    }

    public static boolean isKidProfile(WebTVAPIModels.NPXMupProfileModel profileModel) {
        if (profileModel == null)
            return false;
        return "KID".equalsIgnoreCase(profileModel.type);
    }

    /**
     * Returns null while the profile id is empty; otherwise it opens the store named by the
     * profile id once and reuses it until setProfileId or logout clears it.
     */
    public Pref getProfilePref() {
        if (profilePref==null&&!TextUtils.isEmpty(NowIDClient.getInstance().getProfileId())) {
            profilePref = new Pref(NPXApplication.getInstance(), NowIDClient.getInstance().getProfileId());
        }
        return profilePref;
    }

    public String getNpId() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getNpid();
    }

    /**
     * Joins now id, profile id, profile type and FSA with no separator, e.g. "N" + "P" + "T" + ""
     * gives "NPT"; the value changes whenever login, profile or binding changes.
     */
    public String getNowIdwithFSA() {
        String nowidfsa;
        nowidfsa=NowIDClient.getInstance().getNowId() + NowIDClient.getInstance().getProfileId() + NowIDClient.getInstance().getProfileType() +NowIDClient.getInstance().getFsa();
        return nowidfsa;
    }

    public boolean isFSABound() {
        return !TextUtils.isEmpty(getFsa());
    }

    /**
     * Login is judged only by a non-empty now id, and FSA binding by a non-empty FSA.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getNowId());
    }

    /**
     * Tests only the OTT-only flag, so it is true for both bound and unbound OTT-only accounts;
     * getUserType instead uses the FSA type for bound accounts.
     */
    public boolean isOTTUser() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return false;
        return isLoggedIn() && api.isOttContentsOnly();
    }

    /**
     * A guest is logged in without an FSA; this covers both USER_TYPE_TV_GUEST and
     * USER_TYPE_OTT_GUEST.
     */
    public boolean isGuestUser() {
        return isLoggedIn() && !isFSABound();
    }

    /**
     * Codes returned by getUserType; they are compared by value across this class.
     */
    public static final int USER_TYPE_ANONYMOUS = 0;
    public static final int USER_TYPE_TV_GUEST = 1;
    public static final int USER_TYPE_OTT_GUEST = 2;
    public static final int USER_TYPE_TV = 3;
    public static final int USER_TYPE_OTT = 4;

    /**
     * Trace: not logged in or no shared instance gives 0. A bound FSA gives 3, or 4 when the FSA
     * type equals "OTT" exactly (case-sensitive). An unbound login gives 1, or 2 when the account
     * is OTT-only.
     */
    public int getUserType() {
        int type = USER_TYPE_ANONYMOUS;
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (isLoggedIn() && api != null) {
            if (isFSABound()) {
                type = USER_TYPE_TV;
                if ("OTT".equals(api.getFsaType())) {
                    type = USER_TYPE_OTT;
                }
            } else {
                type = USER_TYPE_TV_GUEST;
                if (api.isOttContentsOnly()) {
                    type = USER_TYPE_OTT_GUEST;
                }
            }

        }
        return type;
    }

    /**
     * The remote connection is refreshed after every completion, success or failure, before the
     * error is forwarded; with no shared instance, errorCallback is never called.
     */
    public void linkUpNowID(final NMAFBaseModule.ErrorCallback errorCallback) {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api != null) {
            api.linkLoginNowID(new NMAFBaseModule.ErrorCallback() {
                @Override
                public void operationComplete(Throwable error) {
                    STBRemoteUtil stbRemote = STBRemoteUtil.getSharedInstance();
                    stbRemote.updateRemoteConnection();
                    errorCallback.operationComplete(error);
                }
            });
        }
    }

    /**
     * Refresh without requesting the dollar balance.
     */
    public void updateSession(final M_APICallback<Object> callback) {
        updateSession(false, callback);
    }

    /**
     * After the refresh finishes, the steps run in order: remote resync, Crashlytics identity,
     * Tealium data layer, then the caller's callback with (false, throwable != null, throwable).
     * All of them run even when the refresh failed. Without a shared instance the callback is
     * never invoked.
     */
    public void updateSession(final boolean isWithDollarBalance, final M_APICallback<Object> callback) {
        final NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api != null) {
            api.updateSession(isWithDollarBalance, new NMAFBaseModule.ErrorCallback() {
                @Override
                public void operationComplete(Throwable throwable) {

                    STBRemoteUtil stbRemote = STBRemoteUtil.getSharedInstance();
                    // Reconnects only when there is no current box, or when the box's FSA differs
                    // from the account's, for example after a binding change.
                    if (stbRemote.getCurrentDevice() == null) {
                        stbRemote.updateRemoteConnection();
                    } else {
                        if (!TextUtils.equals(stbRemote.getCurrentDevice().fsa, api.getFsa())) {
                            stbRemote.updateRemoteConnection();
						}
                    }
                    FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
					// An empty npid is treated as signed out for crash reports and blanks all
					// three keys; when signed in, the now id is stored under "Email".
					if(TextUtils.isEmpty(api.getNpid())){
						firebase.setUserId("");
						firebase.setCustomKey("Email", "");
						firebase.setCustomKey("fsa", "");
					}else{
						firebase.setUserId(api.getNpid());
						firebase.setCustomKey("Email", api.getNowId());
						firebase.setCustomKey("fsa", AppUtil.stringOrEmpty(api.getFsa()));
					}


                    // Runs after the session fields are updated, so the data layer reads the
                    // refreshed values through the getters.
                    NowIDClient.tealiumUpdate();
                    if(callback != null)
                        callback.completion(false, throwable != null, throwable);
                }
            });
        }
    }

    /**
     * Tags handed to the URL builders; the login, binding and forgot-password pages get both tags,
     * while the profile and TV box pages get only the cancel tag.
     */
    public static final String LOGIN_SUCCESS = "nowIdv2SuccessTag";
    public static final String LOGIN_CANCEL = "nowIdv2CancelTag";
    public String getLoginUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getLoginUrl(NowIDClient.LOGIN_SUCCESS, NowIDClient.LOGIN_CANCEL);
    }
    public String getProfileUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getNowIDProfilePageUrl(NowIDClient.LOGIN_CANCEL);
    }
    public String getBindingUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getSTBBindingUrl(NowIDClient.LOGIN_SUCCESS, NowIDClient.LOGIN_CANCEL);
    }

    public String getTvBoxUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getTVBindingUrl(LOGIN_CANCEL);
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public void goToR2BindingPage(String startUrl) {
        NMAFnowID nmaf = NMAFnowID.getSharedInstance();
        if (nmaf == null)
            return;

        // Appends the language with "&" when a query already exists, otherwise with "?"; e.g.
        // "x?a=1" becomes "x?a=1&lang=L" and "x" becomes "x?lang=L". startUrl must not be null.
        if (startUrl.contains("?"))
            startUrl += "&lang=" + LanguageUtil.getCurrentLanguage();
        else
            startUrl += "?lang=" + LanguageUtil.getCurrentLanguage();
        // Exchanges the page for an auto-login URL and opens it from the front activity; a failure
        // is ignored, so nothing opens.
        nmaf.getAutoLoginUrl(startUrl, new NMAFnowID.GetNowDollarTopUpUrlCallback() {
            @Override
            public void onGetNowDollarTopUpUrlSuccess(String url) {
                AppUtil.openLinkInBrowser(NavigationHelper.getFrontActivity(), url);
            }

            @Override
            public void onGetNowDollarTopUpUrlFailed(Throwable error) {
                //Nothing
            }
        });
    }
	
	public String getForgetPwUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getForgotPasswordUrl(NowIDClient.LOGIN_SUCCESS, NowIDClient.LOGIN_CANCEL);
    }

	public void getSubscriptionOffersUrl(Bundle bundle, NMAFnowID.GetNowDollarTopUpUrlCallback callback) {
		// Turns the bundle into a query string with SubUtil, then takes the string path below.
		getSubscriptionOffersUrl(SubUtil.getQueryStringFromBundle(bundle), callback);
	}

	/**
	 * Gets the subscription offers url; the endpoint depends on the install source and the user type.
	 */
	public void getSubscriptionOffersUrl(String param, final NMAFnowID.GetNowDollarTopUpUrlCallback callback) {
		// Without a shared instance the callback fails at once with an NMAFException, so the
		// caller always gets exactly one result.
		final NMAFnowID api = NMAFnowID.getSharedInstance();
		if (api == null) {
			callback.onGetNowDollarTopUpUrlFailed(new NMAFBaseModule.NMAFException(29999, "api empty"));
			return;
		}

		// With the install-source flag set, TV users get the plain offers URL and everyone else
		// gets the SSP URL wrapped in an auto-login URL. Without the flag, OTT users get the SSP
		// URL directly, with no auto-login, and everyone else gets the plain URL.
		if (NPXApplication.getInstance().isInstallFromSamsung) {
			if (NowIDClient.getInstance().getUserType() == USER_TYPE_TV) {
				api.getSubscriptionOffersUrl(param, callback);
			} else {
				api.getSspSubscriptionOffersUrl(param, new NMAFnowID.GetNowDollarTopUpUrlCallback() {
					@Override
					public void onGetNowDollarTopUpUrlSuccess(String url) {
						api.getAutoLoginUrl(url, callback);
					}

					@Override
					public void onGetNowDollarTopUpUrlFailed(Throwable error) {
						// A failure in the SSP step is forwarded, so the auto-login step is
						// skipped.
						callback.onGetNowDollarTopUpUrlFailed(error);
					}
				});
			}
		} else {
			if (NowIDClient.getInstance().getUserType() == USER_TYPE_OTT) {
				api.getSspSubscriptionOffersUrl(param, callback);
			} else {
				api.getSubscriptionOffersUrl(param, callback);
			}
        }
    }

    public void sendSubscriptionMessages(Activity activity, String clientId, String returnUrl) {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return;
        // Fire and forget: the completion result is ignored.
        api.sendSubscriptionMessages(activity, clientId, returnUrl, new NMAFBaseModule.ErrorCallback() {
            @Override
            public void operationComplete(Throwable error) {
                //nothing
            }
        });
    }

    /**
     * Only OTT users reach the server, and its callback value is forwarded unchanged. Without a
     * shared instance the callback gets (true, true, 3). Other user types get a fixed value with
     * no request: 20004 for OTT guests, 0 otherwise.
     */
    public void isAllowDCB(Object contractId, M_APICallback<Integer> callback) {
        if (NowIDClient.getInstance().getUserType() == USER_TYPE_OTT) {
            NMAFnowID api = NMAFnowID.getSharedInstance();
            if (api == null) {
                callback.completion(true, true, 3);
            } else {
                api.isAllowDCB(contractId, errorThrowable -> {
                    callback.completion(false, false, errorThrowable);
                });
            }
        } else {
            callback.completion(false, false, NowIDClient.getInstance().getUserType() == USER_TYPE_OTT_GUEST ? 20004 : 0);
        }
    }

    public void open4kInfoUrl(final Activity activity, String lang) {
		NMAFnowID api = NMAFnowID.getSharedInstance();
		if (api == null)
			return;

		// The language is appended as a raw query value. On success the auto-login URL opens in
		// the browser through the given activity, and a failure is ignored.
		api.getAutoLoginUrl("https://{www}.video-portal.example/upgrade_recommendation/?lang=" +lang,
                new NMAFnowID.GetNowDollarTopUpUrlCallback() {
                    @Override
                    public void onGetNowDollarTopUpUrlSuccess(String url) {
						AppUtil.openLinkInBrowser(activity, url);
                    }
                    @Override
                    public void onGetNowDollarTopUpUrlFailed(Throwable error) {
                    }
                });
	}

    /*
     * Get Devices Control
     * */
    public void getDevicesControl(M_APICallback<Integer> callback) {
        // Returns without ever calling the callback when there is no shared instance. On success
        // with responseCode "SUCCESS", the value is deviceInfoCount parsed as int; any other
        // response or a failed request gives the error flag with a null value.
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return;
        api.deviceControlEnquireDevice(new WebTVAPIModels.NMAFAPICallback<NowIDModels.DeviceControlEnquireDeviceOutputModel>() {
            @Override
            public void onRequestSuccessful(NowIDModels.DeviceControlEnquireDeviceOutputModel output) {
                if (output != null && "SUCCESS".equals(output.responseCode)) {
                    callback.completion(false, false, Integer.parseInt(output.deviceInfoCount));
                } else {
                    callback.completion(false, true, null);
                }
            }
            @Override
            public void onRequestFailed(int error, NowIDModels.DeviceControlEnquireDeviceOutputModel failedResponse) {
                callback.completion(false, true, null);
            }
        });
    }

    @SuppressWarnings({"StringConcatenationMissingWhitespace"})
    public void openManageDevicesUrl(final Activity activity) {
    	// The click is logged before the shared-instance check, so it is recorded even when
    	// nothing can open.
    	LoggingHelper.INSTANCE.pixelLog("ManageDevicesClick");
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return;
        String startRUrl = "https://www.video-portal.example/manage-device/?lang=" + LanguageUtil.getCurrentLanguage();
        api.getAutoLoginUrl(startRUrl, new NMAFnowID.GetNowDollarTopUpUrlCallback() {
            @Override
            public void onGetNowDollarTopUpUrlSuccess(String url) {
                // Opens only http or https URLs, through an ACTION_VIEW intent rather than
                // openLinkInBrowser.
                if (URLUtil.isNetworkUrl(url)) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(webIntent);
                }
            }

            @Override
            public void onGetNowDollarTopUpUrlFailed(Throwable error) {
                //Nothing
            }
        });
    }

    public String getRegisterUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getRegistrationUrl();
    }

    public String getOttRegisterUrl() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return "";
        return api.getOttRegistrationUrl();
    }

    /**
     * Unlike the other string getters, this falls back to null, not an empty string.
     */
    public String getUserAgent() {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return null;
        return api.getUserAgent();
    }

    /**
     * With no push module, push is reported as on.
     */
    public boolean isPushAlertOn() {
        NMAFPushNotification push = NMAFPushNotification.getSharedInstance();
        return push == null || push.isPushAlertOn();
    }

    /** Also records the choice on the CleverTap profile ("MSG-push" is CleverTap's push opt-in). */
    public void setPushAlert(CleverTapAPI cleverTapAPI, boolean flag) {
        setPushAlert(flag);
        // Local push settings are always updated first; the CleverTap profile is updated only when
        // an instance is passed in.
        if (cleverTapAPI != null) {
            java.util.HashMap<String, Object> profile = new java.util.HashMap<>();
            profile.put("MSG-push", flag);
            cleverTapAPI.pushProfile(profile);
        }
    }

    /**
     * Does nothing without a push module.
     */
    public void setPushAlert(boolean flag) {
        NMAFPushNotification push = NMAFPushNotification.getSharedInstance();
        if (push != null) {
            push.updatePushSettings(flag, 24);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void verifyPassword(String oldPassword, final M_APICallback<Object> callback){
		NMAFnowID api = NMAFnowID.getSharedInstance();
		if (api == null)
			return;

        // The offline check runs first: when it shows the offline popup, the callback gets (true,
        // true, null) and any server error is discarded. Without a shared instance the callback is
        // never called.
        api.verifyPassword(oldPassword, error -> {
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                if (callback != null)
                    callback.completion(true, true, null);
                return;
            }
            if (callback != null) {
                callback.completion(false, error != null, error);
            }
        });
    }

    public void verifyEmail(Activity activity, String code) {
        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api == null)
            return;

        // The verification code goes into the URL built by the shared instance, and the page opens
        // only when that URL is http or https.
        String url = api.getEmailVerificationUrl(code);
        if (URLUtil.isNetworkUrl(url)) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(webIntent);
		}
    }

    public void logout() {
        // Must run before api.logout(), because isOTTUser reads the login state that logout
        // clears; only OTT users lose the "app_playable_only" entry.
        if (NowIDClient.getInstance().isOTTUser() && NavigationHelper.getRootActivity() != null && NavigationHelper.getRootActivity().pref != null) {
            NavigationHelper.getRootActivity().pref.remove("app_playable_only");
        }

        NPXApplication npx = NPXApplication.getInstance();
        Pref pref =  new Pref(npx);
        // Resets "pics_shown_time" in the app-wide, unkeyed Pref store, not the per-account one.
        pref.putLong("pics_shown_time", 0);

        NMAFnowID api = NMAFnowID.getSharedInstance();
        if (api != null)
            api.logout();
        // Clearing both caches makes the next getAccPref or getProfilePref open stores for whoever
        // logs in next, instead of the previous account's.
        accPref = null;
        profilePref =null;

        STBRemoteUtil stbRemote = STBRemoteUtil.getSharedInstance();
        stbRemote.updateRemoteConnection();

        // Blanks the Crashlytics user id and "Email"; the "fsa" key set in updateSession is left
        // as is here.
        FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
        firebase.setUserId("");
        firebase.setCustomKey("Email", "");

		// Playback data is cleared and the cast control proxy stopped so no session from the
		// previous account keeps running.
		MediaPlayerHelper.clearPlayingData();
        ChromecastHelper.getInstance().stopControlProxy();

    }

    /**
     * Keyed by the now id at the moment of first use and reused until logout clears it.
     */
    public Pref getAccPref() {
        if (accPref == null) {
            accPref = new Pref(NPXApplication.getInstance(), getNowId());
        }
        return accPref;
    }

    /**
     * Same data layer push without setting the last login time.
     */
    public static void tealiumUpdate() {
		tealiumUpdate(false);
	}

    public static void tealiumUpdate(boolean isLogin) {
        Tealium tealium = TealiumHelper.INSTANCE.getTealium();
        // Every value is written with session expiry; FSA, npid and now id pass through
        // stringOrEmpty before being stored.
        tealium.getDataLayer().putString("user_id", AppUtil.stringOrEmpty(NowIDClient.getInstance().getFsa()), Expiry.SESSION);
        tealium.getDataLayer().putString("platform", "app", Expiry.SESSION);
        WebTVAPIModels.NPXMupProfileModel currentProfile = NowIDClient.getInstance().getCurrentProfile();
		if (currentProfile != null) {
			tealium.getDataLayer().putString("mupid", currentProfile.mupId, Expiry.SESSION);
			tealium.getDataLayer().putString("mup_name", AppUtil.stringOrEmpty(currentProfile.name), Expiry.SESSION);
		} else {
			tealium.getDataLayer().putString("mupid", "", Expiry.SESSION);
			tealium.getDataLayer().putString("mup_name", "", Expiry.SESSION);
		}
        tealium.getDataLayer().putString("npid", AppUtil.stringOrEmpty(NowIDClient.getInstance().getNpId()), Expiry.SESSION);
        tealium.getDataLayer().putString("nowid", AppUtil.stringOrEmpty(NowIDClient.getInstance().getNowId()), Expiry.SESSION);
        tealium.getDataLayer().putString("lang", NMAFLanguageUtils.getSharedInstance().getLanguage(), Expiry.SESSION);
        // bind_status follows the FSA, while login_status follows the npid rather than the now id.
        tealium.getDataLayer().putString("bind_status", TextUtils.isEmpty(NowIDClient.getInstance().getFsa())? "unbound":"bound", Expiry.SESSION);
        tealium.getDataLayer().putString("login_status", TextUtils.isEmpty(NowIDClient.getInstance().getNpId())? "guest":"login", Expiry.SESSION);
		String type = "";
		// ott_user_type is "ott" for OTT-only accounts, else "tv" when bound, else "guest", and
		// empty when logged out.
		if(NowIDClient.getInstance().isLoggedIn()){
			if(NowIDClient.getInstance().isOTTUser()){
				type = "ott";
			}else if(!TextUtils.isEmpty(NowIDClient.getInstance().getFsa())){
				type = "tv";
			}else{
				type = "guest";
			}
		}
        tealium.getDataLayer().putString("ott_user_type", type, Expiry.SESSION);
        if (isLogin) {
            // Written only on login, as a 14-digit local timestamp in yyyyMMddHHmmss form; the
            // English locale keeps the digits ASCII.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            tealium.getDataLayer().putString("last_login_time", formatter.format(new Date()), Expiry.SESSION);
        }
    }
}
