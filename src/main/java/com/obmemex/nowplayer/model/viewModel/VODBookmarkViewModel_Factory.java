/*
 * Dagger factory for VODBookmarkViewModel. get() reads the API manager and the episode list from
 * their providers on each call and passes them to newInstance, so every call builds a new view
 * model.
 */
package com.obmemex.nowplayer.model.viewModel;

import com.obmemex.nowplayer.controller.APIManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.List;

public final class VODBookmarkViewModel_Factory implements Factory<VODBookmarkViewModel> {
  private final Provider<APIManager> apiManagerProvider;

  private final Provider<List<String>> episodesProvider;

  private VODBookmarkViewModel_Factory(Provider<APIManager> apiManagerProvider,
      Provider<List<String>> episodesProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.episodesProvider = episodesProvider;
  }

  @Override
  public VODBookmarkViewModel get() {
    // The list is passed to the constructor as the provider returns it; this factory neither
    // checks nor copies it.
    return newInstance(apiManagerProvider.get(), episodesProvider.get());
  }

  public static VODBookmarkViewModel_Factory create(Provider<APIManager> apiManagerProvider,
      Provider<List<String>> episodesProvider) {
    return new VODBookmarkViewModel_Factory(apiManagerProvider, episodesProvider);
  }

  public static VODBookmarkViewModel newInstance(APIManager apiManager, List<String> episodes) {
    return new VODBookmarkViewModel(apiManager, episodes);
  }
}
