package com.telvanex.voplayer;

import java.io.UnsupportedEncodingException;

/**
 * One subtitle cue as the engine delivers it: raw bytes in a format (0/1 stored charset, 2 UTF-8,
 * 3 UTF-16LE), and the text once decoded.
 */
public class VOSubtitle {
    private final String name;
    private int format = 0;
    private byte[] rawText = new byte[0];
    private String text = "";

    public VOSubtitle(String name) {
        this.name = name;
    }

    public int getFormat() {
        return format;
    }

    public byte[] getRAWText() {
        return rawText;
    }

    public void setText(byte[] raw, String charsetName) throws UnsupportedEncodingException {
        this.rawText = (raw != null) ? raw : new byte[0];
        this.text = new String(this.rawText, charsetName);
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }
}
