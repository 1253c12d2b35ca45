/*
 * Fills the pref, apiManager and checkoutLiveData fields of a BaseFragment. create keeps one
 * provider for each, and injectMembers pulls a value from every provider and assigns it through
 * the static inject methods in that order.
 */
package com.obmemex.nowplayer.view.share;

import com.clevertap.android.sdk.CleverTapAPI;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.repository.CheckoutLiveData;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<Pref> prefProvider;

  private final Provider<APIManager> apiManagerProvider;

  private final Provider<CheckoutLiveData> checkoutLiveDataProvider;

  private BaseFragment_MembersInjector(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider,
      Provider<CheckoutLiveData> checkoutLiveDataProvider) {
    this.prefProvider = prefProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.checkoutLiveDataProvider = checkoutLiveDataProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider,
      Provider<CheckoutLiveData> checkoutLiveDataProvider) {
    return new BaseFragment_MembersInjector(prefProvider, apiManagerProvider, checkoutLiveDataProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Only the three provided fields are set here, because no provider is held for CleverTapAPI.
    // The cleverTapAPI field is assigned only by a direct call to injectCleverTapAPI.
    injectPref(instance, prefProvider.get());
    injectApiManager(instance, apiManagerProvider.get());
    injectCheckoutLiveData(instance, checkoutLiveDataProvider.get());
  }

  public static void injectPref(BaseFragment instance, Pref pref) {
    instance.pref = pref;
  }

  /**
   * Writes the field directly with no provider involved, so the caller decides which CleverTapAPI
   * instance the fragment gets.
   */
  public static void injectCleverTapAPI(BaseFragment instance, CleverTapAPI cleverTapAPI) {
    instance.cleverTapAPI = cleverTapAPI;
  }

  public static void injectApiManager(BaseFragment instance, APIManager apiManager) {
    instance.apiManager = apiManager;
  }

  public static void injectCheckoutLiveData(BaseFragment instance,
      CheckoutLiveData checkoutLiveData) {
    instance.checkoutLiveData = checkoutLiveData;
  }
}
