/*
 * Deprecated list of player kinds; the constants carry no data or behaviour.
 */
package com.obmemex.nowplayer.player;

@Deprecated
public enum PlayerType {
    EPG, VOD, TRAILER, VE, NPVR_S, NPVR, VR_LIVE, GROUPWATCH_LIVE;
}
