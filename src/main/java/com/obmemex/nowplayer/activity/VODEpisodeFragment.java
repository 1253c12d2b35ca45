/*
 * Shows one VOD series: its title, synopsis, cast line and image, above a list of its episodes
 * taken from the VODProgram singleton by series ID. Arguments or saved state fill the fields in
 * onCreate. onCreateView fills the header through setupView, and onActivityCreated builds the list
 * through setupListView, which needs the inflated view. Tapping a playable episode starts a
 * checkout on the shared PlayerControl and shows a progress dialog. playerIsFinished, onResume and
 * onDestroyView close that dialog. A PIN result arriving in onActivityResult repeats the checkout
 * using the episode fields remembered from the last tap.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;

/*
 * This class is the fragment of VOD episodes.
 */
public class VODEpisodeFragment extends SherlockFragment implements PlayerControl.Callback {
	/**
	 * Opened by an episode tap and by nothing else in this class; closeProgressDialog dismisses it
	 * and nulls it, so closing twice does no harm.
	 */
	private ProgressDialog progressDialog;
	private ListView listView;
	private View thisView;
	/**
	 * Looked up from VODProgram by seriesID; the click handler indexes this list by the tapped row
	 * position.
	 */
	private ArrayList<VODProgram.VodEpisodeData> vodEpisodeList;
	private EpisodeListAdapter listAdapter;
	private DownloadResource.DownloadVODPrograms downloadPrograms;
	private DownloadImage downloadLogo;
	
	private String programTitle;
	private String programContent;		
	private String seriesID;
	private String actorAndHost;
	private String imagePath;
	private String genreID;
	/**
	 * Set on each playable tap so that onActivityResult can repeat the checkout with a PIN after
	 * the PIN page returns.
	 */
	private String last_productId;
	private String last_classification;
	private String last_productName;
	/**
	 * Unlike the other last_ fields, this one comes from the arguments and saved state, not from a
	 * tap.
	 */
	private String last_channelLogoPath;
	private boolean last_hasChapter;
	
	/**
	 * Passes every value through the argument Bundle, so the framework can restore them when it
	 * recreates the fragment.
	 */
	public static VODEpisodeFragment newInstance(
			String seriesID,
			String programTitle,			
			String programContent,			 
			String actorAndHost,
			String imagePath,
			String genreID,
			String channelLogoPath)
	{
		VODEpisodeFragment f = new VODEpisodeFragment();

		Bundle args = new Bundle();
		args.putString("seriesID",        seriesID);		
		args.putString("programTitle",    programTitle);
		args.putString("programContent",  programContent);		
		args.putString("actorAndHost", 	  actorAndHost);
		args.putString("imagePath",       imagePath);
		args.putString("genreID", 		  genreID);
		args.putString("channelLogoPath", channelLogoPath);
		f.setArguments(args);

		return f;
	}
	
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Saved state takes priority over the arguments; both use the same keys, so either source
	 * fills the same fields.
	 */
	private void initArguments(Bundle savedInstanceState) {
			Bundle b = savedInstanceState;
			if (b == null) {
				b = this.getArguments();
			}
			
			if (b != null) {
				seriesID           = b.getString("seriesID");				
				programTitle 	   = b.getString("programTitle");			
				programContent 	   = b.getString("programContent");
				actorAndHost 	   = b.getString("actorAndHost");
				imagePath 		   = b.getString("imagePath");
				genreID  		   = b.getString("genreID");
				last_channelLogoPath = b.getString("channelLogoPath");
				// Taken from the singleton rather than the Bundle, so the episodes reflect
				// whatever VODProgram holds at creation time.
				vodEpisodeList = VODProgram.getInstance().getEpisodeListBySeriesID(seriesID);		
			}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("seriesID", 		 seriesID);			 		
		outState.putString("programTitle",   programTitle);
		outState.putString("programContent", programContent);
		outState.putString("actorAndHost",   actorAndHost);
		outState.putString("imagePath", 	 imagePath);
		outState.putString("genreID",   	 genreID);		
		outState.putString("channelLogoPath", last_channelLogoPath);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArguments(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.vod_episode_fragment, container, false);
		
		setupView();
		return thisView;
	}

	public void setupView(){
		// Set Program Title
		TextView textProgramTitle = (TextView) thisView.findViewById(R.id.programTitle);
		// The title and content must be non-null here, because toString is called on them.
		textProgramTitle.setText(programTitle.toString());
		
		// Set Program Content
		TextView textContent = (TextView) thisView.findViewById(R.id.content);
		textContent.setText(programContent.toString());
			
		// Set Actor and Host
		TextView textActor= (TextView) thisView.findViewById(R.id.actor);
		textActor.setText(actorAndHost);
		TextView textActorTitle= (TextView) thisView.findViewById(R.id.actorandhost_title);
		// An empty cast string also blanks the heading, so no label stands alone.
		if (actorAndHost.compareTo("") == 0)
			textActorTitle.setText("");
		else
			textActorTitle.setText(SettingLanguage.getLocalizedString("vod.episode.actortitle"));
		
		// Set Channel Logo
		ImageView imageView = (ImageView) thisView.findViewById(R.id.channellogo);
		// The cache is looked up by the series image path held in VODProgram, while the download
		// below uses the image domain plus the imagePath field.
		Bitmap b = ImageCache.getInstance().get(VODProgram.getInstance().getSeriesImagePathBySeriesID(seriesID));
		BitmapDrawable drawable = b == null ? null : new BitmapDrawable(getResources(), b);
		imageView.setImageDrawable(drawable);
		
		if (drawable == null) {
			// The view's tag carries the URL that the DownloadImage task receives along with the
			// view.
			imageView.setTag(InfoService.getImageDomain() + imagePath);
			downloadLogo = new DownloadImage();
			downloadLogo.executeWithThreadPool(imageView);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupListView();
	}

	/* Result of the login or PIN page. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// User has entered PIN, continue to ask check out with PIN.
		if (requestCode == 7 && resultCode == 7) {
			PlayerControl.getInstance().checkoutVodFromResult(
					last_productId,
					last_classification,
					data.getExtras().getString("pin"),
					last_productName,
					last_channelLogoPath,
					last_hasChapter);
		                       	
		} else {
			// Every other result is reported as a login outcome, and it counts as success only for
			// RESULT_OK.
			PlayerControl.getInstance().loginFinished(resultCode == Activity.RESULT_OK);
		}
	}

	@Override
	public void playerIsFinished() {
		closeProgressDialog();
	}
	
	public void setupListView(){
		// On a second call, for example after the download callback, the adapter is kept and only
		// its list is swapped before a redraw is requested.
		if(listAdapter == null) {
			Log.d("setupListView", "listAdapter is null");
			listAdapter = new EpisodeListAdapter(getActivity(), R.layout.vod_episode_fragment_row, vodEpisodeList);
		} else {
			Log.d("setupListView", "listAdapter is not null");
			listAdapter.mList = vodEpisodeList;
			listAdapter.notifyDataSetChanged();
		}
		
		listView = (ListView) thisView.findViewById(R.id.listView01);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PlayerControl control = PlayerControl.getInstance();
				// This fragment is registered as the PlayerControl callback, so its
				// playerIsFinished closes the dialog opened below.
				control.setCallback(VODEpisodeFragment.this);
				control.setFragment(VODEpisodeFragment.this);
				
				VODProgram.VodEpisodeData vodEpisodeData = vodEpisodeList.get(position);
				
				boolean isPlayButtonEnable;
				// The episode is playable when displayWhenAssetReady is set, or else when both the
				// web and HLS asset flags are true. For example, false, true and false give a
				// disabled episode, and the tap is ignored.
				isPlayButtonEnable = vodEpisodeData.displayWhenAssetReady ? true : (vodEpisodeData.webAssetStatus && vodEpisodeData.hlsAssetStatus) ? true : false;
								
				if(isPlayButtonEnable == true){
					last_productId      = vodEpisodeData.getEpisodeID();
					last_classification = vodEpisodeData.getClassification();
					last_productName    = vodEpisodeData.getEpisodeTitle();
					last_hasChapter  = vodEpisodeData.getHasChapter();
					
					control.checkoutVodWithProductID(
							last_productId, 				// product id
							last_classification,			// class
							last_productName, 				// product name
							last_channelLogoPath,			// channel logo
							last_hasChapter);
					
					// Shown after the checkout call starts; it stays open until a close path runs.
					progressDialog = ProgressDialog.show(
							getActivity(),
							SettingLanguage.getLocalizedString("progress.dialog.title"),
							SettingLanguage.getLocalizedString("progress.dialog.message"));
				}
			}			
		});		
	}
	
	/**
	 * Builds one row per episode, dimming the rows that can't be played and picking a rating image
	 * for each.
	 */
	public class EpisodeListAdapter extends ArrayAdapter<VODProgram.VodEpisodeData> {
		int mResource;
		LayoutInflater mInflater;
		ArrayList<VODProgram.VodEpisodeData> mList;
		
		public EpisodeListAdapter(Context context, int resource, ArrayList<VODProgram.VodEpisodeData> list) {
			super(context, resource, list);
			mResource = resource;			
			mInflater = getActivity().getLayoutInflater();
			mList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is passed in. A recycled row
				// keeps its earlier state, so every field is set again below.
				view = mInflater.inflate(mResource, null);
			} else {
				view = convertView;
			}
			
			boolean isPlayButtonEnable;
			isPlayButtonEnable = mList.get(position).displayWhenAssetReady ? true : (mList.get(position).webAssetStatus && mList.get(position).hlsAssetStatus) ? true : false;			
			
			// Set Episode Title
			TextView episodeTitle = (TextView) view.findViewById(R.id.episodeTitle);			
			// The first character of the series ID picks the label: episode name for 'S', episode
			// title otherwise. An empty ID would throw here.
			if (seriesID.charAt(0) == 'S') {
				// if svod
				episodeTitle.setText(mList.get(position).getEpisodeName() + (isPlayButtonEnable ? "" : " " + SettingLanguage.getLocalizedString("ve.details.svod.coming.soon")));				
			} else {
				// if tvod
				episodeTitle.setText(mList.get(position).getEpisodeTitle() + (isPlayButtonEnable ? "" : " " + SettingLanguage.getLocalizedString("ve.details.svod.coming.soon")));				
			}
			
			// Play Button
			ImageView playButton = (ImageView) view.findViewById(R.id.play_button);
			playButton.setEnabled(isPlayButtonEnable);
			
			// Episode Title
			episodeTitle.setTextColor(isPlayButtonEnable ? Color.parseColor("#ffffff") : Color.parseColor("#787878"));
			
			// Set Play Button
			playButton.setImageResource(isPlayButtonEnable ? R.drawable.btn_play_normal : R.drawable.btn_play_dim);			
			
			// Set Classification
			ImageView classificationImage = (ImageView) view.findViewById(R.id.classification); 
			// Ratings are matched without regard to case. III, M+, R18 and R/18 all share the same
			// image.
			if (mList.get(position).getClassification().equalsIgnoreCase("G"))
				classificationImage.setImageResource(R.drawable.class_g);
			else if (mList.get(position).getClassification().equalsIgnoreCase("PG"))
				classificationImage.setImageResource(R.drawable.class_pg);
			else if (mList.get(position).getClassification().equalsIgnoreCase("M"))
				classificationImage.setImageResource(R.drawable.class_m);
			else if (mList.get(position).getClassification().equalsIgnoreCase("I"))
				classificationImage.setImageResource(R.drawable.class_i);
			else if (mList.get(position).getClassification().equalsIgnoreCase("IIA"))
				classificationImage.setImageResource(R.drawable.class_iia);
			else if (mList.get(position).getClassification().equalsIgnoreCase("IIB"))
				classificationImage.setImageResource(R.drawable.class_iib);
			else if (mList.get(position).getClassification().equalsIgnoreCase("III") ||
					 mList.get(position).getClassification().equalsIgnoreCase("M+") || 
			         mList.get(position).getClassification().equalsIgnoreCase("R18") || 
			         mList.get(position).getClassification().equalsIgnoreCase("R/18")) 
				classificationImage.setImageResource(R.drawable.class_iii);
			else {
				// An unknown rating hides the image and returns at once.
				classificationImage.setVisibility(View.INVISIBLE);
				return view;
			}
			// Set again because a recycled row may have been hidden for an unknown rating.
			classificationImage.setVisibility(View.VISIBLE);
			
			return view;
		}
	}
	
	/**
	 * Reloads every series field and the episodes from VODProgram, then rebuilds the header and
	 * list and closes the dialog; isOK is not checked.
	 */
	private DownloadResource.DownloadCompleteCallback dnVODProgramsCompleteCB = new DownloadResource.DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			vodEpisodeList = VODProgram.getInstance().getEpisodeListBySeriesID(seriesID);		
			programTitle = VODProgram.getInstance().getSeriesTitleBySeriesID(seriesID);  
			programContent = VODProgram.getInstance().getSeriesSynopsisBySeriesID(seriesID);
			actorAndHost = VODProgram.getInstance().getSeriesActorsBySeriesID(seriesID);
			imagePath = VODProgram.getInstance().getSeriesImagePathBySeriesID(seriesID);
			
			setupView();
			setupListView();
			closeProgressDialog();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("VODEpisodeFragment", "onResume");
		
		closeProgressDialog();
		
		JSONZip jsonZip = new JSONZip(getActivity());
		// When a newer package zip exists, the data shown here may be stale, so the screen returns
		// to the landing page.
		if (jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG)) {
			backToLanding();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending downloads for this screen are cancelled along with its views.
		if(downloadPrograms != null && !downloadPrograms.isCancelled())
			downloadPrograms.cancel(true);
		
		if(downloadLogo != null && !downloadLogo.isCancelled())
			downloadLogo.cancel(true);
		
		closeProgressDialog();
	}
	
	private void backToLanding() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Queues one pop for each entry now on the back stack.
		for(int i = 0; i < fm.getBackStackEntryCount(); i++) {
			fm.popBackStack();
		}
	}
}
