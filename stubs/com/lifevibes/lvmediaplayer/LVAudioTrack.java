// Stand-in for the LifeVibes LVAudioTrack (proprietary player engine): one audio track of a stream.
package com.lifevibes.lvmediaplayer;

public class LVAudioTrack {
    private final String name;
    private final String language;
    private final boolean selected;

    public LVAudioTrack(String name, String language, boolean selected) {
        this.name = name;
        this.language = language;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean IsSelected() {
        return selected;
    }
}
