/*
 * Request and answer shapes for the catalogue engine's recommendation calls. Each input model
 * gives a URL template that starts with the [NPX_CATENGINE] placeholder, the same placeholder that
 * patchImageUrl turns into the catalogue host. Output models hold the parsed answer. The
 * more-like-this and you-may-also-like answers need a patch step after parsing: it copies the
 * answer's sessionId onto every item and makes relative image paths absolute. Run that step before
 * calling trackItem, so the item registers the right session with the ContentWise track-id
 * manager.
 */
package com.obmemex.nowtv.nmaf.npx.recommendationEngine;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseTrackIdManager;

public class DataModels {

	/** Relative image paths in answers are made absolute against the catalogue host. */
	static String patchImageUrl(String path) {
		// Null and empty paths come back unchanged. A path starting with "http" (which also covers
		// "https") is already absolute.
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path;
		}
		// A slash is added only when the path lacks one. With the host translated to H,
		// "img/a.jpg" becomes H + "/img/a.jpg", and "/img/a.jpg" also becomes H + "/img/a.jpg".
		return NMAFNetworking.getSharedInstance().translatePattern("[NPX_CATENGINE]", null) + (path.startsWith("/") ? "" : "/") + path;
	}

	/**
	 * Request for items similar to one asset, sent to the moreLikeThis endpoint with the asset id,
	 * the includes string and the entitlement flag.
	 */
	public static class NPXMoreLikeThisInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String assetId;
		public String includes;
		public boolean entitlement;

		/**
		 * Leaves both strings null and entitlement false until the fields are set directly.
		 */
		public NPXMoreLikeThisInputModel() {
		}
		public NPXMoreLikeThisInputModel(String assetId, String includes, boolean entitlement) {
			this.assetId = assetId;
			this.includes = includes;
			this.entitlement = entitlement;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/RecommendationEngine/moreLikeThis";
		}
	}

	public static class NPXMoreLikeThisOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public DataModel data;
		/**
		 * The answer carries sessionId once, at this level, so items have no session until
		 * patchSessionId runs.
		 */
		public static class DataModel implements Serializable {
			public String sessionId;
			public NPXMoreLikeThisRecommendationModel[] moreLikeThisRecommendation;

			/** Gives every recommendation the ContentWise session of the answer. */
			public void patchSessionId() {
				// An answer without a recommendation array is left alone.
				if (moreLikeThisRecommendation != null) {
					for (NPXMoreLikeThisRecommendationModel item : moreLikeThisRecommendation) {
						item.sessionId = sessionId;
					}
				}
			}

			/**
			 * This is separate from patchSessionId, so a caller needs both for a fully patched
			 * answer. NPXYouMayAlsoLikeOutputModel does both steps in one method.
			 */
			public void patchImageUrl() {
				if (moreLikeThisRecommendation != null) {
					for (NPXMoreLikeThisRecommendationModel item : moreLikeThisRecommendation) {
						item.portraitImage = DataModels.patchImageUrl(item.portraitImage);
						item.libraryLogo = DataModels.patchImageUrl(item.libraryLogo);
					}
				}
			}
		}
	}

	public static class NPXMoreLikeThisRecommendationModel implements Serializable {
		public String id;
		public String isSubscribed;
		public String libraryDisplayName;
		public String libraryLogo;
		public String portraitImage;
		public String title;
		public String trackId;
		public String type;
		/**
		 * This is not part of each item's own data. It stays null until DataModel.patchSessionId
		 * copies the answer's session in.
		 */
		public String sessionId;

		/** Remembers the ContentWise session and tracking id of this item for later events. */
		public void trackItem() {
			// Always filed under the "generic" category. If patchSessionId has not run yet, a null
			// session is recorded.
			NPXContentWiseTrackIdManager.getSharedInstance().addTrackingItem(id, "generic", sessionId, trackId);
		}
	}

	/**
	 * The EPG preference answer nests its items one level deeper, under epg_recommendation.
	 */
	public static class NPXTAGetTaEpgPreferenceRecommendationDataModel implements Serializable {
		public Epg_recommendationModel epg_recommendation;
		public static class Epg_recommendationModel implements Serializable {
			public NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel[] recommendations;
		}
	}

	/**
	 * Sends no fields of its own: the endpoint alone defines the request.
	 */
	public static class NPXTAGetTaEpgPreferenceRecommendationInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXTAGetTaEpgPreferenceRecommendationInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/RecommendationEngine/getTaEpgPreferenceRecommendation";
		}
	}

	public static class NPXTAGetTaEpgPreferenceRecommendationOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Answers for these engine calls sit under a field named response, not data as in the
		 * more-like-this answer.
		 */
		public NPXTAGetTaEpgPreferenceRecommendationDataModel response;
	}

	public static class NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel implements Serializable {
		public String p_vimProgId;
	}

	public static class NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel implements Serializable {
		public NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel[] recommendations;
	}

	public static class NPXTAGetTaVodEpgPreferenceParallelRecommendationInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXTAGetTaVodEpgPreferenceParallelRecommendationInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/RecommendationEngine/getTaVodEpgPreferenceParallelRecommendation";
		}
	}

	public static class NPXTAGetTaVodEpgPreferenceParallelRecommendationOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel response;
	}

	/**
	 * One item shape is shared by the parallel, top-list backup and genre-based answers, all keyed
	 * by program, product and series ids.
	 */
	public static class NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel implements Serializable {
		public String p_vimProgId;
		public String product_id_t;
		public String product_series_id_t;
	}

	public static class NPXTAGetTaVodPreferenceTopListBackupRecommendationDataModel implements Serializable {
		/**
		 * Reuses the parallel recommendation item type, so callers can treat backup results the
		 * same way as parallel ones.
		 */
		public NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel[] recommendations;
	}

	public static class NPXTAGetTaVodPreferenceTopListBackupRecommendationInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * The country code is the only request field for the top-list backup call.
		 */
		public String countryCode;

		public NPXTAGetTaVodPreferenceTopListBackupRecommendationInputModel() {
		}
		public NPXTAGetTaVodPreferenceTopListBackupRecommendationInputModel(String countryCode) {
			this.countryCode = countryCode;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/RecommendationEngine/getTaVodPreferenceTopListBackupRecommendation";
		}
	}

	public static class NPXTAGetTaVodPreferenceTopListBackupRecommendationOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXTAGetTaVodPreferenceTopListBackupRecommendationDataModel response;
	}

	/**
	 * Only the numeric status code of the answer is exposed.
	 */
	public static class NPXTAPutVodTranxOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public Api_statusModel api_status;
		public static class Api_statusModel implements Serializable {
			public int status_code;
		}
	}

	public static class NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel implements Serializable {
		public NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel[] recommendations;
	}

	/**
	 * Genre-based request built from a country code and a content id.
	 */
	public static class NPXTATaVodCollaReContentParallelRecommendationByGenreIdInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String countryCode;
		public String contentId;

		public NPXTATaVodCollaReContentParallelRecommendationByGenreIdInputModel() {
		}
		public NPXTATaVodCollaReContentParallelRecommendationByGenreIdInputModel(String countryCode, String contentId) {
			this.countryCode = countryCode;
			this.contentId = contentId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/RecommendationEngine/taVodCollaReContentParallelRecommendationByGenreId";
		}
	}

	public static class NPXTATaVodCollaReContentParallelRecommendationByGenreIdOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXTATaVodCollaReContentParallelRecommendationByGenreIdDataModel response;
	}

	/**
	 * Has the same fields as the genre-based request and differs only in the endpoint it names.
	 */
	public static class NPXTATaVodCollaReContentParallelRecommendationBySubGenreIdInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String countryCode;
		public String contentId;

		public NPXTATaVodCollaReContentParallelRecommendationBySubGenreIdInputModel() {
		}
		public NPXTATaVodCollaReContentParallelRecommendationBySubGenreIdInputModel(String countryCode, String contentId) {
			this.countryCode = countryCode;
			this.contentId = contentId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/RecommendationEngine/taVodCollaReContentParallelRecommendationBySubGenreId";
		}
	}

	/**
	 * Has the same fields and tracking behaviour as NPXMoreLikeThisRecommendationModel. Its
	 * sessionId is filled by the owning answer's patchImageUrl.
	 */
	public static class NPXYouMayAlsoLikeItemModel implements Serializable {
		public String id;
		public String isSubscribed;
		public String libraryDisplayName;
		public String libraryLogo;
		public String portraitImage;
		public String title;
		public String trackId;
		public String type;
		public String sessionId;

		/** Remembers the ContentWise session and tracking id of this item for later events. */
		public void trackItem() {
			NPXContentWiseTrackIdManager.getSharedInstance().addTrackingItem(id, "generic", sessionId, trackId);
		}
	}

	/**
	 * Through NPXPatchImageUrlInterface, one patchImageUrl call both copies the session onto every
	 * item and fixes the image paths.
	 */
	public static class NPXYouMayAlsoLikeOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public DataModel data;
		public static class DataModel implements Serializable {
			public String sessionId;
			public NPXYouMayAlsoLikeItemModel[] youMayAlsoLike;
		}

		@Override
		public void patchImageUrl() {
			// A missing data block or item list leaves the answer untouched.
			if (data != null && data.youMayAlsoLike != null) {
				for (NPXYouMayAlsoLikeItemModel item : data.youMayAlsoLike) {
					// The session is copied here, so trackItem on these items only has a session
					// after this patch has run.
					item.sessionId = data.sessionId;
					item.portraitImage = DataModels.patchImageUrl(item.portraitImage);
					item.libraryLogo = DataModels.patchImageUrl(item.libraryLogo);
				}
			}
		}
	}
}
