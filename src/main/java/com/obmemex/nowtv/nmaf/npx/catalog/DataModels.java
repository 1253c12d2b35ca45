/*
 * Models for the catalogue engine's Catalog and ContentQPA calls, together with helpers that turn
 * the relative image paths in answers into absolute URLs. Output models that implement
 * NPXPatchImageUrlInterface rewrite their own image fields in place. To do so they hand their
 * arrays to patchLists, patchProducts, patchVods or patchVodResults. These walk nested categories,
 * products, episodes and trailers, and each leaf goes through patchImageUrl(String), which puts
 * the translated [NPX_CATENGINE] host in front of the path. Input models add only the URL pattern
 * their request is posted to and leave the placeholders unresolved. isTrue reads the catalogue's
 * string flags.
 */
package com.obmemex.nowtv.nmaf.npx.catalog;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DataModels {

	/** The catalogue's flags are "Y"/"N" (or "true"/"false"). */
	public static boolean isTrue(String flag) {
		// The constant is the receiver, so null or "" gives false and never throws. The test
		// ignores case: "y" and "TRUE" give true, while "N", "false" and "1" give false.
		return "Y".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag);
	}

	/** Relative image paths in answers are made absolute against the catalogue host. */
	public static String patchImageUrl(String path) {
		// Null, empty and absolute values come back unchanged. A test for "http" also covers
		// "https". The test is case-sensitive, so a value starting with "HTTP" still gets the host
		// prefix.
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path;
		}
		// The host is resolved on every call, with no version. A slash is added only when the path
		// has none: "img/a.jpg" and "/img/a.jpg" both become host + "/img/a.jpg".
		return NMAFNetworking.getSharedInstance().translatePattern("[NPX_CATENGINE]", null) + (path.startsWith("/") ? "" : "/") + path;
	}

	/** Makes the images of On Demand lists absolute: their logos, their libraries' and their titles' images. */
	static void patchLists(NPXGetVodLandingListListModel[] lists) {
		if (lists == null) {
			return;
		}
		for (NPXGetVodLandingListListModel list : lists) {
			list.libraryLogo = patchImageUrl(list.libraryLogo);
			// Categories are optional. Each category's own products go through patchProducts,
			// which checks for null itself.
			if (list.categoryList != null) {
				for (NPXGetVodLandingListCategoryModel category : list.categoryList) {
					category.iconImage = patchImageUrl(category.iconImage);
					category.libraryLogo = patchImageUrl(category.libraryLogo);
					category.portraitImage = patchImageUrl(category.portraitImage);
					patchProducts(category.productList);
				}
			}
			// The list-level products are patched after those of its categories. The two sets are
			// separate arrays, so neither order changes the result.
			patchProducts(list.productList);
		}
	}

	/**
	 * Rewrites the three image fields of each product in place. Elements must not be null.
	 */
	static void patchProducts(NPXGetVodLandingListProductModel[] products) {
		if (products == null) {
			return;
		}
		for (NPXGetVodLandingListProductModel product : products) {
			product.image = patchImageUrl(product.image);
			product.libraryLogo = patchImageUrl(product.libraryLogo);
			product.portraitImage = patchImageUrl(product.portraitImage);
		}
	}

	/** Makes the images of the detail and more-option models absolute: theirs, their episodes' and their trailers'. */
	static void patchVods(NPXGetVodMoreOptionVodModel[] vods) {
		if (vods == null) {
			return;
		}
		for (NPXGetVodMoreOptionVodModel vod : vods) {
			vod.portraitImage = patchImageUrl(vod.portraitImage);
			vod.landscapeImage2 = patchImageUrl(vod.landscapeImage2);
			vod.hdImg1Path = patchImageUrl(vod.hdImg1Path);
			vod.logoImg1Path = patchImageUrl(vod.logoImg1Path);
			// Only the product-detail and series subtypes declare landscapeImage, so each needs
			// its own cast. For any other subclass, such as the Disney detail, only the shared
			// fields are rewritten.
			if (vod instanceof NPXGetVodProductDetailU3DataModel) {
				((NPXGetVodProductDetailU3DataModel) vod).landscapeImage = patchImageUrl(((NPXGetVodProductDetailU3DataModel) vod).landscapeImage);
			}
			if (vod instanceof NPXGetVodSeriesDetailDataModel) {
				NPXGetVodSeriesDetailDataModel series = (NPXGetVodSeriesDetailDataModel) vod;
				series.landscapeImage = patchImageUrl(series.landscapeImage);
				if (series.episodes != null) {
					// toArray copies references into a new array. Patching mutates the same
					// episode objects the list holds, so the list sees the changes. Each episode
					// is a U3 model, so its landscapeImage is patched as well.
					patchVods(series.episodes.toArray(new NPXGetVodMoreOptionVodModel[0]));
				}
			}
			// patchVods returns at once on a null array, so both calls are safe even when an
			// answer has no episodes or trailers.
			patchVods(vod.episode);
			patchVods(vod.trailers);
		}
	}

	static void patchVodResults(NPXGetVODSearchResultModel[] results) {
		if (results == null) {
			return;
		}
		// Each search result gets portrait, landscape and logo rewritten in place.
		for (NPXGetVODSearchResultModel result : results) {
			result.portraitImage = patchImageUrl(result.portraitImage);
			result.landscapeImage = patchImageUrl(result.landscapeImage);
			result.logo = patchImageUrl(result.logo);
		}
	}

	/** The auto-complete answer as the search screen reads it. */
	public static class LandingSearchGetAutoCompleteModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public DataModels.NPXGetAutoSearchResultModel result;

		@Override
		public void patchImageUrl() {
			// A null result leaves the model as it is. Only the vod and category entries are
			// rewritten; channel and epg entries pass through untouched.
			if (result != null) {
				patchVodResults(result.vod);
				if (result.category != null) {
					for (NPXGetCategorySearchResultModel category : result.category) {
						// Called through the class name, because inside this method the bare name
						// patchImageUrl means the no-argument override.
						category.image = DataModels.patchImageUrl(category.image);
					}
				}
			}
		}
	}

	/**
	 * Carries only the fields of the base output model.
	 */
	public static class NPXAddFavoriteChannelOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXEpgAutocompleteSearchChannelModel implements Serializable {
		public String ch_id;
		public String ch_name_long_en_us;
		public String ch_name_long_zh_tw;
	}

	/**
	 * Gson uses the explicit no-argument constructor, so a flag missing from the answer stays
	 * false.
	 */
	public static class NPXEpgChannelListChannelModel implements Serializable {
		public String id;
		public String name;
		public boolean isApp;
		public boolean is4K;
		public boolean isFree;
		public boolean isRecordable;
		public boolean isSubscribed;

		public NPXEpgChannelListChannelModel() {
		}
	}

	public static class NPXEpgChannelListDataModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * The map keys are the property names of the JSON object, and each value is one channel's
		 * entry.
		 */
		public Map<String, NPXEpgChannelListChannelModel> channel;
	}

	public static class NPXEpgGenreToChannelListDataModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Each genre key maps to a list of strings. Gson builds the List from the JSON array.
		 */
		public Map<String, List<String>> genreToCh;
	}

	public static class NPXEpgGetChannelGenreChannelsModel implements Serializable {
		/**
		 * This id is an int, unlike the String channel ids in the other models, so Gson accepts it
		 * only if it is numeric.
		 */
		public int channelId;
		public String name;

		public NPXEpgGetChannelGenreChannelsModel() {
		}
	}

	public static class NPXEpgGetChannelGenreGenresModel implements Serializable {
		public DataModels.NPXEpgGetChannelGenreChannelsModel[] channels;
		public String genreId;
		public String genreName;
		public boolean isAdult;

		public NPXEpgGetChannelGenreGenresModel() {
		}
	}

	public static class NPXEpgGetChannelGenreOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public DataModels.NPXEpgGetChannelGenreGenresModel[] genres;
	}

	public static class NPXEpgProgramDetailDataModel implements Serializable {
		public long actualStartTime;
		public String channelChiName;
		public String channelEngName;
		public int channelId;
		public String chiProgName;
		public String chiSeriesName;
		public String chiSynopsis;
		public String cid;
		public int duration;
		public long endTime;
		public String engProgName;
		public String engSeriesName;
		public String episodeName;
		/**
		 * The boxed Integer stays null when the key is missing, so an absent episode number can be
		 * told apart from 0.
		 */
		public Integer episodeNum;
		public String episodic;
		public int expirationDay;
		public boolean hasOtherTime;
		/**
		 * These flags are Strings, not booleans, so they can be read through isTrue.
		 */
		public String isKolWatchParty;
		public String isNpvrOnair;
		public String isNpvrProg;
		public long npvrStartTime;
		public String portraitImage;
		public String progName;
		public String programId;
		public int seasonNum;
		public String seriesName;
		public String sid;
		public String sponsor;
		public String synopsis;
		public String version;
		public String vodNodeId;
		public String vodProductId;

		public NPXEpgProgramDetailDataModel() {
		}
	}

	public static class NPXEpgProgramDetailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXEpgProgramDetailDataModel[] epgProgramList;
	}

	public static class NPXEpgTopSearchProgramModel implements Serializable {
		public String common_brand_name;
		public String common_cId_sId_group;
		public int p_channelId;
		public boolean p_episodic;
		public String p_name_en_us;
		public String p_name_zh_tw;
		public String p_series_name_en_us;
		public String p_series_name_zh_tw;
		public String p_vimProgId;
		public String product_en_us_brand_name_t;
		public String product_en_us_name_1;
		public String product_id_t;
		public String product_series_id_t;
		public String product_zh_tw_brand_name_t;
		public String product_zh_tw_name_1;
		public String series_en_us_brand_name_t;
		public String series_en_us_name_t;
		public String series_zh_tw_brand_name_t;
		public String series_zh_tw_name_t;
		public String type;

		/**
		 * Gson fills these fields with the paths as received. The getters below patch the value on
		 * every read and never store the result.
		 */
		public String product_en_us_portrait_image_file_path_t;
		public String product_zh_tw_portrait_image_file_path_t;
		public String series_en_us_portrait_image_file_path_t;
		public String series_zh_tw_portrait_image_file_path_t;

		public String getProduct_en_us_portrait_image_file_path_t() {
			// If the server already sent an absolute URL, the getter gives it back as it is.
			return patchImageUrl(product_en_us_portrait_image_file_path_t);
		}

		public String getProduct_zh_tw_portrait_image_file_path_t() {
			return patchImageUrl(product_zh_tw_portrait_image_file_path_t);
		}

		public String getSeries_en_us_portrait_image_file_path_t() {
			return patchImageUrl(series_en_us_portrait_image_file_path_t);
		}

		public String getSeries_zh_tw_portrait_image_file_path_t() {
			return patchImageUrl(series_zh_tw_portrait_image_file_path_t);
		}
	}

	/**
	 * It does not implement the patch interface. Its program images are made absolute only through
	 * the getters of NPXEpgTopSearchProgramModel.
	 */
	public static class NPXEpgTopSearchResponseModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXEpgAutocompleteSearchChannelModel[] channel;
		public NPXEpgTopSearchProgramModel[] docs;
	}

	/**
	 * Adds nothing. It inherits the result field and the patchImageUrl override of
	 * LandingSearchGetAutoCompleteModel.
	 */
	public static class NPXGetAutoSearchOutputModel extends LandingSearchGetAutoCompleteModel {
	}

	/**
	 * Any of the four arrays may be null when its key is missing. Nothing here checks channel or
	 * epg.
	 */
	public static class NPXGetAutoSearchResultModel implements Serializable {
		public NPXGetCategorySearchResultModel[] category;
		public NPXGetChannelSearchResultModel[] channel;
		public NPXGetEPGSearchResultModel[] epg;
		public NPXGetVODSearchResultModel[] vod;
	}

	public static class NPXGetBrandIdSeriesDataModel implements Serializable {
		public NPXGetBrandIdSeriesItemModel[] items;
	}

	public static class NPXGetBrandIdSeriesItemModel implements Serializable {
		public int id;
		public int seasonNum;
		public String seasonName;
		public String name;
		public String lastEpisodeId;
		public String libraryDisplayName;
		public String logo;
		public String portraitImage;
		public String seriesId;
		public String title;
	}

	public static class NPXGetBrandIdSeriesOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public DataModels.NPXGetBrandIdSeriesDataModel data;

		@Override
		public void patchImageUrl() {
			// Both levels are checked for null, because an answer may have no data or no items.
			if (data != null && data.items != null) {
				for (NPXGetBrandIdSeriesItemModel item : data.items) {
					item.portraitImage = DataModels.patchImageUrl(item.portraitImage);
					item.logo = DataModels.patchImageUrl(item.logo);
				}
			}
		}
	}

	public static class NPXGetCategorySearchOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXGetCategorySearchResultModel[] result;
	}

	public static class NPXGetCategorySearchResultModel implements Serializable {
		public String displayName;
		public String image;
		public boolean isSubscribed;
		public String nodeId;
	}

	public static class NPXGetChannelSearchOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXGetChannelSearchResultModel[] result;
	}

	public static class NPXGetChannelSearchResultModel implements Serializable {
		public String channelId;
		public boolean isSubscribed;
	}

	public static class NPXGetCurrentEpgProgramsOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	/**
	 * It extends the more-options model, so patchVods can walk it. The deeplink is not an image
	 * and is never rewritten.
	 */
	public static class NPXGetDisneyDetailModel extends NPXGetVodMoreOptionVodModel {
		public String deeplink;
	}

	public static class NPXGetDisneyProductDetailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetDisneyDetailModel[] productDetailList;

		@Override
		public void patchImageUrl() {
			// The Disney model is neither of the subtypes patchVods tests for, so only the four
			// shared image fields and any nested episodes or trailers change.
			patchVods(productDetailList);
		}
	}

	public static class NPXGetDisneySeriesDetailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetDisneyDetailModel[] seriesDetailList;

		@Override
		public void patchImageUrl() {
			patchVods(seriesDetailList);
		}
	}

	public static class NPXGetEPGSearchOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXGetEPGSearchResultModel[] result;
	}

	public static class NPXGetEPGSearchResultModel implements Serializable {
		public String channelId;
		public String episodic;
		public String id;
		public boolean isSubscribed;
		public String portraitImage;
		public String title;
	}

	public static class NPXGetEpgDetailsDetailModel implements Serializable {
		public String channelId;
		public DataModels.NPXGetLiveProgramsProgramModel[] programs;
	}

	public static class NPXGetEpgDetailsOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXGetEpgDetailsDetailModel[] epgDetail;
	}

	public static class NPXGetEpgProgramOtherTimeOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXGetVodMoreOptionEpgModel[] epgProgram;
	}

	public static class NPXGetFavoriteChannelOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public ResponseModel[] response;
		/**
		 * Nested static class. Gson builds one instance for each element of the response array.
		 */
		public static class ResponseModel implements Serializable {
			public String channelId;
			public boolean enabled;
		}
	}

	/**
	 * Landing data is not covered by any patch method, so its image fields keep the values as
	 * received.
	 */
	public static class NPXGetLandingDataCat implements Serializable {
		public String name;
		public NPXGetLandingDataData[] data;
		public int limit;
		public String seeAllNodeId;
		public String seeAllNodeIdType;
		public String type;
	}

	public static class NPXGetLandingDataData implements Serializable {
		public String brandName;
		public String catId;
		public String channel;
		public String desc;
		public int episodeNum;
		public String image;
		public boolean isSubscribed;
		public String library;
		public String platform;
		public String productId;
		public int seasonNum;
		public String seriesId;
		public String slotId;
		public String title;
	}

	/**
	 * start and end are numeric, while startTime is kept as the string the server sent.
	 */
	public static class NPXGetLiveProgramsProgramModel implements Serializable {
		public String cid;
		public String name;
		public int duration;
		public long end;
		public String sid;
		public long start;
		public String startTime;
		public String vimProgramId;
	}

	public static class NPXGetPandaChannelStatusItemModel implements Serializable {
		public String channelId;
		public String closingTime;
		/**
		 * The capital letter matches the JSON key, and Gson maps it as written.
		 */
		public boolean Exclusive;
		public boolean isLive;
		public String openingTime;
	}

	public static class NPXGetPandaChannelStatusOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public NPXGetPandaChannelStatusItemModel[] status;
	}

	public static class NPXGetPandaLiveChannelOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public DataModel[] data;
		/**
		 * Gson reads the answer as data[].list[].id, an array of channel arrays.
		 */
		public static class DataModel implements Serializable {
			public ChannelModel[] list;
		}
		public static class ChannelModel implements Serializable {
			public String id;
		}
	}

	public static class NPXGetVODSearchOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetVODSearchResultModel[] result;

		@Override
		public void patchImageUrl() {
			// patchVodResults returns at once when result is null.
			patchVodResults(result);
		}
	}

	public static class NPXGetVODSearchResultModel implements Serializable {
		public String id;
		public boolean isSubscribed;
		public String landscapeImage;
		public String libraryDisplayName;
		public String logo;
		public String portraitImage;
		public String title;
		public String type;
	}

	public static class NPXGetVodCategoryNodeOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetVodLandingListListModel[] categoryList;
		public NodeInfoModel nodeInfo;
		public NPXGetVodLandingListProductModel[] productList;

		@Override
		public void patchImageUrl() {
			// categoryList is typed as list models, so patchLists also reaches the categories and
			// products nested in it.
			patchLists(categoryList);
			patchProducts(productList);
			// nodeInfo is optional, and only its library logo is treated as an image.
			if (nodeInfo != null) {
				nodeInfo.catLibraryLogo = DataModels.patchImageUrl(nodeInfo.catLibraryLogo);
			}
		}

		public static class NodeInfoModel implements Serializable {
			public String categoryTemplateConfig;
			public String catLibraryLogo;
			public String displayName;
			public String nodeId;
			public String nodeTemplate;
			public String nodeType;
			public String subId;
		}
	}

	public static class NPXGetVodLandingListCategoryModel implements Serializable {
		public String categoryTemplateConfig;
		public String displayName;
		public String iconImage;
		public boolean isSubscribed;
		public String libraryLogo;
		public String nodeId;
		public String subId;
		/**
		 * Products nested in a category are patched through patchLists and the patchProducts call
		 * it makes.
		 */
		public NPXGetVodLandingListProductModel[] productList;
		public String nodeTemplate;
		public String portraitImage;
	}

	public static class NPXGetVodLandingListListModel implements Serializable {
		public NPXGetVodLandingListCategoryModel[] categoryList;
		public String displayName;
		public int displayOrder;
		public String libraryLogo;
		public String nodeId;
		public String nodeTemplate;
		public String nodeType;
		public int numberOfIds;
		public NPXGetVodLandingListProductModel[] productList;

		public NPXGetVodLandingListListModel() {
		}
	}

	public static class NPXGetVodLandingListProductModel implements Serializable {
		public String catId;
		public String description;
		public String genreId;
		public String id;
		public String libId;
		public String image;
		public String isIncludeAdultCategory;
		public boolean isSubscribed;
		public String isTvPlatform;
		public String isWebPlatform;
		public String libraryDisplayName;
		public String libraryLogo;
		public String libraryName;
		public String portraitImage;
		public String productType;
		public String title;
		public DataModels.NPXGetVodLandingListTitleComponentsModel titleComponents;
		public String type;

		public NPXGetVodLandingListProductModel() {
		}
	}

	/**
	 * It has no fields, so Gson ignores every key inside titleComponents and only notes whether
	 * the object is there.
	 */
	public static class NPXGetVodLandingListTitleComponentsModel implements Serializable {
	}

	public static class NPXGetVodLandingPageOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetVodLandingListListModel[] vodLandingList;

		@Override
		public void patchImageUrl() {
			patchLists(vodLandingList);
		}
	}

	public static class NPXGetVodMoreOptionEpgModel implements Serializable {
		public long actualStartTime;
		public String channelChiName;
		public String channelEngName;
		public int channelId;
		public String chiProgName;
		public String chiSynopsis;
		public int duration;
		public long endTime;
		public String episodeName;
		public int episodeNum;
		public String episodic;
		public int expirationDay;
		public String id;
		public String isNpvrOnair;
		public String isNpvrProg;
		public long npvrEndTime;
		public long npvrStartTime;
		public String portraitImage;
		public String progName;
		public String programId;
		public String seriesName;
		public String sid;
		public String synopsis;
		public String type;
	}

	public static class NPXGetVodMoreOptionResultModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetVodMoreOptionEpgModel[] epg;
		public NPXGetVodMoreOptionVodModel[] vod;

		@Override
		public void patchImageUrl() {
			// Only the vod array is walked. The epg entries' portraitImage stays as received.
			patchVods(vod);
		}
	}

	public static class NPXGetVodMoreOptionVodModel implements Serializable {
		public String actors;
		public String[] audioLanguageShort;
		public String brandId;
		public String brandName;
		public int displayOrder;
		public String cid;
		public String classification;
		public String classificationImage;
		public String director;
		public String downloadable;
		public int duration;
		/** A series': its player offers the next episode (a field of the more-options model, which M_VODSeries copies). */
		public String enableNextEpisode;
		/**
		 * The elements are typed as U3 detail models, so patchVods' instanceof branch also patches
		 * their landscapeImage.
		 */
		public NPXGetVodProductDetailU3DataModel[] episode;
		public String episodeId;
		public String episodeName;
		public int episodeNum;
		public String episodeTitle;
		public String firstScheduleStartEndDate;
		public String hdImg1Path;
		public String id;
		public String is3dContent;
		public String isAdultContent;
		public String isComingSoon;
		public String isInKidsGenre;
		public String isInMoovCat;
		public String isInNewsLibrary;
		public String isInSportsCat;
		public String isLastEpisode;
		public String isNPVR;
		public boolean isSubscribed;
		public String isTvPlatform;
		public String isWeb;
		public String isWebPlatform;
		public String landscapeImage2;
		public String libId;
		public String libraryDisplayName;
		public String libraryName;
		public String logoImg1Path;
		public int numOfEpisode;
		public String offAirDate;
		public String onAirDate;
		public String parentSeriesId;
		public String paymentType;
		public String portraitImage;
		public String posterTag;
		public String productEncodingOTTUHD;
		public String productEncodingUHD;
		public String productType;
		public String[] scheduleStartEndDate;
		public String seasonName;
		public int seasonNum;
		public String seriesId;
		public String seriesTitle;
		public String sid;
		/**
		 * The boxed Longs stay null when the server gives no skip marker, which keeps them apart
		 * from 0.
		 */
		public Long skipCreditEndTime;
		public Long skipCreditStartTime;
		public Long skipIntroEndTime;
		public Long skipIntroStartTime;
		public String sponsor;
		public String[] subtitleLanguageShort;
		public String synopsis;
		/**
		 * Trailers use this same model, so patchVods recurses into them and their own episodes and
		 * trailers.
		 */
		public DataModels.NPXGetVodMoreOptionVodModel[] trailers;
		public String tvAssetStatus;
		public String type;
		public String version;
		public int viewingPeriod;
		public String webClassification;

		/** "Y" when an asset playable in the app exists. */
		public String appAssetStatus;

		public boolean hasAppAsset() {
			// A null or missing status gives false.
			return isTrue(appAssetStatus);
		}
	}

	public static class NPXGetVodProductDetailU3DataModel extends NPXGetVodMoreOptionVodModel {
		public String displayWhenAssetReady;
		public String eventDate;
		public String isPayPerView;
		public String landscapeImage;
		public String languages;
		public String shortSynopsis;
	}

	public static class NPXGetVodProductDetailU3OutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetVodProductDetailU3DataModel[] productDetailList;

		@Override
		public void patchImageUrl() {
			patchVods(productDetailList);
		}
	}

	/**
	 * A series can carry episodes both in this List and in the inherited episode array. patchVods
	 * walks both.
	 */
	public static class NPXGetVodSeriesDetailDataModel extends NPXGetVodMoreOptionVodModel {
		public Long endDate;
		/**
		 * The List element type is generic, so Gson builds each episode as a U3 detail model.
		 */
		public List<DataModels.NPXGetVodProductDetailU3DataModel> episodes;
		public String isPayPerView;
		public String isTv;
		public String landscapeImage;
		public String languages;

		public NPXGetVodSeriesDetailDataModel() {
		}
	}

	public static class NPXGetVodSeriesDetailOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXGetVodSeriesDetailDataModel[] seriesDetailList;

		@Override
		public void patchImageUrl() {
			patchVods(seriesDetailList);
		}
	}

	/**
	 * Carries only the base output fields.
	 */
	public static class NPXGetVrLiveAvailableOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	// ---- Request models of NPXCatalog: posted as JSON to [NPX_CATENGINE]/Catalog/<api> ----
	public static class NPXEpgChannelListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		@Override
		public String getUntranslatedUrl() {
			// The pattern is returned with its placeholder in place, as for every Catalog request
			// below.
			return "[NPX_CATENGINE]/Catalog/epgChannelList";
		}
	}
	public static class NPXEpgGenreToChannelListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/epgGenreToChannelList";
		}
	}
	public static class NPXEpgGetChannelGenreInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/epgGetChannelGenre";
		}
	}
	public static class NPXGetEpgDetailsInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public List<String> channelIds;
		public int startDay;
		public int endDay;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXGetEpgDetailsInputModel(List<String> channelIds, int startDay, int endDay) {
			this.channelIds = channelIds;
			this.startDay = startDay;
			this.endDay = endDay;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getEpgDetails";
		}
	}
	public static class NPXEpgProgramDetailInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public List<String> programIds;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXEpgProgramDetailInputModel(List<String> programIds) {
			this.programIds = programIds;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getEpgProgramDetails";
		}
	}
	public static class NPXGetEpgProgramOtherTimeInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String programId;

		public NPXGetEpgProgramOtherTimeInputModel(String programId) {
			this.programId = programId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getEpgProgramOtherTime";
		}
	}
	public static class NPXGetCurrentEpgProgramsInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * A plain array here, while the other channel-id requests use a List. Gson writes both as
		 * a JSON array.
		 */
		public String[] channelIds;

		public NPXGetCurrentEpgProgramsInputModel(String[] channelIds) {
			this.channelIds = channelIds;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getCurrentEpgPrograms";
		}
	}
	public static class NPXGetPandaChannelStatusInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getPandaChannelStatus";
		}
	}
	public static class NPXGetPandaLiveChannelInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getPandaLiveChannel";
		}
	}
	public static class NPXEpgTopSearchProgramInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/epgTopSearchProgram";
		}
	}
	public static class NPXSearchInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String searchType;
		public String keyword;
		public List<String> channelIds;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXSearchInputModel(String searchType, String keyword, List<String> channelIds) {
			this.searchType = searchType;
			this.keyword = keyword;
			this.channelIds = channelIds;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/search";
		}
	}
	public static class NPXFavoriteChannelInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String action;
		public String channelId;
		/**
		 * Boxed so that it can be left unset. With its default settings Gson leaves null fields
		 * out of the JSON, so a null enabled sends no enabled key at all.
		 */
		public Boolean enabled;

		public NPXFavoriteChannelInputModel(String action, String channelId, Boolean enabled) {
			this.action = action;
			this.channelId = channelId;
			this.enabled = enabled;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/favoriteChannel";
		}
	}
	public static class NPXGetVodLandingPageInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public boolean filterDownloadable;
		public boolean filterAppPlayable;
		public boolean filterIsSubscribed;
		/**
		 * The field is simply assigned, so it holds the same list the caller passed, not a copy of
		 * it.
		 */
		public List<String> veRentedList;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXGetVodLandingPageInputModel(boolean filterDownloadable, boolean filterAppPlayable, boolean filterIsSubscribed, List<String> veRentedList) {
			this.filterDownloadable = filterDownloadable;
			this.filterAppPlayable = filterAppPlayable;
			this.filterIsSubscribed = filterIsSubscribed;
			this.veRentedList = veRentedList;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getVodLandingCatalogs";
		}
	}
	public static class NPXGetVodCategoryNodeInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String nodeId;
		public boolean filterDownloadable;
		public boolean filterAppPlayable;
		public boolean filterIsSubscribed;
		public List<String> veRentedList;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXGetVodCategoryNodeInputModel(String nodeId, boolean filterDownloadable, boolean filterAppPlayable, boolean filterIsSubscribed, List<String> veRentedList) {
			this.nodeId = nodeId;
			this.filterDownloadable = filterDownloadable;
			this.filterAppPlayable = filterAppPlayable;
			this.filterIsSubscribed = filterIsSubscribed;
			this.veRentedList = veRentedList;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getVodCategoryNode";
		}
	}
	public static class NPXGetVodMoreOptionInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String productId;
		public String type;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXGetVodMoreOptionInputModel(String productId, String type) {
			this.productId = productId;
			this.type = type;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getVodMoreOptions";
		}
	}
	public static class NPXGetVodProductDetailU3InputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public List<String> productIds;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXGetVodProductDetailU3InputModel(List<String> productIds) {
			this.productIds = productIds;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getVodProductDetailsU3";
		}
	}
	public static class NPXGetVodSeriesDetailU3InputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public List<String> seriesIds;
		/**
		 * Sent as it is given. A null filter is left out of the JSON under Gson's default
		 * settings.
		 */
		public String parentalFilter;
		/** The app's language (NMAFNetworking fills it in): the names come back in it. */
		public String lang;

		public NPXGetVodSeriesDetailU3InputModel(List<String> seriesIds, String parentalFilter) {
			this.seriesIds = seriesIds;
			this.parentalFilter = parentalFilter;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getVodSeriesDetailsU3";
		}
	}
	public static class NPXGetBrandIdSeriesInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String brandId;

		public NPXGetBrandIdSeriesInputModel(String brandId) {
			this.brandId = brandId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getBrandIdSeries";
		}
	}
	public static class NPXGetDisneyDetailInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String detailType;
		public List<String> ids;

		public NPXGetDisneyDetailInputModel(String detailType, List<String> ids) {
			this.detailType = detailType;
			this.ids = ids;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getDisneyDetail";
		}
	}
	public static class NPXGetVrLiveAvailableInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String streamId;

		public NPXGetVrLiveAvailableInputModel(String streamId) {
			this.streamId = streamId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getVrLiveAvailable";
		}
	}
	public static class NPXGetMultiviewLiveUrlInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String channelId;
		public String eventId;

		public NPXGetMultiviewLiveUrlInputModel(String channelId, String eventId) {
			this.channelId = channelId;
			this.eventId = eventId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/getMultiviewLiveUrl";
		}
	}
	public static class NPXYouMayAlsoLikeInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String id;
		public String type;
		/**
		 * A primitive, so it is always sent, as false when the caller says so.
		 */
		public boolean nonAdult;

		public NPXYouMayAlsoLikeInputModel(String id, String type, boolean nonAdult) {
			this.id = id;
			this.type = type;
			this.nonAdult = nonAdult;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/Catalog/youMayAlsoLike";
		}
	}

	/** Bookmark requests of the checkout modules (made by reflection with a (String, List, boolean) constructor). */
	public static class NPXSetBookmarkInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String productId;
		/**
		 * A raw List. Gson writes each element by its runtime type, so any model or string placed
		 * here is serialized as it stands.
		 */
		public List productList;
		public boolean isDownloadMovie;

		public NPXSetBookmarkInputModel(String productId, List productList, boolean isDownloadMovie) {
			this.productId = productId;
			this.productList = productList;
			this.isDownloadMovie = isDownloadMovie;
		}

		@Override
		public String getUntranslatedUrl() {
			// Goes to ContentQPA rather than Catalog, although it is posted under the same
			// catalogue host placeholder.
			return "[NPX_CATENGINE]/ContentQPA/setBookmark";
		}
	}

	/**
	 * Has the same fields and constructor shape as the set request, so the same reflective
	 * (String, List, boolean) call can build either one.
	 */
	public static class NPXRemoveBookmarkInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String productId;
		public List productList;
		public boolean isDownloadMovie;

		public NPXRemoveBookmarkInputModel(String productId, List productList, boolean isDownloadMovie) {
			this.productId = productId;
			this.productList = productList;
			this.isDownloadMovie = isDownloadMovie;
		}

		@Override
		public String getUntranslatedUrl() {
			// Only the last path segment tells this request apart from setBookmark.
			return "[NPX_CATENGINE]/ContentQPA/removeBookmark";
		}
	}

}
