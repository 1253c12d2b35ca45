/*
 * Runs a tabbed search screen. The action bar holds a custom search box and button, and there is
 * one tab per result fragment: a program list, a movie list and, only when the launching intent
 * asks for it, a live list. onCreate builds the tabs, then makeQuery reads the search intent to
 * prefill the box and pick the starting tab, and only then marks the tab listener initialized so
 * that later tab switches re-run the current query. Each search goes to the Handler of the
 * selected tab's fragment as a StartSearch message. The handler list and the listener's fragment
 * list are filled in tab order, so one tab position indexes both.
 */
package com.obmemex.nowplayer.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;

public class ProgramSearchActivity extends SherlockFragmentActivity {
    
    /**
     * Constant order must match the order tabs are added in initUI, because makeQuery uses
     * ordinal() as a tab index. LIVE is last, so its index falls outside the tab count when the
     * live tab is not added.
     */
    private enum QueryTab {
        VOD,
        MOVIE_VE,
        LIVE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingLanguage.updateDefaultLanguage();

        setContentView(R.layout.program_search);
        
        // Order matters here. initUI creates the listener and the handler list that makeQuery
        // uses, and setHasInitialized comes last so the tab selections made while adding tabs and
        // by makeQuery's selectTab send no search; makeQuery sends its own single search instead.
        initUI();
        makeQuery();
        searchTablistener.setHasInitialized();
    }
    
    private void initUI() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // set the custom layout for the customView
        actionBarCustomView = getLayoutInflater().inflate(
                R.layout.program_search_actionbar_custom, null);
        // The custom view fills the bar's width, and its height wraps the inflated search box and
        // button.
        actionBar.setCustomView(actionBarCustomView, new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        actionBar.setDisplayShowCustomEnabled(true);
        
        // set the click/key handler for the search button and search box
        actionBarCustomView.findViewById(R.id.search_button).setOnClickListener(
                searchButtonClickListener);
        ((EditText)actionBarCustomView.findViewById(R.id.search_editbox)).setOnKeyListener(
                queryEditTextKeyListener);

        // hide the soft keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (actionBarCustomView != null) {
                imm.hideSoftInputFromWindow(actionBarCustomView.getWindowToken(), 0);
            }
        
        // The listener and handler list are created before any tab is added, so they are ready
        // when addTab registers fragments and any tab callback runs.
        searchTablistener = new SearchTabListener();
        fragmentHandlerList = new ArrayList<Handler>();
        ProgramSearchVODFragment vodFragment = new ProgramSearchVODFragment();
        // Each handler is appended right before its tab is added, which keeps handler index equal
        // to tab position.
        fragmentHandlerList.add(vodFragment.getMsgHandler());
        addTab(actionBar, SettingLanguage.getLocalizedString("progsearch.program.list"), searchTablistener, vodFragment);
        
        ProgramSearchMovieVEFragment movieVEFragment = new ProgramSearchMovieVEFragment();
        fragmentHandlerList.add(movieVEFragment.getMsgHandler());
        addTab(actionBar, SettingLanguage.getLocalizedString("progsearch.movie.list"), searchTablistener, movieVEFragment);
        
        // The live tab, when added, is always third, matching QueryTab.LIVE's ordinal 2.
        if (liveTabShouldBeShown()) {
            ProgramSearchLiveFragment liveFragment = new ProgramSearchLiveFragment();
            fragmentHandlerList.add(liveFragment.getMsgHandler());
            addTab(actionBar, SettingLanguage.getLocalizedString("progsearch.live.list"), searchTablistener, liveFragment);
        }
    }
    
    private String getQueryText() {
        EditText searchTextEditText = (EditText)actionBarCustomView.findViewById(R.id.search_editbox);
        // The text is trimmed, so a box holding only spaces yields an empty string, which
        // forwardQueryToCurrentFragment ignores.
        return searchTextEditText.getText().toString().trim();        
    }
    
    private void setQueryText(String query) {
        EditText searchTextEditText = (EditText)actionBarCustomView.findViewById(R.id.search_editbox);
        searchTextEditText.setText(query);
    }

    /**
     * One instance serves every tab. It maps a tab's position to its fragment through
     * fragmentList, whose order follows the addTab calls.
     */
    class SearchTabListener implements TabListener {
        private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        private boolean hasInitialized = false;
        
        public void addFragment(Fragment fragment) {
            fragmentList.add(fragment);
        }
        
        public void setHasInitialized() {
            hasInitialized = true;
        }

        public void onTabReselected(Tab tab, FragmentTransaction ft) {
            ; // do nothing if tab is reselected
        }

        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // The selected tab's fragment replaces whatever sits in the container, and
            // onTabUnselected removes the outgoing one in the same transaction.
            ft.replace(R.id.fragment_container, fragmentList.get(tab.getPosition()));
            // This stays false during setup, so the first selections only show a fragment and do
            // not search.
            if (hasInitialized) {
                // for a real tab switch, run the search on the newly selected tab
                forwardQueryToCurrentFragment(getQueryText());
            }
        }

        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            ft.remove(fragmentList.get(tab.getPosition()));
        }
        
    }
    private SearchTabListener searchTablistener;
    private View actionBarCustomView;
    private ArrayList<Handler> fragmentHandlerList;

    /**
     * The fragment is registered on the listener before actionBar.addTab, so fragmentList already
     * holds an entry at this tab's position if a selection callback fires while the tab is added.
     */
    private void addTab(ActionBar actionBar, String tabName, SearchTabListener tabListener, Fragment fragment) {
        Tab tab = actionBar.newTab();
        tab.setText(tabName);
        tab.setTabListener(tabListener);
        tabListener.addFragment(fragment);

        actionBar.addTab(tab);
    }
    
    @SuppressLint("NewApi")
    private boolean liveTabShouldBeShown() {
        // Only a search intent can enable the live tab. The "srch_live_exists" flag is read from
        // the intent extras on Honeycomb and later, and from the SearchManager.APP_DATA bundle on
        // older releases; a missing bundle or flag counts as false.
        Intent intent = getIntent();
        final String ACTION_SEARCH = "android.intent.action.SEARCH";

        if (ACTION_SEARCH.equals(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return intent.getBooleanExtra("srch_live_exists", false);
            } else {
                Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);
                return bundle != null && bundle.getBoolean("srch_live_exists", false);
            }
        } else {
            return false;
        }
    }
    
    @SuppressLint("NewApi")
    private void makeQuery() {
        Intent intent = getIntent();
        final String ACTION_SEARCH = "android.intent.action.SEARCH";

        // The query and the scope are read the same two ways as in liveTabShouldBeShown. On older
        // releases a missing APP_DATA bundle leaves the scope null.
        if (ACTION_SEARCH.equals(intent.getAction())) {
            String query;
            String searchScope;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                query = intent.getStringExtra(SearchManager.QUERY);
                searchScope = intent.getStringExtra("SEARCHSCOPE");               
            } else {
                query = intent.getStringExtra(SearchManager.QUERY);
                Bundle bundle = intent.getBundleExtra(SearchManager.APP_DATA);
                searchScope = bundle != null ? bundle.getString("SEARCHSCOPE") : null;
            }

            setQueryText(query);
            
            QueryTab queryTab = null;
            // A missing or unknown scope leaves queryTab null and keeps the default tab. Example:
            // "scope_live" gives ordinal 2, which is selected only when three tabs exist; with two
            // tabs the check 2 < 2 fails and the first tab stays.
            if ("scope_vod".equals(searchScope)) {
                queryTab = QueryTab.VOD;
            } else if ("scope_live".equals(searchScope)) {
                queryTab = QueryTab.LIVE;
            } else if ("scope_movie_ve".equals(searchScope)) {
                queryTab = QueryTab.MOVIE_VE;
            }
            ActionBar actionBar = getSupportActionBar();
            if (queryTab != null && queryTab.ordinal() < actionBar.getTabCount()) {
                actionBar.selectTab(actionBar.getTabAt(queryTab.ordinal()));
            }

            // Actual start the query when tab is ready
            // This would also be done in onTabSelected() already
            // however, this would not be triggered by the very beginning
            // because of the delay of loading of the fragment
            // Now we use a flag to help avoid unnecessary search here
            // Also, between this function call and fragment ready, all queries to the
            // fragment would be done through messages queue with delay, hence the
            // order of messages is preserved
            forwardQueryToCurrentFragment(getQueryText());
        }
    }

   /**
    * Null or empty queries are dropped. Otherwise a StartSearch message carrying the query string
    * is sent to the handler at the selected tab's index.
    */
   private void forwardQueryToCurrentFragment(String query) {
        if (query == null || query.length() == 0) {
            return;
        }
        
        // This local value equals the class constant StartSearch (0) that the fragments' handlers
        // switch on.
        final int StartSearch = 0;
        ActionBar actionBar = getSupportActionBar();
        
        // Send a message to the current fragment to start the query
        Message msg = Message.obtain(fragmentHandlerList.get(actionBar.getSelectedNavigationIndex()));
        msg.what = StartSearch;
        msg.obj = query;
        msg.sendToTarget();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The language is reapplied on every resume as well as in onCreate.
        SettingLanguage.updateDefaultLanguage();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // nothing for now
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;

        switch (item.getItemId()) {
        // The up arrow, enabled in initUI, closes this screen, and returning true marks the item
        // handled.
        case android.R.id.home:
            finish();
            retVal = true;
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
            break;     
        }

        return retVal;

    }
    // handle clicking of search button and that of pressing enter on search
    // edit box.
    private OnClickListener searchButtonClickListener = 
        new OnClickListener() {
            // The keyboard is hidden before the query is sent, so the result list is not covered.
            @Override
            public void onClick(View v) {
                // Hide keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (actionBarCustomView != null) {
                    imm.hideSoftInputFromWindow(actionBarCustomView.getWindowToken(), 0);
                }

                // invoke the query
                forwardQueryToCurrentFragment(getQueryText());
            }
        };
    
    // handle Enter on edit box
    private OnKeyListener queryEditTextKeyListener = 
        new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean retVal = false;
                // Only the down event of Enter is consumed, so it starts one search. Every other
                // event returns false, which lets the box handle normal typing.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    
                    // handle the enter key
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        forwardQueryToCurrentFragment(getQueryText());
                        retVal = true;
                    }
                }

                return retVal;
            }
        };

    // Message dispatch for UI related stuff
    public final static int StartSearch = 0; 
}
