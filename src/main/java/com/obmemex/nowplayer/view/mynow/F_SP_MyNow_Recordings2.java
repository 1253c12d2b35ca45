/*
 * Shows the user's TV recordings in a two-tab list, with an edit mode for selecting items. After
 * the activity is created, loadData checks isU3, fetches recordings through UserHelper, filters
 * out some entries, sorts the rest and stores them in ary_raw_data. updateAdapter then builds the
 * layout manager and binds that array to a MyNowRecordingAdapter. The adapter is registered as a
 * DownloadUtil observer only between onResume and onPause. Button and cell clicks all come back
 * through onClick, and updateSelectedCount and cancelSelection keep the select panel, edit button
 * and delete button in step with the adapter's edit state.
 */
package com.obmemex.nowplayer.view.mynow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowRecordingAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Observer;

public class F_SP_MyNow_Recordings2 extends F_Base_Player implements View.OnClickListener {

	/**
	 * Tab titles passed to setTabData; index 0 matters because onTabSelect shows the edit button
	 * only for position 0 and onClick ignores the edit button while tab 0 is current.
	 */
	public static final String[] GTM_TAG = {
			"recorded",
			"scheduled"
	};

	private ViewGroup rootView;
	private SegmentTabLayout tabLayout;
	private RecyclerView recyclerView;
	/**
	 * Created once, on the first tablet updateAdapter call, and reused afterwards.
	 */
	private RecyclerView.ItemDecoration decoration;
	/**
	 * Null until the first successful load reaches updateAdapter, which is why onTabSelect checks
	 * it before use.
	 */
	private MyNowRecordingAdapter adapter;

	//data
	private DataModels.NPXMyNowGetPVRItemsResponseModel[] ary_raw_data;

	private RelativeLayout rl_select_panel;
	private TextView tv_select_count;
	private ImageButton ib_delete;
	private Button btn_edit;
	private V_ProgressBar progressBar;

	private com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel selectedPlayObject = null;

	public ArrayList<BasicCheckoutModels.NMAFSetBookmarkDataModel> bookmarks;
	private boolean isGettingBookmark = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be assigned before initView runs, because initView looks up the tab layout
		// through this field rather than its parameter.
		rootView = (ViewGroup) inflater.inflate(R.layout.f_mynow_tv_recording2, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after the activity exists, since updateAdapter returns early when
		// getActivity() is null.
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Makes this fragment the result listener before the superclass handles the result, when
		// no other listener was set.
		if (onActivityResultListener == null)
			onActivityResultListener = this;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the checkout and download in-progress flags each time the fragment returns, then
		// registers the adapter for download updates.
		MediaPlayerHelper.isCheckoutProcessing = false;
		isDownloadProcessing = false;
		//register update observer
		if (recyclerView.getAdapter() instanceof Observer)
			DownloadUtil.getSharedInstance().addObserver((Observer) recyclerView.getAdapter());
	}
	@Override
	public void onPause() {
		// Mirrors onResume by removing the adapter from the DownloadUtil observers, so it gets no
		// updates while paused.
		super.onPause();
		//unregister update observer
		if (recyclerView.getAdapter() instanceof Observer)
			DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	private void initView(View v) {
		tabLayout=(SegmentTabLayout)rootView.findViewById(R.id.round_tabbar);
		rl_select_panel = v.findViewById(R.id.rl_select_panel);
		tv_select_count = v.findViewById(R.id.tv_select_count);
		btn_edit = v.findViewById(R.id.btn_edit);
		ib_delete = v.findViewById(R.id.ib_delete);

		// One listener serves the edit, delete and cancel buttons and also the adapter's cells,
		// which updateAdapter points back to this fragment; onClick routes by view id.
		btn_edit.setOnClickListener(this);
		ib_delete.setOnClickListener(this);
		v.findViewById(R.id.btn_edit_cancel).setOnClickListener(this);

		recyclerView = v.findViewById(R.id.rv_items);
		tabLayout.setTabData(GTM_TAG);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Switching tabs leaves edit mode, rebinds ary_raw_data and scrolls back to the
				// top.
				cancelSelection();
				if(adapter!=null) {
					adapter.setData(ary_raw_data);
					adapter.notifyDataSetChanged();
				}
				recyclerView.scrollToPosition(0);
				btn_edit.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
				// Runs after the visibility set just above and overrides it: with no adapter or
				// zero items, the empty text shows and the edit button is hidden.
				showEmptyView(adapter==null || adapter.getItemCount()==0);
			}
			@Override
			public void onTabReselect(int position) {

			}
		});


	}

	private void updateAdapter() {
		// Called from an async callback, and both layout managers need an activity context.
		if (getActivity() == null)
			return;
		//init recyclerView
		if (AppUtil.isTablet()) {
			// Tablets get a two-column grid and phones get a vertical list; the layout manager is
			// replaced on every call.
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
			// The divider is added only once; later calls just invalidate it, so repeated loads do
			// not stack decorations.
			if (decoration == null) {
				decoration = new DividerItemDecoration(rootView.getContext(),
						1,
						1,
						tryGetResource().getColor(R.color.bg_divider));
				recyclerView.addItemDecoration(decoration);
			} else {
				recyclerView.invalidateItemDecorations();
			}
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		}

		//Adapter
		if (recyclerView.getAdapter() instanceof Observer)
			DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
		// The first call creates the adapter and attaches it; later calls keep the same adapter
		// and swap in the new array.
		if(adapter==null) {
			adapter = new MyNowRecordingAdapter(getContext(), ary_raw_data);
			adapter.setOnClickListener(this);
			recyclerView.setAdapter(adapter);
			//register update observer, only while resumed; a list set while paused is added by onResume
			if (isResumed() && recyclerView.getAdapter() instanceof Observer)
				DownloadUtil.getSharedInstance().addObserver((Observer) recyclerView.getAdapter());
		} else {
			adapter.setData(ary_raw_data);
			adapter.notifyDataSetChanged();
			recyclerView.scrollToPosition(0);
		}
		System.gc();
	}

	private void loadData() {
 		// A true result shows the list and fetches recordings; any other result removes the
 		// progress bar and shows the no-U3 message.
 		UserHelper.isU3(new M_APICallback<Boolean>() {
			@Override
			public void completion(boolean is_offline, boolean is_fail, Boolean response) {
				if (response) {
					rootView.findViewById(R.id.tv_no_u3).setVisibility(View.GONE);
					rootView.findViewById(R.id.rv_items).setVisibility(View.VISIBLE);

					// updateRecording fills UserHelper.getInstance().aryRecordList, which is read
					// below; the progress bar is removed whether or not the call fails.
					UserHelper.getInstance().updateRecording(apiManager, new M_APICallback<Boolean>() {
						@Override
						public void completion(boolean is_offline, boolean is_fail, Boolean response) {
							rootView.removeView(progressBar);
							progressBar = null;
							// On failure, ary_raw_data and the adapter keep whatever they held
							// before.
							if (is_fail) {
								return;
							}

							final DataModels.NPXMyNowGetPVRItemsResponseModel[] aryRecordList = UserHelper.getInstance().aryRecordList;
							// An empty result shows tv_empty and leaves the adapter untouched.
							if (aryRecordList.length == 0) {
								rootView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
								return;
							}

							// Entries with a seriesId keep only the first one per series; entries
							// without one are kept only if recordStage is "F" or their end time is
							// after the current time. For example, A(series S1), B(series S1) and
							// C(no series, stage "F") leave A and C.
							ArrayList<DataModels.NPXMyNowGetPVRItemsResponseModel> aryRecordListNonDuplicate = new ArrayList<>();

							ArrayList<String> aryRecorded = new ArrayList<>();
							ArrayList<String> arySchedule = new ArrayList<>();

							for (DataModels.NPXMyNowGetPVRItemsResponseModel music_store : aryRecordList) {
								if(!TextUtils.isEmpty(music_store.seriesId) ) {
									if(!aryRecorded.contains(music_store.seriesId)) {
										aryRecordListNonDuplicate.add(music_store);
										aryRecorded.add(music_store.seriesId);
									}
								} else {
									// The end date becomes milliseconds so it can be compared with
									// DateUtil.getHKCurrentTime().
									long endDate = DateUtil.parseNpxFormatDate(music_store.recEndDate);
									if (AppUtil.fillNull(music_store.recordStage).equals("F") || endDate > DateUtil.getHKCurrentTime().getTimeInMillis()) {
										if(TextUtils.isEmpty(music_store.seriesId)) {
											aryRecordListNonDuplicate.add(music_store);
										} else {
											if(!aryRecorded.contains(music_store.seriesId)) {
												aryRecorded.add(music_store.seriesId);
												aryRecordListNonDuplicate.add(music_store);
											}
										}
									}
								}
							}

							// Collects the series ids of kept entries that have both a schId and a
							// seriesId.
							for(int i = 0 ; i < aryRecordListNonDuplicate.size(); i++ ) {
								DataModels.NPXMyNowGetPVRItemsResponseModel music_store = aryRecordListNonDuplicate.get(i);
								if(!TextUtils.isEmpty(music_store.schId) &&!TextUtils.isEmpty(music_store.seriesId)) {
									//here have Recorded and have schedule
									arySchedule.add(music_store.seriesId);
								}
							}

							// Removes entries whose isRecorded is exactly "true" and whose series
							// is not in arySchedule, so a recorded entry with an empty seriesId is
							// always removed. i-- re-checks the entry that shifts into slot i: for
							// [X(recorded, no schedule), Y], X goes, i goes back to 0, and Y is
							// then tested.
							for(int i = 0 ; i < aryRecordListNonDuplicate.size(); i++ )  {
								DataModels.NPXMyNowGetPVRItemsResponseModel music_store = aryRecordListNonDuplicate.get(i);
								if("true".equals(music_store.isRecorded) && !arySchedule.contains(music_store.seriesId)) {
									//here have recorded, but no schedule
									aryRecordListNonDuplicate.remove(i);
									i--;
								}
							}
							DataModels.NPXMyNowGetPVRItemsResponseModel[] objects = aryRecordListNonDuplicate.toArray(new DataModels.NPXMyNowGetPVRItemsResponseModel[0]);
							// Entries with no schInputCreatedDate sort first, and two such entries
							// compare equal; entries that both have a date sort newest first,
							// because rhs is compared to lhs. Arrays.sort on objects is stable, so
							// ties keep the filter order.
							Arrays.sort(objects, new Comparator<DataModels.NPXMyNowGetPVRItemsResponseModel>() {
								@Override
								public int compare(DataModels.NPXMyNowGetPVRItemsResponseModel lhs, DataModels.NPXMyNowGetPVRItemsResponseModel rhs) {
									if (!TextUtils.isEmpty(lhs.schInputCreatedDate) && !TextUtils.isEmpty(rhs.schInputCreatedDate)) {
										return NPXUtil.getCalendarWithTimeFormat(rhs.schInputCreatedDate).compareTo(NPXUtil.getCalendarWithTimeFormat(lhs.schInputCreatedDate));
									} else if (TextUtils.isEmpty(lhs.schInputCreatedDate) && TextUtils.isEmpty(rhs.schInputCreatedDate)) {
										return 0;
									} else if (TextUtils.isEmpty(lhs.schInputCreatedDate)) {
										return -1;
									} else {
										return 1;
									}
								}
							});

							// The sorted array becomes the data that both updateAdapter and
							// onTabSelect bind.
							ary_raw_data = objects;
							updateAdapter();
						}
					});
				} else {
					rootView.removeView(progressBar);
					progressBar = null;
					rootView.findViewById(R.id.tv_no_u3).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.tv_empty).setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public void reloadBookmarks(boolean renewBookmarkOnly) {
		super.reloadBookmarks(renewBookmarkOnly);

	}

	/**
	 * The empty text and the edit button always take opposite visibility.
	 */
	private void showEmptyView(boolean isEnable){
		rootView.findViewById(R.id.tv_empty).setVisibility(isEnable?View.VISIBLE:View.GONE);
		btn_edit.setVisibility(isEnable?View.INVISIBLE:View.VISIBLE);
	}

	/**
	 * Restores the non-edit state: adapter out of edit mode, "edit" label back, select panel and
	 * delete button hidden.
	 */
	private void cancelSelection() {
		//clear selection
		if (recyclerView.getAdapter() instanceof MyNowRecordingAdapter) {
			((MyNowRecordingAdapter) recyclerView.getAdapter()).setEditMode(false);
		}
		//reset select panel
		btn_edit.setText(R.string.mynow_history_edit);
		rl_select_panel.setVisibility(View.INVISIBLE);
		ib_delete.setVisibility(View.INVISIBLE);
		btn_edit.setVisibility(View.VISIBLE);
	}

	/**
	 * update select info and delete button
	 */
	private void updateSelectedCount() {
		// Stays 0 when no MyNowRecordingAdapter is attached.
		int count = 0;
		if (recyclerView.getAdapter() instanceof MyNowRecordingAdapter) {
			count = ((MyNowRecordingAdapter) recyclerView.getAdapter()).getDeleteList().size();
		}
		tv_select_count.setText(String.format(tryGetString(R.string.mynow_history_selected), count));

		// The delete and edit buttons are shown one at a time; delete appears only once at least
		// one item is selected.
		if (count > 0) {
			ib_delete.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.INVISIBLE);
		} else {
			ib_delete.setVisibility(View.INVISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void updateDownloadUI(DownloadUtil.DownloadItem downloadItem) {
		super.updateDownloadUI(downloadItem);

	}

	@Override
	public void onParentalControlResult(int requestCode, int resultCode, Intent data) {
		super.onParentalControlResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Before the first load there is no adapter, so every click is ignored until data arrives.
		MyNowRecordingAdapter adapter = (MyNowRecordingAdapter) recyclerView.getAdapter();
		if (adapter == null)
			return;

		switch (view.getId()) {

			case R.id.btn_select:
				updateSelectedCount();
				break;

			case R.id.btn_edit_cancel:
				cancelSelection();
				break;

			case R.id.ib_delete:
				deleteRecordings();
				break;

			case R.id.btn_edit:
				if (tabLayout.getCurrentTab() == 0) {
					//do nothing on the first tab
					break;
				}
				// The edit button works in two steps: the first tap enters edit mode, pauses all
				// downloads and relabels the button "select all"; the next tap selects every item.
				if (adapter.isEditMode()) {
					//select all
					adapter.selectAll();
					updateSelectedCount();
				} else {
					//edit
					btn_edit.setText(R.string.mynow_history_select_all);
					DownloadUtil.getSharedInstance().pauseAll();//pause all downloading item
					adapter.setEditMode(true);
					updateSelectedCount();
				}
				break;

			case R.id.v_cell:
				// In edit mode, a cell tap only refreshes the selection count and does not
				// navigate.
				if (adapter.isEditMode()) {
					updateSelectedCount();
					return;
				}

				if (view.getTag() instanceof DataModels.NPXMyNowGetPVRItemsResponseModel) {
					DataModels.NPXMyNowGetPVRItemsResponseModel data = (DataModels.NPXMyNowGetPVRItemsResponseModel) view.getTag();
					if (data != null) {
						// The series' children come from the adapter by seriesId; an empty result
						// stops here, otherwise the children and the parent are passed as JSON
						// bundle entries to the series page.
						DataModels.NPXMyNowGetPVRItemsResponseModel[] subItems = adapter.getChildContents(data.seriesId);
						if(AppUtil.isEmptyArray(subItems)) {
							return;
						}
						Bundle bundle = new Bundle();
						AppUtil.setBundleViaJson(bundle, "mynow_recording_child", subItems);
						AppUtil.setBundleViaJson(bundle, "mynow_recording_parent", data);
						NavigationHelper.startSubpageFragment(F_MyNow_Recording_Series.class, bundle);
					}
					return;
				}
				break;
			case R.id.btn_tv_play:
				if(view.getTag() instanceof DataModels.NPXMyNowGetPVRItemsResponseModel) {
					DataModels.NPXMyNowGetPVRItemsResponseModel data = (DataModels.NPXMyNowGetPVRItemsResponseModel) view.getTag();
					if (data != null) {
						NPXUtil.isTrueStr(data.isRecorded);
					}
					return;

				}

				break;

			default://do nothing
				break;
		}
	}

	@Override
	public void onProfileResult(int requestCode, int resultCode, Intent data) {
		//Nth happen in here
	}

	private void deleteRecordings() {
	}


}
