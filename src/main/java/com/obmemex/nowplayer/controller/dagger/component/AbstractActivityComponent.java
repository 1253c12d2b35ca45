/*
 * Declares a per-activity Dagger component that depends on ApplicationComponent and uses
 * LifecycleModule, exposing only the LifecycleOwner that module was built with.
 */
package com.obmemex.nowplayer.controller.dagger.component;

import androidx.lifecycle.LifecycleOwner;

import com.obmemex.nowplayer.controller.dagger.module.LifecycleModule;
import com.obmemex.nowplayer.controller.dagger.scope.PerActivity;

import dagger.Component;

/**
 * Component for AbstractActivity
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class,
        modules = {LifecycleModule.class})
public interface AbstractActivityComponent {

    LifecycleOwner lifecycleOwner();

}
