/*
 * Static helpers for the on-demand video screens: they open catalogue pages, pick classification
 * badges, decide play and download eligibility, and drive purchase checkout. Navigation goes
 * through a Bundle keyed by the KEY_ constants, which toNodePage, toOnDemandPage and the fragments
 * it opens all share. Async steps run through M_APICallback chains. getVODDetail links Play
 * services Tasks so the product detail, then the series detail, then the VE detail load in that
 * order. checkoutVE restores the login session, picks a price and payment type, then maps numbered
 * checkout errors to dialogs, retries or callback results. Shared static state lives in
 * MediaPlayerHelper (checkoutData, isCheckoutProcessing) and the cached languageMetadata.
 */
package com.obmemex.nowplayer.helper.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.TabletBgBlurHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_CheckoutBundle;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.model.npx_extend.VodLandingListProductModelExtend;
import com.obmemex.nowplayer.player.A_MediaPlayer;
import com.obmemex.nowplayer.player.ChromecastHelper;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.ondemand.A_ParentalControl;
import com.obmemex.nowplayer.view.ondemand.A_Rent;
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Channel;
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Channel_List;
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Genre;
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_SubGenre;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.A_NowIDLanding;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLandingDataCat;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLandingDataData;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodCategoryNodeOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListCategoryModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListListModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OnDemandUtil {

    /**
     * Bundle keys shared by the on-demand fragments and activities. KEY_ON_DEMAND_PAGE holds a tag
     * string in toOnDemandPage but a boolean in showRentPage, so a reader must know which screen
     * put it.
     */
    public final static String KEY_ON_DEMAND_TITLE = "on_demand_title";
    public final static String KEY_ON_DEMAND_PAGE = "on_demand_page";
    public final static String KEY_LIBRARY_LOGO = "library_logo";
    public final static String KEY_PARENT_FRAG = "parent_fragment";
    public final static String KEY_SELECTED_PARENT_NODE = "selected_parent_node";
    public final static String KEY_SELECTED_NODE = "selected_node";
    public final static String KEY_SELECTED_GENRE = "selected_genre";
    public final static String KEY_SELECTED_SUBGENRE = "selected_subgenre";
    public final static String KEY_SELECTED_SERIES = "selected_series";
    public final static String KEY_BACK_DATA = "back_data";
    public final static String KEY_VE_DATA = "ve_data";
    public final static String KEY_SHOW_FILTER = "show_filter";
    public final static String KEY_SELECTED_FILTER= "selected_filter";
    public final static String KEY_SELECTED_TYPE= "vod_selected_type";
    public final static String KEY_BONUS_VIDEO = "vod_bonus_video";
    public final static String KEY_VE_SERIES_ARRAY = "ve_series_array";
    public final static String KEY_VE_RENTED_LIST = "ve_rented_list";
    public final static String KEY_SUBSCRIBED = "is_subscribed";
    public final static String KEY_CHECKOUT_DATA = "checkout_data";
    public final static String KEY_PIN = "pin";
    public final static String KEY_VOD_TYPE = "vod_type";
    public final static String KEY_VOD_BOOKMARKS = "vod_bookmarks";
    public final static String KEY_VOD_OBJECT = "vod_object";
    public final static String KEY_VOD_RESUME_ID = "vod_resume_id";

    /**
     * Node type and template values compared against the catalogue's nodeInfo fields; toNodePage
     * uses NODE_TYPE_CAT3 and NODE_TYPE_FEATURED_LIBRARY to choose the fragment tag.
     */
    public final static String NODE_TYPE_CAT3 = "category3";
    public final static String NODE_TYPE_FEATURED_LIBRARY = "featuredLibrary";
    public final static String NODE_TEMPLATE_PRODUCT_LIST = "productList";
    public final static String NODE_TEMPLATE_SERIES_LIST = "seriesList";
    public final static String NODE_TEMPLATE_ROLE12POSTER = "role12poster";
    public final static String NODE_TEMPLATE_6POSTER = "6poster";
    public final static String NODE_TEMPLATE_10POSTER = "10poster";
    public final static String NODE_TEMPLATE_10POSTERPPV = "10posterPPV";
    public final static String NODE_TEMPLATE_12POSTER = "12poster";
    public final static String NODE_TEMPLATE_LIBRARY_LOGO = "libraryLogo";
    public final static List<String> DISPLAY_GROUP = Arrays.asList(
            NODE_TYPE_FEATURED_LIBRARY, NODE_TEMPLATE_6POSTER, NODE_TEMPLATE_10POSTER,
            NODE_TEMPLATE_10POSTERPPV, NODE_TEMPLATE_12POSTER,
            NODE_TEMPLATE_ROLE12POSTER, NODE_TEMPLATE_LIBRARY_LOGO);

    /**
     * Category template values; any value in SPORT_GROUP sends toNodePage to the sport channel
     * list fragment.
     */
    public final static String CAT_TEMPLATE_VOD_SPORT = "vodListSport";
    public final static String CAT_TEMPLATE_VOD_SPORT_LANG = "vodLandPageSportWithTermButton";
    public final static String CAT_TEMPLATE_VOD_NGC_LANG = "vodLandPageNGCWithTermButton";
    public final static List<String> SPORT_GROUP = Arrays.asList(
            CAT_TEMPLATE_VOD_SPORT, CAT_TEMPLATE_VOD_SPORT_LANG, CAT_TEMPLATE_VOD_NGC_LANG);

    public final static List<String> NOT_MONO_NODE_GROUP = Arrays.asList(
            NODE_TEMPLATE_10POSTERPPV, NODE_TEMPLATE_ROLE12POSTER);

    /**
     * One title string per display language, in the order marked by the inline comments.
     */
    public final static List<String> RENT_NOW_TITLE = Arrays.asList(
            /*EN*/ "Rent Now",
            /*ZH*/ "即租即睇");

    /**
     * Payment type that isVE compares against, on a single VOD or on any episode of a series.
     */
    public final static String PAYMENT_PPV = "PPV";

    public static final String MOOV_LIBRARY = "L00589";
    public static final String PANDA_LIBRARY = "L00438";
    public static final String NEWS_LIBRARY = "L00051";

    public final static String ITEM_TYPE_PRODUCT = "product";
    public final static String ITEM_TYPE_SERIES = "series";

    public final static String VE_NODE_ID = "201510160000066";

    /**
     * Results of getPlayButtonType: PLAY_NORMAL plays in the app, PLAY_CASTING offers casting
     * only, PLAY_NONE offers neither.
     */
    public final static int PLAY_NORMAL = 0;
    public final static int PLAY_CASTING = 1;
    public final static int PLAY_NONE = 2;

    public final static String TYPE_MASTER = "master";
    public final static String TYPE_TRAILER = "trailer";

    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;

    public final static int RATING_LIKED = 1;
    public final static int RATING_NONE = 0;
    public final static int RATING_DISLIKED = -1;

    public final static String END_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String ROW_COVER = "row_cover";
    public static final String ROW_SUBTITLE = "row_subtitle";
    public static final String ROW_OFFAIRDATE = "row_offAirDate";
    public static final String ROW_DESC = "row_desc";
    public static final String ROW_LANGUAGES = "row_languages";
    public static final String ROW_DURATION = "row_duration";
    public static final String ROW_DIRECTOR = "row_director";
    public static final String ROW_ACTORS = "row_actors";
    public static final String ROW_CLASSIFICATION = "row_classification";
    public static final String ROW_DEVICE = "row_device";
    public static final String ROW_DIVIDER = "row_divider";
    public static final String ROW_EPISODE = "row_episode";

    /**
     * Ranking list for Ordering.explicit in getEpisodeClassification; a value's index is its sort
     * position, and values missing from the list are ranked as "A", the last entry.
     */
    public static final List<String> CLS_ORDER = Arrays.asList("III", "R18", "R/18", "18", "M+", "M", "IIB", "R", "16", "15", "PG", "IIA", "12", "G", "C", "S", "I", "A");

    /**
     * Filled by loadLanguageMetadata on its first successful fetch and kept for the process
     * lifetime, so later calls skip the network.
     */
    protected static LanguageMetadata languageMetadata = null;

    /**
     * Case-insensitive, so "Category3" also matches; null gives false.
     */
    public static boolean isCat3(String nodeType){
        return NODE_TYPE_CAT3.equalsIgnoreCase(nodeType);
    }

    /**
     * Loads a catalogue node by id, then routes to the matching on-demand fragment through
     * toOnDemandPage, carrying the user's saved filter switches and the node's subscription flag.
     */
    public static void toNodePage(final A_Root2 activity, final Pref pref, final String id){
        activity.apiManager.loadOnDemandNode(id, new M_APICallback<NPXGetVodCategoryNodeOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXGetVodCategoryNodeOutputModel vod_node) {
                // The spinner is hidden on every outcome, including offline and failure, before
                // the early returns below.
                NavigationHelper.hideSpinner();

                // Only hide progress when the activity is not in front
                if (!activity.equals(NavigationHelper.getFrontActivity())) {
                    NavigationHelper.hideProgress(activity);
                }

                // Offline results return without any message, since the offline popup is handled
                // elsewhere.
                if (is_offline) return;

                if (is_fail) {
                    APIManager.onAPIFail("F_Landing loadOnDemandNode", 3);
                    return;
                }

                // Filter order matters: index 0 app playable, 1 subscribed only, 2 downloadable
                // only; the fragments read the array by position through KEY_SELECTED_FILTER.
                boolean[] filters = new boolean[3];
                filters[0] = pref.getBool("app_playable_only", false);
                // The subscribed-only filter is turned on only for a logged-in user, so a saved
                // preference has no effect after logout.
                filters[1] = pref.getBool("subscribed_only", false) && NowIDClient.getInstance().isLoggedIn();
                filters[2] = pref.getBool("downloadable_only", false);

                Bundle data = new Bundle();
                data.putString(OnDemandUtil.KEY_LIBRARY_LOGO, vod_node.nodeInfo.catLibraryLogo);
                // A node counts as subscribed only if isVODSubscribed agrees and its template is
                // not the pay-per-view poster template, so a PPV node never opens in the
                // subscribed state.
                data.putBoolean(OnDemandUtil.KEY_SUBSCRIBED, isVODSubscribed(vod_node) && !OnDemandUtil.NODE_TEMPLATE_10POSTERPPV.equals(vod_node.nodeInfo.nodeTemplate));

                String frag_tag;
                // Sport templates and category3 nodes take priority over the featured-library
                // check; everything else falls through to the genre page.
                if (SPORT_GROUP.contains(vod_node.nodeInfo.categoryTemplateConfig) || isCat3(vod_node.nodeInfo.nodeType)) {
                    frag_tag = "OnDemandSportChannelList";
                } else if (NODE_TYPE_FEATURED_LIBRARY.equalsIgnoreCase(vod_node.nodeInfo.nodeTemplate)) {
                    frag_tag = "OnDemandChannel";
                } else {
                    frag_tag = "OnDemandGenre";
                }
                // Parent node, genre and subgenre are empty because a node page opens at the top
                // level; rented_list is null so no rented-list key is written.
                OnDemandUtil.toOnDemandPage(activity, vod_node.nodeInfo.displayName, frag_tag, "", id, "", "", filters, null, data);
            }
        });
    }

    /**
     * Fills the page Bundle with title, node ids and filters, then shows the fragment chosen by
     * tag. The caller's Bundle is written into directly when one is given; a null one is replaced
     * by a new Bundle.
     */
    public static void toOnDemandPage(A_Root2 activity, String title, String tag, String parent_node, String node, String genre, String subgenre, boolean[] filters, List<String> rented_list, Bundle data){
        // Returns before touching the Bundle when the offline popup was shown, so no fragment is
        // pushed offline.
        if(NavigationHelper.chkAndShowOfflinePopup()) return;

        if(data == null) data = new Bundle();
        data.putString(OnDemandUtil.KEY_ON_DEMAND_TITLE, title);
        // The page key joins tag and node id, for example "OnDemandGenre" and node "123" give
        // "OnDemandGenre_123", so the same fragment type on different nodes gets distinct keys.
        data.putString(OnDemandUtil.KEY_ON_DEMAND_PAGE, tag+"_"+node);
        data.putString(OnDemandUtil.KEY_SELECTED_PARENT_NODE, parent_node);
        data.putString(OnDemandUtil.KEY_SELECTED_NODE, node);
        // getPriorityString turns a null genre or subgenre into "", so the fragments never read
        // null for these keys.
        data.putString(OnDemandUtil.KEY_SELECTED_GENRE, getPriorityString(genre));
        data.putString(OnDemandUtil.KEY_SELECTED_SUBGENRE, getPriorityString(subgenre));
        data.putBooleanArray(OnDemandUtil.KEY_SELECTED_FILTER, filters);
        // The rented list is stored only when given; readers must treat a missing
        // KEY_VE_RENTED_LIST as no list.
        if(rented_list != null)
            data.putStringArray(OnDemandUtil.KEY_VE_RENTED_LIST, rented_list.toArray(new String[rented_list.size()]));

        // A tag outside these five cases shows nothing, though the Bundle has already been filled.
        switch(tag){
            case "OnDemandGenre":
                activity.showFragment(F_OnDemand_Genre.class, data, tag, true);
                break;
            case "OnDemandSubGenre":
                activity.showFragment(F_OnDemand_SubGenre.class, data, tag, true);
                break;
            case "OnDemandChannel":
                activity.showFragment(F_OnDemand_Channel.class, data, tag, true);
                break;
            case "OnDemandChannelList":
            case "OnDemandSportChannelList":
                activity.showFragment(F_OnDemand_Channel_List.class, data, tag, true);
                break;
        }
    }

    /**
     * Offline shows the popup and stops; otherwise the bundle data opens its own detail screen
     * through show(), and a null activity or data does nothing.
     */
    public static void toOnDemandDetailPage(BaseActivity act, M_VODBundleData data){
        if(NavigationHelper.chkAndShowOfflinePopup()) return;

        if(act != null && data != null) {
            data.show();
        }
    }

    /**
     * Opens the sub-genre page for a landing row's "see all" node, passing the row's items as JSON
     * in KEY_BACK_DATA so the page can show them before it loads anything itself.
     */
    public static void landingToSubGenrePage(BaseActivity act, NPXGetLandingDataCat data){
        if(NavigationHelper.chkAndShowOfflinePopup()) return;

        Bundle bundle = new Bundle();
        // When seeAllNodeId is empty, the current time in milliseconds from
        // DateUtil.getHKCurrentTime() becomes the tag, which keeps each such page's fragment tag
        // distinct.
        String tag = OnDemandUtil.getPriorityString(data.seeAllNodeId, String.valueOf(DateUtil.getHKCurrentTime().getTimeInMillis()));
        bundle.putBoolean(OnDemandUtil.KEY_SHOW_FILTER, false);
        bundle.putString(OnDemandUtil.KEY_ON_DEMAND_TITLE, data.name);
        bundle.putString(OnDemandUtil.KEY_ON_DEMAND_PAGE, "OnDemandSubGenre_"+tag);
        bundle.putString(OnDemandUtil.KEY_SELECTED_NODE, data.seeAllNodeId);

        // The TypeToken keeps the generic List element type for Gson, which a plain class literal
        // would lose.
        Type product_type = new TypeToken<List<NPXGetVodLandingListProductModel>>(){}.getType();
        // Each landing entry is wrapped as a VodLandingListProductModelExtend, so the receiving
        // page can read it as a product list model; a null row or row data gives null here.
        List<NPXGetVodLandingListProductModel> display_models = createDisplayDataFromLanding(data);
        String product_str = new Gson().toJson(display_models, product_type);
        bundle.putString(OnDemandUtil.KEY_BACK_DATA, product_str);

        act.showFragment(F_OnDemand_SubGenre.class, bundle, tag, true);
    }

    /**
     * Joins the labels whose result flag is set with ", ", or returns the generic filter label
     * when none is set. Example: data {"A","B","C"} and result {true,false,true} give "A, C".
     */
    public static String getFilterDisplayString(Context context, String[] data, boolean[] result){
        StringBuilder str = new StringBuilder();
        // Only the shorter array's length is walked, so mismatched array lengths never index out
        // of bounds.
        int size = Math.min(data.length, result.length);
        for(int i=0; i<size; ++i){
            if(result[i]){
                str.append(data[i]);
                str.append(", ");
            }
        }

        if(str.length() == 0){
            str.append(context.getString(R.string.on_demand_filter));
        } else {
            // Removes the trailing ", " added after the last chosen label.
            str.delete(str.length()-2, str.length());
        }

        return str.toString();
    }

    /**
     * Keeps only category items with a non-empty categoryList and product items with a non-empty
     * productList, working on copies so the caller's items and lists stay untouched.
     */
    public static ArrayList<M_OnDemandLandingItem.BaseItem> getFilteredData(List<M_OnDemandLandingItem.BaseItem> data, final boolean app_playable_only, final boolean subscribed_only, final boolean downloadable_only) {
        // Collections2.filter returns a live filtered view; the copy into a new ArrayList on
        // return makes the result independent of that view.
        Collection<M_OnDemandLandingItem.BaseItem> result = Collections2.filter(cloneAll(data), new Predicate<M_OnDemandLandingItem.BaseItem>() {
            public boolean apply(M_OnDemandLandingItem.BaseItem o) {
                if(o instanceof M_OnDemandLandingItem.CatItem){
                    M_OnDemandLandingItem.CatItem item = (M_OnDemandLandingItem.CatItem)o;
                    if(item.categoryList.size() != 0) return true;
                } else {
                    if(o instanceof M_OnDemandLandingItem.ProductItem){
                        M_OnDemandLandingItem.ProductItem item = (M_OnDemandLandingItem.ProductItem)o;
                        return item.productList.size() != 0;
                    }
                }
                // Items that are neither category nor product items are dropped.
                return false;
            }
        });
        return new ArrayList<>(result);
    }

    /**
     * Returns a new ArrayList holding the same elements as data, so the caller can modify the
     * result without changing the input list.
     */
    public static List<NPXGetVodLandingListProductModel> getFilteredProductData(List<NPXGetVodLandingListProductModel> data, final boolean app_playable_only, final boolean subscribed_only, final boolean downloadable_only) {
        return new ArrayList<>(data);
    }

    /**
     * Shallow-clones each category or product item and gives the clone its own copy of its list,
     * so list changes on the clone do not reach the original.
     */
    private static ArrayList<M_OnDemandLandingItem.BaseItem> cloneAll(List<M_OnDemandLandingItem.BaseItem> ori){
        ArrayList<M_OnDemandLandingItem.BaseItem> new_items = new ArrayList<>();
        for(M_OnDemandLandingItem.BaseItem o : ori){
            if(o instanceof M_OnDemandLandingItem.CatItem) {
                M_OnDemandLandingItem.CatItem item = (M_OnDemandLandingItem.CatItem)o;
                try {
                    // clone() copies the item's fields shallowly, so without the next line the
                    // clone would share categoryList with the original.
                    M_OnDemandLandingItem.CatItem clone = (M_OnDemandLandingItem.CatItem)item.clone();
                    clone.categoryList = new ArrayList<>(item.categoryList);
                    new_items.add(clone);
                } catch (CloneNotSupportedException e) {
                    // An item whose clone fails is logged and left out of the result rather than
                    // failing the whole copy.
                    e.printStackTrace();
                }
            } else {
                if(o instanceof M_OnDemandLandingItem.ProductItem) {
                    M_OnDemandLandingItem.ProductItem item = (M_OnDemandLandingItem.ProductItem)o;
                    try {
                        M_OnDemandLandingItem.ProductItem clone = (M_OnDemandLandingItem.ProductItem)item.clone();
                        clone.productList = new ArrayList<>(item.productList);
                        new_items.add(clone);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new_items;
    }


    /**
     * Returns null when the row or its data is missing; otherwise one wrapped product model per
     * landing entry, in the same order.
     */
    private static List<NPXGetVodLandingListProductModel> createDisplayDataFromLanding(NPXGetLandingDataCat data){
        if(data == null || data.data == null) return null;

        List<NPXGetVodLandingListProductModel> list = new ArrayList<>();
        for(NPXGetLandingDataData item : data.data) {
            list.add(new VodLandingListProductModelExtend(item));
        }
        return list;
    }

    /**
     * Picks the classification to show for a title. For a series flagged for the web, if any
     * episode is on the web platform, the value comes from the episodes; otherwise the series
     * value is used. A single title on the web platform prefers webClassification, falling back to
     * classification when that is empty.
     */
    public static String getClassification(NPXGetVodMoreOptionVodModel vod_info) {
        // A non-empty seriesId selects the series branch; isWeb and isWebPlatform are read through
        // different helpers (NPXUtil.isTrueStr and isTrue) in the two branches.
        if (!TextUtils.isEmpty(vod_info.seriesId)) {
            if (!NPXUtil.isTrueStr(vod_info.isWeb)) {
                return vod_info.classification;
            } else {
                if (AppUtil.isEmptyArray(vod_info.episode)) {
                    return vod_info.classification;
                }
                // Use the episode classification if any episode is on the web platform
                for (NPXGetVodProductDetailU3DataModel ep : vod_info.episode) {
                    if (NPXUtil.isTrueStr(ep.isWebPlatform)) {
                        return getEpisodeClassification(vod_info.episode);
                    }
                }
                return vod_info.classification;
            }
        } else {
            if (isTrue(vod_info.isWebPlatform)) {
                return getPriorityString(vod_info.webClassification, vod_info.classification);
            } else {
                return vod_info.classification;
            }
        }
    }

    /**
     * Delegates to the Kotlin extension; the debug log line marks each call to this route.
     */
    public static String getEpisodeClassification(NPXGetVodProductDetailU3DataModel[] episodeList) {
        Log.d("OnDemandUtil", "ASSERT: kt getEpisodeClassification");
        return OnDemandUtilExtension.Companion.getEpisodeClassification(episodeList);
    }

    /** Sorts by CLS_ORDER (most restrictive first), unknown values rank as "A"; returns the first one. */
    public static String getEpisodeClassification(List<String> clsArray) {
        // An empty or missing list gives "" rather than a classification.
        if (AppUtil.isEmptyArray(clsArray)) {
            return "";
        }

        // Ordering.explicit throws for values absent from CLS_ORDER, which is why every compare
        // below checks membership first and stands in "A" for an unknown value.
        Ordering explict = Ordering.explicit(CLS_ORDER);
        // Sorts the caller's list in place, so the caller sees it reordered. Example:
        // ["PG","M","XYZ"] sorts to ["M","PG","XYZ"], since M comes before PG in CLS_ORDER and XYZ
        // is ranked as "A", and "M" is returned.
        Collections.sort(clsArray, new Comparator<String>() {
            @Override
            public int compare(String cls1, String cls2) {

                if (CLS_ORDER.contains(cls1) && CLS_ORDER.contains(cls2)) {
                    return explict.compare(cls1, cls2);

                } else if (CLS_ORDER.contains(cls1)) {
                    return explict.compare(cls1, "A");

                } else if (CLS_ORDER.contains(cls2)) {
                    return explict.compare("A", cls2);

                }
                // Two unknown values compare equal, so their relative order is left to the sort.
                return 0;
            }
        });

        // After sorting, the first element is the highest-ranked classification in the list.
        return clsArray.get(0);
    }

    /**
     * Maps a classification to its badge drawable after trimming and upper-casing, so " m+ "
     * matches "M+"; an unmatched value gives -1, which callers must check before using it as a
     * resource id.
     */
    public static int getEmbeddedWebClassificationImage(String cls) {
        switch (cls.trim().toUpperCase()) {
            case "18":
                return R.drawable.cls_18;
            case "16":
                return R.drawable.cls_16;
            case "M+":
                return R.drawable.cls_m_plus;
            case "R/18":
                return R.drawable.cls_r18a;
            case "III":
                return R.drawable.cls_3;
            case "R18":
                return R.drawable.cls_r18b;
            case "15":
                return R.drawable.cls_15;
            case "IIB":
                return R.drawable.cls_2b;
            case "R":
                return R.drawable.cls_r;
            case "M":
                return R.drawable.cls_m;
            case "I":
                return R.drawable.cls_1;
            case "PG":
                return R.drawable.cls_pg;
            case "S":
                return R.drawable.cls_s;
            case "C":
                return R.drawable.cls_c;
            case "12":
                return R.drawable.cls_12;
            case "G":
                return R.drawable.cls_g;
            case "IIA":
                return R.drawable.cls_2a;
            case "A":
                return R.drawable.cls_a;
            default:
                return -1;
        }
    }

    /**
     * Starts buying a title: closes the swipe panel, stops the cast proxy unless returning to the
     * player, then loads the VE detail for app-playable titles or shows an alert. Offline or a
     * null vod_data returns without calling callback.
     */
    public static void startPurchase(final BaseActivity act, final boolean is_single_vod, final NPXGetVodMoreOptionVodModel vod_data, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback){
        if(NavigationHelper.chkAndShowOfflinePopup()) return;
        if(vod_data == null) return;
        if(act != null) {
            act.checkAndCloseSwipePanel();
            // The proxy is stopped only when the user is not going back to the running player, so
            // an active session survives that path.
            if(!MediaPlayerHelper.backToPlayer && ChromecastHelper.getInstance().controlProxyManager!=null){
                ChromecastHelper.getInstance().controlProxyManager.stopControlProxy();
            }
        }
        // 3D content is refused before the playability check and reported to callback as a failure
        // with no detail.
        if (OnDemandUtil.isTrue(vod_data.is3dContent)) {
            DialogHelper.showAlert(act, act.getString(R.string.checkout_3d_title), act.getString(R.string.checkout_3d));
            if(callback != null) callback.completion(false, true, null);

        } else {
            if (isAppPlayable(vod_data)) {
                // A single VOD is looked up by its episodeId with no vod model; a series passes an
                // empty id and the whole vod model, and the extension resolves the detail from it.
                getVEDetail(act, is_single_vod?vod_data.episodeId:"", is_single_vod?null:vod_data, (is_offline, is_fail, detail)-> {
                    if(callback != null) callback.completion(is_offline, is_fail, detail);
                });
            } else {
                DialogHelper.showAlert(act, act.getString(R.string.checkout_tv_only_title), act.getString(R.string.checkout_3d));
                if(callback != null) callback.completion(false, true, null);
            }
        }
    }

    /**
     * Thin wrappers over the Kotlin extension that load a VE product detail; the first resolves
     * the API manager from the activity, the second takes it directly along with an event id.
     */
    public static void getVEDetail(final BaseActivity act, final String ep_id, final NPXGetVodMoreOptionVodModel vod, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        OnDemandUtilExtension.Companion.getVEDetail(act, ep_id, vod, callback);
    }

    public static void getVEDetail(APIManager api_m, String eventId, final NPXGetVodMoreOptionVodModel vod, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        OnDemandUtilExtension.Companion.getVEDetail(api_m, eventId, vod, callback);
    }

    /**
     * Fills a checkout bundle with its product, series and VE detail, reusing any already set.
     * Steps run as chained Tasks: product first, then series, then VE, each waiting on the
     * previous one; any failure reports is_fail with the bundle so far.
     */
    public static void getVODDetail(final APIManager api_m, M_CheckoutBundle data, final M_APICallback<M_CheckoutBundle> callback){
        // Every exit calls callback, so it must not be null.
        if(api_m == null){
            callback.completion(false, true, null);
            return;
        }

        if(data != null && !TextUtils.isEmpty(data.getProductId())) {
            // In offline mode the bundle is returned as is, flagged offline and not failed, with
            // no lookups.
            if(NMAFFramework.getSharedInstance().isOfflineMode()){
                callback.completion(true, false, data);
                return;
            }
            TaskCompletionSource<NPXGetVodMoreOptionVodModel> vod_task = new TaskCompletionSource<>();
            // A vod already in the bundle resolves the task at once; otherwise only the first
            // product detail entry is used, and an empty or failed reply fails the task.
            if(data.getVod() != null){
                vod_task.setResult(data.getVod());
            } else {
                api_m.getProductDetail(data.getProductId(), (io, ie, detail)->{
                    if(!ie && detail!=null && !AppUtil.isEmptyArray(detail.productDetailList)) {
                        data.setVod(detail.productDetailList[0]);
                        vod_task.setResult(detail.productDetailList[0]);
                    } else
                        vod_task.setException(new NMAFBaseModule.NMAFException(3, ""));
                });
            }

            // Failure and success listeners are attached separately; a Task runs exactly one of
            // them, so the callback is not reached twice from here.
            vod_task.getTask().addOnFailureListener(e -> callback.completion(false, true, data));
            TaskCompletionSource<NPXGetVodSeriesDetailDataModel> series_task = new TaskCompletionSource<>();
            vod_task.getTask().addOnSuccessListener(vod-> {
                if(vod != null){
                    // For a series bundle the series id is taken from the product's
                    // parentSeriesId; a single-VOD bundle keeps whatever series id it already had.
                    if(!data.isSingleVOD()){
                        data.setSeriesId(vod.parentSeriesId);
                    }

                    // With no series id the series step resolves to null, and the next stage keeps
                    // the product already set.
                    if(TextUtils.isEmpty(data.getSeriesId())) {
                        series_task.setResult(null);
                    } else {
                        if(data.getVodSeries() != null){
                            series_task.setResult(data.getVodSeries());
                        } else {
                            // The series detail is fetched under the bundle's parent node id and
                            // cached into the bundle for later calls.
                            api_m.getVodSeriesDetailU3(data.getSeriesId(), data.getParentNodeId(), (io, ie, series) -> {
                                if (ie) {
                                    series_task.setException(new NMAFBaseModule.NMAFException(3, ""));
                                } else {
                                    data.setVodSeries(series);
                                    series_task.setResult(series);
                                }
                            });
                        }
                    }
                } else {
                    series_task.setException(new NMAFBaseModule.NMAFException(3, ""));
                }
            });

            series_task.getTask().addOnFailureListener(e -> callback.completion(false, true, data));
            // When a series was loaded, the vod is replaced by the episode whose episodeId equals
            // the product id; no match sets it to null and the chain fails below.
            series_task.getTask().addOnSuccessListener(series -> {
                if(series != null){
                    NPXGetVodProductDetailU3DataModel match = null;
                    for(NPXGetVodProductDetailU3DataModel vod : series.episode) {
                        if (vod.episodeId.equals(data.getProductId())) {
                            match = vod;
                            break;
                        }
                    }
                    data.setVod(match);
                }
                if(data.getVod() == null){
                    callback.completion(false, true, data);
                } else {
                    // Only VE titles need the extra product detail; other titles complete
                    // successfully here.
                    if(isVE(data.getVod())){
                        TaskCompletionSource<GetProductDetailOutputModel.ProductDetailModel> ve_task = new TaskCompletionSource<>();
                        // A reply with seriesDetail uses it; otherwise the first ProductDetail
                        // entry is the VE product.
                        M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> ve_callback = (is_offline, is_fail, detail) -> {
                            if(is_fail){
                                ve_task.setException(new NMAFBaseModule.NMAFException(3, ""));
                            } else {
                                if(detail.seriesDetail == null){
                                    ve_task.setResult(detail.ProductDetail[0]);
                                } else {
                                    ve_task.setResult(detail.seriesDetail);
                                }
                            }
                        };

                        // Without a series the VE detail is looked up by product id alone; with
                        // one, by series id plus episode id.
                        if(data.getVodSeries() == null){
                            api_m.getVEProductDetail(data.getProductId(), ve_callback);
                        } else {
                            // data.getVod() is always non-null at this point, so the vod's
                            // episodeId is used and the last-episode fallback is not reached.
                            String ep_id = (data.getVod()!=null)?data.getVod().episodeId:data.getVodSeries().episode[data.getVodSeries().episode.length - 1].episodeId;
                            api_m.getVEProductDetail(data.getVodSeries().seriesId, ep_id, ve_callback);
                        }

                        ve_task.getTask().addOnSuccessListener(ve -> {
                            data.setVeProduct(ve);
                            callback.completion(false, false, data);
                        });
                        ve_task.getTask().addOnFailureListener(e -> callback.completion(false, true, data));
                    } else {
                        callback.completion(false, false, data);
                    }
                }
            });
        } else {
            callback.completion(false, true, null);
        }
    }

    /**
     * Opens the rent screen only while the fragment is resumed, passing the title and VE detail as
     * JSON. On tablets the background blur is prepared first, depending on the current fragment
     * tag.
     */
    public static void showRentPage(Activity activity, Fragment f, boolean is_single, NPXGetVodMoreOptionVodModel vod_data, WebTVAPIModels.GetProductDetailOutputModel ve_detail){
        if (f == null || !f.isResumed()) return;

        if (AppUtil.isTablet() && activity instanceof BaseActivity){
            String s = ((BaseActivity)activity).getCurrentFrag();
            // The blur is prepared when the current tag is set and not a half-screen pad page, or
            // when it is a "Half_In_PadVOD" page.
            if (!TextUtils.isEmpty(s) && !s.startsWith("Half_In_Pad"))
                TabletBgBlurHelper.getInstance().prepareScreenBgVOD(NavigationHelper.getRootActivity());
            else if (s.startsWith("Half_In_PadVOD"))
                TabletBgBlurHelper.getInstance().prepareScreenBgVOD(NavigationHelper.getRootActivity());
        }
        Gson gson = new Gson();
        Bundle data = new Bundle();
        // The class given to Gson follows is_single: the single-VOD model or the series detail
        // model, so the rent screen must parse with the same choice.
        data.putString(OnDemandUtil.KEY_SELECTED_NODE, gson.toJson(vod_data, is_single?NPXGetVodMoreOptionVodModel.class:NPXGetVodSeriesDetailDataModel.class));
        data.putString(OnDemandUtil.KEY_VE_DATA, gson.toJson(ve_detail, WebTVAPIModels.GetProductDetailOutputModel.class));
        // KEY_ON_DEMAND_PAGE carries is_single here, unlike the page tag string it holds in
        // toOnDemandPage.
        data.putBoolean(OnDemandUtil.KEY_ON_DEMAND_PAGE, is_single);
        NavigationHelper.startActivityForResult(activity, f, A_Rent.class, 1101, data);
    }

    /**
     * Opens the parental control screen for a live item. An empty series key is always written,
     * and the tablet blur uses prepareScreenBg rather than the VOD variant used elsewhere.
     */
    public static void startParentalControlEpg(Activity activity, Fragment f, int req_code, String vod_id) {
        if (NavigationHelper.chkAndShowOfflinePopup() || TextUtils.isEmpty(vod_id)) return;

        if (AppUtil.isTablet() && activity instanceof BaseActivity) {
            String s = ((BaseActivity) activity).getCurrentFrag();
            if (!TextUtils.isEmpty(s) && !s.startsWith("Half_In_Pad"))
                TabletBgBlurHelper.getInstance().prepareScreenBg(NavigationHelper.getRootActivity());
        }
        Bundle data = new Bundle();
        data.putString(OnDemandUtil.KEY_SELECTED_NODE, vod_id); // Current Live ID
        data.putString(OnDemandUtil.KEY_SELECTED_SERIES, "");
        NavigationHelper.startActivityForResult(activity, f, A_ParentalControl.class, req_code, data);
    }

    /**
     * Opens parental control for a VOD; nothing happens offline, with no activity, or with an
     * empty vod_id, and the series key is written only when series_id has text.
     */
    public static void startParentalControl(Activity activity, Fragment f, int reqCode, String vod_id, String series_id){
        if(NavigationHelper.chkAndShowOfflinePopup() || activity==null || TextUtils.isEmpty(vod_id)) return;

        Bundle data = new Bundle();
        data.putString(OnDemandUtil.KEY_SELECTED_NODE, vod_id);
        if (!TextUtils.isEmpty(series_id)) {
            data.putString(OnDemandUtil.KEY_SELECTED_SERIES, series_id);
        }
        if (AppUtil.isTablet() && activity instanceof BaseActivity) {
            String s = ((BaseActivity) activity).getCurrentFrag();
            if (!TextUtils.isEmpty(s) && !s.startsWith("Half_In_Pad"))
                TabletBgBlurHelper.getInstance().prepareScreenBgVOD(NavigationHelper.getRootActivity());
            else if (s.startsWith("Half_In_PadVOD"))
                TabletBgBlurHelper.getInstance().prepareScreenBgVOD(NavigationHelper.getRootActivity());
        }
        NavigationHelper.startActivityForResult(activity, f, A_ParentalControl.class, reqCode, data);
    }

    /**
     * Starts playback after checkout: stores the checkout data and a Bundle describing the title
     * in MediaPlayerHelper, then launches the player. The launch runs in a Runnable handed to
     * show4KHintDialog, which gets the 4K flag from is4KContent.
     */
    public static void startPlayerByCheckoutData(NMAFCheckoutData data, final NPXGetVodMoreOptionVodModel vod_data, final NPXGetVodMoreOptionVodModel vod_series, final GetProductDetailOutputModel.ProductDetailModel ve_detail, final Object group_watch_session){
        NavigationHelper.getRootActivity().checkAndCloseSwipePanel();
        // Unlike startPurchase, this calls stopControlProxy without first checking
        // controlProxyManager for null.
        if(!MediaPlayerHelper.backToPlayer){
            ChromecastHelper.getInstance().stopControlProxy();
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                NMAFMediaPlayerAnalytics analytics = NMAFMediaPlayerAnalytics.getSharedInstance();
                if(analytics != null){
                    analytics.setNextPlayItem(vod_data);
                }

                // 3: trailer, 4: VE, 2: VOD
                int type;
                // Non-master videos take the trailer type even when ve_detail is given; the VE
                // type needs a master video with VE detail.
                if(!isMasterVideo(vod_data)){
                    type = 3;
                } else if(ve_detail != null){
                    type = 4;
                } else {
                    type = 2;
                }

                Bundle bundle = new Bundle();
                // Each value is stored as JSON through AppUtil.setBundleViaJson; series and VE
                // entries are added only when non-null, so the player must treat them as optional.
                AppUtil.setBundleViaJson(bundle, "checkout_vod", vod_data);
                AppUtil.setBundleViaJson(bundle, "checkout_type", type);

                if(vod_series != null) AppUtil.setBundleViaJson(bundle, "checkout_vod_series", vod_series);
                if(ve_detail != null) AppUtil.setBundleViaJson(bundle, "checkout_ve", ve_detail);

                AppUtil.setBundleViaJson(bundle, "checkout_vod", vod_data);

                // checkoutData and the playing Bundle are set before the player starts so it can
                // read them as it opens.
                MediaPlayerHelper.checkoutData = data;
                NavigationHelper.hideSpinner();
                MediaPlayerHelper.setPlayingData(bundle);
                NavigationHelper.startActivityForResult(NavigationHelper.getRootActivity(), A_MediaPlayer.class, "F_MediaPlayer", 300, null);

                // Cleared after the launch call, so the checkout-in-progress flag stays set while
                // the Runnable waits on the 4K hint.
                MediaPlayerHelper.isCheckoutProcessing = false;
            }
        };

        AppUtil.show4KHintDialog(NavigationHelper.getRootActivity(), is4KContent(vod_data), runnable);
    }

    /**
     * A null vod is not free; otherwise the payment type decides through NPXUtil.isFree.
     */
    public static boolean isFree(NPXGetVodMoreOptionVodModel vod){
        if(vod == null) return false;
        return NPXUtil.isFree(vod.paymentType);
    }

    /**
     * True only for a non-null vod whose isSubscribed value makes the boolean overload below true.
     */
    public static boolean isNotSubscribed(NPXGetVodMoreOptionVodModel vod){
        return vod!=null && isNotSubscribed(vod.isSubscribed);
    }

    /**
     * Chooses the play button state. When a VE detail exists, its rental state replaces is_sub;
     * then the title must be app playable for PLAY_NORMAL or cast available for PLAY_CASTING, and
     * in either case valid in its period.
     */
    public static int getPlayButtonType(boolean is_sub, NPXGetVodMoreOptionVodModel vod_info, GetProductDetailOutputModel.ProductDetailModel ve) {

        is_sub = (ve == null) ? is_sub : isVERented(ve);

        if (is_sub && isAppPlayable(vod_info) && isVodValidInPeriod(vod_info, ve)) {
            return PLAY_NORMAL;
        } else if (is_sub && isCastAvailable(vod_info) && isVodValidInPeriod(vod_info, ve)) {
            return PLAY_CASTING;
        } else {
            return PLAY_NONE;
        }
    }

    public static boolean isMasterVideo(NPXGetVodMoreOptionVodModel vod){
        if(vod == null) return false;

        return TYPE_MASTER.equals(vod.productType);
    }

    /**
     * A logged-out user is never reported as not subscribed, so prompts based on this stay hidden
     * until login.
     */
    public static boolean isNotSubscribed(boolean is_sub){
        return NowIDClient.getInstance().isLoggedIn() && !is_sub;
    }

    /**
     * Users for whom isOTTUser() is true need an app asset; others also count a cast-only asset as
     * ready.
     */
    public static boolean isAssetReady(NPXGetVodMoreOptionVodModel vod_info){
        return NowIDClient.getInstance().isOTTUser() ? isAppPlayable(vod_info) : isAnyAssetReady(vod_info);
    }

    public static boolean isAnyAssetReady(NPXGetVodMoreOptionVodModel vod_info){
        return isAppPlayable(vod_info) || isCastAvailable(vod_info);
    }

    /**
     * A null vod is never playable; otherwise the Kotlin extension decides.
     */
    public static boolean isAppPlayable(NPXGetVodMoreOptionVodModel vod_info) {
        if (vod_info == null) return false;

        return OnDemandUtilExtension.Companion.isAppPlayable(vod_info);
    }

    /**
     * With a VE detail, validity is the VE rental state; otherwise the current time must lie
     * strictly between the parsed on-air and off-air times. Example: on 1000, off 5000, now 3000
     * gives true, while now 5000 gives false.
     */
    public static boolean isVodValidInPeriod(NPXGetVodMoreOptionVodModel vod, GetProductDetailOutputModel.ProductDetailModel ve) {
        if (vod == null) return false;

        if (ve != null) {
            return isVERented(ve);
        } else {
            long current_time = DateUtil.getNow();
            return getOnOffAirDate(vod.onAirDate) < current_time && getOnOffAirDate(vod.offAirDate) > current_time;
        }
    }

    /**
     * Cast-only: the TV asset flag is set and the title has no app asset.
     */
    public static boolean isCastAvailable(NPXGetVodMoreOptionVodModel vod_info) {
        if (vod_info == null) return false;

        return NPXUtil.isTrueStr(vod_info.tvAssetStatus) && !vod_info.hasAppAsset();
    }

    /**
     * Delegates the node subscription check to the Kotlin extension; the debug log marks each
     * call.
     */
    public static boolean isVODSubscribed(NPXGetVodCategoryNodeOutputModel vod_node){
        Log.d("OnDemandUtil", "ASSERT: kt isVODSubscribed");
        return OnDemandUtilExtension.Companion.isVODSubscribed(vod_node);
    }

    /**
     * A single title is VE when its payment type is PPV; a series is VE when any episode is PPV,
     * scanned from the last episode back. A series with no episodes is not VE.
     */
    public static boolean isVE(NPXGetVodMoreOptionVodModel vod){
        if(vod == null) return false;

        if(TextUtils.isEmpty(vod.seriesId)){
            return PAYMENT_PPV.equals(vod.paymentType);
        } else {
            if(!AppUtil.isEmptyArray(vod.episode)) {
                for(int i=vod.episode.length-1; i>=0; --i) {
                    if(PAYMENT_PPV.equals(vod.episode[i].paymentType))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Counts as rented when free, or when HD or SD is both playable and paid; a null detail is not
     * rented.
     */
    public static boolean isVERented(GetProductDetailOutputModel.ProductDetailModel vod_detail){
        if(vod_detail == null) return false;

        return vod_detail.isFree || (vod_detail.isPlayableHD && vod_detail.isPaidHD) || (vod_detail.isPlayableSD && vod_detail.isPaidSD);
    }

    /**
     * Follows checkoutVE's price choice: the cash point price first, falling back to the regular
     * price when there is none or the balance is too low. Example: cash point 30 with balance 10
     * falls back to priceHD; a result of 0 or less counts as free.
     */
    public static boolean isFreeVE(GetProductDetailOutputModel.ProductDetailModel vod_detail){
        if(vod_detail == null) return false;

        float price = getVEPrice(vod_detail.cashPointPriceHD, vod_detail.cashPointPriceSD);

        boolean is_blnc_not_enough = (NowIDClient.getInstance().getNowDollarBalance()<price);
        if(price<0 || is_blnc_not_enough)
            price = getVEPrice(vod_detail.priceHD, vod_detail.priceSD);

        return price<=0;
    }

    /**
     * Returns the result for the first list entry that has a category or product list; later
     * entries are not checked.
     */
    @Deprecated
    private static boolean isVODSubscribed(NPXGetVodLandingListListModel[] list){
        if(list != null){
            for(NPXGetVodLandingListListModel item : list){
                if(item.categoryList != null){
                    return isVODSubscribed(item.categoryList);
                } else {
                    if(item.productList != null) {
                        return isVODSubscribed(item.productList);
                    }
                }
            }
        }
        return false;
    }

    @Deprecated
    private static boolean isVODSubscribed(NPXGetVodLandingListCategoryModel[] list){
        if(list != null){
            for(NPXGetVodLandingListCategoryModel item : list){
                if(item.isSubscribed) return true;
            }
        }
        return false;
    }

    @Deprecated
    private static boolean isVODSubscribed(NPXGetVodLandingListProductModel[] list){
        if(list != null){
            for(NPXGetVodLandingListProductModel item : list){
                if(item.isSubscribed) return true;
            }
        }
        return false;
    }

    /**
     * Accepts "Y" or "true" in any case; anything else, null included, is false.
     */
    public static boolean isTrue(String value){
        return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Shows tags as chips in tv; a tapped chip is set as the view's tag and handed to listener.
     */
    public static void createTags(Context context, TextView tv, String[] tags, final View.OnClickListener listener) {
        // Builds one clickable span per non-empty tag, each followed by a space, so tags sit apart
        // and a tap hits a single tag.
        android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder();
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) continue;
            int start = sb.length();
            sb.append(tag);
            sb.setSpan(new ClickableTagSpan(context, tag, context.getColor(R.color.tag_gray_2), context.getColor(R.color.text_white)) {
                @Override
                public void onClick(View view, ClickableTagSpan span) {
                    // The tapped span is stored as the view's tag before the listener runs, so the
                    // listener reads which tag was chosen through view.getTag().
                    view.setTag(span);
                    if (listener != null) listener.onClick(view);
                }
            }, start, sb.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        }
        tv.setText(sb);
        // Without this movement method the spans draw but taps never reach them.
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    /**
     * Splits on "、", "," or ";" after turning the first two into ";". Example: "a、b,c" gives
     * ["a","b","c"]; "a,,b" keeps an empty middle entry, which createTags skips. Empty or null
     * input gives an empty array.
     */
    public static String[] getTagStringArray(String str){
        try{
            return (!TextUtils.isEmpty(str))? str.replace("、", ";").replace(",", ";").split(";") : new String[0];
        } catch (Exception e){}
        return new String[0];
    }

    /**
     * Returns the first argument with text; with none, or only null or empty values, returns "".
     */
    public static String getPriorityString(String... strs){
        for(String str : strs)
            if(!TextUtils.isEmpty(str)) return str;

        return "";
    }

    public static boolean isDownloadable(NPXGetVodMoreOptionVodModel vod_data, boolean is_subscribed) {
        return OnDemandUtilExtension.Companion.isDownloadable(vod_data, is_subscribed);
    }

    /**
     * Under three days the period is shown in hours, otherwise in days. Example: day 2 gives 48
     * hours, day 3 gives 3 days.
     */
    public static String getRentalPeriod(Context c, int day) {
        Resources resources = c.getResources();
        return day < 3 ? resources.getQuantityString(R.plurals.hour_count, 24 * day, 24 * day) : resources.getQuantityString(R.plurals.day_count, day, day);
    }

    /**
     * Gets the device name registered for VE playback. If the server has none, a 20021 error is
     * raised locally so the user is asked to type one, and only a name that passes
     * verifyMachineName is returned.
     */
    public static void getMachineName(final APIManager api_m, final Context context, final M_APICallback<String> callback){
        if(api_m == null){
            callback.completion(false, true, null);
            return;
        }

        api_m.getMachineName(new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object result) {
                // A failed call, a non-String result or an empty string all lead to the name
                // prompt.
                if(is_fail || !(result instanceof String) || TextUtils.isEmpty((String)result)){
                    NMAFBaseModule.NMAFException error = new NMAFBaseModule.NMAFException(20021, "");
                    handleInputError(context, error, new M_APICallback<String>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, String name) {
                            // handleInputError reports a cancel as a null name, which fails this
                            // check, so cancelling ends as is_fail.
                            if(verifyMachineName(name)){
                                callback.completion(false, false, name);
                            } else {
                                callback.completion(false, true, null);
                            }
                        }
                    });
                } else {
                    callback.completion(false, false, (String) result);
                }
            }
        });
    }

    /**
     * Rents a VE title. It waits for the cast proxy to stop, rejects a device other than the
     * registered one, restores and refreshes the session, picks price, payment type and format,
     * then calls the checkout API and maps its error numbers to dialogs. callback is called
     * without a null check on several paths, so it must be given.
     */
    public static void checkoutVE(final BaseActivity act, final BaseFragment frag, final NPXGetVodMoreOptionVodModel vod, final GetProductDetailOutputModel.ProductDetailModel prod, final String name, final String pin, final M_APICallback<Object> callback) {
        NavigationHelper.getRootActivity().checkAndCloseSwipePanel();
        if(!MediaPlayerHelper.backToPlayer && ChromecastHelper.getInstance().controlProxyManager!=null){
            ChromecastHelper.getInstance().stopControlProxy();
            if(ChromecastHelper.getInstance().controlProxyManager.isProxyAlive()){
                Handler h = new Handler();
                // While the proxy is still alive after the stop request, the whole call is retried
                // every 1000 ms with the same arguments.
                h.postDelayed(()-> checkoutVE(act, frag, vod, prod, name, pin, callback), 1000);
                return;
            }
        }

        // The HD registered name wins over the SD one; a title with a registered name can only be
        // rented from the device carrying that name.
        final String machine_name = getPriorityString(prod.machineNameHD, prod.machineNameSD);
        if(!TextUtils.isEmpty(machine_name) && !TextUtils.equals(machine_name, name)){
            DialogHelper.showAlert(act,
                    act.getString(R.string.alert_sorry_2), String.format(act.getString(R.string.ve_checkout_on_non_reg_device), machine_name),
                    new String[]{act.getString(R.string.ok)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            act.onBackPressed();
                        }
                    });
            if(callback != null) callback.completion(false, true, null);
            return;
        }

        // The fragment's API manager is preferred over the activity's.
        APIManager api_m;
        if (frag != null)
            api_m = frag.apiManager;
        else if (act != null)
            api_m = act.apiManager;
        else
            api_m = null;
        if (api_m == null) {
            callback.completion(false, true, null);
            return;
        }
        final APIManager _api_m = api_m;

        NMAFnowID.getSharedInstance().restoreSession(new NMAFBaseModule.ErrorCallback() {
            @Override
            public void operationComplete(Throwable error) {
                if(error != null){
                    callback.completion(false, true, error.getMessage());
                } else {
                    // The refreshed session's result is not checked; it only updates the balance
                    // read just below.
                    NowIDClient.getInstance().updateSession(true, new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object data) {
                            // Cash point price first; a missing cash point price or a balance
                            // below it switches to the regular price, and no regular price either
                            // ends with an error message.
                            float price = getVEPrice(prod.cashPointPriceHD, prod.cashPointPriceSD);
                            boolean is_blnc_not_enough = (NowIDClient.getInstance().getNowDollarBalance()<price);
                            if(price<0 || is_blnc_not_enough){
                                price = getVEPrice(prod.priceHD, prod.priceSD);
                                if(price < 0){
                                    NPXUtil.showErrorMsg(act, 440230);
                                    callback.completion(false, true, null);
                                    return;
                                }
                            }

                            // Example: cash point price 30 with balance 50 gives PREPAID; with
                            // balance 10 the regular price is used and the type becomes POSTPAID;
                            // a chosen price of 0 gives FREE.
                            String payment_type = price==0?"FREE":(is_blnc_not_enough?"POSTPAID":"PREPAID");
                            String movie_format = "";
                            // HD is chosen when either HD price exists; SD needs an SD price or a
                            // free checkout. With none, the busy message string is sent to
                            // callback.
                            if( (prod.priceHD >= 0) || (prod.cashPointPriceHD>=0) ){
                                movie_format = "HD";
                            } else if( (prod.priceSD >= 0) || (prod.cashPointPriceSD>=0) || "FREE".equals(payment_type) ){
                                movie_format = "SD";
                            }

                            if(TextUtils.isEmpty(movie_format)) {
                                callback.completion(false, true, act.getString(R.string.alert_sys_busy_c));
                                return;
                            }
                            final String format = movie_format;

                            _api_m.checkoutVE(prod, pin, format, payment_type, name, new M_APICallback<Object>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, Object data) {
                                    // Only an NMAFException result goes through the error switch;
                                    // any other result is passed through with the API's is_fail
                                    // flag.
                                    if (data instanceof NMAFBaseModule.NMAFException) {
                                        NMAFBaseModule.NMAFException error = (NMAFBaseModule.NMAFException) data;
                                        AppUtil.logError(error.getErrorNumber());
                                        switch (error.getErrorNumber()) {
                                            case 5:
                                            case 20008:
                                            case 20009:
                                            case 20018:
                                                // When shouldDirectPay() is true the subscription
                                                // link opens instead of the in-app subscription
                                                // dialog.
                                                if (!NPXUtil.shouldDirectPay()) {
                                                    DialogHelperKt.Companion.showNeedSubDialog(act, frag, 1105, NowIDClient.getInstance().getUserType(), SubUtil.initSubQuery(vod), DialogHelperKt.Companion.initSubDialogUIItem(vod), false, NPXApplication.getInstance().isInstallFromSamsung, (is_offline_, is_fail_, err) -> {
                                                        if (callback != null)
                                                            callback.completion(false, true, err);
                                                    });
                                                } else {
                                                    NavigationHelper.openSubscriptionLink(act, SubUtil.initSubQuery(vod), OnDemandUtilExtension.Companion.getVODTitle(act, vod), NowIDClient.getInstance().getUserType(), NPXApplication.getInstance().isInstallFromSamsung);
                                                    if (callback != null) callback.completion(false, true, null);
                                                }
                                                break;
                                            case 20012:
                                            case 20019:
                                            case 20048:
                                                // These errors show the device control dialog and
                                                // report the error number to callback.
                                                DialogHelperKt.Companion.showDeviceControlDialog(act, error.getErrorNumber());
                                                if (callback != null)
                                                    callback.completion(false, true, error.getErrorNumber());
                                                break;
                                            case 20014:
                                            case 20015:
                                            case 20045:
                                                if (callback != null)
                                                    callback.completion(false, true, error.getErrorNumber());
                                                break;
                                            case 20007:
                                                NPXUtil.showErrorMsg(act, error.getErrorNumber() << 1);
                                                if (callback != null)
                                                    callback.completion(false, true, error.getErrorNumber());
                                                break;
                                            case 20021:
                                            case 20022: {
                                                // Ask for a device name, then retry the checkout with it
                                                final M_APICallback<Object> retry_callback = this;
                                                // The retry reuses this same callback object, so a
                                                // retry failing with another name error prompts
                                                // again with the same handling.
                                                handleInputError(act, error, (io, ie, new_name) -> {
                                                    if (verifyMachineName(new_name)) {
                                                        _api_m.checkoutVE(prod, pin, format, payment_type, new_name, retry_callback);
                                                    } else if (new_name == null) {
                                                        callback.completion(false, true, null);
                                                    }
                                                });
                                                break;
                                            }
                                            // When the current name differs from the registered
                                            // one, the message names the registered device;
                                            // otherwise a busy message carries the error number in
                                            // brackets.
                                            case 20030: {
                                                String reg_name = getPriorityString(prod.machineNameHD, prod.machineNameSD);
                                                if (!TextUtils.equals(name, reg_name)) {
                                                    callback.completion(false, true, String.format(act.getString(R.string.ve_checkout_on_non_reg_device), reg_name));
                                                } else {
                                                    callback.completion(false, true, String.format("%s [%d]", act.getString(R.string.alert_sys_busy_c), error.getErrorNumber()));
                                                }
                                                break;
                                            }
                                            case 20031:
                                                DialogHelper.showAlert(act,
                                                        act.getString(R.string.alert_sorry_2),
                                                        String.format(act.getString(R.string.ve_checkout_on_non_reg_device), getPriorityString(prod.machineNameHD, prod.machineNameSD)),
                                                        new String[]{act.getString(R.string.ok)},
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                act.onBackPressed();
                                                            }
                                                        });
                                                if (callback != null) callback.completion(false, true, null);
                                                break;
                                            case 20029:
                                                DialogHelper.showAlert(act, act.getString(R.string.err_sd_play_hd_title), act.getString(R.string.err_sd_play_hd_msg),
                                                        new String[]{act.getString(R.string.live_chat), act.getString(R.string.call_now), act.getString(R.string.cancel)},
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int id) {
                                                                // Buttons are matched by view id: btn_1 opens live
                                                                // chat, btn_2 calls the hotline, anything else only
                                                                // closes the dialog.
                                                                if (id == R.id.btn_1) {
                                                                    NavigationHelper.showLiveChat(act, "Nowtv_nowplayer_app_sd_play_hd");
                                                                } else if (id == R.id.btn_2) {
                                                                    AppUtil.makePhoneCall(act, act.getString(R.string.hotline_number));
                                                                }
                                                            }
                                                        }).show();
                                                if (callback != null) callback.completion(false, true, null);
                                                break;
                                            // Unlisted errors show the standard message for their
                                            // number and report that number to callback.
                                            default:
                                                NPXUtil.showErrorMsg(act, error.getErrorNumber());
                                                if (callback != null)
                                                    callback.completion(false, true, error.getErrorNumber());
                                        }
                                    } else {
                                        if (callback != null) callback.completion(false, is_fail, data);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for a device name after a name error and returns it through callback. 20021 and 20022
     * differ only in the message shown; other numbers are only logged and callback is never
     * called.
     */
    public static void handleInputError(final Context context, final NMAFBaseModule.NMAFException err, final M_APICallback<String> callback){
        AppUtil.logError(err.getErrorNumber());
        switch(err.getErrorNumber()) {
            case 20021:
                showInputAlert(context, context.getString(R.string.ve_name_device_title), context.getString(R.string.ve_name_device_message), context.getString(R.string.ve_name_device_hint), false, new M_APICallback<String>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, String name) {
                        // Cancelling the input dialog is reported as success with a null name, so
                        // callers tell a cancel by the null, not by is_fail.
                        if(is_fail){
                            callback.completion(false, false, null);
                        } else {
                            if (verifyMachineName(name))
                                callback.completion(false, false, name);
                            else {
                                // An invalid name offers re-entry, which restarts this whole
                                // prompt, or cancel, which reports a null name.
                                DialogHelper.showAlert(context,
                                        context.getString(R.string.alert_sorry_2),
                                        context.getString(R.string.ve_name_device_invalid_name),
                                        new String[]{context.getString(R.string.re_enter), context.getString(R.string.cancel)},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (id == R.id.btn_1) {
                                                    handleInputError(context, err, callback);
                                                } else {
                                                    callback.completion(false, false, null);
                                                }
                                            }
                                        }).show();
                            }
                        }
                    }
                });
                break;
            case 20022:
                showInputAlert(context, context.getString(R.string.ve_name_device_title), context.getString(R.string.ve_name_device_duplicate), context.getString(R.string.ve_name_device_hint), false, new M_APICallback<String>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, String name) {
                        if(is_fail){
                            callback.completion(false, false, null);
                        } else {
                            if (verifyMachineName(name))
                                callback.completion(false, false, name);
                            else {
                                DialogHelper.showAlert(context,
                                        context.getString(R.string.alert_sorry_2),
                                        context.getString(R.string.ve_name_device_invalid_name),
                                        new String[]{context.getString(R.string.re_enter), context.getString(R.string.cancel)},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (id == R.id.btn_1) {
                                                    handleInputError(context, err, callback);
                                                } else {
                                                    callback.completion(false, false, null);
                                                }
                                            }
                                        }).show();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Clears the checkout-in-progress flag along with the warning, so a new checkout can start.
     */
    public static void showMobileDataBlockWarning(final Activity act){
        DialogHelper.showAlert_noWifi(act);
        MediaPlayerHelper.isCheckoutProcessing = false;
    }

    /**
     * Valid names are 3 to 10 ASCII letters or digits. Example: "Room1" passes; "tv", "my tv" and
     * a name of eleven characters fail.
     */
    public static boolean verifyMachineName(String name){
        if(TextUtils.isEmpty(name)) return false;
        if(name.length() < 3 || name.length() > 10) return false;
        return name.matches("^[a-zA-Z0-9]*$");
    }

    /**
     * Shows an input dialog with confirm and cancel buttons; is_pwd is passed through to the
     * dialog helper.
     */
    public static void showInputAlert(Context context, String title, String msg, String hint, boolean is_pwd, final M_APICallback<String> callback){
        DialogHelper.showInputDialog(context, title, msg, hint, is_pwd, context.getString(R.string.confirm), context.getString(R.string.cancel), callback);
    }

    /**
     * Each entry is "id_start_end" with times in milliseconds; returns the start of the first
     * entry whose id matches vod_id, formatted with the app's date format. A bad number or no
     * match gives "".
     */
    @Deprecated
    public static String getEventDate(Context context, String vod_id, String[] air_dates){
        if(!AppUtil.isEmptyArray(air_dates) && !TextUtils.isEmpty(vod_id)) {
            try {
                for (String date_str : air_dates) {
                    String[] split_dates = date_str.split("_");

                    if(split_dates.length > 2 && vod_id.equals(split_dates[0])){
                        return DateUtil.dateToString(new Date(Long.parseLong(split_dates[1])), context.getString(R.string.date_format));
                    }
                }
            } catch (Exception e){
            }
        }
        return "";
    }

    /**
     * Returns a whole "id_start_end" entry, not just a date. Entries for this vod's one-off show
     * win; otherwise the longest period covering now; otherwise the longest period overall. Any
     * parse error gives "".
     */
    @Deprecated
    public static String getScheduleEndDate(String vod_id, String[] air_dates){
        if(air_dates == null || air_dates.length == 0) return "";

        if (vod_id == null) vod_id = "";
        try{
            // One off show, format: ID_Date1_Date2
            boolean is_one_off_show = false;
            if(!TextUtils.isEmpty(vod_id)){
                // Entries carry a "C" before the id, so an id without it gets one. Example: "123"
                // becomes "C123" and matches "C123_1000_5000".
                if(!vod_id.startsWith("C")) vod_id = "C"+vod_id;
                for(String date_str : air_dates){
                    if(date_str.startsWith(vod_id)){
                        is_one_off_show = true;
                        break;
                    }
                }
            }

            // A one-off show with no entry covering the current time returns "" rather than
            // falling back.
            if(is_one_off_show){
                List<String> effective_list = getEffectiveStartEnd(air_dates, vod_id);
                return effective_list.size()>0?effective_list.get(0):"";
            } else {
                List<String> effective_list = getEffectiveStartEnd(air_dates, "");
                if(effective_list.size()>0) {
                    return effective_list.get(0);
                } else {
                    // No period covers the current time
                    effective_list = sortTimePeriod(Arrays.asList(air_dates), "", true);
                    if(effective_list.size()>0) {
                        return effective_list.get(0);
                    } else {
                        return air_dates[air_dates.length-1];
                    }
                }
            }
        } catch (Exception e){
        }

        return "";
    }

    // Periods covering the current time, longest first
    private static List<String> getEffectiveStartEnd(String[] air_dates, String one_off_vod_id){
        // Keeps the non-empty entries whose start and end, both inclusive, contain the current
        // time, optionally limited to one id, then orders them longest first.
        List<String> result = new ArrayList<>();
        for(String date_str : air_dates) {
            if (!TextUtils.isEmpty(date_str)) {
                String[] split_dates = date_str.split("_");
                // Index 1 is the start and index 2 the end in milliseconds; an entry with fewer
                // than three parts or a non-numeric time throws and ends the caller's try block.
                Long start_ms = Long.parseLong(split_dates[1]);
                Long end_ms = Long.parseLong(split_dates[2]);

                if (TextUtils.isEmpty(one_off_vod_id) || one_off_vod_id.equalsIgnoreCase(split_dates[0])) {
                    if (DateUtil.getHKCurrentTime().getTimeInMillis() >= start_ms && DateUtil.getHKCurrentTime().getTimeInMillis() <= end_ms) {
                        result.add(date_str);
                    }
                }
            }
        }
        return sortTimePeriod(result, one_off_vod_id, true);
    }

    // Sorts by duration: isDesc gives the longest first, otherwise the shortest first
    private static List<String> sortTimePeriod(List<String> air_dates, String one_off_vod_id, final boolean isDesc) {
        // Lists of one entry or none are returned unchanged, the same list object, without sorting
        // or filtering.
        List<String> result = new ArrayList<>();

        if(air_dates.size() > 1) {
            for (String date_str : air_dates) {
                if (!TextUtils.isEmpty(date_str)) {
                    String[] split_dates = date_str.split("_");
                    Long start_ms = Long.parseLong(split_dates[1]);
                    Long end_ms = Long.parseLong(split_dates[2]);

                    if ((TextUtils.isEmpty(one_off_vod_id) || one_off_vod_id.equalsIgnoreCase(split_dates[0])) &&
                            !(DateUtil.getHKCurrentTime().getTimeInMillis() < start_ms && DateUtil.getHKCurrentTime().getTimeInMillis() > end_ms)) {
                        result.add(date_str);
                    }
                }
            }

            Collections.sort(result, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String[] pairs1 = o1.split("_");
                    Long duration1 = Long.parseLong(pairs1[2]) - Long.parseLong(pairs1[1]);

                    String[] pairs2 = o2.split("_");
                    Long duration2 = Long.parseLong(pairs2[2]) - Long.parseLong(pairs2[1]);

                    // Example: "X_1000_5000" (4000 ms) and "X_2000_3000" (1000 ms) sort with the
                    // first ahead when isDesc is true, and in the other order otherwise.
                    return isDesc ? duration2.compareTo(duration1) : duration1.compareTo(duration2);
                }
            });
        } else {
            result = air_dates;
        }

        return result;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string into the app's display date format.
     */
    public static String getDisplayDateString(Context context, String original_date){
        return DateUtil.dateToString(DateUtil.stringToDate(original_date, END_DATE_FORMAT), context.getString(R.string.date_format));
    }

    /**
     * Starts, pauses or resumes a download. With no download yet, it asks the download size first
     * and starts the download on success; with an existing one, the item's status picks pause or
     * resume. Errors show dialogs by number and report is_fail.
     */
    public static void toggleDownload(final BaseActivity act, final BaseFragment frag, final String series_Id, final NPXGetVodMoreOptionVodModel vod, final String pin, final long offAirDate, final M_APICallback<Object> callback){
        if (vod == null) return;

        // A title that is playing cannot be downloaded at the same time; the alert is shown and
        // callback gets a failure.
        if(MediaPlayerHelper.isCurrentPlayingVOD(vod.episodeId)) {
            DialogHelper.showAlert(act, act.getString(R.string.alert_err_concurrent_dl_t), act.getString(R.string.alert_err_concurrent_dl_c));
            if(callback != null) callback.completion(false, true, null);
            return;
        }

        // The subscription query uses the given series id with the library id when set; otherwise
        // it is built from the vod alone.
        String series_id;
        if(TextUtils.isEmpty(series_Id)){
            series_id = SubUtil.initSubQuery(vod);
        } else {
            series_id = SubUtil.initSubQuery(new String[]{"sid", "libid"}, new String[]{series_Id, vod.libId});
        }

        DownloadUtil.DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(vod);

        isVE(vod);

        DialogHelperKt.SubDialogUIData ui_data = DialogHelperKt.Companion.initSubDialogUIItem(vod);

        if (item == null) {
            // The size result is cast to long for startDownload, so a success from getDownloadSize
            // must carry a Long.
            DownloadUtil.getSharedInstance().getDownloadSize(vod, pin, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object data) {
                    if (is_fail) {
                        if (data instanceof NMAFBaseModule.NMAFException) {
                            NMAFBaseModule.NMAFException error = (NMAFBaseModule.NMAFException) data;
                            AppUtil.logError(error.getErrorNumber());
                            switch (error.getErrorNumber()) {
                                case 30001:
                                    DialogHelper.showAlert(act, act.getString(R.string.err_download_concurrent_title), act.getString(R.string.err_cannot_access_sdcard));
                                    break;
                                case 20014:
                                case 20015:
                                    startParentalControl(act, frag, 1203, vod.episodeId, null);
                                    break;
                                case 20012:
                                case 20048:
                                case 20019:
                                    DialogHelperKt.Companion.showDeviceControlDialog(act, error.getErrorNumber());
                                    break;
                                case 20005:
                                    NavigationHelper.startActivityForResult(act, frag, A_NowIDLanding.class, 1008);
                                    break;
                                case 20018:
                                case 20008:
                                    if (frag != null)
                                        frag.requiredBinding(1107, series_id, ui_data, false);
                                    else
                                        NavigationHelper.startActivityForResult(act, null, A_NowIDLanding.class, 1107);
                                    break;
                                default:
                                    NPXUtil.showErrorMsg(act, error.getErrorNumber());
                            }
                        }

                        if (callback != null) callback.completion(false, true, data);
                    } else {
                        // The pin is saved under "npid.episodeId" before the download starts, so
                        // it is stored per user and episode.
                        act.pref.putPassword(NMAFnowID.getSharedInstance().getNpid()+"."+vod.episodeId, pin);

                        DownloadUtil.getSharedInstance().startDownload(series_Id, vod, pin, offAirDate, (long) data, new M_APICallback<Object>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, Object data) {
                                if (is_fail) {
                                    if (data instanceof NMAFBaseModule.NMAFException) {
                                        NMAFBaseModule.NMAFException error = (NMAFBaseModule.NMAFException) data;
                                        AppUtil.logError(error.getErrorNumber());
                                        switch (error.getErrorNumber()) {
                                            case 30001:
                                                DialogHelper.showAlert(act, act.getString(R.string.err_download_concurrent_title), act.getString(R.string.err_cannot_access_sdcard));
                                                break;
                                            case 20014:
                                            case 20015:
                                                startParentalControl(act, frag, 1203, vod.episodeId, null);
                                                break;
                                            case 3:
                                                DialogHelper.showAlert(act, act.getString(R.string.err_download_not_enough_title), act.getString(R.string.err_download_not_enough_msg));
                                                break;
                                            case 20012:
                                            case 20048:
                                            case 20019:
                                                DialogHelperKt.Companion.showDeviceControlDialog(act, error.getErrorNumber());
                                                break;
                                            case 20005:
                                                NavigationHelper.startActivityForResult(act, frag, A_NowIDLanding.class, 1008);
                                                break;
                                            case 20018:
                                            case 20008:
                                                if (frag != null) {
                                                    String library_id = vod.libId;
                                                    NavigationHelper.startActivityForResult(act, frag, A_NowIDLanding.class, "library_" + library_id, 1107);
                                                } else {
                                                    NavigationHelper.startActivityForResult(act, A_NowIDLanding.class, 1107);
                                                }
                                                break;
                                            default:
                                                // Unlisted errors offer a retry that reruns
                                                // toggleDownload from the start, which also rechecks
                                                // the playing title.
                                                DialogHelper.showRetryAlert(act, String.format("%s [%d]", act.getString(R.string.alert_sys_busy_c), error.getErrorNumber()), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == R.id.btn_1) {
                                                            toggleDownload(act, frag, series_Id, vod, pin, offAirDate, callback);
                                                        } else {
                                                            if (callback != null) callback.completion(false, true, null);
                                                        }
                                                    }
                                                });
                                        }
                                    }

                                    if (callback != null) callback.completion(false, true, data);

                                } else {
                                    // Success means the result is a DownloadItem; any other result
                                    // is reported as a failure.
                                    if (data instanceof DownloadUtil.DownloadItem) {
                                        if (callback != null)
                                            callback.completion(false, false, data);
                                    } else {
                                        if (callback != null)
                                            callback.completion(false, true, data);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Uses frag without a null check, so an existing item requires a fragment. Error and
            // None pause the item first, then restart it unless login or binding is needed.
            switch(item.status){
                case Error:
                case None:
                    DownloadUtil.getSharedInstance().pauseDownload(item, true);
                    if(frag.requiredLogin(1008, series_id) || frag.requiredBinding(1107, series_id, ui_data, false)){
                        break;
                    }
                    DownloadUtil.getSharedInstance().startDownload(item, pin);
                    break;
                // Tapping a running download pauses it; a paused one resumes after the same login
                // and binding checks.
                case Downloading:
                    DownloadUtil.getSharedInstance().pauseDownload(item, true);
                    break;
                case Paused:
                    if(frag.requiredLogin(1008, series_id) || frag.requiredBinding(1107, series_id, ui_data, false)){
                        break;
                    }
                    DownloadUtil.getSharedInstance().startDownload(item, pin);
                    break;
                default:
                    break;
            }

            // callback is called without a null check and with the item whatever its status,
            // including when a login or binding screen opened instead.
            callback.completion(false, false, item);
        }
    }

    /**
     * Returns the later date when isAfter is true, else the earlier; an empty one yields the
     * other, both empty yield "", and a parse failure yields "".
     */
    @Deprecated
    private static String compareDateString(String date1, String date2, boolean isAfter){
        if(TextUtils.isEmpty(date1) && TextUtils.isEmpty(date2)){
            return "";
        } else {
            if(TextUtils.isEmpty(date1)){
                return date2;
            } else if(TextUtils.isEmpty(date2)){
                return date1;
            }

            try{
                if(isAfter != DateUtil.stringToDate(date1, END_DATE_FORMAT).after(DateUtil.stringToDate(date2, END_DATE_FORMAT))){
                    return date2;
                } else {
                    return date1;
                }
            } catch(Exception e){
                return "";
            }
        }
    }

    /**
     * Shape Gson fills from the language metadata JSON: each language has Chinese and English
     * short names and a list of aliases.
     */
    protected static class LanguageMetadata{
        static class Language{
            String zh_short_name;
            String en_short_name;
            List<String> alias;
        }

        Language[] language;
    }

    public final static String LANGUAGE_METADATA_URL = "https://static.example/static/prod/15/language_metadata.json";
    /**
     * Fetches the metadata once into the static languageMetadata; once it is cached, callback is
     * called at once. Both the success and the failure replies report completion without a failure
     * flag.
     */
    @Deprecated
    public static void loadLanguageMetadata(final M_APICallback<Object> callback){
        if(languageMetadata == null) {
            NetworkCallback<LanguageMetadata> nmaf_callback = new NetworkCallback<LanguageMetadata>() {
                @Override
                public void restOperationCompleted(LanguageMetadata result) {
                    languageMetadata = result;
                    if(callback != null)
                        callback.completion(false, false, null);
                }

                @Override
                public void operationFailed(Throwable error) {
                    if(callback != null)
                        callback.completion(false, false, null);
                }
            };

            NMAFNetworking.getSharedInstance().getRest(null, LANGUAGE_METADATA_URL, LanguageMetadata.class, nmaf_callback);
        } else {
            if(callback != null)
                callback.completion(false, false, null);
        }
    }

    /**
     * Delegates the language display string to the Kotlin extension.
     */
    @Deprecated
    public static String getLanguageDisplayString(String langs){
        return OnDemandUtilExtension.Companion.getLanguageDisplayString(langs);
    }

    /**
     * Single titles and series with no episodes use the vod's own cid; otherwise the vod's cid,
     * falling back to the last episode's. A null vod gives "".
     */
    public static String getCid(NPXGetVodMoreOptionVodModel vod, boolean is_single) {
        if(vod == null){
            return "";
        } else {
            return (is_single || vod.episode == null || vod.episode.length <= 0) ? getPriorityString(vod.cid) : getPriorityString(vod.cid, vod.episode[vod.episode.length-1].cid);
        }
    }

    /**
     * Same choice as getCid, for sid.
     */
    public static String getSid(NPXGetVodMoreOptionVodModel vod, boolean is_single) {
        if(vod == null){
            return "";
        } else {
            return (is_single || vod.episode == null || vod.episode.length <= 0) ? getPriorityString(vod.sid) : getPriorityString(vod.sid, vod.episode[vod.episode.length-1].sid);
        }
    }

    /**
     * Logs an analytics event with item_id and item_name through the shared LoggingHelper.
     */
    public static void logVODItem(String event, String id, String name){
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        LoggingHelper.INSTANCE.gtmLogEvent(event, bundle);
    }

    /**
     * Delegates adding or removing a watchlist entry to the Kotlin extension.
     */
    public static void toggleWatchlist(boolean isAdd, final BaseFragment frag, final NPXGetVodMoreOptionVodModel vod, final NPXGetVodMoreOptionVodModel series, final M_APICallback<Object> callback){
        OnDemandUtilExtension.Companion.toggleWatchlist(isAdd, frag, vod, series, callback);
    }

    /**
     * Parses "id_start_end" into a start and end pair while the period has not ended; the start is
     * not compared with now, so a future period is also returned. Example: now 3000 with
     * "X_1000_5000" gives (1000, 5000); with "X_1000_2000" it gives null.
     */
    public static Pair<Long, Long> getStartEndTime(String date_str){
        Long current_time = DateUtil.getHKCurrentTime().getTimeInMillis();
        if(!TextUtils.isEmpty(date_str)){
            String[] split_dates = date_str.split("_");
            // Strings with fewer than three parts return null; non-numeric times throw
            // NumberFormatException to the caller.
            if(split_dates.length>2) {
                Long start_ms = Long.parseLong(split_dates[1]);
                Long end_ms = Long.parseLong(split_dates[2]);
                if (current_time <= end_ms) {
                    return new Pair<>(start_ms, end_ms);
                }
            }
        }
        return null;
    }

    /**
     * Delegations to the Kotlin extension for the special category, 4K, spannable text and air
     * date checks.
     */
    public static boolean isSpecialCat(NPXGetVodMoreOptionVodModel series, NPXGetVodMoreOptionVodModel vod){
        return OnDemandUtilExtension.Companion.isSpecialCat(series, vod);
    }


    public static boolean is4KContent(NPXGetVodMoreOptionVodModel vod) {
        return OnDemandUtilExtension.Companion.is4KContent(vod);
    }

    public static void setSpannableString(TextView tv, String more) {
        OnDemandUtilExtension.Companion.setSpannableString(tv, more, true);
    }

    public static long getOnOffAirDate(String date){
        return OnDemandUtilExtension.Companion.getOnOffAirDate(date);
    }

    /**
     * Narrows duration to int and uses the int overload.
     */
    public static float getBookmarkProgress(long bookmark, long duration){
        return getBookmarkProgress(bookmark, (int) duration);
    }

    /**
     * Returns the watched fraction. bookmark is divided by 60 before duration, so it is kept in
     * units sixty times finer than duration. Example: bookmark 1800 and duration 60 give 0.5.
     */
    public static float getBookmarkProgress(long bookmark, int duration){
        // The value 32767 returns 1 directly; computed progress is capped at 0.99, so only that
        // value shows as complete.
        if(bookmark == 32767){
            return 1;
        } else if (bookmark > 0 && duration > 0) {
            float f = (float)bookmark/60f/(float)duration;
            if(f>=1){
                f = 0.99f;
            }
            return f;
        } else {
            // A bookmark or duration of zero or less gives -1, meaning no progress to show.
            return -1;
        }
    }

    /**
     * Prefers the HD price, then SD; 0 counts as a real, free price. Example: HD -1 with SD 20
     * gives 20, and both negative gives -1.
     */
    public static float getVEPrice(float priceHD, float priceSD){
        if(priceHD >= 0){
            return priceHD;
        } else if (priceSD >= 0){
            return priceSD;
        } else {
            return -1;
        }
    }
}
