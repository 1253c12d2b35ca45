/*
 * Sends account-scoped requests for a signed-in user to the network layer and reports every
 * outcome through an NPXCatalogCallback with an integer error code. Most public calls come as a
 * pair, a tag-less overload and a tagged one; most tagged ones first run hasFSA and then hand a
 * DataModels input model to commonApiFlow. commonApiFlow fills the API version from the checkout
 * module into the model's URL, posts the model and maps its responseCode. The match-alert calls
 * take other routes: cqpaApiFlow posts a prebuilt form body with cookie headers, and the league
 * and team lookups fetch static JSON by GET. The module keeps no fields; identity, networking and
 * checkout state are read from their shared instances on each call, and failed server replies are
 * recorded with NMAFNetworking.setLastFailedObjects.
 */
package com.obmemex.nowtv.nmaf.npx.mynow;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The framework module behind all of these calls; with no instance fields, two calls never share
 * state through this object, only through the singletons they read.
 */
public class NPXMyNow extends NMAFBaseModule {

	/**
	 * Returns the module classes this module relies on: networking for every request and the
	 * identity module whose FSA, NPID and secure cookie the calls below read.
	 */
	public static Class[] _frameworkGetDependencies() {
		return new Class[]{NMAFNetworking.class, NMAFnowID.class};
	}

	/*********************************
	 * PUBLIC SHARED INTERFACE
	 *********************************/

	public static NPXMyNow getSharedInstance() {
		// Asks the framework for the instance it holds for this class; the cast assumes the
		// framework registered an NPXMyNow under that key.
		return (NPXMyNow) NMAFFramework.getModuleInstance(NPXMyNow.class);
	}

	/*********************************
	 * MODULE INTERFACE
	 *********************************/

	// Posts the input model to its translated URL and maps the response code to a callback result.
	public void commonApiFlow(Object tag, final WebTVAPIModels.InputModelWithUrlInterface inputModel, Class returnModelClass, final NPXCatalog.NPXCatalogCallback callback) {
		// Shared path for the DataModels requests, and the only one that maps server response
		// codes. The caller gets its result only through callback, from inside the NetworkCallback
		// below, never as a return value.
		final NMAFNetworking networking = NMAFNetworking.getSharedInstance();
		// Each input model carries its own endpoint pattern, so this one flow serves every request
		// type; only the model and returnModelClass differ between callers.
		String untranslatedUrl = inputModel.getUntranslatedUrl();

		// Here to add in the apiVersion
		String translatedUrl = networking.translatePattern(untranslatedUrl, NMAFBasicCheckout.getSharedInstance().getApiVersion("any"));

		// returnModelClass tells networking which output model to build. The callback reads it
		// through the base WebTVAPIOutputModel, so responseCode and the optional image patch are
		// available for any class passed in.
		networking.postRest(tag, translatedUrl, inputModel, returnModelClass, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
			@Override
			public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel o) {
				// CONFLICT is accepted as well as SUCCESS. The literals sit on the left, so a null
				// responseCode does not throw: "SUCCESS".equals(null) is false and the reply takes
				// the failure branch.
				if (!"SUCCESS".equals(o.responseCode) && !"CONFLICT".equals(o.responseCode)) {
					// Add tracking information
					NMAFNetworking.setLastFailedObjects(inputModel, o);

					// getErrorNumber turns the server's string code into the integer space the
					// callbacks use; the output model is still passed with it so callers can
					// inspect what the server sent.
					int unifiedErrorCode = NMAFBasicCheckout.getErrorNumber(o.responseCode);
					// A value of 29999 is folded into 3, the same number the other flows here
					// report when a reply arrives but fails their own checks.
					if (unifiedErrorCode == 29999) {
						unifiedErrorCode = 3;
					}
					callback.onRequestFailed(unifiedErrorCode, o);
				}
				else {
					// Let models that support it patch their image URLs before delivery.
					if (o instanceof WebTVAPIModels.NPXPatchImageUrlInterface) {
						((WebTVAPIModels.NPXPatchImageUrlInterface) o).patchImageUrl();
					}
					// The model is delivered after any image patch, so callers see the patched
					// URLs.
					callback.onRequestSuccessful(o);
				}
			}

			@Override
			public void operationFailed(Throwable e) {
				// No output model exists when the request itself failed, so tracking records only
				// the input.
				NMAFNetworking.setLastFailedObjects(inputModel, null);
				Log.w("NPXMyNow", "commonApiFlow exception", e);
				// Gson parse errors map to 2 and any other throwable maps to 1; cqpaApiFlow and
				// the match-alert GETs use the same 1 and 2 split.
				if(e instanceof JsonParseException){
					callback.onRequestFailed(2, null);
				} else {
					callback.onRequestFailed(1, null);
				}
			}
		});
	}

	/**
	 * Second request path, used by the form-style match-alert endpoints. The caller passes the
	 * full URL and an already encoded body. No API version is filled in and no response code is
	 * mapped.
	 */
	private void cqpaApiFlow(Object tag, String url, String postParams, Class<?> returnModelClass, final NPXCatalog.NPXCatalogCallback callback) {
		final NMAFNetworking networking = NMAFNetworking.getSharedInstance();
		String userAgent = NMAFNetworking.getDefaultUserAgent();

		HashMap<String, String> headers = new HashMap<>();
		headers.put("User-Agent", userAgent);
		// The cookie value is read at call time. String.format writes the text null if
		// getSecureCookie returns null, and the request still goes out.
		headers.put("Cookie", String.format("NOWSESSIONID=%s", NMAFnowID.getSharedInstance().getSecureCookie()));

		// Uses the postRest overload that takes explicit headers and a raw string body, unlike
		// commonApiFlow, which hands over the input model itself.
		networking.postRest(tag, url, headers, postParams, returnModelClass, new NMAFNetworking.NetworkCallback<DataModels.NPXMyNowCQPAOutputModel>() {
			@Override
			public void restOperationCompleted(DataModels.NPXMyNowCQPAOutputModel o) {
				// A null parse result is treated like a non-parse failure and reported as 1.
				if (o == null) {
					callback.onRequestFailed(1, null);
				} else {
					// Success here means responseHeader.status is exactly OK. There is no
					// responseCode check, and the model is passed on unchanged.
					if (o.responseHeader.status.equals("OK")) {
						callback.onRequestSuccessful(o);
					} else {
						// Add tracking information
						NMAFNetworking.setLastFailedObjects(null, o);
						// Only the output is recorded for tracking, because this path has no input
						// model to store.
						callback.onRequestFailed(3, o);
					}
				}
			}

			@Override
			public void operationFailed(Throwable e) {
				// Unlike commonApiFlow, this failure branch neither logs nor updates the tracking
				// objects.
				if (e instanceof JsonParseException) {
					callback.onRequestFailed(2, null);
				} else {
					callback.onRequestFailed(1, null);
				}
			}
		});
	}

	/**
	 * Gate used before most calls. When the identity module has no FSA, it reports 5 through
	 * callback and returns false, and the caller then skips the request, so the failure arrives
	 * before the call returns. Only null counts as missing; an empty string passes.
	 */
	private boolean hasFSA(NPXCatalog.NPXCatalogCallback callback) {
		String fsa = NMAFnowID.getSharedInstance().getFsa();
		if (fsa == null) {
			callback.onRequestFailed(5, null);
			return false;
		} else {
			return true;
		}
	}

	public void addHistoryItems(List<DataModels.NPXMyNowAddWatchlistItemDataModel> items, final NPXMyNowCallback<DataModels.NPXMyNowAddWatchlistItemOutputModel> callback) {
		// Delegates with a null tag; every tag-less overload in this class follows this same
		// pattern.
		addHistoryItems(null, items, callback);
	}

	public void addHistoryItems(Object tag, List<DataModels.NPXMyNowAddWatchlistItemDataModel> items, final NPXMyNowCallback<DataModels.NPXMyNowAddWatchlistItemOutputModel> callback) {
		// Only one item at a time is supported; anything else throws.
		if (hasFSA(callback)) {
			// hasFSA runs first, so with no FSA the callback gets 5 even for a bad list. A list
			// that is null, empty or longer than one throws a wrapped IllegalArgumentException to
			// the caller and never reaches the callback.
			if (items == null || items.size() != 1) {
				throw new RuntimeException(new IllegalArgumentException("addHistoryItems: Must be exactly one item"));
			} else {
				DataModels.NPXMyNowAddWatchlistItemDataModel item = items.get(0);
				// The type is rewritten on the caller's own model, so vod becomes product and
				// vodSeries becomes series before setU3History sees it. The match is
				// case-sensitive, and because the item is changed in place, passing the same item
				// object a second time fails this check.
				if (item.itemType.equals("vod")) {
					item.itemType = "product";
				} else if (item.itemType.equals("vodSeries")) {
					item.itemType = "series";
				} else {
					throw new RuntimeException(new IllegalArgumentException("addHistoryItems: Now only accepts items of type vod or vodseries"));
				}

				// Now shim the call to set u3 history
				setU3History(tag, item.itemId, item.itemType, new NPXMyNowCallback<DataModels.NPXMyNowSetU3HistoryOutputModel>() {
					@Override
					public void onRequestSuccessful(DataModels.NPXMyNowSetU3HistoryOutputModel o) {
						DataModels.NPXMyNowAddWatchlistItemOutputModel out = new DataModels.NPXMyNowAddWatchlistItemOutputModel();
						// Only the two reference numbers and the response code are copied across;
						// any other field of the history reply is dropped.
						out.callerReferenceNo = o.callerReferenceNo;
						out.serverReferenceNo = o.serverReferenceNo;
						out.responseCode = o.responseCode;
						callback.onRequestSuccessful(out);
					}

					@Override
					public void onRequestFailed(int error, DataModels.NPXMyNowSetU3HistoryOutputModel o) {
						// out stays null when setU3History failed without a model, which keeps the
						// same null or non-null shape the caller would have got from setU3History
						// directly.
						DataModels.NPXMyNowAddWatchlistItemOutputModel out = null;
						if (o != null) {
							out = new DataModels.NPXMyNowAddWatchlistItemOutputModel();
							out.callerReferenceNo = o.callerReferenceNo;
							out.serverReferenceNo = o.serverReferenceNo;
							out.responseCode = o.responseCode;
						}
						callback.onRequestFailed(error, out);
					}
				});
			}
		}
	}

	public void getPVRItems(String channelsId, final NPXMyNowCallback<DataModels.NPXMyNowGetPVRItemsOutputModel> callback) {
		getPVRItems(null, channelsId, callback);
	}

	public void getPVRItems(Object tag, String channelsId, final NPXMyNowCallback<DataModels.NPXMyNowGetPVRItemsOutputModel> callback) {
		if (hasFSA(callback)) {
			// The channel ID travels inside the input model; the reply goes through commonApiFlow
			// unchanged.
			commonApiFlow(tag, new DataModels.NPXMyNowGetPVRItemsInputModel(channelsId), DataModels.NPXMyNowGetPVRItemsOutputModel.class, callback);
		}
	}

	public void addPVRItem(String action,
						   String type,
						   String title,

						   String channelsId,
						   String programId,

						   String seriesTitle,
						   String seriesId,

						   String genre,
						   String startTime,
						   String endTime,
						   String parentalLevel,

						   String image,
						   Integer runTime,

						   String recordingType,
						   String recurrentType,
						   String recurrentDay,
						   String keepType,
						   String keepNum,
						   String fsa,
						   String subscriberId,
						   String deviceId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowAddPVRItemOutputModel> callback) {
		addPVRItem(null, action, type, title, channelsId, programId, seriesTitle, seriesId, genre, startTime, endTime, parentalLevel, image, runTime, recordingType, recurrentType, recurrentDay, keepType, keepNum, fsa, subscriberId, deviceId, callback);
	}

	public void addPVRItem(Object tag, String action,
						   String type,
						   String title,

						   String channelsId,
						   String programId,

						   String seriesTitle,
						   String seriesId,

						   String genre,
						   String startTime,
						   String endTime,
						   String parentalLevel,

						   String image,
						   Integer runTime,

						   String recordingType,
						   String recurrentType,
						   String recurrentDay,
						   String keepType,
						   String keepNum,
						   String fsa,
						   String subscriberId,
						   String deviceId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowAddPVRItemOutputModel> callback) {

		// All scheduling fields are packed into a GetPVRItemsResponseModel, the same shape the PVR
		// list returns, and wrapped with action in the add input model. The fsa argument goes into
		// the item and is separate from the identity module's FSA that hasFSA checks.
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowAddPVRItemInputModel(action,
					new DataModels.NPXMyNowGetPVRItemsResponseModel(type, title,
							channelsId, programId,
							seriesTitle, seriesId,
							genre, startTime, endTime, parentalLevel,
							image, runTime,
							recordingType, recurrentType, recurrentDay, keepType, keepNum, fsa, subscriberId, deviceId)), DataModels.NPXMyNowAddPVRItemOutputModel.class, callback);
		}
	}

	public void forceAddPVRItem(String action,
								String type,
								String title,

								String channelsId,
								String programId,

								String seriesTitle,
								String seriesId,

								String genre,
								String startTime,
								String endTime,
								String parentalLevel,

								String image,
								Integer runTime,

								String recordingType,
								String recurrentType,
								String recurrentDay,
								String keepType,
								String keepNum,
								String fsa,
								String subscriberId,
								String deviceId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowAddPVRItemOutputModel> callback) {
		forceAddPVRItem(null, action, type, title, channelsId, programId, seriesTitle, seriesId, genre, startTime, endTime, parentalLevel, image, runTime, recordingType, recurrentType, recurrentDay, keepType, keepNum, fsa, subscriberId, deviceId, callback);
	}

	// Same item data as addPVRItem, sent through the force-add input model.
	public void forceAddPVRItem(Object tag, String action,
								String type,
								String title,

								String channelsId,
								String programId,

								String seriesTitle,
								String seriesId,

								String genre,
								String startTime,
								String endTime,
								String parentalLevel,

								String image,
								Integer runTime,

								String recordingType,
								String recurrentType,
								String recurrentDay,
								String keepType,
								String keepNum,
								String fsa,
								String subscriberId,
								String deviceId, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowAddPVRItemOutputModel> callback) {

		// Differs from addPVRItem only in the input model class; the field order, output class and
		// result handling are the same.
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowForceAddPVRItemInputModel(action,
					new DataModels.NPXMyNowGetPVRItemsResponseModel(
							type,
							title,
							channelsId,
							programId,
							seriesTitle,
							seriesId,
							genre,
							startTime,
							endTime,
							parentalLevel,
							image,
							runTime,
							recordingType,
							recurrentType,
							recurrentDay,
							keepType,
							keepNum,
							fsa,
							subscriberId,
							deviceId)), DataModels.NPXMyNowAddPVRItemOutputModel.class, callback);
		}
	}

	public void getPPVItems(final NPXMyNowCallback<DataModels.NPXMyNowGetPPVRentedListItemsOutputModel> callback) {
		getPPVItems(null, callback);
	}

	public void getPPVItems(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetPPVRentedListItemsOutputModel> callback) {
		if (hasFSA(callback)) {
			// The input model takes no arguments, so everything the request needs comes from the
			// model's defaults and the shared networking state.
			commonApiFlow(tag, new DataModels.NPXMyNowGetPPVRentedListItemsInputModel(), DataModels.NPXMyNowGetPPVRentedListItemsOutputModel.class, callback);
		}
	}

	public void getNpvrSeriesList(String id, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetNpvrSeriesListDataModel> callback) {
		getNpvrSeriesList(null, id, callback);
	}

	public void getNpvrSeriesList(Object tag, String id, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetNpvrSeriesListDataModel> callback) {
		// Single-ID wrapper over getNpvrSeriesLists: it wraps id in a one-element list and unwraps
		// the reply. Like that method, it is not FSA-gated.
		getNpvrSeriesLists(tag, Arrays.asList(id), new NPXMyNowCallback<DataModels.NPXMyNowGetNpvrSeriesListOutputModel>() {
			@Override
			public void onRequestSuccessful(DataModels.NPXMyNowGetNpvrSeriesListOutputModel o) {
				// Only the first entry is delivered; a null or empty array becomes a successful
				// null rather than a failure. For example, a reply with three entries yields the
				// entry at index 0.
				if (o.npvrSeriesList != null && o.npvrSeriesList.length > 0) {
					callback.onRequestSuccessful(o.npvrSeriesList[0]);
					return;
				}
				callback.onRequestSuccessful(null);
			}

			@Override
			public void onRequestFailed(int error, DataModels.NPXMyNowGetNpvrSeriesListOutputModel o) {
				// The error number is kept but the list model is dropped, because this callback is
				// typed for a single entry.
				callback.onRequestFailed(error, null);
			}
		});
	}

	public void getNpvrSeriesLists(List<String> ids, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetNpvrSeriesListOutputModel> callback) {
		getNpvrSeriesLists(null, ids, callback);
	}

	public void getNpvrSeriesLists(Object tag, List<String> ids, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetNpvrSeriesListOutputModel> callback) {
		// Kept final so the anonymous callback can record it for tracking when the reply lacks a
		// list.
		final WebTVAPIModels.InputModelWithUrlInterface input = new DataModels.NPXMyNowGetNpvrSeriesListInputModel(ids);
		commonApiFlow(tag, input, DataModels.NPXMyNowGetNpvrSeriesListOutputModel.class, new NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetNpvrSeriesListOutputModel>() {
			@Override
			public void onRequestSuccessful(DataModels.NPXMyNowGetNpvrSeriesListOutputModel o) {
				// A SUCCESS or CONFLICT reply with a null npvrSeriesList is turned into failure 3
				// after tracking, so a successful callback can rely on a non-null array.
				if (o.npvrSeriesList == null) {
					NMAFNetworking.setLastFailedObjects(input, o);
					// Calls this wrapper's own onRequestFailed, which forwards to callback, so
					// both failure sources leave through one path.
					onRequestFailed(3, o);
				} else {
					callback.onRequestSuccessful(o);
				}
			}

			@Override
			public void onRequestFailed(int error, DataModels.NPXMyNowGetNpvrSeriesListOutputModel o) {
				callback.onRequestFailed(error, o);
			}
		});
	}

	public void matchAlertGetLeague(final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetLeagueModel[]> callback) {
		matchAlertGetLeague(null, callback);
	}

	public void matchAlertGetLeague(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetLeagueModel[]> callback) {
		// Fetched by GET from a fixed static file, bypassing commonApiFlow: no FSA check, no API
		// version and no response-code mapping.
		final String url = "https://images.media-cdn.example/shares/sports/team/leagueIds.json";
		final NMAFNetworking networking = NMAFNetworking.getSharedInstance();
		networking.getRest(tag, url, DataModels.NPXMyNowMatchAlertGetLeagueOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXMyNowMatchAlertGetLeagueOutputModel>() {
			@Override
			public void restOperationCompleted(DataModels.NPXMyNowMatchAlertGetLeagueOutputModel o) {
				if (o == null) {
					callback.onRequestFailed(1, null);
				} else {
					// A non-null response array is the only test of success, and the array is
					// delivered without its wrapper; a missing array is recorded and reported as 3
					// with no model.
					if (o.response != null) {
						callback.onRequestSuccessful(o.response);
					} else {
						// Add tracking information
						NMAFNetworking.setLastFailedObjects(null, o);
						callback.onRequestFailed(3, null);
					}
				}
			}

			@Override
			public void operationFailed(Throwable e) {
				if(e instanceof JsonParseException){
					callback.onRequestFailed(2, null);
				} else {
					callback.onRequestFailed(1, null);
				}
			}
		});
	}

	public void matchAlertGetTeamList(String league_id, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetTeamListDataModel> callback) {
		matchAlertGetTeamList(null, league_id, callback);
	}

	public void matchAlertGetTeamList(Object tag, final String league_id, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetTeamListDataModel> callback) {
		// league_id is concatenated into the path as given, with no encoding; for example,
		// league_id 12 requests a file named 12.json under the team path.
		final String url = "https://images.media-cdn.example/shares/sports/team/" + league_id + ".json";

		final NMAFNetworking networking = NMAFNetworking.getSharedInstance();
		networking.getRest(tag, url, DataModels.NPXMyNowMatchAlertGetTeamListOutputModel.class, new NMAFNetworking.NetworkCallback<DataModels.NPXMyNowMatchAlertGetTeamListOutputModel>() {
			@Override
			public void restOperationCompleted(DataModels.NPXMyNowMatchAlertGetTeamListOutputModel teamListOutputModel) {
				if (teamListOutputModel == null) {
					callback.onRequestFailed(1, null);
				} else if (teamListOutputModel.api_status.status_code == 0) {
					if (teamListOutputModel.data != null && teamListOutputModel.data.teams != null) {
						// break out of team model when we find the matching league ID
						// so we will get the league name for this league ID
						// but not next parent team
						teamLoop:
						for (DataModels.NPXMyNowMatchAlertGetTeamListTeamModel team : teamListOutputModel.data.teams.team) {
							if (team.leagues != null) {
								for (DataModels.NPXMyNowMatchAlertLeagueModel league : team.leagues.league) {
									// league.id is turned into text by string concatenation before
									// the comparison, so an id of 12 matches league_id "12" but
									// not "012". Null league entries are skipped.
									if (league != null && TextUtils.equals("" + league.id, league_id)) {
										// The first match is stored into the parsed data model
										// before delivery; the labelled break stops both loops so
										// a later team cannot overwrite it.
										teamListOutputModel.data.league = league;
										break teamLoop;
									}
								}
							}
						}
					}
					// data is delivered even when teams is missing or no league matched, in which
					// case data.league keeps whatever the parse left there; data itself may be
					// null.
					callback.onRequestSuccessful(teamListOutputModel.data);
				} else {
					// Add tracking information
					NMAFNetworking.setLastFailedObjects(null, teamListOutputModel);
					callback.onRequestFailed(3, null);
				}
			}

			@Override
			public void operationFailed(Throwable e) {
				if (e instanceof JsonParseException) {
					callback.onRequestFailed(2, null);
				} else {
					callback.onRequestFailed(1, null);
				}
			}
		});
	}

	public void matchAlertGetFavoriteTeam(final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel> callback) {
		matchAlertGetFavoriteTeam(null, callback);
	}

	public void matchAlertGetFavoriteTeam(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel> callback) {
		final String url = "https://contentqpa.media-api.example/ContentQPA/API/favoriteTeam/get";
		// The body holds fixed version and key fields plus the device UUID. It is built before the
		// FSA check, which still decides whether anything is sent.
		String format = "nowtvapi_v=1.00&nowtvapi_key=YOUR_API_KEY&deviceId=%s";
		String postParam = String.format(format, NMAFUUID.getDeviceUUID());

		if (hasFSA(callback)) {
			cqpaApiFlow(tag, url, postParam, DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel.class, callback);
		}
	}

	public void matchAlertSetNotification(String platform, boolean enabled, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetNotificationOutputModel> callback) {
		matchAlertSetNotification(null, platform, enabled, callback);
	}

	public void matchAlertSetNotification(Object tag, String platform, boolean enabled, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetNotificationOutputModel> callback) {
		final String url = "https://contentqpa.media-api.example/ContentQPA/API/favoriteTeam/setNotification";

		// The data field is assembled by string concatenation and is not URL-encoded, unlike
		// matchAlertSetFavoriteTeam. For example, platform android with enabled true gives
		// data={"data":[{"platform":"android","enabled":1}]}.
		String format = "nowtvapi_v=1.00&nowtvapi_key=YOUR_API_KEY&data={\"data\":[{\"platform\":\""
				+ platform
				+ "\",\"enabled\":"
				+ (enabled ? "1" : "0") + "}]}&deviceId=%s";
		// Only the device UUID goes through String.format; platform is already part of the format
		// text.
		String postParam = String.format(format, NMAFUUID.getDeviceUUID());

		if (hasFSA(callback)) {
			cqpaApiFlow(tag, url, postParam, DataModels.NPXMyNowMatchAlertGetNotificationOutputModel.class, callback);
		}
	}

	public void matchAlertGetNotification(final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetNotificationOutputModel> callback) {
		matchAlertGetNotification(null, callback);
	}

	public void matchAlertGetNotification(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetNotificationOutputModel> callback) {
		final String url = "https://contentqpa.media-api.example/ContentQPA/API/favoriteTeam/getNotification";
		// Same body shape as matchAlertGetFavoriteTeam; only the endpoint and the output model
		// differ.
		String format = "nowtvapi_v=1.00&nowtvapi_key=YOUR_API_KEY&deviceId=%s";
		String postParam = String.format(format, NMAFUUID.getDeviceUUID());

		if (hasFSA(callback)) {
			cqpaApiFlow(tag, url, postParam, DataModels.NPXMyNowMatchAlertGetNotificationOutputModel.class, callback);
		}
	}

	public void matchAlertSetFavoriteTeam(final List<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel> model, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel> callback) {
		matchAlertSetFavoriteTeam(null, model, callback);
	}

	public void matchAlertSetFavoriteTeam(Object tag, final List<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel> model, final NPXMyNowCallback<DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel> callback) {
		final String url = "https://contentqpa.media-api.example/ContentQPA/API/favoriteTeam/set";

		if (hasFSA(callback)) {
			try {
				Gson gson = new Gson();

				HashMap<String, List<DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel>> map = new HashMap<>();
				// The list is wrapped under a data key, so Gson writes {"data":[...]} with one
				// object per team model.
				map.put("data", model);

				// The JSON is URL-encoded with UTF-8 so its quotes, braces and commas survive
				// inside the form body; the other fields are fixed text and the UUID.
				String data = URLEncoder.encode(gson.toJson(map), "UTF-8");
				String format = "nowtvapi_v=1.00&nowtvapi_key=YOUR_API_KEY&data=%s&deviceId=%s";
				String postParam = String.format(format, data, NMAFUUID.getDeviceUUID());

				cqpaApiFlow(tag, url, postParam, DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel.class, callback);
			} catch (UnsupportedEncodingException e) {
				// do nothing
			}
		}
	}

	public void getSavedList(final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetSavedListResponseModel> callback) {
		getSavedList(null, callback);
	}

	public void getSavedList(Object tag, final NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetSavedListResponseModel> callback) {
		// Not FSA-gated; kept final so the wrapper callback can record it for tracking.
		final WebTVAPIModels.InputModelWithUrlInterface input = new DataModels.NPXMyNowGetSavedListInputModel();
		commonApiFlow(tag, input, DataModels.NPXMyNowGetSavedListOutputModel.class, new NPXCatalog.NPXCatalogCallback<DataModels.NPXMyNowGetSavedListOutputModel>() {
			@Override
			public void onRequestSuccessful(DataModels.NPXMyNowGetSavedListOutputModel o) {
				// Both the response and its products must be present. Otherwise the reply is
				// recorded and reported as 3, so a successful callback always has a non-null
				// products list.
				if (o.response == null || o.response.products == null) {
					NMAFNetworking.setLastFailedObjects(input, o);
					onRequestFailed(3, null);
				} else {
					// Only the inner response model is delivered, not the outer output model.
					callback.onRequestSuccessful(o.response);
				}
			}

			@Override
			public void onRequestFailed(int error, DataModels.NPXMyNowGetSavedListOutputModel o) {
				// Failures never pass an output model on, even when commonApiFlow supplied one.
				callback.onRequestFailed(error, null);
			}
		});
	}

	public void getVECurrentPlaylist(final NPXMyNowCallback<DataModels.NPXMyNowGetVECurrentPlaylistOutputModel> callback) {
		getVECurrentPlaylist(null, callback);
	}

	public void getVECurrentPlaylist(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetVECurrentPlaylistOutputModel> callback) {
		// Sent without the FSA check, unlike the other U3, PVR and profile calls.
		commonApiFlow(tag, new DataModels.NPXMyNowGetVECurrentPlaylistInputModel(), DataModels.NPXMyNowGetVECurrentPlaylistOutputModel.class, callback);
	}

	public void getU3Watchlist(String country, final NPXMyNowCallback<DataModels.NPXMyNowGetU3WatchlistOutputModel> callback) {
		getU3Watchlist(null, country, callback);
	}

	public void getU3Watchlist(Object tag, String country, final NPXMyNowCallback<DataModels.NPXMyNowGetU3WatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			// country is carried in the input model as given; the reply type is the generic flow's
			// result with no extra checks.
			commonApiFlow(tag, new DataModels.NPXMyNowGetU3WatchlistInputModel(country), DataModels.NPXMyNowGetU3WatchlistOutputModel.class, callback);
		}
	}

	public void getU3ItemCaption(List<DataModels.NPXMyNowGetU3ItemCaptionDataModel> items, final NPXMyNowCallback<DataModels.NPXMyNowGetU3ItemCaptionOutputModel> callback) {
		getU3ItemCaption(null, items, callback);
	}

	public void getU3ItemCaption(Object tag, List<DataModels.NPXMyNowGetU3ItemCaptionDataModel> items, final NPXMyNowCallback<DataModels.NPXMyNowGetU3ItemCaptionOutputModel> callback) {
		if (hasFSA(callback)) {
			// The list is copied into an array sized to it for the input model. items must be
			// non-null, because the copy happens after the FSA check has passed.
			commonApiFlow(tag, new DataModels.NPXMyNowGetU3ItemCaptionInputModel(items.toArray(new DataModels.NPXMyNowGetU3ItemCaptionDataModel[items.size()])), DataModels.NPXMyNowGetU3ItemCaptionOutputModel.class, callback);
		}
	}

	public void getMyChannel(String genreId, final NPXMyNowCallback<DataModels.NPXMyNowGetMyChannelOutputModel> callback) {
		getMyChannel(null, genreId, callback);
	}

	public void getMyChannel(Object tag, String genreId, final NPXMyNowCallback<DataModels.NPXMyNowGetMyChannelOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowGetMyChannelInputModel(genreId), DataModels.NPXMyNowGetMyChannelOutputModel.class, callback);
		}
	}

	public void getMyOnDemand(final NPXMyNowCallback<DataModels.NPXMyNowGetMyOnDemandOutputModel> callback) {
		getMyOnDemand(null, callback);
	}

	public void getMyOnDemand(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetMyOnDemandOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowGetMyOnDemandInputModel(), DataModels.NPXMyNowGetMyOnDemandOutputModel.class, callback);
		}
	}

	public void getMatureContentLock(final NPXMyNowCallback<DataModels.NPXMyNowGetMatureContentLockOutputModel> callback) {
		getMatureContentLock(null, callback);
	}

	public void getMatureContentLock(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetMatureContentLockOutputModel> callback) {
		// Gated on the NPID rather than the FSA, and reports 4 when it is null. The NPID value
		// itself is not passed; the input model is built without arguments.
		String npId = NMAFnowID.getSharedInstance().getNpid();
		if (npId == null) {
			callback.onRequestFailed(4, null);
		} else {
			commonApiFlow(tag, new DataModels.NPXMyNowGetMatureContentLockInputModel(), DataModels.NPXMyNowGetMatureContentLockOutputModel.class, callback);
		}
	}

	public void setMatureContentLock(boolean lock, final NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		setMatureContentLock(null, lock, callback);
	}

	public void setMatureContentLock(Object tag, boolean lock, final NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		// Same NPID gate and error 4 as the getter. The reply is the base output model, so only
		// the common response fields come back.
		String npId = NMAFnowID.getSharedInstance().getNpid();
		if (npId == null) {
			callback.onRequestFailed(4, null);
		} else {
			commonApiFlow(tag, new DataModels.NPXMyNowSetMatureContentLockInputModel(lock), WebTVAPIModels.WebTVAPIOutputModel.class, callback);
		}
	}

	public void getMupList(final NPXMyNowCallback<DataModels.NPXMyNowGetMupListOutputModel> callback) {
		getMupList(null, callback);
	}

	public void getMupList(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetMupListOutputModel> callback) {
		if (hasFSA(callback)) {
			// Profile calls below are all FSA-gated and pass their arguments straight into their
			// input models, with no local checks on nickname, picture, genrePref or maturePin.
			commonApiFlow(tag, new DataModels.NPXMyNowGetMupListInputModel(), DataModels.NPXMyNowGetMupListOutputModel.class, callback);
		}
	}

	public void createMupProfile(String nickname, String picture, String genrePref, String maturePin, final NPXMyNowCallback<DataModels.NPXMyNowCreateMupProfileOutputModel> callback) {
		createMupProfile(null, nickname, picture, genrePref, maturePin, callback);
	}

	public void createMupProfile(Object tag, String nickname, String picture, String genrePref, String maturePin, final NPXMyNowCallback<DataModels.NPXMyNowCreateMupProfileOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowCreateMupProfileInputModel(nickname, picture, genrePref, maturePin), DataModels.NPXMyNowCreateMupProfileOutputModel.class, callback);
		}
	}

	public void editMupProfile(String userId, String nickname, String picture, String genrePref, String maturePin, final NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		editMupProfile(null, userId, nickname, picture, genrePref, maturePin, callback);
	}

	public void editMupProfile(Object tag, String userId, String nickname, String picture, String genrePref, String maturePin, final NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		if (hasFSA(callback)) {
			// Edit and delete return only the base output model, while create, copy and reset
			// share the create profile output type.
			commonApiFlow(tag, new DataModels.NPXMyNowEditMupProfileInputModel(userId, nickname, picture, genrePref, maturePin), WebTVAPIModels.WebTVAPIOutputModel.class, callback);
		}
	}

	public void deleteMupProfile(String userId, final NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		deleteMupProfile(null, userId, callback);
	}

	public void deleteMupProfile(Object tag, String userId, final NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowDeleteMupProfileInputModel(userId), WebTVAPIModels.WebTVAPIOutputModel.class, callback);
		}
	}

	public void copyMupProfile(String targetUserId, String nickname, String picture, String genrePref, String maturePin, final NPXMyNowCallback<DataModels.NPXMyNowCreateMupProfileOutputModel> callback) {
		copyMupProfile(null, targetUserId, nickname, picture, genrePref, maturePin, callback);
	}

	public void copyMupProfile(Object tag, String targetUserId, String nickname, String picture, String genrePref, String maturePin, final NPXMyNowCallback<DataModels.NPXMyNowCreateMupProfileOutputModel> callback) {
		if (hasFSA(callback)) {
			// targetUserId names the profile being copied, and the other fields describe the new
			// one, as the argument order of the input model shows.
			commonApiFlow(tag, new DataModels.NPXMyNowCopyMupProfileInputModel(targetUserId, nickname, picture, genrePref, maturePin), DataModels.NPXMyNowCreateMupProfileOutputModel.class, callback);
		}
	}

	public void getMupProfile(String userId, final NPXMyNowCallback<DataModels.NPXMyNowGetMupProfileOutputModel> callback) {
		getMupProfile(null, userId, callback);
	}

	public void getMupProfile(Object tag, String userId, final NPXMyNowCallback<DataModels.NPXMyNowGetMupProfileOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowGetMupProfileInputModel(userId), DataModels.NPXMyNowGetMupProfileOutputModel.class, callback);
		}
	}

	public void resetMupProfile(String targetUserId, final NPXMyNowCallback<DataModels.NPXMyNowCreateMupProfileOutputModel> callback) {
		resetMupProfile(null, targetUserId, callback);
	}

	public void resetMupProfile(Object tag, String targetUserId, final NPXMyNowCallback<DataModels.NPXMyNowCreateMupProfileOutputModel> callback) {
		if (hasFSA(callback)) {
			// Uses the create profile output type, like copyMupProfile.
			commonApiFlow(tag, new DataModels.NPXMyNowResetMupProfileInputModel(targetUserId), DataModels.NPXMyNowCreateMupProfileOutputModel.class, callback);
		}
	}

	public void setU3ChannelHistory(String channelsId, final NPXMyNowCallback<DataModels.NPXMyNowSetU3ChannelHistoryOutputModel> callback) {
		setU3ChannelHistory(null, channelsId, callback);
	}

	public void setU3ChannelHistory(Object tag, String channelsId, final NPXMyNowCallback<DataModels.NPXMyNowSetU3ChannelHistoryOutputModel> callback) {
		if (hasFSA(callback)) {
			// Records a channel in U3 history; removeU3ChannelHistory takes the matching single
			// channel ID.
			commonApiFlow(tag, new DataModels.NPXMyNowSetU3ChannelHistoryInputModel(channelsId), DataModels.NPXMyNowSetU3ChannelHistoryOutputModel.class, callback);
		}
	}

	public void getU3History(final NPXMyNowCallback<DataModels.NPXMyNowGetU3HistoryOutputModel> callback) {
		getU3History(null, callback);
	}

	public void getU3History(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetU3HistoryOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowGetU3HistoryInputModel(), DataModels.NPXMyNowGetU3HistoryOutputModel.class, callback);
		}
	}

	public void setU3History(String itemId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowSetU3HistoryOutputModel> callback) {
		setU3History(null, itemId, itemType, callback);
	}

	public void setU3History(Object tag, String itemId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowSetU3HistoryOutputModel> callback) {
		if (hasFSA(callback)) {
			// Also reached through addHistoryItems, which supplies the mapped product or series
			// itemType; a direct caller must supply a type the server accepts.
			commonApiFlow(tag, new DataModels.NPXMyNowSetU3HistoryInputModel(itemId, itemType), DataModels.NPXMyNowSetU3HistoryOutputModel.class, callback);
		}
	}

	public void removeU3ChannelHistory(String channelId, final NPXMyNowCallback<DataModels.NPXMyNowRemoveU3ChannelHistoryOutputModel> callback) {
		removeU3ChannelHistory(null, channelId, callback);
	}

	public void removeU3ChannelHistory(Object tag, String channelId, final NPXMyNowCallback<DataModels.NPXMyNowRemoveU3ChannelHistoryOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowRemoveU3ChannelHistoryInputModel(channelId), DataModels.NPXMyNowRemoveU3ChannelHistoryOutputModel.class, callback);
		}
	}

	public void removeU3History(List<DataModels.NPXMyNowRemoveU3HistoryDataModel> items, final NPXMyNowCallback<DataModels.NPXMyNowRemoveU3HistoryOutputModel> callback) {
		removeU3History(null, items, callback);
	}

	public void removeU3History(Object tag, List<DataModels.NPXMyNowRemoveU3HistoryDataModel> items, final NPXMyNowCallback<DataModels.NPXMyNowRemoveU3HistoryOutputModel> callback) {
		if (hasFSA(callback)) {
			// The list is handed to the input model as is, unlike getU3ItemCaption and
			// checkEpgProgramInWatchlist, which copy theirs into arrays.
			commonApiFlow(tag, new DataModels.NPXMyNowRemoveU3HistoryInputModel(items), DataModels.NPXMyNowRemoveU3HistoryOutputModel.class, callback);
		}
	}

	public void setU3HistorySetting(boolean enabled, final NPXMyNowCallback<DataModels.NPXMyNowSetU3HistorySettingOutputModel> callback) {
		setU3HistorySetting(null, enabled, callback);
	}

	public void setU3HistorySetting(Object tag, boolean enabled, final NPXMyNowCallback<DataModels.NPXMyNowSetU3HistorySettingOutputModel> callback) {
		if (hasFSA(callback)) {
			// The flag goes into the input model; getU3HistorySetting reads the stored value back.
			commonApiFlow(tag, new DataModels.NPXMyNowSetU3HistorySettingInputModel(enabled), DataModels.NPXMyNowSetU3HistorySettingOutputModel.class, callback);
		}
	}

	public void getU3HistorySetting(final NPXMyNowCallback<DataModels.NPXMyNowGetU3HistorySettingOutputModel> callback) {
		getU3HistorySetting(null, callback);
	}

	public void getU3HistorySetting(Object tag, final NPXMyNowCallback<DataModels.NPXMyNowGetU3HistorySettingOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowGetU3HistorySettingInputModel(), DataModels.NPXMyNowGetU3HistorySettingOutputModel.class, callback);
		}
	}

	public void addEpgProgramToWatchlist(String programId, String type, final NPXMyNowCallback<DataModels.NPXMyNowAddEpgProgramToWatchlistOutputModel> callback) {
		addEpgProgramToWatchlist(null, programId, type, callback);
	}

	public void addEpgProgramToWatchlist(Object tag, String programId, String type, final NPXMyNowCallback<DataModels.NPXMyNowAddEpgProgramToWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			// programId and type are passed as given; the reply has its own output type, while the
			// other watchlist add and remove calls share NPXMyNowWatchlistOutputModel.
			commonApiFlow(tag, new DataModels.NPXMyNowAddEpgProgramToWatchlistInputModel(programId, type), DataModels.NPXMyNowAddEpgProgramToWatchlistOutputModel.class, callback);
		}
	}

	public void addVodToWatchlist(String itemId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowWatchlistOutputModel> callback) {
		addVodToWatchlist(null, itemId, itemType, callback);
	}

	public void addVodToWatchlist(Object tag, String itemId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowAddVodToWatchlistInputModel(itemId, itemType), DataModels.NPXMyNowWatchlistOutputModel.class, callback);
		}
	}

	public void removeEpgProgramFromWatchlist(String programId, String type, int channelId, final NPXMyNowCallback<DataModels.NPXMyNowWatchlistOutputModel> callback) {
		removeEpgProgramFromWatchlist(null, programId, type, channelId, callback);
	}

	public void removeEpgProgramFromWatchlist(Object tag, String programId, String type, int channelId, final NPXMyNowCallback<DataModels.NPXMyNowWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			// channelId is an int here, while the other channel IDs in this class are strings.
			commonApiFlow(tag, new DataModels.NPXMyNowRemoveEpgProgramFromWatchlistInputModel(programId, type, channelId), DataModels.NPXMyNowWatchlistOutputModel.class, callback);
		}
	}

	public void removeVodFromWatchlist(String itemId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowWatchlistOutputModel> callback) {
		removeVodFromWatchlist(null, itemId, itemType, callback);
	}

	public void removeVodFromWatchlist(Object tag, String itemId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			commonApiFlow(tag, new DataModels.NPXMyNowRemoveVodFromWatchlistInputModel(itemId, itemType), DataModels.NPXMyNowWatchlistOutputModel.class, callback);
		}
	}

	public void checkEpgProgramInWatchlist(List<String> channelIds, String begTime, String endTime, final NPXMyNowCallback<DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel> callback) {
		checkEpgProgramInWatchlist(null, channelIds, begTime, endTime, callback);
	}

	public void checkEpgProgramInWatchlist(Object tag, List<String> channelIds, String begTime, String endTime, final NPXMyNowCallback<DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			// channelIds is copied into a String array; begTime and endTime are passed through as
			// strings with no parsing or range check.
			commonApiFlow(tag, new DataModels.NPXMyNowCheckEpgProgramInWatchlistInputModel(channelIds.toArray(new String[channelIds.size()]), begTime, endTime), DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel.class, callback);
		}
	}

	public void checkVodInWatchlist(String seriesId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowCheckVodInWatchlistOutputModel> callback) {
		checkVodInWatchlist(null, seriesId, itemType, callback);
	}

	public void checkVodInWatchlist(Object tag, String seriesId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowCheckVodInWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			// The single ID is wrapped by Arrays.asList into a one-element list, so this builds
			// the same input model as the list overload below.
			commonApiFlow(tag, new DataModels.NPXMyNowCheckVodInWatchlistInputModel(Arrays.asList(seriesId), itemType), DataModels.NPXMyNowCheckVodInWatchlistOutputModel.class, callback);
		}
	}

	public void checkVodInWatchlist(List<String> seriesId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowCheckVodInWatchlistOutputModel> callback) {
		checkVodInWatchlist(null, seriesId, itemType, callback);
	}

	public void checkVodInWatchlist(Object tag, List<String> seriesId, String itemType, final NPXMyNowCallback<DataModels.NPXMyNowCheckVodInWatchlistOutputModel> callback) {
		if (hasFSA(callback)) {
			// seriesId is passed to the input model as the caller's list; an empty list is sent
			// without a local check.
			commonApiFlow(tag, new DataModels.NPXMyNowCheckVodInWatchlistInputModel(seriesId, itemType), DataModels.NPXMyNowCheckVodInWatchlistOutputModel.class, callback);
		}
	}

	/**
	 * Adds no methods. It is a subtype of NPXCatalogCallback, so these callbacks can be passed to
	 * commonApiFlow and hasFSA, which take the catalog type.
	 */
	public interface NPXMyNowCallback<T> extends NPXCatalog.NPXCatalogCallback<T> {
	}
}
