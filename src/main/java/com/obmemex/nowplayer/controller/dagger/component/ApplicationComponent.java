package com.obmemex.nowplayer.controller.dagger.component;

import android.app.Application;

import com.clevertap.android.sdk.CleverTapAPI;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.repository.CheckoutLiveData;

import dagger.Component;

import javax.inject.Singleton;

/**
 * BaseComponent reads Pref and CheckoutLiveData through these provision methods, so removing one
 * breaks injection there.
 */
@Component(
        modules = {ApplicationModule.class}
)
@Singleton
public interface ApplicationComponent {

    /**
     * <p>Provide Pref</p>
     *
     * @return Pref
     */
    Pref pref();

    /**
     * <p>Provide CheckoutLiveData</p>
     *
     * @return CheckoutLiveData android lifecycle LiveData
     */
    CheckoutLiveData checkoutLiveData();

    /**
     * Provide application
     *
     * @return Application Object
     */
    Application application();

    // Read by the injector of F_MediaPlayerGroupWatch.
    CleverTapAPI cleverTapAPI();


    // Fills the injected members of NPXApplication from this component.
    void inject(NPXApplication nowPlayerApplication);
}
