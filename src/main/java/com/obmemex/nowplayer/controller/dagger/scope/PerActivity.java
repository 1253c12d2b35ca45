/*
 * Declares a javax.inject scope annotation that is retained at runtime and has no members.
 */
package com.obmemex.nowplayer.controller.dagger.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity
{
}
