/*
 * Hosts the app's main screen: a row of action-bar tabs, each swapping its fragment into a shared
 * container, plus search, a playlist button, a terms-and-conditions prompt and rotation handling
 * for the live player. onCreate starts an asynchronous config download. Its success callback
 * builds the tabs from the server's tab list and then routes any pending target message to a tab;
 * its failure callback offers only a button that closes the activity. The tab fields are shared
 * state: search scope, icon visibility, active icons and target-message navigation all compare the
 * selected tab against them, and a field stays null when the config omits that tab. onPause
 * cancels a running download and onResume restarts it.
 */
package com.obmemex.nowplayer.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.SearchView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obmemex.android.ad.AdBannerView;
import com.obmemex.android.ad.AdSplashDialog;
import com.obmemex.android.ad.common.AppConfigInfo;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.app.NowPlayerApplication;
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VESVODProgram;
import com.obmemex.nowplayer.receiver.NotificationStartupReceiver;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.NotificationService;
import com.obmemex.nowplayer.service.PixelLogService;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.UserSetting;
import com.obmemex.nowplayer.utils.AsyncHttpCallback;
import com.obmemex.nowplayer.utils.AsyncHttpGet;
import com.obmemex.nowplayer.utils.HttpRequestItem;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.Preference;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;

import java.io.InputStream;

/**
 * Acts as its own callback for three asynchronous sources: the terms dialog buttons
 * (MyAlertDialog.Callback), the terms text download (AsyncHttpCallback) and the config download
 * (InfoService.DownloadInfoCallback).
 */
public class NowplayerActivity extends SherlockFragmentActivity implements MyAlertDialog.Callback, AsyncHttpCallback,
		InfoService.DownloadInfoCallback {

	private static final String TAG = NowplayerActivity.class.getSimpleName();

	/**
	 * Tag under which the terms dialog is shown; onClickOKButton compares the tag it receives
	 * against this, so the two must stay equal.
	 */
	private static final String TERMS_AND_CONDITION_PROMPT = "tncPrompt";

	private com.actionbarsherlock.app.ActionBar actionbar;
	private Fragment liveFragment;
	private Fragment programsFragment;
	private Fragment movieFragment;
	private Fragment veFragment;
	private Fragment faqFragment;
	private Fragment settingFragment;
	private com.actionbarsherlock.app.ActionBar.Tab liveTab;
	private com.actionbarsherlock.app.ActionBar.Tab programsTab;
	private com.actionbarsherlock.app.ActionBar.Tab movieTab;
	private com.actionbarsherlock.app.ActionBar.Tab veTab;
	private com.actionbarsherlock.app.ActionBar.Tab faqTab;
	private com.actionbarsherlock.app.ActionBar.Tab settingTab;
	/**
	 * Application context published statically and set in onCreate; it is null until the first
	 * onCreate has run.
	 */
	public static Context appContext;

	private ProgressDialog progressDialog;

	private NotificationService mBoundService = null;
	private boolean mIsBound;

	private PixelLogService pixelLog;
	private InfoService cis = new InfoService();
	/**
	 * infoDownloadPending is true from downloadInfo until a success or failure callback arrives;
	 * onPause copies it into infoDownloadCancelled so that onResume restarts only a download that
	 * was cut short.
	 */
	private boolean infoDownloadPending = false;
	private boolean infoDownloadCancelled = false;
	private String version = "";

	private MenuItem myPlayListBtn;
	private SearchQueryTextListener searchQueryListener;
	private boolean shouldShowPlaylistBtn = false;

	/**
	 * Cleared in onCreate when a target message is waiting, so the splash ad does not cover the
	 * screen the message opens.
	 */
	private boolean shouldShowSplashAd = true;

	TargetMessageHelper.Message message = null;

	private OrientationEventListener orientationEventListener;
	/**
	 * Time of the last quarter-turn change seen by the orientation listener; a tab reselect within
	 * one second of it keeps the back stack.
	 */
	private long lastRotationTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingLanguage.updateDefaultLanguage();
		
		// Must be set before promptTermsAndCondition runs, because that method reads it to decide
		// whether to show the splash ad.
		shouldShowSplashAd = TargetMessageHelper.getMessage() == null;
		promptTermsAndCondition();
		Preference.setPreference("videoQualityWarning", false);
		setContentView(R.layout.main);
		appContext = getApplicationContext();

		// Hands the saved state to InfoService before a fresh download is started.
		InfoService.restoreInfo(savedInstanceState);

		// Tabs are not built here; setupActionbar runs only from onDownloadInfoSuccess, once the
		// tab list is known.
		downloadInfo();

		// First launch pixel
		if (!Preference.getPreferenceBoolean("tncPreference")) {
			// The flag is still false on every launch before the user accepts the terms, because
			// acceptance is stored only in onClickOKButton; a launch that ends in Cancel is
			// therefore logged as a first launch again next time.
			UserSetting us = new UserSetting(appContext);
			us.save(UserSetting.UserSettingType.APP_FIRST_LAUNCH);
		}

		// Launch pixel
		UserSetting us = new UserSetting(appContext);
		us.save(UserSetting.UserSettingType.APP_LAUNCH);
		Log.v(TAG, "getDeviceToken()is " + (us.getDeviceToken() == null ? "null" : "set"));
		Log.v(TAG, "getDeviceType()is " + us.getDeviceType());
		
		// Login pixel
		if (NowIDLoginStatus.getInstance().isLoggedIn()) {
			// The login pixel needs both a logged-in status and a non-null ID.
			if (NowIDLoginStatus.getInstance().getNowID() != null) {
				us = new UserSetting(appContext);
				us.save(UserSetting.UserSettingType.LOGIN_NOWID);
			}
		}

		restartService();

		try {

			// The version name is sent with every tab-press pixel; pixelLog is created only if
			// this lookup succeeds, so a failure here leaves it null.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;

			pixelLog = new PixelLogService();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scans every running service, with Integer.MAX_VALUE lifting the count limit, for one whose
	 * class name equals the given string.
	 */
	private boolean isNowplayerServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.obmemex.nowplayer.service".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the tabs from scratch: removeAllTabs drops any earlier ones, then one tab and one
	 * new fragment are created per recognised name, in server order. Names match
	 * case-insensitively, so "live" and "LIVE" both give the live tab. Unknown names are skipped,
	 * and a name listed twice adds a second tab and repoints the field to the newer one.
	 */
	public void setupActionbar() {
		actionbar = getSupportActionBar();
		actionbar.setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_TABS);
		actionbar.setIcon(R.drawable.nowplayer_logo);
        actionbar.setDisplayShowTitleEnabled(false);
		// A ColorDrawable created with no colour is fully transparent, so the bar shows no
		// background colour.
		actionbar.setBackgroundDrawable(new ColorDrawable());
		actionbar.removeAllTabs();

		String[] tabList = InfoService.getTabConfig();

		for (int i = 0; i < tabList.length; i++) {

			// live
			if (tabList[i].equalsIgnoreCase("Live")) {
				liveTab = actionbar.newTab();
				liveTab.setIcon(R.drawable.live);
				liveTab.setText(SettingLanguage.getLocalizedString("tabbar.item.live.title"));
				liveFragment = new LiveChannelFragment();
				liveTab.setTabListener(new MyTabsListener(liveFragment));
				actionbar.addTab(liveTab);
				// programs
			} else if (tabList[i].equalsIgnoreCase("Programs")) {
				programsTab = actionbar.newTab();
				programsTab.setIcon(R.drawable.programs);
				programsTab.setText(SettingLanguage.getLocalizedString("tabbar.item.program.title"));
				programsFragment = new VODGenreFragment();
				programsTab.setTabListener(new MyTabsListener(programsFragment));
				actionbar.addTab(programsTab);
			// movie
			} else if (tabList[i].equalsIgnoreCase("Movie")) {
				movieTab = actionbar.newTab();
				movieTab.setIcon(R.drawable.movie);
				movieTab.setText(SettingLanguage.getLocalizedString("tabbar.item.movie.title"));
				movieFragment = new MovieCatFragment();
				movieTab.setTabListener(new MyTabsListener(movieFragment));
				actionbar.addTab(movieTab);
			// video express
			} else if (tabList[i].equalsIgnoreCase("VideoExpress")) {
				veTab = actionbar.newTab();
				veTab.setIcon(R.drawable.videoexpress);
				veTab.setText(SettingLanguage.getLocalizedString("tabbar.item.videoexpress.title"));
				veFragment = new VELandingFragment();
				veTab.setTabListener(new MyTabsListener(veFragment));
				actionbar.addTab(veTab);
			// FAQ
			} else if (tabList[i].equalsIgnoreCase("Service Notice")) {
				faqTab = actionbar.newTab();
				faqTab.setIcon(R.drawable.userguide);
				faqTab.setText(SettingLanguage.getLocalizedString("tabbar.item.userguide.title"));
				faqFragment = new FAQFragment();
				faqTab.setTabListener(new MyTabsListener(faqFragment));
				actionbar.addTab(faqTab);
			// setting
			} else if (tabList[i].equalsIgnoreCase("Setting")) {
				settingTab = actionbar.newTab();
				settingTab.setIcon(R.drawable.setting);
				settingTab.setText(SettingLanguage.getLocalizedString("tabbar.item.setting.title"));
				settingFragment = new SettingFragment();
				settingTab.setTabListener(new MyTabsListener(settingFragment));
				actionbar.addTab(settingTab);
			}
		}
	}

	/**
	 * Resets both flags before starting, so a restart from onResume is not itself treated as
	 * cancelled; the result comes back through onDownloadInfoSuccess or onDownloadInfoFailed.
	 */
	private void downloadInfo() {
		infoDownloadPending = true;
		infoDownloadCancelled = false;
		cis.setDownloadConfigCallback(this);
		cis.downloadInfo();
	}

	@Override
	public void onDownloadInfoSuccess() {
		Log.d("NowplayerLanding", "onDownloadInfoSuccess");
		infoDownloadPending = false;
		
		// Tabs exist only after this call, so the liveTab check below must follow it.
		setupActionbar();
		
		message = TargetMessageHelper.getMessage();
		TargetMessageHelper tmh = new TargetMessageHelper(this);
		
		// A live message is acted on only when the config produced a live tab; otherwise the
		// helper shows an error. Message types other than svod, ve and live do nothing.
		if (message != null) {
			if ("svod".equals(message.type)) {
				tmh.checkPidType();
			} else if ("ve".equals(message.type)) {
				tmh.checkVeType();
			} else if ("live".equals(message.type)) {
				if (liveTab != null) {
					tmh.checkLive();
				} else {
					tmh.showErrorMessage();
				}
			}
		} 
	}

	@Override
	public void onDownloadInfoFailed(String reason) {
		Log.e("NowplayerLanding", "Load info failed. Reason: " + reason);
		infoDownloadPending = false;
		// The dialog's only button closes the activity, since no tabs can be built without the
		// config.
		new AlertDialog.Builder(this).setMessage(R.string.info_load_error_message)
				.setPositiveButton(R.string.info_load_error_button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
	
	@Override
	public void onRegionChanged(String oldRegion, String newRegion) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts the notification service through the receiver's helper; the activity does not bind to
	 * it here.
	 */
	private void restartService() {
		NotificationStartupReceiver.startService(this);
		Log.d("NowplayerActivity", "doBindService");
	}

	/**
	 * On disconnect the stored service reference is cleared and a toast is shown; on connect the
	 * binder is only logged, not stored.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("NowplayerActivity", "mConnection.onServiceConnected");
		}

		public void onServiceDisconnected(ComponentName className) {
			setBoundService(null);
			Toast.makeText(NowplayerActivity.this, "Service disconnected", Toast.LENGTH_SHORT).show();

		}
	};

	private void setBoundService(NotificationService mBoundService) {
		Log.d("NowplayerActivity", "setBoundService mBoundService");
		this.mBoundService = mBoundService;
	}

	/**
	 * Unbinds only while mIsBound is set and then clears it, so a second call does nothing.
	 */
	private void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mBoundService = null;
			mIsBound = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");
		SettingLanguage.updateDefaultLanguage();
		
		// The menu may not exist yet on the first resume, hence the null check.
		if (myPlayListBtn != null) {
			myPlayListBtn.setVisible(shouldShowMyPlaylistIcon());
		}
		
		// Reapplies localized tab titles in case the language changed while the activity was away;
		// onTabSelected identifies tabs by comparing these titles, so they must match the current
		// language.
		refreshTab();

		// Restarts an info download that was cancelled in onPause before it finished.
		if (infoDownloadCancelled) {
			downloadInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (cis != null) {
			// Records whether the download was still running, so onResume restarts only an
			// interrupted one; a finished download leaves this false.
			infoDownloadCancelled = infoDownloadPending;
			cis.cancelDownloadInfo();
		}
		
		AdSplashDialog.stopSplashDialog();
	}
	
	public void refreshTab() {
		if (liveTab != null) {
			liveTab.setText(SettingLanguage.getLocalizedString("tabbar.item.live.title"));
		}
		
		if (programsTab != null) {
			programsTab.setText(SettingLanguage.getLocalizedString("tabbar.item.program.title"));
		}
		
		if (movieTab != null) {
			movieTab.setText(SettingLanguage.getLocalizedString("tabbar.item.movie.title"));;
		}
		
		if (veTab != null) {
			veTab.setText(SettingLanguage.getLocalizedString("tabbar.item.videoexpress.title"));;
		}
		
		if (faqTab != null) {
			faqTab.setText(SettingLanguage.getLocalizedString("tabbar.item.userguide.title"));;
		}
		
		if (settingTab != null) {
			settingTab.setText(SettingLanguage.getLocalizedString("tabbar.item.setting.title"));;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		InfoService.saveInfo(outState);
		// Saves the selected tab index alongside the config data.
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());

	}

	// Hitting Back button when FAQ detail loaded inside webview will return original state of tabs
	// instead of return and clear the stack
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Override only back button
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Check the current fragment is FAQFragment
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FAQFragment) {
				FAQFragment faqFragment = (FAQFragment) getSupportFragmentManager().findFragmentById(
						R.id.fragment_container);
				// Return true when FAQfragment catch the back button, otherwise let the other action take place
				if (!faqFragment.onBackPressed())
					result = super.onKeyUp(keyCode, event);
				// Check the current fragment is ProductSubscriptionWebFragment
			} else if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProductSubscriptionWebFragment) {
				ProductSubscriptionWebFragment productSubscriptionWebFragment = (ProductSubscriptionWebFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container);
				// Return true when the fragment catches the back button, otherwise let the other action take place
				if (!productSubscriptionWebFragment.onBackPressed())
					result = super.onKeyUp(keyCode, event);
			} else {
				// For back button action other than these fragments, let it take place.
				result = super.onKeyUp(keyCode, event);
			}
		} else {
			// For other keys other than back button, let it take place.
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Acts only below API 11, where there is no SearchView: it builds the same scope the
	 * SearchView path uses and opens the system search dialog. From API 11 on it does nothing but
	 * still returns true, consuming the request.
	 */
	@Override
	public boolean onSearchRequested() {
		if (Build.VERSION.SDK_INT < 11) {
			
			String searchScope = null;
			com.actionbarsherlock.app.ActionBar.Tab t = actionbar.getSelectedTab();
			
			// The checks run in order and a later match overrides an earlier one. Movie and video
			// express share one scope, and the FAQ and settings tabs give no scope, so no search
			// starts there.
			if (t == liveTab) {
				searchScope = "scope_live";
			}
			
			if (t == programsTab) {
				searchScope = "scope_vod";
			}
			
			if ((t == movieTab) || (t == veTab)) {
				searchScope = "scope_movie_ve";
			}

			if (searchScope != null) {
				Bundle appSearchData = new Bundle();
				appSearchData.putString("query", "");
				appSearchData.putString("SEARCHSCOPE", searchScope);
				// Tells the search screen whether the config has a live tab.
				appSearchData.putBoolean("srch_live_exists", (liveTab == null) ? false : true);
				startSearch(null, false, appSearchData, false);
			}
	
		}
		return true;
	}

	/**
	 * Hidden for overseas users. When the config has a live or programs tab, the icon shows only
	 * while one of the four content tabs is selected; when it has neither, the icon always shows.
	 * Example: live tab present and settings selected gives false.
	 */
	private boolean shouldShowSearchIcon() {
		boolean result = false;
		if (!InfoService.isOversea()) {
			if ((liveTab != null) || (programsTab != null)) {
				com.actionbarsherlock.app.ActionBar.Tab t = actionbar.getSelectedTab();
				if ((t == liveTab) || (t == programsTab) || (t == movieTab) || (t == veTab)) {
					result = true;
				}
			} else {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * True only when the video express tab exists and is selected, the user is logged in and
	 * bound, and a fragment has asked for the button through setShouldShowPlaylistBtn.
	 */
	private boolean shouldShowMyPlaylistIcon() {
		if (veTab != null) {
			ActionBar.Tab t = actionbar.getSelectedTab();
			if (t == veTab) {
				if (NowIDLoginStatus.getInstance().isLoggedIn() && NowIDLoginStatus.getInstance().isBinded()) {
					if (shouldShowPlaylistBtn) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * From API 11 on, the item's action view is a SearchView wired to this activity's searchable
	 * config and to SearchQueryTextListener. Below that the item is a plain button whose
	 * visibility follows shouldShowSearchIcon and whose press reaches onSearchRequested through
	 * onOptionsItemSelected.
	 */
	private void initSearchView(MenuItem searchItem) {
		if (Build.VERSION.SDK_INT >= 11) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) searchItem.getActionView();

			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchQueryListener = new SearchQueryTextListener(searchItem);
			searchView.setOnQueryTextListener(searchQueryListener);
			// Shows the text field as soon as the action view opens, rather than only a search
			// icon.
			searchView.setIconifiedByDefault(false);
		} else {
			searchItem.setVisible(shouldShowSearchIcon());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "onCreateOptionsMenu");
		getSupportMenuInflater().inflate(R.menu.setting, menu);
		
		MenuItem searchItem = menu.findItem(R.id.program_live_search);
		initSearchView(searchItem);
		
		// Re-running initSearchView on each press picks up the current language and, below API 11,
		// the current visibility. Returning false lets the press continue on to
		// onOptionsItemSelected.
		searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {


			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Log.d(TAG, "onMenuItemClick");
				if (item.getItemId() == R.id.program_live_search) {
					Log.d(TAG, "onMenuItemClick search item!");
					SettingLanguage.updateDefaultLanguage();
					initSearchView(item);
				}
				return false;
			}
		});
		
		
		// The playlist item is added without an id, so onOptionsItemSelected recognises it by this
		// title; the two strings must match.
		myPlayListBtn = menu.add("MyPlayList").setIcon(R.drawable.ve_btn_playlist);
		myPlayListBtn.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		myPlayListBtn.setVisible(shouldShowMyPlaylistIcon());
		
	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "onPrepareOptionsMenu");
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		if ((item.getTitle() != null) && (item.getTitle().equals("MyPlayList"))) {
			Intent intent = new Intent(this, MyPlaylistActivity.class);
			startActivity(intent);
		}
		
		// After the title check, the playlist item still reaches this switch and, matching no
		// case, goes to the superclass, whose result is returned.
		switch (item.getItemId()) {
			case R.id.menuitem_refresh:
				refreshFragment();
				break;
	
			case R.id.program_live_search:
				onSearchRequested();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Clears every cached catalogue, then calls onResume on the visible fragment directly so it
	 * reloads from the emptied caches; with no fragment in the container only a log line is
	 * written.
	 */
	public void refreshFragment() {
		// Clear Cache
		NowPlayerApplication.refreshVODPrograms();
		NowPlayerApplication.refreshLiveChannels();
		
		MovieProgram.getInstance().clearAllMoviePrograms();
		VEProgram.getInstance().clearAllPrograms();
		VESVODProgram.getInstance().clearAllPrograms();


		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (currentFragment != null) {
			currentFragment.onResume();
		} else {
			Log.d(getClass().getSimpleName(), "no tab available");
		}

	}

	/**
	 * popBackStack only queues a pop, so the entry count does not change during the loop and one
	 * pop is queued per entry; three entries give three pops.
	 */
	public void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}

	/**
	 * Looks for the banner inside the view of whichever fragment fills the container and reloads
	 * it from the configured URL. Any exception, such as no fragment or no view, is caught and
	 * logged, so callers never see it.
	 */
	public void reloadAdBanner() {
		try {
			AdBannerView adBannerView = (AdBannerView) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container).getView().findViewById(R.id.ad_banner_webview);

			if (adBannerView != null) {
				Log.d("AdEngine", "reload ad banner");
				adBannerView.load(AppConfigInfo.getAdBannerURL());
			}

			if (adBannerView == null) {
				Log.d("AdEngine", "adBannerView null");
			}

			if (adBannerView.getLoadCount() < 1) {
				Log.d("AdEngine", "adBannerView.getLoadCount < 1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AdBanner", e.toString());
		}
	}

	private void promptTermsAndCondition() {
		// check is it the first time launch the app
		if (!Preference.getPreferenceBoolean("tncPreference")) {

			// The spinner stays up until continuePromptTermsAndCondition dismisses it; that method
			// is reached from onSuccess or onFailure.
			progressDialog = ProgressDialog.show(this,
					SettingLanguage.getLocalizedString("progress.dialog.title"),
					SettingLanguage.getLocalizedString("progress.dialog.message"));

			HttpRequestItem requestItem = new HttpRequestItem();
			
			// [lang] becomes "-zh" for any language code starting with zh, such as zh_TW, and is
			// removed for others, such as en.
			String url = InfoService.getTncURL().replace("[lang]", SettingLanguage.getCurrentLanguage().startsWith("zh") ? "-zh" : "");
			
			requestItem.setUrl(url);
			final AsyncHttpGet httpget = new AsyncHttpGet();
			httpget.setCallback(this);
			httpget.execute(requestItem);
		} else {
			// Terms already accepted, so go straight to the splash ad unless a target message is
			// pending.
			if (shouldShowSplashAd) {
				AdSplashDialog.showSplashDialog(this, AppConfigInfo.getAdSplashURL());
			}
		}
	}

	/**
	 * A null message means the server copy could not be fetched, so the bundled raw resource is
	 * read instead. The dialog is shown either way, and its Accept and Cancel buttons come back to
	 * onClickOKButton and onClickCancelButton.
	 */
	private void continuePromptTermsAndCondition(String message) {

		if (message == null) {
			InputStream in_s = null;
			try {
				in_s = getResources().openRawResource(R.raw.tnc);

				// Sizes the buffer from available(), reads once, then decodes with the platform
				// default charset.
				byte[] b = new byte[in_s.available()];
				in_s.read(b);
				message = new String(b);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in_s != null) {
					try {
						in_s.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		MyAlertDialog alert = MyAlertDialog.newInstance(-1,
				SettingLanguage.getLocalizedString("alert.terms.and.conditions.title"), message,
				SettingLanguage.getLocalizedString("alert.button.accept"),
				SettingLanguage.getLocalizedString("alert.button.cancel"));
		alert.setCallback(this);
		alert.show(getSupportFragmentManager(), TERMS_AND_CONDITION_PROMPT);
		// Dismissed only after the dialog is shown, and nulled so a later call does not dismiss it
		// twice.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClickOKButton(String tag) {

		// yes
		if (TERMS_AND_CONDITION_PROMPT.equals(tag)) {
			// setting Preference
			Preference.setPreference("tncPreference", true);
			// Acceptance is stored before the splash ad appears, so later launches skip the prompt
			// and show the ad directly.
			if (shouldShowSplashAd) {
				AdSplashDialog.showSplashDialog(this, AppConfigInfo.getAdSplashURL());
			}
		}

	}

	/**
	 * A cancel closes the activity whatever its tag; the terms flag stays false, so the prompt
	 * returns on the next launch.
	 */
	@Override
	public void onClickCancelButton(String tag) {
		// no
		finish();
	}

	/**
	 * The downloaded terms text goes straight into the dialog.
	 */
	@Override
	public void onSuccess(String result) {
		Log.i("NowPlayerActivity", "get server tnc file");
		continuePromptTermsAndCondition(result);
	}

	/**
	 * A failed download falls back to the bundled terms by passing null.
	 */
	@Override
	public void onFailure(Exception exception) {
		Log.i("NowPlayerActivity", "fail to get server tnc, load local file");
		continuePromptTermsAndCondition(null);
	}

	/**
	 * Each attached SherlockFragment other than the two video player fragments becomes
	 * PlayerControl's current fragment, so the most recently attached one is the one it uses.
	 */
	public void onAttachFragment(Fragment fragment) {
		Log.d(TAG, "onAttachFragment fragment = " + fragment.toString());
		if ((fragment instanceof SherlockFragment) && !(fragment instanceof VideoPlayerFragment)
				&& !(fragment instanceof NXPVideoPlayerFragment)) {
			PlayerControl.getInstance().setFragment((SherlockFragment) fragment);
		} else {
			Log.d(TAG, "onAttachFragment not a SherlockFragment");
		}
		 super.onAttachFragment(fragment);
	}
	
	/**
	 * Lets a fragment request the playlist button. Visibility is recomputed at once when the menu
	 * exists; otherwise onCreateOptionsMenu applies it later.
	 */
	public void setShouldShowPlaylistBtn(boolean value) {
		shouldShowPlaylistBtn = value;

		if (myPlayListBtn != null) {
			myPlayListBtn.setVisible(shouldShowMyPlaylistIcon());
		}
	
	}

	/**
	 * Each of these four methods selects its tab only when the config produced it; selecting fires
	 * onTabSelected, which swaps in that tab's fragment.
	 */
	public void targetMessageOpenVod() {
		if (programsTab != null) {
			actionbar.selectTab(programsTab);
		}
	}
	
	public void targetMessageOpenMovie() {
		if (movieTab != null) {
			actionbar.selectTab(movieTab);
		}
	}
	
	public void targetMessageOpenVe() {
		if (veTab != null) {
			actionbar.selectTab(veTab);
		}
	}
	
	public void targetMessageOpenLive() {
		if (liveTab != null) {
			actionbar.selectTab(liveTab);
		}
	}
	
	/**
	 * Creates the listener once and enables it on every call; stopOrientationListener only
	 * disables it, so the listener can be enabled again later.
	 */
	public void startOrientationListener() {
		if (orientationEventListener == null) {
			orientationEventListener = new OrientationEventListener(this) {
			    private int lastRotation;

			    private int getRotation(int orientation) {
			        // Rounds the sensor angle to the nearest quarter turn: 80 gives (125/90)%4 =
			        // 1, 350 gives 395/90 = 4 and then %4 = 0, and 270 gives 3.
			        return ((orientation + 45) / 90 % 4);
			    }

			    @Override
			    public void onOrientationChanged(int orientation) {
			        // Looked up on every reading; when no live player is showing, only the
			        // requested orientation changes.
			        final LiveChannelPlayerFragment fragment = (LiveChannelPlayerFragment) getSupportFragmentManager().findFragmentByTag("LiveChannelPlayer");
			        // Negative values mean the angle is unknown, for example when the device lies
			        // flat, and are ignored.
			        if (orientation >= 0) {
				        int currentRotation = getRotation(orientation);
				        // Acts only when the quarter changes. lastRotation starts at 0, so an
				        // initial portrait reading does nothing. Rotation 2 (upside down) requests
				        // no orientation but is still recorded.
				        if (lastRotation != currentRotation) {
				            Log.d("olistener", "Orientation changed from " + lastRotation + " to " + currentRotation);
				            // Stamped for onTabReselected, which keeps the back stack for one
				            // second after this moment.
				            lastRotationTime = System.currentTimeMillis();
				            
				            if (currentRotation == 0) {
				            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				            	if (fragment != null) {
				            		fragment.setFullScreen(false);
				            	}
				            } else if (currentRotation == 3) {
				            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				            	if (fragment != null) {
				            		fragment.setFullScreen(true);
				            	}
				            } else if (currentRotation == 1) {
				            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				            	if (fragment != null) {
				            		fragment.setFullScreen(true);
				            	}
				            }
				            lastRotation = currentRotation;
				        }
			        } 
			    }
			};
		}
		
		orientationEventListener.enable();
	}
	
	public void stopOrientationListener() {
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
	}

	/**
	 * Binds one tab to the fragment created for it in setupActionbar; the same instance is reused
	 * every time the tab is selected.
	 */
	class MyTabsListener implements com.actionbarsherlock.app.ActionBar.TabListener {
		public Fragment fragment;

		public MyTabsListener(Fragment fragment) {
			this.fragment = fragment;
		}

		public void onTabReselected(com.actionbarsherlock.app.ActionBar.Tab tab, FragmentTransaction ft) {
			// Keep the back stack when the reselect comes right after a rotation of the live player
			if ((getSupportFragmentManager().findFragmentByTag("LiveChannelPlayer") != null) 
					&& (((lastRotationTime + 1000) > System.currentTimeMillis()))) {
				Log.d(TAG, "onTabReselected not clearBackStack()");
			} else {
				clearBackStack();
			}		    
			
			Log.d("NowplayerActivity", "tab position = " + tab.getPosition());
			
			// Reselecting the FAQ tab calls onResume on its fragment to reload it; the tab is
			// recognised by its localized title.
			if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.userguide.title"))) {
				fragment.onResume();
			}
		}

		/**
		 * Clears the back stack and resets all icons, then finds the selected tab by comparing its
		 * text with each localized title and gives that tab its active icon. The first four tabs
		 * also log a tab press with index 0 to 3 and the app version.
		 */
		public void onTabSelected(com.actionbarsherlock.app.ActionBar.Tab tab, FragmentTransaction ft) {
			clearBackStack();
			changeAllTabsToNormalState();
			if (myPlayListBtn != null) {
				myPlayListBtn.setVisible(shouldShowMyPlaylistIcon());
			}

			// live
			if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.live.title"))) {
				liveTab.setIcon(R.drawable.live_active);
				pixelLog.pixelLogOnTabPress(0, version);
			} // programs
			else if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.program.title"))) {
				programsTab.setIcon(R.drawable.programs_active);
				pixelLog.pixelLogOnTabPress(1, version);
			} // movie
			else if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.movie.title"))) {
				movieTab.setIcon(R.drawable.movie_active);
				pixelLog.pixelLogOnTabPress(2, version);
			} // video express
			else if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.videoexpress.title"))) {
				veTab.setIcon(R.drawable.videoexpress_active);
				pixelLog.pixelLogOnTabPress(3, version);
				Log.d("onTabSelected", "veTab");
			} // FAQ
			else if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.userguide.title"))) {
				faqTab.setIcon(R.drawable.userguide_active);
			} // setting
			else if (tab.getText().toString().equalsIgnoreCase(SettingLanguage.getLocalizedString("tabbar.item.setting.title"))) {
				settingTab.setIcon(R.drawable.setting_active);
			}

			// The leaving tab's onTabUnselected removes its fragment, so only one tab fragment
			// occupies the container at a time.
			ft.replace(R.id.fragment_container, fragment);
			
			// From API 11 on, an expanded SearchView is collapsed and its visibility recomputed;
			// below that, the menu is rebuilt so the search button's visibility follows the new
			// tab.
			if (Build.VERSION.SDK_INT >= 11) {
				if (searchQueryListener != null) {
					searchQueryListener.recoverToIcon();
				}
			} else {
				invalidateOptionsMenu();
			}
		}

		public void onTabUnselected(com.actionbarsherlock.app.ActionBar.Tab tab, FragmentTransaction ft) {
			ft.remove(fragment);
		}

		public void changeAllTabsToNormalState() {
			if (liveTab != null) {
				liveTab.setIcon(R.drawable.live);
			}

			if (programsTab != null) {
				programsTab.setIcon(R.drawable.programs);
			}

			if (movieTab != null) {
				movieTab.setIcon(R.drawable.movie);
			}

			if (veTab != null) {
				veTab.setIcon(R.drawable.videoexpress);
			}

			if (faqTab != null) {
				faqTab.setIcon(R.drawable.userguide);
			}

			if (settingTab != null) {
				settingTab.setIcon(R.drawable.setting);
			}
		}

	}

	/**
	 * Handles the SearchView used from API 11 on. A submit becomes an ACTION_SEARCH intent for
	 * ProgramSearchActivity carrying the same extras that the pre-11 path puts in its search
	 * bundle.
	 */
	private class SearchQueryTextListener implements SearchView.OnQueryTextListener {

		private MenuItem searchMenuItem;

		public SearchQueryTextListener(MenuItem searchMenuItem) {
			this.searchMenuItem = searchMenuItem;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Returning true tells the SearchView that each text change is already handled.
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Collapses first, so the bar returns to its icon state even when no scope matches and
			// no search starts.
			recoverToIcon();

			String searchScope = null;
			com.actionbarsherlock.app.ActionBar.Tab t = actionbar.getSelectedTab();
			if (t == liveTab) {
				searchScope = "scope_live";
			}
			if (t == programsTab) {
				searchScope = "scope_vod";
			}
			if ((t == movieTab) || (t == veTab)) {
				searchScope = "scope_movie_ve";
			}
			if (searchScope != null) {
				// The query is trimmed, so "  news " is sent as "news".
				makeSearchQuery(query.trim(), searchScope);
			}

			return true;
		}

		private void makeSearchQuery(String query, String searchScope) {
			Intent in = new Intent(NowplayerActivity.this, ProgramSearchActivity.class);
			in.setAction(Intent.ACTION_SEARCH);
			in.putExtra("query", query);
			in.putExtra("SEARCHSCOPE", searchScope);
			in.putExtra("srch_live_exists", (liveTab == null) ? false : true);
			NowplayerActivity.this.startActivity(in);
		}

		/**
		 * Also called from onTabSelected, so the search field closes whenever the user switches
		 * tabs.
		 */
		public void recoverToIcon() {
			searchMenuItem.collapseActionView();
			searchMenuItem.setVisible(shouldShowSearchIcon());
		}
	}
}
