/*
 * Shows the detail page for one video program, chosen by the id in its arguments, as an expandable
 * list of catalog, date and balance, product, and disclaimer rows. setupView runs in two phases:
 * until a session update and a first product-detail fetch have both come back, it only starts
 * those requests; nprCB and wtvCB then set the done flags and call setupView again, which builds
 * MyExpandableListAdapter from the shared VEProgram data and mProductDetailMap. Details for other
 * episodes are fetched when their group is expanded and added through addProductChild. Play and
 * price buttons hand off to PlayerControl; a pending purchase is kept in mCheckOutBundle between
 * the click, the confirmation dialogs and continueCheckOut.
 */
package com.obmemex.nowplayer.activity;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VEProgram.DownloadPoster;
import com.obmemex.nowplayer.programs.VEProgram.VECat;
import com.obmemex.nowplayer.programs.VEProgram.VEPaymentType;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.PlayerControl.VECallback;
import com.obmemex.nowplayer.service.WebTVRequest;
import com.obmemex.nowplayer.service.WebTVRequest.GetProductDetail;
import com.obmemex.nowplayer.service.WebTVRequest.ProductDetail;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.RootCheck;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class VEProgramFragment extends SherlockFragment {
	
	private static final String TAG = VEProgramFragment.class.getSimpleName();
	private View mView;
	private Context mContext;
	/**
	 * Shared VEProgram singleton, set in onCreate; setupView and the adapter read program and
	 * episode data from it.
	 */
	private VEProgram vep;
	
	/**
	 * Static, so one poster download is shared by every instance of this fragment; getCatalogView
	 * starts it only while this is null, and only onDestroy cancels and clears it.
	 */
	private static DownloadPoster downloadPoster;
	/**
	 * At most one progress dialog is tracked; showProgressDialog does not create a second while
	 * this one is showing.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * The last MyAlertDialog shown; showGeneralDialog dismisses it before showing a new one.
	 */
	private MyAlertDialog mErrorDialog;
	
	
	/**
	 * The id goes into the arguments under "programDataId", which onCreate reads when there is no
	 * saved state to restore.
	 */
	static VEProgramFragment newInstance(String programDataId) {
		VEProgramFragment f = new VEProgramFragment();
		
		Bundle b = new Bundle();
		b.putString("programDataId", programDataId);
		f.setArguments(b);
		
		return f;
	}
	
	/**
	 * Key passed to VEProgram.getProgramDataById on every setupView call; it survives recreation
	 * through onSaveInstanceState.
	 */
	private String mProgramDataId;
	/**
	 * Pending purchase built by CheckoutOnClickListener and read by continueCheckOut; it is also
	 * handed to VECheckOutFragment when checkout fails on password or price. onResume (unless
	 * returning from an activity result) and refreshView set it to null.
	 */
	private Bundle mCheckOutBundle;
	
	/**
	 * A Done flag means the reply has arrived; a Started flag means a request is in flight.
	 * onPause clears both Done flags, so the next onResume repeats both requests.
	 */
	private boolean mIsUpdateSessionDone = false;
	private boolean mIsUpdateSessionStarted = false;
	
	private boolean mIsGetProductDetailDone = false;
	private boolean mIsGetProductDetailStarted = false;
	
	/**
	 * Set by onActivityResult for the PIN path so the following onResume skips rebuilding the view
	 * and keeps mCheckOutBundle; onResume clears it again.
	 */
	private boolean mFromActivityResult = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application context, not the activity, is kept; the adapter takes its LayoutInflater
		// from it.
		mContext = this.getActivity().getApplicationContext();
		vep = VEProgram.getInstance();
		Bundle b = savedInstanceState;
        // Saved state is preferred because it also carries mCheckOutBundle; the arguments hold
        // only the id, so on first creation mCheckOutBundle is read as null.
        if( savedInstanceState == null ) { b = this.getArguments(); }    
        if( b != null ) {
            mProgramDataId = b.getString("programDataId");
            mCheckOutBundle = b.getBundle("mCheckOutBundle");
        }
        Log.d(TAG, "onCreate mProgramDataId = "+mProgramDataId);

		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putString("programDataId", mProgramDataId);
		outState.putBundle("mCheckOutBundle", mCheckOutBundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.ve_programdetail_fragment, container, false);
		return mView;
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// Detaching the session callback stops a late session reply from calling setupView on a
		// paused fragment.
		NowPlayerRequest.getInstance().setCallback(null);
		// Cancels every in-flight product-detail request and sets productDetailDownloadMap to
		// null, so onResume must create a new map before onGroupExpanded stores into it.
		destroyGetProductDetailTasks();
		closeProgressDialog();
		
		// Clearing only the Done flags makes the next setupView start over with both requests, so
		// prices and paid state are fetched again after every pause.
		mIsUpdateSessionDone = false;
		mIsGetProductDetailDone = false;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		// After a normal pause both maps are replaced; when onActivityResult has just marked
		// product details done, the loaded details are kept for the resumed screen.
		if (!mIsGetProductDetailDone) {
			mProductDetailMap = new LinkedHashMap<String, ProductDetail>();
			productDetailDownloadMap = new LinkedHashMap<String, GetProductDetail>();
		}
		
		// Without parsed program data nothing can be shown, so the back stack is popped; setupView
		// below also returns early in that case.
		if (!VEProgram.getInstance().isParsed) { backToLanding(); }
		
		PlayerControl.getInstance().setFragment(this);
		// A normal resume drops any pending purchase and restarts setupView; the resume that
		// follows onActivityResult only consumes the flag and leaves the current list in place.
		if (!mFromActivityResult) {
			mCheckOutBundle = null;
			setupView(mView);
		}
		else {
			mFromActivityResult = false;
		}

		if( getActivity() instanceof NowplayerActivity ) {
			((NowplayerActivity) getActivity()).setShouldShowPlaylistBtn(true);
		}
		
		super.onResume();
	}
	
	/**
	 * Full reset used when a checkout fails and there is no purchase bundle: tasks are cancelled,
	 * both maps and both Done flags are reset, and setupView starts the two requests again.
	 */
	private void refreshView() {
		destroyGetProductDetailTasks();
		closeProgressDialog();
		
		mProductDetailMap = new LinkedHashMap<String, ProductDetail>();
		productDetailDownloadMap = new LinkedHashMap<String, GetProductDetail>();
		
		mIsUpdateSessionDone = false;
		mIsGetProductDetailDone = false;
		
		mCheckOutBundle = null;
		
		// getView() is used here, which returns null before onCreateView or after the view is
		// destroyed; setupView then does nothing.
		setupView(getView());
	}
	
	/**
	 * popBackStack only queues a pop, so the entry count read by the loop does not shrink while it
	 * runs; one pop is queued per entry and the stack empties once they execute.
	 */
	private void backToLanding() {
		FragmentManager fm = this.getActivity().getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			// Remove the backStack until EntryCount = 0
		    fm.popBackStack();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only logs where the long press happened; returns true for group and child items, so the
		// menu event counts as handled, and false otherwise.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		
		Log.d(TAG, "onContextItemSelected "+item);
		
		// The packed position holds the item type together with the group and child indexes; they
		// are unpacked with the matching ExpandableListView helpers.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		boolean isHandled = false;
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			Log.d(TAG, "onContextItemSelected group "+groupPos+" child "+childPos);
			isHandled = true;
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			Log.d(TAG, "onContextItemSelected group "+groupPos);
			isHandled = true;
		}
		
		return isHandled;
	}
	
	/**
	 * Index of the first product group, which setupView sets to the date-and-balance index plus
	 * one, giving 2. addProductChild adds the episode position to it: the episode at position 3
	 * maps to group 5.
	 */
	private int firstProductRowIndex = -1;
	
	/**
	 * One callback object serves every GetProductDetail request, both the first fetch in setupView
	 * and those started by onGroupExpanded.
	 */
	private WebTVAPICallback wtvCB = new WebTVAPICallback();
	
	/**
	 * Product details already received. didGetProductDetail stores them under productId for VE_PPV
	 * and VE_PPV_EPISODE and under seriesId for series products; setupView looks up episode ids or
	 * vepd.id to match.
	 */
	private LinkedHashMap<String, ProductDetail> mProductDetailMap;
    /**
     * Requests started by onGroupExpanded, keyed by episode id, so destroyGetProductDetailTasks
     * can cancel them.
     */
    private LinkedHashMap<String, GetProductDetail> productDetailDownloadMap;
	
	private MyExpandableListAdapter mAdapter;
	
	/**
	 * Both are refreshed at the start of each setupView call from mProgramDataId.
	 */
	private VEProgram.VEProgramData vepd;
	private ArrayList<String> mProductIDList;
	
	/**
	 * Keys of each row's componentDetailList. getProductView decides what to show by which keys
	 * are present, and the value carries optional text or an id: ROW keys pick the row style, ITEM
	 * keys pick the state and controls.
	 */
	enum RowComponent {
	    ROW_CATALOG,
	    ITEM_MORE,
	    ROW_DATE_BALANCE,
	    ROW_VIDEO_FORMAT,
	    ITEM_HD,
	    ITEM_SD,
	    ROW_EPISODE,
	    ITEM_PAYMENT,
	    ITEM_PLAYBACK,
	    ITEM_PAID,
	    ITEM_EXPAND,
	    ROW_VIEWING_PERIOD
	}
	
	/**
	 * Called from onResume, refreshView and both request callbacks. Each call either builds the
	 * whole adapter, when session and first product detail are both done, or shows the progress
	 * dialog and starts whichever request is still needed.
	 */
	private void setupView(View v) {
		if ((v == null) || (!vep.isParsed)) {
			return;
		}
		
		// The program data is looked up afresh each time, so a call made after the data changes
		// sees the current episode list.
		vepd = VEProgramFragment.this.vep.getProgramDataById(mProgramDataId);
		mProductIDList = vep.getAllProductIds(vepd);
		
		// Shown under the tag BACK; ADCB returns to the landing screen when its OK callback
		// receives that tag.
		if ((vepd == null) || (vepd.episodeList == null) || (vepd.episodeList.size() == 0)) { 
			showGeneralDialog("parsing error / episode list zero size, back to landing", "BACK");
			return;
		}
		
		// Build phase: the adapter is recreated from scratch each time, so any groups expanded or
		// added before are replaced.
		if (mIsGetProductDetailDone && mIsUpdateSessionDone) {
			if ((mProductDetailMap == null) || (mProductDetailMap.size() == 0)) {
				showGeneralDialog("product detail zero size, back to landing", "BACK");
				return;
			}
			
			ExpandableListView listView = (ExpandableListView) v.findViewById(R.id.expandableListView);
			// The default indicator is removed; product header groups draw their own up and down
			// arrow in getProductView.
			listView.setGroupIndicator(null);
			
			registerForContextMenu(listView);
			
			// The adapter constructor reads mProductDetailMap to pick defaultProductDetail, so the
			// map must already hold the first product's details, which this branch needs anyway.
			mAdapter = new MyExpandableListAdapter(mContext);

			// Group : Catalog
			MyExpandableListAdapter.GroupDetail group = mAdapter.new GroupDetail();
			group.layoutId = R.layout.ve_programdetail_catalog;
			// ITEM_MORE makes the catalog row show its expand control and hide the synopsis;
			// MyOnClickListener removes the key when tapped.
			group.componentDetailList.put(RowComponent.ITEM_MORE, null);
			mAdapter.addGroup(group);
			
			// Group : Date and Balance
			group = mAdapter.new GroupDetail();
			group.layoutId = R.layout.ve_programdetail_date_balance;
			// addGroup returns the new group's index, 1 here because the catalog group is index 0,
			// so product groups start at 2.
			firstProductRowIndex = mAdapter.addGroup(group) + 1;
			
			// A series gets at most two groups, HD then SD, both backed by the single series
			// detail stored under vepd.id. A format is offered when either of its prices is zero
			// or more; negative prices on both drop that format's group.
			if (vepd.paymentType == VEPaymentType.VE_PPV_SERIES) {
				if ((mProductDetailMap.get(vepd.id).cashPointPriceHD >= 0) || (mProductDetailMap.get(vepd.id).priceHD >= 0)) {
					group = mAdapter.new GroupDetail();
					group.layoutId = R.layout.ve_programdetail_product;
					group.episode = vepd.episodeList.get(0);
					group.productDetail = mProductDetailMap.get(vepd.id);
					// For series rows ROW_VIDEO_FORMAT holds the seriesId, which
					// CheckoutOnClickListener later reads back as the seriesID of the purchase.
					group.componentDetailList.put(RowComponent.ROW_VIDEO_FORMAT, mProductDetailMap.get(vepd.id).seriesId);
					group.componentDetailList.put(RowComponent.ITEM_HD, null);
					
					// Once HD is paid, the group becomes an expandable header marked paid, and
					// every episode is listed under it as a child with an HD play button.
					if (mProductDetailMap.get(vepd.id).isPaidHD) {
						group.componentDetailList.put(RowComponent.ITEM_EXPAND, vepd.episodeList.get(0).id);
						group.componentDetailList.put(RowComponent.ITEM_PAID, vepd.episodeList.get(0).id);
						
						int groupIndex = mAdapter.addGroup(group);
						for (int i = 0; i < vepd.episodeList.size(); i++) {
							MyExpandableListAdapter.ChildDetail child = mAdapter.new ChildDetail();
							child.layoutId = R.layout.ve_programdetail_product;
							child.episode = vepd.episodeList.get(i);
							child.productDetail = mProductDetailMap.get(vepd.id);
							child.componentDetailList.put(RowComponent.ROW_EPISODE, vepd.episodeList.get(i).id);
							child.componentDetailList.put(RowComponent.ITEM_HD, null);
							child.componentDetailList.put(RowComponent.ITEM_PLAYBACK, "HD");
							mAdapter.addChild(groupIndex, child);
						}
					}
					else {
						if ((mProductDetailMap.get(vepd.id).cashPointPriceHD >= 0) || (mProductDetailMap.get(vepd.id).priceHD >= 0)) {
							String payText;
							// Either price being zero marks the format free. Otherwise the two
							// prices are joined: cash-point 30 and cash 48 give the NowDollar text
							// for 30, a slash and line break, then the cash text for 48;
							// cash-point -1 and cash 48 give only the cash text with no separator.
							if ((mProductDetailMap.get(vepd.id).cashPointPriceHD == 0) || (mProductDetailMap.get(vepd.id).priceHD == 0)) {
								payText = SettingLanguage.getLocalizedString("ve.details.payment.free");
							} else {
								payText = (mProductDetailMap.get(vepd.id).cashPointPriceHD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.nowdollar"),mProductDetailMap.get(vepd.id).cashPointPriceHD):"")+
										  ((mProductDetailMap.get(vepd.id).cashPointPriceHD>=0 && mProductDetailMap.get(vepd.id).priceHD>=0)?"/\n":"")+
										  (mProductDetailMap.get(vepd.id).priceHD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.cash"),mProductDetailMap.get(vepd.id).priceHD):"");
							}
							group.componentDetailList.put(RowComponent.ITEM_PAYMENT, payText);
						}
						
						mAdapter.addGroup(group);
					}
				}
				
				// Same construction as the HD group above, using the SD prices, isPaidSD and SD
				// playback.
				if ((mProductDetailMap.get(vepd.id).cashPointPriceSD >= 0) || (mProductDetailMap.get(vepd.id).priceSD >= 0)) {
					group = mAdapter.new GroupDetail();
					group.layoutId = R.layout.ve_programdetail_product;
					group.episode = vepd.episodeList.get(0);
					group.productDetail = mProductDetailMap.get(vepd.id);
					group.componentDetailList.put(RowComponent.ROW_VIDEO_FORMAT, mProductDetailMap.get(vepd.id).seriesId);
					group.componentDetailList.put(RowComponent.ITEM_SD, null);
					
					if (mProductDetailMap.get(vepd.id).isPaidSD) {
						group.componentDetailList.put(RowComponent.ITEM_EXPAND, vepd.episodeList.get(0).id);
						group.componentDetailList.put(RowComponent.ITEM_PAID, vepd.episodeList.get(0).id);
						
						int groupIndex = mAdapter.addGroup(group);
						for (int i = 0; i < vepd.episodeList.size(); i++) {
							MyExpandableListAdapter.ChildDetail child = mAdapter.new ChildDetail();
							child.layoutId = R.layout.ve_programdetail_product;
							child.episode = vepd.episodeList.get(i);
							child.productDetail = mProductDetailMap.get(vepd.id);
							child.componentDetailList.put(RowComponent.ROW_EPISODE, vepd.episodeList.get(i).id);
							child.componentDetailList.put(RowComponent.ITEM_SD, null);
							child.componentDetailList.put(RowComponent.ITEM_PLAYBACK, "SD");
							mAdapter.addChild(groupIndex, child);
						}
					}
					else {
						if ((mProductDetailMap.get(vepd.id).cashPointPriceSD >= 0) || (mProductDetailMap.get(vepd.id).priceSD >= 0)) {
							String payText;
							if ((mProductDetailMap.get(vepd.id).cashPointPriceSD == 0) || (mProductDetailMap.get(vepd.id).priceSD == 0)) {
								payText = SettingLanguage.getLocalizedString("ve.details.payment.free");
							} else {
								payText = (mProductDetailMap.get(vepd.id).cashPointPriceSD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.nowdollar"),mProductDetailMap.get(vepd.id).cashPointPriceSD):"")+
										  ((mProductDetailMap.get(vepd.id).cashPointPriceSD>=0 && mProductDetailMap.get(vepd.id).priceSD>=0)?"/\n":"")+
										  (mProductDetailMap.get(vepd.id).priceSD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.cash"),mProductDetailMap.get(vepd.id).priceSD):"");
							}
							group.componentDetailList.put(RowComponent.ITEM_PAYMENT, payText);
						}
						
						mAdapter.addGroup(group);
					}
				}	
			}
			else if ((vepd.paymentType == VEPaymentType.VE_PPV) || 
					 (vepd.paymentType == VEPaymentType.VE_PPV_EPISODE)) {
				// For VE_PPV_EPISODE each episode first gets a header group showing its name, and
				// its rows become children of that header; for VE_PPV groupIndex stays -1 and each
				// format row becomes a top-level group.
				for (int j = 0; j < vepd.episodeList.size(); j++) {
					int groupIndex = -1;
					if (vepd.paymentType == VEPaymentType.VE_PPV_EPISODE) {
						group = mAdapter.new GroupDetail();
						group.layoutId = R.layout.ve_programdetail_product;
						group.episode = vepd.episodeList.get(j);
						group.componentDetailList.put(RowComponent.ROW_EPISODE, vepd.episodeList.get(j).name);
						
						group.componentDetailList.put(RowComponent.ITEM_EXPAND, null);
						
						groupIndex = mAdapter.addGroup(group);
					}
					
					// Only episodes whose detail has already arrived get rows now; the rest are
					// added by addProductChild after onGroupExpanded fetches them.
					if (mProductDetailMap.containsKey(vepd.episodeList.get(j).id)) {
						MyExpandableListAdapter.Detail detail;

						// Within this branch only VE_PPV_EPISODE passes this test, so plain VE_PPV
						// rows never get a viewing-period child, which would need a group index.
						if ((vepd.paymentType == VEPaymentType.VE_PPV_EPISODE) ||
							(vepd.paymentType == VEPaymentType.VE_PPV_SERIES)) {
							detail =  mAdapter.new ChildDetail();
	
							detail.layoutId = R.layout.ve_programdetail_viewingperiod;
							detail.componentDetailList.put(RowComponent.ROW_VIEWING_PERIOD, getResources().getString(R.string.ve_details_viewperiod_title)+Utils.getViewingPeriodText(getResources(), vepd.episodeList.get(j).viewingPeriod));
							mAdapter.addChild(groupIndex, (MyExpandableListAdapter.ChildDetail) detail);
						}

						if ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceHD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(j).id).priceHD >= 0)) {
							if (vepd.paymentType == VEPaymentType.VE_PPV)
								detail = mAdapter.new GroupDetail();
							else
								detail = mAdapter.new ChildDetail();
							
							detail.layoutId = R.layout.ve_programdetail_product;
							detail.episode = vepd.episodeList.get(j);
							detail.productDetail = mProductDetailMap.get(vepd.episodeList.get(j).id);
							// For per-episode rows ROW_VIDEO_FORMAT carries the episode id instead
							// of a series id.
							detail.componentDetailList.put(RowComponent.ROW_VIDEO_FORMAT, vepd.episodeList.get(j).id);
							detail.componentDetailList.put(RowComponent.ITEM_HD, null);
							
							// Paid formats show a play button; unpaid ones get the price text that
							// turns the row into a price button.
							if (mProductDetailMap.get(vepd.episodeList.get(j).id).isPaidHD) {
								detail.componentDetailList.put(RowComponent.ITEM_PLAYBACK, "HD");
							}
							else {
								if ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceHD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(j).id).priceHD >= 0)) {
									String payText;
									if ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceHD == 0) || (mProductDetailMap.get(vepd.episodeList.get(j).id).priceHD == 0)) {
										payText = SettingLanguage.getLocalizedString("ve.details.payment.free");
									} else {
										payText = (mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceHD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.nowdollar"),mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceHD):"")+
												  ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceHD>=0 && mProductDetailMap.get(vepd.episodeList.get(j).id).priceHD>=0)?"/\n":"")+
												  (mProductDetailMap.get(vepd.episodeList.get(j).id).priceHD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.cash"),mProductDetailMap.get(vepd.episodeList.get(j).id).priceHD):"");
									}
									detail.componentDetailList.put(RowComponent.ITEM_PAYMENT, payText);
								}
							}
							
							// VE_PPV rows stand as their own groups; VE_PPV_EPISODE rows go under
							// the episode header created at the top of this loop pass.
							if (vepd.paymentType == VEPaymentType.VE_PPV)
								mAdapter.addGroup((MyExpandableListAdapter.GroupDetail) detail);
							else
								mAdapter.addChild(groupIndex, (MyExpandableListAdapter.ChildDetail) detail);
						}
						
						// Same SD handling as the HD row above, using SD prices and isPaidSD.
						if ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceSD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(j).id).priceSD >= 0)) {
							if (vepd.paymentType == VEPaymentType.VE_PPV)
								detail = mAdapter.new GroupDetail();
							else
								detail = mAdapter.new ChildDetail();
							
							detail.layoutId = R.layout.ve_programdetail_product;
							detail.episode = vepd.episodeList.get(j);
							detail.productDetail = mProductDetailMap.get(vepd.episodeList.get(j).id);
							detail.componentDetailList.put(RowComponent.ROW_VIDEO_FORMAT, vepd.episodeList.get(j).id);
							detail.componentDetailList.put(RowComponent.ITEM_SD, null);
							
							if (mProductDetailMap.get(vepd.episodeList.get(j).id).isPaidSD) {
								detail.componentDetailList.put(RowComponent.ITEM_PLAYBACK, "SD");
							}
							else {								
								if ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceSD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(j).id).priceSD >= 0)) {
									String payText;
									if ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceSD == 0) || (mProductDetailMap.get(vepd.episodeList.get(j).id).priceSD == 0)) {
										payText = SettingLanguage.getLocalizedString("ve.details.payment.free");
									} else {
										payText = (mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceSD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.nowdollar"),mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceSD):"")+
												  ((mProductDetailMap.get(vepd.episodeList.get(j).id).cashPointPriceSD>=0 && mProductDetailMap.get(vepd.episodeList.get(j).id).priceSD>=0)?"/\n":"")+
												  (mProductDetailMap.get(vepd.episodeList.get(j).id).priceSD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.cash"),mProductDetailMap.get(vepd.episodeList.get(j).id).priceSD):"");
									}
									detail.componentDetailList.put(RowComponent.ITEM_PAYMENT, payText);
								}
							}
							
							if (vepd.paymentType == VEPaymentType.VE_PPV)
								mAdapter.addGroup((MyExpandableListAdapter.GroupDetail) detail);
							else
								mAdapter.addChild(groupIndex, (MyExpandableListAdapter.ChildDetail) detail);
						}
					}
				}
			}
			
			// Group : Disclaimer
			group = mAdapter.new GroupDetail();
			// Added last, so in setupView's build it is the final group.
			group.layoutId = R.layout.ve_programdetail_disclaimer;
			mAdapter.addGroup(group);
			
			
			listView.setAdapter(mAdapter);
			// The list is complete at this point, so the dialog opened by the fetch phase is
			// closed.
			closeProgressDialog();
		}
		else {
			// Fetch phase: a non-cancelable progress dialog stays up until the build phase or an
			// error closes it.
			showProgressDialog(false);
			
			// Step 1 : Get UpdateSession
			if ((!mIsUpdateSessionDone) || (!mIsUpdateSessionStarted)) {
				Log.d(TAG, "start Update Session");
				mIsUpdateSessionStarted = true;
				// The callback is registered before the request so the reply reaches nprCB;
				// onPause removes it again.
				NowPlayerRequest.getInstance().setCallback(nprCB);
	        	NowPlayerRequest.getInstance().updateSession(false);
			}
			
			// Step 2 : Get Firstly Show ProductDetail
			if (mIsUpdateSessionDone && (!mIsGetProductDetailStarted || !mIsGetProductDetailDone)) {
				Log.d(TAG, "start getting 1st Product Detail");
				mIsGetProductDetailStarted = true;
				
				GetProductDetail wtrgpd = WebTVRequest.getInstance().new GetProductDetail(wtvCB);

	        	// Firstly, show first product detail
	        	if ((vepd.paymentType == VEPaymentType.VE_PPV) || (vepd.paymentType == VEPaymentType.VE_PPV_EPISODE)) {
	        		wtrgpd.getProductDetail(mProductIDList.get(0));
	        	}
	        	else {
	        		wtrgpd.getProductDetail(vepd.id, vepd.episodeList.get(0).id);
	        	}
			}
		}
	}
	
	/**
	 * Adds the rows of one episode whose detail arrived after the list was built. The episode's
	 * list position gives its header group: firstProductRowIndex plus the position, matching the
	 * one-header-per-episode order that setupView uses for VE_PPV_EPISODE.
	 */
	private void addProductChild(String episodeID) {

    	int index = -1;
		for (int count = 0; count < vepd.episodeList.size(); count++) {
			if (vepd.episodeList.get(count).id.equals(episodeID)) {
				index = count;
				break;
			}
		}
		// An id that is not in the episode list only logs; nothing is added.
		if (index == -1) { 
			Log.d(TAG, "addProductChild: missing episode!! "+episodeID);
			return; 
		}

		int groupIndex = firstProductRowIndex + index;
		// Returns silently when no detail is stored under the episode id.
		if (mProductDetailMap.containsKey(vepd.episodeList.get(index).id)) {
			// The viewing-period child comes first so it appears above the format rows under the
			// episode header.
			if ((vepd.paymentType == VEPaymentType.VE_PPV_EPISODE) ||
				(vepd.paymentType == VEPaymentType.VE_PPV_SERIES)) {
				MyExpandableListAdapter.Detail detail =  mAdapter.new ChildDetail();

				detail.layoutId = R.layout.ve_programdetail_viewingperiod;
				detail.componentDetailList.put(RowComponent.ROW_VIEWING_PERIOD, getResources().getString(R.string.ve_details_viewperiod_title)+Utils.getViewingPeriodText(getResources(), vepd.episodeList.get(index).viewingPeriod));
				mAdapter.addChild(groupIndex, (MyExpandableListAdapter.ChildDetail) detail);
			}

			// HD row, built with the same rules as in setupView: play button when paid, otherwise
			// the free or joined price text.
			if ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceHD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(index).id).priceHD >= 0)) {
				MyExpandableListAdapter.Detail detail;
				if (vepd.paymentType == VEPaymentType.VE_PPV)
					detail = mAdapter.new GroupDetail();
				else
					detail = mAdapter.new ChildDetail();
				
				detail.layoutId = R.layout.ve_programdetail_product;
				detail.episode = vepd.episodeList.get(index);
				detail.productDetail = mProductDetailMap.get(vepd.episodeList.get(index).id);
				detail.componentDetailList.put(RowComponent.ROW_VIDEO_FORMAT, vepd.episodeList.get(index).id);
				detail.componentDetailList.put(RowComponent.ITEM_HD, null);
				if (mProductDetailMap.get(vepd.episodeList.get(index).id).isPaidHD) {
					detail.componentDetailList.put(RowComponent.ITEM_PLAYBACK, "HD");
				}
				else {			
					if ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceHD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(index).id).priceHD >= 0)) {
						String payText;
						if ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceHD == 0) || (mProductDetailMap.get(vepd.episodeList.get(index).id).priceHD == 0)) {
							payText = SettingLanguage.getLocalizedString("ve.details.payment.free");
						} else {
							payText = (mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceHD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.nowdollar"),mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceHD):"")+
									  ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceHD>=0 && mProductDetailMap.get(vepd.episodeList.get(index).id).priceHD>=0)?"/\n":"")+
									  (mProductDetailMap.get(vepd.episodeList.get(index).id).priceHD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.cash"),mProductDetailMap.get(vepd.episodeList.get(index).id).priceHD):"");
						}
						detail.componentDetailList.put(RowComponent.ITEM_PAYMENT, payText);
					}
				}
				
				// For VE_PPV the row is appended after all existing groups, including the
				// disclaimer; otherwise it becomes a child of the computed header.
				if (vepd.paymentType == VEPaymentType.VE_PPV)
					mAdapter.addGroup((MyExpandableListAdapter.GroupDetail) detail);
				else
					mAdapter.addChild(groupIndex, (MyExpandableListAdapter.ChildDetail) detail);
			}
			
			// SD row, mirroring the HD row above with the SD prices and paid flag.
			if ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceSD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(index).id).priceSD >= 0)) {
				MyExpandableListAdapter.Detail detail;
				if (vepd.paymentType == VEPaymentType.VE_PPV)
					detail = mAdapter.new GroupDetail();
				else
					detail = mAdapter.new ChildDetail();
				
				detail.layoutId = R.layout.ve_programdetail_product;
				detail.episode = vepd.episodeList.get(index);
				detail.productDetail = mProductDetailMap.get(vepd.episodeList.get(index).id);
				detail.componentDetailList.put(RowComponent.ROW_VIDEO_FORMAT, vepd.episodeList.get(index).id);
				detail.componentDetailList.put(RowComponent.ITEM_SD, null);
				if (mProductDetailMap.get(vepd.episodeList.get(index).id).isPaidSD) {
					detail.componentDetailList.put(RowComponent.ITEM_PLAYBACK, "SD");
				}
				else {			
					if ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceSD >= 0) || (mProductDetailMap.get(vepd.episodeList.get(index).id).priceSD >= 0)) {
						String payText;
						if ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceSD == 0) || (mProductDetailMap.get(vepd.episodeList.get(index).id).priceSD == 0)) {
							payText = SettingLanguage.getLocalizedString("ve.details.payment.free");
						} else {
							payText = (mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceSD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.nowdollar"),mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceSD):"")+
									  ((mProductDetailMap.get(vepd.episodeList.get(index).id).cashPointPriceSD>=0 && mProductDetailMap.get(vepd.episodeList.get(index).id).priceSD>=0)?"/\n":"")+
									  (mProductDetailMap.get(vepd.episodeList.get(index).id).priceSD>=0 ? String.format(SettingLanguage.getLocalizedString("ve.details.payment.cash"),mProductDetailMap.get(vepd.episodeList.get(index).id).priceSD):"");
						}
						detail.componentDetailList.put(RowComponent.ITEM_PAYMENT, payText);
					}
				}
				
				if (vepd.paymentType == VEPaymentType.VE_PPV)
					mAdapter.addGroup((MyExpandableListAdapter.GroupDetail) detail);
				else
					mAdapter.addChild(groupIndex, (MyExpandableListAdapter.ChildDetail) detail);
			}
		}
	}
	
	/**
	 * Completes a purchase from mCheckOutBundle; does nothing when no purchase is pending. The
	 * channel logo comes from the episode's root category, and the current NowDollar balance is
	 * passed along with both prices.
	 */
	public void continueCheckOut() {
		if (mCheckOutBundle != null) {
    		String productName = mCheckOutBundle.getString("productName");
    		String productID = mCheckOutBundle.getString("productId");
    		String seriesID = mCheckOutBundle.getString("seriesId");
    		boolean isHD = mCheckOutBundle.getBoolean("isHD");
    		double cashPrice = mCheckOutBundle.getDouble("cashPrice");
    		double cashPointPrice = mCheckOutBundle.getDouble("cashPointPrice");
    		boolean isFree = mCheckOutBundle.getBoolean("isFree");
    		
    		VECat rootCat = VEProgram.getInstance().getRootCatByEpisodeId(productID);
    		String channelLogoPath = rootCat.iconImagePath;
    		
    		// pcVECB must be registered before the checkout call so the result reaches this
    		// fragment.
    		PlayerControl.getInstance().setVECallback(pcVECB);
    		
    		Log.d(TAG, "play or pay: productID="+productID+" seriesID="+seriesID+" cashPrice="+cashPrice+" cashPointPrice="+cashPointPrice+" isHd="+isHD);
    		
        	if (PlayerControl.getInstance().checkOutVEMovieAndPlay(productID, seriesID, cashPrice, cashPointPrice, NowIDLoginStatus.getInstance().getNowDollar(), isHD, "", null, isFree, true, productName, channelLogoPath)) {
        		// The progress dialog opens only when the checkout call returns true; pcVECB
        		// closes it when checkout finishes.
        		showProgressDialog(false);
        	}
		}
	}
	
	/**
	 * One dismiss-only button; no listener is attached, so closing it has no other effect.
	 */
	public void showErrorDialog(String title, String message, String back) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setNegativeButton(
    			back, null);
    	builder.show();
    }
	
	/**
	 * Only an OK press on a dialog tagged BACK acts, by returning to the landing screen; cancel
	 * presses are ignored.
	 */
	MyAlertDialog.Callback ADCB = new MyAlertDialog.Callback() {
		
		@Override
		public void onClickOKButton(String tag) {
			if (tag.equals("BACK")) {
				backToLanding();
			}
			
		}
		
		@Override
		public void onClickCancelButton(String tag) {
		}
	};
    
    public void showGeneralDialog(String responseCode, String tag) {
    	// Dismissing first keeps at most one general dialog open; without a tag the response code
    	// becomes the fragment tag.
    	closeGeneralDialog();
    	
    	mErrorDialog = MyAlertDialog.newInstnace(responseCode);
    	mErrorDialog.setCallback(ADCB);
    	mErrorDialog.show(getFragmentManager(), tag!=null?tag:responseCode);
    }
    
    public void closeGeneralDialog() {
    	if (mErrorDialog != null) {
    		mErrorDialog.dismiss();
    		mErrorDialog = null;
    	}
    }
	
	/**
	 * Confirmation used when the product is already paid in a format; the positive button runs
	 * continueCheckOut, and the negative one closes without clearing mCheckOutBundle.
	 */
	public void showPaymentDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(R.string.ve_details_payment_dialog_title);
    	builder.setMessage(R.string.ve_details_payment_dialog_message);
    	builder.setPositiveButton(
    			R.string.ve_details_payment_dialog_button_positive, 
    			new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					continueCheckOut();
    					dialog.dismiss();
    				}
    			});
    	builder.setNegativeButton(
    			R.string.ve_details_payment_dialog_button_negative, null);
    	builder.show();
    }
	
	/**
	 * Shown instead of checkout when a bound user's NowDollar balance is below the cash-point
	 * price and no cash price is offered.
	 */
	public void showInsufficientNowDollarDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setMessage(R.string.ve_details_nowdollar_insufficient_dialog_message);
    	builder.setNegativeButton(
    			R.string.ve_details_nowdollar_insufficient_dialog_button_negative, null);
    	builder.show();
    }
    
	private void showProgressDialog(boolean isCancelable) {
		// A new dialog is created only when none is showing, so repeated calls during one load
		// show a single dialog.
		if ((progressDialog == null) || (!progressDialog.isShowing())) {
    		progressDialog = ProgressDialog.show(getActivity(), 
    				SettingLanguage.getLocalizedString("progress.dialog.title"), 
    				SettingLanguage.getLocalizedString("progress.dialog.message"));
    		
    		// On cancel the reference is cleared through closeProgressDialog so a later call can
    		// create a fresh dialog.
    		if (isCancelable) {
    			progressDialog.setCancelable(true);
    			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						closeProgressDialog();
					}
				});
    		}
    	}
	}
	
	/**
	 * Can be called repeatedly; after the first call the field is null and later calls do nothing.
	 */
	public void closeProgressDialog() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
	
	private void destroyGetProductDetailTasks() {
		// Tasks not yet cancelled are cancelled, then the map is cleared and set to null; callers
		// that store tasks afterwards must create a new map first.
		if (productDetailDownloadMap != null) {
			Iterator<GetProductDetail> itr = productDetailDownloadMap.values().iterator();
			while (itr.hasNext()) {
				GetProductDetail gPD = itr.next();
				if (!gPD.isCancelled()) {
					gPD.cancel();
				}
			}
			productDetailDownloadMap.clear();
			productDetailDownloadMap = null;
		}
	}
	
	/**
	 * Because downloadPoster is static, this also cancels a poster download started by another
	 * instance of this fragment.
	 */
	private void destroyDownloadImageTask() {
        if (downloadPoster != null) {
            if (!downloadPoster.isCancelled()) {
                downloadPoster.cancel(true);
            }
            downloadPoster = null;
        }
    }
	
	@Override
	public void onDestroy() {
		// Both kinds of pending work are stopped before the fragment goes away so their callbacks
		// do not touch it afterwards.
		destroyGetProductDetailTasks();
		destroyDownloadImageTask();
		super.onDestroy();
	}

	/**
	 * Receives product-detail replies; only nowplayerError and didGetProductDetail act.
	 */
	private class WebTVAPICallback implements WebTVRequest.Callback {

		@Override
		public void nowplayerError(String errorCode) {
			Log.d(TAG, "WebTVRequest.Callback errorCode="+errorCode);
			closeProgressDialog();
			mErrorDialog = MyAlertDialog.newInstnace(errorCode);
			mErrorDialog.show(getFragmentManager(), errorCode);
		}

		@Override
		public void didCheckParentalLock(String responseCode) {
			
		}

		@Override
        public void didGetMachineNameByUUID(String machineName) {
        }

		/**
		 * Only the first detail in the list is used. The first reply completes the initial fetch
		 * and triggers the build; later replies come from onGroupExpanded and add rows to the
		 * existing adapter.
		 */
		@Override
		public void didGetProductDetail(ArrayList<ProductDetail> productDetailList) {

			Log.d(TAG, "didGetProductDetail "+(productDetailList==null));
			Log.d(TAG, "didGetProductDetail size "+(productDetailList==null ? 0 : productDetailList.size()));
			// A null or empty reply cannot fill the page, so a dialog tagged BACK offers the way
			// back to landing.
			if ((productDetailList == null) || (productDetailList.size() == 0)) {
				showGeneralDialog("productdetail zero size, back to landing", "BACK");
				return;
			}
			
			// The key must match what setupView and addProductChild look up: product id for
			// per-episode types, series id otherwise.
			if ((vepd.paymentType == VEPaymentType.VE_PPV) ||
				(vepd.paymentType == VEPaymentType.VE_PPV_EPISODE)) {
				mProductDetailMap.put(productDetailList.get(0).productId, productDetailList.get(0));
			}
			else {
				mProductDetailMap.put(productDetailList.get(0).seriesId, productDetailList.get(0));
			}

			// The first reply flips the Done flag before calling setupView, which then has both
			// flags set and builds the list.
			if (!mIsGetProductDetailDone) {
				mIsGetProductDetailDone = true;
				setupView(getView());
			}
			else {
				// For series, later replies are only stored; no rows are added until the next full
				// build.
				if ((vepd.paymentType == VEPaymentType.VE_PPV) ||
					(vepd.paymentType == VEPaymentType.VE_PPV_EPISODE)) {
					addProductChild(productDetailList.get(0).productId);
					
					mAdapter.notifyDataSetChanged();
					closeProgressDialog();
				}
			}
			// Cleared after handling, so onGroupExpanded and setupView can start another fetch.
			mIsGetProductDetailStarted = false;
		}
    	
    }
    
    /**
     * Receives the session update started in setupView's first step.
     */
    private NowPlayerRequest.Callback nprCB = new NowPlayerRequest.Callback() {
        @Override
        public void nowplayerError(String errorCode) {
        	Log.d(TAG, "NowPlayerRequest.Callback errorCode="+errorCode);
        	closeProgressDialog();
			// With a null tag the error code itself becomes the dialog tag.
			showGeneralDialog(errorCode, null);
        }

        @Override
        public void didUnbind(String responseCode) {
        }
        
        // Both arguments are ignored; the reply only unlocks the second step.
        @Override
		public void didUpdateSession(int refereshUpdateSessionTimeInterval,
				boolean isCheckout) {
			Log.d(TAG, "didUpdateSession");
			// Set before calling setupView so that call starts the product-detail fetch; Started
			// is cleared only afterwards, which keeps that nested call from requesting the session
			// again.
			mIsUpdateSessionDone = true;
			
			setupView(getView());
			mIsUpdateSessionStarted = false;
		}
    };
    
    /**
     * Handles the result of both kinds of checkout started from this fragment.
     */
    private VECallback pcVECB = new VECallback() {
		
		@Override
		public void veCheckOutFinished(String responseCode) {

			closeProgressDialog();
			
			// A wrong password or price moves to VECheckOutFragment with the pending purchase and
			// the response code added, pushed on the back stack; with no purchase bundle the page
			// is reloaded instead.
			if (responseCode.equals("INVALID_CHECKOUT_PASSWORD") || responseCode.equals("INVALID_PRICE")) {
				if (mCheckOutBundle != null) {
					mCheckOutBundle.putString("responseCode", responseCode);
					VECheckOutFragment veco = VECheckOutFragment.newInstance(mCheckOutBundle);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_container, veco);
			        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			        ft.addToBackStack(null);
			        ft.commit();
				} else {
					Log.d(TAG, "veCheckOutFinished responseCode="+responseCode);
					refreshView();
				}
			} else if (responseCode.equals("SUCCESS")) {
				// After a successful checkout the progress dialog is shown again and stays until
				// pmCB reports the movie is ready.
				showProgressDialog(false);
			} else {
				// Any other response code is only logged.
				Log.d(TAG, "veCheckOutFinished responseCode = "+responseCode);
			}
		}
	};

	/**
	 * Registered in PlayOnClickListener so playback readiness can close the progress dialog.
	 */
	private VEPlayMovieCallback pmCB = new VEPlayMovieCallback();
	
	private class VEPlayMovieCallback implements PlayerControl.VEPlayMovieCallback {
		@Override
		public void veMovieReady() {
			Log.d(VEProgramFragment.TAG,"veMovieReady()");
			closeProgressDialog();
		}
	}
    
    
    /**
     * Holds groups in mGroupList, each with its own child list; each row's Detail.layoutId selects
     * which view builder renders it, and ids are simply positions.
     */
    private class MyExpandableListAdapter extends BaseExpandableListAdapter {
        
        
        private Context mContext;
        private LayoutInflater mInflater;
        
        /**
         * Needs vepd and mProductDetailMap to be ready, since defaultProductDetail is read from
         * the series entry or from the first episode's entry.
         */
        public MyExpandableListAdapter(Context context) {
        	mContext = context;
	        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        mGroupList = new ArrayList<GroupDetail>();
	        if (vepd.paymentType == VEPaymentType.VE_PPV_SERIES)
	        	defaultProductDetail = mProductDetailMap.get(vepd.id);
	        else
	        	defaultProductDetail = mProductDetailMap.get(vepd.episodeList.get(0).id);
        }
        
        /**
         * Filled in order by setupView and addProductChild through addGroup.
         */
        public ArrayList<GroupDetail> mGroupList;
        
        /**
         * Shared by all rows; each listener reads the row's Detail from the clicked view's tag.
         */
        private PlayOnClickListener mPlayOnClickListener = new PlayOnClickListener();
        private CheckoutOnClickListener mCheckoutOnClickListener = new CheckoutOnClickListener();
        
        /**
         * One list row: layoutId selects the renderer, componentDetailList holds RowComponent keys
         * and their values, and episode and productDetail supply the data shown.
         */
        private class Detail {
        	int layoutId;
        	LinkedHashMap<RowComponent, String> componentDetailList;
        	VEProgram.VEEpisode episode;
        	ProductDetail productDetail;
        	
        	public Detail() {
        		componentDetailList = new LinkedHashMap<RowComponent, String>();
        	}
        }
        
        public class GroupDetail extends Detail {
        	/**
        	 * Rows shown when this group is expanded; empty for groups that are never expanded.
        	 */
        	ArrayList<ChildDetail> childList;
        	
        	public GroupDetail() {
        		super();
        		childList = new ArrayList<ChildDetail>();
        	}
        }
        
        public class ChildDetail extends Detail {
        	
        	public ChildDetail() {
        		super();
        	}
        }
        
        /**
         * Returns the new group's index, which callers keep as the groupIndex for its children.
         */
        public int addGroup(GroupDetail group) {
        	mGroupList.add(group);
        	return mGroupList.size()-1;
        }
        /**
         * Returns the child's position within the group, or -1 when the stored group is null; an
         * out-of-range groupIndex makes ArrayList.get throw instead.
         */
        public int addChild(int groupIndex, ChildDetail child) {
        	GroupDetail group = mGroupList.get(groupIndex);
        	int index = -1;
        	if (group != null) {
        		group.childList.add(child);
        		index = group.childList.size()-1;
        	}
        	return index;
        }
        
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroupList.get(groupPosition).childList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return (long) childPosition;
		}

		/**
		 * Children use the product or viewing-period layouts; any other layout id yields a null
		 * view.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildDetail child = (ChildDetail) getChild(groupPosition, childPosition);
			View view = null;
			
			switch (child.layoutId) {
			case R.layout.ve_programdetail_product:
				view = getProductView(child, childPosition, false, convertView, parent);
				break;
				
			case R.layout.ve_programdetail_viewingperiod:
				view = getViewingPeriodView(child, childPosition, false, convertView, parent);
				break;
				
			default:
				break;
			}
			
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroupList.get(groupPosition).childList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return (long) groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Dispatches on the group's layoutId; product groups also receive isExpanded so their
		 * arrow can match the state.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupDetail group = (GroupDetail) getGroup(groupPosition);
			View view = null;

			switch (group.layoutId) {
			case R.layout.ve_programdetail_catalog:
				view = getCatalogView(group, convertView, parent);
				break;
				
			case R.layout.ve_programdetail_date_balance:
				view = getDateBalanceView(group, convertView, parent);
				break;
				
			case R.layout.ve_programdetail_disclaimer:
				view = getDisclaimerView(group, convertView, parent);
				break;
				
			case R.layout.ve_programdetail_product:
				view = getProductView(group, groupPosition, isExpanded, convertView, parent);
				break;
				
			default:
				break;
			}
			
			return view;
		}
		
		/**
		 * One holder class for every layout; each builder fills only the fields of its own layout
		 * and leaves the rest null.
		 */
		private class ViewHolder {
			ImageView posterImage;
			ImageButton trailerButton;
			TextView titleText;
			TextView actorText;
			TextView durationText;
			TextView languageText;
			ImageView classImage;
			TextView classText;
			TextView synopsisText;
			LinearLayout expandLayout;
			
			TextView offAirDateText;
			LinearLayout balanceLayout;
			TextView balanceText;
			TextView viewPeriodText;
			
			LinearLayout backgroundLayout;
			TextView episodeText;
			LinearLayout videoFormatLayout;
			ImageView tvFormatImage;
			LinearLayout expiryDateLayout;
			TextView expiryDateText;
			ImageButton playButton;
			Button priceButton;
			LinearLayout paidLayout;
			TextView paidText;
			ImageView arrowImage;
			
			TextView disclaimerText;
		}
		
		/**
		 * Detail used by the catalog row's trailer button.
		 */
		private ProductDetail defaultProductDetail;
		
		private View getCatalogView(GroupDetail group, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			// A recycled view is reused only when its id equals the row's layoutId; otherwise a
			// new view and holder are created and the holder is stored in the view's tag.
			if ((convertView == null) || (convertView.getId() != group.layoutId)) {
				view = mInflater.inflate(group.layoutId, parent, false);
				holder = new ViewHolder();
				
				holder.posterImage = (ImageView) view.findViewById(R.id.posterImage);
				holder.trailerButton = (ImageButton) view.findViewById(R.id.trailerButton);
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.actorText = (TextView) view.findViewById(R.id.actorText);
				holder.durationText = (TextView) view.findViewById(R.id.durationText);
				holder.languageText = (TextView) view.findViewById(R.id.languageText);
				holder.classImage = (ImageView) view.findViewById(R.id.classImage);
				holder.classText = (TextView) view.findViewById(R.id.classText);
				holder.synopsisText = (TextView) view.findViewById(R.id.synopsisText);
				holder.expandLayout = (LinearLayout) view.findViewById(R.id.expandLayout);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			if ((vepd.episodeList != null)
					&& (vepd.episodeList.size() != 0)
					&& (mProductDetailMap != null)) {

				// A single VE_PPV movie shows its first episode's name; the other types show the
				// series name.
				if (vepd.paymentType == VEPaymentType.VE_PPV)
					holder.titleText.setText(vepd.episodeList.get(0).name);
				else
					holder.titleText.setText(vepd.seriesName);
				
				// A cached poster is shown at once; otherwise a placeholder is drawn and the
				// download is started.
				Bitmap b = ImageCache.getInstance().get(vepd.episodeList.get(0).getImageUrl());
				Drawable d = null;

				if (b == null) {
					d = null;
				} else {
					d = new BitmapDrawable(getResources(), b);
				}

				if (d == null) {
					holder.posterImage.setBackgroundResource(R.drawable.empty_ve_thumbnail_portrait);
					// downloadPoster is cleared only in onDestroy, so at most one poster download
					// starts between destroys; dnPosterCompleteCB refreshes the adapter on success
					// so this row is bound again and reads the cache.
					if (downloadPoster == null) {
						downloadPoster = new DownloadPoster(dnPosterCompleteCB, vepd.episodeList.get(0));
						downloadPoster.startDownload();
					}
				} else {
					holder.posterImage.setBackgroundDrawable(d);
				}
				
				// The trailer button shows only when the default product has a non-empty trailer
				// play list.
				if ((defaultProductDetail.trailerPlayList != null) &&
					(defaultProductDetail.trailerPlayList.size() != 0)) {
					holder.trailerButton.setVisibility(View.VISIBLE);
					holder.trailerButton.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						PlayerControl.getInstance().checkOutVETrailerAndPlay(defaultProductDetail.trailerPlayList, 
    								vepd.episodeList.get(0).classification);
    					}
    				});
				} else {
					holder.trailerButton.setVisibility(View.GONE);
				}
				
				// The four known classification codes, compared ignoring case, each set an icon
				// and label; any other value clears both.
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
				
				holder.actorText.setText(vepd.episodeList.get(0).actor);
				// The duration value gets the localized minute text appended.
				holder.durationText.setText(vepd.episodeList.get(0).duration+SettingLanguage.getLocalizedString("movie.program.minute.text"));
				
				// Only the first language of a slash-separated list is shown: "Cantonese/English"
				// displays as "Cantonese".
				String[] langs = vepd.episodeList.get(0).language.split("/");
				holder.languageText.setText(langs[0]);
				
				holder.synopsisText.setText(vepd.episodeList.get(0).synopsis);
				
				// While ITEM_MORE is present, only the expand control shows; after a tap removes
				// the key and the list refreshes, the full synopsis is shown.
				if (group.componentDetailList.containsKey(RowComponent.ITEM_MORE)) {
					holder.expandLayout.setVisibility(View.VISIBLE);
					holder.expandLayout.setOnClickListener(new MyOnClickListener(MyExpandableListAdapter.this, group));
					holder.synopsisText.setVisibility(View.GONE);
				}
				else {
					holder.expandLayout.setVisibility(View.GONE);
					holder.synopsisText.setVisibility(View.VISIBLE);
				}
			}
			
	        return view;
		}
		
		private View getDateBalanceView(GroupDetail group, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			if ((convertView == null) || (convertView.getId() != group.layoutId)) {
				view = mInflater.inflate(group.layoutId, parent, false);
				holder = new ViewHolder();
				
				holder.offAirDateText = (TextView) view.findViewById(R.id.offAirDateText);
				holder.balanceLayout = (LinearLayout) view.findViewById(R.id.balanceLayout);
				holder.balanceText = (TextView) view.findViewById(R.id.balanceText);
				holder.viewPeriodText = (TextView) view.findViewById(R.id.viewPeriodText);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// VE_PPV_EPISODE rows carry their own viewing-period children, so the shared text is
			// hidden here.
			if (vepd.paymentType == VEPaymentType.VE_PPV_EPISODE)
				holder.viewPeriodText.setVisibility(View.GONE);
			else {
				// setupView only builds the adapter when episodeList is non-empty, so reading the
				// first episode here has an element to read.
				holder.viewPeriodText.setText(getResources().getString(R.string.ve_details_viewperiod_title)+Utils.getViewingPeriodText(getResources(), vepd.episodeList.get(0).viewingPeriod));
				holder.viewPeriodText.setVisibility(View.VISIBLE);
			}

			if ((vepd.episodeList != null) && (vepd.episodeList.size() != 0)) {
				String offAirDate = vepd.episodeList.get(0).offAirDate;
				holder.offAirDateText.setText(vepd.episodeList.get(0).offAirDate);
				
				// The balance shows only for a bound user; the format rounds to whole dollars, so
				// 125.6 is shown as "$ 126".
				if (NowIDLoginStatus.getInstance().isBinded()) {
					holder.balanceLayout.setVisibility(View.VISIBLE);
					holder.balanceText.setText(String.format("$ %1$.0f", NowIDLoginStatus.getInstance().getNowDollar()));
				}
				else {
					holder.balanceLayout.setVisibility(View.GONE);
				}

			}
	        return view;
		}
		
		private View getDisclaimerView(GroupDetail group, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			if ((convertView == null) || (convertView.getId() != group.layoutId)) {
				view = mInflater.inflate(group.layoutId, parent, false);
				holder = new ViewHolder();
				
				holder.disclaimerText = (TextView) view.findViewById(R.id.disclaimerText);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			
			// All three payment types use the same remarks text with an empty argument; any other
			// type leaves the text as it was.
			if (vepd.paymentType == VEPaymentType.VE_PPV) {
				holder.disclaimerText.setText(String.format(SettingLanguage.getLocalizedString("ve.details.remarks"),""));
			}
			else if (vepd.paymentType == VEPaymentType.VE_PPV_SERIES) {
				holder.disclaimerText.setText(String.format(SettingLanguage.getLocalizedString("ve.details.remarks"),""));
			}
			else if (vepd.paymentType == VEPaymentType.VE_PPV_EPISODE) {
				holder.disclaimerText.setText(String.format(SettingLanguage.getLocalizedString("ve.details.remarks"),""));
			}
			
			
			return view;
		}
		
		/**
		 * Builds a product row in three passes: the label part from ROW_VIDEO_FORMAT or
		 * ROW_EPISODE, the state from ITEM_PLAYBACK or ITEM_PAYMENT, then group or child styling,
		 * which can override visibility set earlier.
		 */
		private View getProductView(Detail detail, int position, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			if ((convertView == null) || (convertView.getId() != detail.layoutId)) {
				view = mInflater.inflate(detail.layoutId, parent, false);
				holder = new ViewHolder();
				
				holder.backgroundLayout = (LinearLayout) view.findViewById(R.id.backgroundLayout);
				holder.episodeText = (TextView) view.findViewById(R.id.episodeText); 
				holder.videoFormatLayout = (LinearLayout) view.findViewById(R.id.videoFormatLayout);
				holder.tvFormatImage = (ImageView) view.findViewById(R.id.tvFormatImage);
				holder.expiryDateLayout = (LinearLayout) view.findViewById(R.id.expiryDateLayout);
				holder.expiryDateText = (TextView) view.findViewById(R.id.expiryDateText);
				holder.playButton = (ImageButton) view.findViewById(R.id.playButton);
				holder.priceButton = (Button) view.findViewById(R.id.priceButton);
				holder.paidLayout = (LinearLayout) view.findViewById(R.id.paidLayout);
				holder.paidText = (TextView) view.findViewById(R.id.paidText);
				holder.arrowImage = (ImageView) view.findViewById(R.id.arrowImage);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// Basic Layout
			if (detail.componentDetailList.containsKey(RowComponent.ROW_VIDEO_FORMAT)) {
				holder.episodeText.setVisibility(View.GONE);
				holder.videoFormatLayout.setVisibility(View.VISIBLE);
				if (detail.componentDetailList.containsKey(RowComponent.ITEM_HD)) {
					holder.tvFormatImage.setImageResource(R.drawable.ve_icon_tv);
					if (detail.productDetail.isPaidHD) {
						holder.expiryDateText.setText(detail.productDetail.expiryTimeHD);
						holder.expiryDateLayout.setVisibility(View.VISIBLE);
					}
					else {
						holder.expiryDateLayout.setVisibility(View.GONE);
					}
				}
				else if (detail.componentDetailList.containsKey(RowComponent.ITEM_SD)) {
					holder.tvFormatImage.setImageResource(R.drawable.ve_icon_tv);
					if (detail.productDetail.isPaidSD) {
						holder.expiryDateText.setText(detail.productDetail.expiryTimeSD);
						holder.expiryDateLayout.setVisibility(View.VISIBLE);
					}
					else {
						holder.expiryDateLayout.setVisibility(View.GONE);
					}
				}
			}
			else if (detail.componentDetailList.containsKey(RowComponent.ROW_EPISODE)) {
				holder.videoFormatLayout.setVisibility(View.GONE);
				holder.expiryDateLayout.setVisibility(View.GONE);
				holder.episodeText.setVisibility(View.VISIBLE);
				holder.episodeText.setText(detail.episode.name);
			}
			
			// State
			if (detail.componentDetailList.containsKey(RowComponent.ITEM_PLAYBACK)) {
				holder.priceButton.setVisibility(View.GONE);
				holder.paidLayout.setVisibility(View.GONE);
				
				holder.playButton.setVisibility(View.VISIBLE);
				
				String videoFormat = detail.componentDetailList.get(RowComponent.ITEM_PLAYBACK);
				
				// Playback is allowed when the episode is set to display when the asset is ready,
				// or when both its web and HLS asset statuses are true.
				boolean isPlayButtonEnable = false;
				if (detail.episode.displayWhenAssetReady) {
					isPlayButtonEnable = true;
				} else if (detail.episode.webAssetStatus && detail.episode.hlsAssetStatus) {
					isPlayButtonEnable = true;
				}
				
				if (videoFormat.equals("HD")) {
					// The icon is dimmed unless the row is both playable and enabled. The click
					// listener is attached under the same condition.
					holder.playButton.setImageResource(detail.productDetail.isPlayableHD&&isPlayButtonEnable ? R.drawable.ve_btn_play : R.drawable.ve_btn_play_dim);
					if (detail.productDetail.isPlayableHD && isPlayButtonEnable) {
						holder.playButton.setTag(detail);
						holder.playButton.setOnClickListener(mPlayOnClickListener);
					}
					else {
						holder.playButton.setOnClickListener(null);
					}
				}
				else if (videoFormat.equals("SD")) {
					// Same rule as the HD branch, judged by isPlayableSD.
					holder.playButton.setImageResource(detail.productDetail.isPlayableSD&&isPlayButtonEnable ? R.drawable.ve_btn_play : R.drawable.ve_btn_play_dim);
					if (detail.productDetail.isPlayableSD && isPlayButtonEnable) {
						holder.playButton.setTag(detail);
						holder.playButton.setOnClickListener(mPlayOnClickListener);
					}
					else {
						holder.playButton.setOnClickListener(null);
					}
				}
				
				String rowId;
				if (detail.componentDetailList.containsKey(RowComponent.ROW_VIDEO_FORMAT)) {
					rowId = detail.componentDetailList.get(RowComponent.ROW_VIDEO_FORMAT);
				} else if (detail.componentDetailList.containsKey(RowComponent.ROW_EPISODE)) {
					rowId = detail.componentDetailList.get(RowComponent.ROW_EPISODE);
				}
			}
			else if (detail.componentDetailList.containsKey(RowComponent.ITEM_PAYMENT)) {
				holder.playButton.setVisibility(View.GONE);
				holder.paidLayout.setVisibility(View.GONE);
				
				// The price button uses the same readiness rule as the play button; when not ready
				// it is dimmed and has no listener.
				boolean isPriceButtonEnable = false;
				if (detail.episode.displayWhenAssetReady) {
					isPriceButtonEnable = true;
				} else if (detail.episode.webAssetStatus && detail.episode.hlsAssetStatus) {
					isPriceButtonEnable = true;
				}
				if (isPriceButtonEnable) {
					holder.priceButton.setOnClickListener(mCheckoutOnClickListener);
					holder.priceButton.setBackgroundResource(R.drawable.ve_price_background);
					holder.priceButton.setTextColor(Color.parseColor("#524900"));
				} else {
					holder.priceButton.setOnClickListener(null);
					holder.priceButton.setBackgroundResource(R.drawable.ve_price_dim_background);
					holder.priceButton.setTextColor(Color.parseColor("#787878"));
				}
				
				holder.priceButton.setText(detail.componentDetailList.get(RowComponent.ITEM_PAYMENT));
				holder.priceButton.setVisibility(View.VISIBLE);
				// The row's Detail travels with the button so CheckoutOnClickListener can read it.
				holder.priceButton.setTag(detail);
				
			}
			
			
			// Group or Child
			if (detail instanceof GroupDetail) {
				holder.backgroundLayout.setBackgroundColor(Color.parseColor("#282828"));
				
				// Expandable headers hide both buttons and show the paid area with an arrow: up
				// when expanded, down when collapsed, and the paid label only when ITEM_PAID is
				// present.
				if (detail.componentDetailList.containsKey(RowComponent.ITEM_EXPAND)) {
					holder.playButton.setVisibility(View.GONE);
					holder.priceButton.setVisibility(View.GONE);
					holder.paidLayout.setVisibility(View.VISIBLE);
					
					if (detail.componentDetailList.containsKey(RowComponent.ITEM_PAID)) {
						holder.paidText.setVisibility(View.VISIBLE);
					}
					else {
						holder.paidText.setVisibility(View.GONE);
					}
					
					if (isExpanded) {
						holder.arrowImage.setImageResource(R.drawable.arrow_up);
					}
					else {
						holder.arrowImage.setImageResource(R.drawable.arrow_down);
					}
				}
				
			}
			else if (detail instanceof ChildDetail) {
				// Children get a darker background than groups so they read as nested under their
				// header.
				holder.backgroundLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
			}
			
	        return view;
		}
		  
		
		private View getViewingPeriodView(Detail detail, int position, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			// The viewing-period layout is inflated directly because that is the only layout this
			// builder serves.
			if ((convertView == null) || (convertView.getId() != detail.layoutId)) {
				view = mInflater.inflate(R.layout.ve_programdetail_viewingperiod, parent, false);
				holder = new ViewHolder();
				
				holder.viewPeriodText = (TextView) view.findViewById(R.id.viewPeriodText);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.viewPeriodText.setText(detail.componentDetailList.get(RowComponent.ROW_VIEWING_PERIOD));
			
	        return view;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			Log.d(TAG, "onGroupCollapsed "+groupPosition);
			// Refreshing redraws the header so its arrow points down again.
			notifyDataSetChanged();
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			Log.d(TAG, "onGroupExpanded "+groupPosition);
			
			GroupDetail group = (GroupDetail) getGroup(groupPosition);
			
			// Expanding a product group of a per-episode type whose detail is not loaded starts a
			// fetch; the reply goes through wtvCB to addProductChild, which fills this group.
			if (group.layoutId == R.layout.ve_programdetail_product) {
				if (((vepd.paymentType == VEPaymentType.VE_PPV) || (vepd.paymentType == VEPaymentType.VE_PPV_EPISODE)) &&
						(!mProductDetailMap.containsKey(group.episode.id))) {
					showProgressDialog(false);
					
					mIsGetProductDetailStarted = true;
					GetProductDetail gPD = WebTVRequest.getInstance().new GetProductDetail(wtvCB);
					gPD.getProductDetail(group.episode.id);
					// Stored by episode id so onPause and refreshView can cancel it.
					productDetailDownloadMap.put(group.episode.id, gPD);
				}
			}
			
			// Refreshing redraws the header with its up arrow, even when no fetch was needed.
			notifyDataSetChanged();
			super.onGroupExpanded(groupPosition);
		}
		
		private class PlayOnClickListener implements View.OnClickListener {
			public void onClick(View v) {	
				// Reads the Detail that getProductView attached to the play button.
				Detail detail = (Detail) v.getTag();
				
				RootCheck rooted = new RootCheck();
		    	// A rooted device gets a dialog and no playback.
		    	if (rooted.isDeviceRooted()) {
		    		MyAlertDialog dialog = MyAlertDialog.newInstnace("RootCheckFailed");
					Log.v(VEProgramFragment.TAG, "RootCheckFailed");
					dialog.show(getFragmentManager(), "RootCheckFailed");
					return;
		    	}
		    	
				// Episodes restricted to the app show an explanation instead of playing.
				if (detail.episode.isRestrictedToApp) {
		    		showErrorDialog(SettingLanguage.getLocalizedString("ve.details.dialog.general.title"),
		    					    SettingLanguage.getLocalizedString("ve.details.dialog.restricted.message"),
		    					    SettingLanguage.getLocalizedString("ve.details.payment.dialog.button.negative"));
		    	} 
		    	else {
					String productID = detail.episode.id;
					// seriesId is passed as stored, null for products outside a series.
					String seriesID = detail.productDetail.seriesId == null ? null : detail.productDetail.seriesId;
					String productName = detail.episode.name;
					
					VECat rootCat = VEProgram.getInstance().getRootCatByEpisodeId(detail.episode.id);
					String channelLogoPath = rootCat.iconImagePath;
					
		    		PlayerControl.getInstance().setVECallback(pcVECB);
		    		PlayerControl.getInstance().setVEPlayMovieCallback(pmCB);
					// HD or SD is chosen by whether the row carries ITEM_HD; both callbacks are
					// registered first so the result and readiness reach this fragment.
					if (PlayerControl.getInstance().checkOutVEPaidMovieAndPlay(productID, seriesID, 
							  detail.componentDetailList.containsKey(RowComponent.ITEM_HD), 
							  productName, channelLogoPath)) {
		        		showProgressDialog(false);
		        	}
		    	}
			}
		}
		
		/**
		 * Expands the catalog synopsis once; the key stays removed until setupView rebuilds the
		 * adapter.
		 */
		private class MyOnClickListener implements View.OnClickListener {
			private GroupDetail mGroup;
			private MyExpandableListAdapter mAdapter;
			
			public MyOnClickListener(MyExpandableListAdapter adapter, GroupDetail group) {
				mAdapter = adapter;
				mGroup = group;
			}
			
			public void onClick(View v) {
				mGroup.componentDetailList.remove(RowComponent.ITEM_MORE);
				mAdapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Collects the purchase details of the clicked price row into mCheckOutBundle, then
		 * chooses between the insufficient-balance dialog, the payment confirmation, or checking
		 * out at once.
		 */
		private class CheckoutOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				Detail detail = (Detail) v.getTag();
				
				RootCheck rooted = new RootCheck();
		    	if (rooted.isDeviceRooted()) {
		    		MyAlertDialog dialog = MyAlertDialog.newInstnace("RootCheckFailed");
					Log.v(VEProgramFragment.TAG, "RootCheckFailed");
					dialog.show(getFragmentManager(), "RootCheckFailed");
					return;
				}

				if (detail.episode.isRestrictedToApp) {
		    		showErrorDialog(SettingLanguage.getLocalizedString("ve.details.dialog.general.title"),
		    					    SettingLanguage.getLocalizedString("ve.details.dialog.restricted.purchase.message"),
		    					    SettingLanguage.getLocalizedString("ve.details.payment.dialog.button.negative"));
		    		return;
				}

				String productID = detail.episode.id;
				String seriesID;
				String productName;
				String seriesFirstEpisodeName;
				String classification;
				// For a series row the seriesID is read from ROW_VIDEO_FORMAT, which setupView
				// filled with the seriesId; on episode rows that key holds the episode id.
				if (detail.productDetail.seriesId == null)
					seriesID = null;
				else
					seriesID = detail.componentDetailList.get(RowComponent.ROW_VIDEO_FORMAT);
				
				if (detail.productDetail.seriesId == null)
					productName = detail.episode.name;
				else
					productName = vepd.seriesName;
				
				// The first episode's name is recorded only for series products; it goes to
				// VECheckOutFragment through the bundle.
				if (detail.productDetail.seriesId == null)
					seriesFirstEpisodeName = null;
				else
					seriesFirstEpisodeName = vepd.episodeList.get(0).name;
				
				classification = detail.episode.classification;
				
				boolean isHD = (detail.componentDetailList.containsKey(RowComponent.ITEM_HD));
				boolean isFree = detail.productDetail.isFree;
				
				Double cashPrice;
				Double cashPointPrice;
				// The prices of the row's own format are used, picked by the presence of ITEM_HD.
				if (isHD) {
					cashPrice = detail.productDetail.priceHD;
					cashPointPrice = detail.productDetail.cashPointPriceHD;
				}
				else {
					cashPrice = detail.productDetail.priceSD;
					cashPointPrice = detail.productDetail.cashPointPriceSD;
				}
				
				WebTVRequest.VEPaymentMethod payMet = null;
				if (detail.componentDetailList.containsKey(RowComponent.ITEM_PAYMENT)) {
					payMet = WebTVRequest.VEPaymentMethod.PREPAID;
				}
				else {
					payMet = null;
				}
				// The bundle is filled only while empty, so a purchase left pending, for example
				// by cancelling the payment dialog, keeps its values until onResume or refreshView
				// clears it.
				if (mCheckOutBundle == null) {
					mCheckOutBundle = new Bundle();
		    		mCheckOutBundle.putString("productName", productName);
		    		mCheckOutBundle.putString("productId", productID);
		    		mCheckOutBundle.putString("seriesId", seriesID);
		    		mCheckOutBundle.putString("seriesFirstEpisodeName", seriesFirstEpisodeName);
		    		mCheckOutBundle.putString("classification", classification);
		    		mCheckOutBundle.putBoolean("isHD", isHD);
		    		mCheckOutBundle.putDouble("cashPrice", cashPrice);
		    		mCheckOutBundle.putDouble("cashPointPrice", cashPointPrice);
		    		mCheckOutBundle.putBoolean("playNow", true);
		    		mCheckOutBundle.putBoolean("isFree", isFree);
		    		mCheckOutBundle.putInt("viewingPeriod", detail.episode.viewingPeriod);
				}

				// A bound user with no cash price offered (negative) and too little NowDollar is
				// stopped: cash -1, cash-point 40, balance 25 shows the insufficient dialog. A
				// price row for a product already paid in either format asks for confirmation;
				// otherwise checkout starts at once.
				if (NowIDLoginStatus.getInstance().isBinded() && (cashPrice < 0) && (NowIDLoginStatus.getInstance().getNowDollar() < cashPointPrice )) {
					showInsufficientNowDollarDialog();
				} else if (detail.componentDetailList.containsKey(RowComponent.ITEM_PAYMENT)
						&& (detail.productDetail.isPaidHD || detail.productDetail.isPaidSD)) {
					showPaymentDialog();
				} else {
					continueCheckOut();
				}
			}
        }
	}
    
    /**
     * Redraws the list after a successful poster download; a failed download leaves the
     * placeholder.
     */
    private DownloadResource.DownloadCompleteCallback dnPosterCompleteCB = new DownloadResource.DownloadCompleteCallback() {	
		@Override
		public void onDownloadComplete(boolean isOK) {
			// Nothing happens on failure, and downloadPoster is not reset, so no new download is
			// started until onDestroy clears it.
			if (isOK) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
        // Only a non-OK result with request and result code 7 is handled; every other result goes
        // straight to the superclass.
        if( resultCode != android.app.Activity.RESULT_OK ) {
            if( requestCode == 7 
                    && resultCode == 7) {
                // User entered PIN
                mFromActivityResult = true;
                
                // Marking both steps done and setting mFromActivityResult keeps the coming
                // onResume from reloading the page while the stored playlist starts with the
                // entered PIN.
                mIsUpdateSessionDone = true;
            	mIsGetProductDetailDone = true;
            	showProgressDialog(false);
                PlayerControl.getInstance().playStoredPlaylist( data.getExtras().getString("pin") );
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	
}
