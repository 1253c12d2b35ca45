/*
 * Keeps one shared in-memory catalogue of VE categories, subcategories, programs, episodes and
 * banners, parsed from per-language JSON files inside a JSONZip package. parseVEJSON drives the
 * load in a fixed order: clear everything, read the root categories, then one subcategory file per
 * category, then the program list, then the banners. Programs are attached to subcategories by
 * looking them up in the tree built just before, so that order matters. Lookup methods walk the
 * nested maps and lists, and the nested DownloadImage subclasses fetch icons, banners and posters
 * and report completion through a callback.
 */
package com.obmemex.nowplayer.programs;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obmemex.nowplayer.service.InfoService;
import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VEProgram {

	private static final String TAG = "VEProgram"; 

	/**
	 * Only VE_PPV, VE_PPV_SERIES and VE_PPV_EPISODE are assigned by the parser in this class.
	 */
	public enum VEPaymentType {
		VE_PPV,
		VE_PPV_SERIES,
		VE_PPV_EPISODE,
		VE_SVOD,
		VE_FREE_SVOD_SERIES, //Free Series
		VE_SVOD_SERIES, 
		VE_SVOD_EPISODE,
	}
	
	/**
	 * One playable item, built either from a standalone "P" item or from one episode of an "S"
	 * series; the Y/N text fields become booleans that are true only for an exact "Y".
	 */
	public static class VEEpisode {
		public String id;
		public String name;
		public String actor;
		public String duration;
		public String language;
		public String synopsis;
		public String imagePath;
		public String classification;
		public boolean isRestrictedToApp;
		public String offAirDate;
		public boolean displayWhenAssetReady;
		public boolean webAssetStatus;
		public boolean hlsAssetStatus;
		public int viewingPeriod;

		public String libraryId;
		public String scehduleId;
		
		/**
		 * Joins the poster base URL and imagePath with a slash, the same URL DownloadPoster
		 * fetches.
		 */
		public String getImageUrl() {
			return CMSURL.getMoviePosterImageURL() + "/" + imagePath;
		}
	}

	/**
	 * One promotional banner; programId is matched against a series or a single program according
	 * to isSeries, and image stays null until DownloadBanner stores a result.
	 */
	public static class VEBanner {
		public String imagePath;
		public Drawable image;
		public String programId;
		public boolean isSeries;
	}
	
	/**
	 * One catalogue entry: for a "P" item, id is the episode id and episodeList holds that single
	 * episode; for an "S" item, id is the seriesId and the list holds every episode of the series.
	 */
	public static class VEProgramData {
		public String subCatId;
		public String id;
		public VEPaymentType paymentType;
		public String seriesName;
		public ArrayList<VEEpisode> episodeList = new ArrayList<VEEpisode>();
		
		public void addEpisode(VEEpisode vee) {
			episodeList.add(vee);
		}
	}
	
	public static class VESubCat {
		public String catId;
		public String id;
		public String name;
		public ArrayList<VEProgramData> veProgramDataList = new ArrayList<VEProgramData>();
	}
	
	public static class VECat {
		public String id;
		public String name;
		public String iconImagePath;
		public Drawable icon;
		/**
		 * Keyed by subcategory id in JSON order; a repeated id replaces the earlier value but
		 * keeps its original position.
		 */
		public LinkedHashMap<String, VESubCat> veSubCatList = new LinkedHashMap<String, VESubCat>();
		
		/**
		 * Copies this.id into the new subcategory, so the category id must be set before
		 * subcategories are added.
		 */
		public void addNewSubCat(String id, String name) {
			VESubCat vsc = new VESubCat();
			vsc.catId = this.id;
			vsc.id = id;
			vsc.name = name;
			veSubCatList.put(id, vsc);
		}
	}
	
	/**
	 * Root categories keyed by categoryId, iterated in the order they appeared in the JSON.
	 */
	public LinkedHashMap<String, VECat> veCatList = new LinkedHashMap<String, VECat>();
	/**
	 * Flat list of every parsed program, including ones whose parentCatId matched no subcategory.
	 */
	public ArrayList<VEProgramData> veProgramDataList = new ArrayList<VEProgramData>();
	/**
	 * Episodes from all programs keyed by episode id; a later episode with the same id overwrites
	 * the earlier one here but stays in its own program's list.
	 */
	public HashMap<String, VEEpisode> veEpisodeMap = new HashMap<String, VEEpisode>();
	public ArrayList<VEBanner> veBannerList = new ArrayList<VEBanner>();
	/**
	 * Cleared before each load and set true only when every parse step succeeded; the download
	 * callbacks check it before storing images.
	 */
	public boolean isParsed = false;
	
	private static VEProgram instance;
	private VEProgram() {}
	
	/**
	 * Creates the single instance on first call; all callers then share the same catalogue.
	 */
	public static VEProgram getInstance() {
		if(instance == null)
			instance = new VEProgram();
		
		return instance;
	}
	
	public void clearAllPrograms() {
		isParsed = false;
		veCatList.clear();
		veProgramDataList.clear();
		veEpisodeMap.clear();
		veBannerList.clear();
	}
	
	/**
	 * Linear scan returning the first program with a matching id, or null when none matches.
	 */
	public VEProgramData getProgramDataById(String id) {
		Log.d(TAG, "getProgramDataById searching id:" + id);
		VEProgramData vepd = null;
		for(int i=0; i<veProgramDataList.size(); i++)
			if(veProgramDataList.get(i).id.equals(id)) {
				vepd = veProgramDataList.get(i);
				break;
			}
		return vepd;
	}
	
	/**
	 * Searches every category's subcategories in insertion order and returns the first with a
	 * matching id, or null.
	 */
	public VESubCat getSubCatById(String subCatId) {
		VESubCat vsc = null;
		Iterator<VECat> itr = veCatList.values().iterator();
		while(itr.hasNext()) {
			VECat vc = itr.next();    
			Iterator<VESubCat> itr2 = vc.veSubCatList.values().iterator();
			while(itr2.hasNext()) {
				vsc = itr2.next();   
				if(vsc.id.equals(subCatId))
					return vsc;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when vepd is null, otherwise the episode ids in list order, e.g. an empty list
	 * for a program with no episodes.
	 */
	public ArrayList<String> getAllProductIds(VEProgramData vepd){
		ArrayList<String> idList = null;
		if (vepd != null && vepd.episodeList != null){
			idList = new ArrayList<String>();
			for(int i=0; i<vepd.episodeList.size(); i++)
				idList.add(vepd.episodeList.get(i).id);
		}
		return idList;
	}
	
	/**
	 * Only finds episodes reachable through a subcategory; programs held only in the flat list are
	 * not searched.
	 */
	public VECat getRootCatByEpisodeId(String episodeId) {
		Iterator<VECat> itr = veCatList.values().iterator();
		while(itr.hasNext()) {
			VECat ve = itr.next();    
			Iterator<VESubCat> itr2 = ve.veSubCatList.values().iterator();
			while(itr2.hasNext()) 
			{
				VESubCat ves = itr2.next();   
				Iterator<VEProgramData> itr3 =ves.veProgramDataList.iterator();
				while(itr3.hasNext()) {
					VEProgramData vedp = itr3.next();
					Iterator<VEEpisode> itr4 =vedp.episodeList.iterator();
					while(itr4.hasNext()) {
						VEEpisode vee = itr4.next();
						if(vee.id.equals(episodeId)) return ve;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The boolean result is true in every case; callers must read isParsed to learn whether any
	 * step failed.
	 */
	public boolean parseVEJSON(JSONZip jsonZip) {
		
		clearAllPrograms();
		
		// Uses the first two characters of the current language in lower case, e.g. "EN_us" gives
		// "en" and the file path "en/getRootCategory.json".
		String locale = SettingLanguage.getCurrentLanguage().substring(0, 2).toLowerCase();
		
		// Set optimistically; each failing step clears it while the remaining steps still run on
		// whatever was parsed.
		isParsed = true;
		
		Log.d(TAG, "parseVECatJSON parse : " + String.format("%1$s/getRootCategory.json", locale));
		if(!parseVECatJSON(jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getRootCategory.json", locale))))
			isParsed = false;
		
		// Each category has its own file named after its id, e.g. category "123" reads
		// "en/123.json".
		Iterator<VECat> itr = veCatList.values().iterator();
		while(itr.hasNext()) {
			VECat vc = itr.next();
			Log.d(TAG, "parseVESubCatJSON parse (" + vc.id + "): " + String.format("%1$s/%2$s.json", locale, vc.id));
			if(!parseVESubCatJSON(vc.id, jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/%2$s.json", locale, vc.id))))
				isParsed = false;
		}
		
		// Must run after the subcategory files, because each program is attached by looking up its
		// parentCatId in that tree.
		Log.d(TAG, "parseVEProgramData parse : " + String.format("%1$s/getAllVE.json", locale));
		if(!parseVEProgramData(jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getAllVE.json", locale))))
			isParsed = false;
		
		Log.d(TAG, "parseVEBannerJSON parse : " + String.format("%1$s/getVeBanner.json", locale));
		if(!parseVEBannerJSON(jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getVeBanner.json", locale))))
			isParsed = false;
		
		return true;
	}
	
	/**
	 * Reads data.data.category; a missing field throws and stops the loop, keeping the categories
	 * added before it.
	 */
	private boolean parseVECatJSON(String jsonResponse) {
		
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			
			JSONArray ja = jsonObj.getJSONObject("data").getJSONObject("data").getJSONArray("category");
			for(int i=0; i<ja.length(); i++) {
				JSONObject jobj = ja.getJSONObject(i);
				VECat vc = new VECat();
				vc.id = jobj.getString("categoryId");
				vc.name = jobj.getString("displayName");
				vc.iconImagePath = jobj.getString("iconImagePath");
				veCatList.put(vc.id, vc); 
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Adds subcategories to the already parsed category whose id was used to pick the file.
	 */
	private boolean parseVESubCatJSON(String parentCatId, String jsonResponse) {
		VECat vc = veCatList.get(parentCatId);
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			
			// Each entry in data.items wraps its subcategory under a "category" object with catId
			// and catTitle.
			JSONArray ja = jsonObj.getJSONObject("data").getJSONArray("items");
			for(int i=0; i<ja.length(); i++) {
				JSONObject jobj = ja.getJSONObject(i);
				JSONObject category = jobj.getJSONObject("category");
				String id = category.getString("catId");
				String name = category.getString("catTitle");
				vc.addNewSubCat(id, name);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Builds one VEProgramData per item of type "P" or "S" and records every episode in
	 * veEpisodeMap.
	 */
	private boolean parseVEProgramData(String jsonResponse) {
		
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			
			JSONArray ja = jsonObj.getJSONArray ("items");
			for(int i=0; i<ja.length(); i++) {
				JSONObject jobj = ja.getJSONObject(i);
				String itemType = jobj.getString("type");
				VEProgramData vpd = new VEProgramData();
				// A standalone program becomes a PPV entry holding exactly one episode whose id
				// doubles as the program id.
				if(itemType.equals("P")) { //VE
					JSONObject program = jobj.getJSONObject("programs");
					
					vpd.paymentType = VEPaymentType.VE_PPV; 
					vpd.id = program.getString("episodeId");
					VEEpisode vee = new VEEpisode();
					vee.id = program.getString("episodeId");
					vee.name = program.getString("episodeTitle");
					vee.actor = program.getString("actor");
					vee.duration = program.getString("duration");
					vee.language = program.getString("languages");
					vee.synopsis = program.getString("webSynopsis");
					vee.imagePath = program.getString("webImg1Path");
					vee.classification = program.getString("classification");
					vee.isRestrictedToApp = program.getString("isRestrictedToApp").equals("Y");
					vee.offAirDate = program.getString("offAirDate");
					vee.displayWhenAssetReady = program.getString("displayWhenAssetReady").equals("Y");
					vee.webAssetStatus = program.getString("webAssetStatus").equals("Y");
					vee.hlsAssetStatus = program.getString("hlsAssetStatus").equals("Y");
					vee.viewingPeriod = program.getInt("viewingPeriod");
					
					vpd.addEpisode(vee);
					veEpisodeMap.put(vee.id, vee);
				}
				else if(itemType.equals("S")) { //VE Series
					String paymentType = jobj.getString("paymentType");
					if(paymentType.equals("PPV_SERIES"))
						vpd.paymentType = VEPaymentType.VE_PPV_SERIES;
					else if(paymentType.equals("PPV_EPISODE"))
						vpd.paymentType = VEPaymentType.VE_PPV_EPISODE;
					else
						continue;
					vpd.id = jobj.getString("seriesId");
					vpd.seriesName = jobj.getString("seriesTitle");
					JSONArray ja2 = jobj.getJSONArray("episodes");
					if(ja2.length() == 0)
						continue;
					for(int j=0; j<ja2.length(); j++) {
						JSONObject episode = ja2.getJSONObject(j);
						VEEpisode vee = new VEEpisode();
						vee.id = episode.getString("episodeId");
						vee.name = episode.getString("episodeName");
						// Actors come from the series object, so every episode of a series shares
						// the same value.
						vee.actor = jobj.getString("actors");
						vee.duration = episode.getString("duration");
						vee.language = episode.getString("languages");
						vee.synopsis = episode.getString("webSynopsis");
						vee.imagePath = episode.getString("webImg1Path");
						vee.classification = episode.getString("classification");
						vee.isRestrictedToApp = episode.getString("isRestrictedToApp").equals("Y");
						vee.offAirDate = episode.getString("offAirDate");
						vee.displayWhenAssetReady = episode.getString("displayWhenAssetReady").equals("Y");
						vee.webAssetStatus = episode.getString("webAssetStatus").equals("Y");
						vee.hlsAssetStatus = episode.getString("hlsAssetStatus").equals("Y");
						vee.viewingPeriod = episode.getInt("viewingPeriod");
						
						vpd.addEpisode(vee);
						veEpisodeMap.put(vee.id, vee);
					}
				}
				// Added to the flat list first, then linked to its subcategory if one with
				// parentCatId exists.
				veProgramDataList.add(vpd);
				
				String subCatId = jobj.getString("parentCatId");
				VESubCat vsc = getSubCatById(subCatId);
				if (vsc != null)
					vsc.veProgramDataList.add(vpd);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads data.data.banner; the image itself is fetched later by DownloadBanner.
	 */
	private boolean parseVEBannerJSON(String jsonResponse) {
		
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			
			JSONArray ja = jsonObj.getJSONObject("data").getJSONObject("data").getJSONArray ("banner");
			for(int i=0; i<ja.length(); i++) {
				JSONObject jobj = ja.getJSONObject(i);
				VEBanner vb = new VEBanner();
				vb.programId = jobj.getString("id");
				vb.imagePath = jobj.getString("small_image_link");
				vb.isSeries = jobj.getString("isSeries").equals("Y");
				veBannerList.add(vb);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Logs the number of categories, subcategories per category and programs per subcategory,
	 * numbered by position.
	 */
	public void debug() {
		if(veCatList != null) {
			Log.d(TAG, "veCatList size:" + veCatList.size());
			Iterator<VECat> itr = veCatList.values().iterator();
			int count = 0;
			while(itr.hasNext()) {
				VECat ve = itr.next();      
				if(ve.veSubCatList != null) {
					Log.d(TAG, "veCatList(" + count + "): veSubCatList size:" + ve.veSubCatList.size());
					Iterator<VESubCat> itr2 = ve.veSubCatList.values().iterator();
					int count2 = 0;
					while(itr2.hasNext()) {
						VESubCat ves = itr2.next();  
						if(ves.veProgramDataList != null) {
							Log.d(TAG, "veSubCatList(" + count2 + "): veProgramDataList size:" + ves.veProgramDataList.size());
						}
						count2++;
					}
				}
				count++;
			}
			
			for(int i=0; i<veCatList.size(); i++) {
				VECat ve = veCatList.get(i);
			}
		}
		
	}
	
	//Download VE Cat Icon
	public static class DownloadIcon extends DownloadImage {
		/**
		 * The category whose icon is being fetched; the result is written into it.
		 */
		VECat mVec;
		private final DownloadResource.DownloadCompleteCallback completeCallback;
		
		public DownloadIcon(DownloadResource.DownloadCompleteCallback onDownloadComplete,VECat vec ) {
			mVec = vec;
			completeCallback = onDownloadComplete;
		}
		
		/**
		 * The icon URL is the image domain followed directly by iconImagePath, with no separator
		 * added.
		 */
		public void startDownload() {
			String url = InfoService.getImageDomain() + mVec.iconImagePath;
			execute(url);
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			// Stores the icon only when a drawable arrived and the catalogue is still marked
			// parsed, so a cleared or failed catalogue is not updated.
			if(result != null && VEProgram.getInstance().isParsed && mVec != null) {
				mVec.icon = result;
			}
			
			// The callback receives whether a drawable arrived; without a callback the superclass
			// handles the result.
			if(completeCallback != null)
				completeCallback.onDownloadComplete(result != null);
			else
				super.onPostExecute(result);
		}
	}
	
	//Download Ve Banner
	public static class DownloadBanner extends DownloadImage {
		VEBanner mVeb;
		private final DownloadResource.DownloadCompleteCallback completeCallback;
		
		public DownloadBanner(DownloadResource.DownloadCompleteCallback onDownloadComplete,VEBanner veb) {
			mVeb = veb;
			completeCallback = onDownloadComplete;
		}
		
		/**
		 * Builds the URL the same way as the icon download, image domain plus imagePath.
		 */
		public void startDownload() {
			String url = InfoService.getImageDomain() + mVeb.imagePath;
			execute(url);
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			// Stores the banner image only while the catalogue is marked parsed.
			if(result != null && VEProgram.getInstance().isParsed && mVeb != null) {
				mVeb.image = result;
			}
			
			// The callback is passed true whether or not a drawable arrived.
			if(completeCallback != null)
				completeCallback.onDownloadComplete(true);
			else
				super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches an episode poster on the thread pool; the drawable is not stored on the episode,
	 * only passed to the superclass when there is no callback.
	 */
	public static class DownloadPoster extends DownloadImage {
		VEEpisode mVee;
		private final DownloadResource.DownloadCompleteCallback completeCallback;
		
		public DownloadPoster(DownloadResource.DownloadCompleteCallback onDownloadComplete, VEEpisode vee) {
			mVee = vee;
			completeCallback = onDownloadComplete;
		}
		
		public void startDownload() {
			String url = CMSURL.getMoviePosterImageURL() + "/" + mVee.imagePath;
			executeWithThreadPool(url);
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			if(completeCallback != null)
				completeCallback.onDownloadComplete(true);
			else
				super.onPostExecute(result);
		}
	}
	
}
