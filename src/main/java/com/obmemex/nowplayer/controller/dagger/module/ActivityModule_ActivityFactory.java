/*
 * Supplies the Activity from an ActivityModule, either as a Factory whose get() delegates to the
 * static activity() or by calling activity() directly, which throws NullPointerException if the
 * module returns null.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ActivityFactory implements Factory<Activity> {
    private final ActivityModule module;

    private ActivityModule_ActivityFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public Activity get() {
        return activity(module);
    }

    public static ActivityModule_ActivityFactory create(ActivityModule module) {
        return new ActivityModule_ActivityFactory(module);
    }

    public static Activity activity(ActivityModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.activity());
    }
}
