/*
 * Builds AbstractActivityComponent by hand: callers take a Builder from builder(), pass a
 * LifecycleModule and an ApplicationComponent, then call build(), which checks both were set and
 * wraps the module in a private implementation. That implementation answers lifecycleOwner() by
 * asking the module through its factory on each call, so the owner returned is the one the module
 * was constructed with.
 */
package com.obmemex.nowplayer.controller.dagger.component;

import androidx.lifecycle.LifecycleOwner;

import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule;
import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule_GetLifecycleOwnerFactory;

import dagger.internal.Preconditions;

/**
 * Implementation of AbstractActivityComponent
 */

public final class DaggerAbstractActivityComponent {
    private DaggerAbstractActivityComponent(){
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
            // Setting null fails right here with a NullPointerException rather than later at build
            // time.
            this.lifecycleModule = Preconditions.checkNotNull(lifecycleModule);
            return this;
        }

        public Builder applicationComponent(
                ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public AbstractActivityComponent build() {
            // Both setters must have been called first; a missing one makes build throw
            // IllegalStateException naming the module class.
            Preconditions.checkBuilderRequirement(lifecycleModule, LifecycleModule.class);
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return
                    new AbstractActivityComponentImpl(
                            lifecycleModule, applicationComponent);
        }
    }

    private static final class AbstractActivityComponentImpl implements AbstractActivityComponent {
        private final LifecycleModule lifecycleModule;

        private final AbstractActivityComponentImpl abstractActivityComponentImpl = this;

        AbstractActivityComponentImpl(
                LifecycleModule lifecycleModuleParam,
                ApplicationComponent applicationComponentParam) {
            this.lifecycleModule = lifecycleModuleParam;

        }

        @Override
        public LifecycleOwner lifecycleOwner() {
            // No caching: each call re-reads the module's owner, and a null owner throws
            // NullPointerException from the provides check.
            return LifecycleModule_GetLifecycleOwnerFactory.getLifecycleOwner(lifecycleModule);
        }
    }
}
