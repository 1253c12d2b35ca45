package com.obmemex.nowtv.nmaf.adEngine;

/*
The request options of the ad engine.
 */
public class DataModels {

    public static class NMAFAdEngineRequestOptions {
        public String slotId;
        /** Sent as the ad request's tag, e.g. the library id of the page. */
        public String keyword;
        public NMAFAdEngine.NMAFAdEngineInAppUrlCallback inAppUrlCallback;

        public NMAFAdEngineRequestOptions(String slotId) {
            this.slotId = slotId;
        }
    }
}
