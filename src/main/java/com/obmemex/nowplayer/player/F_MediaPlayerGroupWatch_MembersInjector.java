/*
 * Dagger members injector for F_MediaPlayerGroupWatch: it holds one provider per dependency, and
 * on each injectMembers call it takes a value from every provider and writes it into the fragment.
 */
package com.obmemex.nowplayer.player;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.Gson;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.view.share.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class F_MediaPlayerGroupWatch_MembersInjector implements MembersInjector<F_MediaPlayerGroupWatch> {
  private final Provider<Pref> prefProvider;

  private final Provider<CleverTapAPI> cleverTapAPIProvider;

  private final Provider<APIManager> apiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public F_MediaPlayerGroupWatch_MembersInjector(Provider<Pref> prefProvider,
      Provider<CleverTapAPI> cleverTapAPIProvider, Provider<APIManager> apiManagerProvider,
      Provider<Gson> gsonProvider) {
    this.prefProvider = prefProvider;
    this.cleverTapAPIProvider = cleverTapAPIProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<F_MediaPlayerGroupWatch> create(Provider<Pref> prefProvider,
      Provider<CleverTapAPI> cleverTapAPIProvider, Provider<APIManager> apiManagerProvider,
      Provider<Gson> gsonProvider) {
    // Takes the providers in the same order as the constructor.
    return new F_MediaPlayerGroupWatch_MembersInjector(prefProvider, cleverTapAPIProvider, apiManagerProvider, gsonProvider);
  }

  @Override
  public void injectMembers(F_MediaPlayerGroupWatch instance) {
    // The first three dependencies are fields of the shared base fragment, so they are set through
    // that class's injector; only gson is written by this class itself.
    BaseFragment_MembersInjector.injectPref(instance, prefProvider.get());
    BaseFragment_MembersInjector.injectCleverTapAPI(instance, cleverTapAPIProvider.get());
    BaseFragment_MembersInjector.injectApiManager(instance, apiManagerProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Assigns the field directly, so gson must stay visible within this package.
   */
  public static void injectGson(F_MediaPlayerGroupWatch instance, Gson gson) {
    instance.gson = gson;
  }
}
