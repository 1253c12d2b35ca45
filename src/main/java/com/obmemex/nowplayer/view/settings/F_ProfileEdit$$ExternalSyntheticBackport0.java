/*
 * Declares an empty final class in the settings package, with no members.
 */
package com.obmemex.nowplayer.view.settings;

public final class F_ProfileEdit$$ExternalSyntheticBackport0 {}
