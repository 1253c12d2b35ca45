/*
 * Fills the injectable fields of an F_MediaPlayer. create wraps four Dagger providers, and
 * injectMembers pulls one value from each provider and assigns it. The pref, API manager and
 * checkout live-data fields are set through BaseFragment_MembersInjector, and gson is set directly
 * here. Every injectMembers call invokes each provider's get() again, so whether instances are
 * shared depends on how those providers are scoped.
 */
package com.obmemex.nowplayer.player;

import com.google.gson.Gson;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.repository.CheckoutLiveData;
import com.obmemex.nowplayer.view.share.BaseFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class F_MediaPlayer_MembersInjector implements MembersInjector<F_MediaPlayer> {
  private final Provider<Pref> prefProvider;

  private final Provider<APIManager> apiManagerProvider;

  private final Provider<CheckoutLiveData> checkoutLiveDataProvider;

  private final Provider<Gson> gsonProvider;

  // The constructor is private, so instances come only from create.
  private F_MediaPlayer_MembersInjector(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider,
      Provider<CheckoutLiveData> checkoutLiveDataProvider, Provider<Gson> gsonProvider) {
    this.prefProvider = prefProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.checkoutLiveDataProvider = checkoutLiveDataProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public void injectMembers(F_MediaPlayer instance) {
    // The inherited base-fragment fields are assigned before the subclass's own gson field.
    BaseFragment_MembersInjector.injectPref(instance, prefProvider.get());
    BaseFragment_MembersInjector.injectApiManager(instance, apiManagerProvider.get());
    BaseFragment_MembersInjector.injectCheckoutLiveData(instance, checkoutLiveDataProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static MembersInjector<F_MediaPlayer> create(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider,
      Provider<CheckoutLiveData> checkoutLiveDataProvider, Provider<Gson> gsonProvider) {
    return new F_MediaPlayer_MembersInjector(prefProvider, apiManagerProvider, checkoutLiveDataProvider, gsonProvider);
  }

  // This is static so callers can set gson without an injector instance; it writes the field
  // directly, so the field must stay reachable from this package.
  public static void injectGson(F_MediaPlayer instance, Gson gson) {
    instance.gson = gson;
  }
}
