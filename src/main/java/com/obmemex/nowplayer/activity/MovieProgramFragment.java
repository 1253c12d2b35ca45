/*
 * Shows one movie program, found by programID in MovieProgram's program map, and starts playback
 * through PlayerControl. setupView clears expired programs and starts DownloadMoviePrograms behind
 * a progress dialog when no data is loaded. Otherwise it fills the poster, classification, title,
 * actor, duration, language and synopsis, and starts a poster download on a cache miss. Both
 * download callbacks run setupView again on the current view. The play button records the product
 * id, classification and name in the last_ fields, which onSaveInstanceState keeps and
 * onActivityResult hands back to PlayerControl after a PIN or login result.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.SettingLanguage;

public class MovieProgramFragment extends SherlockFragment implements PlayerControl.Callback

{
	private ProgressDialog progressDialog;
	
	/**
	 * Each download field is set to null when its download completes or is cancelled, so a
	 * non-null value means a download is in flight. setupView and onResume rely on this.
	 */
	MovieProgram.DownloadMoviePrograms downloadPrograms;
	MovieProgram.DownloadMovieProgramImage downloadPoster;
	
	/**
	 * The last_ fields hold what the latest checkout used, for onActivityResult to repeat.
	 */
	private String last_productId;
	private String last_classification;
	private String last_productName;
	private String last_channelLogoPath;
	private boolean last_hasChapter;
	
	String programID;
	
	/**
	 * The arguments set here are read in onCreate only when there is no saved state.
	 */
	static MovieProgramFragment newInstance(String programID, String channelLogoPath)
	{
		MovieProgramFragment mpf = new MovieProgramFragment();
	
		Bundle args = new Bundle();
		args.putString("programID", programID);
		args.putString("channelLogoPath", channelLogoPath);
		mpf.setArguments(args);
	
		return mpf;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putString("programID", programID);
		// The logo path is saved under the same key as the argument, so onCreate reads either
		// bundle the same way.
		outState.putString("channelLogoPath", last_channelLogoPath);
		outState.putString("last_productId", last_productId);
		outState.putString("last_classification", last_classification);
		outState.putString("last_productName", last_productName);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Saved state takes precedence over the arguments. On first creation the last_ keys are
		// absent, so those fields start as null.
		Bundle args = savedInstanceState;
		if(savedInstanceState == null)
			args = getArguments();
		programID = args.getString("programID");
		last_channelLogoPath = args.getString("channelLogoPath");
		last_productId = args.getString("last_productId");
		last_classification = args.getString("last_classification");
		last_productName = args.getString("last_productName");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	
		View v = inflater.inflate(R.layout.movie_program_fragment, container, false);
		Log.d("MovieProgramFragment", "onCreateView...");
	
		// The view is filled here and again in onResume.
		setupView(v);
		
		return v;
	}
	
	private void setupView(View v)
	{
		if (MovieProgram.getInstance().isMovieProgramExpired())
			MovieProgram.getInstance().clearAllMoviePrograms();
		
		if (!MovieProgram.getInstance().isMovieProgramDataLoaded) {
			// The null check keeps to one program download at a time.
			if(downloadPrograms == null){
				downloadPrograms = new MovieProgram.DownloadMoviePrograms(dnMovieProgramsCompleteCB);
				downloadPrograms.startDownload();
				showProgressDialog();
			}
		} else {
		
			// Poster Image
			
			ImageView posterImage = (ImageView) v.findViewById(R.id.posterImage);
			Drawable posterDrawable = null;
			// programID must be a key in movieProgramDataList once data is loaded. The poster key
			// is the poster URL plus "/" plus imagePath, and the same string is the download URL
			// below.
			Bitmap posterBitmap = ImageCache.getInstance().get(CMSURL.getMoviePosterImageURL()+"/"+MovieProgram.getInstance().movieProgramDataList.get(programID).imagePath);
			if(posterBitmap != null)
				posterDrawable = new BitmapDrawable(getResources(), posterBitmap);
		
			if (posterDrawable == null)
			{
				posterImage.setBackgroundResource(R.drawable.empty_program_thumbnail_portrait_s);
				// Each pass that misses the cache starts a download and overwrites downloadPoster.
				downloadPoster = 
						new MovieProgram.DownloadMovieProgramImage(dnMoviePosterCompleteCB, programID);
				downloadPoster.executeWithThreadPool(
						CMSURL.getMoviePosterImageURL()+"/"+MovieProgram.getInstance().movieProgramDataList.get(programID).imagePath);
			}
			else
			{
				LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams)posterImage.getLayoutParams();
				
				// Scales the height to keep the poster's aspect ratio at the current width. For
				// example, width 200 with a 300x450 image gives 200*450/300 = 300. Multiplying
				// before dividing keeps the integer result exact.
				oldParams.height = (oldParams.width * posterDrawable.getIntrinsicHeight()) / posterDrawable.getIntrinsicWidth();
				posterImage.setLayoutParams(oldParams);
				posterImage.setBackgroundDrawable(posterDrawable);
			}
			
			// Movie Class
			
			ImageView classImage = (ImageView) v.findViewById(R.id.classImage);
			TextView classText = (TextView) v.findViewById(R.id.classText);
	
			// Four codes are matched case-insensitively. Any other value clears both the icon and
			// the text.
			if (MovieProgram.getInstance().movieProgramDataList.get(programID).classification.equalsIgnoreCase("I"))
			{
				classImage.setImageResource(R.drawable.class_i);
				classText.setText(R.string.classification_i);
			}
			else if (MovieProgram.getInstance().movieProgramDataList.get(programID).classification.equalsIgnoreCase("IIA"))
			{
				classImage.setImageResource(R.drawable.class_iia);
				classText.setText(R.string.classification_iia);
			}
			else if (MovieProgram.getInstance().movieProgramDataList.get(programID).classification.equalsIgnoreCase("IIB"))
			{
				classImage.setImageResource(R.drawable.class_iib);
				classText.setText(R.string.classification_iib);	
			}
			else if (MovieProgram.getInstance().movieProgramDataList.get(programID).classification.equalsIgnoreCase("III"))
			{
				classImage.setImageResource(R.drawable.class_iii);
				classText.setText(R.string.classification_iii);
			}
			else
			{
				classImage.setImageDrawable(null);
				classText.setText(null);
			}
			
			// Title Text

			
			TextView titleText = (TextView) v.findViewById(R.id.titleText);
			titleText.setText(MovieProgram.getInstance().movieProgramDataList.get(programID).name);
			
			// Actor Text
			
			TextView actorText = (TextView) v.findViewById(R.id.actorText);
			actorText.setText(MovieProgram.getInstance().movieProgramDataList.get(programID).actor);
			
			// Duration Text
			
			TextView durationText = (TextView) v.findViewById(R.id.durationText);
			// The duration number is followed by the localized minute suffix.
			durationText.setText(
					(new StringBuilder().append(MovieProgram.getInstance().movieProgramDataList.get(programID).duration)).append(SettingLanguage.getLocalizedString("movie.program.minute.text")).toString());
	
			// Movie Language
			
			TextView languageText = (TextView) v.findViewById(R.id.languageText);
			languageText.setText(MovieProgram.getInstance().movieProgramDataList.get(programID).language);
			
			// Synopsis Text
			
			TextView synopsisText = (TextView) v.findViewById(R.id.synopsisText);
			synopsisText.setText(MovieProgram.getInstance().movieProgramDataList.get(programID).synopsis);
			
			// Play Button
			
			ImageButton button = (ImageButton) v.findViewById(R.id.playButton);
			
			button.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	// The loaded flag is checked again at click time, since programs can be
			    	// cleared after the view was filled.
			    	if (MovieProgram.getInstance().isMovieProgramDataLoaded) {
			    		
			    		PlayerControl control = PlayerControl.getInstance();
   		          	
			    		// This fragment is registered before checkout so PlayerControl can report
			    		// back to it.
			    		control.setCallback(MovieProgramFragment.this);   		          	
			    		control.setFragment(MovieProgramFragment.this);
			    		
			    		// These are stored before checkout so onActivityResult can pass the same
			    		// values again.
			    		last_productId = programID;
			    		last_classification = MovieProgram.getInstance().movieProgramDataList.get(programID).classification;
			    		last_productName = MovieProgram.getInstance().movieProgramDataList.get(programID).name;    		
			    		
			    		control.checkoutVodWithProductID(last_productId, last_classification, last_productName, last_channelLogoPath, last_hasChapter);
			    
			    		// This dialog is not made cancellable. It is closed by playerIsFinished or
			    		// on the next resume.
			    		if (progressDialog == null || (!progressDialog.isShowing())) {
			    			progressDialog = ProgressDialog.show(
			    					getActivity(),
			    					SettingLanguage.getLocalizedString("progress.dialog.title"),
			    					SettingLanguage.getLocalizedString("progress.dialog.message"));
			    		}
			    	}	
			    }
			});
		}
	}
	
	@Override
	public void onResume()
	{	
		super.onResume();
		setupView(getView());
		// Closes any dialog still open when returning, such as the one shown at checkout, unless
		// the program download is still running.
		if (downloadPrograms == null)
			closeProgressDialog();
	}

	private void showProgressDialog()
	{
		if(progressDialog == null || (!progressDialog.isShowing())){
			progressDialog = ProgressDialog.show(
					getActivity(),
					SettingLanguage.getLocalizedString("progress.dialog.title"),
					SettingLanguage.getLocalizedString("progress.dialog.message"));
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
			progressDialog = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelAllDownload();
		closeProgressDialog();
	}	
	
	/**
	 * The references are nulled so setupView can start a fresh program download later.
	 */
	private void cancelAllDownload(){
		if(downloadPrograms != null){
			if(!downloadPrograms.isCancelled()){
				downloadPrograms.cancel(true);
			}
			downloadPrograms= null;
		}
		if(downloadPoster != null) {
			if(!downloadPoster.isCancelled()){
				downloadPoster.cancel(true);
			}
			downloadPoster = null;
		}
	}
	
	private DownloadResource.DownloadCompleteCallback dnMovieProgramsCompleteCB = new DownloadResource.DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if(isOK){
				// Only success re-runs setupView and closes the dialog. The reference is cleared
				// either way, so a later setupView can start again.
				setupView(getView());
				closeProgressDialog();
			}
			downloadPrograms = null;
		}
	};
	
	private DownloadResource.DownloadCompleteCallback dnMoviePosterCompleteCB = new DownloadResource.DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if(isOK){
				// Success re-runs setupView, which reads the poster from the cache again.
				setupView(getView());
				closeProgressDialog();
			}
			downloadPoster = null;
		}
	};
	
		@Override
	public void playerIsFinished() 
	{
		// PlayerControl calls this through the registered callback, and it closes the checkout
		// dialog.
		closeProgressDialog();		
	}
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
		
			// When both codes are 7, the result's "pin" extra goes to checkoutVodFromResult
			// together with the stored last_ values. Any other result is passed on as a login
			// result, with RESULT_OK counting as success.
			if (requestCode == 7 && resultCode == 7)
			{
				PlayerControl.getInstance().checkoutVodFromResult(last_productId, last_classification, data.getExtras().getString("pin"), last_productName, last_channelLogoPath, last_hasChapter);
			}
			else
			{
				PlayerControl.getInstance().loginFinished((resultCode == Activity.RESULT_OK));
			}
		
		}
}
