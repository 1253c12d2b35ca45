// Stand-in for Kaltura PlayKit's PKEvent (com.kaltura.playkit:playkit, not served): the event type and its listener.
package com.kaltura.playkit;

public interface PKEvent {
    interface Listener<E extends PKEvent> {
        void onEvent(E event);
    }
}
