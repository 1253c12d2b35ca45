/*
 * Holds the request and answer models of the MyNow calls: watchlist checks and edits for EPG
 * programmes and VOD items, PVR recording items, Mup profiles, the mature content lock, channels
 * and the on-demand tree, the saved list, U3 history, watchlist and item captions, the VE playlist
 * and match alerts. Every input model has a no-argument constructor, and its getUntranslatedUrl
 * returns [NPX_CATENGINE]/MyNow/ followed by the call name. Answer models extend
 * WebTVAPIOutputModel; two match alert answers go through NPXMyNowCQPAOutputModel to gain its
 * responseHeader. The U3 history and watchlist answers rewrite image paths with the catalog
 * package's patchImageUrl, and several models embed catalog and ContentWise types, so changes to
 * those types change these shapes too.
 */
package com.obmemex.nowtv.nmaf.npx.mynow;

import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DataModels {

	/**
	 * Adds one EPG programme named by programId and type; the matching remove model needs a
	 * channelId as well.
	 */
	public static class NPXMyNowAddEpgProgramToWatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String programId;
		/**
		 * type is passed through as given; its allowed values are not checked here.
		 */
		public String type;

		public NPXMyNowAddEpgProgramToWatchlistInputModel() {
		}
		public NPXMyNowAddEpgProgramToWatchlistInputModel(String programId, String type) {
			this.programId = programId;
			this.type = type;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/addEpgProgramToWatchlist";
		}
	}

	/**
	 * Declares no fields beyond those of WebTVAPIOutputModel.
	 */
	public static class NPXMyNowAddEpgProgramToWatchlistOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	/**
	 * Carries a whole PVR item rather than ids, with action passed through as given;
	 * forceAddPVRItem takes the same two fields in its own model.
	 */
	public static class NPXMyNowAddPVRItemInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String action;
		public DataModels.NPXMyNowGetPVRItemsResponseModel pvrItem;

		public NPXMyNowAddPVRItemInputModel() {
		}
		public NPXMyNowAddPVRItemInputModel(String action, DataModels.NPXMyNowGetPVRItemsResponseModel pvrItem) {
			this.action = action;
			this.pvrItem = pvrItem;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/addPVRItem";
		}
	}

	public static class NPXMyNowAddPVRItemOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Entries returned beside the add result, in the same model as getPVRItems entries, so any
		 * of them can be placed straight into a force add or add request.
		 */
		public DataModels.NPXMyNowGetPVRItemsResponseModel[] conflictList;
	}

	/**
	 * VOD counterpart of the EPG add, naming the item by itemId and itemType instead of programId.
	 */
	public static class NPXMyNowAddVodToWatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String itemId;
		public String itemType;

		public NPXMyNowAddVodToWatchlistInputModel() {
		}
		public NPXMyNowAddVodToWatchlistInputModel(String itemId, String itemType) {
			this.itemId = itemId;
			this.itemType = itemType;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/addVodToWatchlist";
		}
	}

	/**
	 * A watchlist entry with nested EPG, product and VOD detail models, partly from the catalog
	 * package. The five-argument constructor fills itemId, itemType, cid, sid and imagePath and
	 * leaves every other field, nested models included, null.
	 */
	public static class NPXMyNowAddWatchlistItemDataModel implements Serializable {
		public String addDate;
		public String bookmarkModel;
		public String cid;
		public EpgDetailModel epgDetail;
		public String imagePath;
		public String itemId;
		public String itemType;
		public String lastViewDate;
		/**
		 * Holds catalog EPG models, the same type that vodMoreOptionsModel lists under epg.
		 */
		public com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel[] npvrProgramListModel;
		public String platform;
		public String sid;
		public VeProductModelModel veProductModel;
		public String veSeriesModel;
		public VodMoreOptionsModelModel vodMoreOptionsModel;
		public com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel vodProductDetail;
		public com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel vodSeriesDetail;

		public NPXMyNowAddWatchlistItemDataModel() {
		}
		public NPXMyNowAddWatchlistItemDataModel(String itemId, String itemType, String cid, String sid, String imagePath) {
			this.itemId = itemId;
			this.itemType = itemType;
			this.cid = cid;
			this.sid = sid;
			this.imagePath = imagePath;
		}
		/**
		 * Times are longs that read 0 when absent; channelId is a string here although several
		 * other models of this file hold it as an int.
		 */
		public static class EpgDetailModel implements Serializable {
			public long actualStartTime;
			public String channelId;
			public long endTime;
			public String episodeName;
			public String isNpvrOnair;
			public long npvrStartTime;
			public String seriesName;
		}
		public static class VeProductModelModel implements Serializable {
			/**
			 * Reads 0 when the answer lacks expireTime.
			 */
			public long expireTime;
		}
		public static class VodMoreOptionsModelModel implements Serializable {
			public List<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel> epg;
		}
	}

	public static class NPXMyNowAddWatchlistItemOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {

		public NPXMyNowAddWatchlistItemOutputModel() {
		}
	}

	/**
	 * Base for match alert answers that carry responseHeader.status, kept as the string received.
	 */
	public static class NPXMyNowCQPAOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public ResponseHeaderModel responseHeader;
		public static class ResponseHeaderModel implements Serializable {
			public String status;
		}
	}

	public static class NPXMyNowCheckEpgProgramInWatchlistDataModel implements Serializable {
		/**
		 * Each entry pairs a channelId with a programIdList.
		 */
		public List<DataModels.NPXMyNowCheckEpgProgramInWatchlistWatchlistModel> watchlist;
	}

	public static class NPXMyNowCheckEpgProgramInWatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Channel ids go as an array and the time window as two strings whose format is not
		 * checked here.
		 */
		public String[] channelIds;
		public String begTime;
		public String endTime;

		public NPXMyNowCheckEpgProgramInWatchlistInputModel() {
		}
		public NPXMyNowCheckEpgProgramInWatchlistInputModel(String[] channelIds, String begTime, String endTime) {
			this.channelIds = channelIds;
			this.begTime = begTime;
			this.endTime = endTime;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/checkEpgProgramInWatchlist";
		}
	}

	public static class NPXMyNowCheckEpgProgramInWatchlistOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * The list sits under data, so readers go through data.watchlist and must allow for either
		 * level being null.
		 */
		public DataModels.NPXMyNowCheckEpgProgramInWatchlistDataModel data;
	}

	public static class NPXMyNowCheckEpgProgramInWatchlistWatchlistModel implements Serializable {
		public String channelId;
		public String[] programIdList;
	}

	public static class NPXMyNowCheckVodInWatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Asks about several ids of one itemType in a single request; mixing item types needs
		 * separate requests.
		 */
		public List<String> itemIds;
		public String itemType;

		public NPXMyNowCheckVodInWatchlistInputModel() {
		}
		public NPXMyNowCheckVodInWatchlistInputModel(List<String> itemIds, String itemType) {
			this.itemIds = itemIds;
			this.itemType = itemType;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/checkVodInWatchlist";
		}
	}

	public static class NPXMyNowCheckVodInWatchlistOnWatchListModel implements Serializable {
		public String id;
		/**
		 * Primitive boolean, so an entry without the key reads as false.
		 */
		public boolean onWatchList;
	}

	public static class NPXMyNowCheckVodInWatchlistOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		public DataModel data;
		public static class DataModel implements Serializable {
			/**
			 * Answers come back as id and onWatchList pairs under data.onWatchList, not as a map
			 * keyed by id, so callers search the list.
			 */
			public List<DataModels.NPXMyNowCheckVodInWatchlistOnWatchListModel> onWatchList;
		}
	}

	/**
	 * Copy names its target by targetUserId and carries the same profile fields as create;
	 * maturePin is held as a string.
	 */
	public static class NPXMyNowCopyMupProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String targetUserId;
		public String nickname;
		public String picture;
		public String genrePref;
		public String maturePin;

		public NPXMyNowCopyMupProfileInputModel() {
		}
		public NPXMyNowCopyMupProfileInputModel(String targetUserId, String nickname, String picture, String genrePref, String maturePin) {
			this.targetUserId = targetUserId;
			this.nickname = nickname;
			this.picture = picture;
			this.genrePref = genrePref;
			this.maturePin = maturePin;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/copyMupProfile";
		}
	}

	public static class NPXMyNowCreateMupProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String nickname;
		public String picture;
		public String genrePref;
		public String maturePin;

		public NPXMyNowCreateMupProfileInputModel() {
		}
		public NPXMyNowCreateMupProfileInputModel(String nickname, String picture, String genrePref, String maturePin) {
			this.nickname = nickname;
			this.picture = picture;
			this.genrePref = genrePref;
			this.maturePin = maturePin;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/createMupProfile";
		}
	}

	public static class NPXMyNowCreateMupProfileOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Id of the new profile, null when the answer lacks it.
		 */
		public String mupId;
	}

	public static class NPXMyNowDeleteMupProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Delete, get and edit name the profile by userId, while copy and reset use targetUserId.
		 */
		public String userId;

		public NPXMyNowDeleteMupProfileInputModel() {
		}
		public NPXMyNowDeleteMupProfileInputModel(String userId) {
			this.userId = userId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/deleteMupProfile";
		}
	}

	public static class NPXMyNowEditMupProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String userId;
		public String nickname;
		public String picture;
		public String genrePref;
		public String maturePin;

		public NPXMyNowEditMupProfileInputModel() {
		}
		public NPXMyNowEditMupProfileInputModel(String userId, String nickname, String picture, String genrePref, String maturePin) {
			this.userId = userId;
			this.nickname = nickname;
			this.picture = picture;
			this.genrePref = genrePref;
			this.maturePin = maturePin;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/editMupProfile";
		}
	}

	/**
	 * Same fields as NPXMyNowAddPVRItemInputModel, sent to forceAddPVRItem instead.
	 */
	public static class NPXMyNowForceAddPVRItemInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String action;
		public DataModels.NPXMyNowGetPVRItemsResponseModel pvrItem;

		public NPXMyNowForceAddPVRItemInputModel() {
		}
		public NPXMyNowForceAddPVRItemInputModel(String action, DataModels.NPXMyNowGetPVRItemsResponseModel pvrItem) {
			this.action = action;
			this.pvrItem = pvrItem;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/forceAddPVRItem";
		}
	}

	public static class NPXMyNowGetMatureContentLockInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetMatureContentLockInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getMatureContentLock";
		}
	}

	public static class NPXMyNowGetMatureContentLockOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Boxed Boolean: a missing status stays null, which callers must tell apart from false.
		 */
		public Boolean status;
	}

	public static class NPXMyNowGetMupListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetMupListInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getMupList";
		}
	}

	public static class NPXMyNowGetMupListOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Profiles use the shared NPXMupProfileModel from WebTVAPIModels rather than a type of
		 * this file.
		 */
		public WebTVAPIModels.NPXMupProfileModel[] profileList;
	}

	public static class NPXMyNowGetMupProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String userId;

		public NPXMyNowGetMupProfileInputModel() {
		}
		public NPXMyNowGetMupProfileInputModel(String userId) {
			this.userId = userId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getMupProfile";
		}
	}

	/**
	 * Declares no fields beyond WebTVAPIOutputModel, so this class maps nothing profile-specific
	 * itself.
	 */
	public static class NPXMyNowGetMupProfileOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXMyNowGetMyChannelChannelModel implements Serializable {
		public String channelId;
		public String name;
		/**
		 * isFavorite stays a string as received, whereas isAdult in the genre model is a boolean
		 * that reads false when absent.
		 */
		public String isFavorite;
	}

	public static class NPXMyNowGetMyChannelGenreModel implements Serializable {
		public String genreId;
		public String genreName;
		public boolean isAdult;
	}

	public static class NPXMyNowGetMyChannelInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String genreId;

		public NPXMyNowGetMyChannelInputModel() {
		}
		public NPXMyNowGetMyChannelInputModel(String genreId) {
			this.genreId = genreId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getMyChannel";
		}
	}

	public static class NPXMyNowGetMyChannelOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Channels arrive as an array and genres as a list, both inside response.
		 */
		public NPXMyNowGetMyChannelResponseModel response;
	}

	public static class NPXMyNowGetMyChannelResponseModel implements Serializable {
		public NPXMyNowGetMyChannelChannelModel[] channels;
		public List<DataModels.NPXMyNowGetMyChannelGenreModel> genres;
	}

	public static class NPXMyNowGetMyOnDemandChildNodeModel implements Serializable {
		public String categoryTemplateConfig;
		public String displayName;
		public String image;
		public String nodeId;
		public String nodeTemplate;
	}

	public static class NPXMyNowGetMyOnDemandInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetMyOnDemandInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getMyOnDemand";
		}
	}

	/**
	 * One level of the on-demand tree: nodeInfo names the node and childNode lists its children,
	 * each with its own nodeId and nodeTemplate.
	 */
	public static class NPXMyNowGetMyOnDemandNextLevelNodeModel implements Serializable {
		public NPXMyNowGetMyOnDemandChildNodeModel[] childNode;
		public NodeInfoModel nodeInfo;
		public static class NodeInfoModel implements Serializable {
			public String displayName;
			public String nodeId;
			public String subId;
		}
	}

	public static class NPXMyNowGetMyOnDemandOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * The levels sit under response.nextLevelNode.
		 */
		public ResponseModel response;
		public static class ResponseModel implements Serializable {
			public NPXMyNowGetMyOnDemandNextLevelNodeModel[] nextLevelNode;
		}
	}

	public static class NPXMyNowGetNpvrSeriesListDataModel implements Serializable {
		/**
		 * Programmes reuse the catalog EPG model, so that type decides the fields of each entry.
		 */
		public com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel[] npvrProgramList;
	}

	public static class NPXMyNowGetNpvrSeriesListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public List<String> ids;

		public NPXMyNowGetNpvrSeriesListInputModel() {
		}
		public NPXMyNowGetNpvrSeriesListInputModel(List<String> ids) {
			// The id list is stored as given; null or empty is not checked here.
			this.ids = ids;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getNpvrSeriesList";
		}
	}

	public static class NPXMyNowGetNpvrSeriesListOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Each entry maps only npvrProgramList; no series id is mapped at this level.
		 */
		public NPXMyNowGetNpvrSeriesListDataModel[] npvrSeriesList;
	}

	public static class NPXMyNowGetPPVRentedListItemsInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetPPVRentedListItemsInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getPPVRentedListItems";
		}
	}

	/**
	 * No fields of its own beyond WebTVAPIOutputModel.
	 */
	public static class NPXMyNowGetPPVRentedListItemsOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXMyNowGetPVRItemsInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * A single string named channelsId, unlike channelId in other models; keep the field as
		 * spelled.
		 */
		public String channelsId;

		public NPXMyNowGetPVRItemsInputModel() {
		}
		public NPXMyNowGetPVRItemsInputModel(String channelsId) {
			this.channelsId = channelsId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getPVRItems";
		}
	}

	public static class NPXMyNowGetPVRItemsOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Entries use the same model that add and force add requests carry as pvrItem.
		 */
		public NPXMyNowGetPVRItemsResponseModel[] response;
	}

	/**
	 * Serves both as a getPVRItems answer entry and as the pvrItem of add and force add requests.
	 * The long constructor fills seriesId and every field from type to deviceId, so the fields
	 * declared before type, seriesId aside, stay null in objects built with it.
	 */
	public static class NPXMyNowGetPVRItemsResponseModel implements Serializable {
		public String channelAutoName;
		public String channelChiName;
		public String channelEngName;
		public String channelId;
		public String contentId;
		/**
		 * duration and runTime are boxed Integer, so a missing value stays null instead of 0.
		 */
		public Integer duration;
		public String episodeNum;
		public String isRecorded;
		public String isSingleEpisode;
		public String progChiName;
		public String progEngName;
		public String progType;
		public String recEndDate;
		public String recordStage;
		public String recStartDate;
		public String repeat;
		public String schDay;
		public String schId;
		public String schInputCreatedDate;
		public String schInputEndDate;
		public String schInputId;
		public String schInputStartDate;
		public String seasonNum;
		public String seriesChiName;
		public String seriesEngName;
		public String seriesId;
		public String type;
		public String title;
		public String channelsId;
		public String programId;
		public String seriesTitle;
		public String genre;
		public String startTime;
		public String endTime;
		public String parentalLevel;
		public String image;
		public Integer runTime;
		public String recordingType;
		public String recurrentType;
		public String recurrentDay;
		public String keepType;
		public String keepNum;
		public String fsa;
		public String subscriberId;
		public String deviceId;

		public NPXMyNowGetPVRItemsResponseModel() {
		}
		/**
		 * Argument order follows the fields from type to deviceId except that seriesId comes right
		 * after seriesTitle; every argument but runTime is a String, so passing genre where
		 * seriesId belongs still compiles.
		 */
		public NPXMyNowGetPVRItemsResponseModel(String type, String title, String channelsId, String programId, String seriesTitle, String seriesId, String genre, String startTime, String endTime, String parentalLevel, String image, Integer runTime, String recordingType, String recurrentType, String recurrentDay, String keepType, String keepNum, String fsa, String subscriberId, String deviceId) {
			this.type = type;
			this.title = title;
			this.channelsId = channelsId;
			this.programId = programId;
			this.seriesTitle = seriesTitle;
			this.seriesId = seriesId;
			this.genre = genre;
			this.startTime = startTime;
			this.endTime = endTime;
			this.parentalLevel = parentalLevel;
			this.image = image;
			this.runTime = runTime;
			this.recordingType = recordingType;
			this.recurrentType = recurrentType;
			this.recurrentDay = recurrentDay;
			this.keepType = keepType;
			this.keepNum = keepNum;
			this.fsa = fsa;
			this.subscriberId = subscriberId;
			this.deviceId = deviceId;
		}
	}

	public static class NPXMyNowGetSavedListDataModel implements Serializable {
		public String channelId;
		public String id;
		public String portraitImage;
		public String title;
		public String type;
	}

	public static class NPXMyNowGetSavedListInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetSavedListInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getSavedList";
		}
	}

	public static class NPXMyNowGetSavedListOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Entries sit three levels down, at response.products.result.
		 */
		public NPXMyNowGetSavedListResponseModel response;
	}

	public static class NPXMyNowGetSavedListResponseModel implements Serializable {
		public ProductsModel products;
		public static class ProductsModel implements Serializable {
			public NPXMyNowGetSavedListDataModel[] result;
		}
	}

	public static class NPXMyNowGetU3HistoryInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetU3HistoryInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getU3History";
		}
	}

	/**
	 * Rewrites only portraitImage of each entry, using the catalog package's patchImageUrl rather
	 * than the ContentWise one; a null response is left as it is.
	 */
	public static class NPXMyNowGetU3HistoryOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXMyNowGetU3HistoryResponseModel[] response;

		@Override
		public void patchImageUrl() {
			if (response != null) {
				for (NPXMyNowGetU3HistoryResponseModel item : response) {
					item.portraitImage = com.obmemex.nowtv.nmaf.npx.catalog.DataModels.patchImageUrl(item.portraitImage);
				}
			}
		}
	}

	public static class NPXMyNowGetU3HistoryResponseModel implements Serializable {
		public String channelId;
		public String downloadable;
		/**
		 * duration is an int here but a long in the watchlist entry.
		 */
		public int duration;
		public String id;
		public String libraryDisplayName;
		public String portraitImage;
		public String sid;
		public String title;
		public String type;

		/** "Y" when an asset playable in the app exists. */
		public String appAssetStatus;

		/**
		 * Delegates to the catalog isTrue, so the values it accepts are those of that method.
		 */
		public boolean hasAppAsset() {
			return com.obmemex.nowtv.nmaf.npx.catalog.DataModels.isTrue(appAssetStatus);
		}
	}

	public static class NPXMyNowGetU3HistorySettingInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetU3HistorySettingInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getU3HistorySetting";
		}
	}

	public static class NPXMyNowGetU3HistorySettingOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Boxed like the mature lock status: null when the key is absent.
		 */
		public Boolean status;
	}

	public static class NPXMyNowGetU3ItemCaptionDataModel implements Serializable {
		public String itemId;
		public String itemType;

		public NPXMyNowGetU3ItemCaptionDataModel() {
		}
		public NPXMyNowGetU3ItemCaptionDataModel(DataModels.NPXMyNowGetU3WatchlistResponseModel item) {
			// Copies id and type from a watchlist entry, so watchlist answers turn straight into
			// caption request items; a null entry throws NullPointerException.
			this(item.id, item.type);
		}
		public NPXMyNowGetU3ItemCaptionDataModel(String itemId, String itemType) {
			this.itemId = itemId;
			this.itemType = itemType;
		}
	}

	public static class NPXMyNowGetU3ItemCaptionInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Several items go in one request as an array of itemId and itemType pairs.
		 */
		public DataModels.NPXMyNowGetU3ItemCaptionDataModel[] items;

		public NPXMyNowGetU3ItemCaptionInputModel() {
		}
		public NPXMyNowGetU3ItemCaptionInputModel(DataModels.NPXMyNowGetU3ItemCaptionDataModel[] items) {
			this.items = items;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getU3ItemCaption";
		}
	}

	public static class NPXMyNowGetU3ItemCaptionOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Entries come back as an array under response; each carries id and itemType for pairing
		 * with the request items.
		 */
		public NPXMyNowGetU3ItemCaptionResponseModel[] response;
	}

	/**
	 * Mixes primitive and boxed numbers: bookmarkTime, dateDiff, scheduleStartTime, startTime and
	 * time read 0 when absent, while onAirDateDiff, onAirTime and onAirTimeDiff stay null, so a
	 * missing on-air value is distinguishable from zero.
	 */
	public static class NPXMyNowGetU3ItemCaptionResponseModel implements Serializable {
		public long bookmarkTime;
		public int channelId;
		public String channelSubscribed;
		public long dateDiff;
		public String episodeNum;
		public String episodeTitle;
		public String eventDate;
		public String firstProductHLSOnAir;
		public String firstProductMBTSOnAir;
		public String firstProductTvAssetStatus;
		public String firstScheduleStartEndDate;
		public String id;
		public String inWatchlist;
		public String isComingSoon;
		public String itemType;
		public Long onAirDateDiff;
		public Long onAirTime;
		public Long onAirTimeDiff;
		public String ori_cid;
		public String ori_sid;
		public String played;
		public String portraitImage;
		public String posterTag;
		public String recorded;
		public String rented;
		public long scheduleStartTime;
		public long startTime;
		public String subscribed;
		public long time;
		public int totalEpisodeNum;
		public String type;

		public NPXMyNowGetU3ItemCaptionResponseModel() {
		}
	}

	public static class NPXMyNowGetU3WatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String country;

		public NPXMyNowGetU3WatchlistInputModel() {
		}
		public NPXMyNowGetU3WatchlistInputModel(String country) {
			this.country = country;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getU3Watchlist";
		}
	}

	public static class NPXMyNowGetU3WatchlistOutputModel extends WebTVAPIModels.WebTVAPIOutputModel implements WebTVAPIModels.NPXPatchImageUrlInterface {
		public NPXMyNowGetU3WatchlistResponseModel[] response;

		@Override
		public void patchImageUrl() {
			// Rewrites both image and portraitImage of every entry, while the history answer
			// touches only portraitImage; a null response is left as it is.
			if (response != null) {
				for (NPXMyNowGetU3WatchlistResponseModel item : response) {
					item.image = com.obmemex.nowtv.nmaf.npx.catalog.DataModels.patchImageUrl(item.image);
					item.portraitImage = com.obmemex.nowtv.nmaf.npx.catalog.DataModels.patchImageUrl(item.portraitImage);
				}
			}
		}
	}

	public static class NPXMyNowGetU3WatchlistResponseModel implements Serializable {
		/**
		 * channelId is an int here, 0 when absent, while the history entry holds it as a string.
		 */
		public int channelId;
		public String downloadable;
		public long duration;
		public long endDate;
		public String id;
		public String libraryDisplayName;
		/**
		 * otherInfo reuses the ContentWise item's OtherInfoModel, so both answers share that
		 * shape.
		 */
		public com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXContentWiseHomeMenuItemModel.OtherInfoModel otherInfo;
		public String cid;
		public String sid;
		public String image;
		public String productHLSOnAirHLS;
		public String productWEBOnAirPlayReady;
		public String productMBTSOnAirMBTS;
		public String portraitImage;
		public long startDate;
		public String title;
		public String type;

		public NPXMyNowGetU3WatchlistResponseModel() {
		}

		/** "Y" when an asset playable in the app exists. */
		public String appAssetStatus;

		/**
		 * Same check as the history entry's hasAppAsset, on this entry's own appAssetStatus.
		 */
		public boolean hasAppAsset() {
			return com.obmemex.nowtv.nmaf.npx.catalog.DataModels.isTrue(appAssetStatus);
		}
	}

	public static class NPXMyNowGetVECurrentPlaylistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {

		public NPXMyNowGetVECurrentPlaylistInputModel() {
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/getVECurrentPlaylist";
		}
	}

	public static class NPXMyNowGetVECurrentPlaylistOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Standalone products and series come as separate arrays; each series entry carries its
		 * own productList of ids.
		 */
		public NPXMyNowGetVECurrentPlaylistProductModel[] productList;
		public NPXMyNowGetVECurrentPlaylistSeriesModel[] seriesList;
	}

	public static class NPXMyNowGetVECurrentPlaylistProductModel implements Serializable {
		public String productId;
	}

	public static class NPXMyNowGetVECurrentPlaylistSeriesModel implements Serializable {
		public ProductListModel[] productList;
		public String seriesId;
		public static class ProductListModel implements Serializable {
			public String productId;
		}
	}

	public static class NPXMyNowMatchAlertGetFavoriteTeamOutputModel extends NPXMyNowCQPAOutputModel {
		/**
		 * Extends the CQPA model, so responseHeader.status arrives beside the team array.
		 */
		public NPXMyNowMatchAlertGetFavoriteTeamResponseModel[] response;
	}

	public static class NPXMyNowMatchAlertGetFavoriteTeamResponseModel implements Serializable {
		public int enabled;
		public String teamId;
		public String id;

		public NPXMyNowMatchAlertGetFavoriteTeamResponseModel() {
		}
		/**
		 * Sets id and teamId to the same value and turns the flag into 1 or 0: (t, true) gives id
		 * t, teamId t and enabled 1.
		 */
		public NPXMyNowMatchAlertGetFavoriteTeamResponseModel(String id, boolean enabled) {
			this.id = id;
			this.teamId = id;
			this.enabled = enabled ? 1 : 0;
		}
	}

	public static class NPXMyNowMatchAlertGetLeagueModel implements Serializable {
		public String league_id;
	}

	public static class NPXMyNowMatchAlertGetLeagueOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * Extends the plain output model, so unlike the favourite team and notification answers it
		 * has no responseHeader.
		 */
		public NPXMyNowMatchAlertGetLeagueModel[] response;
	}

	public static class NPXMyNowMatchAlertGetNotificationOutputModel extends NPXMyNowCQPAOutputModel {
		/**
		 * Notification settings come as a list, each with an int enabled and a platform string.
		 */
		public List<DataModels.NPXMyNowMatchAlertGetNotificationResponseModel> response;
	}

	public static class NPXMyNowMatchAlertGetNotificationResponseModel implements Serializable {
		public int enabled;
		public String platform;
	}

	public static class NPXMyNowMatchAlertGetTeamListDataModel implements Serializable {
		/**
		 * league and teams.team sit side by side; each team also lists its own leagues.
		 */
		public NPXMyNowMatchAlertLeagueModel league;
		public TeamsModel teams;
		public static class TeamsModel implements Serializable {
			public NPXMyNowMatchAlertGetTeamListTeamModel[] team;
		}
	}

	/**
	 * One language variant of a name; team and league names both hold an array of these under
	 * lang.
	 */
	public static class NPXMyNowMatchAlertGetTeamListLangModel implements Serializable {
		public String code;
		public String full_name;
		public String short_name;
	}

	public static class NPXMyNowMatchAlertGetTeamListOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
		/**
		 * api_status.status_code holds this answer's status instead of the CQPA responseHeader,
		 * and reads 0 when absent.
		 */
		public Api_statusModel api_status;
		public NPXMyNowMatchAlertGetTeamListDataModel data;
		public static class Api_statusModel implements Serializable {
			public int status_code;
		}
	}

	public static class NPXMyNowMatchAlertGetTeamListTeamModel implements Serializable {
		public String id;
		/**
		 * is_enabled is an int flag, like enabled in the favourite team model.
		 */
		public int is_enabled;
		public LeaguesModel leagues;
		public NPXMyNowMatchAlertGetTeamListTeamNameModel team_name;
		public static class LeaguesModel implements Serializable {
			public NPXMyNowMatchAlertLeagueModel[] league;
		}
	}

	public static class NPXMyNowMatchAlertGetTeamListTeamNameModel implements Serializable {
		public NPXMyNowMatchAlertGetTeamListLangModel[] lang;
	}

	public static class NPXMyNowMatchAlertLeagueModel implements Serializable {
		public String id;
		public NPXMyNowMatchAlertGetTeamListTeamNameModel league_name;
	}

	public static class NPXMyNowRemoveEpgProgramFromWatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String programId;
		public String type;
		/**
		 * An int, so the no-argument constructor leaves it 0.
		 */
		public int channelId;

		public NPXMyNowRemoveEpgProgramFromWatchlistInputModel() {
		}
		public NPXMyNowRemoveEpgProgramFromWatchlistInputModel(String programId, String type, int channelId) {
			this.programId = programId;
			this.type = type;
			this.channelId = channelId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/removeEpgProgramFromWatchlist";
		}
	}

	public static class NPXMyNowRemoveU3ChannelHistoryInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Removal uses the field channelId, while setU3ChannelHistory uses channelsId.
		 */
		public String channelId;

		public NPXMyNowRemoveU3ChannelHistoryInputModel() {
		}
		public NPXMyNowRemoveU3ChannelHistoryInputModel(String channelId) {
			this.channelId = channelId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/removeU3ChannelHistory";
		}
	}

	public static class NPXMyNowRemoveU3ChannelHistoryOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXMyNowRemoveU3HistoryDataModel implements Serializable {
		public String id;
		public String type;

		public NPXMyNowRemoveU3HistoryDataModel() {
		}
		public NPXMyNowRemoveU3HistoryDataModel(String id, String type) {
			this.id = id;
			this.type = type;
		}
	}

	public static class NPXMyNowRemoveU3HistoryInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * A list of id and type pairs, so several history entries go in one request, while
		 * setU3History takes a single itemId and itemType.
		 */
		public List<DataModels.NPXMyNowRemoveU3HistoryDataModel> items;

		public NPXMyNowRemoveU3HistoryInputModel() {
		}
		public NPXMyNowRemoveU3HistoryInputModel(List<DataModels.NPXMyNowRemoveU3HistoryDataModel> items) {
			this.items = items;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/removeU3History";
		}
	}

	public static class NPXMyNowRemoveU3HistoryOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXMyNowRemoveVodFromWatchlistInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String itemId;
		public String itemType;

		public NPXMyNowRemoveVodFromWatchlistInputModel() {
		}
		public NPXMyNowRemoveVodFromWatchlistInputModel(String itemId, String itemType) {
			this.itemId = itemId;
			this.itemType = itemType;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/removeVodFromWatchlist";
		}
	}

	public static class NPXMyNowResetMupProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String targetUserId;

		public NPXMyNowResetMupProfileInputModel() {
		}
		public NPXMyNowResetMupProfileInputModel(String targetUserId) {
			this.targetUserId = targetUserId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/resetMupProfile";
		}
	}

	public static class NPXMyNowSetMatureContentLockInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Primitive boolean, so the no-argument constructor leaves false.
		 */
		public boolean lock;

		public NPXMyNowSetMatureContentLockInputModel() {
		}
		public NPXMyNowSetMatureContentLockInputModel(boolean lock) {
			this.lock = lock;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/setMatureContentLock";
		}
	}

	public static class NPXMyNowSetU3ChannelHistoryInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String channelsId;

		public NPXMyNowSetU3ChannelHistoryInputModel() {
		}
		public NPXMyNowSetU3ChannelHistoryInputModel(String channelsId) {
			this.channelsId = channelsId;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/setU3ChannelHistory";
		}
	}

	public static class NPXMyNowSetU3ChannelHistoryOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXMyNowSetU3HistoryInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		public String itemId;
		public String itemType;

		public NPXMyNowSetU3HistoryInputModel() {
		}
		public NPXMyNowSetU3HistoryInputModel(String itemId, String itemType) {
			this.itemId = itemId;
			this.itemType = itemType;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/setU3History";
		}
	}

	public static class NPXMyNowSetU3HistoryOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	public static class NPXMyNowSetU3HistorySettingInputModel extends WebTVAPIModels.WebTVAPIInputModel implements WebTVAPIModels.InputModelWithUrlInterface {
		/**
		 * Also primitive, so an unset model carries false.
		 */
		public boolean enabled;

		public NPXMyNowSetU3HistorySettingInputModel() {
		}
		public NPXMyNowSetU3HistorySettingInputModel(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public String getUntranslatedUrl() {
			return "[NPX_CATENGINE]/MyNow/setU3HistorySetting";
		}
	}

	public static class NPXMyNowSetU3HistorySettingOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}

	/**
	 * Declares no fields beyond WebTVAPIOutputModel.
	 */
	public static class NPXMyNowWatchlistOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
	}
}
