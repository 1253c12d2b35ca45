/*
 * Shows the detail page for one SVOD program or series, taken from the VESVODProgram singleton by
 * the program data id held in the arguments or in saved state. setupView builds an expandable list
 * with a catalog header group. For series types it then adds one group per episode and a trailing
 * empty group; the adapter picks a renderer for each group by its layout id. A play tap runs a
 * root check, then checkOutSVOD points the PlayerControl and NowPlayerRequest callbacks at this
 * fragment and starts checkout behind a progress dialog; pcVECB then refreshes the page or opens
 * VECheckOutFragment. Pause and destroy cancel pending product-detail tasks, the poster download
 * and handler posts, and reset the done flags so that the next resume rebuilds the page.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VEProgram.DownloadPoster;
import com.obmemex.nowplayer.programs.VEProgram.VECat;
import com.obmemex.nowplayer.programs.VEProgram.VEEpisode;
import com.obmemex.nowplayer.programs.VEProgram.VEPaymentType;
import com.obmemex.nowplayer.programs.VEProgram.VEProgramData;
import com.obmemex.nowplayer.programs.VESVODProgram;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.WebTVRequest;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.RootCheck;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Detail page for an SVOD program or series.
 */
public class VESVODProgramFragment extends SherlockFragment {
	private static final String TAG = VESVODProgramFragment.class.getSimpleName();
	
	/**
	 * Application context taken in onCreate; the adapter uses it to get its LayoutInflater.
	 */
	private Context mContext;
	/**
	 * Shared program catalog; setupView reads vepd from it only while isParsed is true.
	 */
	private VESVODProgram vesvodp;
	/**
	 * Key used to look up vepd; it is written to and read from saved state under "programDataId".
	 */
	private String mProgramDataId;
	/**
	 * Extra checkout data restored from saved state. onResume clears it unless the resume follows
	 * a code-7 activity result; when it is non-null, pcVECB hands it to VECheckOutFragment.
	 */
	private Bundle mCheckOutBundle;
	/**
	 * Set by didUpdateSession and by a code-7 activity result, cleared again by onPause and
	 * refreshView.
	 */
	private boolean mIsUpdateSessionDone = false;
	private boolean mIsUpdateSessionStarted = false;
	/**
	 * While false, onResume and refreshView allocate fresh product-detail maps; onPause and
	 * refreshView reset it to false.
	 */
	private boolean mIsGetProductDetailDone = false;
	private boolean mIsGetProductDetailStarted = false;

	private View mView;
	private MyExpandableListAdapter mAdapter;
	private MyAlertDialog mErrorDialog;

	/**
	 * Pending product-detail requests by key; destroyGetProductDetailTasks cancels them and sets
	 * this to null, so it has to be reallocated before reuse.
	 */
	private LinkedHashMap<String, WebTVRequest.GetProductDetail> productDetailDownloadMap;
	private LinkedHashMap<String, WebTVRequest.ProductDetail> mProductDetailMap;
	/**
	 * Program being shown; setupView and the adapter dereference it without checks, so it has to
	 * be set before the list is built.
	 */
	private VEProgramData vepd;
	/**
	 * Set by a code-7 activity result so that the following onResume keeps the current list and
	 * checkout bundle and skips setupView, then cleared there.
	 */
	private boolean mFromActivityResult = false;
	/**
	 * Episode of the most recent play or checkout tap, recorded by both click listeners.
	 */
	private VEEpisode lastCheckOutEpisode;

	/**
	 * An enum for the rows of expandable list view.
	 */
	enum RowComponent {
		/**
		 * Row markers stored as keys in Detail.componentDetailList; ITEM_MORE on the catalog group
		 * keeps the synopsis collapsed behind an expand control.
		 */
		ROW_CATALOG, ITEM_MORE, ROW_EPISODE,
	};

	/**
	 * Create a new instance, providing the program data id as an argument.
	 */
	static VESVODProgramFragment newInstance(String programDataId) {

		// The id is stored under "programDataId", the key that onCreate reads back.
		VESVODProgramFragment fragment = new VESVODProgramFragment();

		Bundle args = new Bundle();
		args.putString("programDataId", programDataId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes precedence over the arguments, so after recreation both the id and the
		// checkout bundle come from onSaveInstanceState.
		this.mContext = this.getActivity().getApplicationContext();
		vesvodp = VESVODProgram.getInstance();
		Bundle args = savedInstanceState;
		if (savedInstanceState == null) {
			args = getArguments();
		}

		if (args != null) {
			mProgramDataId = args.getString("programDataId");
			mCheckOutBundle = args.getBundle("mCheckOutBundle");
		}
		Log.d(TAG, "onCreate mProgramDataId = " + mProgramDataId);

		// Created here, before any showProgressDialog call can post to it; onDestroy removes
		// everything posted to it.
		mHandler = new Handler();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		
		super.onSaveInstanceState(outState);

		// Keys have to match the ones onCreate reads.
		outState.putString("programDataId", mProgramDataId);
		outState.putBundle("mCheckOutBundle", mCheckOutBundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// This layout supplies the expandableListView that setupView fills.
		mView = inflater.inflate(R.layout.ve_programdetail_fragment, container, false);
		
		return mView;
	}
	
	@Override
	public void onPause() {

		Log.d(TAG, "onPause");

		// Clears the callback that checkOutSVOD installed.
		NowPlayerRequest.getInstance().setCallback(null);
		
		// for a fragment that uses productDetailDownloadMap
		destroyGetProductDetailTasks();

		closeProgressDialog();

		// Resetting the done flags makes the next onResume allocate new maps.
		mIsUpdateSessionDone = false;
		mIsGetProductDetailDone = false;
		
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");

		// The download map was nulled in onPause, so it is recreated here before anything can use
		// it.
		if (!mIsGetProductDetailDone) {
			mProductDetailMap = new LinkedHashMap<String, WebTVRequest.ProductDetail>();
			productDetailDownloadMap = new LinkedHashMap<String, WebTVRequest.GetProductDetail>();
		}

		// With no parsed catalog there is no program data to show, so the back stack is popped and
		// the rest of setup is skipped.
		if (!VEProgram.getInstance().isParsed) {
			backToLanding();
			super.onResume();
			return;
		}

		PlayerControl.getInstance().setFragment(this);

		// A normal resume drops any checkout bundle and rebuilds the list. A resume after a code-7
		// result keeps both while the stored playlist starts.
		if (!mFromActivityResult) {
			mCheckOutBundle = null;
			setupView(mView);
		} else {
			mFromActivityResult = false;
		}

		if(getActivity() instanceof NowplayerActivity) {
			((NowplayerActivity) getActivity()).setShouldShowPlaylistBtn(false);
		}

		super.onResume();
	}

	/**
	 * Reset the state and rebuild the view.
	 */
	private void refreshView() {
		// for a fragment that uses productDetailDownloadMap
		if (!mIsGetProductDetailDone) {
			mProductDetailMap = new LinkedHashMap<String, WebTVRequest.ProductDetail>();
			productDetailDownloadMap = new LinkedHashMap<String, WebTVRequest.GetProductDetail>();
		}

		destroyGetProductDetailTasks();
		closeProgressDialog();
		mIsUpdateSessionDone = false;
		mIsGetProductDetailDone = false;
		mCheckOutBundle = null;

		setupView(getView());
	}

	private void backToLanding() {
		// popBackStack is asynchronous, so the count stays the same during the loop and one pop is
		// queued per entry; with 3 entries, 3 pops are queued and the landing page remains.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Decodes the packed position into group and child indexes, logs them and consumes the
		// event; any other position type is left to the default handling.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		Log.d(TAG, "onContextItemSelected " + item);

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			Log.d(TAG, "onContextItemSelected group " + groupPos + " child " + childPos);
			return true;
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			Log.d(TAG, "onContextItemSelected group " + groupPos);
			return true;
		}

		return false;
	}
	
	/**
	 * A null view, before onCreateView or after the view is gone, builds nothing. If the catalog
	 * is not parsed, the previous vepd is reused.
	 */
	private void setupView(View view) {
		if (view != null) {
			if (vesvodp.isParsed) {
				vepd = vesvodp.getProgramDataById(mProgramDataId);
			}
			/* show list */
			ExpandableListView listView = (ExpandableListView)view.findViewById(R.id.expandableListView);
			listView.setGroupIndicator(null);
			registerForContextMenu(listView);

			// A new adapter is made on every call, so an expanded synopsis collapses again. For a
			// series with 3 episodes the groups are catalog (0), episodes (1 to 3) and empty (4);
			// a VE_SVOD program gets only the catalog group.
			mAdapter = new MyExpandableListAdapter(mContext);
			MyExpandableListAdapter.GroupDetail group = mAdapter.new GroupDetail();
			group.layoutId = R.layout.ve_svod_programdetail_catalog;
			if (vepd.paymentType == VEPaymentType.VE_FREE_SVOD_SERIES
					|| vepd.paymentType == VEPaymentType.VE_SVOD_SERIES) {
				// The presence of this key makes getCatalogView show the expand control and hide
				// the synopsis until it is tapped.
				group.componentDetailList.put(RowComponent.ITEM_MORE, null);
			}
			mAdapter.addGroup(group);
			
			if (vepd.paymentType == VEPaymentType.VE_FREE_SVOD_SERIES
					|| vepd.paymentType == VEPaymentType.VE_SVOD_SERIES) {
				for (VEEpisode episode: vepd.episodeList) {
					MyExpandableListAdapter.GroupDetail episodeGroup = mAdapter.new GroupDetail();
					episodeGroup.layoutId = R.layout.ve_svod_programdetail_product;
					episodeGroup.episode = episode;
					mAdapter.addGroup(episodeGroup);
				}
			}

			if (vepd.paymentType == VEPaymentType.VE_FREE_SVOD_SERIES
					|| vepd.paymentType == VEPaymentType.VE_SVOD_SERIES) {
				// Trailing group that only inflates empty_view.
				MyExpandableListAdapter.GroupDetail emptyGroup = mAdapter.new GroupDetail();
				emptyGroup.layoutId = R.layout.empty_view;
				mAdapter.addGroup(emptyGroup);
			}

			listView.setAdapter(mAdapter);

			// Also dismisses the dialog left open by a checkout that preceded a session update.
			closeProgressDialog();
		}
	}

	/**
	 * Looks up the episode with the given id in the program data.
	 * @param episodeID
	 */
	private void addProductChild(String episodeID) {
		// Linear search for the episode's position in episodeList; -1 means no episode has that
		// id, and that case is only logged.
		int index = -1;
		for (int count = 0; count < vepd.episodeList.size(); ++count) {
			if (vepd.episodeList.get(count).id.equals(episodeID)) {
				index = count;
				break;
			}
		}

		if (index == -1) {
			Log.d(TAG, "addProductChild: missing episode!! " + episodeID);
		} else {
			int i = firstProductRowIndex + index;
			mProductDetailMap.containsKey(vepd.episodeList.get(index).id);
		}
	}

	private int firstProductRowIndex = -1;

	/**
	 * On success the list is redrawn, so getCatalogView finds the poster in ImageCache; on failure
	 * the placeholder stays.
	 */
	private DownloadResource.DownloadCompleteCallback dnPosterCompleteCB = new DownloadResource.DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if(isOK) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Dialogs shown by showGeneralDialog report here; OK on a dialog tagged "BACK" pops to the
	 * landing page, and cancel does nothing.
	 */
	MyAlertDialog.Callback ADCB = new MyAlertDialog.Callback() {
		@Override
		public void onClickOKButton(String tag) {
			if(tag.equals("BACK")) {
				backToLanding();
			}
		}
		@Override
		public void onClickCancelButton(String tag) {
		}

	};

	/**
	 * The only button is the negative one, and it has no listener, so tapping it just dismisses
	 * the dialog.
	 */
	public void showErrorDialog(String title, String message, String back) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setNegativeButton(back, null);
		alert.show();
	}

	public void showGeneralDialog(String responseCode, String tag) {
		// Closing first keeps only one general dialog held in mErrorDialog. When tag is null the
		// response code becomes the tag that ADCB checks.
		closeGeneralDialog();
		mErrorDialog = MyAlertDialog.newInstnace(responseCode);
		mErrorDialog.setCallback(ADCB);
		mErrorDialog.show(getFragmentManager(), tag != null ? tag : responseCode);
	}

	public void closeGeneralDialog() {
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
			mErrorDialog = null;
		}
	}

	private Handler mHandler;
	private ProgressDialog progressDialog;

	private void showProgressDialog(final boolean isCancelable) {
		// Does nothing while a dialog is already showing. Otherwise it posts to the handler,
		// because ProgressDialog.show needs the fragment on screen.
		if (progressDialog == null || !progressDialog.isShowing()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Retries every 100 ms until the fragment is visible; onDestroy ends the
					// retries by clearing the handler queue.
					if (!VESVODProgramFragment.this.isVisible()) {
						// not visible yet, check again shortly
						mHandler.postDelayed(this, 100);
						return;
					}
									
					progressDialog = ProgressDialog.show(getActivity(), 
							SettingLanguage.getLocalizedString("progress.dialog.title"), 
							SettingLanguage.getLocalizedString("progress.dialog.message"));
					// Only cancelable dialogs respond to back, and they route through
					// closeProgressDialog so the field is cleared as well.
					if(isCancelable){
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								closeProgressDialog();
							}
						});
					}
				}
			});
		}
	}

	public void closeProgressDialog() {
		// Nulling the field lets a later showProgressDialog create a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void destroyGetProductDetailTasks() {
		// A null map, already destroyed, makes a repeat call a no-op; tasks already cancelled are
		// skipped.
		if(productDetailDownloadMap != null){
			Iterator<WebTVRequest.GetProductDetail> itr = productDetailDownloadMap.values()
					.iterator();
			while (itr.hasNext()) {
				WebTVRequest.GetProductDetail gPD = itr.next();
				if (!gPD.isCancelled())	{
					gPD.cancel();
				}
			}
			productDetailDownloadMap.clear();
			productDetailDownloadMap = null;
		}
	}

	/**
	 * Static, so it is shared by every instance of this fragment. getCatalogView starts a download
	 * only while it is null, and only destroyDownloadImageTask resets it, so at most one poster
	 * download is started between destroys.
	 */
	private static DownloadPoster downloadPoster;

	/**
	 * Stop and destroy download poster task. 
	 */
	private void destroyDownloadImageTask() {
		if(downloadPoster != null){
			if (!downloadPoster.isCancelled()) {
				downloadPoster.cancel(true);
			}
			downloadPoster = null;
		}
	}

	@Override
	public void onDestroy() {
		// for a fragment that uses productDetailDownloadMap
		destroyGetProductDetailTasks();
		destroyDownloadImageTask();
		// Removing every pending post stops the showProgressDialog visibility retries.
		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode:" + requestCode + 
							" resultCode:" + resultCode);
		// Any OK result reports a finished login to PlayerControl, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			PlayerControl.getInstance().loginFinished(true);
		} else if (requestCode == 7 && resultCode == 7) {
			mFromActivityResult = true;
			mIsUpdateSessionDone = true;
			mIsGetProductDetailDone = true;
			showProgressDialog(false);
	    		PlayerControl.getInstance().playStoredPlaylist(data.getExtras().getString("pin"));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void checkOutSVOD(VEEpisode episode) {
		// Episodes restricted to the app only get an error dialog; the rest go to the id-based
		// overload.
		if (episode.isRestrictedToApp) {
            /* Restricted to App. */
            showErrorDialog(SettingLanguage.getLocalizedString("ve.details.dialog.general.title"),
                            SettingLanguage.getLocalizedString("ve.details.dialog.restricted.message"),
                            SettingLanguage.getLocalizedString("ve.details.payment.dialog.button.negative"));
        } else {
        		checkOutSVOD(episode.id, episode.libraryId, episode.scehduleId, episode.name);
        }
	}

	public void checkOutSVOD(String productID, String libraryID, String scheduleID,
			String productName) {
		// The callbacks and the fragment are registered before the checkout call so its results
		// come back to pcVECB and nprCB.
		PlayerControl.getInstance().setVECallback(pcVECB);
		PlayerControl.getInstance().setFragment(this);
		
		Log.d(TAG, "play or pay: productID=" + productID + " libraryID=" + libraryID + 
				" scheduleID=" + scheduleID + " name=" + productName);

		NowPlayerRequest.getInstance().setCallback(nprCB);

		// Set the channel logo based on the root category.
		VECat rootCat = VESVODProgram.getInstance().getRootCatByEpisodeId(productID);
		String channelLogoPath = rootCat.iconImagePath;
		// The progress dialog appears only when PlayerControl reports that checkout began.
		if (PlayerControl.getInstance().checkOutVESVOD(productID, libraryID, scheduleID,
				productName, channelLogoPath)) {
			showProgressDialog(false);
		}
	}
	
	/**
	 * Holds the ordered groups built by setupView; each group's layoutId picks its renderer, and
	 * positions double as ids.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private WebTVRequest.ProductDetail defaultProductDetail;
		private Context mContext;
		private LayoutInflater mInflater;
		public ArrayList<GroupDetail> mGroupList;
		private PlayOnClickListener mPlayOnClickListener = new PlayOnClickListener();
		private CheckoutOnClickListener mCheckoutOnClickListener = new CheckoutOnClickListener();

		public MyExpandableListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater)mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mGroupList = new ArrayList<GroupDetail>();
		}

		public int addGroup(GroupDetail groupDetail) {
			// Returns the index of the new group, for example 0 for the first group.
			mGroupList.add(groupDetail);
			return mGroupList.size()-1;
		}

		public int addChild(int groupIndex, ChildDetail childDetail) {
			int r = -1;
			// ArrayList.get throws on an index out of range, so the null check only covers a null
			// entry.
			GroupDetail group = mGroupList.get(groupIndex);
			if (group != null) {
				group.childList.add(childDetail);
				r = group.childList.size()-1;
			}
			return r;
		}

		// Override Methods

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ChildDetail r = mGroupList.get(groupPosition).childList
												.get(childPosition);
			return r;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = null;
			ChildDetail child = (ChildDetail) getChild(groupPosition, childPosition);
	
			// Children are drawn only for ve_programdetail_product; any other layout id yields
			// null.
			switch (child.layoutId) {
			case R.layout.ve_programdetail_product:
				v = getProductView(child, childPosition, false, convertView, parent);
				break;

			default:
				break;
			}

			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int c = mGroupList.get(groupPosition).childList.size();
			return c;
		}

		@Override
		public Object getGroup(int groupPosition) {
			GroupDetail r = mGroupList.get(groupPosition);
			return r;
		}

		@Override
		public int getGroupCount() {
			return mGroupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = null;
			GroupDetail group = (GroupDetail) getGroup(groupPosition);
	
			// The group position goes to getProductView, which is how episode rows are drawn.
			switch (group.layoutId) {
			case R.layout.ve_svod_programdetail_catalog:
				v = getCatalogView(group, convertView, parent);
				break;

			case R.layout.ve_svod_programdetail_product:
				v = getProductView(group, groupPosition, isExpanded, convertView, parent);
				break;

			case R.layout.empty_view:
				v = mInflater.inflate(R.layout.empty_view, parent, false);
				break;

			default:
				break;
			}

			return v;
		}

		/**
		 * Shared by catalog and product rows; each renderer fills only the fields its layout uses.
		 */
		private class ViewHolder {
			ImageView posterImage;
			ImageButton playButton;
			TextView titleText;
			TextView actorText;
			TextView durationText;
			TextView languageText;
			ImageView classImage;
			TextView classText;
			TextView synopsisText;
			LinearLayout expandLayout;
			ImageButton playEpisodeButton;
			TextView episodeText;
		}

		@SuppressWarnings("deprecation")
		private View getCatalogView(GroupDetail group, View convertView,
				ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;

			// The row view is reused only when convertView's id equals the group's layout id;
			// otherwise a fresh view and holder are made.
			if (convertView != null && convertView.getId() == group.layoutId) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(group.layoutId, parent, false);
				holder = new ViewHolder();
				holder.posterImage = (ImageView) view.findViewById(R.id.posterImage);
				
				holder.playButton = (ImageButton) view.findViewById(R.id.trailerButton);
				
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.actorText = (TextView) view.findViewById(R.id.actorText);
				holder.durationText = (TextView) view.findViewById(R.id.durationText);
				holder.languageText = (TextView) view.findViewById(R.id.languageText);
				holder.classImage = (ImageView) view.findViewById(R.id.classImage);
				holder.classText = (TextView) view.findViewById(R.id.classText);
				holder.synopsisText = (TextView) view.findViewById(R.id.synopsisText);
				holder.expandLayout = (LinearLayout) view.findViewById(R.id.expandLayout);
				view.setTag(holder);
			}

			// Check whether display "Play" button for SVOD.
			if (vepd.paymentType == VEPaymentType.VE_SVOD) {
				// Enable play button when displayWhenAssetReady is set, or when both web and HLS assets are ready.
				boolean isPlayButtonEnabled = vepd.episodeList.get(0).displayWhenAssetReady
											|| (vepd.episodeList.get(0).webAssetStatus
											&& vepd.episodeList.get(0).hlsAssetStatus);
				
				holder.playButton.setEnabled(isPlayButtonEnabled);
				holder.playButton.setImageResource(
						isPlayButtonEnabled ? R.drawable.unlimited_play	: R.drawable.unlimited_play_dim);
				
				holder.playButton.setVisibility(View.VISIBLE);
				holder.playButton.setOnClickListener(mCheckoutOnClickListener);
				holder.classImage.setVisibility(View.VISIBLE);
				holder.classText.setVisibility(View.VISIBLE);
				holder.expandLayout.setVisibility(View.VISIBLE);
			} else if (vepd.paymentType == VEPaymentType.VE_FREE_SVOD_SERIES
					|| vepd.paymentType == VEPaymentType.VE_SVOD_SERIES) {
				// For series, hide the play button and the classification.
				holder.playButton.setVisibility(View.INVISIBLE);
				holder.playButton.setOnClickListener(null);
				holder.classImage.setVisibility(View.GONE);
				holder.classText.setVisibility(View.GONE);
				holder.expandLayout.setVisibility(View.GONE);
			}
			
			// Only VE_SVOD and VE_FREE_SVOD_SERIES set a title; VE_SVOD_SERIES keeps the empty
			// string.
			String titleText = "";
			if (vepd.paymentType == VEPaymentType.VE_SVOD) {
				titleText = vepd.episodeList.get(0).name;
			} else if (vepd.paymentType == VEPaymentType.VE_FREE_SVOD_SERIES) {
				titleText = vepd.seriesName;
			}
			holder.titleText.setText(titleText);

			// Every catalog field comes from episode 0, so episodeList has to be non-empty.
			holder.actorText.setText(vepd.episodeList.get(0).actor);
			holder.durationText.setText(vepd.episodeList.get(0).duration + " "
					+ SettingLanguage.getLocalizedString("movie.program.minute.text"));
			// Only the part before the first "/" is shown; "English/Cantonese" shows "English".
			String[] langs =vepd.episodeList.get(0).language.split("/");
			holder.languageText.setText(langs[0]);
			holder.synopsisText.setText(vepd.episodeList.get(0).synopsis);

			Drawable d;
			// The poster is looked up in ImageCache by the first episode's image URL.
			Bitmap bitmap = ImageCache.getInstance().get(vepd.episodeList.get(0).getImageUrl());
			if (bitmap == null) {
				d = null;
			} else {
				d = new BitmapDrawable(getResources(), bitmap);
			}

			//Set program imageView's background.

			//Check whether have downloaded these images.
			if (d == null) {
				//If these images have not been downloaded, show default empty image.
				holder.posterImage.setBackgroundResource(R.drawable.empty_ve_thumbnail_portrait);

				// A download starts only when none is held; its callback redraws the list once it
				// succeeds.
				if (downloadPoster == null) {
					downloadPoster = new DownloadPoster(dnPosterCompleteCB, vepd.episodeList.get(0));
					downloadPoster.startDownload();
				}
			} else {
				//If these images have been downloaded, show them.
				holder.posterImage.setBackgroundDrawable(d);
			}

			//Display classification.
			if (vepd.episodeList.get(0).classification.equalsIgnoreCase("I")) {
				holder.classImage.setImageResource(R.drawable.class_i);
				holder.classText.setText(R.string.classification_i);
			} else if (vepd.episodeList.get(0).classification.equalsIgnoreCase("IIA")) {
				holder.classImage.setImageResource(R.drawable.class_iia);
				holder.classText.setText(R.string.classification_iia);
			} else if (vepd.episodeList.get(0).classification.equalsIgnoreCase("IIB")) {
				holder.classImage.setImageResource(R.drawable.class_iib);
				holder.classText.setText(R.string.classification_iib);
			} else if (vepd.episodeList.get(0).classification.equalsIgnoreCase("III")) {
				holder.classImage.setImageResource(R.drawable.class_iii);
				holder.classText.setText(R.string.classification_iii);
			} else {
				holder.classImage.setImageDrawable(null);
				holder.classText.setText(null);
			}
			
			// This runs after the payment-type block, so for VE_SVOD, which never gets ITEM_MORE,
			// expandLayout ends up GONE and the synopsis shows.
			if(group.componentDetailList.containsKey(RowComponent.ITEM_MORE)) {
				holder.expandLayout.setVisibility(View.VISIBLE);
				holder.expandLayout.setOnClickListener(new MyOnClickListener(this, group));
				holder.synopsisText.setVisibility(View.GONE);
			} else {
				holder.expandLayout.setVisibility(View.GONE);
				holder.synopsisText.setVisibility(View.VISIBLE);
			}
			
			return view;
		}

		/**
		 * Draws an episode row for both groups and children; the button state depends on the same
		 * asset flags as the catalog play button.
		 */
		private View getProductView(Detail detail, int position, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			if (convertView != null && convertView.getId() == detail.layoutId) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			else {
				/* Inflate a new view and setup the view holder for future use */
				view = mInflater.inflate(detail.layoutId, parent, false);
				holder = new ViewHolder();
				holder.episodeText = (TextView) view.findViewById(R.id.episodeText);
				holder.classImage = (ImageView) view.findViewById(R.id.classImage);
				holder.playEpisodeButton = (ImageButton) view.findViewById(R.id.playEpisodeButton);
				view.setTag(holder);
			}

			//setup item data
			//Set play button state and text color.
			boolean isPlayButtonEnable = detail.episode.displayWhenAssetReady
					|| (detail.episode.webAssetStatus && detail.episode.hlsAssetStatus);
			holder.playEpisodeButton.setEnabled(isPlayButtonEnable);

			// A disabled episode gets the localized "coming soon" suffix after its name.
			String episodeText = detail.episode.name + (isPlayButtonEnable 
							? "" : " " + SettingLanguage.getLocalizedString("ve.details.svod.coming.soon"));
			holder.episodeText.setText(episodeText);
			if (!isPlayButtonEnable) {
				// Grey text marks episodes whose button is disabled.
				holder.episodeText.setTextColor(Color.parseColor("#787878"));
			}

			if (detail.episode.classification.equalsIgnoreCase("I")) {
				holder.classImage.setImageResource(R.drawable.class_i);
			} else if (detail.episode.classification.equalsIgnoreCase("IIA")) {
				holder.classImage.setImageResource(R.drawable.class_iia);
			} else if (detail.episode.classification.equalsIgnoreCase("IIB")) {
				holder.classImage.setImageResource(R.drawable.class_iib);
			} else if (detail.episode.classification.equalsIgnoreCase("III")) {
				holder.classImage.setImageResource(R.drawable.class_iii);
			} else {
				holder.classImage.setImageDrawable(null);
			}

			holder.playEpisodeButton.setImageResource(isPlayButtonEnable ? R.drawable.ve_btn_play
					: R.drawable.ve_btn_play_dim);
			// The tag carries the Detail so the single shared listener can find the episode that
			// was tapped.
			holder.playEpisodeButton.setTag(detail);
			holder.playEpisodeButton.setOnClickListener(mPlayOnClickListener);

			return view;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			Log.d(TAG, "onGroupCollapsed " + groupPosition);

			// Redraws the rows after a collapse.
			notifyDataSetChanged();

			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			// Stable because each id is the row's position in the group list, which setupView
			// fixes.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class PlayOnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// The episode is read from the tag set in getProductView.
				Detail detail = (Detail) (v.getTag());
				
				RootCheck rooted = new RootCheck();
                		// On a rooted device a "RootCheckFailed" dialog is shown and no checkout
                		// happens.
                		if(rooted.isDeviceRooted()){
                			MyAlertDialog dialog = MyAlertDialog.newInstnace("RootCheckFailed");
                			Log.v(TAG, "RootCheckFailed");
                			dialog.show(getFragmentManager(), "RootCheckFailed");
                			
                		} else {
    					// Remember the episode being checked out.
    					lastCheckOutEpisode = detail.episode;
    					checkOutSVOD(detail.episode);
                		}
			}
		}

		private class CheckoutOnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Catalog play button for a single program; after the same root check it checks
				// out episode 0.
				RootCheck rooted = new RootCheck();
                		if(rooted.isDeviceRooted()){
                			MyAlertDialog dialog = MyAlertDialog.newInstnace("RootCheckFailed");
                			Log.v(TAG, "RootCheckFailed");
                			dialog.show(getFragmentManager(), "RootCheckFailed");
                		} else {
	    				// Guards against missing program data or an empty episode list.
	    				if (vepd != null && vepd.episodeList.size() > 0) {
    						// Remember the episode being checked out.
                            lastCheckOutEpisode = vepd.episodeList.get(0);
                            checkOutSVOD(vepd.episodeList.get(0));
	    				}
                		}
			}
		}

		/**
		 * One-way expand of the catalog synopsis: dropping ITEM_MORE makes the redraw show the
		 * synopsis and hide the expand control until setupView rebuilds the adapter.
		 */
		private class MyOnClickListener implements View.OnClickListener {
			private MyExpandableListAdapter mAdapter;
			private GroupDetail mGroup;

			public MyOnClickListener(MyExpandableListAdapter adapter, GroupDetail group) {
				mAdapter = adapter;
				mGroup = group;
			}

			@Override
			public void onClick(View v) {
				mGroup.componentDetailList.remove(RowComponent.ITEM_MORE);
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * episode stays null for the catalog and empty groups; only product rows read it.
		 */
		private class Detail {
			VEEpisode episode;
			int layoutId;
			LinkedHashMap<RowComponent, String> componentDetailList = new LinkedHashMap<VESVODProgramFragment.RowComponent, String>();
		}

		public class GroupDetail extends Detail {
			ArrayList<ChildDetail> childList = new ArrayList<ChildDetail>();
		}
		
		public class ChildDetail extends Detail {

		}
		
	}

	private VEPlayMovieCallback pmCB = new VEPlayMovieCallback();

	/**
	 * Receives NowPlayerRequest events after checkOutSVOD registers it; onPause clears it.
	 */
	private NowPlayerRequest.Callback nprCB = new NowPlayerRequest.Callback() {
		@Override
		public void nowplayerError(String errorCode) {
			// Any error ends the wait and shows a general dialog tagged with the error code.
			Log.d(TAG, "NowPlayerRequest.Callback errorCode=" + errorCode);
			closeProgressDialog();
			showGeneralDialog(errorCode, null);
		}

		@Override
		public void didUpdateSession(int refereshUpdateSessionTimeInterval, boolean isCheckout) {
			Log.d(TAG, "didUpdateSession");

			// A session update marks the session done and rebuilds the list.
			mIsUpdateSessionDone = true;
			setupView(getView());
			mIsUpdateSessionStarted = false;
		}

		@Override
		public void didUnbind(String responseCode) {
			// nothing to do
		}
	};

	private PlayerControl.VECallback pcVECB = new PlayerControl.VECallback() {
		@Override
		public void veCheckOutFinished(String responseCode) {
			closeProgressDialog();

			if (!responseCode.equals("INVALID_CHECKOUT_PASSWORD")
					&& !responseCode.equals("INVALID_PRICE")) {
				if (responseCode.equals("SUCCESS")) {
					showProgressDialog(false);
				} else if (responseCode.equals("NowPlayerRequestTimeout")) {
					// timeout: nothing to do
				} else {
					Log.d(TAG, "veCheckOutFinished responseCode = " + responseCode);
				}
			} else {
				// Without a checkout bundle the page is reset; with one, the response code is
				// added to the bundle and VECheckOutFragment takes over.
				if(mCheckOutBundle == null){
					Log.d(TAG, "veCheckOutFinished responseCode=" + responseCode);
					refreshView();
				} else {
					mCheckOutBundle.putString("responseCode", responseCode);
					
					VECheckOutFragment newFragment = VECheckOutFragment.newInstance(mCheckOutBundle);
			        FragmentTransaction ft = getFragmentManager().beginTransaction();
			        ft.replace(R.id.fragment_container, newFragment);
			        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			        // Adding the transaction to the back stack means back returns to this detail
			        // page.
			        ft.addToBackStack(null);
			        ft.commit();
				}
			}
		}
	};

	/**
	 * Closes the progress dialog when PlayerControl reports the movie is ready.
	 */
	private class VEPlayMovieCallback implements PlayerControl.VEPlayMovieCallback {
		@Override
		public void veMovieReady() {
			Log.d(TAG, "veMovieReady()");
			closeProgressDialog();
		}
	}
}
