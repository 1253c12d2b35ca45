/*
 * Provides a Dagger factory for CleverTapAPI: get() and the static cleverTapAPI both call
 * ApplicationModule.cleverTapAPI() and pass the result through a not-null check before returning
 * it.
 */
package com.obmemex.nowplayer.controller.dagger.module;

import com.clevertap.android.sdk.CleverTapAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_CleverTapAPIFactory implements Factory<CleverTapAPI> {
  private final ApplicationModule module;

  public ApplicationModule_CleverTapAPIFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CleverTapAPI get() {
    return cleverTapAPI(module);
  }

  public static ApplicationModule_CleverTapAPIFactory create(ApplicationModule module) {
    return new ApplicationModule_CleverTapAPIFactory(module);
  }

  public static CleverTapAPI cleverTapAPI(ApplicationModule instance) {
    // Dagger's checkNotNullFromProvides throws if the module method returns null, so callers never
    // receive a null instance.
    return Preconditions.checkNotNullFromProvides(instance.cleverTapAPI());
  }
}
