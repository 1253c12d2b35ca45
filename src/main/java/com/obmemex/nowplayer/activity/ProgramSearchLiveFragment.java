/*
 * Shows live-TV search results in a list, fetched page by page from a remote program-search
 * service. The activity sends a StartSearch message to msgHandler; once the fragment's view
 * exists, the handler clears old results and startSearch builds a LiveSearchResult at the next
 * offset and hands it to QuerySearchResult. That task downloads, parses, and then appends rows or
 * shows an error banner. showSearchResult mixes synthetic rows into the adapter: a date banner
 * before each day's programs and a trailing "more" row whose click fetches the next page with the
 * saved queryString. isUIReady, true between onResume and onPause, gates UI updates from finished
 * downloads.
 */
package com.obmemex.nowplayer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.LiveSearchResult;
import com.obmemex.nowplayer.programs.LiveSearchResult.SearchItem;
import com.obmemex.nowplayer.utils.DownloadFile;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class ProgramSearchLiveFragment extends SherlockFragment {

    /**
     * Holds the most recent page. Its offset plus its count gives the next page's offset, and null
     * makes the next search start at 0.
     */
    private LiveSearchResult latestSearchResult;

    /**
     * Value stored in p_key to mark the synthetic "more" row.
     */
    private static final String MORE_KEY = "---MORE---";
    /**
     * Each ordinal doubles as an adapter view type, so getViewTypeCount reports 3 and recycled
     * views are only offered for rows of the same kind.
     */
    private enum SearchResultRowViewType {
        DATE_BANNER,
        PROGRAM_DETAIL,
        MORE_PROGRAM
    }
    
    private class SearchResultArrayAdapter extends ArrayAdapter<SearchItem> {
        public SearchResultArrayAdapter() {
            super(ProgramSearchLiveFragment.this.getActivity(), R.layout.progsearch_live_row);
        }
        
        /* override getViewTypeCount() and getItemViewType() so that Android will
         * recycle views as appropriate.
         */
        public int getViewTypeCount(){
            return SearchResultRowViewType.values().length;
        }
        
        /**
         * The more row is found by its key. A row without a channel id counts as a date banner,
         * because addDateBanner sets only p_start. Every other row is a program.
         */
        public int getItemViewType(int position){
            SearchItem searchItem = getItem(position);
            String itemKey = searchItem.getItem(SearchItem.Field.p_key);
            if (itemKey != null && itemKey.equals(MORE_KEY)) {
                return SearchResultRowViewType.MORE_PROGRAM.ordinal();
            } else {
                String channelID = searchItem.getItem(SearchItem.Field.p_channelId);
                if (channelID == null) {
                    return SearchResultRowViewType.DATE_BANNER.ordinal();
                } else {
                    return SearchResultRowViewType.PROGRAM_DETAIL.ordinal();
                }
            }
        }

        /**
         * The recycled view is kept only when the two row types are equal and the view contains
         * the marker id of that type's layout; otherwise null tells the caller to try the next
         * type.
         */
        private View getDesiredViewOrNull(View orgView, int resouceId, SearchResultRowViewType orgViewType, SearchResultRowViewType inputViewType) {
            View v = null;
            
            View deskiredView = orgView.findViewById(resouceId);
            if (deskiredView != null && (orgViewType == inputViewType)) {
                v = orgView;
            }
            
            return v;
        }
        
        private View makeNewView(int resouceId) {
            LayoutInflater vi = ProgramSearchLiveFragment.this.getActivity().getLayoutInflater();
            return vi.inflate(resouceId, null, true);
        }
        
        /**
         * The three layouts are tried in turn, and a fresh layout is inflated when none fits.
         * Example: a recycled program row asked to show a DATE_BANNER fails the first check on
         * type, so a new date row is inflated unless the banner id is found with matching type.
         */
        private View getRowView(View orgView, SearchResultRowViewType inputViewType) {
            View v = null;
            
            if (orgView != null) {
                v = getDesiredViewOrNull(orgView, R.id.ch_id_name, inputViewType, SearchResultRowViewType.PROGRAM_DETAIL);
                if (v == null) {
                    v = getDesiredViewOrNull(orgView, R.id.program_datebanner, inputViewType, SearchResultRowViewType.DATE_BANNER);
                    if (v == null) {
                        v = getDesiredViewOrNull(orgView, R.id.program_more, inputViewType, SearchResultRowViewType.MORE_PROGRAM);
                    }
                }
            } 
            
            if (v == null) {
                switch (inputViewType) {
                case DATE_BANNER:
                    v = makeNewView(R.layout.progsearch_date_row);
                    break;
                case PROGRAM_DETAIL:
                    v = makeNewView(R.layout.progsearch_live_row);
                    break;
                case MORE_PROGRAM:
                    v = makeNewView(R.layout.progsearch_more_row);
                default:
                    break;
               
                } 
            }
            
            return v;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // getItemViewType returns an ordinal, which is turned back into the enum here.
            SearchResultRowViewType inputViewType = SearchResultRowViewType.values()[itemViewType];
            View v = getRowView(convertView, inputViewType);
                        
            SearchItem searchItem = getItem(position);
            if (inputViewType == SearchResultRowViewType.DATE_BANNER) {
                TextView tv = (TextView)v.findViewById(R.id.program_datebanner);
                String starttime = searchItem.getItem(SearchItem.Field.p_start);
                // A banner's p_start holds a day start in milliseconds. It is labelled with the
                // localized "today" text when it equals Utils.getDayStartInMillis(0), and with a
                // day-month-year string otherwise.
                long dayStartTime= Utils.parseLong(starttime);
                if (dayStartTime == Utils.getDayStartInMillis(0)) {
                    tv.setText(SettingLanguage.getLocalizedString("progsearch.today.banner"));
                } else {
                    tv.setText(Utils.getDayMonthYear(dayStartTime));
                }
            } else if (inputViewType == SearchResultRowViewType.PROGRAM_DETAIL) {
                TextView tv = (TextView)v.findViewById(R.id.prog_starttime);
                tv.setText(searchItem.getItem(SearchItem.Field.p_startTime));
                
                tv = (TextView)v.findViewById(R.id.ch_id_name);
                String chId = searchItem.getItem(SearchItem.Field.p_channelId); 
                // The channel name is looked up from the shared LiveChannel instance and shown
                // after the id, as "id name".
                String chName = LiveChannel.getInstance().getChannelNameByChannelID(chId);
                tv.setText(chId + " " + chName);
                
                tv = (TextView)v.findViewById(R.id.program_name);
                SearchItem.Field searchField;
                String currentLanguage = SettingLanguage.getCurrentLanguage();
                // Only the "zh" language uses the zh_tw program name; every other language gets
                // the en_us name.
                if (currentLanguage.equals("zh")) {
                    searchField = SearchItem.Field.p_name_zh_tw;
                } else {
                    searchField = SearchItem.Field.p_name_en_us;
                }
                String progName = searchItem.getItem(searchField); 
                tv.setText(progName);
            } else if (inputViewType == SearchResultRowViewType.MORE_PROGRAM) {
                TextView tv = (TextView)v.findViewById(R.id.program_more);
                tv.setText(SettingLanguage.getLocalizedString("progsearch.live.more"));
            }            

            return v;
        }
    }
    
    /**
     * Downloads one page of results into the LiveSearchResult it was given. A new instance is made
     * per page, and onPostExecute parses the download and updates the list.
     */
    private class QuerySearchResult extends DownloadFile {
        /**
         * Rows requested per page.
         */
        private final static int NUMQUERY = 20;
        // helper data members
        private LiveSearchResult liveSearchResult;
        // progress dialog
        private ProgressDialog progressDialog;

        public QuerySearchResult(LiveSearchResult liveSearchResult) { 
            this.liveSearchResult = liveSearchResult;
        }
        
        /**
         * Returns a yyyyMMdd string for now plus numDays whole 24-hour periods. For example, 0
         * gives today's date and 7 the date a week ahead.
         */
        private String getProgramSearchDateFormat(int numDays) {
            long curDateTime = System.currentTimeMillis();
            final long oneDayInMillis = 24 * 60 * 60 * 1000; 
            Date date = new Date(curDateTime + oneDayInMillis * numDays);
            
            final String sFormat = "yyyyMMdd";
            CharSequence dateTimeString = DateFormat.format(sFormat, date);
            return dateTimeString.toString();
        }
        
        /**
         * On an encoding exception the input string is returned unchanged.
         */
        private String urlEnc(String str) {
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            } 
            return str;
        }
        
        /**
         * Joins every known channel id with " OR ". For example, ids 101 and 102 give "101 OR
         * 102", and an empty list gives an empty string. The builder's capacity guesses about
         * seven characters per id.
         */
        private String getAllChannelIDs() {
            ArrayList<String> chList = LiveChannel.getInstance().getAllChannelIds();
            StringBuilder sb = new StringBuilder(chList.size() * 7);
            
            for(int i = 0; i < chList.size(); i++) {
                sb.append(chList.get(i));
                if (i < chList.size() - 1) {
                    sb.append(" OR ");
                }
            }
            
            return sb.toString();
        }
        
        /***********************************************************************
         * Build the live program search url and start the download
         * 
         * @param q
         *            keyword to query on
         * @return true
         **********************************************************************/
        public boolean makeLiveQuery(String q) {
            final String curDate = getProgramSearchDateFormat(0);
            final String sevenDaysLater = getProgramSearchDateFormat(7);
            // The filter matches the keyword in either name field, dates from today to seven days
            // ahead, and any known channel. For q "news" it starts with "(p_name_en_us:news OR
            // p_name_zh_tw:news) AND p_date:[".
            String query = "(p_name_en_us:" + q + " OR p_name_zh_tw:" + q + ") AND p_date:[" + curDate + " TO " + sevenDaysLater + "] AND p_channelId:(" + getAllChannelIDs() + ")"; 
            StringBuilder sb = new StringBuilder("http://epg.tvguide.example/tv-api/program-search/?q=");
            // The whole filter is URL-encoded. The page comes from this result's offset and
            // NUMQUERY rows, sorted by start time and then channel id, with JSON output.
            sb.append(urlEnc(query))
                .append("&start=").append(liveSearchResult.getOffset()).append("&rows=").append(NUMQUERY)
                .append("&sort=").append(urlEnc("p_start asc, p_channelId asc"))
                .append("&wt=json&nowtvapi_v=1.00&nowtvapi_key=API_KEY_PLACEHOLDER");
            
            // The download starts before the progress dialog is shown; onPostExecute dismisses
            // that dialog.
            execute(new String[] {sb.toString() });
            
            // bring up progress dialog
            progressDialog = ProgressDialog.show(getActivity(), null,
                    SettingLanguage.getLocalizedString("progress.dialog.searching"));
            
            return true;
        }

        /***********************************************************************
         * override doInBackground of DownloadFile which is called
         * by execute()
         * 
         * @param urls
         * @return downloaded search result
         **********************************************************************/
        @Override
        protected String doInBackground(String... urls) {
            return super.doInBackground(urls);
        }

        /***********************************************************************
         * override onPostExecute of DownloadFile after it is done
         * downloading; as this is called on UI thread,
         * should ensure the fragment UI is still there
         * 
         * @param result
         *            downloaded search result
         **********************************************************************/
        @Override
        protected void onPostExecute(String result) {

            // dismiss progress dialog
            if (progressDialog != null) {
                // The dialog is dismissed whatever the outcome, before the UI-ready checks below.
                progressDialog.dismiss();
                progressDialog = null;
            }
            
            // Parsing fills liveSearchResult, the same object startSearch kept as
            // latestSearchResult. While the fragment is paused the outcome is not shown, but the
            // parsed page stays as the paging state.
            if (liveSearchResult.parseSearchResult(result)) {
                if (isUIReady) {
                    showSearchResult(liveSearchResult);
                }
            } else {
                // un-restorable error here
                if (isUIReady) {
                    showError();
                }
            }
        }
    }
    
    /**
     * The layout is not attached to the container here; the fragment framework adds the returned
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View v = inflater.inflate(R.layout.program_search_live_fragment,
                container, false);
        
        // setup the list view
        setupListView(v);

        return v;
    }
    
    /**
     * Set in onResume and cleared in onPause so finished downloads touch views only while the
     * fragment is on screen.
     */
    private boolean isUIReady = false;
    @Override
    public void onResume() {
        super.onResume();
        isUIReady = true;
    }
    
    @Override
    public void onPause() {
        isUIReady = false;
        super.onPause();
    }
    
    /**
     * Item clicks act only on the more row, found by its program_more view. startSearch(null)
     * reuses the saved queryString and moves to the next offset.
     */
    private void setupListView(View parentView) {
        SearchResultArrayAdapter adapter = new SearchResultArrayAdapter();
        ListView listview = (ListView)parentView.findViewById(R.id.search_live_list);
        listview.setAdapter(adapter);     
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                if (v.findViewById(R.id.program_more) != null) {
                    // search "more" clicked
                    startSearch(null);                  
                }
            }
        });

    }
    
    /**
     * The handler exists from construction, before the fragment has a view, which is why
     * delayIfNotReady may need to repost messages.
     */
    public Handler getMsgHandler() {
        return msgHandler;
    }
    
    /**
     * Does nothing without a view. Otherwise it hides the error banner and list, drops
     * latestSearchResult so the next search starts at offset 0, and empties the adapter.
     */
    private void resetSearch() {
        View parentView = ProgramSearchLiveFragment.this.getView();
        if (parentView == null) {
            return;
        }
        
        parentView.findViewById(R.id.search_error).setVisibility(View.GONE);
        
        ListView lv = (ListView)parentView.findViewById(R.id.search_live_list);
        lv.setVisibility(View.GONE);       
        
        // clean up the listview by clear the adapter
        latestSearchResult = null;
        SearchResultArrayAdapter adapter = (SearchResultArrayAdapter)lv.getAdapter();
        if (adapter != null) {
            adapter.clear();
        }        
    }
    
    /**
     * Only the last row can be the more row, so only that one is checked.
     */
    private void removePromptMoreRow() {
        ListView listview = (ListView)getView().findViewById(R.id.search_live_list);
        SearchResultArrayAdapter searchResultArrayAdapter = (SearchResultArrayAdapter)listview.getAdapter();
        int lastIndex = searchResultArrayAdapter.getCount();
        if (lastIndex == 0) {
            return; // empty list
        }
        
        SearchItem searchItem = searchResultArrayAdapter.getItem(lastIndex-1);
        if (searchItem.getItem(SearchItem.Field.p_key).equals(MORE_KEY)) {
            searchResultArrayAdapter.remove(searchItem);
        }
    }
    
    /**
     * A more row is added only when the list already has rows and the result reports that not
     * everything has been fetched.
     */
    private void addRowToPromptMore(LiveSearchResult liveSearchResult) {
        ListView listview = (ListView)getView().findViewById(R.id.search_live_list);
        SearchResultArrayAdapter searchResultArrayAdapter = (SearchResultArrayAdapter)listview.getAdapter();
        if (searchResultArrayAdapter.getCount() == 0) {
            return; // no item yet
        }
        
        if (liveSearchResult.isAllSearchResultFetched()) {
            // all fetched already, nothing to add
            return; 
        }
        
        SearchItem searchItem = new SearchItem();
        searchItem.setItem(SearchItem.Field.p_key, MORE_KEY);
        searchResultArrayAdapter.add(searchItem);
    }
    
    /**
     * The banner item carries only p_start, set to the day start in milliseconds, which
     * getItemViewType reads as a date banner.
     */
    private void addDateBanner(SearchResultArrayAdapter arrayAdapter, int position, long dayStartTime) {
        SearchItem searchItem = new SearchItem();
        searchItem.setItem(SearchItem.Field.p_start, Long.toString(dayStartTime));
        arrayAdapter.insert(searchItem, position);        
    }
    /**
     * Appends the new page and then walks the new rows, inserting a date banner wherever the day
     * changes.
     */
    private void showSearchResult(LiveSearchResult liveSearchResult) {
        ListView listview = (ListView)getView().findViewById(R.id.search_live_list);
        SearchResultArrayAdapter searchResultArrayAdapter = (SearchResultArrayAdapter)listview.getAdapter();
        
        int orgCount = searchResultArrayAdapter.getCount();
        ArrayList<SearchItem> searchItemList = liveSearchResult.getSearchResultList();

        // no result found (this can be happened when initial query return error)
        if (searchItemList == null || searchItemList.size() == 0) {
            return; // nothing to add
        }
        
        for(SearchItem si : searchItemList) {
            searchResultArrayAdapter.add(si);
        }
        
        int insertIndex = 0;
        // The reference day comes from the first row of a first page. For later pages it comes
        // from the last row shown before this page; startSearch has already removed the more row,
        // so that is the previous page's last row.
        if (orgCount == 0) {
            insertIndex = 0;
        } else {
            insertIndex = orgCount - 1; // last row shown so far gives the current day
        }
        String starttime = searchResultArrayAdapter.getItem(insertIndex).getItem(SearchItem.Field.p_start); 
        long dayStartTime = Utils.getDayStartInMillisBySpecifiedTime(Utils.parseLong(starttime));
        // The day's last millisecond is found by stepping one day past the day start, snapping
        // back to that next day's start, and subtracting 1.
        long dayEndTime = Utils.getDayStartInMillisBySpecifiedTime(dayStartTime + OneDayInMillis) - 1;
        
        // Scanning starts at the first newly appended row.
        insertIndex = orgCount;
        if (orgCount == 0) {
            // first time show, need to add date banner for starting date
            addDateBanner(searchResultArrayAdapter, 0, dayStartTime);
            // The banner at 0 shifts the first program to index 1, where scanning resumes.
            insertIndex = 1;
        }
        // The row count grows as banners go in, so the bound is rechecked on every pass. Example:
        // items at day D 20:00, D 22:00 and D+1 01:00 give banner(D) at 0 and items at 1 and 2. At
        // index 3 the D+1 item gets a banner inserted before it, and insertIndex jumps to 5 to end
        // the loop.
        while (true) {
            if (insertIndex >= searchResultArrayAdapter.getCount()) {
                break;
            }
            SearchItem si = searchResultArrayAdapter.getItem(insertIndex);
            
            String timeString = si.getItem(SearchItem.Field.p_start);
            long timeInMillis = Utils.parseLong(timeString);
            
            // Note: we are adding from earliest to lastest, hence timeInMillis should already >= dayStartTime
            if (timeInMillis >= dayStartTime && timeInMillis <= dayEndTime) {
                // within same day
                ++insertIndex;
            } else if (timeInMillis > dayEndTime) {
                // new date
                dayStartTime = Utils.getDayStartInMillisBySpecifiedTime(timeInMillis);
                dayEndTime = Utils.getDayStartInMillisBySpecifiedTime(dayStartTime + OneDayInMillis) - 1;
                
                // add banner at insert Index and add item after that
                addDateBanner(searchResultArrayAdapter, insertIndex, dayStartTime);
                // Skips both the new banner and the item it dates.
                insertIndex += 2;
            }
        }

        // add more banner
        addRowToPromptMore(liveSearchResult);
        
        // show the list and select
        listview.setVisibility(View.VISIBLE);
        // Only a first page resets the scroll to the top, so loading more keeps the reader's
        // place.
        if (orgCount == 0) {
            // select first item if fresh show
            listview.setSelection(0);
        }
    }
    
    private void showError() {
        // The list is cleared first, so only the error banner remains visible.
        resetSearch();

        View errorBannerView = getView().findViewById(R.id.search_error); 
        errorBannerView.setVisibility(View.VISIBLE);
    }

    // start the initial search or the next set of search when "more" is clicked
    private void startSearch(String query) {
        // prerequisite(1): no "more" banner should be present
        removePromptMoreRow();
        
        // prerequisite(2): query string should be provided at inital start
        if (query != null) {
            // Stores the keyword of a new search. A "more" click passes null, so the stored
            // keyword is reused.
            queryString = query;
        } 
        
        // update offset and active pages based on latest search result
        int offset = 0;
        // Example: a previous page at offset 0 holding 20 items makes the next offset 20.
        if (latestSearchResult != null) {
            offset = latestSearchResult.getOffset() + latestSearchResult.getSearchCount();
        }
        
        // create new latest result object
        // 1. for initial search, offset would be 0
        // 2. for more series search, offset would the current max presented rows in screen
        latestSearchResult = new LiveSearchResult(offset);
        // create downloader
        QuerySearchResult downloadSearch = new QuerySearchResult(latestSearchResult);
        // initiate the search
        downloadSearch.makeLiveQuery(queryString);
    }
    
    /**
     * Keyword of the current search, kept for "more" pages.
     */
    private String queryString;
    
    /**
     * Equals 86,400,000 ms.
     */
    final private long OneDayInMillis = 24 * 60 * 60 * 1000L;
      
    /**
     * If the activity or the view is not available yet, a copy of the message is reposted to
     * msgHandler after 200 ms and true is returned. The copy is needed because the handled message
     * is recycled once handleMessage returns.
     */
    private boolean delayIfNotReady(Message msg) {
        boolean isScheduled = false;
        if (getActivity() == null || getView() == null) {
            // copy message and schedule msg dispatch when ready
            Message firedMsg = Message.obtain();
            firedMsg.what = msg.what;
            firedMsg.obj = msg.obj;
            msgHandler.sendMessageDelayed(firedMsg, 200);
            isScheduled = true;
        }
        
        return isScheduled;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Only StartSearch is acted
     * on; other codes are ignored.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ProgramSearchActivity.StartSearch:
                if (delayIfNotReady(msg)) {
                    return;
                }

                // Resetting first drops latestSearchResult, so the new search starts at offset 0
                // on an empty list.
                resetSearch();
                startSearch((String)msg.obj); // setup listener and initate search
                break;
            default:
                break;
            }    
        }
    };

}
