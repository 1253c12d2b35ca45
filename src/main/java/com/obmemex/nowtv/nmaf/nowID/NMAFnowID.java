/*
 * Keeps the signed-in user's identity for the framework: login id, session cookie, FSA number,
 * NPID, binding flags and a session timestamp, all held in fields of the framework's module
 * instance. A password login, a webview login or a TV code hand-off first sets the session cookie.
 * updateSession then fetches the full state from the server, classifies the change, publishes
 * NMAFUIP_EVENT_IDENTITY_UPDATED, saves the state as JSON in the "NMAFnowID" preferences and sends
 * an ordered broadcast to other apps. restoreSession runs at launch, asks other apps through a
 * FindSession broadcast and keeps whichever of the imported and local JSON has the larger ts. The
 * remaining methods build web URLs carrying the session cookie or an auto-login token, and wrap
 * server calls whose responses become numeric error codes.
 */
package com.obmemex.nowtv.nmaf.nowID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFEyeUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * NMAFnowID manages the data and related operations to do with the user state,
 * in particular the NowID login and the NPID, an internal ID for server tracking.
 * </p>
 * <p>
 * <b>Initialization Parameters</b></br>
 * <ul>
 * <li>NMAFNIDInitParam_AppId - the appId; supplying it enables advanced login security</li>
 * <li>NMAFNIDInitParam_DisableSSO - "Y" to search only the local session</li>
 * </ul>
 */
public class NMAFnowID extends NMAFBaseModule implements NMAFBaseModule.UserIdentityInterface {

    //////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////

    private static final String LOGTAG = NMAFnowID.class.getSimpleName();

    /** Purchase links for CSL and Club SIM */

    private static final String CSL_LINK = "http://m.hkcsl.com/now_player_junior";
    private static final String CLUB_LINK = "https://play.google.com/store/apps/details?id=com.obmemex.clubsim";

    /** API version key for updateSession */

    private static final String APIVERSION_UPDATESESSION = "updatesession";

    /** Binding URL patterns */

    private static final String BIND_RESULT_TAG = "&redirect=[successTag]&cancel=[cancelTag]";
    /**
     * Values substituted for the [type] placeholder by createBindingUrl; each public binding
     * getter passes exactly one of them.
     */
    private static final String BIND_TYPE_CLUB_SIM = "clubsimbind";
    private static final String BIND_TYPE_CSL = "cslbind";
    private static final String BIND_TYPE_EYE = "eyebind";
    /**
     * Placeholders in square brackets are filled one by one by createBindingUrl with
     * String.replace; this pattern has no [eyeToken] slot, so that replacement leaves it
     * unchanged.
     */
    private static final String BIND_URL_PATTERN = "https://id.now.com/nowidform/[type]?flow=app&mode=prod&nowidlogin=yes&template=[appId]&lang=[lang]&deviceid=[deviceId]&token=[token]";
    /**
     * Same as BIND_URL_PATTERN plus an eyebinding flag and an [eyeToken] slot; only
     * getEyeBindingUrl uses it.
     */
    private static final String EYE_BIND_URL_PATTERN = "https://id.now.com/nowidform/[type]?flow=app&mode=prod&nowidlogin=yes&template=[appId]&lang=[lang]&deviceid=[deviceId]&token=[token]&eyebinding=true&eyetoken=[eyeToken]";

    /** App ID */

    public static final String NMAFNIDInitParam_AppId = "NMAFNIDInitParam_AppId";

    /** Disable SSO ("Y" to disable) */

    public static final String NMAFNIDInitParam_DisableSSO = "NMAFNIDInitParam_DisableSSO";

    /** Types of Identity we could have */

    public enum IdentityType {

        /** No identity */

        None(3000),

        /** Now TV subscriber */

        NowTvSubscriber(3001),

        /** HKT / CSL mobile subscriber */

        HktCslMobileSubscriber(3002),

        /** OTT subscriber */

        OttSubscriber(3003);

        //////////////////////////////////////////////////////////////////
        // Constructor
        //////////////////////////////////////////////////////////////////

        private final int id;

        IdentityType(int id) {
            this.id = id;
        }

        //////////////////////////////////////////////////////////////////
        // Get numeric ID
        // -useful for serialization
        //////////////////////////////////////////////////////////////////

        public int getValue() {
            // Returns the fixed numeric code of the constant, for example 3001 for
            // NowTvSubscriber; the snapshot does not use it and stores the enum name instead.
            return id;
        }
    }

    /** Gate key for Biometric only */

    private static final String PREF_BIOM = "biometric_pw";
    /**
     * These keys name the fields of the session JSON written by updateSessionWriteSSO and read by
     * restoreSession and FindSessionBroadcastReceiver; PREF_NOWID is also the preferences key
     * under which the whole JSON string is stored, so writer and readers must agree on every name
     * here.
     */
    private static final String PREF_SECURECOOKIE = "securecookie";
    private static final String PREF_NOWID = "nowid";
    private static final String PREF_TS = "ts";

    /** Gate key for FSA */

    private static final String PREF_FSA = "fsa";
    private static final String PREF_FSA_TYPE = "fsa_type";
    private static final String PREF_NPID = "npid";
    private static final String PREF_DEVICEID = "deviceid";
    private static final String PREF_USERAGENT = "useragent";
    private static final String PREF_MSISDN = "msisdn";

    /** EYE Binding */

    private static final String PREF_EYE_ID = "eyeId";
    private static final String PREF_EYE_DN = "eyeDn";
    private static final String PREF_MUPID = "mupId";

    /** CSL Binding */

    private static final String PREF_IS_CSL_BINDED = "isCslBinded";
    private static final String PREF_IS_EYE_BINDED = "isEyeBinded";

    /** Signature permission: only the family's apps, signed as this one, receive NewSession */

    private static final String SESSION_PERMISSION = "com.obmemex.nowtv.nmaf.nowID.permission.SESSION";

    /** FSA Type */

    public static class FSAType {
        /**
         * OTT is the value isOttContentsOnly tests against; NONE is the empty string that logout,
         * a failed login and an empty restore reset fsaType to.
         */
        public static final String OTT = "OTT";
        public static final String TV = "TV";
        public static final String NONE = "";
    }

    /** All API versions */

    private static final String allApiVersions = "{\"15\":{\"any\":\"8\", " +
            "\"updatesession\":\"8\"},\"03\":{\"any\":\"8\", \"updatesession" +
            "\":\"8\"}}";

    /** Initialized API versions according to our target App ID */

    private static Map<String, String> apiVersions;

    /** Native: computes the login token */

    private native String getLoginToken(String username, String password, String time);

    //////////////////////////////////////////////////////////////////////
    // Variables
    //////////////////////////////////////////////////////////////////////

    public static final String SCREEN_NORMAL = "normal";

    /** Screen mode definitions */

    public static final String SCREEN_KID = "kid";

    /** Screen mode definitions */

    public static final String SCREEN_DISCOVER = "discover";

    /** App ID */

    private String appId;
    /** EYE DN */
    private String eyeDn;
    /** EYE ID */
    private String eyeId;
    /** MSISDN */
    private String msisdn;
    /** Current identity type */

    private IdentityType identityType = IdentityType.None;

    /** Browser secure cookie */

    private String secureCookie = "";

    /** NowID */

    private String nowId = "";

    /** FSA number */

    private String fsa = null;

    /** FSA Type */

    private String fsaType = "";

    /** NPID User ID */

    private String npid = null;

    /** Device UUID is kept to verify SSO */

    private String deviceId;

    /** UA */

    private String userAgent = null;

    /** MUP ID */

    private String mupId = null;

    /** Timestamp of session, for SSO version comparing */

    private long ts = 0;

    /** If CSL is binded */

    private boolean isCslBinded = false;

    /** If EYE is binded */

    private boolean isEyeBinded = false;

    /** Whether an identity event was already published */

    private boolean firstEventSent = false;

    /** Last data returned by updateSession() */

    private WebTVAPIModels.UpdateSessionOutputModel updateSessionOutputModel;

    //////////////////////////////////////////////////////////////////////
    // Static accessors
    //////////////////////////////////////////////////////////////////////

    /** Static accessor for the current instance of this class */

    public static NMAFnowID getSharedInstance() {
        // Callers such as FindSessionBroadcastReceiver check the result for null before touching
        // its fields.
        return (NMAFnowID) NMAFFramework.getModuleInstance(NMAFnowID.class);
    }

    /**
     * Private helper
     * @return Returns module dependencies used in init
     */
    public static Class[] _frameworkGetDependencies() {
        // Listed as the modules this one depends on at init: the network calls go through
        // NMAFNetworking, and getLoginUrl and getChangePasswordUrl read version and mode data from
        // NMAFAppVersionDataUtils.
        return new Class[] {NMAFNetworking.class, NMAFAppVersionDataUtils.class};
    }

    /**
     * Called from main initializer to initialize this module
     * @param params Parameters set by application developer
     */
    @Override
    protected boolean _frameworkInitialize(Map<String, String> params) {
        //
        // Decide API version according to our App ID
        // ------------------------------------------
        //
        Map<String, Map<String, String>> allApiVersionsList = new
                Gson().fromJson(allApiVersions, new TypeToken<Map<String, Map<String, String>>>() {
        }.getType());
        // Picks the per-app version table by the framework app ID; with the constant above, app
        // IDs "15" and "03" both map "any" and "updatesession" to "8", and any other ID leaves
        // apiVersions null, which every later apiVersions.get relies on not being.
        apiVersions = allApiVersionsList.get(NMAFFramework.getSharedInstance().getAppId());
        // The assignment inside the condition stores the init parameter in appId even when it is
        // empty; the native library is loaded only for a non-empty value, and login calls
        // getLoginToken under the same test, so the native method is only reached after this load.
        if (params != null && !TextUtils.isEmpty(appId = params.get(NMAFNIDInitParam_AppId))) {
            Log.i(LOGTAG, "Enabling NowID advanced login security");
            System.loadLibrary("logintoken");
        }
        return true;
    }

    /**
     * Called from main initializer to launch this module
     * @param callback Call back after launch
     * @return True if launch successful
     */
    @Override
    protected boolean _frameworkLaunch(final ResultCallback callback) {
        //
        // Re-establish user's session
        // ---------------------------
        //
        restoreSession(new ErrorCallback() {
            @Override
            public void operationComplete(Throwable error) {
                // Reports completion code 0 once the restore finishes, whatever it passed; when
                // SSO is on, that happens after this method has already returned true, because the
                // restore waits for the ordered broadcast to come back.
                callback.operationComplete(0);
            }
        });

        return true;
    }

    /**
     * Utility for testing if biometric authentication is possible
     * @param packageName Key of the stored biometric entry
     * @return True if true
     */
    public boolean hasBiometricRegister(String packageName) {
        // An empty key cannot name a stored entry, so it is rejected before the preferences are
        // opened.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        SharedPreferences sp = Objects.requireNonNull(NMAFFramework.getSharedInstance()
                .getBaseContext()).getSharedPreferences
                ("NMAFnowID", Context.MODE_PRIVATE);
        if (!sp.contains(packageName)) {
            return false;
        }
        // A key that exists but holds an empty string still counts as not registered.
        String encPw = sp.getString(packageName, "");
        return !TextUtils.isEmpty(encPw);
    }

    /**
     * <p>Attempt to login to NowID with the supplied credentials. Note that a
     * successful login will invalidate previous session cookies.
     * @param userName The user's NowID
     * @param password Corresponding password
     * @param errorCallback Call back after login
     */
    @Override
    public void login(final String userName, final String password, final ErrorCallback
            errorCallback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        final HashMap<String, String> httpHeader = new HashMap<>();
        final String defaultUserAgent = NMAFNetworking.getDefaultUserAgent();
        httpHeader.put("User-Agent", defaultUserAgent);
        Log.i(LOGTAG, "login - UA=" + defaultUserAgent);
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        // The same millisecond value goes into the native token computation and into the input
        // model, so the token and the request carry one timestamp.
        long millisec = System.currentTimeMillis();
        String loginToken = null;
        if (!TextUtils.isEmpty(appId)) {
            loginToken = getLoginToken(userName, password, Long.toString(millisec));
        }
        // With a token the request goes to the auth endpoint, otherwise to the plain login
        // endpoint; loginToken stays null whenever no app ID was configured at init.
        String loginUrl = loginToken == null ?
                "https://id.now.com/nowidform/login" :
                "https://id.now.com/nowidform/auth";

        final NowIDModels.LoginInputModel loginInputModel =
                new NowIDModels.LoginInputModel(userName, password, appId, millisec, loginToken);
        nmafNetworking.postRest(null, loginUrl, httpHeader, loginInputModel,
                NowIDModels.LoginOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels
                        .LoginOutputModel>() {
                    @Override
                    public void restOperationCompleted(NowIDModels.LoginOutputModel responseObject) {
                        //
                        // > Check login result
                        // --------------------
                        //
                        if (responseObject == null) {
                            // A null parsed response is reported as error number 1, the same
                            // number used for network failures in operationFailed below.
                            errorCallback.operationComplete(new NMAFException(1,
                                    null));
                            return;
                        }

                        //
                        // > > Fail to login
                        // -----------------
                        //
                        if (responseObject.resultCode != 99) {
                            // resultCode 99 is the only success value; any other code records the
                            // request and response with NMAFNetworking and clears the in-memory
                            // session, but leaves the stored JSON, deviceId, eyeId, eyeDn and the
                            // last update result as they were.
                            NMAFNetworking.setLastFailedObjects(loginInputModel, responseObject);
                            //
                            // Fail - clear system-wide data
                            //
                            nowId = "";
                            secureCookie = "";
                            fsa = null;
                            fsaType = "";
                            npid = null;
                            userAgent = null;
                            isCslBinded = false;
                            isEyeBinded = false;
                            msisdn = null;
                            mupId = null;
                            ts = 0;
                            //
                            // Callback with error
                            //
                            errorCallback.operationComplete(new NMAFException(3,
                                    Integer.toString(responseObject.resultCode)).setResponseObject
                                    (responseObject));
                            return;
                        }
                        //
                        // > > Do next step
                        // ----------------
                        //
                        nowId = userName;
                        // The cookie comes from the response and the device id from the input
                        // model; updateSession does not return a device id, so it must be set here
                        // before the session JSON is written.
                        secureCookie = responseObject.NOWSESSIONID;
                        deviceId = loginInputModel.deviceID;
                        // The login's outcome is reported by updateSession through the same
                        // errorCallback, so the caller hears success only after the full session
                        // state has been fetched and saved.
                        updateSession(errorCallback);
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        // Parse failures map to error 2 and every other failure to 1; most network
                        // methods in this class use the same split.
                        if(error instanceof JsonParseException){
                            errorCallback.operationComplete(new NMAFException(2,
                                    error.getMessage(),error));
                        }else{
                            errorCallback.operationComplete(new NMAFException
                                    (1,error.getMessage(), error));
                        }
                    }
                });
    }

    @Override
    public int getCapabilities() {
        return 2;
    }

    /**
     * Returns what type of identity the user has
     * @return Identity type
     */
    public IdentityType getIdentityType() {
        // Only _loadSnapshot assigns identityType after construction, so outside a snapshot
        // restore this returns None.
        return identityType;
    }

    /**
     * Returns the secure cookie (NOWSESSIONID) associated with this login.
     * @return The login's secure cookie or empty string
     */
    @Override
    public String getSecureCookie() {
        return secureCookie;
    }

    /**
     * @return login id (the NowID)
     */
    @Override
    public String getLoginId() {
        return nowId;
    }

    /**
     * Returns a pid for further API request.
     * @return A pid
     */
    @Override
    public String getUserId() {
        // Returns null when there is no session, since logout, a failed login and a restore that
        // finds nothing all set npid to null; after a snapshot load it can instead be the empty
        // string.
        return npid;
    }

    /**
     * Returns a pid for analytics logging.
     * @return A string presentation of pid
     */
    @Override
    public String getUserIdForAnalytics() {
        return npid;
    }

    /**
     * @return an ID for analytics logging.
     */
    @Override
    public String getProfileIdForAnalytics() {
        // Formats the mupId followed by the profile name in brackets; an empty or null name prints
        // as the word null, so mupId "7" with no name gives "7(null)". Null when no profile is
        // selected.
        WebTVAPIModels.NPXMupProfileModel currentProfile = getCurrentProfile();
        if (currentProfile == null) {
            return null;
        }
        return currentProfile.mupId + "(" + (TextUtils.isEmpty(currentProfile.name) ? "null" :
                currentProfile.name) + ")";
    }

    /**
     * Returns an ID for Emarsys integration.
     * @return FSA
     */
    @Override
    public String getUserIdForEmarsys() {
        return fsa;
    }

    /**
     * Returns NowId
     * @return the login id
     */
    public String getNowId() {
        return nowId;
    }

    /**
     * Returns the FSA number
     * @return FSA
     */
    public String getFsa() {
        return fsa;
    }

    /**
     * Returns fsa_type, i.e. FSAType class
     * @return FSA Type
     */
    public String getFsaType() {
        return fsaType;
    }

    /**
     * Returns a pid for application programming, see getUserId().
     * @return A pid
     */
    public String getNpid() {
        return npid;
    }

    /**
     * Returns the NPID encoded in base 34
     * @return A string presentation of rawNPID
     */
    public String getNpidString() {
        // A null or empty NPID returns the empty string before the parse below can throw.
        if (TextUtils.isEmpty(npid)) {
            return "";
        }

        // Drops the first three characters and parses the rest as a decimal integer, so the NPID
        // must be a three-character prefix followed only by digits, or BigInteger throws
        // NumberFormatException.
        BigInteger npidInteger = new BigInteger(npid.substring(3));
        final String charSet = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ"; // Missing: I, O
        StringBuilder npidChars = new StringBuilder();

        // Convert from Base-10 to user-defined base
        // -----------------------------------------
        //
        while (npidInteger.compareTo(BigInteger.ZERO) > 0) {
            // Each pass takes the lowest base-34 digit and divides it off, so digits come out
            // least significant first; for a decimal part of 100 the first pass gives 100 mod 34 =
            // 32, which is 'Y', and leaves 2, which the next pass writes as '2'.
            npidChars.append(charSet.charAt(npidInteger.mod(BigInteger.valueOf(charSet.length())).intValue()));
            npidInteger = npidInteger.divide(BigInteger.valueOf(charSet.length()));
        }

        // Reversing puts the most significant digit first, turning the example into "2Y"; a
        // decimal part of zero skips the loop and returns the empty string.
        return npidChars.reverse().toString();
    }

    /**
     * Returns the User agent used for HTTP requests
     * @return A userAgent string
     */
    @Override
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Returns the UIP to use for this type of login
     * @return The login type name
     */
    @Override
    public String getPushNotificationLoginType() {
        return "nowid";
    }

    /**
     * Returns the id string to use for UIP
     * @return A string with login id
     */
    @Override
    public String getPushNotificationLoginId() {
        return nowId;
    }

    /**
     * @return EYE DN of user logged in
     */
    public String getEyeDn() {
        return eyeDn;
    }

    /**
     * This and the other plain setters change memory only; the stored session JSON keeps the old
     * values until updateSessionWriteSSO runs again, as it does from setMupId and from a
     * successful updateSession.
     */
    public void setEyeDn(String eyeDn) {
        this.eyeDn = eyeDn;
    }

    /**
     * @return EYE ID of user logged in
     */
    public String getEyeId() {
        return eyeId;
    }

    public void setEyeId(String eyeId) {
        this.eyeId = eyeId;
    }

    /**
     * @return If CSL is binded
     */
    public boolean isCslBinded() {
        return isCslBinded;
    }

    /**
     * @return If EYE is binded
     */
    public boolean isEyeBinded() {
        return isEyeBinded;
    }

    /**
     * @return Msisdn of user logged in
     */
    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setCslBinded(boolean cslBinded) {
        isCslBinded = cslBinded;
    }

    public void setEyeBinded(boolean eyeBinded) {
        isEyeBinded = eyeBinded;
    }

    /**
     * Log the user out of the system (which also just clears / closes the
     * web session)
     */
    @Override
    public void logout() {
        // Clear the push stream
        // ---------------------
        //
        if (npid != null) {
            // Only sent when a session existed; newState 'O' is the same sign-out code
            // updateSession publishes, but with a Clear push type instead of Update.
            HashMap<String, Object> pushArgs = new HashMap<String, Object>();
            pushArgs.put("newState", 'O');
            pushArgs.put("push_type", NMAFPushNotification.PublishType.Clear);
            NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", pushArgs);
        }

        // Clear cookies
        // -------------
        //
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        // Clear the system wide variables
        // -------------------------------
        //
        secureCookie = "";
        nowId = "";
        // Unlike a failed login, logout also drops the last update result and resets eyeId and
        // eyeDn; deviceId and firstEventSent are kept.
        updateSessionOutputModel = null;
        npid = null;
        fsa = null;
        fsaType = "";
        userAgent = null;
        mupId = null;
        isCslBinded = false;

        isEyeBinded = false;
        msisdn = null;
        eyeId = "";
        eyeDn = "";
        ts = 0;
        //
        // Clear stored session and notify other apps
        // ------------------------------------------
        //
        Context baseContext = Objects.requireNonNull(NMAFFramework.getSharedInstance()
                .getBaseContext());
        // Removes the stored session JSON (the "nowid" key equals PREF_NOWID) with a synchronous
        // commit, so a restoreSession that follows finds no local copy.
        baseContext.getSharedPreferences("NMAFnowID", Context.MODE_PRIVATE).edit().remove
                ("nowid").commit();
        // Other apps' FindSessionBroadcastReceiver drop their stored copy and clear their fields
        // on this action; initiatePackage lets this app's own receiver recognise and skip it.
        Intent clearSessionIntent = new Intent(NMAFnowID.class.getName() + ".ClearSession");
        clearSessionIntent.putExtra("initiatePackage", baseContext.getPackageName());
        baseContext.sendOrderedBroadcast(clearSessionIntent, null);

    }

    /**
     * <p/>
     * Re-establishes the user's state. Host apps call this soon after
     * launch and before performing any session specific operations.
     * <p/>
     * The session is searched among other apps on the device via an ordered
     * broadcast (unless SSO is disabled) and compared with the locally
     * stored one; the newer one wins.
     * @param callback Callback handler
     */
    @Override
    public void restoreSession(final ErrorCallback callback) {
        final Context baseContext = Objects.requireNonNull(NMAFFramework.getSharedInstance()
                .getBaseContext());
        // The action name is built from the class name, matching the string
        // FindSessionBroadcastReceiver compares against in every app that has it.
        Intent intent = new Intent(NMAFnowID.class.getName() + ".FindSession");
        BroadcastReceiver resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The previous NPID and FSA are captured before the winning session overwrites the
                // fields, so the persist step below can tell whether the identity changed.
                String oldNpid = npid;
                String oldFsa = fsa;
                //
                // decide best session
                // -------------------
                //
                JSONObject importJson = null, localJson = null;
                // In the ordered broadcast each other app replaces the result data only with a
                // newer session, so this is the newest copy another app offered, or null when none
                // did.
                String importedString = getResultData();
                String localString = context.getSharedPreferences("NMAFnowID", Context
                        .MODE_PRIVATE).getString(PREF_NOWID, null);
                if (importedString != null && importedString.length() > 0) {
                    try {
                        importJson = new JSONObject(importedString);
                    } catch (JSONException e) {
                        Log.e(LOGTAG, "importJson parse failed", e);
                    }
                }
                if (localString != null && localString.length() > 0) {
                    try {
                        localJson = new JSONObject(localString);
                    } catch (JSONException e) {
                        Log.e(LOGTAG, "localJson parse failed", e);
                    }
                }
                long localTimeVersion = 0;
                long importTimeVersion = 0;
                if (localJson != null) {
                    // A parsed JSON without ts reads as -1, while an absent or unparsable JSON
                    // stays 0, so a present but unversioned session ranks below a missing one.
                    localTimeVersion = localJson.optLong(PREF_TS, -1);
                }
                if (importJson != null) {
                    importTimeVersion = importJson.optLong(PREF_TS, -1);
                }
                JSONObject winner = null;
                // The larger ts wins and a tie of real versions keeps the local copy. Examples:
                // local 500 against imported 900 picks the import; both -1 picks nothing; when
                // neither side was found both stay 0 and the tie picks localJson, which is null,
                // so the cleanup below runs.
                if (importTimeVersion > localTimeVersion) {
                    winner = importJson;
                } else if (importTimeVersion < localTimeVersion) {
                    winner = localJson;
                } else if (importTimeVersion != -1) {
                    winner = localJson; // both sessions has same version
                } // both lack a version, do nothing
                //
                // local SSO absent?
                // -----------------
                //
                if (winner == null) {
                    // This cleanup also resets deviceId, which a failed login keeps.
                    Log.i(LOGTAG, "No Local and Imported SSO");
                    //
                    // cleanup
                    // -------
                    //
                    nowId = "";
                    secureCookie = "";
                    deviceId = null;
                    fsa = null;
                    fsaType = "";
                    npid = null;
                    userAgent = null;
                    isCslBinded = false;
                    isEyeBinded = false;
                    msisdn = null;
                    eyeId = "";
                    eyeDn = "";
                    mupId = null;
                    ts = 0;
                } else {
                    //
                    // decode and save data
                    // --------------------
                    //
                    try {
                        // getString throws when nowid, securecookie or deviceid is missing, which
                        // skips the remaining fields and leaves the ones already assigned
                        // replaced; every other field is optional and takes the default shown.
                        nowId = winner.getString(PREF_NOWID);
                        secureCookie = winner.getString(PREF_SECURECOOKIE);
                        deviceId = winner.getString(PREF_DEVICEID);
                        // Fields that were null when saved are absent from the JSON, because
                        // org.json's put removes a key for a null value, so the null default here
                        // brings them back as null.
                        fsa = winner.optString(PREF_FSA, null);
                        fsaType = winner.optString(PREF_FSA_TYPE);
                        npid = winner.optString(PREF_NPID, null);
                        userAgent = winner.optString(PREF_USERAGENT);
                        mupId = winner.optString(PREF_MUPID);
                        isCslBinded = winner.optBoolean(PREF_IS_CSL_BINDED, false);
                        isEyeBinded = winner.optBoolean(PREF_IS_EYE_BINDED, false);
                        msisdn = winner.optString(PREF_MSISDN, null);
                        eyeDn = winner.optString(PREF_EYE_DN, "");
                        eyeId = winner.optString(PREF_EYE_ID, "");
                        // Without a ts key this reads 0, so a later successful updateSession
                        // stamps a fresh timestamp.
                        ts = winner.optLong(PREF_TS);
                        Log.i(LOGTAG, "Session found for " + nowId + ", version=" + ts);
                    } catch (JSONException e) {
                        Log.e(LOGTAG, "Session import failed", e);
                    }
                }
                //
                // Persist the winning session when the NPID changed
                // -------------------------------------------------
                //
                if ((oldNpid != null && !oldNpid.equals(npid)) || (npid != null && !npid.equals
                        (oldNpid))) {
                    // The stored JSON is rewritten only when the NPID changed and the two versions
                    // differ, so a winning imported session becomes this app's local copy.
                    if (localTimeVersion != importTimeVersion) {
                        context.getSharedPreferences("NMAFnowID", Context.MODE_PRIVATE).edit()
                                .putString(PREF_NOWID, Objects.requireNonNull(winner).toString())
                                .commit();
                    }
                }
                //
                // Same NPID to same FSA?
                // ----------------------
                //
                else if (fsa == null || fsa.equals(oldFsa)) {
                    if (oldFsa != null && !oldFsa.equals(fsa)) {
                        //
                        // Do nothing (ex: activation)
                        // --------------------------------
                        //
                    } else if (oldFsa != null) {
                        //
                        // Do nothing (ex: deactivation)
                        // -----------------------------
                        //
                    }
                }
                //
                // Session initialize callback
                // ---------------------------
                //
                callback.operationComplete(null);
            }
        };
        // The SSO flag comes from the framework parameters; any value other than "Y", compared
        // ignoring case, including a missing one, keeps SSO on.
        String disableSSO = NMAFFramework.getSharedInstance().getParameter
                (NMAFNIDInitParam_DisableSSO, null);
        if (!"Y".equalsIgnoreCase(disableSSO)) {
            Log.i(LOGTAG, "Searching for NowID session via SSO");
            intent.putExtra("initiatePackage", baseContext.getPackageName());
            // resultReceiver is the final receiver of the ordered broadcast, so it runs after
            // every other app's receiver has had the chance to set the result data.
            baseContext.sendOrderedBroadcast(intent, null, resultReceiver, null, 0, null, null);
        }
        //
        // SSO disabled?
        // -------------
        //
        else {
            Log.i(LOGTAG, "Searching for local NowID session");
            // Calls the receiver directly with a null intent; outside a broadcast getResultData
            // returns null, so only the stored local JSON is weighed.
            resultReceiver.onReceive(baseContext, null);
        }
    }

    /**
     * Simple function for writing SSO to shared storage
     */
    private void updateSessionWriteSSO() {
        //
        // For SSO
        // -------
        //
        Context baseContext = NMAFFramework.getSharedInstance().getBaseContext();
        // Writes the in-memory session as one JSON string under PREF_NOWID; restoreSession reads
        // it back and FindSessionBroadcastReceiver offers it to other apps, so every key here must
        // match what those readers parse.
        JSONObject exportJson = new JSONObject();
        try {
            exportJson.put(PREF_NOWID, nowId);
            exportJson.put(PREF_DEVICEID, deviceId);
            exportJson.put(PREF_SECURECOOKIE, secureCookie);
            // Null values such as a missing fsa, npid or msisdn are left out of the JSON, because
            // put removes the key for null; the readers' defaults restore them.
            exportJson.put(PREF_FSA, fsa);
            exportJson.put(PREF_FSA_TYPE, fsaType);
            exportJson.put(PREF_NPID, npid);
            exportJson.put(PREF_TS, ts);
            exportJson.put(PREF_IS_CSL_BINDED, isCslBinded);
            exportJson.put(PREF_IS_EYE_BINDED, isEyeBinded);
            exportJson.put(PREF_EYE_ID, eyeId);
            exportJson.put(PREF_EYE_DN, eyeDn);
            exportJson.put(PREF_MSISDN, msisdn);
            exportJson.put(PREF_USERAGENT, userAgent);
            exportJson.put(PREF_MUPID, mupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so in updateSession the JSON is on disk before the
        // cross-app broadcast goes out.
        baseContext.getSharedPreferences("NMAFnowID", Context.MODE_PRIVATE).edit().putString
                (PREF_NOWID, exportJson.toString()).commit();
    }

    /**
     * Refreshes the session state from the server, publishes the identity
     * change and shares the session with other apps.
     * <p>
     * A new session gets a timestamp if it has none yet.
     * @param errorCallback Called on error
     */
    @Override
    public void updateSession(final ErrorCallback errorCallback) {
        updateSession(false, errorCallback);
    }

    /**
     * Callers such as login, linkLoginNowID and getTvLoginSession set secureCookie and deviceId
     * first; the success path writes them into the shared JSON alongside the server's fields.
     * errorCallback may be null, so every report below is guarded.
     */
    public void updateSession(final boolean secInfo, final ErrorCallback errorCallback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        final WebTVAPIModels.UpdateSessionInputModel updateSessionInputModel =
                new WebTVAPIModels.UpdateSessionInputModel(secInfo);

        // Fills the URL pattern with the "updatesession" entry of apiVersions; translatePattern
        // resolves the other placeholders.
        String url = nmafNetworking.translatePattern(
                "[webtvapi]/[appId]/[version]/updateSession", apiVersions.get
                        (APIVERSION_UPDATESESSION));
        //
        // Do The WebService Call
        // ----------------------
        //
        nmafNetworking.postRest(null, url, updateSessionInputModel,
                WebTVAPIModels.UpdateSessionOutputModel.class, new NMAFNetworking
                        .NetworkCallback<WebTVAPIModels.UpdateSessionOutputModel>() {
                    @Override
                    public void operationFailed(Throwable error) {
                        if (errorCallback != null) {
                            if (error instanceof JsonParseException) {
                                errorCallback.operationComplete(new NMAFException(2,
                                        error.getMessage(), error));
                            } else {
                                errorCallback.operationComplete(new NMAFException(1,
                                        error.getMessage(), error));
                            }
                        }
                    }

                    @Override
                    public void restOperationCompleted(final WebTVAPIModels.UpdateSessionOutputModel
                                                               updateSessionOut) {
                        //
                        // Error?
                        // ------
                        //
                        if (updateSessionOut == null) {
                            if (errorCallback != null) {
                                errorCallback.operationComplete(new NMAFException
                                        (1, null));
                            }
                            return;
                        }
                        //
                        // Use OK (update System wide data)
                        // --------------------------------
                        //
                        if (updateSessionOut.responseCode.equals("SUCCESS")) {
                            updateSessionOutputModel = updateSessionOut;
                            // State codes: 'I' identified, 'O' unidentified,
                            // 'F' FSA updated, ' ' status updated
                            char stateChange;
                            // The state code compares the old fields with the response before they
                            // are overwritten. Examples: no npid before and one returned gives
                            // 'I'; an npid before and none returned gives 'O'; npid presence
                            // unchanged but fsa appearing or disappearing gives 'F' and forgets
                            // the selected mupId.
                            if (npid == null && updateSessionOut.npid != null) {
                                stateChange = 'I';
                            }
                            //
                            // Login -> Logout
                            // ---------------
                            //
                            else if (npid != null && updateSessionOut.npid == null) {
                                stateChange = 'O';
                            }
                            //
                            // fsa changed
                            // -----------
                            //
                            else if ((fsa == null && updateSessionOut.fsa != null) ||
                                    (fsa != null && updateSessionOut.fsa == null)) {
                                stateChange = 'F';
                                mupId = null;
                            }
                            //
                            // E.g. EYE binding updated
                            // ------------------------
                            //
                            else if (firstEventSent) {
                                // Once any event has gone out, an update that changes neither npid
                                // presence nor fsa presence is published as ' ', with no push type
                                // and no broadcast to other apps.
                                stateChange = ' ';
                            }
                            //
                            // First event
                            // -----------
                            //
                            else if(updateSessionOut.npid != null) {
                                // Only the first successful call after launch gets here; it
                                // announces 'I' or 'O' by whether an npid came back, even if
                                // nothing changed since the restore.
                                stateChange = 'I';
                            }
                            else {
                                stateChange = 'O';
                            }
                            // Server values replace the local ones wholesale, nulls included, so a
                            // field the response lacks clears the matching state.
                            fsa = updateSessionOut.fsa;
                            fsaType = updateSessionOut.fsaType;
                            secureCookie = updateSessionOut.NOWSESSIONID;
                            nowId = updateSessionOut.loginid;
                            npid = updateSessionOut.npid;

                            eyeDn = updateSessionOut.eyeDn;
                            eyeId = updateSessionOut.eyeId;
                            isCslBinded = updateSessionOut.isCslBinded;
                            isEyeBinded = updateSessionOut.isEyeBinded;
                            msisdn = updateSessionOut.msisdn;
                            // Set once and never cleared in this class, so only the first
                            // successful update can reach the first-event branches above.
                            firstEventSent = true;
                            //
                            // Complete the new session
                            // ------------------------
                            //
                            userAgent = NMAFNetworking.getDefaultUserAgent();
                            //
                            // Make sure ts is a valid timestamp
                            //
                            if (ts == 0) {
                                // ts is the session version other apps compare; it is stamped on
                                // the first successful update of a session and kept on later ones,
                                // while logout or a failed login set it back to 0 so the next
                                // session gets a fresh stamp.
                                ts = System.currentTimeMillis();
                            }
                            //
                            // Broadcast State
                            // ---------------
                            //
                            HashMap<String, Object> pushArgs = new HashMap<String, Object>();
                            pushArgs.put("newState", stateChange);
                            // Only real transitions ask for a push update; ' ' events publish the
                            // new state alone.
                            if (stateChange != ' ') {
                                pushArgs.put("push_type", NMAFPushNotification.PublishType.Update);
                            }
                            NMAFFramework.getSharedInstance().publishEvent(
                                    "NMAFUIP_EVENT_IDENTITY_UPDATED", pushArgs);
                            //
                            // Signal not identified
                            // ---------------------
                            //
                            Context baseContext = Objects.requireNonNull(NMAFFramework
                                    .getSharedInstance().getBaseContext());
                            // A successful response without a cookie signs the app out, which also
                            // removes the stored JSON and tells other apps; otherwise the session
                            // is saved for SSO.
                            if (secureCookie == null || secureCookie.length() == 0) {
                                logout();
                            } else {
                                updateSessionWriteSSO();
                            }
                            // Reassigned because logout() above sets updateSessionOutputModel to
                            // null; this keeps the latest server response readable even after a
                            // sign-out.
                            updateSessionOutputModel = updateSessionOut;
                            //
                            // Callback
                            // --------
                            //
                            if (errorCallback != null) {
                                // The caller's callback runs before the cross-app broadcast is
                                // queued, so it never waits on other apps.
                                errorCallback.operationComplete(null);
                            }
                            //
                            // map before/after state to the session
                            // broadcast for other apps
                            //
                            Intent remoteIntent = null;
                            String receiverPermission = null;
                            // 'F' and 'I' push the full session to other apps, 'O' asks them to
                            // clear theirs, and ' ' sends nothing.
                            switch (stateChange) {
                                case 'F':
                                    //
                                    // fall-thru
                                    //
                                case 'I':
                                    remoteIntent = new Intent(NMAFnowID.class.getName() + "" +
                                            ".NewSession");
                                    remoteIntent.putExtra(PREF_NOWID, nowId);
                                    remoteIntent.putExtra(PREF_DEVICEID, deviceId);
                                    remoteIntent.putExtra(PREF_SECURECOOKIE, secureCookie);
                                    remoteIntent.putExtra(PREF_FSA, fsa);
                                    remoteIntent.putExtra(PREF_FSA_TYPE, fsaType);
                                    remoteIntent.putExtra(PREF_NPID, npid);

                                    remoteIntent.putExtra(PREF_IS_CSL_BINDED, isCslBinded);
                                    remoteIntent.putExtra(PREF_IS_EYE_BINDED, isEyeBinded);
                                    remoteIntent.putExtra(PREF_EYE_ID, eyeId);
                                    remoteIntent.putExtra(PREF_EYE_DN, eyeDn);
                                    remoteIntent.putExtra(PREF_MSISDN, msisdn);
                                    remoteIntent.putExtra(PREF_TS, ts);
                                    remoteIntent.putExtra(PREF_USERAGENT, userAgent);
                                    remoteIntent.putExtra(PREF_MUPID, mupId);
                                    // NewSession carries the cookie, so it is restricted to
                                    // receivers holding SESSION_PERMISSION; ClearSession carries
                                    // no session data and is sent with no permission.
                                    receiverPermission = SESSION_PERMISSION;
                                    break;
                                case 'O':
                                    remoteIntent = new Intent(NMAFnowID.class.getName() +
                                            ".ClearSession");
                                    break;
                            }
                            if (remoteIntent != null) {
                                remoteIntent.putExtra("initiatePackage", baseContext
                                        .getPackageName());
                                baseContext.sendOrderedBroadcast(remoteIntent, receiverPermission);
                            }
                            return;
                        }
                        //
                        // Fail with error code
                        // --------------------
                        //
                        NMAFNetworking.setLastFailedObjects(updateSessionInputModel,
                                updateSessionOut);
                        if (errorCallback != null) {
                            // A non-SUCCESS response code comes back as a plain Error whose
                            // message is the code rather than as an NMAFException, and the session
                            // fields stay as they were.
                            errorCallback.operationComplete(new Error(updateSessionOut
                                    .responseCode));
                        }
                    }
                });
    }

    /**
     * @return last update session result
     */
    public WebTVAPIModels.UpdateSessionOutputModel getUpdateSessionOutputModel() {
        return updateSessionOutputModel;
    }

    /**
     * @param redirect URL to redirect to on successful redirect
     * @param cancel URL to call to close the window
     * @return forgot password URL you can immediately invoke
     */
    @Override
    public String getForgotPasswordUrl(String redirect, String cancel) {
        // Only the exact language "en" selects English; any other value selects "zh". The device
        // UUID is added to the query as well.
        final boolean enUs = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en");
        return NMAFNetworking.serverUrl(String.format(
                "https://id.now.com/nowidform/forgetpw.form?lang=%s&redirect=%s&cancel=%s" +
                        "&deviceid=%s&flow=app",
                enUs ? "en" : "zh",
                redirect,
                cancel, NMAFUUID.getDeviceUUID()));
    }

    /**
     * @param returnUrl URL to return once the session cookie is set
     * @return returnUrl, or null if there is no session
     */
    private String returnWithSessionCookieRestoration(String returnUrl) {
        //
        // Clear session cookies
        //
        android.webkit.CookieManager.getInstance().removeSessionCookie();
        // Session cookies are cleared first even when there is no session; an empty secureCookie
        // then makes the caller get null instead of a URL.
        if (secureCookie.length() == 0) {
            return null;
        }
        //
        // Set the NowID session cookie
        //
        android.webkit.CookieManager
                .getInstance()
                .setCookie("https://" + ".now.com",
                        "NOWSESSIONID" + "=" + secureCookie + "; path=/");

        // The URL comes back unchanged; only the webkit cookie store differs after this call.
        return returnUrl;
    }

    /**
     * @param redirect URL to redirect to on successful redirect
     * @param cancel URL to call to close the window
     * @return change password URL you can immediately invoke
     */
    @Override
    public String getChangePasswordUrl(String redirect, String cancel) {
        final boolean enUs = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en");
        // Goes through the cookie helper, so it returns null whenever no session cookie is held.
        return returnWithSessionCookieRestoration(
                String.format(
                        "https://id.now.com/nowidform/changepw.form?" +
                                "lang=%s&deviceid=%s&redirect=%s&cancel=%s&template=%s&appId=%s" +
                                "&appVersion=%s",
                        enUs ? "en" : "zh",
                        NMAFUUID.getDeviceUUID(),
                        redirect,
                        cancel,
                        NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode,
                        NMAFFramework.getSharedInstance().getAppId(),
                        NMAFAppVersionDataUtils.getSharedInstance()
                                .getVersion(NMAFFramework.getSharedInstance().getBaseContext())
                )
        );
    }

    /**
     * @return registration url (fsa not required) you can immediately invoke
     */
    @Override
    public String getRegistrationUrl() {
        final boolean enUs = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en");
        return String.format(
                "https://tvbinding.now.com/verifynowidpa/%s/index.jsp?#open",
                enUs ? "en" : "zh"
        );
    }

    /**
     * @return OTT registration url you can immediately invoke
     */
    public String getOttRegistrationUrl() {
        final boolean enUs = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en");
        return String.format(
                "https://id.now.com/nowidform/signup.form?lang=%s#open",
                enUs ? "en" : "zh"
        );
    }

    /**
     * @param redirect URL to redirect to on successful redirect
     * @param cancel URL to call to close the window
     * @return webview login url
     */
    public String getLoginUrl(String redirect, String cancel) {
        // Turns on cookie acceptance in the webkit CookieManager, the same store linkLoginNowID
        // later reads the session cookie from.
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        final String appId = NMAFFramework.getSharedInstance().getAppId();
        final boolean enUs = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en");
        String nowIDPageLogin = String.format(
                "https://id.now.com/nowidform/login.form?deviceid=%s&appVersion=%s&lang=%s" +
                        "&flow=app&redirect=%s&cancel=%s&mode=%s&template=%s",
                NMAFUUID.getDeviceUUID(),
                NMAFAppVersionDataUtils.getSharedInstance()
                        .getVersion(NMAFFramework.getSharedInstance().getBaseContext()),
                enUs ? "en" : "zh",
                redirect,
                cancel,
                NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode,
                appId);
        // The extra flag is added only for app ID "03" and only when the package NMAFEyeUtils
        // checks for is installed.
        if (NMAFFramework.getSharedInstance().getAppId().equals("03") && isEyeManagerAvailable()) {
            nowIDPageLogin += "&eyebinding=yes";
        }
        return nowIDPageLogin;
    }

    /**
     * Picks up the NowID session cookie left by the webview login
     * @return true if a session cookie was found and the session is being updated
     */
    public boolean linkLoginNowID(ErrorCallback errorCallback) {

        //
        // Read remote cookies
        //
        String remoteCookies = android.webkit.CookieManager.getInstance().getCookie("https://nowid"
                + ".now.com");
        // A cookie header looks like "a=1; NOWSESSIONID=xyz"; it is split on ';' and each pair on
        // its first '=' only, so a value that itself contains '=' stays whole.
        if (remoteCookies != null) {
            String[] remoteString = remoteCookies.split(";");
            for (String rs : remoteString) {
                String[] rd = rs.split("=", 2);
                String cookieName = rd[0].trim();
                // The first NOWSESSIONID found becomes the session cookie, the device id is set to
                // this device's UUID, and the outcome is reported by updateSession through
                // errorCallback.
                if (cookieName.equals("NOWSESSIONID")) {
                    secureCookie = rd[1].trim();
                    deviceId = NMAFUUID.getDeviceUUID();
                    updateSession(errorCallback);
                    return true;
                }
            }
        }
        // With no session cookie the local session is cleared and false returned; errorCallback is
        // not called on this path.
        logout();
        return false;
    }

    /**
     * Returns webview URL for the user to manage STBs
     * @param redirect URL to redirect to on successful redirect
     * @param cancel URL to call to close the window
     * @return webview url
     */
    public String getSTBBindingUrl(String redirect, String cancel) {
        final boolean enUs = NMAFLanguageUtils.getSharedInstance().getLanguage().equals("en");
        return returnWithSessionCookieRestoration(NMAFNetworking.serverUrl(
                String.format("https://tvbinding.now.com/mobilebinding/%s/index.jsp?deviceid=%s",
                        enUs ? "en" : "zh",
                        NMAFUUID.getDeviceUUID())));
    }

    /**
     * unbind and unregister STB.
     * @param errorCallback callback with 1 if network failed, 3 if application
     *                      failed
     */
    public void unbindSTB(final ErrorCallback errorCallback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        final NowIDModels.UnbindNowIDInputModel unbindNowIDInputModel = new NowIDModels.UnbindNowIDInputModel();

        // Uses the "any" entry of apiVersions for the URL version.
        String url = nmafNetworking.translatePattern("[webtvapi]/[appId]/[version]/unbind",
                apiVersions.get("any"));
        nmafNetworking.postRest(null, url, unbindNowIDInputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking
                        .NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel
                                                               responseObject) {
                        if (responseObject == null) {
                            errorCallback.operationComplete(new NMAFException(1,
                                    null));
                            return;
                        }

                        if ("SUCCESS".equals(responseObject.responseCode)) {
                            errorCallback.operationComplete(null);
                        } else {
                            NMAFNetworking.setLastFailedObjects(unbindNowIDInputModel,
                                    responseObject);
                            int errorNumber =
                                    NMAFBasicCheckout.getErrorNumber(responseObject.responseCode);
                            // getErrorNumber's 29999 is reported as 3; any other mapped number
                            // goes to the caller with the response code as the message.
                            // verifyPassword, check4KSubscription and unbindProfile follow the
                            // same rule.
                            if (errorNumber == 29999) {
                                errorNumber = 3;
                            }
                            errorCallback.operationComplete(new NMAFException(errorNumber,
                                    responseObject.responseCode));
                        }

                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if(error instanceof JsonParseException){
                            errorCallback.operationComplete(new NMAFException(2,null,error));
                        }else{
                            errorCallback.operationComplete(new NMAFException
                                    (1,null, error));
                        }
                    }
                });
    }

    public void getLiveChatUrl(final String tag, final GetLiveChatUrlCallback callback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        NowIDModels.GetLiveChatUrlInputModel getLiveChatUrlInputModel = new NowIDModels.GetLiveChatUrlInputModel(tag);

        // The version is fixed to "1" here rather than read from apiVersions.
        String url = nmafNetworking.translatePattern("[webtvapi]/[appId]/[version" +
                "]/getLiveChatUrl", "1");
        nmafNetworking.postRest(null, url, getLiveChatUrlInputModel,
                NowIDModels.GetLiveChatUrlOutputModel.class, new NMAFNetworking
                        .NetworkCallback<NowIDModels.GetLiveChatUrlOutputModel>() {
                    @Override
                    public void restOperationCompleted(NowIDModels.GetLiveChatUrlOutputModel
                                                               responseObject) {
                        // On failure the exception carries an empty message rather than the
                        // response code, though the request and response are still recorded.
                        if ("SUCCESS".equals(responseObject.responseCode)) {
                            callback.onGetLiveChatUrlSuccess(responseObject.livechatUrl);
                        } else {
                            NMAFNetworking.setLastFailedObjects(getLiveChatUrlInputModel,
                                    responseObject);
                            int errorNumber =
                                    NMAFBasicCheckout.getErrorNumber(responseObject.responseCode);
                            if (errorNumber == 29999) {
                                errorNumber = 3;
                            }
                            callback.onGetLiveChatUrlFailed(new NMAFException(errorNumber, ""));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if(error instanceof JsonParseException){
                            callback.onGetLiveChatUrlFailed(new NMAFException(2,
                                    error.getMessage(),error));
                        }else{
                            callback.onGetLiveChatUrlFailed(new NMAFException
                                    (1,error.getMessage(), error));
                        }
                    }
                });
    }

    /**
     * top up URL for NowDollar
     * @param callback return url
     */
    public void getNowDollarTopUpUrl(final GetNowDollarTopUpUrlCallback callback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        // The target's '?' is written as %3F and the URL is appended below without further
        // encoding, so its query does not merge with the autologin query.
        final String nowDollarTopUpUrl = "https://nowplayer.now.com/topupMobile%3Flang="
                + NMAFLanguageUtils.getSharedInstance().getLanguage();
        final String getAutoLoginTokenApiUrl =
                "https://id.now.com/nowidform/getautologintoken";
        final NowIDModels.GetAutoLoginTokenInputModel getAutoLoginTokenInputModel = new NowIDModels.GetAutoLoginTokenInputModel();
        nmafNetworking.postRest(null, getAutoLoginTokenApiUrl, getAutoLoginTokenInputModel,
                NowIDModels.GetAutoLoginTokenOutputModel.class,
                new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
                    @Override
                    public void restOperationCompleted(NowIDModels.GetAutoLoginTokenOutputModel responseObject) {
                        // resultCode 99 is the success value, as in login, and data is the token
                        // placed in the autologin URL; any other code reports 3 with the server's
                        // message.
                        if (responseObject.resultCode == 99) {
                            callback.onGetNowDollarTopUpUrlSuccess("https://id.now.com/nowidform/autologin?token="
                                    + responseObject.data + "&url=" + nowDollarTopUpUrl);
                        } else {
                            NMAFNetworking.setLastFailedObjects(getAutoLoginTokenInputModel,
                                    responseObject);
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException
                                    (3, responseObject.resultMessage));
                        }

                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if(error instanceof JsonParseException){
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(2,
                                    error.getMessage(),error));
                        }else{
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException
                                    (1,error.getMessage(), error));
                        }
                    }
                });
    }

    /**
     * Subscription Offers URL.
     * @param callback return url
     */
    public void getSubscriptionOffersUrl(final String location, final GetNowDollarTopUpUrlCallback callback) {
        // Defaults needSSO to true, so the URL goes through getAutoLoginUrl.
        getSubscriptionOffersUrl(location, true, callback);
    }

    /**
     * Subscription Offers URL.
     * @param callback return url
     */
    public void getSubscriptionOffersUrl(final String location, boolean needSSO, final GetNowDollarTopUpUrlCallback callback) {
        // location is appended straight after subscribe.php; {www} is later replaced by "www" on
        // production builds and by "stag" otherwise.
        String url = "https://{www}.nowtv.now.com/api/subscribe.php" + location;
        if (needSSO) {
            getAutoLoginUrl(url, callback);
            return;
        }
        callback.onGetNowDollarTopUpUrlSuccess(url.replace("{www}", NMAFFramework.isProductionBuild() ? "www" : "stag"));
    }

    /**
     * @param premiumPlanId suffix appended to the choose-plan URL
     * @param callback return url immediately
     */
    public void getSspSubscriptionOffersUrl(final String premiumPlanId, final GetNowDollarTopUpUrlCallback callback) {
        // premiumPlanId is appended as given; the npid parameter is joined with '&' when the URL
        // already has a '?', else with '?'. For example "/p1?x=1" ends in "/p1?x=1&npid=…" and
        // "/p1" ends in "/p1?npid=…". The callback runs at once with no request.
        StringBuilder url = new StringBuilder("https://ssp.nowtv.now.com/choose-plan");
        url.append(premiumPlanId);
        if (!TextUtils.isEmpty(npid)) {
            url.append(url.indexOf("?") != -1 ? "&" : "?");
            url.append("npid=").append(npid);
        }
        callback.onGetNowDollarTopUpUrlSuccess(url.toString());
    }

    /**
     * Wraps the url in an auto login URL when a NowID session is present
     */
    public void getAutoLoginUrl(final String url, final GetNowDollarTopUpUrlCallback callback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        // {www} is resolved before any branch, so the plain result and the wrapped one both use
        // the chosen host.
        final String _url = url.replace("{www}", NMAFFramework.isProductionBuild() ? "www" : "stag");
        NMAFBaseModule module = NMAFFramework.getModuleInstance(1);
        // Without an npid, or when NMAFFramework.getModuleInstance(1) is an instance of the class
        // named here, the resolved URL is returned at once with no token request.
        if (TextUtils.isEmpty(npid) ||
                (module != null && module.getClass().getName().equals("com.obmemex.nowtv.nmaf.npx.NOWOTT"))) {
            callback.onGetNowDollarTopUpUrlSuccess(_url);
            return;
        }
        final String getAutoLoginTokenApiUrl = "https://id.now.com/nowidform/getautologintoken";
        final NowIDModels.GetAutoLoginTokenInputModel getAutoLoginTokenInputModel = new NowIDModels.GetAutoLoginTokenInputModel();
        nmafNetworking.postRest(null, getAutoLoginTokenApiUrl, getAutoLoginTokenInputModel,
                NowIDModels.GetAutoLoginTokenOutputModel.class,
                new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
                    @Override
                    public void restOperationCompleted(NowIDModels.GetAutoLoginTokenOutputModel responseObject) {
                        if (responseObject.resultCode == 99) {
                            try {
                                // The target is URL-encoded as UTF-8 so its own query survives
                                // inside the url parameter; Java platforms always support UTF-8,
                                // so the catch below does not run.
                                callback.onGetNowDollarTopUpUrlSuccess("https://id.now.com/nowidform/autologin?token="
                                        + responseObject.data + "&url=" + URLEncoder.encode(_url, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                            }
                        } else {
                            NMAFNetworking.setLastFailedObjects(getAutoLoginTokenInputModel, responseObject);
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(3, responseObject.resultMessage));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if (error instanceof JsonParseException) {
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(2, error.getMessage(), error));
                        } else {
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException(1, error.getMessage(), error));
                        }
                    }
                });
    }

    /**
     * Checks whether DCB payment is allowed
     * (0 if allowed, 20004 if not allowed, 3 on application error)
     * @param callback Callback handler
     */
    public void isAllowDCB(ResultCallback callback) {
        isAllowDCB(null, callback);
    }
    public void isAllowDCB(Object tag, final ResultCallback callback) {
        WebTVAPIModels.InputModelWithUrlInterface inputModel = new IsAllowDCBInputModel();
        NMAFNetworking.getSharedInstance()
                .postRest(tag, inputModel.getUntranslatedUrl(), inputModel, IsAllowDCBOutputModel.class,
                        new NMAFNetworking.NetworkCallback<IsAllowDCBOutputModel>() {
                            @Override
                            public void restOperationCompleted(IsAllowDCBOutputModel r) {
                                // Both responseCode SUCCESS and success true are needed; otherwise
                                // the result is 3 even when isDcbAllowed is true.
                                if ("SUCCESS".equals(r.responseCode) && r.success) {
                                    if (r.isDcbAllowed) {
                                        callback.operationComplete(0);
                                    } else {
                                        callback.operationComplete(20004);
                                    }
                                } else {
                                    callback.operationComplete(3);
                                }
                            }

                            @Override
                            public void operationFailed(Throwable error) {
                                // A failure that is an NMAFException passes on its own number; any
                                // other throwable becomes 29999.
                                if (error instanceof NMAFException) {
                                    callback.operationComplete(((NMAFException) error).getErrorNumber());
                                } else {
                                    callback.operationComplete(29999);
                                }
                            }
                        });
    }

    /**
     * Shared by the email and SMS senders: SUCCESS completes with null, any other code with
     * NMAFException 3 carrying the code, and transport failures pass the raw Throwable through
     * unchanged.
     */
    private void sendSubscriptionCommon(Object tag,
                                        SendSubscriptionBaseInputModel inputModel,
                                        final ErrorCallback callback) {
        NMAFNetworking.getSharedInstance()
                .postRest(tag, inputModel.getUntranslatedUrl(), inputModel, SendSubscriptionBaseOutputModel
                                .class,
                        new NMAFNetworking.NetworkCallback<SendSubscriptionBaseOutputModel>() {
                            @Override
                            public void restOperationCompleted(
                                    SendSubscriptionBaseOutputModel outputModel) {
                                if ("SUCCESS".equals(outputModel.responseCode)) {
                                    callback.operationComplete(null);
                                } else {
                                    callback.operationComplete(new NMAFException(3, outputModel.responseCode));
                                }
                            }

                            @Override
                            public void operationFailed(Throwable error) {
                                callback.operationComplete(error);
                            }
                        });
    }

    /**
     * @param title Title
     * @param url Full Subscription Offers URL
     * @param callback return error directly
     */
    public void sendSubscriptionEmail(Object tag,
                                      String title,
                                      String url,
                                      final ErrorCallback callback) {
        String email = getEmail();
        // No email on file completes with null, the same as a sent message, so
        // sendSubscriptionMessages counts it as a success.
        if (email == null) {
            callback.operationComplete(null);
            return;
        }
        SendSubscriptionEmailInputModel inputModel = new SendSubscriptionEmailInputModel(email, title, url);
        sendSubscriptionCommon(tag, inputModel, callback);
    }

    /**
     * @param title Title
     * @param url Full Subscription Offers URL
     * @param callback return error directly
     */
    public void sendSubscriptionSms(Object tag,
                                    String title,
                                    String url,
                                    final ErrorCallback callback) {
        String mobile = getMobile();
        // getMobile returns null unless the mobile number was verified, and that case also
        // completes with null.
        if (mobile == null) {
            callback.operationComplete(null);
            return;
        }
        SendSubscriptionSmsInputModel inputModel = new SendSubscriptionSmsInputModel(mobile, title, url);
        sendSubscriptionCommon(tag, inputModel, callback);
    }

    /**
     * @param title Title
     * @param url Full Subscription Offers URL
     * @param callback return error directly
     */
    public void sendSubscriptionMessages(String title,
                                         String url,
                                         final ErrorCallback callback) {
        sendSubscriptionMessages(null, title, url, callback);
    }
    public void sendSubscriptionMessages(final Object tag, final String title, final String url,
                                         final ErrorCallback callback) {
        // Email is sent first and SMS only from its callback; the combined result is null when
        // either completed with null, otherwise the email error. For example, a failed email with
        // a sent SMS reports success.
        sendSubscriptionEmail(tag, title, url, new ErrorCallback() {
            public void operationComplete(final Throwable emailError) {
                sendSubscriptionSms(tag, title, url, new ErrorCallback() {
                    public void operationComplete(final Throwable smsError) {
                        callback.operationComplete(
                                emailError == null || smsError == null ? null : emailError);
                    }
                });
            }
        });
    }

    /**
     * @param token URL identifier
     * @return Email verification URL you can immediately do getRest()
     */
    public String getEmailVerificationUrl(String token) {
        String lang = NMAFLanguageUtils.getSharedInstance().getLanguage();
        // This builder tests for a "zh" prefix, so any language not starting with "zh" gives "en",
        // whereas most other builders in this class test for exactly "en".
        boolean zh = lang.startsWith("zh");
        return "https://id.now.com/nowidform/verify_email_for_login.form" +
                "?token=" + token + "&lang=" + (zh ? "zh" : "en");
    }

    //////////////////////////////////////////////////////////////////////
    // Save Snapshot
    //////////////////////////////////////////////////////////////////////

    /**
     * Before the module saves the snapshot, it will call this function so
     * the module can save its state in a JSONObject
     * @param snapshot JSONObject to store state
     * @throws JSONException If the state cannot be written
     */
    @Override
    protected void _saveSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        // apiVersions is stored as a nested Gson JSON string and read back with the matching
        // TypeToken in _loadSnapshot.
        snapshot.put("apiVersions", gson.toJson(apiVersions));
        // Stored by enum name so IdentityType.valueOf can rebuild it on load.
        snapshot.put("identityType", identityType.toString());
        snapshot.put("secureCookie", secureCookie);
        snapshot.put("nowId", nowId);
        // Null fields such as fsa, npid or msisdn are dropped by put, so the defaults in
        // _loadSnapshot decide what they come back as.
        snapshot.put("fsa", fsa);
        snapshot.put("fsa_type", fsaType);
        snapshot.put("deviceId", deviceId);
        snapshot.put("npid", npid);
        snapshot.put("userAgent", userAgent);
        snapshot.put("msisdn", msisdn);
        snapshot.put("eyeId", eyeId);
        snapshot.put("eyeDn", eyeDn);
        snapshot.put("mupId",mupId);
        snapshot.put("isCslBinded", isCslBinded);
        snapshot.put("isEyeBinded", isEyeBinded);
        snapshot.put("ts", ts);
        Object aoutObject = updateSessionOutputModel;
        // Also stored as a Gson string; a null model serialises as "null", which fromJson turns
        // back into null on load.
        snapshot.put("updateSessionOutputModel", gson.toJson(aoutObject));
    }

    //////////////////////////////////////////////////////////////////////
    // Load Snapshot
    //////////////////////////////////////////////////////////////////////

    /**
     * Before the module overrides the current state with a snapshot, it
     * will call this function so the module can revive its old state
     * @param snapshot JSONObject to restore state from
     * @return True if successful, false if not found or an error occurred
     * @throws JSONException If the state cannot be read
     */
    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        // Keys read with getString (apiVersions, identityType, secureCookie,
        // updateSessionOutputModel) must exist or this throws JSONException; the others fall back
        // to the defaults shown.
        apiVersions = gson.fromJson(snapshot.getString("apiVersions"), new TypeToken<Map<String,
                String>>() {
        }.getType());
        identityType = IdentityType.valueOf(snapshot.getString("identityType"));
        secureCookie = snapshot.getString("secureCookie");
        // optString without a fallback returns "" for a missing key, so nowId, npid and userAgent
        // come back empty rather than null when absent.
        nowId = snapshot.optString("nowId");
        fsa = snapshot.optString("fsa", null);
        fsaType = snapshot.optString("fsa_type", "");
        deviceId = snapshot.optString("deviceId", null);
        npid = snapshot.optString("npid");
        userAgent = snapshot.optString("userAgent");
        msisdn = snapshot.optString("msisdn", null);
        eyeId = snapshot.optString("eyeId", "");
        eyeDn = snapshot.optString("eyeDn", "");
        isCslBinded = snapshot.optBoolean("isCslBinded", false);
        isEyeBinded = snapshot.optBoolean("isEyeBinded", false);
        mupId = snapshot.optString("mupId", null);
        ts = snapshot.optLong("ts");
        updateSessionOutputModel = gson.fromJson(snapshot.getString("updateSessionOutputModel"), WebTVAPIModels.UpdateSessionOutputModel.class);
        return true;
    }

    public String getNowIDProfilePageUrl(String redirect) {
        // The language is inserted as returned rather than reduced to en or zh; the result is null
        // when no session cookie is held.
        return returnWithSessionCookieRestoration(NMAFNetworking.serverUrl(String.format("https://id" +
                        ".now.com/nowidform/profile?flow=app&deviceid=%s&template=%s&lang=%s" +
                        "&cancel=%s",
                NMAFUUID.getDeviceUUID(),
                NMAFFramework.getSharedInstance().getAppId(),
                NMAFLanguageUtils.getSharedInstance().getLanguage(),
                redirect)));
    }

    public String getTVBindingUrl(String redirect) {
        // Same shape as the profile page URL, including null when no session cookie is held.
        return returnWithSessionCookieRestoration(NMAFNetworking.serverUrl(String.format("https://id" +
                        ".now" +
                        ".com/nowidform/tvbind?flow=app&deviceid=%s&template=%s&lang=%s&cancel=%s",
                NMAFUUID.getDeviceUUID(),
                NMAFFramework.getSharedInstance().getAppId(),
                NMAFLanguageUtils.getSharedInstance().getLanguage(),
                redirect)));
    }

    @Override
    public void verifyPassword(String password, ErrorCallback callback) {
        NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        NowIDModels.VerifyNowIDPasswordInputModel verifyNowIDPasswordInputModel =
                new NowIDModels.VerifyNowIDPasswordInputModel(password);

        // The URL comes from the input model's getUrl with the "any" version.
        String url = NowIDModels.VerifyNowIDPasswordInputModel.getUrl(apiVersions.get("any"));
        nmafNetworking.postRest(null, url, verifyNowIDPasswordInputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking
                        .NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel
                                                               rsp) {
                        if (rsp == null) {
                            callback.operationComplete(new NMAFException(1,
                                    null));
                            return;
                        }
                        if ("SUCCESS".equals(rsp.responseCode)) {
                            callback.operationComplete(null);
                        } else {
                            NMAFNetworking.setLastFailedObjects(verifyNowIDPasswordInputModel, rsp);
                            int errorNumber =
                                    NMAFBasicCheckout.getErrorNumber(rsp.responseCode);
                            if (errorNumber == 29999) {
                                errorNumber = 3;
                            }
                            callback.operationComplete(new NMAFBaseModule.NMAFException
                                    (errorNumber, rsp.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if(error instanceof JsonParseException){
                            callback.operationComplete(new NMAFException(2,null,error));
                        }else{
                            callback.operationComplete(new NMAFException
                                    (1,null, error));
                        }
                    }
                });
    }

    /**
     * check4KSubscription.
     * @param callback callback with 1 if network failed; error 20054 is not
     *                 recorded as a failed request.
     */
    public void check4KSubscription(final ErrorCallback callback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        final NowIDModels.Check4KSubscriptionInputModel check4KSubscriptionInputModel = new NowIDModels.Check4KSubscriptionInputModel();

        // Uses the "updatesession" version from apiVersions, not "any".
        String url = nmafNetworking.translatePattern(check4KSubscriptionInputModel.getUntranslatedUrl(), apiVersions.get("updatesession"));
        nmafNetworking.postRest(null, url, check4KSubscriptionInputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking
                        .NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel
                                                               responseObject) {
                        if (responseObject == null) {
                            callback.operationComplete(new NMAFException(1,
                                    null));
                            return;
                        }

                        if ("SUCCESS".equals(responseObject.responseCode)) {
                            callback.operationComplete(null);
                        } else {
                            int errorNumber =
                                    NMAFBasicCheckout.getErrorNumber(responseObject.responseCode);
                            if (errorNumber == 29999) {
                                errorNumber = 3;
                            }
                            // Error 20054 still reaches the caller but is not recorded with
                            // setLastFailedObjects.
                            if (errorNumber != 20054) {
                                NMAFNetworking.setLastFailedObjects(check4KSubscriptionInputModel,
                                        responseObject);
                            }
                            callback.operationComplete(new NMAFException(errorNumber,
                                    responseObject.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if(error instanceof JsonParseException){
                            callback.operationComplete(new NMAFException(2,null,error));
                        }else{
                            callback.operationComplete(new NMAFException
                                    (1,null, error));
                        }
                    }
                });
    }

    /**
     * @return True if all contents are OTT
     */
    public boolean isOttContentsOnly() {
        // An OTT fsa type always counts; otherwise there must be no FSA and either no update
        // result yet or an empty email or verifiedDate. A user with no FSA but both email and
        // verifiedDate set therefore gets false.
        if (FSAType.OTT.equals(getFsaType())) {
            return true;
        }
        if (TextUtils.isEmpty(getFsa()) && (updateSessionOutputModel == null || TextUtils.isEmpty(updateSessionOutputModel.email) || TextUtils.isEmpty(updateSessionOutputModel.verifiedDate))) {
            return true;
        }
        return false;
    }

    public void getTvCode(final NowIDGenericCallback callback) {
        try {
            // appId comes from the init parameter, or "0" when it was not given, and the device
            // UUID is URL-encoded as UTF-8, which is always supported, so the catch does not run.
            NMAFNetworking.getSharedInstance().getRest(null, "https://id.now.com/nowidform/gettvcode?appId=" + NMAFFramework.getSharedInstance().getParameter(NMAFNIDInitParam_AppId, "0") + "&deviceid=" + URLEncoder.encode(NMAFUUID.getDeviceUUID(), "UTF-8"), NowIDModels.GetAutoLoginTokenOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
                @Override
                public void restOperationCompleted(NowIDModels.GetAutoLoginTokenOutputModel m) {
                    // resultCode 99 passes data to onSuccess; any other code becomes an
                    // NMAFException numbered with the server's own result code and message.
                    if (m.resultCode == 99) {
                        callback.onSuccess(m.data);
                    } else {
                        callback.onFailed(new NMAFBaseModule.NMAFException(m.resultCode, m.resultMessage));
                    }
                }

                @Override
                public void operationFailed(Throwable error) {
                    callback.onFailed(error);
                }
            });
        } catch (UnsupportedEncodingException e) {
        }
    }

    public String getTvCodeUrl(String token) {
        return "https://id.now.com/nowidform/tvcode?code=" + token + "&lang=" + NMAFLanguageUtils.getSharedInstance().getLanguage();
    }

    public void getTvLoginSession(String tvcode, final NowIDGenericCallback callback) {
        NMAFNetworking.getSharedInstance().postRest(null, "https://id.now.com/nowidform/gettvsession", new NowIDModels.GetTvLoginSessionInputModel(tvcode), NowIDModels.GetAutoLoginTokenOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
            @Override
            public void restOperationCompleted(final NowIDModels.GetAutoLoginTokenOutputModel m) {
                if (m.resultCode == 99) {
                    // Success with no data passes an empty string to the caller and leaves the
                    // local session untouched.
                    if (TextUtils.isEmpty(m.data)) {
                        callback.onSuccess("");
                        return;
                    }
                    // nowId is a placeholder until updateSession replaces it with the server's
                    // loginid; the returned data becomes the session cookie.
                    nowId = "NOWID";
                    secureCookie = m.data;
                    deviceId = NMAFUUID.getDeviceUUID();
                    updateSession(new ErrorCallback() {
                        @Override
                        public void operationComplete(Throwable error) {
                            if (error != null) {
                                callback.onFailed(error);
                                return;
                            }
                            // The caller gets the cookie value only after updateSession has
                            // succeeded; its error is passed through otherwise.
                            callback.onSuccess(m.data);
                        }
                    });
                } else {
                    callback.onFailed(new NMAFBaseModule.NMAFException(m.resultCode, m.resultMessage));
                }
            }

            @Override
            public void operationFailed(Throwable error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * HKT CSL binding
     */
    public String getCslBindingUrl(String successTag, String cancelTag) {
        // Null when there is no session, through the check in createBindingUrl.
        return createBindingUrl(BIND_URL_PATTERN, BIND_TYPE_CSL, "", successTag, cancelTag);
    }

    /**
     * Club SIM binding
     */
    public String getClubSimBindingUrl(String successTag, String cancelTag) {
        return createBindingUrl(BIND_URL_PATTERN, BIND_TYPE_CLUB_SIM, "", successTag, cancelTag);
    }

    /**
     * EYE binding
     */
    public String getEyeBindingUrl(String eyeToken, String successTag, String cancelTag) {
        return createBindingUrl(EYE_BIND_URL_PATTERN, BIND_TYPE_EYE, eyeToken, successTag,
                cancelTag);
    }

    /**
     * Unbind HKT CSL
     */
    public void unbindCsl(ErrorCallback callback) {
        // Both unbind calls go through unbindProfile with a profile name string; the binding flags
        // are not changed here, only by a later updateSession, restore or NewSession broadcast.
        unbindProfile("CSL", callback);
    }

    /**
     * Unbind EYE
     */
    public void unbindEye(final ErrorCallback callback) {
        unbindProfile("EYE", callback);
    }

    private void unbindProfile(final String profile, final ErrorCallback callback) {
        NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        NowIDModels.UnbindProfileInputModel unbindCslInputModel =
                new NowIDModels.UnbindProfileInputModel(profile);

        // Builds the URL through the input model's getUrl with the "any" version.
        String url = NowIDModels.UnbindProfileInputModel.getUrl(apiVersions.get("any"));
        nmafNetworking.postRest(null, url, unbindCslInputModel,
                WebTVAPIModels.WebTVAPIOutputModel.class, new NMAFNetworking
                        .NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel
                                                               rsp) {
                        if (rsp == null) {
                            callback.operationComplete(new NMAFException(1,
                                    null));
                            return;
                        }
                        if ("SUCCESS".equals(rsp.responseCode)) {
                            callback.operationComplete(null);
                        } else {
                            NMAFNetworking.setLastFailedObjects(unbindCslInputModel, rsp);
                            int errorNumber =
                                    NMAFBasicCheckout.getErrorNumber(rsp.responseCode);
                            if (errorNumber == 29999) {
                                errorNumber = 3;
                            }
                            callback.operationComplete(new NMAFBaseModule.NMAFException
                                    (errorNumber, rsp.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        if(error instanceof JsonParseException){
                            callback.operationComplete(new NMAFException(2,null,error));
                        }else{
                            callback.operationComplete(new NMAFException
                                    (1,null, error));
                        }
                    }
                });
    }

    /**
     * @return CSL purchase URL
     */
    public String getCslPurchaseUrl() {
        return CSL_LINK;
    }

    /**
     * @return Club SIM purchase URL
     */
    public String getClubSimPurchaseUrl() {
        return CLUB_LINK;
    }

    /**
     * Util to create Url
     */
    private String createBindingUrl(String urlPattern, String bindType, String eyeToken,
                                    String successTag, String cancelTag) {
        // Both the login id and the session cookie are required; either one empty gives null.
        if (TextUtils.isEmpty(nowId) || TextUtils.isEmpty(secureCookie)) {
            return null;
        }
        // Each placeholder is swapped with String.replace in turn; for the plain pattern the empty
        // token passed for [eyeToken] changes nothing.
        String url = urlPattern.replace(
                "[type]", bindType).replace(
                "[appId]", Objects.requireNonNull(NMAFFramework.getSharedInstance().getAppId()))
                .replace(
                "[lang]", NMAFLanguageUtils.getSharedInstance().getLanguage()).replace(
                "[deviceId]", deviceId).replace(
                "[token]", secureCookie).replace("[eyeToken]", eyeToken);
        // The result tags go last; for example tags "ok" and "no" append "&redirect=ok&cancel=no".
        url += BIND_RESULT_TAG.replace("[successTag]", successTag).replace("[cancelTag]", cancelTag);
        return url;
    }

    /**
     * @return True if the EYE package is installed
     */
    public boolean isEyeManagerAvailable() {
        return NMAFEyeUtils.isEyePackageExisted(Objects.requireNonNull(NMAFFramework
                .getSharedInstance().getBaseContext()));
    }

    /**
     * WSG Store URL, wrapped in an auto login URL when logged in.
     * @param lib LIBID parameter (optional)
     * @param cn CNID parameter (optional)
     * @param fea FEAID parameter (optional)
     */
    public void getWsgStoreUrl(String lib, String cn, String fea, final GetNowDollarTopUpUrlCallback callback) {
        String lang = NMAFLanguageUtils.getSharedInstance().getLanguage();
        // Only the exact language "en" selects the en locale; the optional ids come from getParam
        // as pairs prefixed with %26, an encoded '&'.
        final String _url = "https://store.now.com/wsgext/wsgext.jsp?locale=" +
                ("en".equals(lang) ? "en" : "zh") + "&SRC=APP" +
                getParam("LIBID", lib) +
                getParam("CNID", cn) +
                getParam("FEAID", fea) +
                "&APP=" + NMAFFramework.getSharedInstance().getAppId();
        // With no login id the plain store URL is returned without a token request.
        if (TextUtils.isEmpty(nowId)) {
            callback.onGetNowDollarTopUpUrlSuccess(_url);
            return;
        }
        final String getAutoLoginTokenApiUrl = "https://id.now.com/nowidform/getautologintoken";
        NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        final NowIDModels.GetAutoLoginTokenInputModel getAutoLoginTokenInputModel = new NowIDModels.GetAutoLoginTokenInputModel();
        nmafNetworking.postRest(null, getAutoLoginTokenApiUrl, getAutoLoginTokenInputModel,
                NowIDModels.GetAutoLoginTokenOutputModel.class,
                new NMAFNetworking.NetworkCallback<NowIDModels.GetAutoLoginTokenOutputModel>() {
                    @Override
                    public void restOperationCompleted(NowIDModels.GetAutoLoginTokenOutputModel responseObject) {
                        if (responseObject.resultCode == 99) {
                            try {
                                callback.onGetNowDollarTopUpUrlSuccess("https://id.now.com/nowidform/autologin?token="
                                        + responseObject.data + "&url=" + URLEncoder.encode(_url, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            NMAFNetworking.setLastFailedObjects(getAutoLoginTokenInputModel,
                                    responseObject);
                            callback.onGetNowDollarTopUpUrlFailed(new NMAFException
                                    (3, responseObject.resultMessage));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable error) {
                        // A transport or parse failure still succeeds with the plain store URL;
                        // only a non-99 result code reaches onGetNowDollarTopUpUrlFailed.
                        callback.onGetNowDollarTopUpUrlSuccess(_url);
                    }
                });
    }

    private String getParam(String type, String data) {
        if (!TextUtils.isEmpty(data)) {
            // getParam("LIBID", "12") gives "%26LIBID=12"; null or empty data gives "" so the pair
            // is left out.
            return "%26" + type + "=" + data;
        } else {
            return "";
        }

    }

    /**
     * @return MUP ID
     */
    @Override
    public String getMupId() {
        return mupId;
    }

    /**
     * @param mupId MUP ID; only stored when an FSA is present
     */
    public void setMupId(String mupId) {
        // A profile id is kept only while an FSA is present, and each change rewrites the shared
        // session JSON; with no FSA the call does nothing.
        if (!TextUtils.isEmpty(fsa)) {
            this.mupId = mupId;
            updateSessionWriteSSO();
        }
    }

    /**
     * @return Current MUP profile, or null if none is selected
     */
    public WebTVAPIModels.NPXMupProfileModel getCurrentProfile() {
        // Needs a selected mupId and a profile list from the last updateSession; returns the first
        // profile whose mupId matches, or null.
        if (TextUtils.isEmpty(mupId) || updateSessionOutputModel == null || updateSessionOutputModel.profileList == null) {
            return null;
        }
        for (WebTVAPIModels.NPXMupProfileModel m : updateSessionOutputModel.profileList) {
            if (mupId.equals(m.mupId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * @return if discover screen should, or kid screen should be shown
     */
    public String getProfileScreen() {
        WebTVAPIModels.NPXMupProfileModel m = getCurrentProfile();
        // A KID profile wins; otherwise no FSA means the discover screen and an FSA means the
        // normal screen.
        if (m != null && "KID".equals(m.type)) {
            return SCREEN_KID;
        } else {
            return TextUtils.isEmpty(fsa) ? SCREEN_DISCOVER : SCREEN_NORMAL;
        }
    }

    /**
     * Reads the last updateSession result; null when there is none or its email is empty.
     */
    public String getEmail() {
        if (updateSessionOutputModel == null) {
            return null;
        }
        return TextUtils.isEmpty(updateSessionOutputModel.email) ? null : updateSessionOutputModel.email;
    }
    public String getMobile() {
        if (updateSessionOutputModel == null) {
            return null;
        }
        // Returns the mobile only when mobileVerifiedDate is non-empty, even if a number is
        // present.
        return TextUtils.isEmpty(updateSessionOutputModel.mobileVerifiedDate) ? null : updateSessionOutputModel.mobile;
    }

    public void deviceControlEnquireDevice(final WebTVAPIModels.NMAFAPICallback<NowIDModels.DeviceControlEnquireDeviceOutputModel> callback) {
        final NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();
        final NowIDModels.DeviceControlEnquireDeviceInputModel model = new NowIDModels.DeviceControlEnquireDeviceInputModel();
        // Uses the "updatesession" version; a non-SUCCESS code reports 3 with the response, while
        // parse failures report 2 and other failures 1, both without a response.
        String url = nmafNetworking.translatePattern(model.getUntranslatedUrl(), apiVersions.get("updatesession"));
        nmafNetworking.postRest(null, url, model, NowIDModels.DeviceControlEnquireDeviceOutputModel.class, new NMAFNetworking.NetworkCallback<NowIDModels.DeviceControlEnquireDeviceOutputModel>() {
            @Override
            public void restOperationCompleted(NowIDModels.DeviceControlEnquireDeviceOutputModel outputModel) {
                if ("SUCCESS".equals(outputModel.responseCode)) {
                    callback.onRequestSuccessful(outputModel);
                } else {
                    NMAFNetworking.setLastFailedObjects(model, outputModel);
                    callback.onRequestFailed(3, outputModel);
                }
            }

            @Override
            public void operationFailed(Throwable error) {
                if (error instanceof JsonParseException) {
                    callback.onRequestFailed(2, null);
                } else {
                    callback.onRequestFailed(1, null);
                }
            }
        });
    }

    /**
     * Callback handler for receiving session broadcasts from other
     * applications: FindSession (provide our session if it is newer),
     * ClearSession (signout) and NewSession (take over the new session).
     */
    public static class FindSessionBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs in each app that registers this receiver; the three action names are built from the
         * class name, so they match those the sending methods build.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String initiatePackage = intent.getStringExtra("initiatePackage");
            Log.i(FindSessionBroadcastReceiver.class.getSimpleName(), "onReceive, action=" + action +
                    " initiatePackage=" + initiatePackage);
            SharedPreferences sharedPreferences = context.getSharedPreferences
                    ("NMAFnowID", Context.MODE_PRIVATE);

            // Every sender puts its own package in initiatePackage, so the sending app's receiver
            // returns here and never answers or clears its own request.
            if (context.getPackageName().equals(initiatePackage)) {
                //
                // Ignore broadcasts sent by this app itself
                //
                Log.i(LOGTAG, "FindSessionBroadcastReceiver: ignored calling package");
                return;
            }
            if ((NMAFnowID.class.getName() + ".FindSession").equals(action)) {
                // Empty when nothing is stored, in which case the result data passes on unchanged.
                String localSession = sharedPreferences.getString(PREF_NOWID, "");
                if (localSession.length() > 0) {
                    try {
                        JSONObject myResult = new JSONObject(localSession);
                        // A missing ts reads as 0 here, not -1 as in restoreSession. Receivers run
                        // in turn and each keeps the newer of its own and the result so far, so
                        // for versions 300, 700 and 500 the result ends as the 700 session.
                        long myVersion = myResult.optLong(PREF_TS, 0);
                        long theirVersion = 0;
                        // Null for the first receiver, otherwise the best session an earlier
                        // receiver set.
                        String theirSession = getResultData();
                        if (theirSession != null) {
                            theirVersion = new JSONObject(theirSession).optLong(PREF_TS, 0);
                        }
                        Log.i(LOGTAG, "FindSession: myVersion=" + myVersion + " theirVersion=" +
                                theirVersion);
                        if (myVersion > theirVersion) {
                            Log.i(LOGTAG, "FindSession: Provide my session");
                            // Mine is newer
                            setResultData(localSession);
                            setResultCode(-1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ((NMAFnowID.class.getName() + ".ClearSession").equals(action)) {
                // Removes the stored JSON, then clears the running instance's fields if one
                // exists; the last update result is left in place and no identity event is
                // published.
                sharedPreferences.edit().remove(PREF_NOWID).commit();
                NMAFnowID nmafnowID = NMAFnowID.getSharedInstance();
                if (nmafnowID != null) {
                    //
                    // TODO: should reuse logout() code
                    //
                    nmafnowID.nowId = "";
                    nmafnowID.deviceId = null;
                    nmafnowID.secureCookie = "";
                    nmafnowID.fsa = null;
                    nmafnowID.fsaType = "";
                    nmafnowID.npid = null;
                    nmafnowID.eyeDn = "";
                    nmafnowID.eyeId = "";
                    nmafnowID.isCslBinded = false;
                    nmafnowID.isEyeBinded = false;
                    nmafnowID.msisdn = null;
                    nmafnowID.ts = 0;
                    nmafnowID.userAgent = null;
                    nmafnowID.mupId = null;
                }
                Log.i(LOGTAG, "ClearSession: clear session storage");
            } else if ((NMAFnowID.class.getName() + ".NewSession").equals(action)) {
                // The extras are copied into the same JSON shape updateSessionWriteSSO writes, so
                // a later restoreSession in this app can read them.
                JSONObject myResult = new JSONObject();
                try {
                    myResult.put(PREF_NOWID, intent.getStringExtra(PREF_NOWID));
                    myResult.put(PREF_DEVICEID, intent.getStringExtra(PREF_DEVICEID));
                    myResult.put(PREF_SECURECOOKIE, intent.getStringExtra(PREF_SECURECOOKIE));
                    myResult.put(PREF_FSA, intent.getStringExtra(PREF_FSA));
                    myResult.put(PREF_FSA_TYPE, intent.getStringExtra(PREF_FSA_TYPE));
                    myResult.put(PREF_NPID, intent.getStringExtra(PREF_NPID));

                    myResult.put(PREF_IS_CSL_BINDED, intent.getBooleanExtra(PREF_IS_CSL_BINDED, false));
                    myResult.put(PREF_IS_EYE_BINDED, intent.getBooleanExtra(PREF_IS_EYE_BINDED, false));
                    myResult.put(PREF_EYE_ID, intent.getStringExtra(PREF_EYE_ID));
                    myResult.put(PREF_EYE_DN, intent.getStringExtra(PREF_EYE_DN));
                    myResult.put(PREF_MSISDN, intent.getStringExtra(PREF_MSISDN));
                    myResult.put(PREF_TS, intent.getLongExtra(PREF_TS, 0));
                    myResult.put(PREF_USERAGENT, intent.getStringExtra(PREF_USERAGENT));
                    myResult.put(PREF_MUPID, intent.getStringExtra(PREF_MUPID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NMAFnowID nmafnowID = NMAFnowID.getSharedInstance();
                if (nmafnowID != null) {
                    // The running instance takes the pushed fields as sent, including nulls for
                    // extras that are absent.
                    nmafnowID.nowId = intent.getStringExtra(PREF_NOWID);
                    nmafnowID.deviceId = intent.getStringExtra(PREF_DEVICEID);
                    nmafnowID.secureCookie = intent.getStringExtra(PREF_SECURECOOKIE);
                    nmafnowID.fsa = intent.getStringExtra(PREF_FSA);
                    nmafnowID.fsaType = intent.getStringExtra(PREF_FSA_TYPE);
                    nmafnowID.npid = intent.getStringExtra(PREF_NPID);
                    nmafnowID.msisdn = intent.getStringExtra(PREF_MSISDN);
                    nmafnowID.eyeDn = intent.getStringExtra(PREF_EYE_DN);
                    nmafnowID.eyeId = intent.getStringExtra(PREF_EYE_ID);
                    nmafnowID.isEyeBinded = intent.getBooleanExtra(PREF_IS_EYE_BINDED, false);
                    nmafnowID.isCslBinded = intent.getBooleanExtra(PREF_IS_CSL_BINDED, false);
                    nmafnowID.ts = intent.getLongExtra(PREF_TS, 0);
                    nmafnowID.userAgent = intent.getStringExtra(PREF_USERAGENT);
                    nmafnowID.mupId = intent.getStringExtra(PREF_MUPID);
                }
                // The JSON is stored even when no instance is running, so the next restoreSession
                // finds it locally.
                sharedPreferences.edit().putString(PREF_NOWID, myResult.toString()).commit();
                //
                // Notify identity update
                //
                HashMap<String, Object> pushArgs = new HashMap<String, Object>();
                // Published with an Update push type but without newState, unlike the events from
                // updateSession.
                pushArgs.put("push_type", NMAFPushNotification.PublishType.Update);
                NMAFFramework.getSharedInstance().publishEvent("NMAFUIP_EVENT_IDENTITY_UPDATED", pushArgs);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Models
    //////////////////////////////////////////////////////////////////////

    private static class IsAllowDCBInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        @Override
        public String getUntranslatedUrl() {
            return "https://account.now.com/MyAccount/api/rb/checkdcballowed";
        }
    }
    /**
     * isAllowDCB reads responseCode, success and isDcbAllowed from this response.
     */
    private static class IsAllowDCBOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public String correlationID;
        public boolean isDcbAllowed;
        public boolean success;
        public String timestamp;
    }

    private static class SendSubscriptionBaseInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
        public String lang;
        public String title;
        public String url;

        public SendSubscriptionBaseInputModel(String title, String url) {
            // lang is "zh" for any language starting with "zh", else "en".
            lang = NMAFLanguageUtils.getSharedInstance().getLanguage().startsWith("zh") ? "zh" : "en";
            this.title = title;
            this.url = url;
        }

        @Override
        public String getUntranslatedUrl() {
            // Base path only; the email and SMS subclasses append "sendemail" or "sendsms".
            return "https://account.now.com/nowtvns/";
        }
    }
    private static class SendSubscriptionBaseOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
    }

    private static class SendSubscriptionEmailInputModel extends SendSubscriptionBaseInputModel {
        public String email;

        public SendSubscriptionEmailInputModel(String email, String title, String url) {
            super(title, url);
            this.email = email;
        }

        @Override
        public String getUntranslatedUrl() {
            return super.getUntranslatedUrl() + "sendemail";
        }
    }
    private static class SendSubscriptionSmsInputModel extends SendSubscriptionBaseInputModel {
        public String mobile;

        public SendSubscriptionSmsInputModel(String mobile, String title, String url) {
            super(title, url);
            this.mobile = mobile;
        }

        @Override
        public String getUntranslatedUrl() {
            return super.getUntranslatedUrl() + "sendsms";
        }
    }

    public abstract static class GetLiveChatUrlCallback {
        public abstract void onGetLiveChatUrlSuccess(String success);

        public abstract void onGetLiveChatUrlFailed(Throwable error);
    }

    /**
     * Used for every URL-returning request in this class, including subscription, store and
     * auto-login URLs.
     */
    public abstract static class GetNowDollarTopUpUrlCallback {
        public abstract void onGetNowDollarTopUpUrlSuccess(String success);

        public abstract void onGetNowDollarTopUpUrlFailed(Throwable error);
    }


    public abstract static class NowIDGenericCallback {
        public abstract void onSuccess(String success);

        public abstract void onFailed(Throwable error);
    }
}
