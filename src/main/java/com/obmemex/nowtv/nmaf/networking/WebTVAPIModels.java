/*
 * Holds the request and response shapes that NMAFNetworking turns to and from JSON with Gson.
 * postRest serializes an input model as the request body, and enqueue parses the reply into the
 * output class the caller names. Before sending, fillSession sets secureCookie and mupId from the
 * identity module and deviceId when empty, then fills any public String field named fsa, npid,
 * lang or language that is still null. Because Gson by default omits null fields, unset request
 * fields are not sent.
 */
package com.obmemex.nowtv.nmaf.networking;

import java.util.List;

/*
The request and response models shared by the WebTV API calls. Every request model extends
WebTVAPIInputModel (NMAFNetworking.postRest fills in the session), every response model
WebTVAPIOutputModel. Fields are named as the JSON keys.
 */
public class WebTVAPIModels {

    public interface InputModelWithUrlInterface {
        String getUntranslatedUrl();
    }

    public interface NPXPatchImageUrlInterface {
        void patchImageUrl();
    }

    public interface NMAFAPICallback<T> {
        void onRequestSuccessful(T output);

        void onRequestFailed(int error, T failedResponse);
    }

    /**
     * secureCookie and mupId are overwritten on each postRest when the identity module implements
     * UserIdentityInterface; a deviceId set by the caller is kept.
     */
    public static class WebTVAPIInputModel {
        public String secureCookie;
        public String deviceId;
        public String mupId;
        public String callerReferenceNo;
    }

    public static class WebTVAPIOutputModel {
        public String responseCode;
        public String callerReferenceNo;
        public String serverReferenceNo;
    }

    /**
     * secInfo is a primitive, so false is still written to the JSON body.
     */
    public static class UpdateSessionInputModel extends WebTVAPIInputModel {
        public boolean secInfo;

        public UpdateSessionInputModel(boolean secInfo) {
            this.secInfo = secInfo;
        }
    }

    public static class NPXMupProfileModel {
        public String mupId;
        public String name;
        public String type;
        public String iconId;
        public String iconId2;
        public boolean defaultProfile;
    }

    /**
     * A key missing from the reply leaves primitives at 0 or false, so a missing nowDollar reads
     * the same as a balance of 0.
     */
    public static class UpdateSessionOutputModel extends WebTVAPIOutputModel {
        public String npid;
        public String fsa;
        public String fsaType;
        public String NOWSESSIONID;
        public String loginid;
        public String eyeDn;
        public String eyeId;
        public boolean isCslBinded;
        public boolean isEyeBinded;
        public String msisdn;
        public String email;
        public String verifiedDate;
        public String mobile;
        public String mobileVerifiedDate;
        public float nowDollar;
        public long nowDollarExpiryTime;
        public NPXMupProfileModel[] profileList;
    }

    public static class GetProductDetailInputModel extends WebTVAPIInputModel {
        public String[] productIds;
        public String seriesId;
        public String initialEpisodePid;

        /**
         * Constructors set one lookup mode each; the other mode's fields stay null and are left
         * out of the body.
         */
        public GetProductDetailInputModel(String[] productIds) {
            this.productIds = productIds;
        }

        public GetProductDetailInputModel(String seriesId, String initialEpisodePid) {
            this.seriesId = seriesId;
            this.initialEpisodePid = initialEpisodePid;
        }
    }

    public static class GetProductDetailOutputModel extends WebTVAPIOutputModel {
        public ProductDetailModel[] ProductDetail;
        public ProductDetailModel seriesDetail;

        /** A product's prices, expiry and entitlement, as WebTVRequest.ProductDetail has them. */
        public static class ProductDetailModel {
            public String productId;
            public String seriesId;
            public float priceHD;
            public float priceSD;
            public float cashPointPriceHD;
            public float cashPointPriceSD;
            /**
             * Boxed Long, so an absent expiry stays null rather than 0, unlike the float prices.
             */
            public Long expiryTimeHD;
            public Long expiryTimeSD;
            public boolean isPaidHD;
            public boolean isPaidSD;
            public boolean isPlayableHD;
            public boolean isPlayableSD;
            public boolean isFree;
            public String machineNameHD;
            public String machineNameSD;
        }
    }

    /**
     * No fields of its own: the body carries only the session values filled in by postRest.
     */
    public static class GetMachineNameByUUIDInputModel extends WebTVAPIInputModel {
    }

    public static class GetMachineNameByUUIDOutputModel extends WebTVAPIOutputModel {
        public String machineName;
    }
}
