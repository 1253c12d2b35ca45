/*
 * Defines the request and answer models of the ContentWise landing, rail, event, sports tab,
 * schedule and rating calls, and turns image paths in rail answers into absolute URLs. Each input
 * model names its endpoint through getUntranslatedUrl as a pattern starting with [NPX_CATENGINE].
 * The landing, rail and schedule detail answers implement patchImageUrl by handing their rails and
 * answer-level sessionId to patchRails or to a rail's patch. That step fixes the rail images,
 * stamps every item with the session and fixes the item images. An item's trackItem then stores
 * that session in NPXContentWiseTrackIdManager, so calling it before patching stores whatever
 * session the item held at that moment.
 */
package com.obmemex.nowtv.nmaf.npx.contentwise;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.io.Serializable;
import java.util.List;

/**
 * Request and response models of NPXContentWiseHomeMenu. Public fields are the JSON keys (Gson).
 */
public class DataModels {

	/** Relative image paths in answers are made absolute against the catalogue host. */
	static String patchImageUrl(String path) {
		// Null, empty and values already starting with http (https included) are returned
		// unchanged; the prefix test is case-sensitive, so only a lowercase http prefix counts as
		// absolute.
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path;
		}
		// Joins the value translatePattern gives for [NPX_CATENGINE] and the path, adding a slash
		// only when the path lacks a leading one: img/a.jpg and /img/a.jpg both become that value
		// followed by /img/a.jpg.
		return NMAFNetworking.getSharedInstance().translatePattern("[NPX_CATENGINE]", null) + (path.startsWith("/") ? "" : "/") + path;
	}

	/** Gives every item of the rails the session of the answer and absolute image URLs. */
	static void patchRails(NPXContentWiseHomeMenuRailModel[] rails, String sessionId) {
		// A null data array leaves the answer untouched, and null rails inside it are skipped
		// instead of failing the loop.
		if (rails == null) {
			return;
		}
		for (NPXContentWiseHomeMenuRailModel rail : rails) {
			if (rail != null) {
				rail.patch(sessionId);
			}
		}
	}

	/** Input of the screens: "screen" names the landing (home, sportHome, soccerHome2...). */
	public static class NPXContentWiseHomeMenuGetLandingInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String screen;
		/** The app's language (NMAFNetworking fills it in): the titles come back in it. */
		public String lang;

		/**
		 * Leaves screen null; getSportLanding uses the one-argument form instead.
		 */
		public NPXContentWiseHomeMenuGetLandingInputModel() {
		}

		public NPXContentWiseHomeMenuGetLandingInputModel(String screen) {
			this.screen = screen;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ContentWise/getLanding";
		}
	}

	public static class NPXContentWiseHomeMenuGetLandingOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		/**
		 * Session id of the whole answer; patchImageUrl copies it onto every item of data.
		 */
		public String sessionId;
		public NPXContentWiseHomeMenuRailModel[] data;

		@Override
		public void patchImageUrl() {
			patchRails(data, sessionId);
		}
	}

	public static class NPXContentWiseHomeMenuGetRailInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public List<String> railIds;
		/** The app's language (NMAFNetworking fills it in): the titles come back in it. */
		public String lang;

		public NPXContentWiseHomeMenuGetRailInputModel(List<String> railIds) {
			this.railIds = railIds;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ContentWise/getRail";
		}
	}

	public static class NPXContentWiseHomeMenuGetRailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public String sessionId;
		public NPXContentWiseHomeMenuRailModel[] data;

		@Override
		public void patchImageUrl() {
			patchRails(data, sessionId);
		}
	}

	/**
	 * One rail as the server sends it: title texts, look, destination, an optional highlighter
	 * block and its items in list. Flags such as subscribed and isRanked stay strings as received.
	 */
	public static class NPXContentWiseHomeMenuRailModel implements Serializable {
		public String dataId;
		public String type;
		public String template;
		public String autoGenType;
		public String title;
		public String titleEn;
		public String titleArtImage;
		public String subscribed;
		public String isRanked;
		public String buttonType;
		public String seeAllDestination;
		public String backgroundColor;
		public String backgroundMobileImage;
		public String backgroundTabletImage;
		public String iptvUrl;
		public String nonIptvUrl;
		public CwHighlightersModel cwHighlighters;
		public NPXContentWiseHomeMenuItemModel[] list;

		public static class CwHighlightersModel implements Serializable {
			public String RailTemplate;
			public String RankStyle;
		}

		/**
		 * Works in place: the three rail image fields first, then each non-null item of list; a
		 * null list patches only the rail images.
		 */
		void patch(String sessionId) {
			titleArtImage = patchImageUrl(titleArtImage);
			backgroundMobileImage = patchImageUrl(backgroundMobileImage);
			backgroundTabletImage = patchImageUrl(backgroundTabletImage);
			if (list != null) {
				for (NPXContentWiseHomeMenuItemModel item : list) {
					if (item != null) {
						// Overwrites any sessionId the item had from its JSON, even with null, so
						// all items of one answer carry the answer's session.
						item.sessionId = sessionId;
						item.patchImageUrl();
					}
				}
			}
		}
	}

	/**
	 * One rail item. channelId and episodeNum are int and actualStartTime and endTime are long, so
	 * keys missing from the JSON leave 0 rather than null.
	 */
	public static class NPXContentWiseHomeMenuItemModel implements Serializable {
		public String id;
		public String type;
		public String title;
		public String progName;
		public String image;
		public String tabletImage;
		public int channelId;
		public String seriesId;
		public int episodeNum;
		public String isFavoriteChannel;
		public String isInSportCat;
		public String itemCaption;
		public String libraryDisplayName;
		public String libraryLogo;
		public String bannerLabel;
		public String promoMessage;
		public String priceCash;
		public String priceCP;
		public String subscribed;
		public String eventDate;
		public long actualStartTime;
		public long endTime;
		public String url;
		public String trackId;
		/**
		 * Set by the rail's patch from the answer-level sessionId and read by trackItem.
		 */
		public String sessionId;
		public OtherInfoModel otherInfo;

		public NPXContentWiseHomeMenuItemModel() {
		}

		public static class OtherInfoModel implements Serializable {
			public String isAlternatives;
			public String isGroup;
			public String oriItemId;
			public String oriItemType;
		}

		/** Makes the relative image paths of this item absolute. */
		public void patchImageUrl() {
			image = DataModels.patchImageUrl(image);
			tabletImage = DataModels.patchImageUrl(tabletImage);
			libraryLogo = DataModels.patchImageUrl(libraryLogo);
		}

		/** Remembers the ContentWise session and tracking id of this item for later events. */
		public void trackItem() {
			// Uses the type generic, the same type that event in NPXContentWiseHomeMenu looks up;
			// the manager ignores the call when id is null or trackId is null or empty.
			NPXContentWiseTrackIdManager.getSharedInstance().addTrackingItem(id, "generic", sessionId, trackId);
		}
	}

	/**
	 * Body of one event; event fills sessionId and trackingId from the tracked item, or with null
	 * when nothing was stored for the content id.
	 */
	public static class NPXContentWiseEventInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String event;
		public String contentId;
		public String contentType;
		public String sessionId;
		public String trackingId;

		public NPXContentWiseEventInputModel(String event, String contentId, String contentType, String sessionId, String trackingId) {
			this.event = event;
			this.contentId = contentId;
			this.contentType = contentType;
			this.sessionId = sessionId;
			this.trackingId = trackingId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ContentWise/event";
		}
	}

	public static class NPXSportsTabListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ContentWise/getSportsTabList";
		}
	}

	public static class NPXSportsTabListModel implements Serializable {
		public String screenName;
		public String name;
		public String nameEn;
		public int displayOrder;
	}

	public static class NPXSportsTabListOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXSportsTabListModel[] data;
	}

	public static class NPXSportScheduleListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/** The app's language (NMAFNetworking fills it in): the titles come back in it. */
		public String lang;
		public NPXSportScheduleListInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ContentWise/getSportScheduleList";
		}
	}

	public static class NPXSportScheduleListModel implements Serializable {
		public String dataId;
		public String title;
		public String titleEn;

		public NPXSportScheduleListModel() {
		}

		/**
		 * Returns title only; titleEn is never consulted here.
		 */
		public String getTitle() {
			return title;
		}
	}

	public static class NPXSportScheduleListOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXSportScheduleListModel[] data;
	}

	/** One rail of the schedule, with the items of the next "days" days. */
	public static class NPXSportScheduleDetailInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String railId;
		public int days;
		/** The app's language (NMAFNetworking fills it in): the titles come back in it. */
		public String lang;

		public NPXSportScheduleDetailInputModel(String railId, int days) {
			this.railId = railId;
			this.days = days;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/ContentWise/getSportScheduleDetail";
		}
	}

	public static class NPXSportScheduleDetailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public String sessionId;
		/**
		 * A single rail, not an array as in the landing and rail answers, so patchImageUrl patches
		 * it directly and does nothing when it is null.
		 */
		public NPXContentWiseHomeMenuRailModel data;

		@Override
		public void patchImageUrl() {
			if (data != null) {
				data.patch(sessionId);
			}
		}
	}

	public static class NPXRatingInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String contentId;
		/**
		 * Boxed so that null can select the read: getUntranslatedUrl picks the endpoint from it.
		 */
		public Integer rating;

		public NPXRatingInputModel(String contentId, Integer rating) {
			this.contentId = contentId;
			this.rating = rating;
		}

		@Override
		public String getUntranslatedUrl() {
			// Example: (id, null) targets .../ContentWise/getRating, while (id, 4) targets
			// .../ContentWise/setRating.
			return rating == null ? "[NPX_CATENGINE]/ContentWise/getRating" : "[NPX_CATENGINE]/ContentWise/setRating";
		}
	}

	public static class NPXRatingModel implements Serializable {
		public String contentId;
		public int rating;
	}

	public static class NPXGetRatingOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public RatingDataModel data;

		public static class RatingDataModel implements Serializable {
			public List<NPXRatingModel> ratingList;
		}
	}

	public static class NPXSetRatingOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public StatusDataModel data;

		public static class StatusDataModel implements Serializable {
			public boolean status;
		}
	}
}
