/*
 * Lists the VOD genres parsed from the package JSON zip, in the current language. Each onResume
 * asks JSONZip whether a newer package zip exists. If it does, a dialog is shown and the zip
 * downloaded, and the completion callback parses the data and calls onResume again. Otherwise the
 * genres are parsed when missing, a pending targeted SVOD message can open that program's genre,
 * and the list adapter is set. Tapping a genre replaces this fragment with VODProgramFragment for
 * that genre, on the back stack.
 */
package com.obmemex.nowplayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;

import java.util.ArrayList;

/*
 * This class is the fragment of VOD Genre
 */
public class VODGenreFragment extends SherlockListFragment {
	private ProgressDialog progressDialog;
	private DownloadResource.DownloadVODGenre downloadGenre;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vod_genre_main, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * One callback object serves every package download this fragment starts.
	 */
	private JCB callback = new JCB();

	private class JCB implements JSONZip.Callback {
		@Override
		public  void updateProgress(int precent) {
		}

		@Override public void onDownloadCompleted(JSONZip.ZipType zipType, boolean isOK)
		{
			// A fragment that has left the screen has no activity to parse for or show the list in.
			if(!isAdded())
				return;

			// Only a successful download leads further; a failed one shows the genres already held.
			if(isOK){
				// Parsed before onResume runs again, so the repeated call finds the new genre list
				// in VODProgram.
				parseVODGenreJSON();

				// Progress dialog box
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				// Run onResume again now that the new data is in place.
				onResume();
			} else {
				// The list shown is the one VODProgram already holds, which may be empty.
				setListAdapter(new GenreListAdapter(getActivity(), R.layout.vod_genre_fragment, VODProgram.getInstance().getVodGenreList()));

				// Progress dialog box
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}

	
	/* Downloads the package zip if a newer version exists, otherwise shows the genre list. */
	@Override
	public void onResume(){
		super.onResume();
		
		JSONZip jsonZip = new JSONZip(getActivity());
		if (jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG) ) {			
			// The dialog stays until the download callback dismisses it or the view is destroyed.
			progressDialog = ProgressDialog.show(getActivity(), null, 
					SettingLanguage.getLocalizedString("progress.dialog.binding"));
			jsonZip.startDownload(JSONZip.ZipType.PKG, callback);
		} else {
			VODProgram program = VODProgram.getInstance();

			// Parsing runs only when the held list is empty or incomplete, so a normal resume
			// reuses it.
			if(program.isVodGenreListEmptyOrIncomplete()){
				parseVODGenreJSON();
			}
		
			// Open the genre of a targeted SVOD program
			if (TargetMessageHelper.getMessage() != null) {				
				// Comparing from the literal makes a null type simply fail to match.
				if("svod".equals(TargetMessageHelper.getMessage().type)) {
		          	VODProgram.VodProgramData vpd = VODProgram.getInstance().getVodProgramDataByEpisodeID(TargetMessageHelper.getMessage().pid);
		          	
		          	// An unknown program ID clears the message, so later resumes don't look it up
		          	// again.
		          	if(vpd == null)
		          		TargetMessageHelper.clearValues();
		          	else {
		          	Fragment newFragment = VODProgramFragment.newInstance(vpd.getGenreID());
				                	
		          	FragmentTransaction ft = getFragmentManager().beginTransaction();
		          	ft.replace(R.id.fragment_container, newFragment);
		          	ft.addToBackStack(null);
		          	ft.commit();
		          	}
				}
			}
		
			ArrayList<VODProgram.VodGenreData> vodGenreList = VODProgram.getInstance().getVodGenreList();
			// The adapter is set even when a program fragment was just queued to replace this one.
			setListAdapter(new GenreListAdapter(getActivity(), R.layout.vod_genre_fragment, vodGenreList));
	
			// Progress dialog box
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		
		// Reload the ad banner.
		((NowplayerActivity)getActivity()).reloadAdBanner();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(downloadGenre != null && !downloadGenre.isCancelled())
			downloadGenre.cancel(true);
		
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// set the arrow image
		ImageView arrowImage = (ImageView) v.findViewById(R.id.arrow);
		arrowImage.setImageResource(R.drawable.arrow_onpress);
		
		// The position indexes the singleton's current genre list, which must be in the same order
		// as the adapter's rows.
		ArrayList<VODProgram.VodGenreData> vodGenreList = VODProgram.getInstance().getVodGenreList();
        String genreID = vodGenreList.get(position).getGenreID();
        
        Fragment newFragment = VODProgramFragment.newInstance(genreID);
        
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
	}
	
	public class GenreListAdapter extends ArrayAdapter<VODProgram.VodGenreData> {
		int mResource;
		LayoutInflater mInflater;
		ArrayList<VODProgram.VodGenreData> mList;
		
		public GenreListAdapter(Context context, int resource, ArrayList<VODProgram.VodGenreData> list) {
			super(context, resource, list);
			mResource = resource;			
			mInflater = getActivity().getLayoutInflater();
			mList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = mInflater.inflate(mResource, null);
			} else {
				view = convertView;
			}
			
			TextView textView = (TextView) view.findViewById(R.id.genre);
			textView.setText(mList.get(position).getGenreName());
			
			return view;
		}
	}
	
	/**
	 * Shows the genres and, when no live channels are loaded, parses them from the package zip.
	 * The dialog is dismissed only when channels were already present.
	 */
	private DownloadResource.DownloadCompleteCallback dnGenreCompleteCB = new DownloadResource.DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			ArrayList<VODProgram.VodGenreData> vodGenreList =  VODProgram.getInstance().getVodGenreList();
		
			setListAdapter(new GenreListAdapter(getActivity(), R.layout.vod_genre_fragment, vodGenreList));
		
			// Load the live channel list
			if (LiveChannel.getInstance().isLiveChannelListEmpty()) {				
				JSONZip jsonZip = new JSONZip(getActivity());
				// The first two letters of the language, upper-cased, pick the file; a language of
				// "zh_TW" gives getAllChannelsZH.json.
				String languageCode = SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();
				String jsonName = String.format("getAllChannels%1$s.json", languageCode);
				String result = jsonZip.getJSONData(JSONZip.ZipType.PKG, jsonName);
				LiveChannel.getInstance().parseLiveChannelJSON(result);
			} else {
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	};
	
	/**
	 * Only closes the dialog, whatever the download result.
	 */
	private DownloadResource.DownloadCompleteCallback dnLiveCompleteCB = new DownloadResource.DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	};
	
	/**
	 * Reads the genre file for the current language and hands it to VODProgram. The channel file
	 * is read as well, but only while no live channels are loaded.
	 */
	private void parseVODGenreJSON() {
		String json = "";
		String jsonName;
		String languageCode;
		JSONZip jsonZip = new JSONZip(getActivity());

		languageCode = SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();
		jsonName = String.format("getAllGenresOnIpadProgram%1$s.json", languageCode);
		json = jsonZip.getJSONData(JSONZip.ZipType.PKG, jsonName);
		VODProgram.getInstance().parseVODGenreJSON(json);
		
		if(LiveChannel.getInstance().isLiveChannelListEmpty()) {
			jsonName = String.format("getAllChannels%1$s.json", languageCode);
			json = jsonZip.getJSONData(JSONZip.ZipType.PKG, jsonName);
			LiveChannel.getInstance().parseLiveChannelJSON(json);
		}
	}
}
