/*
 * Deprecated list of resume modes: constants only, with no fields or methods.
 */
package com.obmemex.nowplayer.player;

@Deprecated
public enum ResumeMode {
    NONE, PLAYER, PRE_STANDBY, STANDBY, STANDBY_ONLY, CAST, VR;
}
