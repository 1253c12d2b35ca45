// Stand-in for Kaltura PlayKit's PlayerEvent (com.kaltura.playkit:playkit, not served): the events the ITG adapters listen to.
package com.kaltura.playkit;

/**
 * These events carry no event type, unlike PlayKit, whose PKEvent reports one through eventType().
 */
public class PlayerEvent implements PKEvent {
    public static final Class<StateChanged> stateChanged = StateChanged.class;
    public static final Class<Play> play = Play.class;
    public static final Class<Playing> playing = Playing.class;
    public static final Class<Pause> pause = Pause.class;
    public static final Class<Seeked> seeked = Seeked.class;

    public static class StateChanged extends PlayerEvent {
        public final PlayerState newState;
        public final PlayerState oldState;

        public StateChanged(PlayerState newState, PlayerState oldState) {
            this.newState = newState;
            this.oldState = oldState;
        }
    }

    public static class Play extends PlayerEvent {
    }

    public static class Playing extends PlayerEvent {
    }

    public static class Pause extends PlayerEvent {
    }

    public static class Seeked extends PlayerEvent {
    }
}
