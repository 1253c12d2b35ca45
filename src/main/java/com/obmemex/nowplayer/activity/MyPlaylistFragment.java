/*
 * Shows the user's stored playlist as a list and lets them open a series or check out and play a
 * single product. Loading is a chain of callbacks: onResume asks NowPlayerRequest to update the
 * session, didUpdateSession asks WebTVRequest for the current playlist, and
 * didGetMyCurrentPlayList stores the result in the static playListProduct and rebuilds the list
 * through setupView. ListAdapter draws each row and starts poster downloads, tracked by episode id
 * in downloadPosterList. Each finished download writes its poster into the shared playlist and
 * refreshes the adapter. A progress dialog stays up from each request until a callback closes it.
 */
package com.obmemex.nowplayer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VEProgram.VECat;
import com.obmemex.nowplayer.service.NowPlayerRequest;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.WebTVRequest;
import com.obmemex.nowplayer.service.WebTVRequest.Callback;
import com.obmemex.nowplayer.service.WebTVRequest.MyPlayListProduct;
import com.obmemex.nowplayer.service.WebTVRequest.ProductDetail;
import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource.DownloadCompleteCallback;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds state that the view code, the adapter and the callbacks all use; the callback objects are
 * handed to the PlayerControl, NowPlayerRequest and WebTVRequest singletons, so replies come back
 * into this fragment.
 */
public class MyPlaylistFragment extends SherlockFragment {
	
	private static final String TAG = "MyPlaylistFragment";
	
	/**
	 * Only one of emptyPlaylistLayout and playlistLayout is made visible, chosen in setupView by
	 * the playlist size.
	 */
	LinearLayout emptyPlaylistLayout;
	LinearLayout playlistLayout;
	TextView noPlaylistError;
	/**
	 * At most one dialog is kept; showProgressDialog reuses one that is already showing, and
	 * closeProgressDialog nulls the field so a later show makes a new one.
	 */
	private ProgressDialog progressDialog;
	private PlayerControl pc;
	
	/**
	 * Created once per fragment instance and registered with the singletons at call time; onPause
	 * unregisters the NowPlayerRequest and WebTVRequest callbacks.
	 */
	private PlayerControlAPICallback pcCB = new PlayerControlAPICallback();
	private VEPlayMovieCallback pmCB = new VEPlayMovieCallback();
    private WebTVAPICallback wtvCB = new WebTVAPICallback();
    private MyPlaylistAPICallback mplCB = new MyPlaylistAPICallback();
    private NowPlayerAPICallback npCB = new NowPlayerAPICallback();
    /**
     * Keyed by episode id so a row drawn many times starts at most one download per poster; each
     * new ListAdapter replaces this map, and destoryDownloadImageTask cancels and empties it.
     */
    private LinkedHashMap<String,DownloadMyPlaylistProgramImage> downloadPosterList;
    
    /**
     * Static, so it is shared by every instance of this fragment and outlives a recreated view; it
     * is assigned only when a playlist reply succeeds, and row clicks index into it.
     */
    private static ArrayList<MyPlayListProduct> playListProduct;
    private ListAdapter myPlaylistAdapter;
    
	// ========================= ///
 	// ===== Static Method ===== /// 
 	// ========================= ///
	public static MyPlaylistFragment newInstance() {
		MyPlaylistFragment f = new MyPlaylistFragment();
		// The arguments bundle is empty; nothing is read from it in this class.
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this fragment with the shared PlayerControl before the base onCreate; onResume
		// does it again so the player targets the visible fragment.
		pc = PlayerControl.getInstance();
		pc.setFragment(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// No extra state is saved; the playlist is refetched on each resume.
		super.onSaveInstanceState(outState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.myplaylist_fragment, container, false);
         
        setupView(v);
        return v;
    }
	
	/**
	 * Called from onCreateView and again after each session update and playlist reply, so it
	 * rebuilds the adapter each time. If WebTVRequest has no playlist yet, it only looks up the
	 * views and sets the error text.
	 */
	private void setupView(View v) {
		if(v != null) {
			emptyPlaylistLayout = (LinearLayout) v.findViewById(R.id.emptyPlaylistLayout);
			playlistLayout = (LinearLayout) v.findViewById(R.id.playlistLayout);
			noPlaylistError = (TextView) v.findViewById(R.id.noPlaylistError);
			noPlaylistError.setText(SettingLanguage.getLocalizedString("ve.myplaylist.error.noplaylist"));
			
			// A null playlist means none has been fetched, so the layouts keep their inflated
			// visibility.
			if(WebTVRequest.getInstance().getMyPlaylist() != null) {
				
				TextView myPlaylistText = (TextView) v.findViewById(R.id.myPlaylistText);
				myPlaylistText.setText(SettingLanguage.getLocalizedString("ve.myplaylist.text"));
				
				ListView lv = (ListView) v.findViewById(R.id.myPlayListFragment_ListView);
				
				// Must run before the new adapter is built, because the ListAdapter constructor
				// replaces downloadPosterList and the old tasks would otherwise keep running with
				// no way to cancel them.
				destoryDownloadImageTask();
				
				// Backed by the static playListProduct; getCount returns 0 while that list is
				// still null, so an adapter built before the first successful reply shows no rows.
				myPlaylistAdapter = new ListAdapter(getActivity(), R.layout.myplaylist_ppv_list, playListProduct);
				lv.setAdapter(myPlaylistAdapter);
				lv.setOnItemClickListener(new listOnClickListener());
				
				// The list layout is shown for one or more products and the empty layout for zero.
				if(WebTVRequest.getInstance().getMyPlaylist().size() > 0) {
					emptyPlaylistLayout.setVisibility(View.GONE);
					playlistLayout.setVisibility(View.VISIBLE);
				} else {
					emptyPlaylistLayout.setVisibility(View.VISIBLE);
					playlistLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();

        // The callback must be set before updateSession so that didUpdateSession reaches this
        // fragment and continues the chain to the playlist request.
        NowPlayerRequest.getInstance().setCallback(npCB);
        NowPlayerRequest.getInstance().updateSession(false);
        
        pc = PlayerControl.getInstance();
		pc.setFragment(this);
		// Non-cancelable; it stays until the playlist reply or an error callback closes it.
		showProgressDialog(false);
    }
	
    @Override 
	public void onPause() {
		// Clears both request callbacks so replies that arrive after the pause do not touch views
		// or dialogs of a paused fragment.
		NowPlayerRequest.getInstance().setCallback(null);
		WebTVRequest.getInstance().setCallback(null);
		closeProgressDialog();
		
	    super.onPause();       
	}
    
    private void showProgressDialog(boolean cancelable) {
    	// Shows a new dialog only when none is currently showing, so repeated calls during one
    	// request do not stack dialogs.
    	if (progressDialog == null || !progressDialog.isShowing()) {
    		progressDialog = ProgressDialog.show(
    				getActivity(), 
    				SettingLanguage.getLocalizedString("progress.dialog.title"), //title
    				SettingLanguage.getLocalizedString("progress.dialog.message")); //message
    		progressDialog.setCancelable(cancelable);
    		// Back can fire this only when cancelable is true; cancelling also stops the poster
    		// downloads.
    		progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAllDownload();
					closeProgressDialog();
				}
    		});
    	}
    }
    
    private void closeProgressDialog() {
    	// The null check makes repeated calls, from onPause, onDestroyView and the callbacks, do
    	// nothing after the first.
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Downloads are cancelled with the view because their completion refreshes this fragment's
		// adapter; the dialog is closed so it does not outlive its window.
		cancelAllDownload();
		closeProgressDialog();
	}
	
	/**
	 * Cancels every task not already cancelled, interrupting it if it is running, then empties the
	 * map so getView may start those downloads again.
	 */
	private void destoryDownloadImageTask() {
		if(downloadPosterList != null) {
			for (Iterator<DownloadMyPlaylistProgramImage> itr = downloadPosterList.values().iterator();itr.hasNext();) {
				DownloadMyPlaylistProgramImage dmi = itr.next();
				if (!dmi.isCancelled()) {
					dmi.cancel(true);
				}
			}
			downloadPosterList.clear();
		}
	}
    
    private void cancelAllDownload() {
		destoryDownloadImageTask();
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Acts only when request code and result code are both 7; the result intent must carry a
    	// "pin" extra, which is passed to playStoredPlaylist.
    	if (requestCode == 7 && resultCode == 7) {
    		pc.playStoredPlaylist(data.getExtras().getString("pin"));
    		showProgressDialog(false);
    	}
    }
    
    /**
     * Refreshes the rows only on success; getView then finds the posterImage the task stored. On
     * failure the placeholder stays, and the map entry blocks a retry until the map is cleared.
     */
    private DownloadCompleteCallback dnCompleteCB = new DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if(isOK)
				myPlaylistAdapter.notifyDataSetChanged();
		}
	};
    
	/**
	 * One task per poster; position is an index into WebTVRequest's playlist taken when the row
	 * was drawn, not a lookup by id.
	 */
	public static class DownloadMyPlaylistProgramImage extends DownloadImage {
		String mID;
		ArrayAdapter<?> mAdapter;
		int position;

		private DownloadCompleteCallback completeCallback;
		/**
		 * id is the row position, stored in position.
		 */
		public DownloadMyPlaylistProgramImage(ArrayAdapter<?> adapter, int id, DownloadCompleteCallback cb) {
			position = id;
			mAdapter = adapter;
			completeCallback = cb;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Stores the drawable on the first episode of the product at that position, so the
			// next getView for that row draws it instead of the placeholder.
			if (result != null) {
				if (WebTVRequest.getInstance().getMyPlaylist() != null
						&& WebTVRequest.getInstance().getMyPlaylist().get(position).episodeList.get(0) != null)
					WebTVRequest.getInstance().getMyPlaylist().get(position).episodeList.get(0).posterImage = result;
			}
			// With a completion callback, that callback takes over the result; without one, the
			// base DownloadImage handling runs.
			if (completeCallback != null) {
				completeCallback.onDownloadComplete(result != null);
			} else {
			    super.onPostExecute(result);
			}
		}
	}
    
    /**
     * Draws one row per MyPlayListProduct and starts the poster downloads; building an instance
     * also gives the fragment a fresh downloadPosterList.
     */
    private class ListAdapter extends ArrayAdapter<MyPlayListProduct> {
    	private int mResource;
		private LayoutInflater mInflater;
		private ArrayList<MyPlayListProduct> mList;
		public ListAdapter(Context context, int resourceId, ArrayList<MyPlayListProduct> list) {
			super(context, resourceId, list);
			mResource = resourceId;
			// Uses the fragment's activity inflater, so the adapter must be built while the
			// fragment is attached.
			mInflater = getActivity().getLayoutInflater();
			mList = list;
			downloadPosterList = new LinkedHashMap<String,DownloadMyPlaylistProgramImage>();
		}
		
		@Override
		public MyPlayListProduct getItem(int position) {
			Log.d(TAG,"gallery getItem ");
			return mList.get(position);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public int getCount() {
			return (mList != null) ? mList.size() : 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				View view;
				final ViewHolder holder;
				// Inflates and caches the view lookups only for a new row. A recycled row keeps
				// the previous product's values, so every field below is set or cleared on every
				// call.
				if (convertView == null) {

					view = mInflater.inflate(mResource,null);

					holder = new ViewHolder();
					holder.playListProductImage = (ImageView) view.findViewById(R.id.playListProductImage);
					holder.playListProductTitle = (TextView) view.findViewById(R.id.playListProductTitle);
					holder.playListProductClassification = (TextView) view.findViewById(R.id.playListProductClassification);
					holder.playListProductClassificationImage = (ImageView) view.findViewById(R.id.playListProductClassificationImage);
					holder.expiryDateTitle = (TextView) view.findViewById(R.id.expiryDateTitle);
					holder.expiryDate = (TextView) view.findViewById(R.id.expiryDate);
					holder.authorizeTitle = (TextView) view.findViewById(R.id.authorizeTitle);
					holder.authorizeMachineName = (TextView) view.findViewById(R.id.authorizeMachineName);
					
					holder.playListPPVPlayButton = (ImageView) view.findViewById(R.id.playListPPVPlayButton);
					holder.playListPPSButton = (ImageView) view.findViewById(R.id.playListPPSButton);
					
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
		        }
				
				LayoutParams oldParams;
				
				MyPlayListProduct mProduct = mList.get(position);
				
				// Series rows and single-product rows both read only the first episode, so each
				// product's episodeList must have at least one entry.
				if(mProduct.isSerise) {	//view series
					Drawable d = mProduct.episodeList.get(0).posterImage;
					if (d == null) {
						//get thumbnail if valid and attempt to load
						holder.playListProductImage.setBackgroundResource(R.drawable.empty_playlist_thumbnail_portrait);
						oldParams = (LinearLayout.LayoutParams)holder.playListProductImage.getLayoutParams();
						// Keeps the placeholder's aspect ratio at the current width: width 120
						// with a 200x300 drawable gives 120*300/200 = 180. Multiplying before
						// dividing keeps the integer result exact in this example.
						oldParams.height = oldParams.width*holder.playListProductImage.getBackground().getIntrinsicHeight()/holder.playListProductImage.getBackground().getIntrinsicWidth();
						holder.playListProductImage.setLayoutParams(oldParams);

						// Starts a download only if none is tracked for this episode id; the task
						// gets the row position and dnCompleteCB, which refreshes the list when it
						// finishes.
						if (!downloadPosterList.containsKey(mProduct.episodeList.get(0).id)) {
							DownloadMyPlaylistProgramImage downloadPoster = new DownloadMyPlaylistProgramImage(this, position,dnCompleteCB);
							// The poster URL is the poster base URL, a slash, then the episode's
							// webImagePath.
							downloadPoster.executeWithThreadPool(CMSURL.getMoviePosterImageURL() + "/" + mProduct.episodeList.get(0).webImagePath);
							downloadPosterList.put(mProduct.episodeList.get(0).id, downloadPoster);
						}
					} else {
						holder.playListProductImage.setBackgroundDrawable(d);
						oldParams = (LinearLayout.LayoutParams) holder.playListProductImage.getLayoutParams();
						oldParams.height = oldParams.width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
						holder.playListProductImage.setLayoutParams(oldParams);
					}
					holder.playListProductTitle.setText(mProduct.seriesTitle);
					Log.d("playListProductTitle","series: "+mProduct.seriesTitle);
					// Rating codes are compared ignoring case; any other code clears both the icon
					// and the text so a recycled row shows no stale rating. classification must
					// not be null.
					if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("I")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_i);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.i"));
					} else if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("IIA")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_iia);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.iia"));
					} else if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("IIB")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_iib);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.iib"));
					} else if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("III")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_iii);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.iii"));
					} else {
						holder.playListProductClassificationImage.setImageDrawable(null);
						holder.playListProductClassification.setText(null);
					}
					// Without an expiry time, both the label and the value are cleared.
					if(mProduct.episodeList.get(0).expireTime != null) {
						holder.expiryDateTitle.setText(SettingLanguage.getLocalizedString("ve.myplaylist.expiry.title"));
						holder.expiryDate.setText(mProduct.episodeList.get(0).expireTime);
					} else {
						holder.expiryDateTitle.setText(null);
						holder.expiryDate.setText(null);
					}
					// The device label is always set; a null or empty machine name shows the
					// not-yet-authorized text instead of a name.
					if(mProduct.episodeList.get(0).machineName != null && 
							!mProduct.episodeList.get(0).machineName.equalsIgnoreCase("")) {
						holder.authorizeTitle.setText(SettingLanguage.getLocalizedString("ve.myplaylist.authorizeddevice.title"));
						holder.authorizeMachineName.setText(mProduct.episodeList.get(0).machineName);
					} else {
						holder.authorizeTitle.setText(SettingLanguage.getLocalizedString("ve.myplaylist.authorizeddevice.title"));
						holder.authorizeMachineName.setText(SettingLanguage.getLocalizedString("ve.myplaylist.notyetauthorized.title"));
					}
					
					// The two conditions are exact opposites, so one colour set is always applied:
					// one colour for playable, another for not.
					if(mProduct.episodeList.get(0).isPlayable) {	//image actual color
						holder.expiryDateTitle.setTextColor(Color.parseColor("#c8ae04"));
						holder.expiryDate.setTextColor(Color.parseColor("#c8ae04"));
						holder.authorizeTitle.setTextColor(Color.parseColor("#c8ae04"));
						holder.authorizeMachineName.setTextColor(Color.parseColor("#c8ae04"));
					} else if(!mProduct.episodeList.get(0).isPlayable) {
						Log.d(TAG,"series not playable");
						holder.expiryDateTitle.setTextColor(Color.parseColor("#3186dd"));
						holder.expiryDate.setTextColor(Color.parseColor("#3186dd"));
						holder.authorizeTitle.setTextColor(Color.parseColor("#3186dd"));
						holder.authorizeMachineName.setTextColor(Color.parseColor("#3186dd"));
					}
					
					// Series rows show only the detail icon; opening the series is handled by the
					// row click in listOnClickListener.
					holder.playListPPSButton.setVisibility(View.VISIBLE);
					holder.playListPPSButton.setBackgroundResource(R.drawable.ve_icon_detail);
					holder.playListPPVPlayButton.setVisibility(View.GONE);
					
				} else if(!mProduct.isSerise){	//view product
					Drawable d = mProduct.episodeList.get(0).posterImage;
					if (d == null) {
						//get thumbnail if valid and attempt to load
						holder.playListProductImage.setBackgroundResource(R.drawable.empty_playlist_thumbnail_portrait);
						oldParams = (LinearLayout.LayoutParams)holder.playListProductImage.getLayoutParams();
						oldParams.height = oldParams.width*holder.playListProductImage.getBackground().getIntrinsicHeight()/holder.playListProductImage.getBackground().getIntrinsicWidth();
						holder.playListProductImage.setLayoutParams(oldParams);

						if (!downloadPosterList.containsKey(mProduct.episodeList.get(0).id)) {
							DownloadMyPlaylistProgramImage downloadPoster = new DownloadMyPlaylistProgramImage(this, position,dnCompleteCB);
							downloadPoster.executeWithThreadPool(CMSURL.getMoviePosterImageURL() + "/" + mProduct.episodeList.get(0).webImagePath);
							downloadPosterList.put(mProduct.episodeList.get(0).id, downloadPoster);
						}
					} else {
						holder.playListProductImage.setBackgroundDrawable(d);
						oldParams = (LinearLayout.LayoutParams) holder.playListProductImage.getLayoutParams();
						oldParams.height = oldParams.width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
						holder.playListProductImage.setLayoutParams(oldParams);
					}
					holder.playListProductTitle.setText(mProduct.episodeList.get(0).title);
					Log.d("playListProductTitle","product: "+mProduct.episodeList.get(0).title);
					if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("I")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_i);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.i"));
					} else if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("IIA")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_iia);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.iia"));
					} else if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("IIB")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_iib);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.iib"));
					} else if(mProduct.episodeList.get(0).classification.equalsIgnoreCase("III")){
						holder.playListProductClassificationImage.setImageResource(R.drawable.class_iii);
						holder.playListProductClassification.setText(SettingLanguage.getLocalizedString("classification.iii"));
					} else {
						holder.playListProductClassificationImage.setImageDrawable(null);
						holder.playListProductClassification.setText(null);
					}
					if(mProduct.episodeList.get(0).expireTime != null) {
						holder.expiryDateTitle.setText(SettingLanguage.getLocalizedString("ve.myplaylist.expiry.title"));
						holder.expiryDate.setText(mProduct.episodeList.get(0).expireTime);
					} else {
						holder.expiryDateTitle.setText(null);
						holder.expiryDate.setText(null);
					}
					if(mProduct.episodeList.get(0).machineName != null && 
							!mProduct.episodeList.get(0).machineName.equalsIgnoreCase("")) {
						holder.authorizeTitle.setText(SettingLanguage.getLocalizedString("ve.myplaylist.authorizeddevice.title"));
						holder.authorizeMachineName.setText(mProduct.episodeList.get(0).machineName);
					} else {
						holder.authorizeTitle.setText(SettingLanguage.getLocalizedString("ve.myplaylist.authorizeddevice.title"));
						holder.authorizeMachineName.setText(SettingLanguage.getLocalizedString("ve.myplaylist.notyetauthorized.title"));
					}
					
					holder.playListPPSButton.setVisibility(View.GONE);
					holder.playListPPVPlayButton.setVisibility(View.VISIBLE);
					
					// The button is enabled when displayWhenAssetReady is set, or else when both
					// the web and HLS assets are ready. For example, with the flag false, web
					// ready and HLS not ready, it stays disabled.
					boolean isPlayButtonEnable = false;
					
					if(mProduct.episodeList.get(0).displayWhenAssetReady) {
						isPlayButtonEnable = true;
					} else {
						if(mProduct.episodeList.get(0).webAssetStatus && mProduct.episodeList.get(0).hlsAssetStatus) {
							isPlayButtonEnable = true;
						} else {
							isPlayButtonEnable = false;
						}
					}
					
					// Only a playable product whose assets pass the check gets an active button
					// and a listener; in every other case the button is dimmed and made
					// non-clickable.
					if(mProduct.episodeList.get(0).isPlayable && isPlayButtonEnable) {	//image actual color
						holder.playListPPVPlayButton.setBackgroundResource(R.drawable.ve_btn_play);
						holder.playListPPVPlayButton.setClickable(true);
						
						// App-restricted products show an explanatory dialog instead of starting a
						// checkout.
						if(mProduct.episodeList.get(0).isAppRestricted) {	//app restricted product
							holder.playListPPVPlayButton.setOnClickListener(new RestrictedOnClickListener());
						} else {
							// The listener captures the product id, service type and title when
							// the row is drawn, so a recycled button always acts on its current
							// product.
							holder.playListPPVPlayButton.setOnClickListener(new CheckOutOnClickListener(
							mProduct.episodeList.get(0).productId, 
							mProduct.episodeList.get(0).serivceType,
							mProduct.episodeList.get(0).title));
						}
						
						holder.playListPPVPlayButton.setClickable(true);
						
						holder.expiryDateTitle.setTextColor(Color.parseColor("#c8ae04"));
						holder.expiryDate.setTextColor(Color.parseColor("#c8ae04"));
						holder.authorizeTitle.setTextColor(Color.parseColor("#c8ae04"));
						holder.authorizeMachineName.setTextColor(Color.parseColor("#c8ae04"));
					} else if(!mProduct.episodeList.get(0).isPlayable || !isPlayButtonEnable) {		//image grey color
						Log.d(TAG,"product not playable");
						holder.playListPPVPlayButton.setBackgroundResource(R.drawable.ve_btn_play_dim);
						holder.playListPPVPlayButton.setClickable(false);
						
						holder.expiryDateTitle.setTextColor(Color.parseColor("#3186dd"));
						holder.expiryDate.setTextColor(Color.parseColor("#3186dd"));
						holder.authorizeTitle.setTextColor(Color.parseColor("#3186dd"));
						holder.authorizeMachineName.setTextColor(Color.parseColor("#3186dd"));
					}
				}

				return view;
		}
		
		/**
		 * Caches a row's child views in the row's tag, so each lookup is done once per inflated
		 * row.
		 */
		public class ViewHolder {
			ImageView playListProductImage;
			TextView playListProductTitle;
			TextView playListProductClassification;
			ImageView playListProductClassificationImage;
			TextView expiryDateTitle;
			TextView expiryDate;
			TextView authorizeTitle;
			TextView authorizeMachineName;
			ImageView playListPPVPlayButton;
			ImageView playListPPSButton;
		}    	
    }
    
    /**
     * Only series rows react to a row tap; single products are played from their own button.
     * position indexes the static playListProduct.
     */
    private class listOnClickListener implements OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    		Log.d("listOnClickListener","onItemClick");
    		// Stops poster downloads before leaving, since this fragment's list is about to be
    		// replaced.
    		destoryDownloadImageTask();
    		parent.getAdapter();
    		if(playListProduct.get(position).isSerise) {	//move to PPS view
    			Log.d("listOnClickListener","isSeries");
    			// The series screen receives the row index, not a product object.
    			MyPlaylistPPSFragment newFragment = MyPlaylistPPSFragment.newInstance(position);

				// Replace whatever is in the fragment_container view with this fragment,
				// and add the transaction to the back stack so the user can navigate back
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The transaction goes on the back stack, so Back returns to this list and its
				// view is created again through onCreateView.
				ft.replace(R.id.mpl_fragment_container, newFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);

				// Commit the transaction
				ft.commit();
    		}
    	}
    }
    
    /**
     * Holds what a checkout needs for one product; isHD is true only when the service type equals
     * "HD" ignoring case, so serviceType must not be null.
     */
    private class CheckOutOnClickListener implements View.OnClickListener {
		String pid;
		boolean isHD;
		String programName;
		public CheckOutOnClickListener(String productId, String serviceType, String programName) {
			pid = productId;
			if (serviceType.equalsIgnoreCase("HD")) {	
				isHD = true;
			} else {
				isHD = false;
			}
			this.programName = programName;
		}
	    public void onClick(View v) {
	    	// No service id is passed to the checkout call.
	    	String sid = null;
	    	
	    	// Both callbacks are set before the checkout so its reply and the movie-ready event
	    	// reach this fragment.
	    	pc.setVECallback(pcCB);
			pc.setVEPlayMovieCallback(pmCB);
			// The channel logo comes from the episode's root category; it stays null when no
			// category is found.
			VECat rootCat = VEProgram.getInstance().getRootCatByEpisodeId(pid);
	    	String channelLogoPath = null;
	    	if (rootCat != null)
	    		channelLogoPath = rootCat.iconImagePath;
			pc.checkOutVEPaidMovieAndPlay(pid, sid, isHD, programName, channelLogoPath);		
			// The dialog stays until veMovieReady or a failed checkout closes it.
			showProgressDialog(false);
	    }
	}
    
    /**
     * On SUCCESS the dialog stays up, since showProgressDialog reuses a showing one.
     * INVALID_CHECKOUT_PASSWORD closes it and shows a non-cancelable alert, and any other code
     * just closes it.
     */
    private class PlayerControlAPICallback implements PlayerControl.VECallback {
			
		@Override
		public void veCheckOutFinished(String responseCode) {
			if (responseCode.equalsIgnoreCase("SUCCESS")) {
				showProgressDialog(false);
			}
			else if (responseCode.equalsIgnoreCase("INVALID_CHECKOUT_PASSWORD")) {  
				//session expired: close the dialog and refresh for a new session
				closeProgressDialog();
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert
		            .setTitle(R.string.error_alert_general_error_title)
		            .setMessage(R.string.ve_myplaylist_error_expired)
		            .setCancelable(false)
		            .setNegativeButton(R.string.ve_details_dialog_general_error_button,
		            	new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Calls onResume directly, which registers the callback again and
								// restarts the session update and the playlist fetch.
								onResume();
							}
		            	}
		            );
				alert.create().show();
			}
			else {
				closeProgressDialog();
			}
		}
    }
    
    private class VEPlayMovieCallback implements PlayerControl.VEPlayMovieCallback {

		@Override
		public void veMovieReady() {
			closeProgressDialog();
		}
    	
    }
    
    /**
     * Set as the WebTVRequest callback in didUpdateSession; only the error method does anything,
     * closing the dialog and showing the error code.
     */
    private class WebTVAPICallback implements Callback {

		@Override
		public void didGetProductDetail(
				ArrayList<ProductDetail> productDetailList) {
			
			
		}

		@Override
		public void didCheckParentalLock(String responseCode) {
			
			
		}

		@Override
		public void didGetMachineNameByUUID(String mn) {
			
			
		}

		@Override
		public void nowplayerError(String errorCode) {
			closeProgressDialog();
			MyAlertDialog dialog = MyAlertDialog.newInstnace(errorCode);
			dialog.show(getFragmentManager(), null);
		}
	}
    
    private class MyPlaylistAPICallback implements WebTVRequest.MyPlaylistCallback {

		/**
		 * On SUCCESS it stores the playlist in the static field, rebuilds the list and reveals the
		 * no-playlist text when it is empty. Any other code finishes the host activity. The dialog
		 * is closed in both cases.
		 */
		@Override
		public void didGetMyCurrentPlayList(String responseCode) {
			if(responseCode.equalsIgnoreCase("SUCCESS")) {
				Log.d("didGetMyCurrentPlayList",responseCode);
				playListProduct = WebTVRequest.getInstance().getMyPlaylist();
				setupView(getView());
				if(playListProduct.size() == 0) {
					noPlaylistError.setVisibility(View.VISIBLE);
				}
				
			} else {
				Log.d("didGetMyCurrentPlayList",responseCode);
				getActivity().finish();
			}
			closeProgressDialog();
		}
    	
    }
    
    private class NowPlayerAPICallback implements NowPlayerRequest.Callback {

		@Override
		public void nowplayerError(String errorCode) {
			closeProgressDialog();
			MyAlertDialog dialog = MyAlertDialog.newInstnace(errorCode);
			dialog.show(getFragmentManager(), null);
		}

		@Override
		public void didUnbind(String responseCode) {
			
		}

		/**
		 * Ignores both parameters. It calls setupView right away with whatever playlist
		 * WebTVRequest already holds, and the reply to the new request rebuilds the list again.
		 */
		@Override
		public void didUpdateSession(int refereshUpdateSessionTimeInterval,
				boolean isCheckout) {
			
			WebTVRequest.getInstance().setCallback(wtvCB);
	        WebTVRequest.GetMyPlaylist wtrgpl = WebTVRequest.getInstance().new GetMyPlaylist(mplCB);
	        wtrgpl.myCurrentPlayList();
	        setupView(getView());
		}
	}
	
	/**
	 * Shows an error dialog whose single button only dismisses it; no checkout is started.
	 */
	private class RestrictedOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(SettingLanguage.getLocalizedString("error.alert.general.error.title"));
			builder.setMessage(SettingLanguage.getLocalizedString("ve.myplaylist.error.notauthorized.dialog"));
			builder.setNegativeButton(SettingLanguage.getLocalizedString("ve.details.payment.dialog.button.negative"),null);
			builder.show();
		}
	}
    
}
