/*
 * Shows a keyword search over two sources, VE programs and movies, as one list with a section for
 * each, after making sure the catalogue data they refer to is loaded. A message with what 0 and
 * the keyword as obj reaches the handler, which steps through a load chain: movie program data,
 * movie categories, each category's subcategories, then the package JSON zip. Each download
 * callback re-sends the saved message, so the next pass goes on from the next missing step. Once
 * everything is loaded, the handler resets the results, queues both search types and starts paged
 * queries one at a time; each finished query appends its page to the accumulated results and
 * starts the next queued type. When the queue is empty the state becomes COMPLETED and the list is
 * built. The adapter draws header, "more", no-result and program rows and downloads missing
 * posters and logos, while lifecycle hooks cancel those downloads and redraw from the saved search
 * state.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.android.ad.common.GlobalInfo;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.programs.MovieProgram.DownloadMovieLogoImage;
import com.obmemex.nowplayer.programs.MovieProgram.DownloadMovieProgramImage;
import com.obmemex.nowplayer.programs.MovieProgram.MovieCat;
import com.obmemex.nowplayer.programs.MovieProgram.MovieProgramData;
import com.obmemex.nowplayer.programs.MovieProgram.MovieSubCat;
import com.obmemex.nowplayer.programs.MovieVESearchResult;
import com.obmemex.nowplayer.programs.MovieVESearchResult.SearchItem;
import com.obmemex.nowplayer.programs.MovieVESearchResult.SearchItem.Field;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VESVODProgram;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadFile;
import com.obmemex.nowplayer.utils.DownloadResource.DownloadCompleteCallback;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.JSONZip.ZipType;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ProgramSearchMovieVEFragment extends SherlockFragment {

    /**
     * Log tag, also used in the messages that trace search state and query URLs.
     */
    private static final String TAG = ProgramSearchMovieVEFragment.class.getName();

    /**
     * Each row kind's ordinal is its adapter view type number, so getViewTypeCount returns 4 and
     * getView maps the number back with values().
     */
    private enum SearchResultRowViewType {
        PROGRAM_DETAIL,
        MORE_MOVIE,
        SECTION_HEADER,
        NO_RESULT
    }

    /**
     * NONE after a reset, SEARCHING from startSearch until the query queue is empty, COMPLETED
     * after that; onResume redraws the list from this value.
     */
    private enum SearchState {
        NONE,
        SEARCHING,
        COMPLETED
    }

    /**
     * The ordinals index latestSearchResult and finalSearchResult. The declaration order, VE then
     * movie, sets the order of the sections in showSearchResult.
     */
    private enum SearchType {
        SEARCH_TYPE_VE,
        SEARCH_TYPE_MOVIE
    }

    /**
     * Image downloads in progress, keyed by category or program id. getView uses them to start at
     * most one download per id and removes an entry once its image is found in the cache.
     * destoryDownloadImageTask cancels and clears all four maps.
     */
    private LinkedHashMap<String, MovieProgram.DownloadMovieLogoImage> downloadLogoList;
    private LinkedHashMap<String, MovieProgram.DownloadMovieProgramImage> downloadPosterList;
    private LinkedHashMap<String, VEProgram.DownloadPoster> downloadVEPosterList;
    private LinkedHashMap<String, VEProgram.DownloadIcon> downloadVEIconList;
    /**
     * Non-null only while the dialog is on screen; the start and close helpers use null as the
     * "not showing" marker.
     */
    private ProgressDialog progressDialog;
    private static final int MAX_LOGO_CACHE = 85;
    /**
     * latestSearchResult holds the last page fetched for each type and supplies the offset of the
     * next query. finalSearchResult collects the items of every page fetched since the last reset.
     */
    private MovieVESearchResult[] latestSearchResult = new MovieVESearchResult[SearchType.values().length];
    private MovieVESearchResult[] finalSearchResult = new MovieVESearchResult[SearchType.values().length];
    /**
     * Types still waiting for a query. Only the head is started; makeVODQuery removes its own
     * type, and onPostExecute starts whatever remains.
     */
    private final ArrayList<SearchType> searchQueue = new ArrayList<SearchType>();
    /**
     * Kept so that startSearch(null), called from a "more" row tap, repeats the same keyword with
     * the next offset.
     */
    private String queryString;

    //program source
    private VEProgram vep = VEProgram.getInstance();
    /**
     * Both sources are fetched again on each handler pass and in JCB, so their isParsed flags are
     * read from the current instances.
     */
    private VESVODProgram vsep = VESVODProgram.getInstance();

    /**
     * Product details handed to checkoutVodFromResult when an activity returns with request code 7
     * and result code 7.
     */
    private String last_productId;
    private String last_classification;
    private String last_productName;
    private String last_channelLogoPath;
    private boolean last_hasChapter;

    /**
     * Marker ids placed in all_id for VE rows or in movie_episode_id for movie rows of synthetic
     * SearchItems. The adapter and the click listener compare against them to tell header, "more"
     * and no-result rows from real programs.
     */
    private static final String MORE_VE_KEY = "---MORE-VE---";
    private static final String MORE_MOVIE_KEY = "---MORE-MOVIE---";
    private static final String NO_RESULT = "---NO-RESULT---";
    private static final String SECTION_HEADER_KEY = "---SECTION-HEADER---";

    /**
     * True from onResume until onPause or onDestroyView. Rendering results and showing the error
     * view are skipped while it is false; onResume later redraws from searchState.
     */
    private boolean isUIReady = false;
    /**
     * Set in onDestroy and cleared in onCreate; delayIfNotReady uses it to decide whether to keep
     * a message in pendingMsg or re-post it after a delay.
     */
    private boolean isDestroyed = false;
    // The last search message that came while the fragment was destroyed (its tab unselected).
    private Message pendingMsg;
    private SearchState searchState = SearchState.NONE;

    /**
     * Closes the searching dialog once PlayerControl reports that the player has finished.
     */
    private PlayerControl.Callback playerCallback = new PlayerControl.Callback() {

        @Override
        public void playerIsFinished() {
            closeProgressDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the pending message is sent, so that if the view is not ready yet,
        // delayIfNotReady re-posts it instead of keeping it again.
        isDestroyed = false;
        // A search that came while the tab was away runs now that the fragment is back.
        if (pendingMsg != null) {
            msgHandler.sendMessage(pendingMsg);
            pendingMsg = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fresh maps come with each new view; the tasks in the old maps were already cancelled in
        // onDestroyView or onPause.
        initResource();
        View v = inflater.inflate(R.layout.program_search_vod_fragment, container, false);
        setupListView(v);
        return v;
    }

    private void initResource() {
        downloadLogoList = new LinkedHashMap<String, DownloadMovieLogoImage>();
        downloadPosterList = new LinkedHashMap<String, DownloadMovieProgramImage>();
        downloadVEPosterList = new LinkedHashMap<String, VEProgram.DownloadPoster>();
        downloadVEIconList = new LinkedHashMap<String, VEProgram.DownloadIcon>();
    }

    /**
     * Does nothing while a dialog is showing, so repeated calls from makeVODQuery, onResume and
     * the handler do not stack dialogs.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, SettingLanguage.getLocalizedString("progress.dialog.searching"));
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() - searchState = " + searchState.name());

        isUIReady = true;

        // A finished search is redrawn from finalSearchResult. If either slot is still null
        // because no reset has filled it, the method returns and the rows stay as they are.
        if (searchState == SearchState.COMPLETED) {
            closeProgressDialog();

            for (MovieVESearchResult mvesr : finalSearchResult) {
                if (mvesr == null)
                    return; // something is really wrong
            }

            // showSearchResult only appends rows, so without clearing first each resume would add
            // both sections again.
            removeAllRows();
            showSearchResult();

        } else if (searchState == SearchState.SEARCHING) {
            // The query is still running and its onPostExecute draws the rows once isUIReady is
            // true; the dialog that onDestroyView closed is opened again.
            removeAllRows();
            startProgressDialog();
        } else {
            removeAllRows();
        }
    }

    @Override
    public void onPause() {
        // Cleared before super so that callbacks arriving from here on skip UI work; image
        // downloads are cancelled because the list is no longer visible.
        isUIReady = false;
        super.onPause();
        destoryDownloadImageTask();
    }

    @Override
    public void onDestroyView() {
        isUIReady = false;
        super.onDestroyView();
        // The dialog is attached to this view's screen, so it is dismissed here; SEARCHING makes
        // onResume open it again.
        closeProgressDialog();
        destoryDownloadImageTask();
    }

    @Override
    public void onDestroy() {
        // removeMessages(0) drops retries that delayIfNotReady re-posted. A message that arrives
        // after this is kept in pendingMsg for the next onCreate.
        isDestroyed = true;
        msgHandler.removeMessages(0);
        super.onDestroy();
    }

    private void setupListView(View parentView) {
        // Starts empty; showSearchResult and addRowToPromptMore fill it, and removeAllRows and
        // resetSearch clear it.
        SearchResultArrayAdapter adapter = new SearchResultArrayAdapter();
        ListView listView = (ListView) parentView.findViewById(R.id.search_vod_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter is looked up again through the current view rather than captured, so
                // it always belongs to the list that was tapped.
                SearchResultArrayAdapter adapter = (SearchResultArrayAdapter) ((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();
                SearchItem item = adapter.getItem(position);
                // dummy when tap on the section header or "no result" row
                if ((item.getItem(Field.all_id) != null && (item.getItem(Field.all_id).equals(SECTION_HEADER_KEY) || item.getItem(Field.all_id).equals(NO_RESULT)))
                        || ((item.getItem(Field.movie_episode_id) != null && (item.getItem(Field.movie_episode_id).equals(SECTION_HEADER_KEY) || item.getItem(Field.movie_episode_id).equals(NO_RESULT))))) {
                    return;
                }

                // Section header rows also contain program_more, but they have already returned
                // above, so here the widget marks a "more" row.
                if (v.findViewById(R.id.program_more) != null) {
                    if (item.getItem(Field.all_id) != null && item.getItem(Field.all_id).equals(MORE_VE_KEY)) {
                        // Queues only the section that was tapped; startSearch(null) keeps
                        // queryString and moves the offsets past the page already fetched.
                        searchQueue.add(SearchType.SEARCH_TYPE_VE);
                    } else if (item.getItem(Field.movie_episode_id) != null && item.getItem(Field.movie_episode_id).equals(MORE_MOVIE_KEY)) {
                        searchQueue.add(SearchType.SEARCH_TYPE_MOVIE);
                    }
                    startSearch(null);
                } else {
                    // all_type chooses the detail screen: "ppv" opens VEProgramFragment and "svod"
                    // opens the tagged VESVODProgramFragment; any other type does nothing.
                    if (item.getItem(Field.all_id) != null) {
                        if (item.getItem(Field.all_type).equals("ppv")) {
                            VEProgramFragment newFragment = VEProgramFragment.newInstance(item.getItem(Field.all_id));
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_container, newFragment);
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.addToBackStack(null);
                            ft.commit();
                        } else if (item.getItem(Field.all_type).equals("svod")) {
                            VESVODProgramFragment newFragment = VESVODProgramFragment.newInstance(item.getItem(Field.all_id));
                            String tag = "VESVODProgramFragment";
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_container, newFragment, tag);
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    } else if (item.getItem(Field.movie_episode_id) != null) {
                        // The channel logo path comes from the episode's category and stays an
                        // empty string when no category is found.
                        MovieCat mc = MovieProgram.getInstance().getMovieCatByEpisodeID(item.getItem(Field.movie_episode_id));
                        String channelLogoPath = "";
                        if (mc != null) {
                            channelLogoPath = mc.imagePath;
                        }
                        MovieProgramFragment newFragment = MovieProgramFragment.newInstance(item.getItem(Field.movie_episode_id), channelLogoPath);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, newFragment);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }

            }
        });
    }

    /**
     * The rows are SearchItems; the markers in all_id or movie_episode_id decide which of the four
     * layouts a row uses.
     */
    private class SearchResultArrayAdapter extends ArrayAdapter<SearchItem> {

        /**
         * Loaded once for each adapter, when the adapter is built in setupListView.
         */
        private Drawable defaultEpisodeLogo = getActivity().getResources().getDrawable(R.drawable.empty_program_thumbnail);

        public SearchResultArrayAdapter() {
            super(getActivity(), R.layout.progsearch_vod_row);
        }

        @Override
        public int getViewTypeCount() {
            return SearchResultRowViewType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            SearchItem item = getItem(position);
            // all_id is read first and movie_episode_id is used when all_id is null or empty. For
            // example, an item whose only field is movie_episode_id = MORE_MOVIE_KEY gives
            // MORE_MOVIE, ordinal 1.
            String id = item.getItem(Field.all_id);
            if (id == null || id.equals("")) {
                id = item.getItem(Field.movie_episode_id);
            }

            // Both "more" markers share the MORE_MOVIE layout. Any id that is not a marker,
            // including a null one, gives PROGRAM_DETAIL.
            return (id != null && (id.equals(MORE_MOVIE_KEY) || id.equals(MORE_VE_KEY))) ? SearchResultRowViewType.MORE_MOVIE.ordinal() : (id != null && id.equals(SECTION_HEADER_KEY)) ? SearchResultRowViewType.SECTION_HEADER.ordinal() : (id != null && id.equals(NO_RESULT)) ? SearchResultRowViewType.NO_RESULT.ordinal() : SearchResultRowViewType.PROGRAM_DETAIL.ordinal();
        }

        /**
         * @param v             the potential candidate to be return. (may not match the target view type)
         * @param widgetIdToFind  the ID of the widget we use to determine the row is of the specific type
         * @param targetViewType    the view type we're looking for
         * @param expectedType        the view type that the widget identifies
         * @return the view if reuse is possible, or null if a new view is needed.
         */
        private View getDesiredViewOrNull(View v, int widgetIdToFind, SearchResultRowViewType targetViewType, SearchResultRowViewType expectedType) {
            // The view is reused only when it contains the identifying widget and the wanted type
            // is the type that widget identifies.
            return v.findViewById(widgetIdToFind) != null && targetViewType == expectedType ? v : null;
        }

        private View makeNewView(int layoutId) {
            // With a null root the attachToRoot flag has no effect, and the row is returned
            // unattached for the ListView to add.
            return getActivity().getLayoutInflater().inflate(layoutId, null, true);
        }

        /**
         * Recycling is recognised only for detail rows, by program_thumbnail, and "more" rows, by
         * program_more. For SECTION_HEADER and NO_RESULT both checks fail because the target type
         * differs, so a new view is always inflated.
         */
        private View getRowView(View orgView, SearchResultRowViewType targetViewType) {
            View v = null;

            // Check if we could reuse the original View
            if (orgView != null) {
                v = getDesiredViewOrNull(orgView, R.id.program_thumbnail, targetViewType, SearchResultRowViewType.PROGRAM_DETAIL);

                if (v == null)
                    v = getDesiredViewOrNull(orgView, R.id.program_more, targetViewType, SearchResultRowViewType.MORE_MOVIE);
            }

            // If recycle fail, we need to create a new row view
            if (v == null) {
                switch (targetViewType) {
                    case PROGRAM_DETAIL:
                        v = makeNewView(R.layout.progsearch_movie_ve_row);
                        break;
                    case MORE_MOVIE:
                        v = makeNewView(R.layout.progsearch_more_row);
                        break;
                    case SECTION_HEADER:
                        v = makeNewView(R.layout.progsearch_section_header_row);
                        break;
                    case NO_RESULT:
                        v = makeNewView(R.layout.progsearch_no_result_row);
                        break;
                    default:
                        break;
                }
            }
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Converts the ordinal from getItemViewType back to the enum so that getRowView and
            // the branches below can switch on it.
            SearchResultRowViewType targetViewType = SearchResultRowViewType.values()[getItemViewType(position)];
            View rowView = getRowView(convertView, targetViewType);

            SearchItem item = getItem(position);

            if (targetViewType == SearchResultRowViewType.PROGRAM_DETAIL) {
                String programTitle = "";

                // VE branch: the episode is looked up in the PPV map for "ppv" and in the SVOD map
                // for "svod".
                if (item.getItem(Field.all_id) != null && item.getItem(Field.all_type) != null && (item.getItem(Field.all_type).equals("ppv") || item.getItem(Field.all_type).equals("svod"))) {
                    //ve case
                    VEProgram.VEEpisode vee;
                    if (item.getItem(Field.all_type).equals("ppv"))
                        vee = VEProgram.getInstance().veEpisodeMap.get(item.getItem(Field.all_id));
                    else
                        vee = VESVODProgram.getInstance().veSvodEpisodeMap.get(item.getItem(Field.all_id));

                    // showSearchResult added this item only after finding its episode in the same
                    // map.
                    programTitle = vee.name;

                    // The poster is looked up in the cache by image URL. On a miss, one download
                    // per episode id is started and tracked; dnPosterCompleteCB then refreshes the
                    // list, so getView runs again and repeats this lookup.
                    Bitmap b = ImageCache.getInstance().get(vee.getImageUrl());
                    Drawable d = b == null ? null : new BitmapDrawable(getResources(), b);

                    if (d == null) {
                        if (!downloadVEPosterList.containsKey(vee.id)) {
                            VEProgram.DownloadPoster dnPoster = new VEProgram.DownloadPoster(dnPosterCompleteCB, vee);
                            dnPoster.startDownload();
                            downloadVEPosterList.put(vee.id, dnPoster);
                        }

                        ((ImageView) rowView.findViewById(R.id.program_thumbnail)).setImageResource(R.drawable.empty_ve_thumbnail_portrait);

                        FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) rowView.findViewById(R.id.program_thumbnail).getLayoutParams();
                        rowView.findViewById(R.id.program_thumbnail).setLayoutParams(oldParams);
                    } else {
                        // Once the poster is found, the tracking entry is removed so a later miss
                        // can start a new download.
                        downloadVEPosterList.remove(vee.id);

                        ((ImageView) rowView.findViewById(R.id.program_thumbnail)).setImageDrawable(d);
                    }

                    // Every VE row takes its channel icon from the first category of its source,
                    // in the map's iteration order.
                    VEProgram.VECat vec;
                    if (item.getItem(Field.all_type).equals("ppv"))
                        vec = (VEProgram.VECat) VEProgram.getInstance().veCatList.values().toArray()[0];
                    else
                        vec = (VEProgram.VECat) VESVODProgram.getInstance().veSvodCatList.values().toArray()[0];
                    // A missing icon starts one DownloadIcon per category id, using the same
                    // callback that refreshes the list.
                    Drawable di = vec.icon;
                    if (di == null) {
                        if (!downloadVEIconList.containsKey(vec.id)) {
                            VEProgram.DownloadIcon dnIcon = new VEProgram.DownloadIcon(dnPosterCompleteCB, vec);
                            dnIcon.startDownload();
                            downloadVEIconList.put(vec.id, dnIcon);
                        }

                        ((ImageView) rowView.findViewById(R.id.channel_logo)).setImageResource(android.R.color.transparent);
                    } else {
                        downloadVEIconList.remove(vec.id);

                        ((ImageView) rowView.findViewById(R.id.channel_logo)).setImageDrawable(di);
                    }
                } else if ((item.getItem(Field.movie_episode_id) != null) && (item.getItem(Field.movie_id) != null)) {
                    // Movie branch: program data comes from the episode id, and the channel
                    // category is found by scanning every category's subcategories for an id equal
                    // to movie_id. If none matches, mc stays null and no channel logo is set.
                    MovieProgramData mpd = MovieProgram.getInstance().movieProgramDataList.get(item.getItem(Field.movie_episode_id));
                    MovieCat mc = null;
                    for (MovieCat innerMc : MovieProgram.getInstance().movieCatList.values()) {
                        for (MovieSubCat msc : innerMc.movieSubCatList.values()) {
                            if (msc.id.equals(item
                                    .getItem(Field.movie_id))) {
                                mc = innerMc;
                                break;
                            }
                        }
                    }

                    // showSearchResult added this item only when its program data was found.
                    programTitle = mpd.name;

                    // Poster URL is the movie poster base, "/" and the program's imagePath; the
                    // same string is the cache key and the download URL.
                    Bitmap b = ImageCache.getInstance().get(CMSURL.getMoviePosterImageURL() + "/" + mpd.imagePath);
                    Drawable d = b == null ? null : new BitmapDrawable(getResources(), b);

                    if (d == null) {
                        ((ImageView) rowView.findViewById(R.id.program_thumbnail)).setImageResource(R.drawable.empty_ve_thumbnail_portrait);

                        FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) rowView.findViewById(R.id.program_thumbnail).getLayoutParams();
                        // The placeholder's height is set to the background's aspect ratio using
                        // integer arithmetic: width 100 with a 200x300 background gives
                        // 100*300/200 = 150.
                        oldParams.height = ((oldParams.width * rowView.findViewById(R.id.program_thumbnail).getBackground().getIntrinsicHeight()) / rowView.findViewById(R.id.program_thumbnail).getBackground().getIntrinsicWidth());
                        rowView.findViewById(R.id.program_thumbnail).setLayoutParams(oldParams);

                        // At most one poster download per program id; the task is given this
                        // adapter and the id.
                        if (!downloadPosterList.containsKey(mpd.id)) {
                            DownloadMovieProgramImage downloadPoster = new DownloadMovieProgramImage(this, mpd.id);
                            downloadPoster.executeWithThreadPool(CMSURL.getMoviePosterImageURL() + "/" + mpd.imagePath);
                            downloadPosterList.put(mpd.id, downloadPoster);
                        }

                        ((ImageView) rowView.findViewById(R.id.program_thumbnail)).setImageResource(R.drawable.empty_ve_thumbnail_portrait);
                    } else {
                        downloadPosterList.remove(mpd.id);
                        ((ImageView) rowView.findViewById(R.id.program_thumbnail)).setImageDrawable(d);

                        FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) rowView.findViewById(R.id.program_thumbnail).getLayoutParams();
                        // With a poster loaded, its aspect ratio sets the height: width 120 with a
                        // 240x360 poster gives 120*360/240 = 180.
                        oldParams.height = ((oldParams.width * d.getIntrinsicHeight()) / d.getIntrinsicWidth());
                        rowView.findViewById(R.id.program_thumbnail).setLayoutParams(oldParams);
                    }

                    if (mc != null) {
                        // The logo URL is the image domain followed by the category's imagePath;
                        // it is used both as cache key and download URL.
                        Bitmap b2 = ImageCache.getInstance().get(InfoService.getImageDomain() + mc.imagePath);
                        Drawable d2 = b2 == null ? null : new BitmapDrawable(getResources(), b2);

                        if (d2 != null) {
                            downloadLogoList.remove(mc.id);

                            ((ImageView) rowView.findViewById(R.id.channel_logo)).setImageDrawable(d2);
                        } else {
                            if (!downloadLogoList.containsKey(mc.id)) {
                                DownloadMovieLogoImage downloadLogo = new DownloadMovieLogoImage(this, mc.id);
                                downloadLogo.executeWithThreadPool(InfoService.getImageDomain() + mc.imagePath);
                                downloadLogoList.put(mc.id, downloadLogo);
                            }

                            ((ImageView) rowView.findViewById(R.id.channel_logo)).setImageResource(android.R.color.transparent);
                        }
                    }

                }

                ((TextView) rowView.findViewById(R.id.program_title)).setText(programTitle);

                // The classification image is hidden on every detail row.
                ImageView iv = (ImageView) rowView.findViewById(R.id.classImage);
                iv.setVisibility(View.INVISIBLE);
            } else if (targetViewType == SearchResultRowViewType.MORE_MOVIE) {
                ((TextView) rowView.findViewById(R.id.program_more)).setText(SettingLanguage.getLocalizedString("progsearch.movie.more"));
            } else if (targetViewType == SearchResultRowViewType.SECTION_HEADER) {
                // Which marker field is set chooses the title: all_id gives the VE section title
                // and movie_episode_id gives the other-movies title.
                String sectionHeaderText = "";
                if (item.getItem(Field.all_id) != null) {
                    sectionHeaderText = SettingLanguage.getLocalizedString("ve.details.first.title");
                } else if (item.getItem(Field.movie_episode_id) != null) {
                    sectionHeaderText = SettingLanguage.getLocalizedString("progsearch.header.othermovie");
                }
                ((TextView) rowView.findViewById(R.id.program_more)).setText(sectionHeaderText);
            } else if (targetViewType == SearchResultRowViewType.NO_RESULT) {
            }

            return rowView;
        }
    }

    /**
     * Callers post a message with what 0 and the keyword String as obj to start a search; other
     * what values are ignored.
     */
    public Handler getMsgHandler() {
        return msgHandler;
    }

    /**
     * The state becomes NONE in every case, but the results and the adapter are reset only while a
     * view exists. Then both result arrays get empty results at offset 0, and the list and error
     * view are hidden.
     */
    private void resetSearch() {
        searchState = SearchState.NONE;

        View parentView = getView();

        if (parentView != null) {
            parentView.findViewById(R.id.search_error).setVisibility(View.GONE);

            ListView lv = (ListView) parentView.findViewById(R.id.search_vod_list);
            lv.setVisibility(View.GONE);

            for (SearchType searchType : SearchType.values()) {
                finalSearchResult[searchType.ordinal()] = new MovieVESearchResult(0);
                finalSearchResult[searchType.ordinal()].initSearchResultList();

                latestSearchResult[searchType.ordinal()] = new MovieVESearchResult(0);
                latestSearchResult[searchType.ordinal()].initSearchResultList();
            }

            SearchResultArrayAdapter adapter = (SearchResultArrayAdapter) lv.getAdapter();

            if (adapter != null)
                adapter.clear();
        }
    }

    /**
     * Lays a play button over d, inset by 70% of d's size: a 200x100 drawable puts the button at
     * left 140 and top 70, with 3 pixels at right and bottom.
     */
    private Drawable createLayerDrawable(Drawable d) {
        Drawable playButton = getActivity().getResources().getDrawable(R.drawable.btn_play_normal);
        LayerDrawable retDrawable = new LayerDrawable(new Drawable[]{d, playButton});
        retDrawable.setLayerInset(1, (int) (d.getIntrinsicWidth() * 0.7), (int) (d.getIntrinsicHeight() * 0.7), 3, 3);
        return retDrawable;
    }

    private void removeAllRows() {
        // Needs the view to exist; every caller runs while it does.
        SearchResultArrayAdapter adapter = (SearchResultArrayAdapter) ((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();
        adapter.clear();
    }

    private void addRowToPromptMore(MovieVESearchResult searchResult, SearchType searchType) {
        SearchResultArrayAdapter adapter = (SearchResultArrayAdapter) ((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();

        // Nothing is added to an empty list.
        if (adapter.getCount() == 0)
            return;

        // A "more" row is added only while the server has results that are not fetched yet; its
        // marker goes in the field of its type so the click listener can queue the right search.
        if (!searchResult.isAllSearchResultFetched()) {
            SearchItem item = new SearchItem();
            if (searchType == SearchType.SEARCH_TYPE_MOVIE) {
                item.setItem(Field.movie_episode_id, MORE_MOVIE_KEY);
            } else if (searchType == SearchType.SEARCH_TYPE_VE) {
                item.setItem(Field.all_id, MORE_VE_KEY);
            }
            adapter.add(item);
        }
    }

    /**
     * Appends without clearing, so callers clear the rows first: startSearch does before querying
     * and onResume does before redrawing.
     */
    private void showSearchResult() {
        ListView lv = (ListView) getView().findViewById(R.id.search_vod_list);
        SearchResultArrayAdapter adapter = (SearchResultArrayAdapter) lv.getAdapter();
        int orgCount = adapter.getCount();

        // For each type in enum order: a header, the items found in the loaded catalogue or a
        // single no-result row, then an optional "more" row.
        for (SearchType searchType : SearchType.values()) {
            MovieVESearchResult searchResult = finalSearchResult[searchType.ordinal()];

            ArrayList<SearchItem> searchItemList = searchResult.getSearchResultList();


            SearchItem headerItem = new SearchItem();
            if (searchType == SearchType.SEARCH_TYPE_MOVIE) {
                headerItem.setItem(Field.movie_episode_id, SECTION_HEADER_KEY);
            } else if (searchType == SearchType.SEARCH_TYPE_VE) {
                headerItem.setItem(Field.all_id, SECTION_HEADER_KEY);
            }
            adapter.add(headerItem);

            // Items whose episode or program data is not loaded are dropped silently. If every
            // item is dropped, the section shows only its header, because the no-result row
            // depends on the list being empty.
            if (searchItemList != null && searchItemList.size() > 0) {
                for (SearchItem item : searchItemList) {
                    if (item.getItem(Field.all_id) != null && item.getItem(Field.all_type) != null && item.getItem(Field.all_type).equals("ppv")) {
                        VEProgram.VEEpisode vee = VEProgram.getInstance().veEpisodeMap.get(item.getItem(Field.all_id));
                        if (vee != null) {
                            adapter.add(item);
                        }
                    } else if (item.getItem(Field.all_id) != null && item.getItem(Field.all_type) != null && item.getItem(Field.all_type).equals("svod")) {
                        VEProgram.VEEpisode vee = VESVODProgram.getInstance().veSvodEpisodeMap.get(item.getItem(Field.all_id));
                        if (vee != null) {
                            adapter.add(item);
                        }
                    } else if (item.getItem(Field.movie_episode_id) != null && item.getItem(Field.movie_id) != null) {
                        MovieProgramData mpd = MovieProgram.getInstance().movieProgramDataList.get(item.getItem(Field.movie_episode_id));
                        MovieCat cat = MovieProgram.getInstance().movieCatList.get(item.getItem(Field.movie_id));
                        if (mpd != null) {
                            adapter.add(item);
                        }
                    }
                }
            } else {
                SearchItem noResultItem = new SearchItem();

                if (searchType == SearchType.SEARCH_TYPE_MOVIE) {
                    noResultItem.setItem(Field.movie_episode_id, NO_RESULT);
                } else if (searchType == SearchType.SEARCH_TYPE_VE) {
                    noResultItem.setItem(Field.all_id, NO_RESULT);
                }
                adapter.add(noResultItem);
            }

            addRowToPromptMore(searchResult, searchType);

            lv.setVisibility(View.VISIBLE);
            // orgCount was taken before any row was added, so the list scrolls to the top only
            // when it started empty.
            if (orgCount == 0) {
                lv.setSelection(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result code 7 mean a login finished; the purchase goes ahead with the pin
        // from the result extras. Any other result reports to PlayerControl whether the login
        // returned RESULT_OK.
        if (requestCode == 7 && resultCode == 7) {
            // a login session is completed, make a call to buy the product
            PlayerControl.getInstance().checkoutVodFromResult(last_productId, last_classification, data.getExtras().getString("pin"),
                    last_productName, last_channelLogoPath, last_hasChapter);
        } else {
            PlayerControl.getInstance().loginFinished(resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * Clears results and hides the list before showing the error view; needs the view to exist.
     */
    private void showError() {
        resetSearch();
        getView().findViewById(R.id.search_error).setVisibility(View.VISIBLE);
    }

    /**
     * Sets SEARCHING and clears the rows right away; a null query keeps the previous keyword.
     */
    private void startSearch(String query) {
        searchState = SearchState.SEARCHING;
        removeAllRows();

        if (query != null)
            queryString = query;


        int i;
        for (SearchType type : SearchType.values()) {
            // The next offset is the previous offset plus the previous search count: offset 0 with
            // a count of 10 gives 10. A null slot starts at 0.
            i = latestSearchResult[type.ordinal()] == null ? 0 : latestSearchResult[type.ordinal()].getOffset()
                    + latestSearchResult[type.ordinal()].getSearchCount();

            latestSearchResult[type.ordinal()] = new MovieVESearchResult(
                    i);
        }

        // Only the head of the queue is started here; onPostExecute runs the remaining types one
        // after another.
        if (searchQueue.size() > 0) {
            QuerySearchResult querySearch = new QuerySearchResult(searchQueue.get(0));
            querySearch.makeVODQuery(queryString);
        }

    }

    // for placing a message back into queue and redeliver later
    private int initialMsgWhat;
    private Object initialMsgObject;

    private Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message m) {

            //default case
            if (m.what == 0) {
                // Until both the activity and the view exist, the message is re-posted every 200
                // ms (or kept, once the fragment is destroyed) instead of being handled.
                if (delayIfNotReady(m))
                    return;

                // Saved before any download starts, so every callback re-sends this message with
                // the same keyword.
                initialMsgWhat = m.what;
                initialMsgObject = m.obj;

                if (progressDialog == null)
                    progressDialog = ProgressDialog.show(getActivity(), null, SettingLanguage.getLocalizedString("progress.dialog.searching"));

                queryString = (String) m.obj;

                // A new JSONZip on each pass; JCB parses VE data from this same instance.
                jsonZip = new JSONZip(getActivity());

                vep = VEProgram.getInstance();
                vsep = VESVODProgram.getInstance();

                // Load order: movie program data, movie categories, then subcategories one
                // category at a time, then the package zip. Each step's callback re-sends the
                // message, and the next pass moves on to the next missing step.
                if (!MovieProgram.getInstance().isMovieProgramDataLoaded) {
                    // The null check keeps a repeated message from starting a second download
                    // while one is already running.
                    if (downloadPrograms == null) {
                        downloadPrograms = new MovieProgram.DownloadMoviePrograms(dnMovieProgramsCompleteCB);
                        downloadPrograms.startDownload();
                    }
                } else if (!MovieProgram.getInstance().isMovieCatLoaded) {
                    if (downloadCat == null) {
                        downloadCat = new MovieProgram.DownloadMovieCat(dnMovieCatCompleteCB);
                        downloadCat.startDownload();
                    }
                } else if (nextNotDownloadedMovieSubCat() != null) {
                    downloadSubCat = new MovieProgram.DownloadMovieSubCat(dnMovieSubCatCompleteCB);
                    downloadSubCat.startDownload(nextNotDownloadedMovieSubCat().id);
                } else if ((!jsonZip.shouldUpdateJSONZipVersion(ZipType.PKG) && vep != null && vep.isParsed && vsep != null && vsep.isParsed) || jsonZip.isDownloading()) {
                    resetSearch();
                    searchQueue.add(SearchType.SEARCH_TYPE_VE);
                    searchQueue.add(SearchType.SEARCH_TYPE_MOVIE);
                    startSearch((String) m.obj);
                } else {
                    // Otherwise the package zip is downloaded; JCB parses it and re-sends the
                    // message.
                    jsonZip.startDownload(ZipType.PKG, callback);
                }
            }
        }
    };

    private JCB callback = new JCB();

    /**
     * Receives the package zip result; progress updates are ignored.
     */
    private class JCB implements JSONZip.Callback {

        @Override
        public void updateProgress(int precent) {
        }

        @Override
        public void onDownloadCompleted(ZipType zipType, boolean isOK) {
            // Each source is parsed only if it is not parsed yet; re-sending the message lets the
            // next pass reach the search branch.
            if (isOK) {
                vep = VEProgram.getInstance();
                if (!vep.isParsed)
                    vep.parseVEJSON(jsonZip);

                vsep = VESVODProgram.getInstance();
                if (!vsep.isParsed)
                    vsep.parseVESVODJSON(jsonZip);

                Message m = Message.obtain();
                m.what = initialMsgWhat;
                m.obj = initialMsgObject;
                msgHandler.sendMessage(m);
            } else {
                // The dialog is always closed. The error view shows only while the UI is ready.
                closeProgressDialog();
                if (isUIReady) {
                    showError();
                }
            }
        }
    }

    /**
     * Returns true when the message was not handled. While the fragment is destroyed, a copy is
     * kept for onCreate; otherwise a copy is posted again after 200 ms, and this repeats until the
     * activity and the view both exist.
     */
    private boolean delayIfNotReady(Message m) {
        if (getActivity() == null || (getView() == null)) {
            if (isDestroyed) {
                // Kept for onCreate, when the tab is selected again, instead of re-posted.
                pendingMsg = Message.obtain(m);
                return true;
            }
            // A copy is posted because the Handler recycles m once handleMessage returns.
            Message delayedMsg = Message.obtain();
            delayedMsg.what = m.what;
            delayedMsg.obj = m.obj;
            msgHandler.sendMessageDelayed(delayedMsg, 200);
            return true;
        }
        return false;
    }

    /**
     * Returns the first category, in the map's iteration order, whose subcategories are not
     * loaded, or null when all are loaded or the map is empty.
     */
    private MovieCat nextNotDownloadedMovieSubCat() {
        MovieCat mc = null;
        for (Iterator<MovieCat> iterator = MovieProgram.getInstance().movieCatList.values().iterator(); iterator.hasNext(); ) {
            mc = iterator.next();

            if (!mc.isSubCatLoaded)
                return mc;
        }
        return null;
    }

    private MovieProgram.DownloadMovieCat downloadCat;

    /**
     * On failure downloadCat is cleared so that the next message can try again. On success it
     * stays set, and the next pass moves past it because the categories are then loaded.
     */
    private DownloadCompleteCallback dnMovieCatCompleteCB = new DownloadCompleteCallback() {

        @Override
        public void onDownloadComplete(boolean isOK) {
            if (isOK) {
                Message m = Message.obtain();
                m.what = initialMsgWhat;
                m.obj = initialMsgObject;
                msgHandler.sendMessage(m);
            } else {
                downloadCat = null;
                closeProgressDialog();
                if (isUIReady) {
                    showError();
                }
            }
        }
    };

    private MovieProgram.DownloadMoviePrograms downloadPrograms;

    /**
     * The task is cancelled after every result. On failure it is also cleared, so the next message
     * starts a new download instead of being blocked by the null check.
     */
    private DownloadCompleteCallback dnMovieProgramsCompleteCB = new DownloadCompleteCallback() {

        @Override
        public void onDownloadComplete(boolean isOK) {
            if (isOK) {
                Message m = Message.obtain();
                m.what = initialMsgWhat;
                m.obj = initialMsgObject;
                msgHandler.sendMessage(m);
            } else {
                closeProgressDialog();
                if (isUIReady) {
                    showError();
                }
            }

            downloadPrograms.cancel(true);
            if (!isOK)
                downloadPrograms = null;
        }
    };

    private JSONZip jsonZip;

    private MovieProgram.DownloadMovieSubCat downloadSubCat;

    /**
     * On success the next pass looks for the next category whose subcategories are still missing.
     * Failure shows the error but does not stop the next message from trying again.
     */
    private DownloadCompleteCallback dnMovieSubCatCompleteCB = new DownloadCompleteCallback() {

        @Override
        public void onDownloadComplete(boolean isOK) {
            if (isOK) {
                Message m = Message.obtain();
                m.what = initialMsgWhat;
                m.obj = initialMsgObject;
                msgHandler.sendMessage(m);
            } else {
                closeProgressDialog();
                if (isUIReady) {
                    showError();
                }
            }
        }
    };



    /**
     * Cancels every image task that is not already cancelled, then clears the maps so that getView
     * starts new downloads later. The null checks cover calls made before onCreateView created the
     * maps.
     */
    private void destoryDownloadImageTask() {
        if (downloadLogoList != null) {
            for (Iterator<DownloadMovieLogoImage> itr = downloadLogoList.values().iterator(); itr.hasNext(); ) {
                DownloadMovieLogoImage dmi = itr.next();
                if (!dmi.isCancelled()) {
                    dmi.cancel(true);
                }
            }
            downloadLogoList.clear();
        }

        if (downloadPosterList != null) {
            for (Iterator<DownloadMovieProgramImage> itr = downloadPosterList.values().iterator(); itr.hasNext(); ) {
                DownloadMovieProgramImage dmi = itr.next();
                if (!dmi.isCancelled()) {
                    dmi.cancel(true);
                }
            }
            downloadPosterList.clear();
        }

        if (downloadVEPosterList != null) {
            for (Iterator<VEProgram.DownloadPoster> itr = downloadVEPosterList.values().iterator(); itr.hasNext(); ) {
                VEProgram.DownloadPoster dmi = itr.next();
                if (!dmi.isCancelled()) {
                    dmi.cancel(true);
                }
            }
            downloadVEPosterList.clear();
        }

        if (downloadVEIconList != null) {
            for (Iterator<VEProgram.DownloadIcon> itr = downloadVEIconList.values().iterator(); itr.hasNext(); ) {
                VEProgram.DownloadIcon dmi = itr.next();
                if (!dmi.isCancelled()) {
                    dmi.cancel(true);
                }
            }
            downloadVEIconList.clear();
        }
    }

    /**
     * Shared by VE poster and icon downloads. On success the list is refreshed if the view and
     * adapter still exist. On failure the map entry stays, so that id is not downloaded again
     * until the maps are cleared.
     */
    private DownloadCompleteCallback dnPosterCompleteCB = new DownloadCompleteCallback() {

        @Override
        public void onDownloadComplete(boolean isOK) {
            if (isOK) {
                if (getView() != null && getView().findViewById(R.id.search_vod_list) != null && ((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter() != null) {
                    ((SearchResultArrayAdapter) ((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter()).notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * One paged query for one search type, run through DownloadFile; the response String reaches
     * onPostExecute on the UI thread.
     */
    private class QuerySearchResult extends DownloadFile {

        /**
         * Page size, sent as hits.
         */
        private static final int NUMQUERY = 10;

        private SearchType searchType;

        public QuerySearchResult(SearchType searchType) {
            this.searchType = searchType;
        }

        /**
         * Make a search query to VOD search engine
         *
         * @param keyword
         * @return true if query started successfully, otherwise false
         */
        public boolean makeVODQuery(String keyword) {
            try {
                // The keyword is URL-encoded as UTF-8; if that throws
                // UnsupportedEncodingException, the method returns false and the type stays in the
                // queue.
                String encoded = URLEncoder.encode(keyword, "UTF-8");

                String url = "";

                // The debug flag chooses a different host.
                String hostName = "http://search-api.example";
                if (GlobalInfo.DEBUG)
                    hostName = "http://search-api.uat.example";

                // The search path depends on the type, movie or VE.
                if (searchType == SearchType.SEARCH_TYPE_MOVIE) {
                    url = hostName + "/nps/search_api/movie/search.aspx?offset=";
                } else if (searchType == SearchType.SEARCH_TYPE_VE) {
                    url = hostName + "/ves/search_api/all/search.aspx?offset=";
                }

                // The offset comes from the result that startSearch just created; offset 10 gives
                // "...offset=10&hits=10&keyword=...&format=JSON".
                url += latestSearchResult[searchType.ordinal()].getOffset() + "&hits=" + NUMQUERY + "&keyword=" + encoded + "&format=JSON";

                // The type is removed before execute so that onPostExecute sees only the types
                // still waiting.
                searchQueue.remove(searchType);
                Log.d(TAG, "QuerySearchResult.makeVODQuery - url=" + url);
                execute(url);
                startProgressDialog();
            } catch (UnsupportedEncodingException e) {
                return false;
            }

            return true;
        }

        @Override
        protected String doInBackground(String... params) {
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // If the UI is not ready the dialog stays; onDestroyView has closed it already, or
            // onResume closes it when the state is COMPLETED.
            if (isUIReady)
                closeProgressDialog();

            // A parsed page is appended to the accumulated list and the total count is updated; a
            // failed parse leaves the accumulated results unchanged, and the chain still goes on.
            if (latestSearchResult[searchType.ordinal()].parseSearchResult(result)) {
                MovieVESearchResult searchResult = latestSearchResult[searchType.ordinal()];
                int offset = searchResult.getOffset();

                for (SearchItem item : searchResult.getSearchResultList()) {
                    finalSearchResult[searchType.ordinal()].getSearchResultList().add(item);
                }

                finalSearchResult[searchType.ordinal()].setTotalSearchCount(searchResult.getTotalSearchCount());

            }

            // The searches run one after another, never at the same time, because each one starts
            // the next only when it finishes.
            if (searchQueue.size() > 0) {
                QuerySearchResult querySearch = new QuerySearchResult(searchQueue.get(0));
                querySearch.makeVODQuery(queryString);
            } else {
                // When the UI is not ready, onResume draws the results later because the state is
                // COMPLETED.
                searchState = SearchState.COMPLETED;
                Log.d(TAG, "QuerySearchResult.onPostExecute - finish all searches - isUIReady=" + isUIReady);
                if (isUIReady)
                    showSearchResult();
            }
        }
    }

}
