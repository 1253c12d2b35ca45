/*
 * Empty module that pulls ActivityModule and LifecycleModule bindings into one inclusion.
 */
package com.obmemex.nowplayer.controller.dagger.module;

@dagger.Module(includes = {ActivityModule.class,LifecycleModule.class})
public class PlayerActivityModule {

}
