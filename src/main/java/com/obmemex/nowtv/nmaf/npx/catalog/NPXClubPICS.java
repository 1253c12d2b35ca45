/*
 * Asks the server whether the logged-in user is to see the consent prompt, and stores that user's
 * three marketing consents. Both request methods first check for an FSA and fail with 5, sending
 * nothing, when none is held. Otherwise they hand their input model to NPXMyNow's commonApiFlow,
 * which posts it and reports through the given NPXCatalogCallback. The nested input models supply
 * the URL patterns and the fields sent, and one output model serves both answers.
 */
package com.obmemex.nowtv.nmaf.npx.catalog;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;

import java.io.Serializable;

/**
 * The club's personal information collection statement (PICS): whether the consent prompt is to be
 * shown to the logged-in user (and its page), and the user's three marketing consents.
 */
public class NPXClubPICS extends NMAFBaseModule {

	public static Class[] _frameworkGetDependencies() {
		// NPXMyNow is listed because both requests are sent through its commonApiFlow.
		return new Class[]{NMAFNetworking.class, NMAFnowID.class, NPXMyNow.class};
	}

	public static NPXClubPICS getSharedInstance() {
		return (NPXClubPICS) NMAFFramework.getModuleInstance(NPXClubPICS.class);
	}

	/**
	 * Same check as the one in NPXCatalog: with no FSA, 5 is reported synchronously and no request
	 * is made.
	 */
	private boolean hasFSA(NPXCatalog.NPXCatalogCallback callback) {
		if (NMAFnowID.getSharedInstance().getFsa() == null) {
			callback.onRequestFailed(5, null);
			return false;
		}
		return true;
	}

	/** Whether the consent prompt is to be shown for the profile key, and the page it shows. */
	public void getPICSDisplayDetermination(String profileKey, NPXCatalog.NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel> callback) {
		getPICSDisplayDetermination(null, profileKey, callback);
	}

	public void getPICSDisplayDetermination(Object tag, String profileKey, NPXCatalog.NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel> callback) {
		if (hasFSA(callback)) {
			// Error mapping and parsing are left to NPXMyNow's flow; this class only picks the
			// input and output models.
			NPXMyNow.getSharedInstance().commonApiFlow(tag, new NPXGetPICSDisplayDeterminationInputModel(profileKey), NPXGetPICSDisplayDeterminationOutputModel.class, callback);
		}
	}

	/** Stores the three consents (direct marketing, group marketing, third-party marketing). */
	public void updatePICSConsents(boolean isNeRM, boolean isNeGroupRM, boolean isNeTpRM, NPXCatalog.NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel> callback) {
		updatePICSConsents(null, isNeRM, isNeGroupRM, isNeTpRM, callback);
	}

	public void updatePICSConsents(Object tag, boolean isNeRM, boolean isNeGroupRM, boolean isNeTpRM, NPXCatalog.NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel> callback) {
		if (hasFSA(callback)) {
			// The update's answer is parsed into the display-determination model. Handlers of both
			// methods therefore receive the same response shape.
			NPXMyNow.getSharedInstance().commonApiFlow(tag, new NPXUpdatePICSConsentsInputModel(isNeRM, isNeGroupRM, isNeTpRM), NPXGetPICSDisplayDeterminationOutputModel.class, callback);
		}
	}

	public static class NPXGetPICSDisplayDeterminationInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String profileKey;

		public NPXGetPICSDisplayDeterminationInputModel(String profileKey) {
			this.profileKey = profileKey;
		}

		@Override
		public String getUntranslatedUrl() {
			// Uses the same [NPX_CATENGINE] placeholder as the catalogue APIs, but under ClubPICS
			// rather than Catalog.
			return "[NPX_CATENGINE]/ClubPICS/getPICSDisplayDetermination";
		}
	}

	public static class NPXUpdatePICSConsentsInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Each flag is sent under its field name as given; all three go in every update, so there
		 * is no partial update.
		 */
		public boolean isNeRM;
		public boolean isNeGroupRM;
		public boolean isNeTpRM;

		public NPXUpdatePICSConsentsInputModel(boolean isNeRM, boolean isNeGroupRM, boolean isNeTpRM) {
			this.isNeRM = isNeRM;
			this.isNeGroupRM = isNeGroupRM;
			this.isNeTpRM = isNeTpRM;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ClubPICS/updatePICSConsents";
		}
	}

	public static class NPXGetPICSDisplayDeterminationOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public ResponseModel response;

		public static class ResponseModel implements Serializable {
			/**
			 * display says whether to show the prompt, and url is the page it shows.
			 */
			public boolean display;
			public String url;
		}
	}
}
