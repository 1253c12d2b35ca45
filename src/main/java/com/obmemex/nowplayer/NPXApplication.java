/*
 * Sets up app-wide state at process start and tracks activities through lifecycle callbacks so
 * they can be closed under memory pressure. onCreate stores the singleton, builds the Dagger
 * component and injects pref, starts Firebase and Crashlytics, registers itself for activity
 * callbacks, and creates the Glide signature and the Tealium helper. Activities that extend
 * BaseActivity are kept as weak references in a map keyed by hashCode, and root, player and splash
 * activities also register their key with NavigationHelper. Resume and pause of certain activities
 * flip isAppActive, which onTrimMemory checks before finishing every tracked activity.
 */
package com.obmemex.nowplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.controller.dagger.component.ApplicationComponent;
import com.obmemex.nowplayer.controller.dagger.component.DaggerApplicationComponent;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule;
import com.obmemex.nowplayer.helper.TealiumHelper;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.player.A_KolWatchParty;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.view.A_SplashPage;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.A_Offline;
import com.obmemex.nowplayer.view.share.BaseActivity;

import dagger.hilt.android.HiltAndroidApp;

import java.lang.ref.WeakReference;
import java.util.TreeMap;

import javax.inject.Inject;

/**
 * Custom android Application context
 */
@HiltAndroidApp
public class NPXApplication extends Application implements Application.ActivityLifecycleCallbacks {
	
	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static NPXApplication instance;
	
	/**
	 * Holds only BaseActivity instances, keyed by hashCode; entries are removed in
	 * onActivityDestroyed, and the weak references do not keep the activities reachable.
	 */
	private TreeMap<Integer, WeakReference<Activity>> activities;
	public static ObjectKey glideAppSignature;// Signature for GlideApp

	/**
	 * Set true after an activity whose simple name starts with A_Root, A_MediaPlayer or
	 * A_SplashPage resumes; set false here only when an A_Root activity pauses.
	 */
	public boolean isAppActive;
	public static boolean s_ready;
	/**
	 * indicate if the force cleanup on low memory is skipped
	 */
	private boolean isSkipMemoryKiller = false;
	/**
	 * indicate if splash ad is shown or not
	 */
	public static boolean isSplashAdShowed;
	/**
	 * Indicate if first offline message is showing or not
	 */
	public static boolean isShowingFirstOfflineAlert;
	public boolean isInstallFromSamsung = false;

	@Inject
	public Pref pref;

	private ApplicationComponent component;

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		
		activities = new TreeMap<>();
		
		// Builds the component on first use and fills the injected pref field.
		component().inject(this);
		
		// Firebase's init provider does this on a device, before the application starts
		com.google.firebase.FirebaseApp.initializeApp(this);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		
		registerActivityLifecycleCallbacks(this);

		// Created once per application object from its hashCode.
		glideAppSignature = new ObjectKey(instance.hashCode());

		TealiumHelper.INSTANCE.init(this);
	}

	public static NPXApplication getInstance(){
		return instance;
	}
	
	/**
	 * Built lazily on the first call; later calls return the same component.
	 */
	public ApplicationComponent component() {
        if (component == null) {
            component = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return component;
    }
	
	@Override
    public void onTerminate() {
	    super.onTerminate();
    }
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.i(getClass().getSimpleName(), "onConfigurationChanged: " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
    protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
    }

    @Override
	public void onTrimMemory(int level) {
    	Log.i(getClass().getSimpleName(), "onTrimMemory: " + level);
    	// Finish all tracked activities while the app is in the background and memory is low
    	if (!isAppActive && !isSkipMemoryKiller && level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
    		Log.i(getClass().getSimpleName(), "Perform force cleanup");
    		if ( activities != null ) {
    			for (WeakReference<Activity> a : activities.values())
    				a.get().finish();
    		}
    	}
		super.onTrimMemory(level);
	}

	public TreeMap<Integer, WeakReference<Activity>> getActivities(){
		return activities;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if ( activities != null ) {
			WeakReference<Activity> activityReference = new WeakReference<>(activity);
			// Root, offline and splash activities register their hashCode as the root key, and
			// players register theirs as the player key.
			if ( activity instanceof A_Root2 || activity instanceof A_Offline || activity instanceof A_SplashPage )
				NavigationHelper.setRootKey(activity.hashCode());
			else if ( activity instanceof A_MediaPlayer || activity instanceof A_KolWatchParty )
				NavigationHelper.setPlayerKey(activity.hashCode());
			if ( activity instanceof BaseActivity )
				activities.put(activity.hashCode(), activityReference);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Matched by simple-name prefix; a resume also re-arms the memory cleanup that
		// skipMemoryKiller turned off.
		if ( activity.getClass().getSimpleName().startsWith("A_Root") || activity.getClass().getSimpleName().startsWith("A_MediaPlayer") || activity.getClass().getSimpleName().startsWith("A_SplashPage") ) {
			isAppActive = true;
			isSkipMemoryKiller = false;
			Log.i(getClass().getSimpleName(), "isAppActive=true");
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if ( activity.getClass().getSimpleName().startsWith("A_Root") ) {
			isAppActive = false;
			Log.i(getClass().getSimpleName(), "isAppActive=false");
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if ( activities != null ) {
			// Removes the entry and any navigation key stored under this activity's hashCode.
			activities.remove(activity.hashCode());
			NavigationHelper.clearKeys(activity.hashCode());
		}
	}
	
	/**
	 * Skips the force cleanup in onTrimMemory until a root, player or splash activity resumes
	 */
	public void skipMemoryKiller(){
		isSkipMemoryKiller = true;
	}

}
