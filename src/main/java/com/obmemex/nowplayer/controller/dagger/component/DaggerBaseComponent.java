/*
 * Builds BaseComponent by hand and carries out its field injection. A Builder collects a
 * LifecycleModule and an ApplicationComponent, build() verifies both, and the private
 * implementation keeps them for later inject calls. Each inject routes to a helper that pulls Pref
 * and CheckoutLiveData from the application component and creates an APIManager from the lifecycle
 * module, then writes them into the target through that target's generated members injector.
 */
package com.obmemex.nowplayer.controller.dagger.component;

import androidx.lifecycle.LifecycleOwner;

import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule;
import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule_GetAPIManagerFactory;
import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule_GetLifecycleOwnerFactory;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseActivity_MembersInjector;
import com.obmemex.nowplayer.view.share.BaseDialogFragment;
import com.obmemex.nowplayer.view.share.BaseDialogFragment_MembersInjector;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.view.share.BaseFragment_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Implementation of BaseComponent
 */
public final class DaggerBaseComponent {

    private DaggerBaseComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LifecycleModule lifecycleModule;

        private ApplicationComponent applicationComponent;

        private Builder() {

        }

        public Builder lifecycleModule(LifecycleModule lifecycleModule) {
            // Null is rejected immediately with a NullPointerException.
            this.lifecycleModule = Preconditions.checkNotNull(lifecycleModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public BaseComponent build() {
            // build must come after both setters; a field left unset throws IllegalStateException,
            // so a component never exists without its two sources.
            Preconditions.checkBuilderRequirement(lifecycleModule, LifecycleModule.class);
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return new BaseComponentImpl(lifecycleModule, applicationComponent);
        }
    }

    private static final class BaseComponentImpl implements BaseComponent {
        private final LifecycleModule lifecycleModule;

        private final ApplicationComponent applicationComponent;

        private final BaseComponentImpl baseComponentImpl = this;

        /**
         * Both sources are kept, since the inject helpers read from the application component and
         * the lifecycle module.
         */
        BaseComponentImpl(
                LifecycleModule lifecycleModuleParam,
                ApplicationComponent applicationComponentParam) {
            this.applicationComponent = applicationComponentParam;
            this.lifecycleModule = lifecycleModuleParam;

        }

        @Override
        public LifecycleOwner lifecycleOwner() {
            // Reads the owner from the module on every call; a null owner throws
            // NullPointerException.
            return LifecycleModule_GetLifecycleOwnerFactory.getLifecycleOwner(lifecycleModule);
        }

        @Override
        public void inject(BaseActivity baseActivity) {
            injectBaseActivity(baseActivity);
        }

        @Override
        public void inject(BaseFragment baseFragment) {
            injectBaseFragment(baseFragment);
        }

        @Override
        public void inject(BaseDialogFragment baseDialogFragment) {
            injectBaseDialogFragment(baseDialogFragment);
        }

        /**
         * Each injection asks the module for an APIManager, and getAPIManager constructs a new one
         * per call, so two activities injected from one component get separate managers bound to
         * the same owner. A null pref or checkoutLiveData from the application component throws
         * NullPointerException at that step, after any earlier fields in this method were already
         * written.
         */
        private BaseActivity injectBaseActivity(BaseActivity instance) {
            BaseActivity_MembersInjector.injectPref(instance, Preconditions.checkNotNullFromComponent(applicationComponent.pref()));
            BaseActivity_MembersInjector.injectApiManager(instance, LifecycleModule_GetAPIManagerFactory.getAPIManager(lifecycleModule));
            BaseActivity_MembersInjector.injectCheckoutLiveData(instance, Preconditions.checkNotNullFromComponent(applicationComponent.checkoutLiveData()));
            return instance;
        }

        /**
         * Same three fields and null rules as the activity path, written through the fragment's
         * own members injector.
         */
        private BaseFragment injectBaseFragment(BaseFragment instance) {
            BaseFragment_MembersInjector.injectPref(instance, Preconditions.checkNotNullFromComponent(applicationComponent.pref()));
            BaseFragment_MembersInjector.injectApiManager(instance, LifecycleModule_GetAPIManagerFactory.getAPIManager(lifecycleModule));
            BaseFragment_MembersInjector.injectCheckoutLiveData(instance, Preconditions.checkNotNullFromComponent(applicationComponent.checkoutLiveData()));
            return instance;
        }

        /**
         * Dialog fragments get only pref and an APIManager; checkoutLiveData is not injected on
         * this path.
         */
        private BaseDialogFragment injectBaseDialogFragment(BaseDialogFragment instance) {
            BaseDialogFragment_MembersInjector.injectPref(instance, Preconditions.checkNotNullFromComponent(applicationComponent.pref()));
            BaseDialogFragment_MembersInjector.injectApiManager(instance, LifecycleModule_GetAPIManagerFactory.getAPIManager(lifecycleModule));
            return instance;
        }
    }
}
