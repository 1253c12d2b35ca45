/*
 * Pairs a string key with an integer row type value.
 */
package com.obmemex.nowplayer.model;

public class M_InfoRowType {
    public String key;
    public int type;

    public M_InfoRowType(final String key, final int type) {
        this.key = key;
        this.type = type;
    }
}
