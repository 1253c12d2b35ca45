/*
 * Dagger module holding one LifecycleOwner fixed at construction, providing that owner unchanged
 * and an APIManager bound to it on each request.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import androidx.lifecycle.LifecycleOwner;

import com.obmemex.nowplayer.controller.APIManager;

import dagger.Provides;

/**
 * Lifecycle Module as LifecycleOwner Provider on Activity
 */
@dagger.Module
public class LifecycleModule {

    protected final LifecycleOwner lifecycleOwner;

    public LifecycleModule(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Provides
    LifecycleOwner getLifecycleOwner() {return lifecycleOwner;}

    /**
     * A new instance is built on every call.
     */
    @Provides
    APIManager getAPIManager(){ return new APIManager(lifecycleOwner);}
}
