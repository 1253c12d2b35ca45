/*
 * Shows the list of movie categories and opens a subcategory screen for the one picked. Each time
 * the fragment resumes, setupView does one of two things. If a newer PKG package is due and none
 * is downloading, it starts a JSONZip download behind a cancellable progress dialog, and JCB
 * parses the package and runs setupView again when it finishes. Otherwise it parses the category
 * JSON if needed and binds MovieProgram's category map to ListAdapter. The adapter starts a logo
 * download for each category it cannot find in ImageCache and records it in downloadImageList,
 * which cancelAllDownload walks when the view is destroyed or the dialog is cancelled.
 */
package com.obmemex.nowplayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MovieCatFragment extends SherlockListFragment
{
	private ProgressDialog progressDialog;
	/**
	 * A single instance receives the completion of every JSONZip download this fragment starts.
	 */
	private JCB callback = new JCB();
	
	/**
	 * cancelAllDownload cancels this if it is set, and dnMovieCatCompleteCB resets it to null.
	 */
	MovieProgram.DownloadMovieCat downloadCat;
	/**
	 * Holds the logo downloads started by the adapter, keyed by category id. Each new ListAdapter
	 * replaces the map, so cancelAllDownload reaches only the latest adapter's downloads.
	 */
	private LinkedHashMap<String, MovieProgram.DownloadMovieLogoImage> downloadImageList;
	
/***************************************************************************************
 * Fragment overload functions
 **************************************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	
		View v = inflater.inflate(R.layout.movie_categoty_fragment, container, false);	
	
		return v;
	}
	
	private void setupView()
	{
		JSONZip jsonZip = new JSONZip(getActivity());
		
		// Cached movie programs are cleared before the new package is fetched. When no update is
		// due, or one is already running, the data on hand is shown instead.
		if (jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG) && !jsonZip.isDownloading())
		{
			MovieProgram.getInstance().clearAllMoviePrograms();
			showProgressDialog();
			jsonZip.startDownload(JSONZip.ZipType.PKG, callback);
		}
		else
		{
			
			/* If the TargetMessageHelper is currently holding a message, setupView() 
			 * should resume to that here */
			
			if (!MovieProgram.getInstance().isMovieCatLoaded)
				parseMovieJSON();
	
			// The list is copied from the category map in its iteration order, and this order is
			// what list positions index.
			ArrayList<MovieProgram.MovieCat> list = new ArrayList<MovieProgram.MovieCat>(MovieProgram.getInstance().movieCatList.values());
	
			// With no categories no adapter is set, so the list stays empty.
			if (list.size() > 0)
				setListAdapter(new MovieCatFragment.ListAdapter(getActivity(), R.layout.movie_category_fragment_list, list));
	
			// Closes any dialog left from an earlier download pass.
			closeProgressDialog();
	
			// The message's pid is an episode id. The category that owns it is looked up, its row
			// index is found in list, and it is opened through onListItemClick, the same path a
			// tap takes.
			if (TargetMessageHelper.getMessage() != null)
			{
				MovieProgram.MovieCat mc = MovieProgram.getInstance().getMovieCatByEpisodeID(TargetMessageHelper.getMessage().pid);
				
				for (int i = 0; i < list.size(); i++)
				{
					if (mc.id.equals(list.get(i).id))
					{
						onListItemClick(getListView(), getView(), i, 0);
						
					}
				}
			}
		}
	
	}
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	ArrayList<MovieProgram.MovieCat> list;
    	ListAdapter adapter;
    	// The list is read back from the ListView's adapter, so position indexes the same list the
    	// row was drawn from.
    	adapter = (ListAdapter) l.getAdapter();
    	list = adapter.mList;
    	
    	MovieSubCatFragment newFragment;
        FragmentTransaction ft;
    	
    	// Display page according to the category
        	newFragment = MovieSubCatFragment.newInstance(list.get(position).id, null);
           	ft = getFragmentManager().beginTransaction();
                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack so the user can navigate back
                ft.replace(R.id.fragment_container, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
    		
        // Commit the transaction
        ft.commit();	
    }
    
	@Override
	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{	
		super.onResume();
		// Any old dialog is closed first, because setupView may open a new one.
		closeProgressDialog();
		// Runs on every resume, so a package version change or data loaded while away shows up
		// here.
		setupView();
		((NowplayerActivity)getActivity()).reloadAdBanner();
	}
	
	private void showProgressDialog()
	{
		// A dialog that is already showing is kept rather than stacked.
		if(progressDialog == null || (!progressDialog.isShowing())) {
			progressDialog = ProgressDialog.show(
					getActivity(),
					SettingLanguage.getLocalizedString("progress.dialog.title"),
					SettingLanguage.getLocalizedString("progress.dialog.message"));
			
			// Cancelling the dialog also stops the downloads through the listener below.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancelAllDownload();
					closeProgressDialog();
				}
			});
		}
	}
	
	private void closeProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			// Nulling the field makes repeat calls do nothing and lets showProgressDialog build a
			// fresh dialog.
			progressDialog = null;
		}
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Downloads are stopped along with the view they fill.
		cancelAllDownload();
		closeProgressDialog();
	}	
	
/**************************************************************************************
 * Callback
 *************************************************************************************/

	private DownloadResource.DownloadCompleteCallback dnMovieCatCompleteCB = new DownloadResource.DownloadCompleteCallback()
	{
		@Override
		public void onDownloadComplete(boolean isOK) 
		{
			// Only success re-runs setupView. The dialog is closed and downloadCat cleared either
			// way.
			if(isOK)
				setupView();
			closeProgressDialog();
			downloadCat = null;
		}
	};
	
	private class JCB implements JSONZip.Callback
	{
		@Override
		public void updateProgress(int precent) {

		}

		@Override
		public void onDownloadCompleted(JSONZip.ZipType zipType, boolean isOK) {
			// A fragment that has left the screen has no activity to parse for or show the list in.
			if (!isAdded())
				return;
			if (isOK) {
				// Parsing the freshly downloaded package before setupView makes the list come from
				// the new files. A failed download only closes the dialog.
				parseMovieJSON();
				closeProgressDialog();
				setupView();
			}
			else
				closeProgressDialog();
				
		}
		
	}
	

/***************************************************************************************
 * Private Functions
 **************************************************************************************/
	

	
	private void parseMovieJSON()
	{
		JSONZip jsonZip = new JSONZip(getActivity());
		// The first two characters of the language are lowercased, e.g. "en_US" gives "en" and the
		// path "en/getMovieCategory.json". The language string must have at least two characters.
		String language = SettingLanguage.getCurrentLanguage().substring(0,2).toLowerCase();
		String result	= jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getMovieCategory.json", language));
		// MovieProgram fills movieCatList from this, which setupView then reads.
		MovieProgram.getInstance().parseMovieCatJSON(result);
	}
	
	private void cancelAllDownload(){
		// Only downloads not already cancelled are cancelled. The downloadCat field is not reset
		// here.
		if(downloadCat != null && !downloadCat.isCancelled()){
			downloadCat.cancel(true);
		}
		if(downloadImageList != null){
			// Every logo download still in the map gets cancel(true). The entries themselves stay
			// in the map.
			Iterator<MovieProgram.DownloadMovieLogoImage> itr = downloadImageList.values().iterator();
			while(itr.hasNext()){
				MovieProgram.DownloadMovieLogoImage downloadImage = itr.next();
				if(!downloadImage.isCancelled()){
					downloadImage.cancel(true);
				}
			}
		}
	}
	
/*************************************************************************************
 * Private Class
 **************************************************************************************/
	
	private class ListAdapter extends ArrayAdapter<MovieProgram.MovieCat> 
	{
		private LayoutInflater mInflater;
		private int mResource;
		public ArrayList<MovieProgram.MovieCat> mList;
		/**
		 * A single holder field is reassigned on each getView call, to the current row's holder.
		 */
		ViewHolder holder = null;
		private Context mContext;

		private class ViewHolder {
			ImageView logoImageView;
			TextView titleTextView;
		}			
		
		public ListAdapter(Context context, int resource, ArrayList<MovieProgram.MovieCat> movieList) 
		{
			super (context, resource, movieList);
			mResource	   = resource;
			mInflater	   = getActivity().getLayoutInflater();
			mList          = movieList;
			mContext       = context;
			// Replaces the shared download map with an empty one for this adapter.
			downloadImageList = new LinkedHashMap<String, MovieProgram.DownloadMovieLogoImage>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;

			// Recycled rows reuse the holder stored in their tag instead of looking the views up
			// again.
			if (convertView == null)
			{		
				view = mInflater.inflate(mResource, null);
				holder = new ViewHolder();
				holder.logoImageView = (ImageView) view.findViewById(R.id.logoImage);
				holder.titleTextView = (TextView)  view.findViewById(R.id.titleText);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			Drawable logoDrawable = null;
			// The cache key is the image domain plus imagePath, the same string that is used as
			// the download URL below.
			Bitmap logoBitMap = ImageCache.getInstance().get(InfoService.getImageDomain()+mList.get(position).imagePath);
			if(logoBitMap != null)
				logoDrawable = new BitmapDrawable(getResources(), logoBitMap);
				
			// A placeholder shows until the logo is cached. The map check starts at most one
			// download per category id while its entry remains, even as rows rebind.
			if (logoDrawable == null)
			{
				holder.logoImageView.setImageResource(R.drawable.empty_program_thumbnail);
				
				if(!downloadImageList.containsKey(mList.get(position).id)){
					MovieProgram.DownloadMovieLogoImage downloadLogo = 
							new MovieProgram.DownloadMovieLogoImage(this, mList.get(position).id);
					downloadLogo.executeWithThreadPool(InfoService.getImageDomain()+mList.get(position).imagePath);
					downloadImageList.put(mList.get(position).id, downloadLogo);
				}
			} 
			else {
				// Once the logo is cached, its entry is dropped, so if the bitmap later leaves the
				// cache a new download can start.
				downloadImageList.remove(mList.get(position).id); // remove from list 
				holder.logoImageView.setImageDrawable(logoDrawable);
			}

			holder.titleTextView.setText(mList.get(position).name);

			return view;
		}

	}

}
