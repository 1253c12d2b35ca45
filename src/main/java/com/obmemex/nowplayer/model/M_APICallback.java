package com.obmemex.nowplayer.model;

/*
API CallBack
 */
public interface M_APICallback<Type> {
    /**
     * Delivers an API result with its offline and failure flags (both false when the call succeeded).
     */
    public void completion(boolean is_offline, boolean is_fail, final Type actualData);
}
