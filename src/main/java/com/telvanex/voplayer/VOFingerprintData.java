package com.telvanex.voplayer;

import java.nio.ByteBuffer;

/**
 * The latest fingerprint (forensic watermark) picture sent by the engine, and where to show it.
 */
public class VOFingerprintData {
    private ByteBuffer buffer = null;
    private int size = 0;
    private int canal = 0;
    private int position = 0;
    private int width = 0;
    private int height = 0;

    public VOFingerprintData() {
    }

    /** Takes a new picture buffer of size bytes; null clears it. */
    public void setData(ByteBuffer buffer, int size) {
        this.buffer = buffer;
        this.size = (buffer != null) ? size : 0;
    }

    /** Replaces the picture and forgets its placement. */
    public void update(ByteBuffer buffer, int size) {
        setData(buffer, size);
        canal = 0;
        position = 0;
        width = 0;
        height = 0;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }

    public int getCanal() {
        return canal;
    }

    public int getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
