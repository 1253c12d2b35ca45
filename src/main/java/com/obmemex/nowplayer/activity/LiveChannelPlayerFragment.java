/*
 * Shows one live channel's page: an embedded video area with a poster and play button, a tab bar,
 * and a panel that flips between channel info, an EPG list and up to two embedded web views. The
 * channel id is passed through the arguments bundle and resolved to channel data in onCreate, and
 * onCreateView wires the tabs and fullscreen button. On the first onResume the poster is shown and
 * playback is requested through the PlayerControl singleton, which reports back through
 * playerStarted and playerIsFinished. While the fragment is resumed, a one-minute timer keeps the
 * current program's title and time up to date.
 */
package com.obmemex.nowplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockFragment;
import com.commonsware.cwac.layouts.AspectLockedFrameLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.EPGData;
import com.obmemex.nowplayer.programs.EPGData.EPGProgram;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.PixelLogService;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PlayerControl calls back into this fragment because performCheckout registers it with
 * setCallback and setFragment.
 */
public class LiveChannelPlayerFragment extends SherlockFragment implements
		PlayerControl.Callback {
	private String channelId;
	private LiveChannel.LiveChannelData liveChannelData;
	/**
	 * Index 0 is the info button and index 1 the EPG button, followed by at most two template
	 * buttons; onCreateView clears the list before filling it, so a recreated view does not
	 * collect stale buttons.
	 */
	private ArrayList<ImageButton> channelBarButton = new ArrayList<ImageButton>();
	private ImageButton channelFullScreenButton;
	private PullToRefreshWebView rtrsWebView1;
	private PullToRefreshWebView rtrsWebView2;
	/**
	 * Each value is a two-slot array, with the off image in slot 0 and the on image in slot 1,
	 * filled as the separate downloads finish in either order.
	 */
	private HashMap<ImageButton, Bitmap[]> rtrsButtonImages = new HashMap<ImageButton, Bitmap[]>();
	private boolean isFullScreen;
	private ViewFlipper channelInfoFrame;
	private TextView channelTitle;
	private ImageView channelTitleLogo;
	private TextView programTitle;
	private TextView programTime;
	private ListView channelEpgList;
	private List<LiveChannel.LiveChannelData.AppTickerTemplate> appTickerTemplates;
	private EPGTimer epgTimer;
	private ImageView promotePoster;
	private ImageView channelPlayButton;
	private View view;
	private AspectLockedFrameLayout videoFrame;
	private SherlockFragment videoPlayerFragment;
	/**
	 * True only until the first onResume, so resuming after a pause does not restart checkout or
	 * reset the poster.
	 */
	private boolean shouldCheckoutOnResume = true;

	/**
	 * The id travels in the arguments bundle rather than a field so that onCreate can read it back
	 * with getArguments when the fragment is recreated.
	 */
	public static LiveChannelPlayerFragment newInstance(String channelId) {
		LiveChannelPlayerFragment f = new LiveChannelPlayerFragment();

		Bundle args = new Bundle();
		args.putString("channelId", channelId);
		f.setArguments(args);

		return f;
	}
	
	public void setVideoPlayerFragment(SherlockFragment videoPlayerFragment) {
		this.videoPlayerFragment = videoPlayerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelId = getArguments().getString("channelId");
		liveChannelData = LiveChannel.getInstance().getLiveChannelDataByChannelID(channelId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.video_live_ch, null);
		videoFrame = (AspectLockedFrameLayout) view.findViewById(R.id.videoFrame);

		channelFullScreenButton = (ImageButton) view
				.findViewById(R.id.channelFSBtn);
		channelFullScreenButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isFullScreen still holds the old state here, so the orientation is
						// requested for the state being entered; setFullScreen then flips the
						// flag.
						if (isFullScreen) {
							getActivity().setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else {
							getActivity().setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						setFullScreen(!isFullScreen ? true : false);
					}
				});

		channelPlayButton = (ImageView) view.findViewById(R.id.channelPlayButton);
		channelPlayButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	        	// A press starts checkout only while no player fragment is attached; consuming
	        	// ACTION_DOWN with true claims the gesture, and every other case returns false so
	        	// the event is not consumed.
	        	if(event.getAction() == android.view.MotionEvent.ACTION_DOWN && videoPlayerFragment == null){ 
					performCheckout();

	        		return true;
	        	}

	        	return false; 
			}
		});

		promotePoster = (ImageView) view.findViewById(R.id.promotePoster);
		channelInfoFrame = (ViewFlipper) view
				.findViewById(R.id.channelInfoFrame);
		channelBarButton.clear();
		channelBarButton.add((ImageButton) view
				.findViewById(R.id.channelInfoButton));
		channelBarButton.add((ImageButton) view
				.findViewById(R.id.channelEpgButton));

		if(liveChannelData.getAppTickerTemplate() != null){
			appTickerTemplates = liveChannelData.getAppTickerTemplate();
			// At most two templates are shown: template i goes to channelRtrsButton1 or
			// channelRtrsButton2, and only those buttons are made visible, so a channel with one
			// template leaves the second button in its layout state.
			for (int i = 0; i < liveChannelData.getAppTickerTemplate().size() && i < 2; i++) { 
				LiveChannel.LiveChannelData.AppTickerTemplate att = appTickerTemplates.get(i);
				ImageButton rtrsButton = null;
				if(i == 0){
					rtrsButton = (ImageButton) view
							.findViewById(R.id.channelRtrsButton1);
				}else if(i == 1){
					rtrsButton = (ImageButton) view
							.findViewById(R.id.channelRtrsButton2);
				}
				rtrsButton.setVisibility(View.VISIBLE);
				// The image domain is prefixed to both icon paths, and the resulting full URLs are
				// also the ImageCache keys that setButtonImage checks.
				setButtonImage(InfoService.getImageDomain()+att.getAppEmbedMouseOffIconImageLink(), InfoService.getImageDomain()+att.getAppEmbedMouseOnIconImageLink(), rtrsButton);
				channelBarButton.add(rtrsButton);
			}			
		}
		
		for (ImageButton button : channelBarButton) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChannelBarButtonClicked(v);
				}
			});
		}
		// The info tab starts selected, matching child 0 of the ViewFlipper.
		channelBarButton.get(0).setSelected(true);

		channelTitle = (TextView) view.findViewById(R.id.channeltitle);
		channelTitle.setText(LiveChannel.getInstance().getChannelNameByChannelID(channelId));
		channelTitleLogo = (ImageView) view
				.findViewById(R.id.channeltitlelogo);
		// The logo is looked up by its full URL; on a miss the URL is stored as the view's tag and
		// an asynchronous download fills the view, also saving the drawable on the channel data.
		Bitmap logo = ImageCache.getInstance().get(InfoService.getImageDomain() + liveChannelData.getLargeLivePageLogoPath());
		if (logo != null) {
			channelTitleLogo.setImageBitmap(logo);
		}else{
			channelTitleLogo.setTag(InfoService.getImageDomain() + liveChannelData.getLargeLivePageLogoPath());
			DownloadLiveChannelImage downloadImage = new DownloadLiveChannelImage(
					liveChannelData);
			downloadImage.executeWithThreadPool(channelTitleLogo);
		}

		programTitle = (TextView) view.findViewById(R.id.programtitle);
		programTime = (TextView) view.findViewById(R.id.programtime);

		channelEpgList = (ListView) view
				.findViewById(R.id.channelInfoFrameEpgList);

		rtrsWebView1 = (PullToRefreshWebView) view
				.findViewById(R.id.rtrsWebView1);
		rtrsWebView2 = (PullToRefreshWebView) view
				.findViewById(R.id.rtrsWebView2);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts every new view in the non-fullscreen layout: 16:9 frame, action bar shown and
		// info panel visible.
		setFullScreen(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (shouldCheckoutOnResume) {
			shouldCheckoutOnResume = false;
			showPromotePoster();
			performCheckout();
		} 

		// The timer is created once per fragment and reused across resumes.
		if (epgTimer == null) {
			epgTimer = new EPGTimer(60 * 1000, 60 * 1000);
		}
		// Calling onFinish directly updates the program text at once and starts the next
		// one-minute countdown; for example, a resume at 10:00:30 refreshes immediately and again
		// at about 10:01:30. onPause cancels the countdown.
		epgTimer.onFinish();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (epgTimer != null) {
			epgTimer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tearing down the view drops the player reference, stops the orientation listener, leaves
		// fullscreen, returns to portrait and ends any running player.
		videoPlayerFragment = null;
		
		((NowplayerActivity) getActivity()).stopOrientationListener();
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity()
				.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		PlayerControl.getInstance().terminateMoviePlayer();
	}

	private void onChannelBarButtonClicked(View v) {
		// Selection is exclusive: only the button whose id matches the clicked view stays
		// selected.
		for (ImageButton button : channelBarButton) {
			if (v.getId() == button.getId()) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
		}
		// Flipper children 0 to 3 correspond to info, EPG, first template and second template; the
		// EPG list and web views are reloaded each time their tab is chosen.
		switch (v.getId()) {
		case R.id.channelInfoButton:
			channelInfoFrame.setDisplayedChild(0);
			break;
		case R.id.channelEpgButton:
			channelInfoFrame.setDisplayedChild(1);
			refreshEpgListView();
			break;
		case R.id.channelRtrsButton1:
			channelInfoFrame.setDisplayedChild(2);
			//Pixel Log 7 - Click Embed App Button
			PixelLogService pls = new PixelLogService();
			// Template index 0 pairs with channelRtrsButton1, which is made visible only when that
			// template exists.
			pls.pixelLogAction(7, appTickerTemplates.get(0).getLogId(), channelId);
			refreshRtrsView(appTickerTemplates.get(0), rtrsWebView1);
			break;
		case R.id.channelRtrsButton2:
			channelInfoFrame.setDisplayedChild(3);
			//Pixel Log 7 - Click Embed App Button
			PixelLogService pls2 = new PixelLogService();
			pls2.pixelLogAction(7, appTickerTemplates.get(1).getLogId(), channelId);
			refreshRtrsView(appTickerTemplates.get(1), rtrsWebView2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the page to its idle state: any player fragment is removed through a fragment
	 * transaction, the poster and play button are shown, and the fullscreen button is hidden.
	 */
	private void showPromotePoster() {
		if(videoPlayerFragment != null){
			getFragmentManager().beginTransaction().remove(videoPlayerFragment).commit();
			videoPlayerFragment = null;
		}
		promotePoster.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The return value of isBinded is not used here.
				NowIDLoginStatus.getInstance().isBinded();
			}
			
		});
		promotePoster.setVisibility(View.VISIBLE);
		channelPlayButton.setVisibility(View.VISIBLE);
		channelFullScreenButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Any running player is ended before this fragment registers itself as the embedded view,
	 * callback and host; promptAudioSelection then continues the checkout inside PlayerControl.
	 */
	private void performCheckout(){
		PlayerControl.getInstance().terminateMoviePlayer();
		videoPlayerFragment = null;
		PlayerControl pc = PlayerControl.getInstance();
		pc.setIsEmbeddedView(true);
		pc.setCallback(this);
		pc.setFragment(this);
		pc.promptAudioSelection(channelId);
	}

	/**
	 * Same sequence as the no-argument version, but the parental lock PIN is set on PlayerControl
	 * before the audio prompt.
	 */
	private void performCheckout(String parentPin){
		PlayerControl.getInstance().terminateMoviePlayer();
		videoPlayerFragment = null;
		PlayerControl pc = PlayerControl.getInstance();
		pc.setIsEmbeddedView(true);
		pc.setCallback(this);
		pc.setFragment(this);
		pc.setParentalLockPin(parentPin);
		pc.promptAudioSelection(channelId);
	}

	/**
	 * Swaps the overlays once video is playing and lets the activity rotate with the device.
	 */
	public void playerStarted() {
		promotePoster.setVisibility(View.INVISIBLE);
		channelPlayButton.setVisibility(View.INVISIBLE);
		channelFullScreenButton.setVisibility(View.VISIBLE);
		((NowplayerActivity) getActivity()).startOrientationListener();
	}
	@Override
	public void playerIsFinished() {
		// The callback can arrive after the fragment has been detached, when getActivity returns
		// null, so the reset is skipped then.
		if (getActivity() != null) {
			((NowplayerActivity) getActivity()).stopOrientationListener();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setFullScreen(false);
			showPromotePoster();
		}
	}

	/**
	 * Fullscreen removes the aspect lock, sets the window fullscreen flag and hides the action bar
	 * and info panel; leaving it reverses each step. The state is forwarded to whichever of the
	 * two player fragment types is attached.
	 */
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		if (isFullScreen) {
			videoFrame.resetAspectRatio();
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getSherlockActivity().getSupportActionBar().hide();
			channelInfoFrame.setVisibility(View.GONE);
		} else {
			// 16/9f uses float division, giving about 1.778; integer 16/9 would give 1.
			videoFrame.setAspectRatio(16/9f);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getSherlockActivity().getSupportActionBar().show();
			channelInfoFrame.setVisibility(View.VISIBLE);
		}
		if(videoPlayerFragment != null) {
			if(videoPlayerFragment instanceof VideoPlayerFragment){
				((VideoPlayerFragment)videoPlayerFragment).setFullScreen(isFullScreen);
			}else if(videoPlayerFragment instanceof NXPVideoPlayerFragment){
				((NXPVideoPlayerFragment)videoPlayerFragment).setFullScreen(isFullScreen);
			}
		}
	}
	
	/**
	 * When isback is true, the button shows the exit-fullscreen icon; otherwise it shows the
	 * normal fullscreen icon.
	 */
	public void setFullScreenButtnBack(boolean isback) {
		if (isback) {
			channelFullScreenButton.setImageResource(R.drawable.mp_btn_exit_fullscreen_normal);
		} else {
			channelFullScreenButton.setImageResource(R.drawable.channel_fullscreen_btn);
		}
		
	}
	public void setFullScreenButtonVisibile(boolean visibile) {
		channelFullScreenButton.setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setChannelPlayButtonVisibile(boolean visibile) {
		channelPlayButton.setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
	}
	
    @SuppressWarnings("deprecation")
	private StateListDrawable makeNewStateListDrawable(Bitmap[] b){
    	StateListDrawable states = new StateListDrawable();
    	states.addState(new int[] {android.R.attr.state_pressed}, 
    	    new BitmapDrawable(getResources(), b[1]));
    	states.addState(new int[] {android.R.attr.state_selected}, 
        	    new BitmapDrawable(getResources(), b[1]));
    	states.addState(new int[] {}, 
    	    new BitmapDrawable(getResources(), b[0]) );
    	return states;
    }
	
	private void downloadButtonImage(String imageUrl, boolean isSelected, ImageButton ib){
		DownloadRTRSLogo downloadImage = new DownloadRTRSLogo(ib, isSelected);
		downloadImage.executeWithThreadPool(imageUrl);			
	}
	
	/**
	 * When both icons are cached, the drawable is built at once; otherwise only the missing icons
	 * are downloaded, and each download merges its image into rtrsButtonImages.
	 */
	private void setButtonImage(String iconFileName, String iconMouseOnFileName, ImageButton ib){
		Bitmap mouseOffImage = ImageCache.getInstance().get(iconFileName);
		Bitmap mouseOnImage = ImageCache.getInstance().get(iconMouseOnFileName);
		if(mouseOffImage != null && mouseOnImage != null){
			StateListDrawable states =  makeNewStateListDrawable(new Bitmap[]{mouseOffImage, mouseOnImage});
			ib.setImageDrawable(states);
		}else{
			if(mouseOffImage == null){
				downloadButtonImage(iconFileName, false, ib);
			}
			if(mouseOnImage == null){
				downloadButtonImage(iconMouseOnFileName, true, ib);
			}
		}
	}

	private class DownloadLiveChannelImage extends DownloadImage {

		public LiveChannel.LiveChannelData channelData;

		public DownloadLiveChannelImage(LiveChannel.LiveChannelData channelData) {
			super();
			this.channelData = channelData;
		}

		@Override
		protected Drawable doInBackground(Object... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			if (result != null) {
				// After a successful download, the drawable now shown in the logo view is kept on
				// the channel data.
				channelData.setLiveChannelLogo(this.imv.getDrawable());
			}
		}
	}

	private class DownloadRTRSLogo extends DownloadImage {

		ImageButton ib;
		boolean isSelected;
		String url;
		public DownloadRTRSLogo(ImageButton ib, boolean isSelected) {
			super();
			this.ib = ib;
			this.isSelected = isSelected;
		}

		@Override
		protected Drawable doInBackground(Object... params) {
			// The URL is kept so that onPostExecute can fetch the bitmap from ImageCache by the
			// same key instead of using the returned drawable.
			url = (String)params[0];
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			Bitmap[] bArray = rtrsButtonImages.get(ib);
			if(bArray == null){
				bArray = new Bitmap[2];
			}
			// Slot 1 holds the selected or on image and slot 0 the off image, matching the order
			// that makeNewStateListDrawable expects.
			bArray[isSelected ? 1 : 0 ] = ImageCache.getInstance().get(url);
			rtrsButtonImages.put(ib, bArray);
			// The drawable is rebuilt after each arrival, so the first image to arrive is shown
			// before the second has loaded.
			if(bArray[0] != null || bArray[1] != null){
				StateListDrawable states =  makeNewStateListDrawable(bArray);
				ib.setImageDrawable(states);
			}
		}
	}

	private class EPGTimer extends CountDownTimer {
		public EPGTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The countdown restarts only when a current program is found; if none is found,
			// updates stop until the next onResume calls onFinish again.
			EPGProgram epgProgram = EPGData.getInstance()
					.getProgramByChannelAndTime(getActivity(), channelId,
							System.currentTimeMillis());
			if (epgProgram != null) {
				programTitle.setText(epgProgram.getName());
				programTime.setText(epgProgram.getStartTime() + " - "
						+ epgProgram.getEndTime());
				epgTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * Builds the EPG list with a TODAY header at the top and a TMR header where the date first
	 * changes, then scrolls to the program on air.
	 */
	private void refreshEpgListView() {
		ArrayList<EPGProgram> epgProgram = com.obmemex.nowplayer.programs.EPGData
				.getInstance().getAllProgramsForChannel(getActivity(),
						channelId);
		EPGProgram today = new EPGData.EPGProgram();
		today.setKey("TODAY");
		EPGProgram tmr = new EPGData.EPGProgram();
		tmr.setKey("TMR");
		epgProgram.add(0, today);
		// Insert the "tomorrow" header where the date first changes
		int insertIndex = 0;
		// The scan starts at 2 so the TODAY header at index 0 is never compared. Example: [TODAY,
		// A(d1), B(d1), C(d2)] differs at i=3, giving [TODAY, A, B, TMR, C]; if no date changes,
		// insertIndex stays 0 and no TMR header is added.
		for (int i = 2; i < epgProgram.size(); i++) {
			if (!epgProgram.get(i - 1).getDate()
					.equals(epgProgram.get(i).getDate())) {
				insertIndex = i;
				break;
			}
		}
		if (insertIndex > 0) {
			epgProgram.add(insertIndex, tmr);
		}

		// The resource ids are 0 because getView inflates its own row layout.
		final EpgListAdapter adapter = new EpgListAdapter(getActivity(), 0, 0,
				epgProgram);
		channelEpgList.setAdapter(adapter);
		// The override below does not call the superclass method; here it only scrolls the list to
		// the current program.
		adapter.notifyDataSetChanged();
	}

	private class EpgListAdapter extends ArrayAdapter<EPGProgram> {
		public EpgListAdapter(Context context, int resource,
				int textViewResourceId, List<EPGProgram> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = LayoutInflater.from(getActivity()).inflate(
						R.layout.live_ch_epg_list_row, null);
			}
			TextView programTime = (TextView) rowView
					.findViewById(R.id.programTime);
			TextView programTitle = (TextView) rowView
					.findViewById(R.id.programTitle);
			// Header rows are recognised by their synthetic keys and drawn with a different text
			// color from program rows.
			if ("TODAY".equals(getItem(position).getKey())) {
				programTime
						.setText(getResources().getString(R.string.live_epg_today));
				programTime.setTextColor(0xffe57000);
				programTitle.setText("");
			} else if ("TMR".equals(getItem(position).getKey())) {
				programTime
						.setText(getResources().getString(R.string.live_epg_tomorrow));
				programTime.setTextColor(0xffe57000);
				programTitle.setText(getItem(position).getName());
			} else {
				programTime.setText(getItem(position).getStartTime());
				programTime.setTextColor(0xff5a5a5a);
				programTitle.setText(getItem(position).getName());
			}
			return rowView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Scrolls the list to the program currently on air
			EPGProgram cp = EPGData
					.getInstance()
					.getProgramByChannelAndTime(getActivity(), channelId,
							System.currentTimeMillis());
			if (cp != null) {
				for (int i = 0; i < getCount(); i++) {
					// Programs are matched by key, so the current program is found only if its key
					// equals the key of a list entry.
					if (cp.getKey().equals(getItem(i).getKey())) {
						channelEpgList.setSelection(i);
						break;
					}
				}
			}
		}
	}

	private void refreshRtrsView(LiveChannel.LiveChannelData.AppTickerTemplate appTickerTemplate, PullToRefreshWebView rtrsWebView) {
		// Links are loaded inside the same web view, so navigation stays within the panel.
		rtrsWebView.getRefreshableView().setWebViewClient(new WebViewClient() {

		      @Override
		      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		         view.loadUrl(url);
		         return false;
		      }
		});
		rtrsWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
		String finalUrl = "http://" + appTickerTemplate.getUrl() + "&device=NOWPLAYER&channelid="
		 + channelId + "&lang=" +
		(SettingLanguage.getCurrentLanguage().equalsIgnoreCase("zh") ? "1" : "0");
		rtrsWebView.getRefreshableView().loadUrl(finalUrl);
		Log.d(
				"RTRS",
				"loadUrl: " +
				finalUrl
				);
		// A fully transparent background lets the panel behind show through the page.
		rtrsWebView.getRefreshableView().setBackgroundColor(0x00000000);
		rtrsWebView.getLoadingLayoutProxy().setPullLabel(
				SettingLanguage.getLocalizedString("tvplus.pulltorefresh.pulldown.label"));
		rtrsWebView.getLoadingLayoutProxy().setReleaseLabel(
				SettingLanguage.getLocalizedString("tvplus.pulltorefresh.release.label"));
		rtrsWebView.getLoadingLayoutProxy().setRefreshingLabel(
				SettingLanguage.getLocalizedString("tvplus.pulltorefresh.refresh.label")
		);
		// The template's log id is bound through the chained setter when the listener is created,
		// so each web view logs its own template when it is refreshed; a pull reloads the current
		// page.
		rtrsWebView.setOnRefreshListener(new OnRefreshListener<WebView>(){

			private String iconName;
			
			public OnRefreshListener<WebView> setIconName(String iconName){
				this.iconName = iconName;
				return this;
			}
			
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				//Pixel Log 8 - Refresh Embed App
				PixelLogService pls = new PixelLogService();
				pls.pixelLogAction(8, iconName, channelId);
				refreshView.getRefreshableView().reload();
			}
		}.setIconName(appTickerTemplate.getLogId()));

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request code and result code of 7 together mean the started activity returned a PIN in
		// its extras under "pin", and checkout is repeated with that PIN.
		if (requestCode == 7 && resultCode == 7) {
			Log.v("onActivityResult","request: "+requestCode +" result: "+resultCode);
			Bundle channelPIN = data.getExtras();
			performCheckout(channelPIN.getString("pin"));
		}else{
			// Every other result is passed to PlayerControl as a login outcome, which counts as
			// successful only when the result is RESULT_OK.
			PlayerControl.getInstance().loginFinished(resultCode == android.app.Activity.RESULT_OK);
		}
	}
}
