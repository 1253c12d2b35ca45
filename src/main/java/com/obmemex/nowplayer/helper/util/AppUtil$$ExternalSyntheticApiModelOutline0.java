/*
 * Declares an empty public final class with no declared members.
 */
package com.obmemex.nowplayer.helper.util;

public final /* synthetic */ class AppUtil$$ExternalSyntheticApiModelOutline0 {
}
