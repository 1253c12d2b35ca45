/*
 * Builds a bar of icon buttons under the player and drives the two kinds of panel they open: a
 * chapter timeline for a VOD product and web pages from a live channel's ticker templates.
 * initView inflates one button per feature and records each in buttons, so
 * setButtonsBackgroundAndState can highlight one at a time. lastSelectedButton makes a second tap
 * on the same button close its panel. The timeline is downloaded on first open or on
 * pull-to-refresh, and onDownloadComplete swaps the list into a VodTimelineAdapter whose row icons
 * load in the background. setVideoView or setLVMediaPlayer gives taps a player to seek, and
 * dispose drops all references.
 */
package com.obmemex.nowplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.activity.NXPVideoPlayerFragment;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.VODTimeline;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.PixelLogService;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TVPLUS Bar
 */
public class TvPlusBarViewController implements DownloadResource.DownloadCompleteCallback {
	
	/**
	 * Formatted with the first six characters of the product ID, the full product ID and a
	 * language code; for product ABCDEF123 in Chinese the last two path parts become ABCDEF and
	 * ABCDEF123_zh.json.
	 */
	private static final String VOD_TIMELINE_FILE_URL = "http://filegateway.player.example/shares/chapters/vod/%1$s/%2$s_%3$s.json";
	/**
	 * Row icons are fetched from this base plus the lowercased event type code and .png.
	 */
	private static final String VOD_TIMELINE_ICON_URL = "http://filegateway.player.example/shares/chapters/icons/";
	
	private Context context;
	
	private FrameLayout timelinePanel;
	private PullToRefreshListView timelineListView;
	private ProgressBar timelineProgress;
	private TextView timelineMessage;
	private FrameLayout rtrsPanel;
	private NowPlayerMediaController mediaController;
	private VodTimelineAdapter vodTimelineAdapter;
	/**
	 * Shared with the adapter; replaced by the downloaded list in onDownloadComplete and set to
	 * null by dispose.
	 */
	private List<VODTimeline.EventData> timelineEventData = new ArrayList<VODTimeline.EventData>();
	private boolean hasChapter;
	private String productID;
	private String channelID;
	private VODTimeline vodTimeline;
	
	/**
	 * Every bar button in the order added, used to give exactly one button the selected
	 * background.
	 */
	private ArrayList<ImageButton> buttons = new ArrayList<ImageButton>();
	/**
	 * For each button, a two-entry array with the normal bitmap at index 0 and the selected bitmap
	 * at index 1, filled as the two downloads finish.
	 */
	private HashMap<ImageButton, Bitmap[]> buttonImages = new HashMap<ImageButton, Bitmap[]>();
	/**
	 * Keyed by lowercased event type code, so each icon is requested at most once however often
	 * rows are redrawn.
	 */
	private HashMap<String, DownloadIconImage> downloadImageList = new HashMap<String, DownloadIconImage>();
	/**
	 * The button whose panel is open, or null when none is; a tap on this same button closes the
	 * panel.
	 */
	private ImageButton lastSelectedButton;
	private List<LiveChannel.LiveChannelData.AppTickerTemplate> appTickerTemplate;
	private NowPlayerVideoView videoView;
	/**
	 * Non-null once a timeline download has started, which stops a second automatic download on
	 * later opens.
	 */
	private VODTimeline.DownloadEventData downloadEventData;
	private NXPVideoPlayerFragment nxpVideoPlayerFragment;
	
	/**
	 * Panels and the media controller are looked up in playerView, so its layout must contain
	 * these ids. Ticker templates are read only when channelID is non-empty; otherwise no ticker
	 * buttons are built.
	 */
	public TvPlusBarViewController(Context screenContext, View playerView, String channelID, boolean hasAnnotation, String productID) {
		
		this.context = screenContext;
		
		timelinePanel = (FrameLayout)playerView.findViewById(R.id.vodTimelinePanel);
		timelineListView = (PullToRefreshListView)playerView.findViewById(R.id.vodTimeline);
		timelineProgress = (ProgressBar)playerView.findViewById(R.id.vodTimelineProgress);
		timelineMessage = (TextView)playerView.findViewById(R.id.vodTimelineMessage);
		rtrsPanel = (FrameLayout)playerView.findViewById(R.id.rtrsWebViewPanel);
		
		mediaController = (NowPlayerMediaController)playerView.findViewById(R.id.playerMediaController);
		
		this.hasChapter = hasAnnotation;
		this.productID = productID;
		vodTimeline = new VODTimeline();
		
		buttons.clear();
		buttonImages.clear();
		
		if (channelID != null && !"".equals(channelID)) {
			this.channelID = channelID;
			appTickerTemplate = LiveChannel.getInstance().getLiveChannelDataByChannelID(channelID)
					.getAppTickerTemplate();
		}
	}
	
	public void setVideoView(NowPlayerVideoView videoPlayer) {
		this.videoView = videoPlayer;
	}
	
	public void setLVMediaPlayer(NXPVideoPlayerFragment videoPlayer) {
		this.nxpVideoPlayerFragment = videoPlayer;
	}
	
	/**
	 * init 
	 * @param layoutView
	 */
	public void initView(ViewGroup layoutView) {
		
		// The layout is emptied first so repeated calls do not stack views in it; the timeline
		// adapter below is attached even when layoutView is null.
		if (layoutView != null) {
			
			/* Clear it first */
			layoutView.removeAllViews();
			
			/* VOD Timeline */
			if (hasChapter) {
				// The timeline button is built only for products with chapters.
				RelativeLayout view = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.tvplus_buttons, null);
				ImageButton ib = (ImageButton) view.findViewById(R.id.iconButton);
				TextView tv = (TextView)view.findViewById(R.id.iconDescription);
				tv.setText(context.getResources().getString(R.string.tvplus_vodtimeline_label));
				ib.setImageResource(R.drawable.rtrs_timeline_button);
				ib.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (timelineListView != null) {
							
							/* hide webview first */
							if (rtrsPanel != null)
								rtrsPanel.setVisibility(View.INVISIBLE);
							
							/* if same button click again, then hide it */
							if (lastSelectedButton == (ImageButton)v) {
								
								// Second tap on the open button: hide the panel, let the
								// controller time out again and deselect every button, since no
								// button equals null.
								timelinePanel.setVisibility(View.INVISIBLE);
								
								if (mediaController != null) {
									mediaController.setEnableShowTimeout(true);
								}
								else if (nxpVideoPlayerFragment != null) {
									nxpVideoPlayerFragment.setEnableShowTimeout(true);
								}
								
								setButtonsBackgroundAndState(null);
								lastSelectedButton = null;
							}
							else {
								
								// A different button: show the timeline, stop the controller from
								// timing out while the panel is open, and highlight only this
								// button.
								timelinePanel.setVisibility(View.VISIBLE);
								
								if (mediaController != null) {
									mediaController.setEnableShowTimeout(false);
								}
								else if (nxpVideoPlayerFragment != null) {
									nxpVideoPlayerFragment.setEnableShowTimeout(false);
								}
								
								setButtonsBackgroundAndState((ImageButton)v);
								lastSelectedButton = (ImageButton)v;

								/* download the timeline when the icon is clicked */
								if ((timelineEventData == null || timelineEventData.size() == 0) && downloadEventData == null) { 
									// Downloads only on the first open while the list is empty;
									// because downloadEventData stays set afterwards, a failed
									// download is retried only through pull-to-refresh. The list
									// waits behind the progress bar until onDownloadComplete.
									downloadEventData = vodTimeline.new DownloadEventData(TvPlusBarViewController.this);
									timelineListView.setVisibility(View.INVISIBLE);
									timelineProgress.setVisibility(View.VISIBLE);
									timelineMessage.setVisibility(View.INVISIBLE);
									// productID must have at least six characters for substring to
									// succeed.
									downloadEventData.execute(String.format(VOD_TIMELINE_FILE_URL, 
											productID.substring(0, 6), productID, SettingLanguage.getCurrentLanguage().equals("zh") ? "zh" : "en"));
								}
								
								// Logs the opening of the timeline with the product ID.
								new PixelLogService().pixelLogAction(6, null, productID);
							}
							
							// The item, refresh and label settings below are applied again on
							// every tap, replacing the earlier ones.
							timelineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (timelineEventData != null) {
										// The clicked position is one past the data index, so row
										// position 1 maps to the first event.
										VODTimeline.EventData eventData =  timelineEventData.get(position - 1);
										Log.d("TvPlusBarController", "seek to: " + eventData.getProgRelSeconds());
										if (videoView != null) {
											videoView.pause();
											// Event times are in seconds while the player seeks in
											// milliseconds, so 90 seconds becomes 90000.
											videoView.seekTo(eventData.getProgRelSeconds() * 1000);
											videoView.start();
										}
										else if (nxpVideoPlayerFragment != null) {
											nxpVideoPlayerFragment.seekTo(eventData.getProgRelSeconds() * 1000);
										}
									}
								}
								
							});
							
							/* handle pull refresh to reload the timeline */
							timelineListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
								
								@Override
								public void onRefresh(PullToRefreshBase<ListView> refreshView) {
									/* reload the timeline */
									timelineListView.setVisibility(View.INVISIBLE);
									timelineProgress.setVisibility(View.VISIBLE);
									timelineMessage.setVisibility(View.INVISIBLE);
									// A pull always starts a fresh download, and
									// onDownloadComplete ends the refresh animation.
									downloadEventData = vodTimeline.new DownloadEventData(TvPlusBarViewController.this);
									downloadEventData.execute(String.format(VOD_TIMELINE_FILE_URL, 
											productID.substring(0, 6), productID, SettingLanguage.getCurrentLanguage().equals("zh") ? "zh" : "en"));
								}
							}); 
							
							/* set the label */
							timelineListView.getLoadingLayoutProxy().setPullLabel(SettingLanguage.getLocalizedString("tvplus.pulltorefresh.pulldown.label"));
							timelineListView.getLoadingLayoutProxy().setReleaseLabel(SettingLanguage.getLocalizedString("tvplus.pulltorefresh.release.label"));
							timelineListView.getLoadingLayoutProxy().setRefreshingLabel(SettingLanguage.getLocalizedString("tvplus.pulltorefresh.refresh.label"));
						}
					}
				});
				layoutView.addView(view);
				buttons.add(ib);
			}
			
			/* RTRS */
			if (appTickerTemplate != null) {
				/* init the rtrs webview webviewclient */
				PullToRefreshWebView rtrsWebView = (PullToRefreshWebView)rtrsPanel.findViewById(R.id.rtrsWebView);
				rtrsWebView.getRefreshableView().setWebViewClient( new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}
				});
				// JavaScript is enabled for the ticker pages.
				rtrsWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
				
				// One button per ticker template, each with its own label, images and page
				// address.
				for (LiveChannel.LiveChannelData.AppTickerTemplate template : appTickerTemplate) {
					/* init the RTRS icon button */
					RelativeLayout view = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.tvplus_buttons, null);
					ImageButton itemButton = (ImageButton)view.findViewById(R.id.iconButton);
					TextView itemText = (TextView)view.findViewById(R.id.iconDescription);
					itemText.setText(template.getIconName());
					
					// Both image links are relative to the image domain; setButtonImage uses
					// cached bitmaps or downloads the missing ones.
					setButtonImage(InfoService.getImageDomain() + template.getMouseOffIconImageLink(), 
							InfoService.getImageDomain() + template.getMouseOnIconImageLink(), itemButton);
					
					itemButton.setOnClickListener(new View.OnClickListener() {
						
						private String url, iconName;
						// Binds this template's page address and log ID to the listener when it is
						// created, so each button keeps its own values.
						public View.OnClickListener setUrlAndIconName(String url, String iconName) {
							this.url = url;
							this.iconName = iconName;
							return this;
						}
						
						
						@Override
						public void onClick(View v) {
							
							/* check if rtrs panel is init */
							if (rtrsPanel != null) { 
								
								// Opening or closing a ticker page always hides the timeline, so
								// only one panel shows at a time.
								if (timelinePanel != null)
									timelinePanel.setVisibility(View.INVISIBLE);
								
								/* if the same button is click again, hide the panel */
								if (lastSelectedButton == (ImageButton)v) {
									rtrsPanel.setVisibility(View.INVISIBLE);
									
									if (mediaController != null) {
										mediaController.setEnableShowTimeout(true);
									}
									else if (nxpVideoPlayerFragment != null) {
										nxpVideoPlayerFragment.setEnableShowTimeout(true);
									}
									
									setButtonsBackgroundAndState(null);
									lastSelectedButton = null;
								}
								else {
									rtrsPanel.setVisibility(View.VISIBLE);
									
									if (mediaController != null) {
										mediaController.setEnableShowTimeout(false);
									}
									else if (nxpVideoPlayerFragment != null) {
										nxpVideoPlayerFragment.setEnableShowTimeout(false);
									}
									
									setButtonsBackgroundAndState((ImageButton)v);
									lastSelectedButton = (ImageButton)v;
									
									// Logs the opening with the template's log ID and the channel.
									new PixelLogService().pixelLogAction(7, iconName, channelID);
								}
							}
							
							/* refresh the rtrs webview */
							PullToRefreshWebView rtrsWebView = (PullToRefreshWebView)rtrsPanel.findViewById(R.id.rtrsWebView);
							// The template address must already carry a query, since parameters
							// are appended with an ampersand; lang is 1 for Chinese in any letter
							// case and 0 otherwise. The page loads on every tap, including the one
							// that closes the panel.
							String finalUrl = "http://" + url 
									+ "&device=NOWPLAYER"
									+ "&channelid=" + channelID
									+ "&lang=" + (SettingLanguage.getCurrentLanguage().equalsIgnoreCase("zh") ? "1" : "0");
							rtrsWebView.getRefreshableView().loadUrl(finalUrl);
							Log.d("RTRS", "loadUrl: " + finalUrl);
							// Transparent background so the video shows behind the page.
							rtrsWebView.getRefreshableView().setBackgroundColor(0);
							
							/* set the pull command */
							rtrsWebView.getLoadingLayoutProxy().setPullLabel(SettingLanguage.getLocalizedString("tvplus.pulltorefresh.pulldown.label"));
							rtrsWebView.getLoadingLayoutProxy().setReleaseLabel(SettingLanguage.getLocalizedString("tvplus.pulltorefresh.release.label"));
							rtrsWebView.getLoadingLayoutProxy().setRefreshingLabel(SettingLanguage.getLocalizedString("tvplus.pulltorefresh.refresh.label"));

							// A pull only logs the refresh under the template's log ID; the
							// listener is replaced on each tap.
							rtrsWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
								
								private String iconName;
								
								public PullToRefreshBase.OnRefreshListener<WebView> setIconName(String iconName) {
									this.iconName = iconName;
									return this;
								}
								
								@Override
								public void onRefresh(PullToRefreshBase<WebView> refreshView) {
									new PixelLogService().pixelLogAction(8, iconName, channelID);
								}
								
							}.setIconName(template.getLogId()));
						}
						
					}.setUrlAndIconName(template.getUrl(), template.getLogId()));
					
					layoutView.addView(view);
					buttons.add(itemButton);
				}
			}
			
			// The bar's container is hidden when no button was built.
			ViewGroup parent = (ViewGroup)layoutView.getParent();
			
			if (parent != null) {
				parent.setVisibility(buttons.size() == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		}
		
		// The adapter is created here only once over the shared list; onDownloadComplete later
		// replaces it.
		if (timelineListView != null) {
			
			timelineListView.getRefreshableView().setSelector(R.drawable.vod_timeline_selector);
			
			if (vodTimelineAdapter == null)
				vodTimelineAdapter = new VodTimelineAdapter(context, R.layout.vod_timeline_row, timelineEventData);
			timelineListView.getRefreshableView().setAdapter(vodTimelineAdapter);
			vodTimelineAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * set the state (of the button) and background as well
	 * 
	 * @param btn
	 */
	private void setButtonsBackgroundAndState(ImageButton btn) {
		
		// Passing null clears the highlight from every button, since none equals null.
		for (int i = 0; i < buttons.size(); i++) {
			ImageButton ib = buttons.get(i);
			if (ib == btn) {
				ib.setBackgroundResource(R.drawable.rtrs_icon_bg);
				ib.setSelected(true);
			}
			else {
				ib.setBackgroundColor(Color.TRANSPARENT);
				ib.setSelected(false);
			}
		}
	}
	
	@Override
	public void onDownloadComplete(boolean isOK) {
		
		// After dispose the progress view is null, so a download that finishes late is ignored.
		if (timelineProgress == null)
			return;
		
		timelineProgress.setVisibility(View.INVISIBLE);
		
		if (isOK) {
			timelineListView.setVisibility(View.VISIBLE);
			timelineMessage.setVisibility(View.INVISIBLE);
			// The adapter is recreated because timelineEventData now refers to a different list
			// than the old adapter holds.
			timelineEventData = vodTimeline.getEventList();
			vodTimelineAdapter = new VodTimelineAdapter(context, R.layout.vod_timeline_row, timelineEventData);
			timelineListView.getRefreshableView().setAdapter(vodTimelineAdapter);
			vodTimelineAdapter.notifyDataSetChanged();
			// onRefreshComplete runs in both branches so a pull-to-refresh spinner stops whether
			// or not the download succeeded.
			timelineListView.onRefreshComplete();
		}
		else {
			// On failure the message view takes the list's place.
			timelineListView.setVisibility(View.INVISIBLE);
			timelineMessage.setVisibility(View.VISIBLE);
			timelineListView.onRefreshComplete();
		}
	}
	
	/**
	 * Drops references to views, players, data and buttons; onDownloadComplete checks for this and
	 * returns early.
	 */
	public void dispose() {
		
		context = null;
		timelineListView = null;
		timelineMessage = null;
		timelinePanel= null;
		timelineProgress = null;
		rtrsPanel = null;
		vodTimelineAdapter = null;
		timelineEventData = null;
		vodTimeline = null;
		videoView = null;
		nxpVideoPlayerFragment = null;
		mediaController = null;
		
		if (buttons != null) {
			buttons.clear();
			buttons = null;
		}
		if (buttonImages != null) {
			buttonImages.clear();
			buttonImages = null;
		}
		if (appTickerTemplate != null) {
			appTickerTemplate = null;
		}
		
		lastSelectedButton = null;
		downloadEventData = null;
	}
	
	/**
	 * Shows each timeline event as a row with its minute, a text line and an event type icon.
	 */
	private class VodTimelineAdapter extends ArrayAdapter<VODTimeline.EventData> {
		private List<VODTimeline.EventData> mList;
		private LayoutInflater mInflater;
		private int mResource;
		
		public VodTimelineAdapter(Context context, int resource, List<VODTimeline.EventData> objects) {
			super(context, resource, objects);
			mInflater = LayoutInflater.from(context);
			mResource = resource;
			mList = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v;
			
			// Recycled rows are reused, so every field below is reset on each call.
			if (convertView == null)
				v = mInflater.inflate(mResource, null);
			else
				v = convertView;
			
			TextView eventMin = (TextView)v.findViewById(R.id.eventMinute);
			ImageView icon = (ImageView)v.findViewById(R.id.eventTypeImage);
			TextView eventText = (TextView)v.findViewById(R.id.eventText);
			
			eventMin.setText(mList.get(position).getEventMinute());
			String text = mList.get(position).getEventTypeName();
			
			// Title and subtitle are appended only when non-empty; type Goal with title Team A and
			// an empty subtitle gives Goal, Team A.
			if (mList.get(position).getTitleLine1() != null && !"".equals(mList.get(position).getTitleLine1()) )
				text += ", " + mList.get(position).getTitleLine1();
			
			if (mList.get(position).getSubTitleLine1() != null && !"".equals(mList.get(position).getSubTitleLine1()))
				text += ", " + mList.get(position).getSubTitleLine1();
			
			eventText.setText(text);
			
			/* event icon */
			String eventTypeCode = mList.get(position).getEventTypeCode().toLowerCase();
			String url = VOD_TIMELINE_ICON_URL + eventTypeCode + ".png";
			Bitmap b = ImageCache.getInstance().get(url);
			// Cleared first so a recycled row does not keep another event's icon while this one
			// loads.
			icon.setImageDrawable(null);
			
			if (b != null) {
				icon.setImageBitmap(b);
			}
			else if (!downloadImageList.containsKey(eventTypeCode)) {
				DownloadIconImage downloadIconImage = new DownloadIconImage();
				downloadIconImage.executeWithThreadPool(url);
				downloadImageList.put(eventTypeCode, downloadIconImage);
			}
			
			return v;
		}
	}
	
	/**
	 * Refreshes the timeline rows when an icon download ends, so getView looks the icon up in
	 * ImageCache again.
	 */
	private class DownloadIconImage extends DownloadImage {
		
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			
			/* remove the task */
			downloadImageList.remove(this);
			if (vodTimelineAdapter != null)
				vodTimelineAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Downloads one of a button's two images and rebuilds the button's state drawable when it
	 * ends; isSelected picks slot 1 for the selected image and slot 0 for the normal one.
	 */
	private class DownloadRTRSLogo extends DownloadImage {
		
		ImageButton ib;
		boolean isSelected;
		String url;
		
		public DownloadRTRSLogo(ImageButton ib, boolean isSelected) {
			this.ib = ib;
			this.isSelected = isSelected;
		}
		
		@Override
		protected Drawable doInBackground(Object... params) {
			
			// Keeps the address so onPostExecute can read the bitmap from ImageCache under the
			// same key.
			url = (String)params[0];
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			
			// Both downloads for a button share one array in buttonImages, so the second to finish
			// sees the first one's bitmap.
			Bitmap[] b = buttonImages.get(this.ib);
			if (b == null)
				b = new Bitmap[2];
			
			b[this.isSelected ? 1 : 0] = ImageCache.getInstance().get(url);
			buttonImages.put(this.ib, b);
			
			// The drawable is rebuilt as soon as either bitmap is known; the other slot may still
			// be null.
			if (b[0] != null || b[1] != null) {
				ib.setImageDrawable(makeNewStateListDrawable(b));
			}
		}
	}
	
	private void downloadButtonImage(String url, boolean isSelected, ImageButton ib) {
		DownloadRTRSLogo downloadImage = new DownloadRTRSLogo(ib, isSelected);
		
		downloadImage.executeWithThreadPool(url);
	}
	
	/**
	 * When both bitmaps are cached the drawable is set at once; otherwise only the missing images
	 * are downloaded, and each download updates the button as it ends.
	 */
	private void setButtonImage(String mouseOffUrl, String mouseOnUrl, ImageButton ib) {
		
		Bitmap bitmapNormal = ImageCache.getInstance().get(mouseOffUrl);
		Bitmap bitmapSelected = ImageCache.getInstance().get(mouseOnUrl);
		
		if (bitmapNormal == null || bitmapSelected == null) {
			
			if (bitmapNormal == null)
				downloadButtonImage(mouseOffUrl, false, ib);
			
			if (bitmapSelected == null)
				downloadButtonImage(mouseOnUrl, true, ib);
		}
		else {
			ib.setImageDrawable(makeNewStateListDrawable(new Bitmap[] {bitmapNormal, bitmapSelected}));
		}
	}
	
	/**
	 * Index 1 is shown when pressed or selected and index 0 otherwise. The empty state set matches
	 * every state, so it must be added last or it would hide the other two.
	 */
	private StateListDrawable makeNewStateListDrawable(Bitmap[] bitmaps) {
		
		StateListDrawable states = new StateListDrawable();
		
		states.addState(new int[] {android.R.attr.state_pressed},
				new BitmapDrawable(context.getResources(), bitmaps[1]));
		
		states.addState(new int[] {android.R.attr.state_selected},
				new BitmapDrawable(context.getResources(), bitmaps[1]));
		
		states.addState(new int[] { },
				new BitmapDrawable(context.getResources(), bitmaps[0]));
		
		return states;
	}
	
	
	/**
	 * Closes both panels, clears every highlight and lets the controller time out again when it
	 * hides; with lastSelectedButton reset, the next tap on any button opens its panel.
	 */
	public void onHideMediaController() {
		timelinePanel.setVisibility(View.INVISIBLE);
		rtrsPanel.setVisibility(View.INVISIBLE);
		lastSelectedButton = null;
		setButtonsBackgroundAndState(lastSelectedButton);
		
		if (mediaController != null) {
			mediaController.setEnableShowTimeout(true);
		}
		else if (nxpVideoPlayerFragment != null) {
			nxpVideoPlayerFragment.setEnableShowTimeout(true);
		}
	}
}
