/*
 * Supplies APIManager from a LifecycleModule; get() and the static getAPIManager() both call the
 * module's getAPIManager(), which constructs a new APIManager each time, so repeated get() calls
 * on one factory yield distinct managers sharing one owner.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import com.obmemex.nowplayer.controller.APIManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleModule_GetAPIManagerFactory implements Factory<APIManager> {
    private final LifecycleModule module;

    private LifecycleModule_GetAPIManagerFactory(LifecycleModule module) {
        this.module = module;
    }

    @Override
    public APIManager get() {
        return getAPIManager(module);
    }

    public static LifecycleModule_GetAPIManagerFactory create(LifecycleModule module) {
        return new LifecycleModule_GetAPIManagerFactory(module);
    }

    public static APIManager getAPIManager(LifecycleModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getAPIManager());
    }
}
