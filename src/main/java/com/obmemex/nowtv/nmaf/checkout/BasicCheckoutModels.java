/*
 * Models of the checkout web API: requests that know their own endpoint, the shared video URL
 * answer, and the data that stores one checkout. Each request class extends CheckoutInputModel and
 * names only its API, and getCheckoutUrl joins that name to a common pattern that NMAFNetworking
 * translates for a given API version. NMAFCheckoutDataImpl pairs a request with its answer and
 * writes both to JSON along with the request's class name, so importFromJSON can rebuild the same
 * request type later. The remaining classes are bookmark, parental lock, event and KOL room
 * payloads with no logic of their own.
 */
package com.obmemex.nowtv.nmaf.checkout;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request and response models of the checkout modules (NMAFBasicCheckout, NPXCheckout).
 * Public fields are the JSON keys (Gson).
 */
public class BasicCheckoutModels {

	/** A checkout request: it knows the URL it is posted to for a given API version. */
	public interface GetCheckoutUrlProtocol {
		/**
		 * The API version is handed on to NMAFNetworking.translatePattern together with the
		 * pattern.
		 */
		String getCheckoutUrl(String apiVersion);
	}

	/** Base of the checkout requests: "[webtvapi_checkout]/[appId]/[version]/<api>". */
	public static abstract class CheckoutInputModel extends WebTVAPIModels.WebTVAPIInputModel implements GetCheckoutUrlProtocol {
		/**
		 * The last path segment of the endpoint; each subclass returns a fixed name.
		 */
		protected abstract String getApiName();

		@Override
		public String getCheckoutUrl(String apiVersion) {
			// Example: GetVodURLInputModel gives the pattern
			// "[webtvapi_checkout]/[appId]/[version]/getVodURL", which is then passed to
			// translatePattern.
			return NMAFNetworking.getSharedInstance().translatePattern("[webtvapi_checkout]/[appId]/[version]/" + getApiName(), apiVersion);
		}
	}

	public static class GetLiveURLInputModel extends CheckoutInputModel {
		/**
		 * Spelled channelno here but channelNo in GetLivePreviewURLInputModel; because the field
		 * name is the JSON key, renaming it changes what the server receives.
		 */
		public String channelno;
		public String audioCode;
		public String checkoutProfile;

		public GetLiveURLInputModel(String channelno, String audioCode, String checkoutProfile) {
			this.channelno = channelno;
			this.audioCode = audioCode;
			this.checkoutProfile = checkoutProfile;
		}

		@Override
		protected String getApiName() {
			return "getLiveURL";
		}
	}

	public static class GetLivePreviewURLInputModel extends CheckoutInputModel {
		public String channelNo;
		public String audioCode;
		public String checkoutProfile;

		public GetLivePreviewURLInputModel(String channelNo, String audioCode, String checkoutProfile) {
			this.channelNo = channelNo;
			this.audioCode = audioCode;
			this.checkoutProfile = checkoutProfile;
		}

		@Override
		protected String getApiName() {
			return "getLivePreviewURL";
		}
	}

	public static class GetVrLiveURLInputModel extends CheckoutInputModel {
		public String channelno;
		public String audioCode;
		public String checkoutProfile;

		public GetVrLiveURLInputModel(String channelno, String audioCode, String checkoutProfile) {
			this.channelno = channelno;
			this.audioCode = audioCode;
			this.checkoutProfile = checkoutProfile;
		}

		@Override
		protected String getApiName() {
			return "getVrLiveURL";
		}
	}

	public static class GetStartOverUrlInputModel extends CheckoutInputModel {
		public String contentId;
		public String checkoutProfile;

		public GetStartOverUrlInputModel(String contentId, String checkoutProfile) {
			this.contentId = contentId;
			this.checkoutProfile = checkoutProfile;
		}

		@Override
		protected String getApiName() {
			return "getStartOverURL";
		}
	}

	public static class GetVodURLInputModel extends CheckoutInputModel {
		public String contentId;
		public String checkoutProfile;
		public boolean resume;
		public boolean download;
		public boolean preview;

		public GetVodURLInputModel(String contentId, String checkoutProfile, boolean resume, boolean download, boolean preview) {
			this.contentId = contentId;
			this.checkoutProfile = checkoutProfile;
			this.resume = resume;
			this.download = download;
			this.preview = preview;
		}

		@Override
		protected String getApiName() {
			return "getVodURL";
		}
	}

	/** A rental (VE): NPXCheckout.checkoutVE passes the play format, the account's password, the payment type and the machine name, in this order. */
	public static class CheckoutMovieInputModel extends CheckoutInputModel {
		public String productId;
		public String playFormat;
		public String checkoutPassword;
		public String paymentType;
		public String machineName;

		public CheckoutMovieInputModel(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel productDetail, String playFormat, String checkoutPassword, String paymentType, String machineName) {
			// Only the product id is kept from the detail, so productDetail must not be null.
			this.productId = productDetail.productId;
			this.playFormat = playFormat;
			this.checkoutPassword = checkoutPassword;
			this.paymentType = paymentType;
			this.machineName = machineName;
		}

		@Override
		protected String getApiName() {
			return "checkoutMovie";
		}
	}

	public static class CheckoutKOLInputModels extends CheckoutInputModel {
		public String channelNo;
		public String audioCode;
		public String pin;
		public String mupName;

		public CheckoutKOLInputModels(String channelId, String audioCode, String pin, String mupName) {
			// The channelId argument is sent under the channelNo key.
			this.channelNo = channelId;
			this.audioCode = audioCode;
			this.pin = pin;
			this.mupName = mupName;
		}

		@Override
		protected String getApiName() {
			return "checkoutKOL";
		}
	}

	public static class CheckLibraryEntitlementInputModels extends CheckoutInputModel {
		public String libraryId;

		public CheckLibraryEntitlementInputModels(String libraryId) {
			this.libraryId = libraryId;
		}

		@Override
		protected String getApiName() {
			return "checkLibraryEntitlement";
		}
	}

	/**
	 * Adds no fields to the common output model.
	 */
	public static class CheckLibraryEntitlementOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	/** Answer of every video URL checkout. */
	public static class GetVideoURLBaseOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements Serializable {
		public AssetModel asset;
		/** Newer servers send the asset under this key; patchAsset2 moves it to asset. */
		public AssetModel asset2;
		public long bookmark;
		/** True when the checked-out content is a VOD (it then has a bookmark). */
		public boolean isVod;
		public String ccDomain;
		public String ccPoolType;
		public long expiry;
		public boolean isWatermark;
		public int keepAliveInterval;
		public String pool;
		public String subscribeChannel;
		public String targetVideo;
		public String ticket;
		public String token;
		public String vast;

		public static class AssetModel implements Serializable {
			public HlsModel hls;
		}

		public static class HlsModel implements Serializable {
			public String[] adaptive;
		}

		/**
		 * Call this after parsing an answer. asset is replaced only when asset2 carries at least
		 * one adaptive HLS entry; otherwise the old asset stays. After a swap, both fields point
		 * to the same object.
		 */
		public void patchAsset2() {
			if (asset2 != null && asset2.hls != null && asset2.hls.adaptive != null && asset2.hls.adaptive.length > 0) {
				asset = asset2;
			}
		}
	}

	public static class CheckoutMovieOutputModel extends GetVideoURLBaseOutputModel {
	}

	public static class CheckoutKOLOutputModel extends GetVideoURLBaseOutputModel {
	}

	/**
	 * Extends WebTVAPIInputModel directly, so unlike the checkout requests it has no
	 * getCheckoutUrl of its own.
	 */
	public static class NMAFResumeDownloadURLInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String drmToken;

		public NMAFResumeDownloadURLInputModel(String drmToken) {
			this.drmToken = drmToken;
		}
	}

	public static class NMAFResumeDownloadURLOutputModel extends GetVideoURLBaseOutputModel {
	}

	/** Checkout data of an online checkout; stored as JSON with its class name under "_type". */
	public static class NMAFCheckoutDataImpl extends NMAFBasicCheckout.NMAFCheckoutData {
		/**
		 * Typed as the interface, so Gson cannot rebuild it by itself; toJSON records its class
		 * under "checkoutRequestType" for that reason.
		 */
		public GetCheckoutUrlProtocol checkoutRequest;
		public NMAFBasicCheckout.ItemType checkoutType;
		public String productId;
		public boolean encrypted;

		@Override
		public String toJSON() {
			try {
				Gson gson = new Gson();
				JSONObject json = new JSONObject();
				// getClass() gives the runtime class, so NMAFCheckoutLocalDataImpl writes its own
				// name here.
				json.put("_type", getClass().getName());
				if (checkoutRequest != null) {
					json.put("checkoutRequestType", checkoutRequest.getClass().getName());
					// The Gson string is parsed back into a JSONObject so the request nests as an
					// object and not as an escaped string.
					json.put("checkoutRequest", new JSONObject(gson.toJson(checkoutRequest)));
				}
				if (checkoutResponse != null) {
					json.put("checkoutResponse", new JSONObject(gson.toJson(checkoutResponse)));
				}
				if (checkoutType != null) {
					json.put("checkoutType", checkoutType.name());
				}
				// org.json's put with a null value removes the key, so a null productId is left
				// out and optString reads it back as null.
				json.put("productId", productId);
				json.put("encrypted", encrypted);
				return json.toString();
			} catch (JSONException e) {
				// JSONException is a checked exception; wrapping it keeps toJSON free of a throws
				// clause.
				throw new RuntimeException(e);
			}
		}

		@Override
		protected void importFromJSON(JSONObject jsonObject) throws JSONException, ClassNotFoundException {
			Gson gson = new Gson();
			if (jsonObject.has("checkoutRequest")) {
				// Class.forName must find the recorded class, or ClassNotFoundException reaches
				// the caller, so renaming or moving a request class breaks data stored earlier.
				checkoutRequest = (GetCheckoutUrlProtocol) gson.fromJson(jsonObject.getJSONObject("checkoutRequest").toString(),
						Class.forName(jsonObject.getString("checkoutRequestType")));
			}
			if (jsonObject.has("checkoutResponse")) {
				// Always read back as the base GetVideoURLBaseOutputModel, whatever subclass was
				// written.
				checkoutResponse = gson.fromJson(jsonObject.getJSONObject("checkoutResponse").toString(), GetVideoURLBaseOutputModel.class);
			}
			if (jsonObject.has("checkoutType")) {
				// valueOf throws IllegalArgumentException for a name not in ItemType, so renaming
				// an enum constant breaks stored data.
				checkoutType = NMAFBasicCheckout.ItemType.valueOf(jsonObject.getString("checkoutType"));
			}
			productId = jsonObject.optString("productId", null);
			encrypted = jsonObject.optBoolean("encrypted");
		}
	}

	/** Checkout data of a finished offline download. */
	public static class NMAFCheckoutLocalDataImpl extends NMAFCheckoutDataImpl {
		/** The NMAFStreamDownloader.NMAFStreamDownloadItemImpl the offline files belong to. */
		public Object downloadItem;
	}

	public static class NMAFSetBookmarkDataModel implements Serializable {
		public String pid;
		public int bookmark;
		public long time;
		public String UPDATEDATE;
		public String sessionIdentifier;
		public String endPointUrl;

		/**
		 * No-argument constructor for building the object from JSON.
		 */
		public NMAFSetBookmarkDataModel() {
		}

		/**
		 * time and UPDATEDATE are not set here and stay 0 and null.
		 */
		public NMAFSetBookmarkDataModel(String pid, int bookmark, String sessionIdentifier, String endPointUrl) {
			this.pid = pid;
			this.bookmark = bookmark;
			this.sessionIdentifier = sessionIdentifier;
			this.endPointUrl = endPointUrl;
		}
	}

	/** A stored bookmark as getBookmark answers it (pid, time, UPDATEDATE). */
	public static class NMAFGetBookmarkDataModel extends NMAFSetBookmarkDataModel {
	}

	public static class NMAFGetBookmarkOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * One entry per stored bookmark; Gson leaves it null when the answer has no response key.
		 */
		public NMAFGetBookmarkDataModel[] response;
	}

	public static class NMAFRemoveBookmarkDataModel implements Serializable {
		public String pid;

		public NMAFRemoveBookmarkDataModel(String pid) {
			this.pid = pid;
		}
	}

	public static class NMAFRemoveBookmarkInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		/**
		 * Each entry sends just a pid.
		 */
		public ArrayList<NMAFRemoveBookmarkDataModel> productList;
		public boolean isDownloadMovie;

		public NMAFRemoveBookmarkInputModel(ArrayList<NMAFRemoveBookmarkDataModel> productList, boolean isDownloadMovie) {
			this.productList = productList;
			this.isDownloadMovie = isDownloadMovie;
		}
	}

	public static class NMAFGetDeviceControlStatusInputModel extends WebTVAPIModels.WebTVAPIInputModel {
	}

	public static class NMAFGetDeviceControlStatusOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NMAFGetPVRSubscriptionInputModel extends WebTVAPIModels.WebTVAPIInputModel {
	}

	public static class NMAFParentalLockCheckInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String rating;
		public String pin;
		public String checksum;

		public NMAFParentalLockCheckInputModel(String rating, String pin, String checksum) {
			this.rating = rating;
			this.pin = pin;
			this.checksum = checksum;
		}
	}

	public static class NMAFParentalLockVerifyIDInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String idValue;
		public String idType;
		public String newPin;

		public NMAFParentalLockVerifyIDInputModel(String idValue, String idType, String newPin) {
			this.idValue = idValue;
			this.idType = idType;
			this.newPin = newPin;
		}
	}

	public static class NMAFTVPlusEventModel implements Serializable {
		public String eventMinute;
		public String eventTypeName;
		public String progRelSeconds;
		public String titleLine1;
		public String subTitleLine1;
	}

	public static class NMAFTVPlusDataModel implements Serializable {
		public NMAFTVPlusEventModel[] events;
	}

	public static class NMAFTVPlusOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NMAFTVPlusDataModel data;
	}

	public static class NPXGetKOLRoomDetailModel implements Serializable {
		public String room_id;
		public String room_name;
		public String room_name_en;
		public String head;
	}

	public static class NPXGetKOLRoomDetailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * These are instance fields rather than static constants, so Gson includes them when the
		 * object is serialized.
		 */
		public final String DISABLE = "DISABLE";
		public final String OPTIONAL_ENTRY = "OPTIONAL_ENTRY";
		public String ops;
		public NPXGetKOLRoomDetailModel[] room_list;
	}
}
