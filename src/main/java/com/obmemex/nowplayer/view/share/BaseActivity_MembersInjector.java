/*
 * Fills the three dependency fields of a BaseActivity: create stores one provider per dependency,
 * and injectMembers asks each provider for a value and writes it through the static inject
 * methods. The fields are set in a fixed order, pref, then apiManager, then checkoutLiveData. The
 * instance must already exist, since only fields are written and no constructor runs.
 */
package com.obmemex.nowplayer.view.share;

import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowplayer.repository.CheckoutLiveData;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Pref> prefProvider;

  private final Provider<APIManager> apiManagerProvider;

  private final Provider<CheckoutLiveData> checkoutLiveDataProvider;

  private BaseActivity_MembersInjector(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider,
      Provider<CheckoutLiveData> checkoutLiveDataProvider) {
    this.prefProvider = prefProvider;
    this.apiManagerProvider = apiManagerProvider;
    this.checkoutLiveDataProvider = checkoutLiveDataProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider,
      Provider<CheckoutLiveData> checkoutLiveDataProvider) {
    // The constructor is private, so this factory method is the only way to build an injector. The
    // providers are kept and are not called until injectMembers runs.
    return new BaseActivity_MembersInjector(prefProvider, apiManagerProvider, checkoutLiveDataProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectPref(instance, prefProvider.get());
    injectApiManager(instance, apiManagerProvider.get());
    injectCheckoutLiveData(instance, checkoutLiveDataProvider.get());
  }

  public static void injectPref(BaseActivity instance, Pref pref) {
    instance.pref = pref;
  }

  public static void injectApiManager(BaseActivity instance, APIManager apiManager) {
    instance.apiManager = apiManager;
  }

  public static void injectCheckoutLiveData(BaseActivity instance,
      CheckoutLiveData checkoutLiveData) {
    instance.checkoutLiveData = checkoutLiveData;
  }
}
