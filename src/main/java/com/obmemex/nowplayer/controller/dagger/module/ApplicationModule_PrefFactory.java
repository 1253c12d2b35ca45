/*
 * Supplies Pref from an ApplicationModule, through a Factory made by create() or the static
 * pref(); both paths call the module's pref() per request and throw NullPointerException when it
 * returns null.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import com.obmemex.nowplayer.helper.util.Pref;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_PrefFactory implements Factory<Pref> {
    private final ApplicationModule module;

    private ApplicationModule_PrefFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Pref get() {
        return pref(module);
    }

    public static ApplicationModule_PrefFactory create(ApplicationModule module) {
        return new ApplicationModule_PrefFactory(module);
    }

    public static Pref pref(ApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.pref());
    }
}
