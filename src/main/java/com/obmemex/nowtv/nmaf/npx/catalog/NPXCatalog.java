/*
 * Sends catalogue requests to the server and reports each answer through an NPXCatalogCallback.
 * Each request method builds an input model, whose getUntranslatedUrl names the API, and hands it
 * with the expected output class to commonApiFlow. commonApiFlow translates the URL, posts it
 * through NMAFNetworking and turns the outcome into an onRequestSuccessful or onRequestFailed
 * call. The personal APIs (favourite channels and the multiview stream) first check for an FSA
 * with hasFSA and fail with 5, sending nothing, when none is held. The single-item lookups call
 * their list counterparts and unwrap the first entry. Each method has an overload without a tag
 * that passes null.
 */
package com.obmemex.nowtv.nmaf.npx.catalog;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Arrays;
import java.util.List;

/**
 * The catalogue module: live channels with their genres and programmes, VOD landing, categories,
 * products and series, search, and the user's favourite channels. Every API posts its request
 * model to "[NPX_CATENGINE]/Catalog/<api>" and hands the parsed answer to an NPXCatalogCallback.
 */
public class NPXCatalog extends NMAFBaseModule {

	/** Networking for every request; NMAFnowID for the FSA gate of the personal APIs. */
	public static Class[] _frameworkGetDependencies() {
		return new Class[]{NMAFNetworking.class, NMAFnowID.class};
	}

	public static NPXCatalog getSharedInstance() {
		return (NPXCatalog) NMAFFramework.getModuleInstance(NPXCatalog.class);
	}

	/** Result of a catalogue request: the output model, or an error number with the model when one was parsed. */
	public interface NPXCatalogCallback<T> {
		void onRequestSuccessful(T output);

		/**
		 * Error numbers produced in this class are 1 for no answer or a transport failure, 2 for
		 * an unparsable answer, 3 for nothing found or a server number of 29999, and 5 for no FSA.
		 * Any other number is whatever NMAFBasicCheckout.getErrorNumber gives for the server's
		 * responseCode. output is non-null only when the server answered with a non-SUCCESS code
		 * and commonApiFlow called the callback directly; the single-item wrappers always pass
		 * null.
		 */
		void onRequestFailed(int errorCode, T output);
	}

	/** The URL of a channel logo; zh picks the Chinese logo, color the coloured (not grey) one. */
	public static String getChannelLogoPath(String channelId, boolean zh, boolean color, int width, int height) {
		// Example: channelId "101", zh true, color false, 100 by 50 gives
		// "[NPX_CATENGINE]/Catalog/channelLogo/101_zh_gray_100x50.png" before translation. No API
		// version is passed to translatePattern here, unlike in commonApiFlow.
		return NMAFNetworking.getSharedInstance().translatePattern(String.format("[NPX_CATENGINE]/Catalog/channelLogo/%s_%s_%s_%dx%d.png",
				channelId, zh ? "zh" : "en", color ? "color" : "gray", width, height), null);
	}

	// Posts the input model to its translated URL and maps the response code to a callback result.
	private void commonApiFlow(Object tag, final WebTVAPIModels.InputModelWithUrlInterface inputModel, Class returnModelClass, final NPXCatalogCallback callback) {
		final NMAFNetworking networking = NMAFNetworking.getSharedInstance();
		// The input model supplies the path with its placeholder. The API version
		// NMAFBasicCheckout reports for "any" is the second argument of the translation, so every
		// catalogue request uses that one version.
		String translatedUrl = networking.translatePattern(inputModel.getUntranslatedUrl(), NMAFBasicCheckout.getSharedInstance().getApiVersion("any"));

		// returnModelClass tells postRest which class to parse the body into. The listener is
		// typed on the common output base so responseCode can be read for every API, whatever
		// subclass was parsed. The tag is passed to postRest unchanged, null included.
		networking.postRest(tag, translatedUrl, inputModel, returnModelClass, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel o) {
				// A completed call that yields no object is reported like a transport failure,
				// with 1 and no model.
				if (o == null) {
					callback.onRequestFailed(1, null);
				} else if (!"SUCCESS".equals(o.responseCode)) {
					// The request and the server's answer are recorded before the callback runs. A
					// handler that reads the last failed objects therefore already sees this
					// failure.
					NMAFNetworking.setLastFailedObjects(inputModel, o);
					int unifiedErrorCode = NMAFBasicCheckout.getErrorNumber(o.responseCode);
					// getErrorNumber's 29999 is folded into 3, so callers see the same number they
					// get when a single-item lookup finds nothing.
					if (unifiedErrorCode == 29999) {
						unifiedErrorCode = 3;
					}
					callback.onRequestFailed(unifiedErrorCode, o);
				} else {
					// Image URLs are patched only on success and before the callback, so handlers
					// receive the patched model. Models that do not implement the interface are
					// passed on as parsed.
					if (o instanceof WebTVAPIModels.NPXPatchImageUrlInterface) {
						((WebTVAPIModels.NPXPatchImageUrlInterface) o).patchImageUrl();
					}
					callback.onRequestSuccessful(o);
				}
			}

			@Override
			public void operationFailed(Throwable e) {
				// No answer exists on this path, so the last-failure record holds the request with
				// a null output.
				NMAFNetworking.setLastFailedObjects(inputModel, null);
				Log.w("NPXCatalog", "commonApiFlow exception", e);
				// A JsonParseException means a body arrived but did not fit returnModelClass,
				// which gives 2. Every other throwable gives 1, the same number as a null answer.
				if (e instanceof JsonParseException) {
					callback.onRequestFailed(2, null);
				} else {
					callback.onRequestFailed(1, null);
				}
			}
		});
	}

	/** Reports error 5 (not logged in) when there is no FSA, and returns false. */
	private boolean hasFSA(NPXCatalogCallback callback) {
		// The check runs before any input model is built. A missing FSA therefore costs no network
		// call, and the callback fires synchronously on the caller's thread.
		if (NMAFnowID.getSharedInstance().getFsa() == null) {
			callback.onRequestFailed(5, null);
			return false;
		}
		return true;
	}

	/*********************************
	 * LIVE CHANNELS AND PROGRAMMES
	 *********************************/

	public void epgChannelList(NPXCatalogCallback<DataModels.NPXEpgChannelListDataModel> callback) {
		epgChannelList(null, callback);
	}

	public void epgChannelList(Object tag, NPXCatalogCallback<DataModels.NPXEpgChannelListDataModel> callback) {
		// The request has no arguments of its own; the API is chosen entirely by the input model's
		// class through its URL.
		commonApiFlow(tag, new DataModels.NPXEpgChannelListInputModel(), DataModels.NPXEpgChannelListDataModel.class, callback);
	}

	public void epgGenreToChannelList(NPXCatalogCallback<DataModels.NPXEpgGenreToChannelListDataModel> callback) {
		epgGenreToChannelList(null, callback);
	}

	public void epgGenreToChannelList(Object tag, NPXCatalogCallback<DataModels.NPXEpgGenreToChannelListDataModel> callback) {
		commonApiFlow(tag, new DataModels.NPXEpgGenreToChannelListInputModel(), DataModels.NPXEpgGenreToChannelListDataModel.class, callback);
	}

	public void epgGetChannelGenre(NPXCatalogCallback<DataModels.NPXEpgGetChannelGenreOutputModel> callback) {
		epgGetChannelGenre(null, callback);
	}

	public void epgGetChannelGenre(Object tag, NPXCatalogCallback<DataModels.NPXEpgGetChannelGenreOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXEpgGetChannelGenreInputModel(), DataModels.NPXEpgGetChannelGenreOutputModel.class, callback);
	}

	/** The programmes of the channels from startDay to endDay (days from today, 0 = today). */
	public void getEpgDetails(List<String> channelIds, int startDay, int endDay, NPXCatalogCallback<DataModels.NPXGetEpgDetailsOutputModel> callback) {
		getEpgDetails(null, channelIds, startDay, endDay, callback);
	}

	public void getEpgDetails(Object tag, List<String> channelIds, int startDay, int endDay, NPXCatalogCallback<DataModels.NPXGetEpgDetailsOutputModel> callback) {
		// The channel list and both day offsets are forwarded as given; no range or order check is
		// made here.
		commonApiFlow(tag, new DataModels.NPXGetEpgDetailsInputModel(channelIds, startDay, endDay), DataModels.NPXGetEpgDetailsOutputModel.class, callback);
	}

	public void getEpgProgramDetails(List<String> programIds, NPXCatalogCallback<DataModels.NPXEpgProgramDetailOutputModel> callback) {
		getEpgProgramDetails(null, programIds, callback);
	}

	public void getEpgProgramDetails(Object tag, List<String> programIds, NPXCatalogCallback<DataModels.NPXEpgProgramDetailOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXEpgProgramDetailInputModel(programIds), DataModels.NPXEpgProgramDetailOutputModel.class, callback);
	}

	public void getEpgProgramDetail(String programId, NPXCatalogCallback<DataModels.NPXEpgProgramDetailDataModel> callback) {
		getEpgProgramDetail(null, programId, callback);
	}

	/** One programme: the first entry of getEpgProgramDetails; a programme the server does not know fails with 3. */
	public void getEpgProgramDetail(Object tag, String programId, final NPXCatalogCallback<DataModels.NPXEpgProgramDetailDataModel> callback) {
		// Arrays.asList makes a fixed-size list of one element. A null programId still sends a
		// list holding one null.
		getEpgProgramDetails(tag, Arrays.asList(programId), new NPXCatalogCallback<DataModels.NPXEpgProgramDetailOutputModel>() {
			@Override
			public void onRequestSuccessful(DataModels.NPXEpgProgramDetailOutputModel o) {
				// A null array and an empty one both fail with 3 instead of reaching the caller as
				// success. Entries after the first are dropped.
				if (o.epgProgramList != null && o.epgProgramList.length > 0) {
					callback.onRequestSuccessful(o.epgProgramList[0]);
				} else {
					callback.onRequestFailed(3, null);
				}
			}

			@Override
			public void onRequestFailed(int errorCode, DataModels.NPXEpgProgramDetailOutputModel o) {
				// The list model is not of the caller's type, so a failure passes the error number
				// on and replaces any server model with null.
				callback.onRequestFailed(errorCode, null);
			}
		});
	}

	public void getEpgProgramOtherTime(String programId, NPXCatalogCallback<DataModels.NPXGetEpgProgramOtherTimeOutputModel> callback) {
		getEpgProgramOtherTime(null, programId, callback);
	}

	public void getEpgProgramOtherTime(Object tag, String programId, NPXCatalogCallback<DataModels.NPXGetEpgProgramOtherTimeOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXGetEpgProgramOtherTimeInputModel(programId), DataModels.NPXGetEpgProgramOtherTimeOutputModel.class, callback);
	}

	public void getCurrentEpgProgramsInputModel(String[] channelIds, NPXCatalogCallback<DataModels.NPXGetCurrentEpgProgramsOutputModel> callback) {
		getCurrentEpgProgramsInputModel(null, channelIds, callback);
	}

	public void getCurrentEpgProgramsInputModel(Object tag, String[] channelIds, NPXCatalogCallback<DataModels.NPXGetCurrentEpgProgramsOutputModel> callback) {
		// Unlike the other multi-id APIs, this one takes the channel ids as an array rather than a
		// List.
		commonApiFlow(tag, new DataModels.NPXGetCurrentEpgProgramsInputModel(channelIds), DataModels.NPXGetCurrentEpgProgramsOutputModel.class, callback);
	}

	public void getPandaChannelStatus(NPXCatalogCallback<DataModels.NPXGetPandaChannelStatusOutputModel> callback) {
		getPandaChannelStatus(null, callback);
	}

	public void getPandaChannelStatus(Object tag, NPXCatalogCallback<DataModels.NPXGetPandaChannelStatusOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXGetPandaChannelStatusInputModel(), DataModels.NPXGetPandaChannelStatusOutputModel.class, callback);
	}

	public void getPandaLiveChannel(NPXCatalogCallback<DataModels.NPXGetPandaLiveChannelOutputModel> callback) {
		getPandaLiveChannel(null, callback);
	}

	public void getPandaLiveChannel(Object tag, NPXCatalogCallback<DataModels.NPXGetPandaLiveChannelOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXGetPandaLiveChannelInputModel(), DataModels.NPXGetPandaLiveChannelOutputModel.class, callback);
	}

	public void getVrLiveAvailable(String streamId, NPXCatalogCallback<DataModels.NPXGetVrLiveAvailableOutputModel> callback) {
		getVrLiveAvailable(null, streamId, callback);
	}

	public void getVrLiveAvailable(Object tag, String streamId, NPXCatalogCallback<DataModels.NPXGetVrLiveAvailableOutputModel> callback) {
		// streamId is forwarded unchanged; no login is required, unlike getMultiviewLiveUrl.
		commonApiFlow(tag, new DataModels.NPXGetVrLiveAvailableInputModel(streamId), DataModels.NPXGetVrLiveAvailableOutputModel.class, callback);
	}

	/** The stream of one camera of a multiview event: a checkout, so it needs a login. */
	public void getMultiviewLiveUrl(String channelId, String eventId, NPXCatalogCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> callback) {
		getMultiviewLiveUrl(null, channelId, eventId, callback);
	}

	public void getMultiviewLiveUrl(Object tag, String channelId, String eventId, NPXCatalogCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> callback) {
		// When no FSA is held, hasFSA has already reported 5 and nothing is sent.
		if (hasFSA(callback)) {
			// The answer is parsed into the checkout module's video-URL model rather than a
			// catalogue model, so handlers receive a GetVideoURLBaseOutputModel.
			commonApiFlow(tag, new DataModels.NPXGetMultiviewLiveUrlInputModel(channelId, eventId), BasicCheckoutModels.GetVideoURLBaseOutputModel.class, callback);
		}
	}

	/*********************************
	 * SEARCH
	 *********************************/

	/** The programmes most searched for (the default list of the search screen). */
	public void epgTopSearchProgram(NPXCatalogCallback<DataModels.NPXEpgTopSearchResponseModel> callback) {
		epgTopSearchProgram(null, callback);
	}

	public void epgTopSearchProgram(Object tag, NPXCatalogCallback<DataModels.NPXEpgTopSearchResponseModel> callback) {
		// No keyword is involved; the input model carries no arguments.
		commonApiFlow(tag, new DataModels.NPXEpgTopSearchProgramInputModel(), DataModels.NPXEpgTopSearchResponseModel.class, callback);
	}

	/** Channels and programmes whose names contain the keyword. */
	public void epgContentKeywordSearch(String keyword, NPXCatalogCallback<DataModels.NPXEpgTopSearchResponseModel> callback) {
		epgContentKeywordSearch(null, keyword, callback);
	}

	public void epgContentKeywordSearch(Object tag, String keyword, NPXCatalogCallback<DataModels.NPXEpgTopSearchResponseModel> callback) {
		// The first argument selects the search kind. This kind takes no channel filter, so null
		// is sent in that slot.
		commonApiFlow(tag, new DataModels.NPXSearchInputModel("epgContentKeyword", keyword, null), DataModels.NPXEpgTopSearchResponseModel.class, callback);
	}

	/** Channels, VOD, programmes and categories matching the keyword; channelIds limits the channels (null: all). */
	public void getAutoSearch(String keyword, List<String> channelIds, NPXCatalogCallback<DataModels.NPXGetAutoSearchOutputModel> callback) {
		getAutoSearch(null, keyword, channelIds, callback);
	}

	public void getAutoSearch(Object tag, String keyword, List<String> channelIds, NPXCatalogCallback<DataModels.NPXGetAutoSearchOutputModel> callback) {
		// Same input model with kind "auto". channelIds is forwarded exactly as given, null
		// included, so no filtering happens on the client.
		commonApiFlow(tag, new DataModels.NPXSearchInputModel("auto", keyword, channelIds), DataModels.NPXGetAutoSearchOutputModel.class, callback);
	}

	public void getVODSearch(String keyword, NPXCatalogCallback<DataModels.NPXGetVODSearchOutputModel> callback) {
		getVODSearch(null, keyword, callback);
	}

	public void getVODSearch(Object tag, String keyword, NPXCatalogCallback<DataModels.NPXGetVODSearchOutputModel> callback) {
		// The VOD and category searches send no channel list, since channels are not part of their
		// results.
		commonApiFlow(tag, new DataModels.NPXSearchInputModel("vod", keyword, null), DataModels.NPXGetVODSearchOutputModel.class, callback);
	}

	public void getCategorySearch(String keyword, NPXCatalogCallback<DataModels.NPXGetCategorySearchOutputModel> callback) {
		getCategorySearch(null, keyword, callback);
	}

	public void getCategorySearch(Object tag, String keyword, NPXCatalogCallback<DataModels.NPXGetCategorySearchOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXSearchInputModel("category", keyword, null), DataModels.NPXGetCategorySearchOutputModel.class, callback);
	}

	public void getEPGSearch(String keyword, List<String> channelIds, NPXCatalogCallback<DataModels.NPXGetEPGSearchOutputModel> callback) {
		getEPGSearch(null, keyword, channelIds, callback);
	}

	public void getEPGSearch(Object tag, String keyword, List<String> channelIds, NPXCatalogCallback<DataModels.NPXGetEPGSearchOutputModel> callback) {
		// The programme search forwards the caller's channel filter unchanged, as the auto search
		// does.
		commonApiFlow(tag, new DataModels.NPXSearchInputModel("epg", keyword, channelIds), DataModels.NPXGetEPGSearchOutputModel.class, callback);
	}

	public void getChannelSearch(String keyword, List<String> channelIds, NPXCatalogCallback<DataModels.NPXGetChannelSearchOutputModel> callback) {
		getChannelSearch(null, keyword, channelIds, callback);
	}

	public void getChannelSearch(Object tag, String keyword, List<String> channelIds, NPXCatalogCallback<DataModels.NPXGetChannelSearchOutputModel> callback) {
		// The channel search also takes the caller's channel list, so the results can be
		// restricted to those channels.
		commonApiFlow(tag, new DataModels.NPXSearchInputModel("channel", keyword, channelIds), DataModels.NPXGetChannelSearchOutputModel.class, callback);
	}

	/*********************************
	 * FAVOURITE CHANNELS (needs a login)
	 *********************************/

	public void getFavoriteChannel(NPXCatalogCallback<DataModels.NPXGetFavoriteChannelOutputModel> callback) {
		getFavoriteChannel(null, callback);
	}

	public void getFavoriteChannel(Object tag, NPXCatalogCallback<DataModels.NPXGetFavoriteChannelOutputModel> callback) {
		if (hasFSA(callback)) {
			// A read carries neither a channel id nor a flag, so both slots are null.
			commonApiFlow(tag, new DataModels.NPXFavoriteChannelInputModel("get", null, null), DataModels.NPXGetFavoriteChannelOutputModel.class, callback);
		}
	}

	public void setFavoriteChannel(String channelId, boolean enabled, NPXCatalogCallback<DataModels.NPXAddFavoriteChannelOutputModel> callback) {
		setFavoriteChannel(null, channelId, enabled, callback);
	}

	public void setFavoriteChannel(Object tag, String channelId, boolean enabled, NPXCatalogCallback<DataModels.NPXAddFavoriteChannelOutputModel> callback) {
		if (hasFSA(callback)) {
			// The third slot accepts null in the get and remove calls, so enabled is autoboxed
			// here. Both set and remove parse their answer into the add model.
			commonApiFlow(tag, new DataModels.NPXFavoriteChannelInputModel("set", channelId, enabled), DataModels.NPXAddFavoriteChannelOutputModel.class, callback);
		}
	}

	public void removeFavoriteChannel(String channelId, NPXCatalogCallback<DataModels.NPXAddFavoriteChannelOutputModel> callback) {
		removeFavoriteChannel(null, channelId, callback);
	}

	public void removeFavoriteChannel(Object tag, String channelId, NPXCatalogCallback<DataModels.NPXAddFavoriteChannelOutputModel> callback) {
		if (hasFSA(callback)) {
			// A remove passes null where set passes the flag, and it shares set's output model.
			commonApiFlow(tag, new DataModels.NPXFavoriteChannelInputModel("remove", channelId, null), DataModels.NPXAddFavoriteChannelOutputModel.class, callback);
		}
	}

	/*********************************
	 * VOD
	 *********************************/

	public void getVodLandingCatalogs(boolean filterDownloadable, boolean filterAppPlayable, boolean filterIsSubscribed, List<String> veRentedList, NPXCatalogCallback<DataModels.NPXGetVodLandingPageOutputModel> callback) {
		getVodLandingCatalogs(null, filterDownloadable, filterAppPlayable, filterIsSubscribed, veRentedList, callback);
	}

	public void getVodLandingCatalogs(Object tag, boolean filterDownloadable, boolean filterAppPlayable, boolean filterIsSubscribed, List<String> veRentedList, NPXCatalogCallback<DataModels.NPXGetVodLandingPageOutputModel> callback) {
		// The three filters and the rented list are forwarded unchanged. getVodCategoryNode sends
		// the same set plus the node id.
		commonApiFlow(tag, new DataModels.NPXGetVodLandingPageInputModel(filterDownloadable, filterAppPlayable, filterIsSubscribed, veRentedList), DataModels.NPXGetVodLandingPageOutputModel.class, callback);
	}

	public void getVodCategoryNode(String nodeId, boolean filterDownloadable, boolean filterAppPlayable, boolean filterIsSubscribed, List<String> veRentedList, NPXCatalogCallback<DataModels.NPXGetVodCategoryNodeOutputModel> callback) {
		getVodCategoryNode(null, nodeId, filterDownloadable, filterAppPlayable, filterIsSubscribed, veRentedList, callback);
	}

	public void getVodCategoryNode(Object tag, String nodeId, boolean filterDownloadable, boolean filterAppPlayable, boolean filterIsSubscribed, List<String> veRentedList, NPXCatalogCallback<DataModels.NPXGetVodCategoryNodeOutputModel> callback) {
		// nodeId selects the category; a null or unknown id is left to the server to answer.
		commonApiFlow(tag, new DataModels.NPXGetVodCategoryNodeInputModel(nodeId, filterDownloadable, filterAppPlayable, filterIsSubscribed, veRentedList), DataModels.NPXGetVodCategoryNodeOutputModel.class, callback);
	}

	/** The VOD products and the live programmes of a product or series. */
	public void getVodMoreOptions(String productId, String type, NPXCatalogCallback<DataModels.NPXGetVodMoreOptionResultModel> callback) {
		getVodMoreOptions(null, productId, type, callback);
	}

	public void getVodMoreOptions(Object tag, String productId, String type, NPXCatalogCallback<DataModels.NPXGetVodMoreOptionResultModel> callback) {
		// type is forwarded as a free string; nothing here checks it against product or series.
		commonApiFlow(tag, new DataModels.NPXGetVodMoreOptionInputModel(productId, type), DataModels.NPXGetVodMoreOptionResultModel.class, callback);
	}

	public void getVodProductDetailsU3(List<String> productIds, NPXCatalogCallback<DataModels.NPXGetVodProductDetailU3OutputModel> callback) {
		getVodProductDetailsU3(null, productIds, callback);
	}

	public void getVodProductDetailsU3(Object tag, List<String> productIds, NPXCatalogCallback<DataModels.NPXGetVodProductDetailU3OutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXGetVodProductDetailU3InputModel(productIds), DataModels.NPXGetVodProductDetailU3OutputModel.class, callback);
	}

	public void getVodSeriesDetailsU3(List<String> seriesIds, String parentalFilter, NPXCatalogCallback<DataModels.NPXGetVodSeriesDetailOutputModel> callback) {
		getVodSeriesDetailsU3(null, seriesIds, parentalFilter, callback);
	}

	public void getVodSeriesDetailsU3(Object tag, List<String> seriesIds, String parentalFilter, NPXCatalogCallback<DataModels.NPXGetVodSeriesDetailOutputModel> callback) {
		// parentalFilter is forwarded as given, null included.
		commonApiFlow(tag, new DataModels.NPXGetVodSeriesDetailU3InputModel(seriesIds, parentalFilter), DataModels.NPXGetVodSeriesDetailOutputModel.class, callback);
	}

	public void getVodSeriesDetailU3(String seriesId, String parentalFilter, NPXCatalogCallback<DataModels.NPXGetVodSeriesDetailDataModel> callback) {
		getVodSeriesDetailU3(null, seriesId, parentalFilter, callback);
	}

	/** One series: the first entry of getVodSeriesDetailsU3; a series the server does not know fails with 3. */
	public void getVodSeriesDetailU3(Object tag, String seriesId, String parentalFilter, final NPXCatalogCallback<DataModels.NPXGetVodSeriesDetailDataModel> callback) {
		// Works like getEpgProgramDetail: it requests a one-element list and returns the first
		// entry on success. A null or empty list fails with 3, and a failure passes the error
		// number with a null model.
		getVodSeriesDetailsU3(tag, Arrays.asList(seriesId), parentalFilter, new NPXCatalogCallback<DataModels.NPXGetVodSeriesDetailOutputModel>() {
			@Override
			public void onRequestSuccessful(DataModels.NPXGetVodSeriesDetailOutputModel o) {
				if (o.seriesDetailList != null && o.seriesDetailList.length > 0) {
					callback.onRequestSuccessful(o.seriesDetailList[0]);
				} else {
					callback.onRequestFailed(3, null);
				}
			}

			@Override
			public void onRequestFailed(int errorCode, DataModels.NPXGetVodSeriesDetailOutputModel o) {
				callback.onRequestFailed(errorCode, null);
			}
		});
	}

	public void getBrandIdSeries(String brandId, NPXCatalogCallback<DataModels.NPXGetBrandIdSeriesOutputModel> callback) {
		getBrandIdSeries(null, brandId, callback);
	}

	public void getBrandIdSeries(Object tag, String brandId, NPXCatalogCallback<DataModels.NPXGetBrandIdSeriesOutputModel> callback) {
		// brandId is sent as the only argument; the answer lists the series found for it.
		commonApiFlow(tag, new DataModels.NPXGetBrandIdSeriesInputModel(brandId), DataModels.NPXGetBrandIdSeriesOutputModel.class, callback);
	}

	public void getDisneyProductDetail(List<String> productIds, NPXCatalogCallback<DataModels.NPXGetDisneyProductDetailOutputModel> callback) {
		getDisneyProductDetail(null, productIds, callback);
	}

	public void getDisneyProductDetail(Object tag, List<String> productIds, NPXCatalogCallback<DataModels.NPXGetDisneyProductDetailOutputModel> callback) {
		// Both detail APIs in this pair share one input model, told apart by its first argument,
		// "product" or "series". Each parses the answer into its own output class.
		commonApiFlow(tag, new DataModels.NPXGetDisneyDetailInputModel("product", productIds), DataModels.NPXGetDisneyProductDetailOutputModel.class, callback);
	}

	public void getDisneySeriesDetail(List<String> seriesIds, NPXCatalogCallback<DataModels.NPXGetDisneySeriesDetailOutputModel> callback) {
		getDisneySeriesDetail(null, seriesIds, callback);
	}

	public void getDisneySeriesDetail(Object tag, List<String> seriesIds, NPXCatalogCallback<DataModels.NPXGetDisneySeriesDetailOutputModel> callback) {
		commonApiFlow(tag, new DataModels.NPXGetDisneyDetailInputModel("series", seriesIds), DataModels.NPXGetDisneySeriesDetailOutputModel.class, callback);
	}

	/** Recommendations for a product or series. */
	public void youMayAlsoLike(String id, String type, boolean nonAdult, NPXMyNow.NPXMyNowCallback<com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeOutputModel> callback) {
		youMayAlsoLike(null, id, type, nonAdult, callback);
	}

	public void youMayAlsoLike(Object tag, String id, String type, boolean nonAdult, NPXMyNow.NPXMyNowCallback<com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeOutputModel> callback) {
		// id, type and nonAdult are forwarded unchanged. The answer is parsed into the
		// recommendation engine's output model rather than a catalogue model.
		commonApiFlow(tag, new DataModels.NPXYouMayAlsoLikeInputModel(id, type, nonAdult),
				com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeOutputModel.class, callback);
	}
}
