/*
 * Runs a keyword search against a remote VOD search service and shows the hits page by page in a
 * ListView, where tapping a playable episode starts checkout through PlayerControl. A search
 * starts when a message with what 0 and the query String in obj is posted to the handler from
 * getMsgHandler. That handler waits until the fragment has an activity and view, loads genre,
 * program and channel data from packaged JSON when the VOD data is incomplete, clears the list and
 * starts the first query. Each query is an async download whose parsed VODSearchResult is appended
 * to the adapter, with a trailing "more" row when further pages remain. Rows resolve hits through
 * the VODProgram singleton, and their thumbnails are downloaded asynchronously into a bounded,
 * insertion-ordered cache that triggers a redraw as each one arrives.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.android.ad.common.GlobalInfo;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.programs.VODProgram.VodEpisodeData;
import com.obmemex.nowplayer.programs.VODProgram.VodProgramData;
import com.obmemex.nowplayer.programs.VODSearchResult;
import com.obmemex.nowplayer.programs.VODSearchResult.SearchItem;
import com.obmemex.nowplayer.programs.VODSearchResult.SearchItem.Field;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.DownloadFile;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.JSONZip.ZipType;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ProgramSearchVODFragment extends SherlockFragment 
{
    /**
     * Sentinel vod_id of the synthetic last row that requests the next page; getItemViewType and
     * removePromptMoreRow recognise that row by this value.
     */
    private static final String MORE_KEY = "---MORE---";
    
    /**
     * Keyword of the current search, kept so that paging via startSearch(null) reuses it.
     */
    private String queryString;
    /**
     * Pending thumbnail downloads keyed by image path, so the same path is never fetched twice at
     * once; entries are removed when a download completes, and onDestroyView cancels whatever is
     * left.
     */
    private LinkedHashMap<String, DownloadEpisodeImg> downloadEpisodeImgList;

    /**
     * Result of the most recent page; its offset plus its count gives the next page's offset, and
     * null means the next query starts at offset 0.
     */
    private VODSearchResult latestSearchResult;
    /**
     * At most one tracked dialog; every close goes through closeProgressDialog, which also nulls
     * this field.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Thumbnail cache keyed by image path; LinkedHashMap insertion order is what lets
     * addEpisodeLogoToCache evict the oldest entries first.
     */
    private LinkedHashMap<String, Drawable> episodeLogoCache;
    private static final int MAX_LOGO_CACHE = 85;
    
    /**
     * Details of the episode last sent to checkout, kept so onActivityResult can repeat that
     * checkout with a PIN.
     */
    private String last_channelLogoPath;
    private String last_classification;
    private String last_productId;
    private String last_productName;
    private boolean last_hasChapter;
    
    /**
     * The loading dialog shown on tap stays up until PlayerControl reports through this callback
     * that the player has finished.
     */
    private PlayerControl.Callback playerCallback = new PlayerControl.Callback() 
    {
        @Override
        public void playerIsFinished() {
            closeProgressDialog();
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Must run before setupListView and any row rendering, because getView and setEpisodeImage
        // use both maps.
        initResource();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.program_search_vod_fragment, container, false);
        setupListView(v);
        return v;
    }
    private void initResource() {
        // The constant is only the initial capacity here; the size limit is enforced in
        // addEpisodeLogoToCache.
        episodeLogoCache = new LinkedHashMap<String, Drawable>(MAX_LOGO_CACHE);
        downloadEpisodeImgList = new LinkedHashMap<String, ProgramSearchVODFragment.DownloadEpisodeImg>();
    }
    
    private void closeProgressDialog() {
        // Nulling the field after dismissing makes repeated calls no-ops.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses a dialog still open from a checkout when the fragment comes back to the
        // foreground.
        closeProgressDialog();
    }
    
    @Override
    public void onDestroyView() 
    {
        super.onDestroyView();
        closeProgressDialog();
        // Cancels every thumbnail download not already cancelled and empties the map, so a
        // recreated view starts with no pending downloads.
        if (downloadEpisodeImgList != null)
        {
            Iterator<DownloadEpisodeImg> itr = downloadEpisodeImgList.values().iterator();
            while (itr.hasNext())
            {
                DownloadEpisodeImg dnImg = itr.next();
                if (dnImg.isCancelled() == false) {
                    dnImg.cancel(true);
                }
            }
            downloadEpisodeImgList.clear();
        }
    }
    
    private void setupListView(View parentView) 
    {
        SearchResultArrayAdapter adapter = new SearchResultArrayAdapter();
        ListView listView = (ListView) parentView.findViewById(R.id.search_vod_list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {
                // Only the "more" layout contains program_more, so its presence identifies that
                // row; passing null continues the stored query at the next offset.
                if (v.findViewById(R.id.program_more) != null) 
                {
                    startSearch(null);
                }
                else {
                    SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();
                    VODSearchResult.SearchItem item = adapter.getItem(position);
                    
                    // The search item carries series id and episode id; the result is null when
                    // the episode is not in the local VOD data, and then the tap does nothing.
                    VODProgram.VodEpisodeData episode = VODProgram.getInstance().getEpisode(item.getItem(Field.vod_id), item.getItem(Field.vod_episode_id));
                    
                    // Same rule as the play button in getView: playable when displayWhenAssetReady
                    // is set, or when both the web and HLS asset statuses are true.
                    boolean isPlayButtonEnabled = (episode != null) && ((episode.displayWhenAssetReady) || (episode.webAssetStatus && episode.hlsAssetStatus));
                    
                    if (isPlayButtonEnabled) {
                        PlayerControl control = PlayerControl.getInstance();
                        control.setCallback(playerCallback);
                        control.setFragment(ProgramSearchVODFragment.this);
                        
                        // Remembered for the PIN path in onActivityResult.
                        last_productId = episode.getEpisodeID();
                        last_classification = episode.getClassification();
                        last_productName = episode.getEpisodeName();
                        last_hasChapter = episode.getHasChapter();
                        
                        VodProgramData vpd = VODProgram.getInstance().getVodProgramDataByEpisodeID(episode.getEpisodeID());
                        // When no program owns the episode, an empty logo path is passed to
                        // checkout.
                        if (vpd != null) {
                            last_channelLogoPath = LiveChannel.getInstance().getLargeLivePageLogoPathByChannelID(vpd.getChannelID());
                        }
                        else {
                            last_channelLogoPath = "";
                        }
                        
                        control.checkoutVodWithProductID(episode.getEpisodeID(), 
                                                        episode.getClassification(),
                                                        episode.getEpisodeTitle(),
                                                        last_channelLogoPath,
                                                        episode.getHasChapter());
                        // Closed again by playerCallback, onResume or onDestroyView.
                        progressDialog = ProgressDialog.show(getActivity(), 
                                                             SettingLanguage.getLocalizedString("progress.dialog.title"),
                                                             SettingLanguage.getLocalizedString("progress.dialog.message"));
                    }
                }
            }
         });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code and result code are both 7, the returned extras carry a "pin" string
        // and the remembered episode is checked out again with it; any other result goes to
        // PlayerControl as a login outcome, successful only for RESULT_OK.
        if (requestCode == 7 && resultCode == 7) {
            PlayerControl.getInstance().checkoutVodFromResult(last_productId, 
                                                              last_classification, 
                                                              data.getExtras().getString("pin"), 
                                                              last_productName, 
                                                              last_channelLogoPath, 
                                                              last_hasChapter);
        }
        else PlayerControl.getInstance().loginFinished(resultCode == Activity.RESULT_OK);
    }

    /**
     * Messages with any what other than 0 are ignored.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.what == 0) { 
                // A copy of the message is requeued and this one dropped when the fragment is not
                // ready yet.
                if (delayIfNotReady(m))
                    return;
                // Because this sets progressDialog, makeVODQuery sees a non-null dialog and does
                // not open a second one.
                progressDialog = ProgressDialog.show(getActivity(), null, SettingLanguage.getLocalizedString("progress.dialog.searching"));
                queryString = (String)m.obj;
                
                // Rows and taps resolve hits through these singletons, so missing data is filled
                // from packaged files named by the first two letters of the language, upper-cased;
                // for a language string starting "zh", the first file is
                // getAllGenresOnIpadProgramZH.json.
                if (VODProgram.getInstance().isVodGenreListEmptyOrIncomplete() ) 
                {
                    JSONZip jsonZip = new JSONZip(getActivity());
                    String language = SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();
                    
                    String result = jsonZip.getJSONData(ZipType.PKG, String.format("getAllGenresOnIpadProgram%1$s.json", language));
                    VODProgram.getInstance().parseVODGenreJSON(result);
                    
                    result = jsonZip.getJSONData(ZipType.PKG, String.format("getAllPrograms%1$s.json", language));
                    VODProgram.getInstance().parseVODProgramJSON(result);
                    if ( LiveChannel.getInstance().isLiveChannelListEmpty()) 
                    {
                        String result2 = jsonZip.getJSONData(ZipType.PKG, String.format("getAllChannels%1$s.json", language));
                        LiveChannel.getInstance().parseLiveChannelJSON(result2);
                    }
                }
                // Clears the list and nulls latestSearchResult so the new search starts at offset
                // 0.
                resetSearch();
                startSearch((String)m.obj);
            }
        }
    };
    public Handler getMsgHandler() {
        return msgHandler;
    }

    private void resetSearch() 
    {
        // Without a view nothing is reset, and latestSearchResult keeps its value.
        View parentView = getView();
        if (parentView != null) {
            parentView.findViewById(R.id.search_error).setVisibility(View.GONE);
            ListView lv = (ListView) parentView.findViewById(R.id.search_vod_list);
            // The list stays hidden until showSearchResult adds at least one item.
            lv.setVisibility(View.GONE);
            
            latestSearchResult = null;
            SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)lv.getAdapter();
            if (adapter != null) {
                adapter.clear();
            }
        }
    }
    
    private Drawable createLayerDrawable(Drawable d)
    {
        Drawable playButton = getActivity().getResources().getDrawable(R.drawable.btn_play_normal);
        // Overlay the play button on the lower right part of the image
        Drawable retDrawable = new LayerDrawable(new Drawable[] {d, playButton});
        ((LayerDrawable)retDrawable).setLayerInset(1, (int)(d.getIntrinsicWidth() * 0.7), (int)(d.getIntrinsicHeight() * 0.7), 3, 3); 
        return retDrawable;
    }
    /**
     * When 85 entries are present, the 10 earliest inserted are dropped before the put, leaving 76
     * afterwards; keys are collected first and removed afterwards, since removing through the map
     * during keySet iteration would throw ConcurrentModificationException.
     */
    private void addEpisodeLogoToCache(String imgCacheKey, Drawable d) 
    {
        if (episodeLogoCache.size() >= MAX_LOGO_CACHE) {
            // Remove the 10 oldest items if the cache is full
            Iterator<String> itr = episodeLogoCache.keySet().iterator();
            int numToDelete = 10;
            ArrayList<String> keys = new ArrayList<String>(numToDelete);
            while (itr.hasNext() && (numToDelete > 0)) {
                keys.add(itr.next());
                --numToDelete;
            }
            for (String key :keys) {
                episodeLogoCache.remove(key);
            }
        }
        
        // Putting an existing key replaces the drawable but keeps its original insertion position.
        episodeLogoCache.put(imgCacheKey, d);
    }
    private Drawable getEpisodeLogoFromCache(String imgCacheKey)
    {
        return episodeLogoCache.get(imgCacheKey);
    }

    /**
     * Runs before each page request so the new items are appended directly after the real results;
     * only the last row is checked.
     */
    private void removePromptMoreRow() {
        SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();
        int count = adapter.getCount();
        if (count != 0) {
            VODSearchResult.SearchItem item = adapter.getItem(count - 1);
            if (item.getItem(Field.vod_id).equals(MORE_KEY)) {
                adapter.remove(item);
            }
        }
    }
    
    private void addRowToPromptMore(VODSearchResult searchResult) 
    {
        SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();
        // No "more" row is added to an empty list, or once the result reports that all hits are
        // fetched.
        if (adapter.getCount() != 0)
        {
            if (searchResult.isAllSearchResultFetched() == false) {
                VODSearchResult.SearchItem moreItem = new VODSearchResult.SearchItem(); 
                moreItem.setItem(Field.vod_id, MORE_KEY);
                adapter.add(moreItem);
            }
        }
    }
    
    private void showSearchResult(VODSearchResult searchResult) {
        if (getView() != null && getView().findViewById(R.id.search_vod_list) != null) 
        {
            ListView lv = (ListView) getView().findViewById(R.id.search_vod_list);
            SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)lv.getAdapter();
            // Size before appending, used to scroll to the top only for the first page.
            int orgCount = adapter.getCount();
            
            ArrayList<SearchItem> searchItemList = searchResult.getSearchResultList();
            // An empty or missing page adds nothing and leaves visibility as it was, which after
            // resetSearch means hidden.
            if (searchItemList != null && searchItemList.size() != 0) 
            {
                for (SearchItem item : searchItemList) {
                    adapter.add(item);
                }
                addRowToPromptMore(searchResult);
                lv.setVisibility(View.VISIBLE);
                if (orgCount == 0 ) lv.setSelection(0);
            }
        }
    }

    private void showError() {
        // Clears the whole list, including pages that loaded earlier, before the error view is
        // shown.
        resetSearch();
        if (getView() != null && getView().findViewById(R.id.search_error) != null) {
            getView().findViewById(R.id.search_error).setVisibility(View.VISIBLE);
        }
    }
    
    private void startSearch(String query)
    {
        // Done first so that a "more" row is never left in the middle of the list.
        removePromptMoreRow();
        if (query != null) queryString = query;
        int i = 0;
        if (latestSearchResult == null) {
            i = 0;
        }
        else {
            // For example, after a page with offset 0 and count 20, the next request uses offset
            // 20.
            i =  latestSearchResult.getOffset()+ latestSearchResult.getSearchCount();
        }
        // Each page gets a fresh result object; the previous one is kept only to compute this
        // offset.
        latestSearchResult = new VODSearchResult(i);
        QuerySearchResult querySearch = new QuerySearchResult(latestSearchResult);
        querySearch.makeVODQuery(queryString);
    }
    private boolean delayIfNotReady(Message m)
    {
        Activity activity = getActivity();
        // Retries every 200 ms until the fragment is attached and has a view.
        if ((activity == null) || (getView()==null)) 
        {
            // Retry later when the fragment is attached and its view is created
            Message delayedMsg = Message.obtain();
            delayedMsg.what = m.what;
            delayedMsg.obj = m.obj;
            msgHandler.sendMessageDelayed(delayedMsg, 200);
            return true;
        }
        else return false;
    }
    
    
    /**
     * Adapter with two row layouts, one for episode details and one for the "more" prompt,
     * selected per item by its vod_id.
     */
    private class SearchResultArrayAdapter extends ArrayAdapter<VODSearchResult.SearchItem>
    {
        /**
         * Placeholder shown while a row's thumbnail is not yet cached.
         */
        private Drawable defaultEpisodeLogo;
        public SearchResultArrayAdapter() {
            super(getActivity(), R.layout.progsearch_vod_row);
            defaultEpisodeLogo = getActivity().getResources().getDrawable(R.drawable.empty_program_thumbnail);
        }
        
        @Override
        public int getViewTypeCount() {
            // One view type per enum value, so the ordinals returned by getItemViewType fall in 0
            // to 1.
            return SearchResultRowViewType.values().length;
        }
        
        // For a ListView with multiple row types,
        // getViewTypeCount must be implemented in order to return the number of different
        // view types
        @Override
        public int getItemViewType(int position) {
            VODSearchResult.SearchItem item = getItem(position);
            // A null vod_id is treated as a detail row.
            String id = item.getItem(Field.vod_id);
            
            if (id != null && id.equals(MORE_KEY)) {
                return SearchResultRowViewType.MORE_PROGRAM.ordinal();
            }
            else return SearchResultRowViewType.PROGRAM_DETAIL.ordinal();
        }
        
        /**
         * Returns v only when it contains the given widget and the requested type equals the
         * expected one; otherwise null, so the caller tries the next type or inflates.
         */
        private View getDesiredViewOrNull(View v, int widgetIdToFind, SearchResultRowViewType viewType, SearchResultRowViewType expectedType) {
            // 1. Check if contains the expected widget id
            View newView = v.findViewById(widgetIdToFind);
            // If the widget is not found, it is not compatible
            if (newView == null) return null;
            
            // 2. Check if the view type is the expected one
            if (viewType == expectedType) {
                return v;
            }
            else {
                // Not matching, but potentially compatible with others
                return null;
            }
        }
        
        private View makeNewView(int layoutId) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // With a null root the attachToRoot flag has no effect, and the inflated view is
            // returned unattached.
            View returnView = inflater.inflate(layoutId, null, true);
            return returnView;
        }
        
        /**
         * A recycled convertView is reused only when it matches the wanted type, detected by
         * program_thumbnail for detail rows and program_more for "more" rows; anything else is
         * replaced by a freshly inflated layout.
         */
        private View getRowView(View orgView, SearchResultRowViewType targetViewType) {
            View returnView = null;
            
            // 1. Inflate if convertView is null
            // 2. Reuse if convertView is not null and compatible
            if (orgView != null) 
            {
                // Inspect with ID
                returnView = getDesiredViewOrNull(orgView, R.id.program_thumbnail, targetViewType, SearchResultRowViewType.PROGRAM_DETAIL);
                if (returnView == null) {
                    returnView = getDesiredViewOrNull(orgView, R.id.program_more, targetViewType, SearchResultRowViewType.MORE_PROGRAM);
                }
            }
            // If orgView is null OR cannot be reused, then generate a new view
            if (returnView == null) 
            {
                // The two cases cover both enum values, so a view is always returned.
                switch (targetViewType) {
                case PROGRAM_DETAIL:
                    returnView = makeNewView(R.layout.progsearch_vod_row);
                    break;
                case MORE_PROGRAM:
                    returnView = makeNewView(R.layout.progsearch_more_row);
                    break;
                }
            }
            return returnView;
        }
        
        private void setEpisodeImage(ImageView imgView, VodProgramData vodProgram, VodEpisodeData episode)
        {
            // The relative image path is the cache key and the download key; DownloadEpisodeImg
            // prefixes it with the image domain.
            String imgCachekey = episode.getWebImg1Path();
            Drawable d = getEpisodeLogoFromCache(imgCachekey);
            if (d != null) {
                imgView.setBackgroundDrawable(d);
            }
            else 
            {
                // On a miss the placeholder shows and at most one download starts per path; when
                // it finishes, notifyDataSetChanged re-renders the row, which then hits the cache.
                imgView.setBackgroundDrawable(defaultEpisodeLogo);
                if (downloadEpisodeImgList.containsKey(imgCachekey) == false) {
                    DownloadEpisodeImg dnImg = new DownloadEpisodeImg(imgCachekey);
                    dnImg.downloadEpisodeImage();
                    downloadEpisodeImgList.put(imgCachekey, dnImg);
                }
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // 1. Get the View Type      :  those items without program_more should be of type PROGRAM_DETAIL
            // 2. Inflate the view for reuse, based on Step 1.
            SearchResultRowViewType targetViewType = SearchResultRowViewType.values()[this.getItemViewType(position)];
            View rowView = getRowView(convertView, targetViewType);
            
            // 3. Populate the parameters per row
            SearchItem item = getItem(position);
            if (targetViewType == SearchResultRowViewType.PROGRAM_DETAIL)
            {
                // For detail rows the vod_id field holds the series id.
                VodProgramData vodProgram = VODProgram.getInstance().getProgramBySeriesID(item.getItem(Field.vod_id));
                if (vodProgram != null) {
                    ((TextView) rowView.findViewById(R.id.program_title)).setText(vodProgram.getSeriesTitle());
                    
                    VodEpisodeData episode = vodProgram.getEpisodeList().get(item.getItem(Field.vod_episode_id));

                    if (episode != null) 
                    {
                        String details = "";
                        // Series ids starting with "S" show the episode name, ids starting with
                        // "C" show the episode title, and any other id shows an empty detail line.
                        if (vodProgram.getSeriesID().startsWith("S")) {
                            details = episode.getEpisodeName();
                        }
                        else if (vodProgram.getSeriesID().startsWith("C")) {
                            details = episode.getEpisodeTitle();
                        }
                        ((TextView)rowView.findViewById(R.id.program_details)).setText(details);

                        setEpisodeImage((ImageView) rowView.findViewById(R.id.program_thumbnail), vodProgram, episode);
                        
                        // To save resources, get a reference to classImage and manually turn on and off display
                        ImageView iv = (ImageView)rowView.findViewById(R.id.classImage);
                        // Made visible first because a recycled row may have hidden it; unknown
                        // classifications use INVISIBLE, which keeps the layout space.
                        iv.setVisibility(View.VISIBLE);
                        if (episode.getClassification().equalsIgnoreCase("G")) {
                            iv.setImageResource(R.drawable.class_g);
                        }
                        else if (episode.getClassification().equalsIgnoreCase("PG")) {
                            iv.setImageResource(R.drawable.class_pg);
                        }
                        else if (episode.getClassification().equalsIgnoreCase("M")) {
                            iv.setImageResource(R.drawable.class_m);
                        }
                        else if (episode.getClassification().equalsIgnoreCase("I")) {
                            iv.setImageResource(R.drawable.class_i);
                        }
                        else if (episode.getClassification().equalsIgnoreCase("IIA")) {
                            iv.setImageResource(R.drawable.class_iia);
                        }
                        else if (episode.getClassification().equalsIgnoreCase("IIB")) {
                            iv.setImageResource(R.drawable.class_iib);
                        }
                        else if (episode.getClassification().equalsIgnoreCase("III") ||
                                 episode.getClassification().equalsIgnoreCase("M+") ||
                                 episode.getClassification().equalsIgnoreCase("R18") ||
                                 episode.getClassification().equalsIgnoreCase("R/18") ) {
                            iv.setImageResource(R.drawable.class_iii);
                        }
                        else {
                            iv.setVisibility(View.INVISIBLE);
                        }

                        ImageView playButton = (ImageView)rowView.findViewById(R.id.playBtn);
                        
                        // Disabled rows also get the dimmed image; the tap handler applies the
                        // same rule on its own.
                        boolean isPlayButtonEnabled = (episode.displayWhenAssetReady) || (episode.webAssetStatus && episode.hlsAssetStatus);
                        
                        if (isPlayButtonEnabled) {
                            playButton.setEnabled(true);
                            playButton.setImageResource(R.drawable.btn_play_normal);
                        }
                        else 
                        {
                            playButton.setEnabled(false);
                            playButton.setImageResource(R.drawable.btn_play_dim);
                        }
                    }
                }
            }
            else if (targetViewType == SearchResultRowViewType.MORE_PROGRAM) {
                ((TextView)rowView.findViewById(R.id.program_more)).setText(SettingLanguage.getLocalizedString("progsearch.program.more"));
            }

            return rowView;
        }
    }
    
    private class QuerySearchResult extends DownloadFile
    {
        /**
         * Page size, sent as the hits parameter.
         */
        private final static int NUMQUERY = 20;
        private VODSearchResult vodSearchResult;
        
        public QuerySearchResult(VODSearchResult searchResult) {
            vodSearchResult = searchResult;
        }
        
        /**
         * Returns false only when the UTF-8 encoding is unavailable; the download result arrives
         * later in onPostExecute.
         */
        public boolean makeVODQuery(String keyword) {
            boolean ret = true;
            try {
                // Spaces become '+' here, so a keyword "a b" at offset 20 is sent as
                // offset=20&hits=20&keyword=a+b&format=JSON.
                String encoded = URLEncoder.encode(keyword, "UTF-8");
                
                String url = "http://vodsearch.example/nps/search_api/vod/search.aspx?offset=";
                // The debug flag switches the request to a different host.
                if (GlobalInfo.DEBUG) {
                    url = "http://vodsearch-uat.example/nps/search_api/vod/search.aspx?offset=";
                    Log.d("makeVODQuery", "DEBUG");
                }
                
                url = url + 
                      vodSearchResult.getOffset() + "&hits=" + NUMQUERY + "&keyword=" + encoded + "&format=JSON"; 
                
                Log.d("ProgramSearchVODFragment", "QuerySearchResult.makeVODQuery(" + keyword +") - url=" + url);
                execute(new String[] { url });
                
                // Pages fetched from the "more" row arrive with no dialog open, so one is shown
                // here.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(getActivity(), 
                                                         null, 
                                                         SettingLanguage.getLocalizedString("progress.dialog.searching"));
                }
            } catch (UnsupportedEncodingException e) {
                ret = false;
            }
            
            return ret;
        }
        
        @Override
        protected String doInBackground(String... params) 
        {
            return super.doInBackground(params);
        }
        
        @Override
        protected void onPostExecute(java.lang.String result) 
        {
            Log.d("ProgramSearchVODFragment", "QuerySearchResult.onPostExecute(result)");
            // The dialog is closed before parsing, so it also goes away when the result is an
            // error.
            closeProgressDialog();
            // A false result, such as a failed parse, clears the list and shows the error view.
            boolean hasResult = vodSearchResult.parseSearchResult(result);
            if (hasResult) {
                // Update the search result to a list
                showSearchResult(vodSearchResult);
            }
            else {
                showError();
            }
        }
    }
    
    /**
     * One task per image path; the path alone is the key in both the cache and the pending map.
     */
    private class DownloadEpisodeImg extends DownloadImage {
        private String imgDownloadPath;
        public DownloadEpisodeImg(String imgDownloadPath) {
            this.imgDownloadPath = imgDownloadPath;
        }
        public void downloadEpisodeImage() {
            this.executeWithThreadPool(InfoService.getImageDomain() + imgDownloadPath);
        }
        
        @Override
        protected Drawable doInBackground(Object... params) {
            return super.doInBackground(params);
        }
        
        @Override
        protected void onPostExecute(Drawable result) 
        {
            // A null drawable is not cached, but the entry is still removed below, so a later
            // getView can start a new download.
            if (result != null) {
                addEpisodeLogoToCache(imgDownloadPath, result);
                SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)((ListView) getView().findViewById(R.id.search_vod_list)).getAdapter();
                adapter.notifyDataSetChanged(); // This will redraw the list
            }
            
            // Remove this from the download list
            downloadEpisodeImgList.remove(imgDownloadPath);
        }
    }
    /**
     * Declaration order matters: the ordinals are the adapter's view types and are turned back
     * into constants via values().
     */
    private enum SearchResultRowViewType {
        PROGRAM_DETAIL, 
        MORE_PROGRAM;
    }
}
