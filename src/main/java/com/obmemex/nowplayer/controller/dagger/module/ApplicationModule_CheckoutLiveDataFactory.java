/*
 * Supplies CheckoutLiveData from an ApplicationModule. create() wraps a module in a Factory whose
 * get() forwards to the static checkoutLiveData(), which is also callable directly; whether the
 * same instance returns each time depends on the module's own checkoutLiveData(), and a null
 * result throws NullPointerException.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import com.obmemex.nowplayer.repository.CheckoutLiveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_CheckoutLiveDataFactory implements Factory<CheckoutLiveData> {
    private final ApplicationModule module;

    private ApplicationModule_CheckoutLiveDataFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public CheckoutLiveData get() {
        return checkoutLiveData(module);
    }

    public static ApplicationModule_CheckoutLiveDataFactory create(ApplicationModule module) {
        return new ApplicationModule_CheckoutLiveDataFactory(module);
    }

    public static CheckoutLiveData checkoutLiveData(ApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.checkoutLiveData());
    }
}
