/*
 * Holds three groups of int constants, each wrapped in an IntDef annotation, so that lint can flag
 * ints typed as PlayerType, ResumeMode or SkipStatus that fall outside their listed values. The
 * numeric bands do not overlap: PlayerType uses -2 and 1 to 10, ResumeMode uses 20 to 26, and
 * SkipStatus uses -1 and 30 to 39. A constant added to any group must also be listed in that
 * group's IntDef, or lint will reject it.
 */
package com.obmemex.nowplayer.player;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Definition of player status
 */

public class PlayerStatus {

    /**
     * SOURCE retention means this annotation exists only for compile-time checks; at runtime the
     * values are plain ints.
     */
    @IntDef({PlayerStatus.PlayerType.NONE,
            PlayerStatus.PlayerType.EPG,
            PlayerStatus.PlayerType.VOD,
            PlayerStatus.PlayerType.TRAILER,
            PlayerStatus.PlayerType.VE,
            PlayerStatus.PlayerType.NPVR_S,
            PlayerStatus.PlayerType.NPVR,
            PlayerStatus.PlayerType.VR_LIVE,
            PlayerStatus.PlayerType.START_OVER,
            PlayerStatus.PlayerType.REPLAY,
            PlayerStatus.PlayerType.GROUPWATCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerType {
        // Type none
        int NONE = -2;
        // Type EPG
        int EPG = 1;
        // Type VOD
        int VOD = 2;
        // Type Trailer
        int TRAILER = 3;
        // Type VE
        int VE = 4;
        // Type NPVR Series
        int NPVR_S = 5;
        // Type NPVR
        int NPVR = 6;
        // Type VR Live
        int VR_LIVE = 7;
        // Type StartOver
        int START_OVER = 8;
        // Type replay
        int REPLAY = 9;
        // Type Groupwatch
        int GROUPWATCH = 10;
    }

    /**
     * With no Retention given, this annotation gets Java's default CLASS retention, unlike
     * PlayerType.
     */
    @IntDef({ResumeMode.NONE,
            ResumeMode.PLAYER,
            ResumeMode.PRE_STANDBY,
            ResumeMode.STANDBY,
            ResumeMode.STANDBY_ONLY,
            ResumeMode.CAST,
            ResumeMode.VR})
    public @interface ResumeMode {
        // These values start at 20, so they cannot coincide with any PlayerType value.
        int NONE = 20;
        int PLAYER = 21;
        int PRE_STANDBY = 22;
        int STANDBY = 23;
        int STANDBY_ONLY = 24;
        int CAST = 25;
        int VR = 26;
    }

    @IntDef({SkipStatus.NONE,
            SkipStatus.INTRO,
            SkipStatus.CREDIT,
            SkipStatus.AUTO_NEXT,
            SkipStatus.PRE_ANIME,
            SkipStatus.ANIMATING,
            SkipStatus.ANIMATED,
            SkipStatus.HIDE_CREDIT,
            SkipStatus.HIDE_INTRO,
            SkipStatus.HIDE_ALL,
            SkipStatus.INVALID})
    public @interface SkipStatus {
        // INVALID is -1, below the 30 to 39 band used by the other SkipStatus values.
        int INVALID = -1;
        int NONE = 30;
        int INTRO = 31;
        int CREDIT = 32;
        int AUTO_NEXT = 33;
        int PRE_ANIME = 34;
        int ANIMATING = 35;
        int ANIMATED = 36;
        int HIDE_CREDIT = 37;
        int HIDE_INTRO = 38;
        int HIDE_ALL = 39;
    }

}
