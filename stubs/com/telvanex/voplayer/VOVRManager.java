// Stand-in for the vendor SDK's 360/VR render control (no renderer).
package com.telvanex.voplayer;

public class VOVRManager {
    public enum Mode {
        OFF,
        MONO,
        STEREO
    }

    private VOPlayer player;
    private Mode mode = Mode.OFF;

    public VOVRManager(VOPlayer player) {
        this.player = player;
    }

    public void setPlayer(VOPlayer player) {
        this.player = player;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
