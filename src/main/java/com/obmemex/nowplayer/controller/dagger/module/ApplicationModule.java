package com.obmemex.nowplayer.controller.dagger.module;

import android.app.Application;

import com.clevertap.android.sdk.CleverTapAPI;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.repository.CheckoutLiveData;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide bindings. Each method makes a new object; the component keeps one of each.
 */
@Module
public class ApplicationModule {
    private final NPXApplication application;

    public ApplicationModule(NPXApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application application() {
        return application;
    }

    @Provides
    @Singleton
    Pref pref() {
        return new Pref(application);
    }

    @Provides
    @Singleton
    CheckoutLiveData checkoutLiveData() {
        return new CheckoutLiveData(application);
    }

    /**
     * Null when the manifest names no CleverTap account; the factory then refuses it.
     */
    @Provides
    @Singleton
    CleverTapAPI cleverTapAPI() {
        return CleverTapAPI.getDefaultInstance(application);
    }
}
