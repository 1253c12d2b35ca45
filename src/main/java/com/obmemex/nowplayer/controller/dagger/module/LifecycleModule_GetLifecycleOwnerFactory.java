/*
 * Supplies the LifecycleOwner held by a LifecycleModule, through a Factory made by create() or the
 * static getLifecycleOwner(). The owner is the one passed to the module's constructor, returned
 * unchanged on each call; a null there throws NullPointerException here.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleModule_GetLifecycleOwnerFactory implements Factory<LifecycleOwner> {
    private final LifecycleModule module;

    private LifecycleModule_GetLifecycleOwnerFactory(LifecycleModule module) {
        this.module = module;
    }

    @Override
    public LifecycleOwner get() {
        return getLifecycleOwner(module);
    }

    public static LifecycleModule_GetLifecycleOwnerFactory create(LifecycleModule module) {
        return new LifecycleModule_GetLifecycleOwnerFactory(module);
    }

    public static LifecycleOwner getLifecycleOwner(LifecycleModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getLifecycleOwner());
    }
}
