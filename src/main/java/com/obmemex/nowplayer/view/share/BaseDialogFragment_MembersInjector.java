/*
 * Fills the pref and apiManager fields of a BaseDialogFragment from two providers held since
 * create, calling each provider once per injectMembers call.
 */
package com.obmemex.nowplayer.view.share;

import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.Pref;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final Provider<Pref> prefProvider;

  private final Provider<APIManager> apiManagerProvider;

  private BaseDialogFragment_MembersInjector(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider) {
    this.prefProvider = prefProvider;
    this.apiManagerProvider = apiManagerProvider;
  }

  public static MembersInjector<BaseDialogFragment> create(Provider<Pref> prefProvider,
      Provider<APIManager> apiManagerProvider) {
    return new BaseDialogFragment_MembersInjector(prefProvider, apiManagerProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // The providers are asked afresh on every call. Whether fragments share one Pref and
    // APIManager therefore depends on how those providers were built, not on this class.
    injectPref(instance, prefProvider.get());
    injectApiManager(instance, apiManagerProvider.get());
  }

  public static void injectPref(BaseDialogFragment instance, Pref pref) {
    instance.pref = pref;
  }

  public static void injectApiManager(BaseDialogFragment instance, APIManager apiManager) {
    instance.apiManager = apiManager;
  }
}
