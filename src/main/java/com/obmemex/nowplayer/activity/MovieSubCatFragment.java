/*
 * Shows the movie programs of one sub-category of a movie category as a list, with a button that
 * opens a single-choice dialog for switching sub-category. All data lives in the MovieProgram
 * singleton. setupView fills it from packaged JSON through JSONZip when it is not loaded yet:
 * program data first, then the category list, then this category's sub-categories. It then
 * rebuilds the list adapter; it runs on every onResume and from the download completion callbacks.
 * Each row reads its logo and poster from ImageCache and starts one download task per key on a
 * miss; the tasks are tracked in two maps that are cancelled whenever the list is rebuilt or the
 * view goes away. Tapping a row, or a pending target message, replaces the fragment container with
 * a MovieProgramFragment and adds the change to the back stack.
 */
package com.obmemex.nowplayer.activity;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MovieSubCatFragment extends SherlockFragment {
    /**
     * catID must be a key of MovieProgram's movieCatList; setupView and the row listener look it
     * up without a null check.
     */
    private String catID;
    /**
     * The selected sub-category key; null means the first key of the category's movieSubCatList is
     * used once data is loaded.
     */
    private String subCatID;
    
    /**
     * A non-null field means that task is still pending: each completion callback clears its own
     * field on success and failure, and destoryDownloadJsonTask cancels and clears them.
     */
    private MovieProgram.DownloadMovieCat downloadCat;
    private MovieProgram.DownloadMovieSubCat downloadSubCat;
    private MovieProgram.DownloadMoviePrograms downloadPrograms;
    
    /**
     * Image tasks keyed by catID for the logo and by program id for posters, so a key starts at
     * most one download per adapter; every ListAdapter constructor replaces both maps.
     */
    private LinkedHashMap<String, MovieProgram.DownloadMovieLogoImage> downloadLogoList;
    private LinkedHashMap<String, MovieProgram.DownloadMovieProgramImage> downloadPosterList;
    
    private ProgressDialog progressDialog;
    
    CharSequence[] subCatNameArray;
    /**
     * subCatIDList and subCatNameList are parallel: the name at index i belongs to the ID at index
     * i, so indexOf(subCatID) on the ID list selects the label.
     */
    ArrayList<String> subCatIDList;
    ArrayList<String> subCatNameList;
    ArrayAdapter<String> subCatAdapter;
    
    private DownloadResource.DownloadCompleteCallback dnMovieCatCompleteCB = new DownloadResource.DownloadCompleteCallback() {
        @Override
        public void onDownloadComplete(boolean isOK) {
            // The null check keeps a second sub-category download from starting while one is still
            // running.
            if (isOK && downloadSubCat == null) {
                downloadSubCat = new MovieProgram.DownloadMovieSubCat(dnMovieSubCatCompleteCB);
                downloadSubCat.startDownload(catID);
            }
            downloadCat = null;
        }
    };
    
    private DownloadResource.DownloadCompleteCallback dnMovieSubCatCompleteCB = new DownloadResource.DownloadCompleteCallback() {
        @Override
        public void onDownloadComplete(boolean isOK) {
            if (isOK) {
                // The first key in the category's movieSubCatList wins, replacing any selection;
                // toArray()[0] throws ArrayIndexOutOfBoundsException if that map is empty.
                subCatID = (String)MovieProgram.getInstance().movieCatList.
                        get(catID).movieSubCatList.keySet().toArray()[0];
                // The view is rebuilt only when program data is also present, since setupView
                // draws nothing until all three loaded flags are set.
                if (MovieProgram.getInstance().isMovieProgramDataLoaded) {
                    setupView(getView());
                }
            }
            downloadSubCat = null;
        }
    };
    
    private DownloadResource.DownloadCompleteCallback dnMovieProgramsCompleteCB = new DownloadResource.DownloadCompleteCallback() {
        @Override
        public void onDownloadComplete(boolean isOK) {
            if (isOK) {
                if (MovieProgram.getInstance().isMovieCatLoaded) {
                    MovieProgram.MovieCat mc = MovieProgram.getInstance().movieCatList.get(catID);
                    // Unlike the sub-category callback, this one checks for a missing category and
                    // an empty sub-category map before taking the first key.
                    if (mc != null && mc.movieSubCatList.size() > 0) {
                        subCatID = (String)mc.movieSubCatList.keySet().toArray()[0];
                    }
                }
                setupView(getView());
            }
            downloadPrograms = null;
        }
    };
 
    static MovieSubCatFragment newInstance(String catID, String subCatID) {
    	MovieSubCatFragment f = new MovieSubCatFragment();

        Bundle args = new Bundle();
        // The same "catID" and "subCatID" keys are read back in onCreate and written in
        // onSaveInstanceState.
        args.putString("catID",catID);
        args.putString("subCatID", subCatID);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Saved state is preferred over the creation arguments, so a sub-category picked in the
    	// dialog survives recreation; the arguments are used only on first creation.
    	Bundle args = savedInstanceState;
    	if (args == null)
    		args = this.getArguments();
    	
    	if (args != null) {
    	    catID = args.getString("catID");
            subCatID = args.getString("subCatID");
    	}
    	    
        super.onCreate(savedInstanceState);
    }
 
    @Override 
    public void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState); 
        outState.putString("catID", catID);
        outState.putString("subCatID", subCatID);
    } 
	
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                             Bundle savedInstanceState) { 
    	View v;
    	v = inflater.inflate(R.layout.movie_subcat_fragment, container, false);  
        return v; 
    } 
    
    private void setupView(View v) {
        JSONZip jsonZip = new JSONZip(getActivity());
        // Keeps the first two characters in lower case, e.g. "EN_us" gives "en", which prefixes
        // every JSON path below; a language string shorter than two characters makes substring
        // throw.
        String language = SettingLanguage.getCurrentLanguage().substring(0, 2).toLowerCase();
        
        // Expired data is dropped and every task cancelled, so the loaded flags are false and the
        // reads below reload from the packaged JSON.
        if (MovieProgram.getInstance().isMovieProgramExpired()) {
            MovieProgram.getInstance().clearAllMoviePrograms();
            destoryDownloadJsonTask();
            destoryDownloadImageTask();
        }
        
        if (!MovieProgram.getInstance().isMovieProgramDataLoaded) {
            // For "en" this reads "en/getAllMovies.json".
            String result = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getAllMovies.json", language));
            MovieProgram.getInstance().parseMovieProgramData(result);
        }
        
        // This category's sub-categories are read from "<lang>/<catID>.json" once categories are
        // loaded, including on the call that first loads them.
        if (!MovieProgram.getInstance().isMovieCatLoaded) {
            String result = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getMovieCategory.json", language));
            MovieProgram.getInstance().parseMovieCatJSON(result);
        }
        // movieCatList.get(catID) must return a category here, or the isSubCatLoaded access throws
        // NullPointerException.
        if (MovieProgram.getInstance().isMovieCatLoaded &&
                !MovieProgram.getInstance().movieCatList.get(catID).isSubCatLoaded) {
            String result = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/%2$s.json", language, catID));
            MovieProgram.getInstance().parseMovieSubCatJSON(catID, result);
        }
        
        // If any of the three flags is still false (for example, parsing failed), the view is left
        // as it was and the progress dialog stays open.
        if (MovieProgram.getInstance().isMovieCatLoaded && 
                MovieProgram.getInstance().isMovieProgramDataLoaded &&
                MovieProgram.getInstance().movieCatList.get(catID).isSubCatLoaded) {
            subCatNameList = MovieProgram.getInstance().getMovieSubCatNameList(catID);
            subCatIDList = MovieProgram.getInstance().getMovieSubCatIDList(catID);
            
            if (subCatID == null) {
                subCatID = (String)MovieProgram.getInstance().movieCatList.
                        get(catID).movieSubCatList.keySet().toArray()[0];
            }
            
            ListView lv = (ListView) v.findViewById(R.id.listView1); 
            // Old image tasks are cancelled before the new adapter replaces the tracking maps,
            // otherwise they would keep running with no way to cancel them.
            destoryDownloadImageTask();
            lv.setAdapter( new ListAdapter(getActivity(), R.layout.movie_subcat_fragment_list,
                    MovieProgram.getInstance().getMovieSubCatProgramList(catID, subCatID)));
            lv.setOnItemClickListener(new listOnClickListener());
            
            Button subCatButton = (Button) v.findViewById(R.id.subCatButton);
            // subCatID must be in subCatIDList: indexOf returns -1 otherwise and get(-1) throws.
            subCatButton.setText(subCatNameList.get(subCatIDList.indexOf(subCatID)));
            subCatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence[] cs = subCatNameList.toArray(new CharSequence[subCatNameList.size()]);
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.movie_subcat_spinner_title);
                    // The current sub-category's index is pre-checked; choosing a row rebuilds the
                    // list and button text right away, so there is no OK button, only Cancel.
                    builder.setSingleChoiceItems(cs, subCatIDList.indexOf(subCatID), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            subCatID = subCatIDList.get(which);
                            destoryDownloadImageTask();
                            
                            // The list is looked up from the fragment's current view, not the v
                            // passed to setupView.
                            ListView lv = (ListView) getView().findViewById(R.id.listView1);
                            lv.setAdapter( new ListAdapter(getActivity(),
                                    R.layout.movie_subcat_fragment_list, MovieProgram.getInstance().
                                    getMovieSubCatProgramList(catID, subCatID)));
                            lv.setOnItemClickListener(new listOnClickListener());
                            dialog.dismiss();
                            
                            Button subCatButton = (Button) getView().findViewById(R.id.subCatButton);
                            subCatButton.setText(subCatNameList.get(subCatIDList.indexOf(subCatID)));
                        }
                    });
                    builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
                    
                    builder.show();
                }
            });
            
            closeProgressDialog();
            
            // A pending target message opens its episode directly. getMovieCatByEpisodeID must
            // find a category for pid, or mc.imagePath throws. The values are cleared afterwards
            // so the jump happens once.
            if (TargetMessageHelper.getMessage() != null) {
                String pid = TargetMessageHelper.getMessage().pid;
                MovieProgram.MovieCat mc = MovieProgram.getInstance().getMovieCatByEpisodeID(pid);
                MovieProgramFragment newFragment = MovieProgramFragment.newInstance(pid, mc.imagePath);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
                
                TargetMessageHelper.clearValues();
            }
        }
    }

    @Override 
    public void onResume() { 
        super.onResume(); 
        // Rebuilding on every resume also catches data that expired while the fragment was in the
        // background.
        setupView(getView());
    } 
    
    @Override 
    public void onPause() { 
        super.onPause(); 
    } 
    
    private void showProgressDialog() { 
        // At most one dialog is shown at a time; a second call while one is visible does nothing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this.getActivity(), 
                SettingLanguage.getLocalizedString("progress.dialog.title"), 
                SettingLanguage.getLocalizedString("progress.dialog.message")); 
            progressDialog.setCancelable(true); 
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
                @Override 
                public void onCancel(DialogInterface arg0) { 
                    // Cancelling the dialog also cancels every pending JSON and image download.
                    cancelAllDownload();
                    closeProgressDialog();
                } 
            }); 
        }
    } 
 
    private void closeProgressDialog() { 
        if (progressDialog != null) { 
            progressDialog.dismiss(); 
            // Clearing the field lets showProgressDialog create a new dialog next time.
            progressDialog = null; 
        } 
    } 
    
    @Override 
    public void onDestroyView() { 
        super.onDestroyView(); 
        // The callbacks call setupView(getView()), and getView() is null once the view is
        // destroyed, so pending tasks are cancelled here.
        cancelAllDownload();
        closeProgressDialog();
    } 
    
    /**
     * Cancels each pending JSON task that is not already cancelled and nulls its field, so
     * dnMovieCatCompleteCB's null check can start a new sub-category download later.
     */
    private void destoryDownloadJsonTask() {
        if (downloadCat != null) {
            if (!downloadCat.isCancelled()) {
                downloadCat.cancel(true);
            }
            downloadCat = null;
        }
        
        if (downloadSubCat != null) {
            if (!downloadSubCat.isCancelled()) {
                downloadSubCat.cancel(true);
            }
            downloadSubCat = null;
        }
        
        if (downloadPrograms != null) {
            if (!downloadPrograms.isCancelled()) {
                downloadPrograms.cancel(true);
            }
            downloadPrograms = null;
        }
    }

    /**
     * Cancels every tracked image task and empties the maps, but keeps the map objects so the
     * current adapter can keep adding to them.
     */
    private void destoryDownloadImageTask() {
        if (downloadLogoList != null) {
            Iterator<MovieProgram.DownloadMovieLogoImage> itr = downloadLogoList.values().iterator();
            while (itr.hasNext()) {
                MovieProgram.DownloadMovieLogoImage dmi = itr.next();
                if (!dmi.isCancelled()) {
                    dmi.cancel(true);
                }
            }
            downloadLogoList.clear();
        }
        if (downloadPosterList != null) {
            Iterator<MovieProgram.DownloadMovieProgramImage> itr = downloadPosterList.values().iterator();
            while (itr.hasNext()) {
                MovieProgram.DownloadMovieProgramImage dmi = itr.next();
                if (!dmi.isCancelled()) {
                    dmi.cancel(true);
                }
            }
            downloadPosterList.clear();
        }
    }
    
    private void cancelAllDownload() {
        destoryDownloadJsonTask();
        destoryDownloadImageTask();
    }
    
    /**
     * Opens the tapped program in a MovieProgramFragment, passing its id and the category's image
     * path; addToBackStack lets Back return to this list.
     */
    private class listOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            // Image downloads for this list are no longer needed once the list is replaced.
            destoryDownloadImageTask();
            
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            MovieProgramFragment newFragment = MovieProgramFragment.newInstance(
                    ((MovieProgram.MovieProgramData)adapter.getItem(position)).id,
                    MovieProgram.getInstance().movieCatList.get(catID).imagePath);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, newFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit(); 
        }
    }
    
    /**
     * Binds MovieProgramData rows to logo, title and poster views. Creating one resets the
     * fragment's image-task maps, so only the newest adapter's downloads are tracked.
     */
    private class ListAdapter extends ArrayAdapter<MovieProgram.MovieProgramData> {
        private LayoutInflater mInflater;
        private int mResource;
        private ArrayList<MovieProgram.MovieProgramData> mList;
        private Context mContext;
        
        public ListAdapter(Context context, int resourceId,
                ArrayList<MovieProgram.MovieProgramData> list) {
            super(context, resourceId, list);
           
            mResource = resourceId;
            mInflater = getActivity().getLayoutInflater();
            mList = list;
            mContext = context;
            
            downloadLogoList = new LinkedHashMap<String, MovieProgram.DownloadMovieLogoImage>();
            downloadPosterList = new LinkedHashMap<String, MovieProgram.DownloadMovieProgramImage>();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          View view; 
          ViewHolder holder; 
          
          // Recycled rows reuse their ViewHolder; new rows are inflated and get one.
          if ( convertView != null ) {
        	   view = convertView;
        	   holder = (ViewHolder) view.getTag(); 
          } else { 
        	   view = mInflater.inflate(mResource, null); 
        	     
        	   holder = new ViewHolder(); 
               holder.logoImageView = (ImageView)view.findViewById(R.id.logoImage);
               holder.titleTextView = (TextView)view.findViewById(R.id.titleText);
               holder.posterImageView = (ImageView)view.findViewById(R.id.posterImage);
               view.setTag(holder); 
          }
          
          // If the category or program is missing, the row is returned unfilled, or with a
          // recycled row's old content.
          if (MovieProgram.getInstance().movieCatList.containsKey(catID) && 
                  MovieProgram.getInstance().movieProgramDataList.containsKey(mList.get(position).id)) {
              Bitmap bitmap;
              Drawable drawable;
              // The cache is queried with the same string later used as the logo download URL:
              // image domain, "/", category imagePath.
              bitmap = ImageCache.getInstance().get(InfoService.getImageDomain() + "/" + 
                      MovieProgram.getInstance().movieCatList.get(catID).imagePath);
              if (bitmap == null) {
                  drawable = null;
              } else {
                  drawable = new BitmapDrawable(getResources(), bitmap);
              }
              
              if (drawable == null) {
                  holder.logoImageView.setImageResource(R.drawable.empty_program_thumbnail);
                  // The logo is the same for every row of the category, so one task keyed by catID
                  // serves them all; the adapter is passed to the task.
                  if (!downloadLogoList.containsKey(catID)) {
                      MovieProgram.DownloadMovieLogoImage downloadLogo = new MovieProgram.DownloadMovieLogoImage(this, catID);
                      downloadLogo.executeWithThreadPool(InfoService.getImageDomain() + "/" + MovieProgram.getInstance().movieCatList.get(catID).imagePath);
                      downloadLogoList.put(catID, downloadLogo);
                  }
              } else {
                  holder.logoImageView.setImageDrawable(drawable);
              }
              
              holder.titleTextView.setText(mList.get(position).name);
              
              bitmap = ImageCache.getInstance().get(CMSURL.getMoviePosterImageURL()
                      + "/" + mList.get(position).imagePath);
              if (bitmap == null) {
                  drawable = null;
              } else {
                  drawable = new BitmapDrawable(getResources(), bitmap);
              }
              
              if (drawable == null) {
                  holder.posterImageView.setBackgroundResource(R.drawable.empty_program_thumbnail_portrait_s);
                  LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams) holder.posterImageView.getLayoutParams();
                  // The height follows the placeholder's aspect ratio in integer arithmetic: width
                  // 120 with a 200x300 placeholder gives 120 * 300 / 200 = 180.
                  oldParams.height = oldParams.width * holder.posterImageView.getBackground().getIntrinsicHeight() / holder.posterImageView.getBackground().getIntrinsicWidth();
                  holder.posterImageView.setLayoutParams(oldParams);
                  // One poster download per program id, however many times the row is bound.
                  if (!downloadPosterList.containsKey(mList.get(position).id)) {
                      MovieProgram.DownloadMovieProgramImage downloadPoster = new MovieProgram.DownloadMovieProgramImage(this, mList.get(position).id);
                      downloadPoster.executeWithThreadPool(CMSURL.getMoviePosterImageURL() + "/" + mList.get(position).imagePath);
                      downloadPosterList.put(mList.get(position).id, downloadPoster);
                  }
              } else {
                  LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams) holder.posterImageView.getLayoutParams();
                  // The downloaded poster keeps its aspect ratio the same way, from the bitmap's
                  // intrinsic size.
                  oldParams.height = oldParams.width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                  holder.posterImageView.setLayoutParams(oldParams);
                  holder.posterImageView.setBackgroundDrawable(drawable);
              }
          }
                  
          return view; 
      } 
        
        /**
         * Holds the row's view lookups so recycled rows skip findViewById.
         */
        private class ViewHolder { 
            ImageView logoImageView; 
            TextView titleTextView;
            ImageView posterImageView; 
        }
    }
}
