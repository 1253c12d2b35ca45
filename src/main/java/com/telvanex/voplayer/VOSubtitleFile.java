package com.telvanex.voplayer;

import java.lang.ref.WeakReference;

/**
 * An external subtitle file opened on a player; its id is its 1-based slot in the player's list.
 */
public class VOSubtitleFile {
    private final String url;
    private final int fileId;
    private final String language;
    private final String charset;
    private final WeakReference<VOPlayer> player;

    public VOSubtitleFile(String url, int fileId, String language, String charset, WeakReference<VOPlayer> player) {
        this.url = url;
        this.fileId = fileId;
        this.language = language;
        this.charset = charset;
        this.player = player;
    }

    public int getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public String getCharset() {
        return charset;
    }
}
