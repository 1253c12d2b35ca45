/*
 * Exposes each ContentWise call as a pair of methods, one taking a tag and one that passes a null
 * tag. Each builds its input model and hands it, with the expected answer class, to apiFlow, which
 * passes everything on to NPXMyNow.commonApiFlow. The only shared state is
 * NPXContentWiseTrackIdManager's store: event looks up the session and tracking id that trackItem
 * stored for the content id under type generic. Ratings use one input model whose rating value
 * selects the read or the write endpoint.
 */
package com.obmemex.nowtv.nmaf.npx.contentwise;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;

import java.util.List;

/**
 * The ContentWise home menus: the landing screens with their rails, single rails, the sports tabs
 * and schedules, the ratings, and the events (clicks, rentals) reported under the session and
 * tracking id the item was shown with. Requests go through NPXMyNow's flow, as the recommendation
 * APIs do.
 */
public class NPXContentWiseHomeMenu extends NMAFBaseModule {

	/**
	 * Lists the modules this one depends on; NPXMyNow has to be among them since every request
	 * here runs through its commonApiFlow.
	 */
	public static Class[] _frameworkGetDependencies() {
		return new Class[]{NMAFNetworking.class, NMAFnowID.class, NPXMyNow.class};
	}

	public static NPXContentWiseHomeMenu getSharedInstance() {
		// Fetches the instance NMAFFramework keeps for this class, so the cast matches the key
		// used for the lookup.
		return (NPXContentWiseHomeMenu) NMAFFramework.getModuleInstance(NPXContentWiseHomeMenu.class);
	}

	/**
	 * Raw Class and callback types let every call share this helper, so nothing checks that the
	 * callback's type argument matches returnModelClass; each caller must keep the two in step.
	 */
	private void apiFlow(Object tag, WebTVAPIModels.InputModelWithUrlInterface inputModel, Class returnModelClass, NPXCatalog.NPXCatalogCallback callback) {
		NPXMyNow.getSharedInstance().commonApiFlow(tag, inputModel, returnModelClass, callback);
	}

	/** The rails of a landing screen (home, sportHome, soccerHome2...). */
	public void getSportLanding(String screen, NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetLandingOutputModel> callback) {
		getSportLanding(null, screen, callback);
	}

	public void getSportLanding(Object tag, String screen, NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetLandingOutputModel> callback) {
		// screen is sent as given; null or an unknown name is not checked here.
		apiFlow(tag, new DataModels.NPXContentWiseHomeMenuGetLandingInputModel(screen), DataModels.NPXContentWiseHomeMenuGetLandingOutputModel.class, callback);
	}

	/** The rails with these ids, with their items (a landing screen loads its later rails so). */
	public void getRailWithStrings(List<String> railIds, NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetRailOutputModel> callback) {
		getRailWithStrings(null, railIds, callback);
	}

	public void getRailWithStrings(Object tag, List<String> railIds, NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetRailOutputModel> callback) {
		// railIds is passed as given, with no check for null or an empty list.
		apiFlow(tag, new DataModels.NPXContentWiseHomeMenuGetRailInputModel(railIds), DataModels.NPXContentWiseHomeMenuGetRailOutputModel.class, callback);
	}

	/** Reports a click on an item, under the session and tracking id the item was shown with. */
	public void contentWiseClickEvent(String contentId, String contentType, NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		contentWiseClickEvent(null, contentId, contentType, callback);
	}

	public void contentWiseClickEvent(Object tag, String contentId, String contentType, NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		// The click carries the caller's contentType, while the tracking lookup in event always
		// uses type generic.
		event(tag, "click", contentId, contentType, callback);
	}

	/** Reports the rental of a VOD product. */
	public void contentWiseRentVodEvent(String productId, NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		contentWiseRentVodEvent(null, productId, callback);
	}

	public void contentWiseRentVodEvent(Object tag, String productId, NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		// The product id becomes the content id with type product; the lookup in event still uses
		// type generic, so it finds a session only when an item with this same id was tracked.
		event(tag, "rent", productId, "product", callback);
	}

	private void event(Object tag, String event, String contentId, String contentType, NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
		// A miss returns null; the event is still sent, with null session and tracking ids, rather
		// than dropped.
		NPXContentWiseTrackIdManager.NPXContentWiseTrackItem item = NPXContentWiseTrackIdManager.getSharedInstance().getTrackingItem(contentId, "generic");
		apiFlow(tag, new DataModels.NPXContentWiseEventInputModel(event, contentId, contentType,
				item != null ? item.sessionId : null, item != null ? item.trackingId : null), WebTVAPIModels.WebTVAPIOutputModel.class, callback);
	}

	public void getSportsTabList(NPXMyNow.NPXMyNowCallback<DataModels.NPXSportsTabListOutputModel> callback) {
		getSportsTabList(null, callback);
	}

	public void getSportsTabList(Object tag, NPXMyNow.NPXMyNowCallback<DataModels.NPXSportsTabListOutputModel> callback) {
		apiFlow(tag, new DataModels.NPXSportsTabListInputModel(), DataModels.NPXSportsTabListOutputModel.class, callback);
	}

	public void getSportScheduleList(NPXMyNow.NPXMyNowCallback<DataModels.NPXSportScheduleListOutputModel> callback) {
		getSportScheduleList(null, callback);
	}

	public void getSportScheduleList(Object tag, NPXMyNow.NPXMyNowCallback<DataModels.NPXSportScheduleListOutputModel> callback) {
		apiFlow(tag, new DataModels.NPXSportScheduleListInputModel(), DataModels.NPXSportScheduleListOutputModel.class, callback);
	}

	/** The schedule rail railId with the events of the next days days. */
	public void getSportScheduleDetail(String railId, int days, NPXMyNow.NPXMyNowCallback<DataModels.NPXSportScheduleDetailOutputModel> callback) {
		getSportScheduleDetail(null, railId, days, callback);
	}

	public void getSportScheduleDetail(Object tag, String railId, int days, NPXMyNow.NPXMyNowCallback<DataModels.NPXSportScheduleDetailOutputModel> callback) {
		// days goes out unchanged; zero or negative values are not rejected here.
		apiFlow(tag, new DataModels.NPXSportScheduleDetailInputModel(railId, days), DataModels.NPXSportScheduleDetailOutputModel.class, callback);
	}

	/** The user's rating of a content. */
	public void getRating(String contentId, NPXCatalog.NPXCatalogCallback<DataModels.NPXGetRatingOutputModel> callback) {
		getRating(null, contentId, callback);
	}

	public void getRating(Object tag, String contentId, NPXCatalog.NPXCatalogCallback<DataModels.NPXGetRatingOutputModel> callback) {
		// The null rating makes the input model target getRating.
		apiFlow(tag, new DataModels.NPXRatingInputModel(contentId, null), DataModels.NPXGetRatingOutputModel.class, callback);
	}

	public void setRating(String contentId, int rating, NPXCatalog.NPXCatalogCallback<DataModels.NPXSetRatingOutputModel> callback) {
		setRating(null, contentId, rating, callback);
	}

	public void setRating(Object tag, String contentId, int rating, NPXCatalog.NPXCatalogCallback<DataModels.NPXSetRatingOutputModel> callback) {
		// The int is boxed to a non-null Integer, so this always targets setRating.
		apiFlow(tag, new DataModels.NPXRatingInputModel(contentId, rating), DataModels.NPXSetRatingOutputModel.class, callback);
	}
}
