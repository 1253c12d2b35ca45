/*
 * Shows a landing screen for two program catalogs, chosen by two radio tabs: VEProgram on the VE
 * tab and VESVODProgram on the SVOD tab. Each resume first makes sure the PKG JSON zip is current
 * and both catalogs are parsed, downloading and parsing through the JCB callback when they are
 * not. Only then does it build the tabs, a subcategory picker and a list of poster rows, with a
 * looping banner gallery as the list header on the VE tab when no subcategory is chosen. Images
 * come from ImageCache when present; otherwise a placeholder is shown and a download is started
 * and tracked by key, and its callback refreshes the adapter. mCategorySelected and mSubCatId are
 * the state every setupView rebuild reads, and a pending TargetMessageHelper message can open a
 * program directly on resume.
 */
package com.obmemex.nowplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VEProgram.DownloadBanner;
import com.obmemex.nowplayer.programs.VEProgram.DownloadPoster;
import com.obmemex.nowplayer.programs.VEProgram.VEEpisode;
import com.obmemex.nowplayer.programs.VEProgram.VEPaymentType;
import com.obmemex.nowplayer.programs.VEProgram.VEProgramData;
import com.obmemex.nowplayer.programs.VEProgram.VESubCat;
import com.obmemex.nowplayer.programs.VESVODProgram;
import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.DownloadResource.DownloadCompleteCallback;
import com.obmemex.nowplayer.utils.ImageCache;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.JSONZip.Callback;
import com.obmemex.nowplayer.utils.JSONZip.ZipType;
import com.obmemex.nowplayer.utils.MyAlertDialog;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.TargetMessageHelper;
import com.obmemex.nowplayer.view.BucketListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class VELandingFragment extends SherlockFragment {

	private static final String TAG = VELandingFragment.class.getSimpleName();
	
	/**
	 * Which catalog the screen shows; VE_TAB maps to mCategoryButtons[0] (firstCat) and
	 * VE_SVOD_TAB to mCategoryButtons[1] (secondCat).
	 */
	private enum VECategoryTab {
		VE_TAB,
		VE_SVOD_TAB
	}
	
	/**
	 * Milliseconds between automatic banner advances. GalleryLoopCDT uses it as both its duration
	 * and its tick interval, and only onFinish does any work.
	 */
	private static final int GALLERY_LOOP_PERIOD = 5000;

	private View mView;
	private Context appContext;

	private ImageAdapter gvImageAdapter;
	/**
	 * Running banner downloads keyed by banner imagePath, so a banner already being fetched is not
	 * requested again.
	 */
	private LinkedHashMap<String, DownloadBanner> downloadBannerList;
	/**
	 * Running poster downloads keyed by the id of a program's first episode. The map is created
	 * lazily by PosterAdapter and emptied by destoryDownloadImageTask.
	 */
	private LinkedHashMap<String, DownloadPoster> downloadPosterList;
	private JSONZip jsonZip;
	
	private String mCatId;
	private String mSubCatId;
	/**
	 * Subcategory id read from newrelease.txt in the PKG zip. Its programs fill the poster wall
	 * when no subcategory is selected.
	 */
	private String mNewReleaseId;

	private VEProgram vep; 
	private VESVODProgram vesvodp; 
    /**
     * Index 0 is the VE tab button and index 1 the SVOD tab button. Both are looked up again on
     * every full setupView pass.
     */
    private RadioButton[] mCategoryButtons = new RadioButton[2];
    /**
     * Null until the first full setupView pass, which defaults it to VE_TAB. Tab clicks change it,
     * and later rebuilds keep it.
     */
    private VECategoryTab mCategorySelected;
    
    private ListView listView;
    private PosterAdapter posterAdapter;
    ArrayList<VEProgramData> posterProgramDataList;
    /**
     * Ids of the subcategories under the first category of the selected catalog. Dialog positions
     * and shouldDisplayBanner are worked out from this list.
     */
    ArrayList<String> subCatIDList;
    ArrayAdapter<String> subCatAdapter;
    CharSequence[] subCatNameArray;
    
    private ProgressDialog progressDialog;
	/**
	 * A single callback instance is shared by every zip download this fragment starts.
	 */
	private JCB callback = new JCB();
	
	private MyAlertDialog mErrorDialog;
	
	/**
	 * Create a newInstance of Fragment
	 */
	static VELandingFragment newInstance(String catID, String subCatID){

        // The argument keys written here are the same keys onCreate reads back, and the same ones
        // onSaveInstanceState writes.
        VELandingFragment f = new VELandingFragment();
        
        // put the category ids
        Bundle b = new Bundle();
        b.putString("catID", catID);
        b.putString("subCatID", subCatID);
        
        f.setArguments(b);
        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Saved state, when present, takes precedence over the creation arguments, so a
		// subcategory picked before recreation is restored instead of the initial one.
		Bundle b = savedInstanceState;
		
		if (savedInstanceState == null)
			b = getArguments();
		
		if (b != null) {
			mCatId = b.getString("catID");
			mSubCatId = b.getString("subCatID");
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		appContext = getActivity().getApplicationContext();

		mView = inflater.inflate(R.layout.ve_landing_fragment, container, false);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These are the keys onCreate reads, so the current category and subcategory survive the
		// fragment being recreated.
		outState.putString("catID", mCatId);
		outState.putString("subCatID", mSubCatId);
	}
	
	@Override
	public void onPause() {
		// The error dialog is dismissed and dropped so that a resume does not stack a second
		// NoConnection dialog on top of an old one.
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
			mErrorDialog = null;
		}
		
		// Stops the banner timer while off screen. createPosterWall restarts it on the next resume
		// when the banner is shown.
		setGalleryLoopUpdate(false);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		
		// The zip helper and both catalog singletons are fetched again on every resume, so a
		// download or parse done elsewhere is seen here.
		jsonZip = new JSONZip(getActivity());
		vep = VEProgram.getInstance();
		vesvodp = VESVODProgram.getInstance();
		
		Log.d("vep", vep.toString());
		Log.d(TAG, "A. shouldUpdateJSONZipVersion : " + jsonZip.shouldUpdateJSONZipVersion(ZipType.PKG));
		// Either builds the screen at once or, if the zip is stale or a catalog is unparsed, hides
		// the content and goes through downloadJSONZip.
		setupView(getView());
		
		if (getActivity() instanceof NowplayerActivity)
			((NowplayerActivity) getActivity()).setShouldShowPlaylistBtn(mCategorySelected == VECategoryTab.VE_TAB);
		
		// A target message is only acted on once both catalogs are parsed and the zip is current,
		// because only then has setupView assigned the tab buttons used below.
		if(TargetMessageHelper.getMessage() != null && vep.isParsed && vesvodp.isParsed && !jsonZip.shouldUpdateJSONZipVersion(ZipType.PKG)){
			if("ve".equals(TargetMessageHelper.getSubType())){
				// performClick runs the tab listener, which sets mCategorySelected, clears
				// mSubCatId and rebuilds the view for the VE catalog before the program is opened.
				mCategoryButtons[0].performClick();
				VEProgramData vepd = VEProgram.getInstance().getProgramDataById((TargetMessageHelper.getMessage().pid));

				// When pid is not a program id, or names a program without episodes, it is treated
				// as an episode id and the program holding that episode is used instead.
				if (vepd == null || vepd.episodeList == null || vepd.episodeList.size() == 0)
	            {
					for(VEProgramData vepd1 : VEProgram.getInstance().veProgramDataList)
					{
						for(VEEpisode ve : vepd1.episodeList)
						{
							if(ve.id.equals(TargetMessageHelper.getMessage().pid))
							{
								vepd = vepd1;
								break;
							}
						}
					}
	            }
				if (vepd != null)
				{
					// The program screen replaces this one in fragment_container and goes on the
					// back stack, so Back returns to the landing screen.
					VEProgramFragment newFragment = VEProgramFragment.newInstance(vepd.id);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_container, newFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					ft.commit();
				}
				// The message is cleared even when no program matched, so it is not handled again
				// on the next resume.
				TargetMessageHelper.clearValues();
			}else if("vesvod".equals(TargetMessageHelper.getSubType())){
				// Same flow as the VE branch, but against the SVOD catalog. The fallback search
				// runs only when no program has this id.
				mCategoryButtons[1].performClick();
				VEProgramData vepd = VESVODProgram.getInstance().getProgramDataById(TargetMessageHelper.getMessage().pid);
				
				if (vepd == null)
	            {
					for(VEProgramData vepd1 : VESVODProgram.getInstance().veSvodProgramDataList)
					{
						for(VEEpisode ve : vepd1.episodeList)
						{
							if(ve.id.equals(TargetMessageHelper.getMessage().pid))
							{
								vepd = vepd1;
								break;
							}
						}
					}
	            }
				if (vepd != null)
				{
					VESVODProgramFragment newFragment = VESVODProgramFragment.newInstance(vepd.id);
					// The SVOD program fragment is added under this tag; PosterOnClickListener
					// uses the same tag.
					String tag = "VESVODProgramFragment";

					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.fragment_container, newFragment, tag);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					ft.commit();
				}
				// Like the "ve" branch, the message is cleared whether or not a program was opened.
				TargetMessageHelper.clearValues();
			}
		}
		
	}
	
	private void downloadJSONZip() {
		// A newer zip triggers a download whose result arrives in JCB.onDownloadCompleted. The
		// progress dialog stays up until setupView or the failure path closes it.
		if (jsonZip.shouldUpdateJSONZipVersion(ZipType.PKG)) {

			jsonZip.startDownload(ZipType.PKG, callback);
			showProgressDialog();
		} else {
			// retry parsing whatever has not been parsed yet
			if (!vep.isParsed)
				vep.parseVEJSON(jsonZip);
			if (!vesvodp.isParsed)
				vesvodp.parseVESVODJSON(jsonZip);
			
			// With both catalogs parsed and the zip current, the setupView call below passes its
			// readiness check and builds the screen rather than calling back into this method.
			if (vep.isParsed && vesvodp.isParsed) {
				setupView(getView());
			} else {
				// Parsing a current zip failed, so the NoConnection dialog is shown; onPause
				// dismisses it.
				mErrorDialog = MyAlertDialog.newInstnace("NoConnection");
				mErrorDialog.show(getFragmentManager(), "NoConnection");
			}
		}
		
	}

	public void setupView (View v) {
		
		if (v == null) {
			return;
		}
		
		// Content stays hidden until the zip is current and both catalogs are parsed. Otherwise
		// the work goes to downloadJSONZip, which calls back into setupView once everything is
		// ready.
		if ((jsonZip.shouldUpdateJSONZipVersion(ZipType.PKG))||vep == null || !vep.isParsed || vesvodp == null || !vesvodp.isParsed)
		{	
			LinearLayout background = (LinearLayout)v.findViewById(R.id.backgroundLayout);
			background.setVisibility(View.GONE);
			
			downloadJSONZip();
			return;
		}
		
		LinearLayout background = (LinearLayout)v.findViewById(R.id.backgroundLayout);
		background.setVisibility(View.VISIBLE);
		
	    /** Declaring buttons */
	    mCategoryButtons[0] = (RadioButton)v.findViewById(R.id.firstCat);
	    mCategoryButtons[1] = (RadioButton)v.findViewById(R.id.secondCat);
	    
	    // Only the first full pass picks the default tab. Later passes keep whichever tab the user
	    // selected.
	    if (mCategorySelected == null)
	    {
	    	mCategorySelected = VECategoryTab.VE_TAB;
	    	mCategoryButtons[0].setChecked(true);
	    }
	    	
	    for(RadioButton rb : mCategoryButtons)
	    {
	    	// Each tab click resets the subcategory and rebuilds the whole screen. On the VE tab
	    	// the highlighted view with its banner comes back; on the SVOD tab setupView falls
	    	// back to the first subcategory.
	    	rb.setOnClickListener(new OnClickListener() 
	        {
	            public void onClick(View v) 
	            {
	                switch(v.getId())
	                {
	                	case R.id.firstCat:
	                		mCategorySelected = VECategoryTab.VE_TAB;
                			if (getActivity() instanceof NowplayerActivity)
                				((NowplayerActivity) getActivity()).setShouldShowPlaylistBtn(true);
	                        break;
	                	case R.id.secondCat:
	                		mCategorySelected = VECategoryTab.VE_SVOD_TAB;
                			if (getActivity() instanceof NowplayerActivity)
                				((NowplayerActivity) getActivity()).setShouldShowPlaylistBtn(false);
	                		break;
	                }
	                mSubCatId = null;
	    		    setupView(getView());
	            }
	        });
	    }
	    
	    //stop the gallery loop first
		setGalleryLoopUpdate(false);

		//If the category is null, set it to the first one
		if (mCatId == null)
			mCatId = vep.veCatList.values().iterator().next().id;
		
		// construct a subcat list
		if (mCategorySelected == VECategoryTab.VE_TAB) {
			// The subcategory list always comes from the first category of the selected catalog.
			subCatIDList = new ArrayList<String> (vep.veCatList.entrySet().iterator().next().getValue().veSubCatList.keySet());
		} else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB) {
			subCatIDList = new ArrayList<String> (vesvodp.veSvodCatList.entrySet().iterator().next().getValue().veSubCatList.keySet());
		}
		
		// newrelease.txt is pure containing a subCatId
		mNewReleaseId = jsonZip.getJSONData(ZipType.PKG, String.format("%1$s/newrelease.txt", SettingLanguage.getCurrentLanguage().toLowerCase()));

		/** Defining TextView */
		TextView catTitleText = (TextView)v.findViewById(R.id.firstCat);
		catTitleText.setText(vep.veCatList.get(mCatId).name);

		TextView catTitleText2 = (TextView)v.findViewById(R.id.secondCat);
		catTitleText2.setText(vesvodp.veSvodCatList.entrySet().iterator().next().getValue().name);

		/** Defining Button */
		TextView b = (TextView)v.findViewById(R.id.veSubCatButton);
		// auto set to the highlighted title while mSubCatId is empty
		if (mCategorySelected == VECategoryTab.VE_TAB) {
			if (mSubCatId == null) {
				b.setText(SettingLanguage.getLocalizedString("ve.details.highlighted.title"));
			} else {
				b.setText(vep.getSubCatById(mSubCatId).name);
			}
		} else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB) {
			// The SVOD tab has no highlighted entry, so with no subcategory chosen it selects the
			// first one in subCatIDList.
			if (mSubCatId == null)
				mSubCatId = subCatIDList.get(0);
			b.setText(vesvodp.getSubCatById(mSubCatId).name);
		}
		
		//Defining listeners for button
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Make CharSequence array from the subCatIDList
				int listSize = subCatIDList.size() + (mCategorySelected == VECategoryTab.VE_TAB? 1:0);
				CharSequence[] cs = new CharSequence[listSize];
				
				if (mCategorySelected == VECategoryTab.VE_TAB)
					cs[0] = SettingLanguage.getLocalizedString("ve.details.highlighted.title");
				for(int i=0; i<subCatIDList.size();i++)
				{
					VESubCat mSubCat = null;
					if (mCategorySelected == VECategoryTab.VE_TAB) {
						mSubCat = vep.getSubCatById(subCatIDList.get(i));
					} else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB) {
						mSubCat = vesvodp.getSubCatById(subCatIDList.get(i));
					}
					
					if (mSubCat != null) {
						if (mCategorySelected == VECategoryTab.VE_TAB) {
							cs[i+1] = mSubCat.name;
						} else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB) {
							cs[i] = mSubCat.name;
						}
					}
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.movie_subcat_spinner_title);
				// The checked item applies the same offset. On the VE tab, mSubCatId b (list index
				// 1) checks item 2; with no subcategory, item 0 is checked, which is the
				// highlighted entry on VE and the first subcategory on SVOD.
				builder.setSingleChoiceItems(cs,
					mSubCatId != null ? (mCategorySelected == VECategoryTab.VE_TAB? subCatIDList.indexOf(mSubCatId) + 1: subCatIDList.indexOf(mSubCatId)) : 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Maps the dialog index back to an id. On VE, which 2 gives
						// subCatIDList.get(1). Index 0 clears mSubCatId on both tabs; on SVOD
						// setupView then picks subCatIDList.get(0) again, which is the same entry.
						if (which != 0) {
							if (mCategorySelected == VECategoryTab.VE_TAB) {
								mSubCatId = subCatIDList.get(which-1);
							} else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB) {
								mSubCatId = subCatIDList.get(which);
							}
						} else {
							mSubCatId = null;
						}
						// Downloads for the old subcategory's posters and banners are cancelled
						// and forgotten before the wall is rebuilt for the new choice.
						destoryDownloadImageTask();
						dialog.dismiss();

	                    setupView(getView());
					}
				});
				builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                //Do nothing
		            }
		        });

				builder.show();
			}
		});
		
		createPosterWall(v);

		// This is where a successful download or parse path closes the progress dialog shown by
		// downloadJSONZip.
		closeProgressDialog();
	}

	public void createPosterWall(View v) {
		listView = (ListView)v.findViewById(R.id.listView);
		// The previous banner header is removed before a new one may be added, so a rebuild does
		// not leave two galleries in the list.
		if (galleryView != null)
			listView.removeHeaderView(galleryView);
		
		// The adapter is cleared first and the new one is only set after any header has been
		// added, so the header is in place when the rows are attached.
		listView.setAdapter(null);
		if (shouldDisplayBanner()) {
			galleryView = createGallery();
			listView.addHeaderView(galleryView);
			setGalleryLoopUpdate(true);
		}
		
		// With no subcategory chosen, the wall shows the first programs of the new-release
		// subcategory, capped at 12, or no posters when that subcategory is not found in vep.
		if (mSubCatId == null)
		{
			if (mNewReleaseId.isEmpty() && vep == null || vep.getSubCatById(mNewReleaseId) == null) 
			{
				//Show no posters if there is no New release
				posterProgramDataList = new ArrayList<VEProgramData>();
			}
			else
			{
				ArrayList<VEProgramData> vepd = vep.getSubCatById(mNewReleaseId).veProgramDataList;
				// Takes min(12, size) programs into a fresh list, so the catalog's own list is not
				// changed; 5 programs give 5 posters and 20 give 12.
				int count = 12;
				if (vepd.size() < 12)
					count = vepd.size();
				posterProgramDataList = new ArrayList<VEProgramData>();
				for (int i = 0; i < count; i++) {
					posterProgramDataList.add(vepd.get(i));
				}
			}
		}
		else if (mCategorySelected == VECategoryTab.VE_TAB && vep.getSubCatById(mSubCatId) != null)
			posterProgramDataList = vep.getSubCatById(mSubCatId).veProgramDataList;
		else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB && vesvodp.getSubCatById(mSubCatId) != null)
			posterProgramDataList = vesvodp.getSubCatById(mSubCatId).veProgramDataList;
		
		// A bucket size of 3 goes with the poster width being derived from a third of the screen
		// width.
		posterAdapter = new PosterAdapter(getActivity(),posterProgramDataList, 3);
		listView.setAdapter(posterAdapter);
	}
	
	private LinearLayout mDotsLayout;
	static ImageView[] mDotsImage;
	private Gallery gallery;
	private int mDotsCount;
	private View galleryView;

	private boolean shouldDisplayBanner()
	{
		// The banner appears only on the VE tab while no subcategory is chosen, that is, in the
		// highlighted view.
		return mCategorySelected == VECategoryTab.VE_TAB && mSubCatId == null && !subCatIDList.contains(mSubCatId);
	}

	private View createGallery() {
		FrameLayout view = (FrameLayout) View.inflate(appContext, R.layout.ve_landing_gallery, null);
		
		gallery = (Gallery)view.findViewById(R.id.ve_landing_gallery);
		mDotsLayout = (LinearLayout) view.findViewById(R.id.gallery_count);
		mDotsLayout.removeAllViews();
		// When no banner is wanted, null is returned and createPosterWall adds no header. If vep
		// is null, the inflated layout is returned without an adapter.
		if (shouldDisplayBanner()) {
			
			gvImageAdapter = new ImageAdapter(appContext);
			
			if (vep != null)
			{
				gallery.setAdapter(gvImageAdapter);
				gallery.setOnItemClickListener(new MyOnItemClickListener());
				// Touching the gallery pauses the auto-advance, and lifting or cancelling the
				// touch restarts the full period. Returning false lets the Gallery still handle
				// the gesture itself.
				gallery.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getActionMasked()) {
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								setGalleryLoopUpdate(true);
								break;
							case MotionEvent.ACTION_DOWN:
								setGalleryLoopUpdate(false);
								break;
						}

						return false;
					}
			    });
				
				// There is one indicator dot per banner, and the dot count is also the wrap-around
				// bound used by GalleryLoopCDT.
				mDotsCount = gallery.getAdapter().getCount();
				mDotsImage = new ImageView[mDotsCount];

		        for (int i = 0; i < mDotsCount; i++) {
		            mDotsImage[i] = new ImageView(appContext);
		            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
		            lp.setMargins(4, 0, 0, 0);
		            mDotsImage[i].setLayoutParams(lp);
		            mDotsImage[i].setImageResource(R.drawable.banner_dot_white);

		            mDotsLayout.addView(mDotsImage[i]);
		        }

				gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			        @Override 
			        public void onItemSelected(AdapterView adapterView, View view, int pos, long l) { 
			            // All dots are reset to white before the selected one is marked orange, so
			            // exactly one dot is highlighted at a time.
			            for (int i = 0; i < mDotsCount; i++) {
			                mDotsImage[i].setImageResource(R.drawable.banner_dot_white);
			            }
			            mDotsImage[pos].setImageResource(R.drawable.banner_dot_orange);
			        } 

			        @Override 
			        public void onNothingSelected(AdapterView adapterView) {
			        	setGalleryLoopUpdate(true);
			        } 
			    });

				return view;
			}
		} else {
			view = null;
		}
		
		return view;
	}
	
	private GalleryLoopCDT mGalleryLoopCDT = null;
	/**
	 * A one-shot timer that starts itself in the constructor; on finish it moves the gallery one
	 * item forward and schedules the next run.
	 */
	private class GalleryLoopCDT extends CountDownTimer {
		public GalleryLoopCDT(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			start();
		}

		@Override
		public void onFinish() {
			if (gallery != null) {
				// Advances from the first visible item and wraps to 0 past the last dot. With 4
				// banners and position 3 visible, nextItem becomes 4, which wraps to 0.
				int nextItem = gallery.getFirstVisiblePosition() + 1;
				if (nextItem >= mDotsCount)
					nextItem = 0;
				gallery.setSelection(nextItem);
				
				// Creating a new timer through setGalleryLoopUpdate cancels this one first, so at
				// most one loop timer exists at any time.
				setGalleryLoopUpdate(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		     //Do Nothing
		}
		
	}

	private void setGalleryLoopUpdate(boolean on) {
		// Any running timer is always cancelled first, so turning the loop on twice does not
		// create two timers that both advance the gallery.
		if (mGalleryLoopCDT != null) {
			mGalleryLoopCDT.cancel();
			mGalleryLoopCDT = null;
		}
		if (on) //loop in every 5 sec
			mGalleryLoopCDT = new GalleryLoopCDT(GALLERY_LOOP_PERIOD, GALLERY_LOOP_PERIOD);
	}

	private class JCB implements Callback {
		@Override
		public void updateProgress(int precent) {
		}

		@Override
		public void onDownloadCompleted(ZipType zipType, boolean isOK) {
			Log.d(TAG, "JSONZip onDownloadCompleted isOK=" + isOK);
			// A fragment that has left the screen has no view to set up and no manager to show the
			// error dialog with; its onResume sets the view up again.
			if (!isAdded())
				return;

			// parseOK stays true only when the download succeeded and each catalog that still
			// needed parsing parsed without error.
			boolean parseOK = true;
			if (isOK) {
				// The singleton is fetched again before parsing, so the parse result lands on the
				// instance this fragment reads.
				vep = VEProgram.getInstance();

				// should parse jsonzip now
				if (!vep.isParsed)
					if (!vep.parseVEJSON(jsonZip))
						parseOK = false;

				if (!vesvodp.isParsed)
					if (!vesvodp.parseVESVODJSON(jsonZip))
						parseOK = false;
			} else {
				parseOK = false;
			}

			// On success setupView builds the screen and closes the progress dialog as its last
			// step.
			if (parseOK)
				setupView(getView());

			if (!parseOK) {
				// On failure the PKG zip is cleared, the progress dialog is closed and the
				// NoConnection dialog is shown instead of the content.
				jsonZip.clearJSONZip(ZipType.PKG);

				closeProgressDialog();

				mErrorDialog = MyAlertDialog.newInstnace("NoConnection");
				mErrorDialog.show(getFragmentManager(), "NoConnection");
			}
		}


	}
    /**
     * Runs after a banner download; when it succeeds the gallery redraws, and getView looks in
     * ImageCache again.
     */
    private DownloadCompleteCallback dnBannerCompleteCB = new DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if (isOK) {
				//call the notifyDataSetChanged for the adapter in fragment
				gvImageAdapter.notifyDataSetChanged();
			}
		}
	};

    private class PosterAdapter extends BucketListAdapter<VEProgramData> {
        
    	private int mPosterWidth = 0;
    	private int mPosterHeight = 0;
    	
		public PosterAdapter(Activity ctx, List<VEProgramData> elements, Integer bucketSize) {
			super(ctx, elements, bucketSize);
			if (downloadPosterList == null)
				downloadPosterList = new LinkedHashMap<String, DownloadPoster>();
			
			WindowManager wm = ctx.getWindowManager(); 
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			
			/* Get our desired poster width and height */
			mPosterWidth = (dm.widthPixels / 3) - 12 - 16;
			mPosterHeight = mPosterWidth * 3 / 2;
			
		}

		@Override
		protected View getBucketElement(int position, VEProgramData currentElement) {
			
			View view = View.inflate(ctx, R.layout.ve_landing_grid, null);
			ImageView posterImageView = (ImageView) view.findViewById(R.id.posterImageView);
			TextView titleTextView = (TextView) view.findViewById(R.id.gridTextView);
			
			String subCatId;
			// Uses the selected subcategory when it belongs to the current list, otherwise the
			// new-release one; the lookup below only decides whether the cell gets a poster and
			// size.
			if (mSubCatId != null && subCatIDList.contains(mSubCatId)) {
				subCatId = mSubCatId;
			} else {
				subCatId = mNewReleaseId;
			}
			
			
			//Check if poster image already exists in memory
			VESubCat ves = null;
			
			if (mCategorySelected == VECategoryTab.VE_TAB) {
				ves = vep.getSubCatById(subCatId);
			} else if (mCategorySelected == VECategoryTab.VE_SVOD_TAB) {
				ves = vesvodp.getSubCatById(subCatId);
			}
			
			if (ves != null)
			{
				Drawable d;
				
				// Program may be empty
				if (currentElement.episodeList != null && currentElement.episodeList.size() != 0)
				{
					// The poster is the first episode's image, so a program's cover is tied to
					// episodes.get(0).
					String imagepath = currentElement.episodeList.get(0).getImageUrl();
					
					Bitmap b = ImageCache.getInstance().get(imagepath);
					
					if(b==null)
						d = null;
					else
						d = new BitmapDrawable(getResources(), b);

					// Pay-per-view and SVOD programs are titled by their first episode's name;
					// other programs use the series name.
					if (currentElement.paymentType.equals(VEPaymentType.VE_PPV) || currentElement.paymentType.equals(VEPaymentType.VE_SVOD)) {
						titleTextView.setText(currentElement.episodeList.get(0).name);						
					} else {
						titleTextView.setText(currentElement.seriesName);
					}
					
					if(d == null)
					{
						posterImageView.setBackgroundResource(R.drawable.empty_ve_thumbnail_portrait);
					
						// A download starts only when none is tracked for this episode id, so
						// redrawing the row does not restart it. The completion callback redraws
						// the list so this cell finds the cached bitmap.
						if(!downloadPosterList.containsKey(currentElement.episodeList.get(0).id))
						{
							DownloadPoster dnPoster = new DownloadPoster(dnPosterCompleteCB, currentElement.episodeList.get(0));
							dnPoster.startDownload();
							downloadPosterList.put(currentElement.episodeList.get(0).id, dnPoster);
						}
					}
					else
					{
						// Once the bitmap is cached the tracking entry is dropped, so a later
						// cache miss can start a new download.
						downloadPosterList.remove(currentElement.episodeList.get(0).id);
						posterImageView.setBackgroundDrawable(d);
					}
				}
				else
				{
					posterImageView.setBackgroundResource(R.drawable.empty_ve_thumbnail_portrait);
					
					if (currentElement.paymentType == VEPaymentType.VE_PPV) {
						titleTextView.setText("");
					} else {
						titleTextView.setText(currentElement.seriesName);
					}
					// Programs without episodes cannot be opened. The listener set below checks
					// for episodes itself and does nothing for them.
					view.setOnClickListener(null);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mPosterWidth, mPosterHeight);
				posterImageView.setLayoutParams(layoutParams);
				
			}
			// The program is stored as the view's tag, and PosterOnClickListener reads it back to
			// know which program to open.
			view.setTag(currentElement);
			view.setOnClickListener(new PosterOnClickListener());
			return view;
		}

    }
    
    /**
     * Runs after a poster download; on success the poster list redraws, so each cell checks
     * ImageCache again.
     */
    private DownloadCompleteCallback dnPosterCompleteCB = new DownloadCompleteCallback() {
		@Override
		public void onDownloadComplete(boolean isOK) {
			if (isOK) {
				//call the notifyDataSetChanged for the adapter in fragment
				posterAdapter.notifyDataSetChanged();
			}
		}
	};

    private class ImageAdapter extends BaseAdapter 
    {
    	private Context mContext;
    	private ArrayList<VEProgramData> mList;
    	private int mBannerWidth = 0;
    	private int mBannerHeight = 0;
    	
    	public ImageAdapter(Context c) 
    	{
    		mContext = c;
    		
    		// A fresh tracking map is created with every new adapter, and a download is started
    		// for each distinct banner imagePath straight away, before the gallery asks for any
    		// view.
    		downloadBannerList = new LinkedHashMap<String, DownloadBanner>();
    		
    		for(int i=0;i<vep.veBannerList.size();i++)
    		{
    			if(!downloadBannerList.containsKey(vep.veBannerList.get(i).imagePath))
    			{
    				DownloadBanner dnBanner = new DownloadBanner(dnBannerCompleteCB,vep.veBannerList.get(i));
    				dnBanner.startDownload();
    				downloadBannerList.put(vep.veBannerList.get(i).imagePath, dnBanner);
    			}
    		}
    		
    		WindowManager wm = getActivity().getWindowManager(); 
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			
			/* Get our desired (landscape) banner width and height */
			mBannerWidth = dm.widthPixels;
			// Banners fill the screen width at a 704:300 aspect ratio with integer division. A
			// 720-pixel-wide screen gives 720*300/704 = 306 pixels high.
			mBannerHeight = mBannerWidth * 300/704;
    	}

    	public Object getItem(int position) 
    	{
    		// Returns the program that the banner links to, by its programId;
    		// MyOnItemClickListener opens it on tap.
    		return vep.getProgramDataById(vep.veBannerList.get(position).programId);
    	}
    	
    	public long getItemId(int i) 
    	{
    		return i;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		ImageView imageView = new ImageView(mContext);
    		
    		// The cache key is the image domain plus the banner's imagePath, so it is the full URL
    		// rather than the path used as the tracking key.
    		String url = InfoService.getImageDomain() + vep.veBannerList.get(position).imagePath; 
    		
    		Bitmap b = ImageCache.getInstance().get(url);

    		Drawable d;
    		
			if(b==null)
				d = null;
			else
				d = new BitmapDrawable(getResources(), b);

    		if(d == null)
    		{
    			imageView.setBackgroundResource(R.drawable.empty_banner_thumbnail);
    			if(!downloadBannerList.containsKey(vep.veBannerList.get(position).imagePath))
    			{
    				DownloadBanner dnBanner = new DownloadBanner(dnBannerCompleteCB,vep.veBannerList.get(position));
    				dnBanner.startDownload();
    				downloadBannerList.put(vep.veBannerList.get(position).imagePath, dnBanner);
    			}
    			
    		}
    		else
    		{
    			downloadBannerList.remove(vep.veBannerList.get(position).imagePath);
    			imageView.setBackgroundDrawable(d);
    		}
    		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(mBannerWidth, mBannerHeight);
    		imageView.setLayoutParams(layoutParams);
    		return imageView;
    	}

    	public int getCount() 
    	{
    		// A null catalog gives zero banners and so zero dots.
    		return vep != null ? vep.veBannerList.size() : 0;
    	}
    }
    
    private class MyOnItemClickListener implements OnItemClickListener 
    {
        /**
         * Handle the click according to the adapter type.
         */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
			VEProgramData vepd = null;
			
	    	// Clicks come from the banner Gallery here, and the adapter's getItem gives the
	    	// program; only programs with at least one episode are opened.
	    	if (parent instanceof Gallery)
    		{
	    		vepd = (VEProgramData) ((Gallery)parent).getAdapter().getItem(position);
			}
	    	else if (parent instanceof GridView)
	    	{
	    		vepd = (VEProgramData) ((BaseAdapter)((GridView) parent).getAdapter()).getItem(position);
	    	}
	    	
			if (vepd != null && vepd.episodeList != null && vepd.episodeList.size() != 0)
			{
				VEProgramFragment newFragment = VEProgramFragment.newInstance(vepd.id);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_container, newFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			}
		}
    }
    
    private class PosterOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			VEProgramData vepd = (VEProgramData) v.getTag();
						
			if (vepd != null && vepd.episodeList != null && vepd.episodeList.size() != 0)
			{
				SherlockFragment newFragment = null;
				String tag = null;
				// The VE tab opens a VEProgramFragment without a tag. The SVOD tab opens a
				// VESVODProgramFragment under the same tag onResume uses.
				if (mCategorySelected == VECategoryTab.VE_TAB) {
					newFragment = VEProgramFragment.newInstance(vepd.id);
				} else {
					newFragment = VESVODProgramFragment.newInstance(vepd.id);
					tag = "VESVODProgramFragment";
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_container, newFragment, tag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			}
		}
	}
    
    /**
     * Cancels every poster and banner task not already cancelled, allowing the task to be
     * interrupted, then empties both maps so later cache misses start fresh downloads.
     */
    private void destoryDownloadImageTask()
    {
    	if(downloadPosterList != null)
    	{
			Iterator<DownloadPoster> itr = downloadPosterList.values().iterator();
			while (itr.hasNext())
			{
				DownloadPoster dmi = itr.next();
				if(!dmi.isCancelled())
				{
					dmi.cancel(true);
				}
			}
			downloadPosterList.clear();
    	}
    	if (downloadBannerList != null) {
    		Iterator<DownloadBanner> itr = downloadBannerList.values().iterator();
			while (itr.hasNext())
			{
				DownloadBanner dmi = itr.next();
				if(!dmi.isCancelled())
				{
					dmi.cancel(true);
				}
			}
			downloadBannerList.clear();
    	}
    }
    
	private void showProgressDialog()
	{
		// Only one progress dialog is shown at a time. A second call while one is showing does
		// nothing.
		if( progressDialog == null || !progressDialog.isShowing() )
		{
			progressDialog = ProgressDialog.show(getActivity(), 
					SettingLanguage.getLocalizedString("progress.dialog.title"),
					SettingLanguage.getLocalizedString("progress.dialog.message"));
			progressDialog.setCancelable(true);
			// When the user cancels, the dialog goes through closeProgressDialog, so the field is
			// nulled and the next show creates a new one.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					closeProgressDialog();
				}
			});
		}
	}
	
	private void closeProgressDialog()
	{
		if( progressDialog != null ){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// With the view gone, the timer, image downloads and progress dialog are all stopped,
		// since their callbacks would otherwise work on views that no longer exist.
		setGalleryLoopUpdate(false);
    	destoryDownloadImageTask();
		closeProgressDialog();
	}
}
