/*
 * Wraps the Cast framework and the AndroidX MediaRouter as one lazily created singleton, so all
 * callers share a single session manager, route selector, route callback and control proxy.
 * initSessionManager is the only method that changes the enabled flag, and initMediaRouter must
 * run before any route can be counted, because it creates the router and starts route discovery.
 * The session manager can also be fetched lazily whenever Play Services reports success.
 * Connection state, the remote media client and the device name are all read from the current cast
 * session. castCheckout runs the checkout through MediaPlayerHelper and, when casting out, starts
 * a ControlProxyManager; track queries and changes travel as JSON messages on one custom
 * namespace.
 */
package com.obmemex.nowplayer.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.io.IOException;

/**
 * The Class ChromecastHelper.
 */
public class ChromecastHelper {

    /**
     * The Constant HIGH_BITRATE.
     */
    public static final int HIGH_BITRATE = 120000008;

    /**
     * The Constant HIGH_BITRATE_TV.
     */
    public static final int HIGH_BITRATE_TV = 120000008;

    /**
     * The Constant MEDIUM_BITRATE.
     */
    public static final int MEDIUM_BITRATE = 960000;

    /**
     * The receiver app of the route selector and of the Cast options (CastOptionsProvider). Cast takes an app ID
     * of hex digits only; the Default Media Receiver stands in for the app's own receiver.
     */
    public static final String CAST_APP_ID = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

    /**
     * The Constant ACTION_SET_SUBTITLE.
     */
    public static final String ACTION_SET_SUBTITLE = "set-subtitle-track";

    /**
     * The Constant ACTION_SET_AUDIO.
     */
    public static final String ACTION_SET_AUDIO = "set-audio-track";

    /**
     * The Constant ACTION_SET_QUALITY.
     */
    public static final String ACTION_SET_QUALITY = "set-quality";

    /**
     * The Constant CHOOSER_FRAGMENT_TAG.
     */
    private static final String CHOOSER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";

    /**
     * The Constant CONTROLLER_FRAGMENT_TAG.
     */
    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    /**
     * is Chromecast enabled.
     */
    private static boolean isChromecastEnabled = true;

    /**
     * The SessionManager instance for Chromecast.
     */
    private SessionManager sessionManager;

    /**
     * The MediaRouter instance for Chromecast.
     */
    private MediaRouter mMediaRouter;

    /**
     * The selected CastDevice instance.
     */
    private CastDevice mSelectedDevice;

    /**
     * The m-media route selector.
     */
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * The callback for MediaRouter.
     */
    private MyMediaRouterCallback mediaRouterCallback;

    /**
     * The cast state listener.
     */
    private CastStateListener castStateListener;

    /**
     * The singleton instance.
     */
    private static ChromecastHelper instance;

    /**
     * Private so that getInstance is the only way to obtain the object that holds the shared Cast
     * state.
     */
    private ChromecastHelper() {
    }

    /**
     * Gets the singleton instance.
     *
     * @return the singleton instance.
     */
    public static ChromecastHelper getInstance() {
        // The instance is created on first use and the same object is returned from then on.
        if (instance == null)
            instance = new ChromecastHelper();
        return instance;
    }

    /**
     * Sets the session manager.
     *
     * @param context
     *            the context
     * @param sessionManagerListener
     *            the session manager listener
     */
    public void initSessionManager(Context context, SessionManagerListener sessionManagerListener) {
        try {
            // The flag is reset first, so an earlier failure does not stick; if Play Services is
            // missing, the method returns with the flag still true and the session manager
            // unchanged.
            isChromecastEnabled = true;
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    NPXApplication.getInstance()) != ConnectionResult.SUCCESS) {
                return;
            }

            // CastContext is fetched with the application context, so the shared instance does not
            // hold on to an activity.
            sessionManager = CastContext.getSharedInstance(context.getApplicationContext())
                    .getSessionManager();

            sessionManager.getCurrentSession();
            // A null listener is allowed; in that case the session manager is still set up, but no
            // listener is added.
            if (sessionManagerListener != null) {
                sessionManager.addSessionManagerListener(sessionManagerListener);
            }
        } catch (RuntimeException e) {
            // Any runtime failure while setting up the CastContext turns Cast off for the whole
            // process, because the flag is static. initMediaRouter then reports failure without
            // touching the router.
            isChromecastEnabled = false;
        }
    }

    public boolean isChromecastEnabled() {
        return isChromecastEnabled;
    }

    /**
     * Gets the session manager.
     *
     * @return the session manager
     */
    public SessionManager getSessionManager() {
        // The session manager is only fetched lazily when Play Services is available; otherwise
        // the current value, which may be null, is returned.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                NPXApplication.getInstance()) == ConnectionResult.SUCCESS) {
            if (sessionManager == null) {
                try {
                    sessionManager = CastContext
                            .getSharedInstance(NPXApplication.getInstance()).getSessionManager();
                } catch (RuntimeException e) {
                    // Cast framework unavailable; keep the current value
                }
            }
        }

        return sessionManager;
    }

    /**
     * Remove session manager listener.
     *
     * @param sessionManagerListener
     *            the SessionManagerListener instance
     */
    public void removeSessionManagerListener(SessionManagerListener sessionManagerListener) {

        // A null session manager means Cast was never set up, so there is no listener to remove.
        if (getSessionManager() == null) {
            return;
        }

        if (sessionManagerListener != null) {
            getSessionManager().removeSessionManagerListener(sessionManagerListener);
        }

    }

    /**
     * Inits the media router for device looking.
     *
     * @param context
     *            the context
     * @param callback
     *            the callback
     * @param deviceSelectedCallback
     *            the device selected callback
     */
    public void initMediaRouter(Context context, M_APICallback<Boolean> callback,
            M_APICallback<Boolean> deviceSelectedCallback) {
        // When Cast is disabled, the router is not touched, and the callback receives (true, true,
        // false).
        if (isChromecastEnabled) {
            mMediaRouter = MediaRouter.getInstance(context);
            // This builds the same selector as getMediaRouteSelector; the call that follows then
            // finds it already set and returns it.
            if (mMediaRouteSelector == null) {
                mMediaRouteSelector = new MediaRouteSelector.Builder()
                        .addControlCategory(CastMediaControlIntent.categoryForCast(CAST_APP_ID))
                        .build();
            }
            getMediaRouteSelector();
            // The route callback is created only once, so the deviceSelectedCallback of the first
            // call is kept, and those passed by later calls are ignored.
            if (mediaRouterCallback == null) {
                mediaRouterCallback = new MyMediaRouterCallback(deviceSelectedCallback);
            }


            try {
                // Adding the callback with the discovery flag starts an active scan for Cast
                // devices; stopRouteDiscovery later re-adds the callback without the flag.
                mMediaRouter.addCallback(mMediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        NPXApplication.getInstance()) == ConnectionResult.SUCCESS) {
                    if (sessionManager == null) {
                        sessionManager = CastContext.getSharedInstance(NPXApplication.getInstance())
                                .getSessionManager();
                    }
                }
                // On success, the third argument reports whether a session is already connected,
                // so a caller can restore the cast state without waiting for a route event.
                if (callback != null) {
                    callback.completion(false, false, isCastConnected());
                }
            } catch (Exception e) {
                // Any failure while adding the callback or fetching CastContext is reported the
                // same way as Cast being disabled.
                if (callback != null) {
                    callback.completion(true, true, false);
                }
            }
        } else {
            if (callback != null) {
                callback.completion(true, true, false);
            }
        }

    }

    /**
     * Ends the active route scan that initMediaRouter asks for. The callback stays added, so a
     * chosen route is still followed; the next initMediaRouter asks for the scan again.
     */
    public void stopRouteDiscovery() {
        if (mMediaRouter != null && mediaRouterCallback != null) {
            // addCallback only adds flags to a callback already added, so it is added again anew.
            mMediaRouter.removeCallback(mediaRouterCallback);
            mMediaRouter.addCallback(mMediaRouteSelector, mediaRouterCallback, 0);
        }
    }

    /**
     * Gets the media route selector.
     *
     * @return the media route selector
     */
    public MediaRouteSelector getMediaRouteSelector() {
        // The selector matches only routes that can run the receiver named by CAST_APP_ID.
        if (mMediaRouteSelector == null) {
            mMediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(CAST_APP_ID))
                    .build();
        }
        return mMediaRouteSelector;
    }

    /**
     * Checks if is cast connected.
     *
     * @return true, if is cast connected
     */
    public boolean isCastConnected() {
        // The checks short-circuit in order, so a null session manager or a null cast session
        // yields false instead of a null dereference. Both the generic session and the cast
        // session must report a connection.
        return getSessionManager() != null && getSessionManager().getCurrentCastSession() != null
                && getSessionManager().getCurrentSession().isConnected()
                && getSessionManager().getCurrentCastSession().isConnected();
    }

    /**
     * Sets the selected device.
     *
     * @param device
     *            the new selected device
     */
    public void setSelectedDevice(CastDevice device) {
        mSelectedDevice = device;
    }

    /**
     * Gets the selected device.
     *
     * @return the selected device
     */
    public CastDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    /**
     * Cast checkout.
     *
     *
     *
     * @param isCastOut
     *            current cast state
     * @param activity
     *            the activity instance
     * @param historyFragment
     *            the fragment
     * @param contentId
     *            the content id
     * @param serisData
     *            the serisData
     * @param playerType
     *            the player type
     * @param password
     *            the password
     * @param playingVideo
     *            the playing video
     * @param handler
     *            the handler
     * @param callback
     *            the callback
     */
    public void castCheckout(final boolean isCastOut, final BaseActivity activity, final BaseFragment historyFragment,
                             final String contentId,
                             DataModels.NPXGetVodMoreOptionVodModel serisData, final int playerType,
                             final String password,
                             final DataModels.NPXGetVodMoreOptionVodModel playingVideo,
                             final Handler handler, final M_APICallback<Integer> callback) {

        // Without checkout data, the callback gets code 3, and neither the proxy nor the checkout
        // is touched.
        if (MediaPlayerHelper.checkoutData == null) {
            callback.completion(false, true, 3);

            return;
        }

        // The proxy from an earlier checkout is released before a new one is requested, so at most
        // one proxy stays live per call.
        if (controlProxyManager != null) {
            controlProxyManager.release();
        }

        // The inverted flag is passed, so the checkout knows whether it is for local playback or
        // for casting out.
        MediaPlayerHelper.checkoutData(activity, historyFragment, contentId, serisData, playerType,
                password, playingVideo, !isCastOut, (is_offline, is_fail, response) -> {

                    // Errors of type NMAFException pass their own error number on to the callback;
                    // any other error is reported as 29999.
                    if (is_offline || is_fail) {
                        if (response instanceof NMAFBaseModule.NMAFException) {

                            callback.completion(false, true,
                                    ((NMAFBaseModule.NMAFException) response).getErrorNumber());
                        } else {
                            callback.completion(false, true,
                                    29999);
                        }
                    } else {
                        // A fresh proxy is created on every successful checkout, even when the
                        // response turns out to be null or playback stays local; the next
                        // castCheckout releases it.
                        controlProxyManager = new ControlProxyManager();
                        controlProxyManager.setProxyTerminateHandler(handler);

                        // A successful call with no response body is reported with code 20015.
                        if (response == null) {
                            callback.completion(false, false, 20015);
                            return;
                        }

                        // Any running proxy is stopped before a new one starts with the current
                        // checkout data. From this point the proxy, not this method, completes the
                        // callback.
                        if (isCastOut) {
                            controlProxyManager.stopControlProxy();

                            controlProxyManager
                                    .startControlProxy(MediaPlayerHelper.checkoutData, callback);


                        } else {
                            // Local playback needs no proxy, so code 0 is reported straight away.
                            callback.completion(false, false, 0);
                        }
                    }
                });
    }

    /**
     * Registration happens only when Play Services is available, and any exception is swallowed,
     * so a device without Cast silently gets no state callbacks.
     */
    public void addCastStateListener(Context context, CastStateListener castStateListener) {
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext()) == ConnectionResult.SUCCESS) {
                CastContext.getSharedInstance(context.getApplicationContext())
                        .addCastStateListener(castStateListener);
            }
        } catch (Exception e) {
            // Cast framework unavailable; ignore
        }
    }

    /**
     * This mirrors addCastStateListener: it removes the listener under the same Play Services
     * check and swallows failures the same way.
     */
    public void remoteCastStateListener(Context context, CastStateListener castStateListener) {
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext()) == ConnectionResult.SUCCESS) {
                CastContext.getSharedInstance(context.getApplicationContext())
                        .removeCastStateListener(castStateListener);
            }
        } catch (Exception e) {
            // Cast framework unavailable; ignore
        }
    }

    public int getDevicesCount() {
        // Before initMediaRouter has run, there is no router or selector, so zero is returned.
        if (mMediaRouter == null || mMediaRouteSelector == null) return 0;
        if (mMediaRouter.getRoutes() == null) return 0;
        if (mMediaRouter.getRoutes().size() > 0) {
            int ret = 0;
            for (MediaRouter.RouteInfo route : mMediaRouter.getRoutes()) {
                // Only routes that are enabled, match the Cast selector, and are neither the
                // default route nor Bluetooth are counted. For example, with the phone speaker, a
                // Bluetooth headset, one enabled Cast device and one disabled Cast device, the
                // result is 1.
                if (!route.isDefault() && !route.isBluetooth() && route.isEnabled()
                        && route.matchesSelector(mMediaRouteSelector)) {
                    ret++;
                }
            }
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Each step can return null: Cast is disabled, the session manager is missing, or no cast
     * session is active.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        if (!isChromecastEnabled()) return null;
        if (getSessionManager() == null) return null;
        CastSession session = getSessionManager().getCurrentCastSession();
        if (session == null) return null;
        return session.getRemoteMediaClient();
    }

    /**
     * Destroy Chromecast dialogs.
     *
     * @param fa      FragmentActivity instance
     */
    public static void closeChromecastDialog(FragmentActivity fa) {
        if (fa != null) {
            FragmentManager fm = fa.getSupportFragmentManager();
            // The two dialogs are looked up by tag. The instanceof test also covers a missing
            // fragment, because null is not an instance of DialogFragment.
            Fragment fragment = fm.findFragmentByTag(CHOOSER_FRAGMENT_TAG);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
            fragment = fm.findFragmentByTag(CONTROLLER_FRAGMENT_TAG);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * Gets the high bitrate.
     *
     * @return the high bitrate
     */
    public static int getHighBitrate() {

        // The device type "tv" selects HIGH_BITRATE_TV; every other type, including null, gets
        // HIGH_BITRATE.
        if("tv".equals(NMAFUUID.getDeviceType())){

            return HIGH_BITRATE_TV ;
        } else {
            return HIGH_BITRATE ;
        }
    }

    /**
     * Callback for MediaRouter route selection events.
     */
    public static class MyMediaRouterCallback extends MediaRouter.Callback {
        /**
         * This may be null, in which case selection changes only update the stored device.
         */
        private M_APICallback<Boolean> callback;

        /**
         * Instantiates a new my media router callback.
         *
         * @param callback
         *            the callback
         */
        public MyMediaRouterCallback(M_APICallback<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route,
                                    int reason) {

            // The CastDevice is read from the route's extras and stored on the singleton, where
            // getSelectedDevice returns it later.
            ChromecastHelper.getInstance().setSelectedDevice(
                    CastDevice.getFromBundle(route.getExtras()));
            if (this.callback != null) {
                this.callback.completion(false, false, true);
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info, int reason) {

            // Clearing the device here means getSelectedDevice returns null after any unselect,
            // whatever the reason.
            ChromecastHelper.getInstance().setSelectedDevice(null);

            if (callback != null) {
                callback.completion(false, false, false);
            }
        }

        /**
         * Route additions and removals are ignored; getDevicesCount reads the router's route list
         * directly instead.
         */
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {

        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {

        }

    }


    public String getConnectedDeviceName() {
        if (!isCastConnected()) return "";
        // isCastConnected has already confirmed that a cast session exists, so this lookup is not
        // null.
        CastSession session = getSessionManager().getCurrentCastSession();
        return session.getCastDevice().getFriendlyName();
    }

    public void stopCasting() {
        if (getSessionManager() != null) {
            // Passing true to endCurrentSession also stops the playback on the receiver, not just
            // the local session.
            getSessionManager().endCurrentSession(true);
        }
    }

    public boolean isPrimaryContentPlaying() {
        if (!isCastConnected()) return false;

        // Player type 1 always counts as primary content while a session is connected.
        if (MediaPlayerHelper.playerType == 1) return true;

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) return false;

        // A queue with exactly one item is taken to be the primary content.
        if (remoteMediaClient.getMediaQueue().getItemCount() == 1) {
            return true;
        } else {
            Log.d("isPrimaryContentPlaying", "queue count:" + remoteMediaClient.getMediaQueue().getItemCount());
            // With several items, primary means the current item has the same content ID as the
            // last item in the queue. For example, in a queue of 3, if the current item's ID is
            // "X" and index 2 is also "X", the result is true; if the current item's ID is "Y", it
            // is false.
            if (remoteMediaClient.getCurrentItem() == null
                    || remoteMediaClient.getMediaQueue().getItemAtIndex(remoteMediaClient.getMediaQueue().getItemCount() - 1) == null) {
                return false;
            }
            String remoteContentId = getRemoteContent(remoteMediaClient.getCurrentItem().getMedia());
            String lastRemoteContentId = getRemoteContent(remoteMediaClient.getMediaQueue().getItemAtIndex(remoteMediaClient.getMediaQueue().getItemCount()-1).getMedia());
            // A null current ID never matches, even when the last item's ID is also null.
            if (remoteContentId != null && TextUtils.equals(remoteContentId, lastRemoteContentId)) {
                return true;
            }

        }

        return false;
    }

    /**
     * This returns the content ID, or null when the item has no media info.
     */
    private String getRemoteContent(MediaInfo info) {
        if (info == null) return null;
        return info.getContentId();
    }

    public void updateBookmark_Casting(boolean ended, M_APICallback<Throwable> callback) {

        // The bookmark is only sent when the playing data carries "checkout_vod", the item is a
        // master video, a remote client exists and checkout data is present. If any check fails,
        // the callback is never called.
        if (MediaPlayerHelper.getPlayingData().containsKey("checkout_vod")) {
            DataModels.NPXGetVodMoreOptionVodModel vod = AppUtil.getBundleViaJson(MediaPlayerHelper
                            .getPlayingData(), "checkout_vod",
                    DataModels.NPXGetVodMoreOptionVodModel.class);
            // The position and duration come from the receiver, not from a local player.
            if (OnDemandUtil.isMasterVideo(vod)
                    && getRemoteMediaClient() != null
                    && MediaPlayerHelper.checkoutData != null) {
                (MediaPlayerHelper.getInstance())
                        .updateBookmark((BasicCheckoutModels.NMAFCheckoutDataImpl) MediaPlayerHelper.checkoutData,
                                getRemoteMediaClient().getApproximateStreamPosition(),
                                getRemoteMediaClient().getStreamDuration(), ended, callback);
            }
        }

    }

    /**
     * The field is replaced on each successful castCheckout and released at the start of the next
     * one.
     */
    public ControlProxyManager controlProxyManager;

    private String sessionId;

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void sendMessage(CastSession cs, String action) {
        // The action is inserted into the JSON as it is, so it must not contain quotes or
        // backslashes. ACTION_SET_AUDIO, for example, gives {"action":"set-audio-track"}.
        cs.sendMessage("urn:x-cast:com.obmemex.nowtv", "{\"action\":\"" + action + "\"}");
    }

    public void sendMessage(CastSession cs, String action, String data) {
        // Like the one-argument form, but a data field is added as a JSON string. For example,
        // action "set-quality" with data "hd" gives {"action":"set-quality","data":"hd"}.
        cs.sendMessage("urn:x-cast:com.obmemex.nowtv", "{\"action\":\"" + action + "\",\"data\":\"" + data + "\"}");
    }

    /**
     * The reply listener is registered before the request is sent, so a fast reply on the
     * namespace is not missed.
     */
    public void getTracks(CastSession cs, final M_APICallback<F_MediaPlayer.CastTrackOption> callback){

        if(cs == null) return;

        try {
            cs.setMessageReceivedCallbacks("urn:x-cast:com.obmemex.nowtv",
                    new Cast.MessageReceivedCallback() {

                        @Override
                        public void onMessageReceived(CastDevice castDevice,
                                                      String namespace, String message) {
                            // The listener fires for every message on the namespace, so any later
                            // message that is empty or not a get-tracks reply reports a failure to
                            // the same callback.
                            if (!"urn:x-cast:com.obmemex.nowtv".equals(namespace)
                                    || TextUtils.isEmpty(message)) {
                                callback.completion(false, true, null);
                                return;
                            }

                            JsonObject jsonObject = new JsonParser().parse(message)
                                    .getAsJsonObject();

                            // Only a get-tracks action has its data mapped to CastTrackOption; any
                            // other action reports a failure with a null result.
                            if (jsonObject.isJsonObject() && jsonObject.has("action")
                                    && "get-tracks".equals(
                                    jsonObject.get("action").getAsString())) {
                                F_MediaPlayer.CastTrackOption option =
                                        new Gson().fromJson(jsonObject.get("data"), F_MediaPlayer
                                                .CastTrackOption.class);
                                if (option != null && !AppUtil.isEmptyArray(option.getAudioTracks())) {
                                    for(NMAFMediaPlayerControllerBaseClass
                                            .NMAFMediaPlayerAudioTrackInfo track : option.getAudioTracks()){
                                        // The receiver's track code is copied into displayName, so
                                        // the labels shown locally are the raw codes.
                                        track.displayName = track.code;
                                    }
                                }

                                callback.completion(false, false, option);


                            } else {
                                callback.completion(false, true, null);
                            }

                        }

                    });
        } catch (IOException e) {
            // A failure to register the listener reports a failure.
            callback.completion(false, true, null);
        }

        // The query goes out even when registration failed just above.
        sendMessage(cs, "get-tracks");

    }

    /**
     * Nothing is sent without a connected session. Callers pass one of the ACTION_SET constants
     * together with its value.
     */
    public void setTracks(String action, String action_data) {
        if (isCastConnected()) {
            sendMessage(getSessionManager().getCurrentCastSession(), action, action_data);
        }
    }


    /**
     * Nothing happens before the first successful castCheckout has created a proxy.
     */
    public void stopControlProxy() {
        if (controlProxyManager != null) {
            controlProxyManager.stopControlProxy();
        }
    }

}
