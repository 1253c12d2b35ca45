/*
 * Shows the episodes of one playlist product and lets the user check out and play an enabled
 * episode. The product is picked by a position argument from the shared playlist held by the
 * WebTVRequest singleton. onCreate resolves the product and registers the fragment and its
 * checkout callback with the PlayerControl singleton, and onCreateView and onResume both build the
 * list through setupView. A click on an enabled play button asks PlayerControl to check out and
 * play that episode and shows a progress dialog. The checkout and movie-ready callbacks later
 * close that dialog, and onPause closes it too.
 */
package com.obmemex.nowplayer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.service.WebTVRequest;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;

public class MyPlaylistPPSFragment extends SherlockFragment{
	
	private static final String TAG = "MyPlaylistFragment";
	private ListAdapter myPlaylistAdapter;
	private PlayerControl pc;
	/**
	 * Set in onCreate from the position argument; setupView reads its series title and episode
	 * list.
	 */
	private WebTVRequest.MyPlayListProduct product;
	private PlayerControlAPICallback pcCB = new PlayerControlAPICallback();
	/**
	 * At most one dialog is tracked, and the field is null whenever closeProgressDialog has run.
	 */
	private ProgressDialog progressDialog;
	private VEPlayMovieCallback pmCB = new VEPlayMovieCallback();
	
	/**
	 * Captures one episode's ids, quality and title when its row is bound, so a click checks out
	 * exactly that episode.
	 */
	private class CheckOutOnClickListener implements View.OnClickListener {
		String pid;
		String sid;
		boolean isHD;
		String programName;

		public CheckOutOnClickListener(String pid, String sid, String quality, String name) {
			this.pid = pid;
			this.sid = sid;
			// Case-insensitive, so "hd" gives true and any other value, such as "SD", gives false.
			if(quality.equalsIgnoreCase("HD")) this.isHD=true;
			else this.isHD=false;
			this.programName = name;
		}

		@Override
		public void onClick(View v) {
			// check out and play
			pc.setVEPlayMovieCallback(pmCB);
			// Stays null when the episode id maps to no root category, and is then passed on as
			// null.
			String channelLogoPath = null;
			VEProgram.VECat rootCat = VEProgram.getInstance().getRootCatByEpisodeId(pid);
			if(rootCat!=null){
				channelLogoPath=rootCat.iconImagePath;
			}
			// The dialog is not cancelable; it is closed by the checkout callback on a failure
			// code or by veMovieReady once the movie is ready.
			pc.checkOutVEPaidMovieAndPlay(pid, sid, isHD, programName, channelLogoPath);
			showProgressDialog(false);
		}

	}
	
	/**
	 * Only the list position is stored, and the product is looked up again in onCreate, so the
	 * playlist must still hold that index then.
	 */
	public static MyPlaylistPPSFragment newInstance(int position) {
		Log.d(TAG, "new MyPlaylistPPSFragment + " + position);
		MyPlaylistPPSFragment fragment = new MyPlaylistPPSFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A restored fragment reads the position from its saved state, and a new one from the
		// arguments set by newInstance.
		Bundle state = savedInstanceState;
		if (savedInstanceState == null) {
			state = this.getArguments();
		}
		if (state != null) {
			Log.d(TAG,"Get product");
			int pos = state.getInt("position");
			this.product = (WebTVRequest.MyPlayListProduct) WebTVRequest.getInstance().getMyPlaylist().get(pos);
			
		} else {
			// With neither bundle no product can be chosen, so back-stack entries are popped to
			// leave this screen.
			FragmentManager fragMan = getFragmentManager();
			for (int i = 0; i < fragMan.getBackStackEntryCount(); i++) {
			  fragMan.popBackStack();
			}
		}
		// Registering with the singleton routes checkout results to pcCB; onResume registers again
		// so this fragment is the registered one each time it returns.
		this.pc = PlayerControl.getInstance();
		pc.setFragment(this);
		pc.setVECallback(pcCB);
		
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.myplaylist_pps_fragment, container, false);
		Log.d(TAG,"onCreateView");
		setupView(v);
		return v;
	}
	
	private void setupView(View v){
		// With no playlist the list is left as it is, but any progress dialog is still closed
		// below.
		if(WebTVRequest.getInstance().getMyPlaylist()!=null){
			Log.d(TAG,"setupView");
			final ListView lv = (ListView) v.findViewById(R.id.myPlayListPPSFragment_ListView);
			TextView seriesTitle = (TextView) v.findViewById(R.id.seriesTitle);
			seriesTitle.setText(product.seriesTitle);
			// The adapter wraps the product's own episode list rather than a copy made here.
			myPlaylistAdapter = new ListAdapter(getActivity(),
					R.layout.myplaylist_pps_list, product.episodeList);
			lv.setAdapter(myPlaylistAdapter);
		}
		this.closeProgressDialog();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		PlayerControl.getInstance().setFragment(this);
		pc.setVECallback(pcCB);
		// Rebuilds the list with a fresh adapter, so the rows reflect the episode states as they
		// stand on resume.
		setupView(getView());
	}
	
	@Override
	public void onPause(){
		this.closeProgressDialog();
		super.onPause();
	}
	
	private void showProgressDialog(boolean cancelable) {
		// A new dialog is made only when none is showing, so a click followed by a SUCCESS
		// callback leaves a single dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(
				getActivity(), 
				SettingLanguage.getLocalizedString("progress.dialog.title"),
				SettingLanguage.getLocalizedString("progress.dialog.message"));
			progressDialog.setCancelable(cancelable);
			// Cancelling clears the field, so the next show creates a new dialog.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					closeProgressDialog();
				}
			});
		}
	}
	
	private void closeProgressDialog() {
		// Does nothing when no dialog is tracked; clearing the field lets showProgressDialog
		// create a new one next time.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private class PlayerControlAPICallback implements PlayerControl.VECallback{


		// check out callback
		@Override
		public void veCheckOutFinished(String responseCode) {
				// SUCCESS keeps or shows the progress dialog while playback starts, and
				// veMovieReady closes it later.
				if(responseCode.equalsIgnoreCase("SUCCESS")){
					showProgressDialog(false);
				} else if(responseCode.equalsIgnoreCase("INVALID_CHECKOUT_PASSWORD")){
					closeProgressDialog();
					
					// the playlist item has expired; leave this screen
					AlertDialog dialog = new AlertDialog.Builder(MyPlaylistPPSFragment.this.getActivity())
							.setTitle(R.string.error_alert_general_error_title)
							.setMessage(R.string.ve_myplaylist_error_expired)
							.setCancelable(false)
							.setNegativeButton(R.string.ve_details_dialog_general_error_button,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// The alert cannot be cancelled, so this button is the
											// only way out; it pops the host activity's back
											// stack.
											FragmentManager ft = MyPlaylistPPSFragment.this.getActivity().getSupportFragmentManager();
											ft.popBackStack();
										}
									}).create();
					dialog.show();
				} else {
					// Any other response code closes the dialog without a message.
					closeProgressDialog();
				}
		}
	}

	private class VEPlayMovieCallback implements PlayerControl.VEPlayMovieCallback{

		@Override
		public void veMovieReady() {
			closeProgressDialog();	
		}
	}

	/**
	 * Holds the list instance it was given, and getItem and getCount read that list directly.
	 */
	private class ListAdapter extends ArrayAdapter<WebTVRequest.MyPlayListProductEpisode> {
		private ArrayList<WebTVRequest.MyPlayListProductEpisode> mList;
		private int mResource;
		private LayoutInflater mInflater;
		
		public ListAdapter(Context context, int resource, ArrayList<WebTVRequest.MyPlayListProductEpisode> objects) {
			super(context, resource, objects);
			
			mResource = resource;
			mInflater = getActivity().getLayoutInflater();
			this.mList = objects;
		}
		
		/**
		 * Cached in each row's tag so a recycled row skips the findViewById lookups.
		 */
		public class ViewHolder{
			TextView productTitle;
			ImageView seriesPlayButton;
		}
		
		public WebTVRequest.MyPlayListProductEpisode getItem(int position) {
			Log.d(TAG,"gallery getItem ");
			return mList.get(position);
		}

		public long getItemId(int index) {
			return index;
		}

		public int getCount() {
			
			return mList.size();
		}
		
		public View getView(int position, View convertView, ViewGroup parent){
			View view;
			ViewHolder holder;
			// Only a new row is inflated; a recycled row reuses the holder stored in its tag.
			if(convertView == null){
				view =  mInflater.inflate(mResource, null);
				holder = new ViewHolder();
				holder.seriesPlayButton = (ImageView) view.findViewById(R.id.seriesPlayButton);
				holder.productTitle = (TextView) view.findViewById(R.id.productTitle);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.productTitle.setText(mList.get(position).title);
			boolean isPlayButtonEnable;
			// Episodes flagged displayWhenAssetReady are enabled whatever their asset status;
			// others need both web and HLS assets ready, so web true and HLS false gives a dimmed
			// button.
			if(mList.get(position).displayWhenAssetReady){
				isPlayButtonEnable = true;
			}else{
				isPlayButtonEnable = mList.get(position).webAssetStatus && mList.get(position).hlsAssetStatus;
			}
			
			// The episode must also be playable; the series id comes from the fragment's product,
			// not from the episode.
			if(mList.get(position).isPlayable && isPlayButtonEnable){
				holder.seriesPlayButton.setBackgroundResource(R.drawable.ve_btn_play);
				holder.seriesPlayButton.setClickable(true);
				holder.seriesPlayButton.setOnClickListener(new CheckOutOnClickListener(mList.get(position).productId,product.seriesId,mList.get(position).serivceType,mList.get(position).title));
			}else{
				// Rows failing either check show the dimmed icon and are set non-clickable.
				holder.seriesPlayButton.setBackgroundResource(R.drawable.ve_btn_play_dim);
				holder.seriesPlayButton.setClickable(false);
			}
				
			return view;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when both codes are 7 is the pin extra sent to playStoredPlaylist, with a dialog
		// shown until a callback closes it.
		if(requestCode == 7 && resultCode == 7 ){ // play the stored playlist with the entered PIN
			String pin = data.getExtras().getString("pin");
			pc.playStoredPlaylist(pin);
			showProgressDialog(false);
		}
	}
}
