/*
 * Declares the per-activity Dagger component that fills fields of base activities, fragments and
 * dialog fragments, taking app-wide objects from ApplicationComponent and per-screen ones from
 * LifecycleModule.
 */
package com.obmemex.nowplayer.controller.dagger.component;

import androidx.lifecycle.LifecycleOwner;

import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule;
import com.obmemex.nowplayer.controller.dagger.scope.PerActivity;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseDialogFragment;
import com.obmemex.nowplayer.view.share.BaseFragment;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = {LifecycleModule.class})
public interface BaseComponent {

    LifecycleOwner lifecycleOwner();

    // Each inject call writes into the given object in place.
    void inject(BaseActivity baseActivity);

    void inject(BaseFragment baseFragment);
    void inject(BaseDialogFragment baseDialogFragment);
}
