/*
 * Dagger factory for ThirdPartyVODViewModel. create() stores four providers, and each get() reads
 * one value from every provider and passes them to newInstance, which calls the constructor.
 * Nothing is cached here, so every get() call returns a new view model built from fresh provider
 * values.
 */
package com.obmemex.nowplayer.model.viewModel;

import com.obmemex.nowplayer.controller.APIManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThirdPartyVODViewModel_Factory implements Factory<ThirdPartyVODViewModel> {
  private final Provider<APIManager> apiManagerProvider;

  private final Provider<Boolean> isSingleProductProvider;

  private final Provider<String> nodeIdProvider;

  private final Provider<String> autoGenTypeProvider;

  private ThirdPartyVODViewModel_Factory(Provider<APIManager> apiManagerProvider,
      Provider<Boolean> isSingleProductProvider, Provider<String> nodeIdProvider,
      Provider<String> autoGenTypeProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.isSingleProductProvider = isSingleProductProvider;
    this.nodeIdProvider = nodeIdProvider;
    this.autoGenTypeProvider = autoGenTypeProvider;
  }

  @Override
  public ThirdPartyVODViewModel get() {
    // Providers are read in constructor-argument order. The Boolean is unboxed when it is passed
    // to newInstance, so a null from isSingleProductProvider throws a NullPointerException.
    return newInstance(apiManagerProvider.get(), isSingleProductProvider.get(), nodeIdProvider.get(), autoGenTypeProvider.get());
  }

  public static ThirdPartyVODViewModel_Factory create(Provider<APIManager> apiManagerProvider,
      Provider<Boolean> isSingleProductProvider, Provider<String> nodeIdProvider,
      Provider<String> autoGenTypeProvider) {
    return new ThirdPartyVODViewModel_Factory(apiManagerProvider, isSingleProductProvider, nodeIdProvider, autoGenTypeProvider);
  }

  /**
   * Static so code that already holds the four values can build the view model without wrapping
   * them in providers.
   */
  public static ThirdPartyVODViewModel newInstance(APIManager apiManager, boolean isSingleProduct,
      String nodeId, String autoGenType) {
    return new ThirdPartyVODViewModel(apiManager, isSingleProduct, nodeId, autoGenType);
  }
}
