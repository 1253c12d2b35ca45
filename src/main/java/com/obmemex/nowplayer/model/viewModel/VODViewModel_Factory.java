/*
 * Dagger factory for VODViewModel. create() stores five providers, and each get() pulls one value
 * from every provider and hands them to newInstance, which calls the constructor. The factory
 * keeps no instance, so repeated get() calls produce separate view models.
 */
package com.obmemex.nowplayer.model.viewModel;

import com.obmemex.nowplayer.controller.APIManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VODViewModel_Factory implements Factory<VODViewModel> {
  private final Provider<APIManager> apiManagerProvider;

  private final Provider<Boolean> isSingleProductProvider;

  private final Provider<String> nodeIdProvider;

  private final Provider<String> parentNodeIdProvider;

  /**
   * The episode array is passed through as the provider returns it, with no copy or null check in
   * this factory.
   */
  private final Provider<String[]> backupEpArrayProvider;

  private VODViewModel_Factory(Provider<APIManager> apiManagerProvider,
      Provider<Boolean> isSingleProductProvider, Provider<String> nodeIdProvider,
      Provider<String> parentNodeIdProvider, Provider<String[]> backupEpArrayProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.isSingleProductProvider = isSingleProductProvider;
    this.nodeIdProvider = nodeIdProvider;
    this.parentNodeIdProvider = parentNodeIdProvider;
    this.backupEpArrayProvider = backupEpArrayProvider;
  }

  @Override
  public VODViewModel get() {
    // Arguments follow the constructor's order. The isSingleProduct Boolean is unboxed at this
    // call, so a null from its provider throws a NullPointerException.
    return newInstance(apiManagerProvider.get(), isSingleProductProvider.get(), nodeIdProvider.get(), parentNodeIdProvider.get(), backupEpArrayProvider.get());
  }

  public static VODViewModel_Factory create(Provider<APIManager> apiManagerProvider,
      Provider<Boolean> isSingleProductProvider, Provider<String> nodeIdProvider,
      Provider<String> parentNodeIdProvider, Provider<String[]> backupEpArrayProvider) {
    return new VODViewModel_Factory(apiManagerProvider, isSingleProductProvider, nodeIdProvider, parentNodeIdProvider, backupEpArrayProvider);
  }

  /**
   * Lets callers holding plain values build the view model directly, skipping the providers.
   */
  public static VODViewModel newInstance(APIManager apiManager, boolean isSingleProduct,
      String nodeId, String parentNodeId, String[] backupEpArray) {
    return new VODViewModel(apiManager, isSingleProduct, nodeId, parentNodeId, backupEpArray);
  }
}
