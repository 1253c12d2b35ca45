/*
 * Hands the Activity given at construction to the graph, so every request for Activity gets that
 * one instance.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * Activity Module as Activity Provider
 */
@Module
public class ActivityModule {
    protected final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity activity() {
        return activity;
    }
}
