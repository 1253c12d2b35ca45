// Stand-in for Google Play services' Cast module and a Cast device (Robolectric shadows of the Cast framework, whose module this host lacks): one receiver route that takes the media load and prints what it was given.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * CastContext reads the app's options provider from the manifest and, as Play services does, publishes the Cast
 * receivers it finds to the MediaRouter: here one route, {@link #DEVICE_NAME}, for the options' receiver app.
 * Selecting it starts a CastSession (the listeners hear it start); its RemoteMediaClient takes a load, prints it
 * and keeps it in {@link #loaded}; ending the session or unselecting the route ends it.
 */
public final class CastStandIn {
    public static final String DEVICE_NAME = "Living room TV";
    /** What the receiver was given to play, first load first. */
    public static final List<MediaInfo> loaded = new ArrayList<>();

    private static Context app;
    private static String category;
    private static CastContext castContext;
    private static SessionManager sessionManager;
    private static CastSession session;
    private static final List<SessionManagerListener> listeners = new ArrayList<>();
    private static MediaQueueItem[] queue = new MediaQueueItem[0];

    private CastStandIn() {
    }

    /** An instance of a class the host instruments: Robolectric gives it a constructor without arguments. */
    private static <T> T create(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void start() {
        if (session != null) return;
        session = create(CastSession.class);
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStarting(session);
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStarted(session, "stand-in session");
    }

    private static void end() {
        CastSession ended = session;
        if (ended == null) return;
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionEnding(ended);
        session = null;
        queue = new MediaQueueItem[0];
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionEnded(ended, 0);
    }

    /** The receiver's route, as Play services' provider publishes a device it discovered. */
    private static final class RouteProvider extends MediaRouteProvider {
        RouteProvider(Context context, String category) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(category);
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(new MediaRouteDescriptor.Builder("stand-in-cast", DEVICE_NAME)
                    .addControlFilter(filter).setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).build()).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    start();
                }

                @Override
                public void onUnselect(int reason) {
                    end();
                }
            };
        }
    }

    @Implements(value = CastContext.class, isInAndroidSdk = false)
    public static class ShadowCastContext {
        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            Context application = context.getApplicationContext();
            if (castContext == null) {
                try {
                    String provider = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                    CastOptions options = ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(application);
                    category = CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId());
                } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
                    throw new IllegalStateException("no Cast options provider in the manifest", e);
                }
                castContext = create(CastContext.class);
                sessionManager = create(SessionManager.class);
            }
            if (application != app) {
                // a new run of the app (a new process): its media router, listeners and session are new too
                app = application;
                MediaRouter.getInstance(application).addProvider(new RouteProvider(application, category));
                listeners.clear();
                session = null;
                loaded.clear();
            }
            return castContext;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }

        /**
         * Cast state listeners are neither kept nor called here, whereas the real CastContext
         * reports state changes such as connecting and connected to them.
         */
        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
        }
    }

    @Implements(value = SessionManager.class, isInAndroidSdk = false)
    public static class ShadowSessionManager {
        @Implementation
        protected Session getCurrentSession() {
            return session;
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        /**
         * The session type is ignored here, so the listener hears every session, where the library
         * passes it only sessions of that type.
         */
        @Implementation
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            listeners.remove(listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.remove(listener);
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            // stopCasting is ignored here, so ending never tells a receiver to stop; in the
            // library, true stops the receiver app.
            end();
            MediaRouter router = MediaRouter.getInstance(app);
            router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }
    }

    @Implements(value = Session.class, isInAndroidSdk = false)
    public static class ShadowSession {
        @Implementation
        protected boolean isConnected() {
            return session != null;
        }
    }

    @Implements(value = CastSession.class, isInAndroidSdk = false)
    public static class ShadowCastSession extends ShadowSession {
        private final RemoteMediaClient client = create(RemoteMediaClient.class);

        @Implementation
        protected RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Implementation
        protected CastDevice getCastDevice() {
            return create(CastDevice.class);
        }
    }

    @Implements(value = CastDevice.class, isInAndroidSdk = false)
    public static class ShadowCastDevice {
        @Implementation
        protected String getFriendlyName() {
            return DEVICE_NAME;
        }
    }

    @Implements(value = RemoteMediaClient.class, isInAndroidSdk = false)
    public static class ShadowRemoteMediaClient {
        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
            return queueLoad(items, startIndex, repeatMode, 0, customData);
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData) {
            queue = items;
            for (int i = 0; i < items.length; i++) {
                MediaInfo media = items[i].getMedia();
                loaded.add(media);
                System.out.println("-> cast: " + DEVICE_NAME + " loads " + media.getContentId() + " (" + media.getContentType() + ") "
                        + media.getCustomData());
            }
            // Returns null here, where the library returns a PendingResult that reports the load's
            // outcome.
            return null;
        }

        @Implementation
        protected MediaQueueItem getCurrentItem() {
            // Gives the last item loaded, whatever startIndex was, while the library reports the
            // item the receiver is on.
            return queue.length == 0 ? null : queue[queue.length - 1];
        }

        @Implementation
        protected MediaQueue getMediaQueue() {
            return create(MediaQueue.class);
        }

        /**
         * Reports playing whenever a queue is loaded, and it is never paused, buffering or past
         * position zero, while the library reports the receiver's actual status.
         */
        @Implementation
        protected int getPlayerState() {
            return queue.length == 0 ? MediaStatus.PLAYER_STATE_IDLE : MediaStatus.PLAYER_STATE_PLAYING;
        }

        @Implementation
        protected boolean isPaused() {
            return false;
        }

        @Implementation
        protected long getApproximateStreamPosition() {
            return 0;
        }

        @Implementation
        protected long getStreamDuration() {
            return queue.length == 0 ? 0 : Math.max(0, getCurrentItem().getMedia().getStreamDuration());
        }

        /**
         * Listeners are neither kept nor called here; the library calls them on each status update
         * from the receiver.
         */
        @Implementation
        protected void addListener(RemoteMediaClient.Listener listener) {
        }

        @Implementation
        protected void removeListener(RemoteMediaClient.Listener listener) {
        }
    }

    @Implements(value = MediaQueue.class, isInAndroidSdk = false)
    public static class ShadowMediaQueue {
        @Implementation
        protected int getItemCount() {
            return queue.length;
        }

        @Implementation
        protected MediaQueueItem getItemAtIndex(int index) {
            return index >= 0 && index < queue.length ? queue[index] : null;
        }
    }
}
