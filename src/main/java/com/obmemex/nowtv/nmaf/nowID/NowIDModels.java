/*
 * Request and response models for the nowID account calls, which Gson writes and reads straight
 * from their public fields. Each input model builds on WebTVAPIInputModel, and each output model
 * builds on WebTVAPIOutputModel. Several inputs read the device UUID from NMAFUUID on their own,
 * so callers never pass it. Endpoints are given in one of two ways. A static getUrl(version)
 * resolves its pattern at once through NMAFNetworking's translatePattern. getUntranslatedUrl()
 * from InputModelWithUrlInterface hands back the pattern with its bracketed placeholders still in
 * it.
 */
package com.obmemex.nowtv.nmaf.nowID;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

/**
 * Request and response models of NMAFnowID. Public fields are the JSON keys (Gson).
 */
public class NowIDModels {

	/** Posted to the nowID login form ([...]/login or [...]/auth with a login token). */
	public static class LoginInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String username;
		public String password;
		public String appId;
		public long timestamp;
		public String loginToken;
		/**
		 * The caller never sets this. The constructor fills it, so every login request carries
		 * this device's UUID.
		 */
		public String deviceID;

		public LoginInputModel(String username, String password, String appId, long timestamp, String loginToken) {
			this.username = username;
			this.password = password;
			this.appId = appId;
			this.timestamp = timestamp;
			this.loginToken = loginToken;
			// The UUID is read once, when the model is built. It is not read again when the
			// request is sent.
			this.deviceID = NMAFUUID.getDeviceUUID();
		}
	}

	/** resultCode 99 means the login was accepted. */
	public static class LoginOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public int resultCode;
		public String resultMessage;
		/**
		 * The upper-case name matches the JSON key exactly, because Gson maps field names as they
		 * are unless told otherwise.
		 */
		public String NOWSESSIONID;
		public String data;
	}

	public static class GetAutoLoginTokenInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		/**
		 * A field initializer sets this, so the plain default constructor already carries the
		 * device UUID.
		 */
		public String deviceID = NMAFUUID.getDeviceUUID();
	}

	public static class GetAutoLoginTokenOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public int resultCode;
		public String resultMessage;
		public String data;
	}

	/**
	 * The device UUID is set in the field initializer, which runs before the constructor body
	 * stores tvcode.
	 */
	public static class GetTvLoginSessionInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String tvcode;
		public String deviceID = NMAFUUID.getDeviceUUID();

		public GetTvLoginSessionInputModel(String tvcode) {
			this.tvcode = tvcode;
		}
	}

	public static class GetLiveChatUrlInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String tag;

		public GetLiveChatUrlInputModel(String tag) {
			this.tag = tag;
		}
	}

	public static class GetLiveChatUrlOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public String livechatUrl;
	}

	/**
	 * It has no fields of its own, so the request body holds only what the base input model holds.
	 */
	public static class UnbindNowIDInputModel extends WebTVAPIModels.WebTVAPIInputModel {
	}

	public static class UnbindProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String profile;

		public UnbindProfileInputModel(String profile) {
			this.profile = profile;
		}

		public static String getUrl(String version) {
			// The version passed in goes to translatePattern together with the pattern, so each
			// call gives back a resolved URL and not a pattern.
			return NMAFNetworking.getSharedInstance().translatePattern("[webtvapi]/[appId]/[version]/unbindProfile", version);
		}
	}

	public static class VerifyNowIDPasswordInputModel extends WebTVAPIModels.WebTVAPIInputModel {
		public String password;

		public VerifyNowIDPasswordInputModel(String password) {
			this.password = password;
		}

		public static String getUrl(String version) {
			return NMAFNetworking.getSharedInstance().translatePattern("[webtvapi]/[appId]/[version]/verifyPassword", version);
		}
	}

	public static class Check4KSubscriptionInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		@Override
		public String getUntranslatedUrl() {
			// The placeholders are left in on purpose. Unlike getUrl above, substitution is left
			// to whatever code takes this interface.
			return "[webtvapi]/[appId]/[version]/check4KSubscription";
		}
	}

	public static class DeviceControlEnquireDeviceInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		@Override
		public String getUntranslatedUrl() {
			// The fixed DeviceControl segment stands where the other patterns put [appId], so this
			// endpoint does not depend on the app id.
			return "[webtvapi]/DeviceControl/[version]/enquireDevice";
		}
	}

	public static class DeviceControlEnquireDeviceOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * The count arrives as a String, so any numeric use of it needs parsing first.
		 */
		public String deviceInfoCount;
	}
}
