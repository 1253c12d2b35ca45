/*
 * Declares what every module can override, along with the callback and service interfaces that
 * modules share. The framework calls _frameworkInitialize with the init parameters, then either
 * _frameworkLaunch or, in offline mode, _loadSnapshot, and later _saveSnapshot and handleEvent.
 * Each default does nothing and reports success, so a module overrides only the steps it needs.
 * getCapabilities returns bit flags that let other code look a module up by its role instead of
 * its class.
 */
package com.obmemex.nowtv.nmaf.core;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/*
Base of every framework module. NMAFFramework creates each module once, calls
_frameworkInitialize in dependency order, then _frameworkLaunch, and hands events and
snapshots to it.
 */
public abstract class NMAFBaseModule {

    /**
     * Returning false stops the framework's start-up, which then reports 1.
     */
    protected boolean _frameworkInitialize(Map<String, String> parameters) {
        return true;
    }

    /**
     * Returns false when the module has nothing to launch; a module that returns true calls
     * back operationComplete when its launch is over.
     */
    protected boolean _frameworkLaunch(ResultCallback callback) {
        // The framework treats false as finished at once and moves on to the next module.
        return false;
    }

    protected void _saveSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
    }

    /**
     * Receives only this module's part of the stored snapshot; returning false makes the offline
     * start-up report 1.
     */
    protected boolean _loadSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        return true;
    }

    public int getCapabilities() {
        // A bit mask; 0 means NMAFFramework.getModuleInstance(int) never finds this module.
        return 0;
    }

    /**
     * Called for every published event, after which the framework saves a new snapshot when
     * online.
     */
    public void handleEvent(String eventName, HashMap<String, Object> eventBundle) {
    }

    public interface ResultCallback {
        /**
         * 0 means success; any other value ends the framework launch and is passed on to its
         * caller.
         */
        void operationComplete(int errorCode);
    }

    public interface ErrorCallback {
        void operationComplete(Throwable error);
    }

    public interface BootstrapperInterface {
        Class suggestClass(int capability);
    }

    public interface ControlProxyCallback {
        void terminated();

        void concurrentTokenAcquired();

        void concurrentError(String errorCode);
    }

    public interface ControlProxyInterface {
        void initialize(NMAFBasicCheckout.NMAFCheckoutData checkoutData, ControlProxyCallback callback);

        void acquire();

        void terminate();

        void pauseForPlaying();

        void resumeForPlaying();

        void pauseForDownload();

        void resumeForDownload();
    }

    public interface CheckoutDownloadInterface {
        void setBookmark(String pid, int bookmark, String sessionIdentifier, String endPointUrl, boolean isDownloadMovie, ErrorCallback callback);

        void removeBookmark(String pid, boolean isDownloadMovie, ErrorCallback callback);

        void resumeDownloadUrl(String drmToken, NMAFNetworking.NetworkCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> callback);

        void terminateDownloadSession(BasicCheckoutModels.GetVideoURLBaseOutputModel aData);
    }

    public interface UserIdentityInterface {
        void login(String userName, String password, ErrorCallback errorCallback);

        void logout();

        void restoreSession(ErrorCallback callback);

        void updateSession(ErrorCallback errorCallback);

        void verifyPassword(String password, ErrorCallback callback);

        String getSecureCookie();

        String getLoginId();

        String getUserId();

        String getUserAgent();

        String getMupId();

        String getUserIdForAnalytics();

        String getProfileIdForAnalytics();

        String getUserIdForEmarsys();

        String getPushNotificationLoginId();

        String getPushNotificationLoginType();

        String getRegistrationUrl();

        String getForgotPasswordUrl(String redirect, String cancel);

        String getChangePasswordUrl(String redirect, String cancel);
    }

    /**
     * Error numbers: 1 no response or transport failure, 2 unparsable answer, 3 server failure,
     * 5 not logged in; modules add their own (checkout 20001...).
     */
    public static class NMAFException extends Exception {
        private final int errorNumber;
        private final String errorCode;
        public Object responseObject;

        public NMAFException(int errorNumber, String errorCode) {
            this(errorNumber, errorCode, null);
        }

        public NMAFException(int errorNumber, String errorCode, Throwable cause) {
            // Example: (3, "X") gives the message "NMAF error 3 (X)", and a null errorCode gives
            // "NMAF error 3".
            super("NMAF error " + errorNumber + (errorCode != null ? " (" + errorCode + ")" : ""), cause);
            this.errorNumber = errorNumber;
            this.errorCode = errorCode;
        }

        public int getErrorNumber() {
            return errorNumber;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public Object getResponseObject() {
            return responseObject;
        }

        /**
         * Returns this so the call can be chained onto the constructor in a throw statement.
         */
        public NMAFException setResponseObject(Object responseObject) {
            this.responseObject = responseObject;
            return this;
        }
    }
}
