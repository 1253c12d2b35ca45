/*
 * Builds the application component. The Builder takes an ApplicationModule, and build() checks
 * that one was given and creates the implementation. The implementation wraps each module factory
 * in a DoubleCheck provider. Accessors and inject read those providers, so the first call runs the
 * module method and later calls get the stored object. inject sets only NPXApplication's Pref.
 */
package com.obmemex.nowplayer.controller.dagger.component;

import android.app.Application;

import com.clevertap.android.sdk.CleverTapAPI;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.NPXApplication_MembersInjector;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule_ApplicationFactory;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule_CheckoutLiveDataFactory;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule_CleverTapAPIFactory;
import com.obmemex.nowplayer.controller.dagger.module.ApplicationModule_PrefFactory;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.repository.CheckoutLiveData;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Implementation of ApplicationComponent
 */
public final class DaggerApplicationComponent {

    /**
     * Not instantiable; components are made only through builder().
     */
    private DaggerApplicationComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The setter rejects null at once. build() throws if the module was never set.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // Throws NullPointerException on a null module, so build() never receives one passed
            // in as null.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            return new ApplicationComponentImpl(applicationModule);
        }
    }

    /**
     * Every binding is @Singleton, so each provider is wrapped once and the same Pref,
     * CheckoutLiveData, Application and CleverTapAPI are handed to every component built on this one.
     */
    private static final class ApplicationComponentImpl implements ApplicationComponent {
        private final ApplicationComponentImpl applicationComponentImpl = this;

        private Provider<Pref> prefProvider;

        private Provider<CheckoutLiveData> checkoutLiveDataProvider;

        private Provider<Application> applicationProvider;

        private Provider<CleverTapAPI> cleverTapAPIProvider;

        ApplicationComponentImpl(ApplicationModule applicationModuleParam) {
            initialize(applicationModuleParam);
        }

        private void initialize(final ApplicationModule applicationModuleParam) {
            // DoubleCheck caches the first result with double-checked locking, so each module
            // method runs at most once per component, even across threads. Using the bare factory
            // instead would call the module, and create a new Pref or CheckoutLiveData, on every
            // access.
            this.prefProvider = DoubleCheck.provider(ApplicationModule_PrefFactory.create(applicationModuleParam));
            this.checkoutLiveDataProvider = DoubleCheck.provider(ApplicationModule_CheckoutLiveDataFactory.create(applicationModuleParam));
            this.applicationProvider = DoubleCheck.provider(ApplicationModule_ApplicationFactory.create(applicationModuleParam));
            this.cleverTapAPIProvider = DoubleCheck.provider(ApplicationModule_CleverTapAPIFactory.create(applicationModuleParam));
        }

        @Override
        public Pref pref() {
            // Every call returns the same Pref, created on the first call.
            return prefProvider.get();
        }

        @Override
        public CheckoutLiveData checkoutLiveData() {
            return checkoutLiveDataProvider.get();
        }

        @Override
        public Application application() {
            return applicationProvider.get();
        }

        @Override
        public CleverTapAPI cleverTapAPI() {
            return cleverTapAPIProvider.get();
        }

        @Override
        public void inject(NPXApplication nowPlayerApplication) {
            // The instance returned by injectNPXApplication is not needed here; the call is made
            // for its field injection.
            injectNPXApplication(nowPlayerApplication);
        }

        private NPXApplication injectNPXApplication(NPXApplication instance) {
            // Uses the same prefProvider as pref(), so the injected Pref is the very instance that
            // pref() returns.
            NPXApplication_MembersInjector.injectPref(instance, prefProvider.get());
            return instance;
        }
    }
}
