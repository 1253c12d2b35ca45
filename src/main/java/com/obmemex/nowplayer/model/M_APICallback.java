package com.obmemex.nowplayer.model;

/*
API CallBack
 */
public interface M_APICallback<Type> {
    /**
     * Delivers an API result with its success flag and a from-cache flag.
     */
    public void completion(boolean success, boolean isfromCache, final Type actualData);
}
