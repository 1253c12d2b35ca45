/*
 * create() wraps a module, and get() delegates to the static application(), which can also be
 * called directly with a module.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks ApplicationModule on every get(); this factory caches no Application.
 */
public final class ApplicationModule_ApplicationFactory implements Factory<Application> {
    private final ApplicationModule module;

    private ApplicationModule_ApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        return application(module);
    }

    public static ApplicationModule_ApplicationFactory create(ApplicationModule module) {
        return new ApplicationModule_ApplicationFactory(module);
    }

    public static Application application(ApplicationModule instance) {
        // checkNotNullFromProvides throws NullPointerException if the @Provides method returns
        // null, so get() never yields null.
        return Preconditions.checkNotNullFromProvides(instance.application());
    }
}
