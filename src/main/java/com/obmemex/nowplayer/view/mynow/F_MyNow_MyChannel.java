/*
 * Shows the signed-in user's channels as a grid and lets them narrow it by a filter that is either
 * a built-in category (All, Favourite and, for non-OTT users, Playable) or a genre returned by the
 * server. Loading runs as a chain: initFilter refreshes the shared EPG channel cache,
 * getFilterList rebuilds the filter list, and updateFilter fetches channels for the chosen filter
 * and passes them to createDisplayArray. createDisplayArray then calls updateAdapter, which
 * redraws the grid or the empty view. The isDataUpdating flag is set by getData and cleared by
 * updateAdapter, and onResume checks it so a second load does not start while one is running. The
 * filter dialog returns its choice through onActivityResult with request code 1501.
 */
package com.obmemex.nowplayer.view.mynow;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowMyChannelAdapter;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_MyNowMyChannelFilter;
import com.obmemex.nowplayer.model.npx_extend.NPXMyNowGetMyChannelChannelModelExtended;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.root.F_MyNow;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelChannelModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelGenreModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelResponseModel;

import java.util.ArrayList;

public class F_MyNow_MyChannel extends F_Base_Player implements View.OnClickListener {

	private boolean needSendOpenLog = true;

	/**
	 * Holds the channels currently shown. The same list instance is handed to the adapter, and
	 * each new load clears and refills it.
	 */
	private ArrayList<NPXMyNowGetMyChannelChannelModelExtended> myChannelList;

	private MyNowMyChannelAdapter adapter;
	private GridLayoutManager manager;
	private RecyclerView recyclerView;

	private TextView tvFilter;
	private View btnFilter;
	
	protected View emptyView;
	
	/**
	 * Parallel to defaultFilterSubtitleTitle: index i of both arrays describes the built-in filter
	 * whose genre id is "-i".
	 */
	private int[] defaultFilterTitle;
	private int[] defaultFilterSubtitleTitle;
	private ArrayList<M_MyNowMyChannelFilter> filterArrayList;
	/**
	 * Chosen filter. It is compared by equals with entries of filterArrayList, so it survives a
	 * rebuild of that list.
	 */
	private M_MyNowMyChannelFilter currentFilter = null;
	
	/**
	 * Grid scroll state saved in onPause and restored by updateAdapter. updateFilter nulls it when
	 * the filter changes, so a new filter opens at the top.
	 */
	private Parcelable recyclerviewSavedInstance;

	/**
	 * @param bundle
	 *            : The bundle set as the fragment arguments.
	 * @return F_MyNow_MyChannel object.
	 */
	public static F_MyNow_MyChannel newInstance(Bundle bundle) {
		F_MyNow_MyChannel fragment = new F_MyNow_MyChannel();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override public View onCreateView(LayoutInflater i,
	                                   ViewGroup c,
	                                   Bundle b) {
		ViewGroup rootView = (ViewGroup) i.inflate(R.layout.f_mynow_channel,
		                                           c, false);
		initView(rootView);
		return rootView;
	}

	@Override public void onCreate(Bundle b) {
		super.onCreate(b);
	}

	@Override public void onResume() {
		super.onResume();
		// Loads nothing unless the user is logged in and FSA-bound, and skips loading while a
		// checkout or another load is in progress.
		if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()) {
			if (!MediaPlayerHelper.isCheckoutProcessing && !isDataUpdating) {
				// Before the first filter list is built, filterArrayList is empty, so
				// currentFilter stays null; updateFilter(null, true) then only clears
				// isDataUpdating.
				if (currentFilter == null && !AppUtil.isEmptyArray(filterArrayList)) {
					currentFilter = filterArrayList.get(0);
				}
				// A language change rebuilds the filter list because the built-in filter titles
				// come from string resources. Otherwise the current filter is reloaded with
				// forceUpdate so the data is fresh.
				if (isLangUpdated()) {
					initFilter();
				} else {
					updateFilter(currentFilter, true);
				}
			}

			updateAccountChecker();
		}
	}

	@Override public void onPause() {
		super.onPause();
		if (manager != null) {
			recyclerviewSavedInstance = manager.onSaveInstanceState();
		}
	}
	
	@Override public void onProfileResult(int requestCode,
	                                      int resultCode,
	                                      Intent data) {
	}

	@Override public void onActivityResult(int requestCode,
	                                       int resultCode,
	                                       Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1501 is the request code given to the filter dialog in showFilterDialog. The dialog
		// returns its selection as Gson JSON under "selected_option".
		if (requestCode == 1501
				&& resultCode == Activity.RESULT_OK
				&& data != null) {
			String selectedOption = data.getStringExtra("selected_option");
			Gson gson = new Gson();
			M_MyNowMyChannelFilter filter = gson.fromJson(selectedOption, M_MyNowMyChannelFilter.class);
			// Not forced: choosing the filter already shown redraws the current list without
			// fetching again.
			updateFilter(filter, false);
		}
	}
	
	private void initFilter() {
		String tab = null;
		if (getParentFragment() instanceof F_MyNow) {
			F_MyNow parent = (F_MyNow) getParentFragment();
			tab = parent.getTabToGo();
		}
		
		// Loads only when the parent has no pending tab, or when that tab names this class.
		if ((tab == null || getClass().getSimpleName().equals(tab)) && !isDataUpdating) {
			isDataUpdating = true;
			// The channel cache is refreshed first because createDisplayArray reads it through
			// getSimpleChannelData to decide whether each channel is app-playable.
			UserHelper.getInstance().updateChannelList(
					apiManager,
					new M_APICallback<NPXEpgChannelListChannelModel[]>() {
						@Override public void completion(boolean is_offline,
						                                 boolean is_error,
						                                 NPXEpgChannelListChannelModel[] arg) {
							
							getFilterList(new M_APICallback<NPXMyNowGetMyChannelChannelModel[]>() {
								@Override public void completion(boolean is_offline,
								                                 boolean is_error,
								                                 NPXMyNowGetMyChannelChannelModel[] arg) {
									// Reapplies the matching filter from the rebuilt list, or
									// falls back to index 0 (All). The list always has at least
									// the two built-in filters by the time this callback runs.
									if (currentFilter != null && filterArrayList.contains(currentFilter)) {
										currentFilter = filterArrayList.get(filterArrayList.indexOf(currentFilter));
										updateFilter(currentFilter, true);
									} else {
										updateFilter(filterArrayList.get(0), true);
									}
								}
							});
						}
					});
		}
	}
	
	private void updateFilter(M_MyNowMyChannelFilter filter, boolean forceUpdate) {
		String filterId;
		
		// A null filter still has to clear isDataUpdating, or onResume would never load again.
		if (filter == null) {
			isDataUpdating = false;
			return;
		}
		
		tvFilter.setText(filter.title);
		// The same filter without force reuses myChannelList, so the saved scroll position is
		// kept.
		if (filter.equals(currentFilter) && !forceUpdate) {
			isDataUpdating = false;
			updateAdapter();
		} else {
			currentFilter = filter;
			recyclerviewSavedInstance = null;
			filterId = filter.genreId;
			switch (filterId) {
				// Playable ("-2") and Favourite ("-1") fetch every channel and filter on the
				// device, passing the genre id as catName. All ("0") and server genres pass a null
				// catName.
				case "-2": {
					getData(null, new M_APICallback<NPXMyNowGetMyChannelResponseModel>() {
						@Override
						public void completion(boolean is_offline,
						                       boolean is_error,
						                       NPXMyNowGetMyChannelResponseModel res) {
							NPXMyNowGetMyChannelChannelModel[] channels = (res == null ? null : res.channels);
							createDisplayArray(channels, currentFilter.genreId);
						} });
					break;
				} 
				case "-1": {
					getData(null, new M_APICallback<NPXMyNowGetMyChannelResponseModel>() {
						@Override
						public void completion(boolean is_offline,
						                       boolean is_error,
						                       NPXMyNowGetMyChannelResponseModel res) {
							NPXMyNowGetMyChannelChannelModel[] channels = (res == null ? null : res.channels);
							createDisplayArray(channels, currentFilter.genreId);
						} });
					break;
				}
				case "0": {
					// Category All (case 0)
					getData(null, new M_APICallback<NPXMyNowGetMyChannelResponseModel>() {
						@Override
						public void completion(boolean is_offline,
						                       boolean is_error,
						                       NPXMyNowGetMyChannelResponseModel res) {
							NPXMyNowGetMyChannelChannelModel[] channels = (res == null ? null : res.channels);
							createDisplayArray(channels, null);
						} });
					break;
				}
				default: {
					// other category/genre
					getData(currentFilter.genreId, new M_APICallback<NPXMyNowGetMyChannelResponseModel>() {
						@Override
						public void completion(boolean is_offline,
						                       boolean is_error,
						                       NPXMyNowGetMyChannelResponseModel res) {
							NPXMyNowGetMyChannelChannelModel[] channels = (res == null ? null : res.channels);
							createDisplayArray(channels, null);
						} });
					break;
				}
			}
		}
	}

	protected void initView(View rootView) {
		btnFilter = rootView.findViewById(R.id.btn_filter);
		tvFilter = rootView.findViewById(R.id.tv_filter);
		btnFilter.setOnClickListener(this);
		AccessibilityUtil.setAccessibilityNature(btnFilter, false, null);

		emptyView = rootView.findViewById(R.id.v_empty);
		emptyView.setVisibility(View.GONE);
		recyclerView = rootView.findViewById(R.id.rv_items);
		
		int resId = AppUtil.isTablet() ? R.dimen.large_padding : R.dimen.small_padding;
		// The padding is split between the RecyclerView's side padding and each item's side
		// offsets. With a padding of 16px, each edge gets 8 + 8 = 16 and the gap between two cells
		// gets 8 + 8 = 16, so gutters and margins match.
		final int padding = tryGetResource().getDimensionPixelOffset(resId);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect,
			                           View view,
			                           RecyclerView parent,
			                           RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// TextView children get no offset; the other cells get half-padding on each side
				// and full padding below.
				if (!(view instanceof TextView)) {
					outRect.set(padding / 2, 0, padding / 2, padding);
				} else {
					outRect.set(0, 0, 0, 0);
				}
			}
		});
		recyclerView.setPadding(padding / 2, recyclerView.getPaddingTop(), padding / 2, recyclerView.getPaddingBottom());
		
		Configuration config = getResources().getConfiguration();
		// One column per 152dp of width, with at least 6. For example, a width of 1280dp gives
		// 1280 / 152 = 8 columns, while 800dp gives 5, which is raised to 6. Phones always use 3.
		int spanCount = Math.max((config.screenWidthDp / 152), 6);
		
		if (AppUtil.isTablet()) {
			manager = new GridLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
		} else {
			manager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
		}
		recyclerView.setLayoutManager(manager);
	}

	protected void getFilterList(final M_APICallback<NPXMyNowGetMyChannelChannelModel[]> callback) {
		showProgress();
		// Cleared before the request so a failed or empty response still leaves only the built-in
		// filters.
		if (filterArrayList == null) {
			filterArrayList = new ArrayList<>();
		} else {
			filterArrayList.clear();
		}
		
		getData(null, new M_APICallback<NPXMyNowGetMyChannelResponseModel>() {
			@Override
			public void completion(boolean is_offline,
			                       boolean is_error,
			                       NPXMyNowGetMyChannelResponseModel res) {
				hideProgress();
				ArrayList<String> categoryName = new ArrayList<>();
				
				//	apply default genre to filter (category)
				defaultFilterTitle = NowIDClient.getInstance().isOTTUser() ? new int[] {
						R.string.mynow_mychannel_all, R.string.mynow_mychannel_favourite
				} : new int[] {
						R.string.mynow_mychannel_all, R.string.mynow_mychannel_favourite,
						R.string.mynow_mychannel_playable
				};
				
				// OTT users get only All and Favourite, so the loop below yields genre ids "0" and
				// "-1". Other users also get "-2", Playable.
				defaultFilterSubtitleTitle = NowIDClient.getInstance().isOTTUser() ? new int[] {
						R.string.mynow_mychannel_all_subtitle, R.string.mynow_mychannel_favourite_subtitle
				} : new int[] {
						R.string.mynow_mychannel_all_subtitle, R.string.mynow_mychannel_favourite_subtitle,
						R.string.mynow_mychannel_playable_subtitle
				};
				for (int i = 0; i < defaultFilterTitle.length; i++) {
					categoryName.add(tryGetString(defaultFilterTitle[i]));
					filterArrayList.add(
							new M_MyNowMyChannelFilter(tryGetString(defaultFilterTitle[i]), tryGetString(defaultFilterSubtitleTitle[i]),
							                           "" + (-1 * i)));
				}
				
				if (res != null && res.genres != null) {
					for (NPXMyNowGetMyChannelGenreModel genre : res.genres) {
						// Skips adult genres, and also any genre whose name repeats a filter
						// already added, including a built-in title.
						if (!genre.isAdult && !categoryName.contains(genre.genreName)) {
							filterArrayList.add(new M_MyNowMyChannelFilter(genre.genreName, "", genre.genreId));
							categoryName.add(genre.genreName);
						}
					}
					
					if (callback != null) {
						callback.completion(false, false, res.channels);
					}
				} else {
					if (callback != null) {
						callback.completion(false, false, null);
					}
				}
			}
		});
	}

	protected void getData(String genreId,
	                       M_APICallback<NPXMyNowGetMyChannelResponseModel> callback) {
		showProgress();
		// Raised here and lowered in updateAdapter once createDisplayArray has handled the
		// response.
		isDataUpdating = true;
		apiManager.mynowGetMyChannel(genreId, callback);
	}

	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (isVisible()) {
			sendLog();
		}
	}

	private void sendLog() {
	}
	
	private void createDisplayArray(NPXMyNowGetMyChannelChannelModel[] channelList, String catName) {
		
		if (!AppUtil.isEmptyArray(channelList)) {
			
			if (myChannelList == null) {
				myChannelList = new ArrayList<>();
			} else {
				myChannelList.clear();
			}
			
			for (NPXMyNowGetMyChannelChannelModel item : channelList) {
				
				// isAppPlayable comes from the cached EPG channel's isApp flag and is false when
				// the channel is not in the cache.
				NPXMyNowGetMyChannelChannelModelExtended extend = new NPXMyNowGetMyChannelChannelModelExtended(item);
				
				NPXEpgChannelListChannelModel epgInfo = UserHelper.getInstance().getSimpleChannelData("" + item.channelId);
				if (epgInfo != null) {
					extend.isAppPlayable = epgInfo.isApp;
				} else {
					extend.isAppPlayable = false;
				}
				
				//	0:All, -1: Favourite, -2: Playable
				if ("-1".equals(catName)) {
					//	Favorite
					if (NPXUtil.isTrueStr(extend.isFavorite)) {
						myChannelList.add(extend);
					}
				} else if ("-2".equals(catName)) {
					//	playable
					if (extend.isAppPlayable) {
						myChannelList.add(extend);
					}
				} else {
					if (NowIDClient.getInstance().isOTTUser()) {
						if (extend.isAppPlayable) {
							myChannelList.add(extend);
						}
					} else {
						myChannelList.add(extend);
					}
				}
			}
			
			updateAdapter();
		} else {
			if (myChannelList != null) {
				myChannelList.clear();	// no channel under this filter: the empty view, not the last filter's channels
			}
			updateAdapter();
		}
	}
	
	protected void showEmptyView(boolean isShown) {
		emptyView.setVisibility(isShown ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(isShown ? View.GONE : View.VISIBLE);
	}
	
	private void updateAdapter() {
		// An empty or null list shows the empty view in place of the grid.
		if (AppUtil.isEmptyArray(myChannelList)) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
			// The adapter is created once; later loads hand it the list again and notify it, then
			// restore the scroll state saved when the fragment paused.
			if (adapter == null) {
				adapter = new MyNowMyChannelAdapter(getActivity(), this, myChannelList);
				recyclerView.setAdapter(adapter);
			} else {
				adapter.setMyChannelList(myChannelList);
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				if (manager != null && recyclerviewSavedInstance != null) {
					manager.onRestoreInstanceState(recyclerviewSavedInstance);
				}
			}
			
			// free up some space
			System.gc();
		}

		// Runs on both branches, so the progress indicator and the isDataUpdating flag are always
		// cleared.
		hideProgress();
		isDataUpdating = false;
	}
	
	private void showFilterDialog() {
		// The dialog cannot open until getFilterList has filled the list.
		if (AppUtil.isEmptyArray(filterArrayList)) {
			return;
		}
		
		DF_MyNowMyChannel_Filter fragment = DF_MyNowMyChannel_Filter.newInstance(tryGetString(R.string.tvguide_option_title_channel), filterArrayList, currentFilter);
		
		// The target fragment and request code route the dialog's choice back to onActivityResult.
		fragment.setTargetFragment(F_MyNow_MyChannel.this, 1501);
		fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
	}
	
	@Override public void onClick(final View v) {
		// Clicks are handled only when chkAndShowOfflinePopup returns false.
		if (!NavigationHelper.chkAndShowOfflinePopup()) {
			switch (v.getId()) {
				case R.id.btn_filter: {
					showFilterDialog();
					break;
				}
				case R.id.btn_play: {
					// Channel views carry their channel model as the view tag. Playing looks up
					// the matching cached EPG channel.
					NPXMyNowGetMyChannelChannelModel channel = (NPXMyNowGetMyChannelChannelModel) v.getTag();
					NPXEpgChannelListChannelModel epgData = UserHelper.getInstance().getSimpleChannelData(
							"" + channel.channelId);
					playEpg(epgData);
					break;
				}
				default: {
					// Any other clicked view opens the channel detail page, keyed "CH" plus the
					// EPG id. A channel missing from the cache opens nothing.
					NPXMyNowGetMyChannelChannelModel channel = (NPXMyNowGetMyChannelChannelModel) v.getTag();
					NPXEpgChannelListChannelModel epg2Bundle = UserHelper.getInstance().getSimpleChannelData(
							"" + channel.channelId);
					if (epg2Bundle != null) {
						Bundle b = new Bundle();
						AppUtil.setBundleViaJson(b, "epg_channel", epg2Bundle);
						NavigationHelper.startDetailPageFragment(F_EpgChannel.class, "CH" + epg2Bundle.id, b);
					}
					break;
				}
			}
		}
	}
}
