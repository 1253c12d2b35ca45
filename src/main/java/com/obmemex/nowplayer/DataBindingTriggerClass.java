/*
 * Declares an empty class with no members, marked to silence unused warnings.
 */
package com.obmemex.nowplayer;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
