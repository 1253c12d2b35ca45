/*
 * Injects the Pref dependency into NPXApplication: create wraps a Pref provider, and injectMembers
 * takes one Pref from it and assigns it through injectPref.
 */
package com.obmemex.nowplayer;

import com.obmemex.nowplayer.helper.util.Pref;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NPXApplication_MembersInjector implements MembersInjector<NPXApplication> {
  private final Provider<Pref> prefProvider;

  private NPXApplication_MembersInjector(Provider<Pref> prefProvider) {
    this.prefProvider = prefProvider;
  }

  @Override
  public void injectMembers(NPXApplication instance) {
    injectPref(instance, prefProvider.get());
  }

  public static MembersInjector<NPXApplication> create(Provider<Pref> prefProvider) {
    return new NPXApplication_MembersInjector(prefProvider);
  }

  // Writes the field directly, which is why pref must be non-private.
  public static void injectPref(NPXApplication instance, Pref pref) {
    instance.pref = pref;
  }
}
