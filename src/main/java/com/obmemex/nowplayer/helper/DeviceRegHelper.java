/*
 * Declares an empty helper class with no fields or methods.
 */
package com.obmemex.nowplayer.helper;

public class DeviceRegHelper {
}
