/*
 * Loads a catalogue of subscription video programs from JSON files in a package archive and keeps
 * it in one process-wide instance. parseVESVODJSON clears the old state, reads the root
 * categories, then one sub-category file per category, then the program list, and links each
 * program to its sub-category by id. The result is held three ways: a category tree (category,
 * sub-category, program data, episodes), a flat program list, and an episode map keyed by episode
 * id. The lookup methods walk these structures. isParsed records whether every step succeeded, and
 * DownloadPoster checks it before attaching a downloaded poster to an episode.
 */
package com.obmemex.nowplayer.programs;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource;
import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared through getInstance, so every caller reads and clears the same catalogue.
 */
public class VESVODProgram {
	private static final String TAG = "VESVODProgram";

	/**
	 * The parser assigns values of VEProgram.VEPaymentType with the same names, not values of this
	 * enum.
	 */
	public static enum VESVODPaymentType {
		VE_SVOD, 
		VE_SVOD_SERIES, 
		VE_SVOD_EPISODE, 
		VE_FREE_SVOD_SERIES
	}

	public class VESVODCat {
		public String id;
		public String name;
		public LinkedHashMap<String, VESVODSubCat> veSvodSubCatList;

		public VESVODCat() {
			veSvodSubCatList = new LinkedHashMap<String, VESVODSubCat>();
		}

		/**
		 * Copies this category's id into the new sub-category, so id must be set before calling. A
		 * repeated sub-category id replaces the earlier entry but keeps its original position in
		 * the map.
		 */
		public void addNewSubCat(String id, String name) {
			VESVODSubCat vsc = new VESVODSubCat();
			vsc.catId = this.id;
			vsc.id = id;
			vsc.name = name;
			this.veSvodSubCatList.put(vsc.id, vsc);
		}
	}

	public class VESVODSubCat {
		public String id;
		public String catId;
		public String name;
		public ArrayList<VEProgram.VEProgramData> veSvodProgramDataList;

		public VESVODSubCat() {
			veSvodProgramDataList = new ArrayList<VEProgram.VEProgramData>();
		}
	}

	public class VESVODEpisode {
		public String id;
		public String name;
		public String actor;
		public String duration;
		public String language;
		public String synopsis;
		public String imagePath;
		public Drawable image;
		public String classification;
		public boolean isRestrictedToApp;
		public String offAirDate;
		public boolean displayWhenAssetReady;
		public boolean webAssetStatus;
		public boolean hlsAssetStatus;
	}

	public class VESVODProgramData {
		public String id;
		public String subCatId;
		public String seriesName;
		public ArrayList<VESVODEpisode> episodeList;
		public VESVODPaymentType paymentType;

		public VESVODProgramData() {
			this.episodeList = new ArrayList<VESVODEpisode>();
		}

		public void addEpisode(VESVODEpisode vee) {
			this.episodeList.add(vee);
		}
	}

	private static VESVODProgram instance;

	/**
	 * Keyed by category id in file order, which is also the order in which sub-category files are
	 * read and debug prints.
	 */
	public LinkedHashMap<String, VEProgram.VECat> veSvodCatList = new LinkedHashMap<String, VEProgram.VECat>();
	/**
	 * Holds every accepted item from getVESVOD.json in file order, including those whose parent
	 * sub-category could not be found.
	 */
	public ArrayList<VEProgram.VEProgramData> veSvodProgramDataList = new ArrayList<VEProgram.VEProgramData>();
	/**
	 * A repeated episode id keeps only the last episode parsed here, while both stay in their
	 * programs' episode lists.
	 */
	public HashMap<String, VEProgram.VEEpisode> veSvodEpisodeMap = new HashMap<String, VEProgram.VEEpisode>();

	/**
	 * Set true at the start of a parse and false by any failed step or by clearAllPrograms.
	 */
	public boolean isParsed = false;

	private VESVODProgram() {

	}

	public static VESVODProgram getInstance() {
		if (instance == null) {
			instance = new VESVODProgram();
		}
		return instance;
	}

	/**
	 * Empties the containers in place, so any reference held elsewhere to these maps or lists sees
	 * them emptied too.
	 */
	public void clearAllPrograms() {
		isParsed = false;
		this.veSvodCatList.clear();
		this.veSvodProgramDataList.clear();
		this.veSvodEpisodeMap.clear();
	}

	/**
	 * Linear search that returns the first entry with an equal id, or null when none matches.
	 */
	public VEProgram.VEProgramData getProgramDataById(String id) {
		Log.d(TAG, "getProgramDataById searching id:" + id);
		VEProgram.VEProgramData vspd;
		for (int i = 0; i < this.veSvodProgramDataList.size(); i++) {
			if (this.veSvodProgramDataList.get(i).id.equals(id)) {
				vspd = this.veSvodProgramDataList.get(i);
				return vspd;
			}
		}
		return null;
	}

	/**
	 * Walks the categories in map order and returns the first matching sub-category. Parsing uses
	 * it to attach programs, so only sub-categories loaded before the program file can be found.
	 */
	public VEProgram.VESubCat getSubCatById(String subCatId) {
		VEProgram.VESubCat vsc;
		for (VEProgram.VECat vc : this.veSvodCatList.values()) {
			for (VEProgram.VESubCat isc : vc.veSubCatList.values()) {
				if (isc.id.equals(subCatId)) {
					vsc = isc;
					return vsc;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when vspd or its list is null, and an empty list for an empty episode list.
	 * Otherwise it returns the episode ids in list order, with duplicates kept.
	 */
	public ArrayList<String> getAllProductIds(VESVODProgramData vspd) {
		ArrayList<String> idList = null;
		if (vspd != null && vspd.episodeList != null) {
			idList = new ArrayList<String>();
			for (int i = 0; i < vspd.episodeList.size(); i++) {
				idList.add(vspd.episodeList.get(i).id);
			}
		}
		return idList;
	}

	/**
	 * Searches the whole tree. An episode whose program was never attached to a sub-category is
	 * not found, so the result is null.
	 */
	public VEProgram.VECat getRootCatByEpisodeId(String episodeId) {
		for (VEProgram.VECat veCat : this.veSvodCatList.values()) {
			for (VEProgram.VESubCat veSubCat : veCat.veSubCatList.values()) {
				for (VEProgram.VEProgramData veProgramData : veSubCat.veProgramDataList) {
					for (VEProgram.VEEpisode veEpisode : veProgramData.episodeList) {
						if(veEpisode.id.equals(episodeId)) {
							return veCat;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true in every case that reaches the end. Callers must read isParsed to learn whether
	 * all three steps succeeded. A failed step does not stop the later steps, so partial data can
	 * remain.
	 */
	public boolean parseVESVODJSON(JSONZip jsonZip) {
		this.clearAllPrograms();
		//Parse root catogory, sub catogory, program data
		String language = SettingLanguage.getCurrentLanguage().substring(0, 2).toLowerCase();
		// Set before the steps run, so one failing step turns it false and no later success
		// restores it.
		isParsed = true;
        Log.d(TAG, "parseVESVODCatJSON parse : " + String.format("%1$s/getSVODRootCategory.json", language));
        if (!this.parseVESVODCatJSON(jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getSVODRootCategory.json", language)))) {
            isParsed = false;
        }
		// Reads one file per category, named by category id: id "123" gives "en/123.json". This
		// must follow the root parse, because it iterates the map that the root parse fills.
		for (VEProgram.VECat vc : this.veSvodCatList.values()) {
			Log.d(TAG, "parseVESVODSubCatJSON parse (" + vc.id + "): " + String.format("%1$s/%2$s.json", language, vc.id));
			if (!this.parseVESVODSubCatJSON(vc.id, jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/%2$s.json", language, vc.id)))) {
				isParsed = false;
			}
		}
        Log.d(TAG, "parseVESVODProgramData parse : " + String.format("%1$s/getVESVOD.json", language));
		// Runs last because linking a program needs the sub-categories that are already loaded.
		if (!this.parseVESVODProgramData(jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getVESVOD.json", language)))) {
			isParsed = false;
		}
		return true;
	}

	/**
	 * Expects data.data.category. A missing key in any entry aborts the remaining entries and
	 * returns false, but the categories already added are kept.
	 */
	private boolean parseVESVODCatJSON(String jsonResponse) {
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			JSONArray categoryArray = jsonObj.getJSONObject("data").getJSONObject("data").getJSONArray("category");
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject category = categoryArray.getJSONObject(i);
				//create Category
				VEProgram.VECat vc = new VEProgram.VECat();
				vc.id = category.getString("categoryId");
				vc.name = category.getString("displayName");
				vc.iconImagePath = category.getString("iconImagePath");
				this.veSvodCatList.put(vc.id, vc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean parseVESVODSubCatJSON(String parentCatId, String jsonResponse) {
		// The parent comes from the root category map, so it only exists if the root file listed
		// this id.
		VEProgram.VECat vc = this.veSvodCatList.get(parentCatId);
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			// Each element of data.items wraps its sub-category in a "category" object that holds
			// catId and catTitle.
			JSONArray subCategoryArray = jsonObj.getJSONObject("data").getJSONArray("items");
			for (int i = 0; i < subCategoryArray.length(); i++) {
				JSONObject subCategoryObj = subCategoryArray.getJSONObject(i).getJSONObject("category");
				String id = subCategoryObj.getString("catId");
				String name = subCategoryObj.getString("catTitle");
				vc.addNewSubCat(id, name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean parseVESVODProgramData(String jsonResponse) {
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			JSONArray itemArray = jsonObj.getJSONArray("items");
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				String productType = item.getString("type");
				// Created before the type is checked and discarded whenever the item is skipped by
				// continue.
				VEProgram.VEProgramData vpd = new VEProgram.VEProgramData();
				// A "P" item carries one episode in its "programs" object, and the program id is
				// that episode's id.
				if (productType.equals("P")) {
					JSONObject programObj = item.getJSONObject("programs");

					vpd.paymentType = VEProgram.VEPaymentType.VE_SVOD;
					//create ProgramData
					//Add single episode to episode list
					vpd.id = programObj.getString("episodeId");

					//create Episode
					VEProgram.VEEpisode vee = new VEProgram.VEEpisode();
					vee.id = programObj.getString("episodeId");
					vee.name = programObj.getString("episodeTitle");
					vee.actor = programObj.getString("actor");
					vee.duration = programObj.getString("duration");
					vee.language = programObj.getString("languages");
					vee.synopsis = programObj.getString("webSynopsis");
					vee.imagePath = programObj.getString("webImg1Path");
					vee.classification = programObj.getString("classification");
					// Each of these flags is true only for the exact string "Y". Any other value,
					// including "y", gives false.
					vee.isRestrictedToApp = programObj.getString("isRestrictedToApp").equals("Y");
					vee.offAirDate = programObj.getString("offAirDate");
					vee.displayWhenAssetReady = programObj.getString("displayWhenAssetReady").equals("Y");
					vee.webAssetStatus = programObj.getString("webAssetStatus").equals("Y");
					vee.hlsAssetStatus = programObj.getString("hlsAssetStatus").equals("Y");
					vee.libraryId = programObj.getString("libId");
					vee.scehduleId = programObj.getString("scheduleId");
					vpd.addEpisode(vee);
					// The episode enters the map before parentCatId is read, so a later exception
					// for this item still leaves it registered.
					this.veSvodEpisodeMap.put(vee.id, vee);
				} else if (productType.equals("S")) {
					//create ProgramData
					String paymentType = item.getString("paymentType");
					if (paymentType.equals("FREE_SVOD_SERIES")) {
						vpd.paymentType = VEProgram.VEPaymentType.VE_FREE_SVOD_SERIES;
					} else if (paymentType.equals("SVOD_SERIES")) {
						vpd.paymentType = VEProgram.VEPaymentType.VE_SVOD_SERIES;
					} else if (paymentType.equals("SVOD_EPISODE")) {
						vpd.paymentType = VEProgram.VEPaymentType.VE_SVOD_EPISODE;
					} else {
						continue;
					}
					vpd.id = item.getString("seriesId");
					vpd.seriesName = item.getString("seriesTitle");

					JSONArray episodeArray = item.getJSONArray("episodes");
					// A series with no episodes is dropped entirely.
					if (episodeArray.length() == 0) {
						continue;
					}
					for (int j = 0; j < episodeArray.length(); j++) {
						JSONObject episodeObj = episodeArray.getJSONObject(j);
						//create Episode
						VEProgram.VEEpisode vee = new VEProgram.VEEpisode();
						vee.id = episodeObj.getString("episodeId");
						vee.name = episodeObj.getString("episodeName");
						// The actor comes from the series-level "actors" field and is shared by
						// all its episodes. Every other field comes from the episode object.
						vee.actor = item.getString("actors");
						vee.duration = episodeObj.getString("duration");
						vee.language = episodeObj.getString("languages");
						vee.synopsis = episodeObj.getString("webSynopsis");
						vee.imagePath = episodeObj.getString("webImg1Path");
						vee.classification = episodeObj.getString("classification");
						vee.isRestrictedToApp = episodeObj.getString("isRestrictedToApp").equals("Y");
						vee.offAirDate = episodeObj.getString("offAirDate");
						vee.displayWhenAssetReady = episodeObj.getString("displayWhenAssetReady").equals("Y");
						vee.webAssetStatus = episodeObj.getString("webAssetStatus").equals("Y");
						vee.hlsAssetStatus = episodeObj.getString("hlsAssetStatus").equals("Y");
						vee.libraryId = episodeObj.getString("libId");
						vee.scehduleId = episodeObj.getString("scheduleId");
						vpd.addEpisode(vee);
						this.veSvodEpisodeMap.put(vee.id, vee);
					}
				} else {
					// An unrecognised item type is skipped in the same way.
					continue;
				}
				// Added to the flat list before the parent lookup, so the item stays listed even
				// when no sub-category matches or parentCatId is missing.
				this.veSvodProgramDataList.add(vpd);

				// Attaches the item to the matching sub-category. A missing parentCatId key throws
				// and ends the loop.
				String subCatId = item.getString("parentCatId");
				VEProgram.VESubCat vsc = this.getSubCatById(subCatId);
				if (vsc != null) {
					vsc.veProgramDataList.add(vpd);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Logs the tree, then the flat list, then the episode map. Calling toString on paymentType
	 * works because every accepted item has a payment type set.
	 */
	public void debug() {
		if (this.veSvodCatList != null) {
			// Copies the keys to an array first, then looks up each value by its key.
			Object[] catlistKeys = this.veSvodCatList.keySet().toArray();
			Log.d(TAG, "veSvodCatList: ");
			for (int i = 0; i < catlistKeys.length; i++) {
				VEProgram.VECat vc = this.veSvodCatList.get(catlistKeys[i]);
				Log.d(TAG, "Cat Key:" + (String)catlistKeys[i] + ", ID: " + vc.id + ", Name: " + vc.name);
				if (vc.veSubCatList != null) {
					Object[] subcatlistKeys = vc.veSubCatList.keySet().toArray();
					for (int j = 0; j < subcatlistKeys.length; j++) {
						VEProgram.VESubCat vsc = vc.veSubCatList.get(subcatlistKeys[j]);
						Log.d(TAG, "    SubCat Key: " + (String)subcatlistKeys[j] + ", ID: " + vsc.id + ", Name: " + vsc.name);
						if (vsc.veProgramDataList != null) {
							for (int k = 0; k < vsc.veProgramDataList.size(); k++) {
								VEProgram.VEProgramData vspd = vsc.veProgramDataList.get(k);
								Log.d(TAG, "        ProgramData ID: " + vspd.id + ", seriesName: " + vspd.seriesName + ", paymentType: " + vspd.paymentType.toString());
								if (vspd.episodeList != null) {
									for (int l = 0; l < vspd.episodeList.size(); l++) {
										VEProgram.VEEpisode vee = vspd.episodeList.get(l);
										Log.d(TAG, "            Episode ID: " + vee.id + ", Name: " + vee.name);
									}
								}
							}
						}
					}
				}
			}
		}
		if (this.veSvodProgramDataList != null) {
			Log.d(TAG, "veSvodProgramDataList: ");
			for (int i = 0; i < this.veSvodProgramDataList.size(); i++) {
				VEProgram.VEProgramData vspd = this.veSvodProgramDataList.get(i);
				Log.d(TAG, "ProgramData ID: " + vspd.id + ", seriesName: " + vspd.seriesName + ", " + vspd.paymentType.toString());
				if (vspd.episodeList != null) {
					for (int j = 0; j < vspd.episodeList.size(); j++) {
						VEProgram.VEEpisode vee = vspd.episodeList.get(j);
						Log.d(TAG, "    Episode ID: " + vee.id + ", Name: " + vee.name);
					}
				}
			}
		}
		if (this.veSvodEpisodeMap != null) {
			Log.d(TAG, "veSvodEpisodeMap: ");
			Object[] epKeys = this.veSvodEpisodeMap.keySet().toArray();
			for (int i = 0; i < epKeys.length; i++) {
				VEProgram.VEEpisode vee = this.veSvodEpisodeMap.get(epKeys[i]);
				Log.d(TAG, "Episode Key: " + (String)epKeys[i] + ", ID: " + vee.id + ", Name: " + vee.name);
			}
		}
	}

	/**
	 * Downloads an episode's poster through DownloadImage's thread pool and reports completion to
	 * an optional callback.
	 */
	public static class DownloadPoster extends DownloadImage {
		private final DownloadResource.DownloadCompleteCallback completeCallback;
		VESVODEpisode mVee;
		public DownloadPoster(DownloadResource.DownloadCompleteCallback cb, VESVODEpisode vee) {
			super();
			mVee = vee;
			completeCallback = cb;
		}
		public void startDownload() {
			// The path is appended after a slash: base "B" and imagePath "a.jpg" give "B/a.jpg".
			String imageUrl = CMSURL.getMoviePosterImageURL() + "/" + mVee.imagePath;
			executeWithThreadPool(imageUrl);
		}
		@Override
		protected void onPostExecute(Drawable result) {
			// isParsed is read when the download finishes, not when it starts.
			if (result != null && VESVODProgram.getInstance().isParsed && mVee != null) {
				// Keep the poster only while the parsed data is valid
				mVee.image = result;
			}
			// With a callback, only a success flag is reported and the superclass handler is
			// skipped. Without one, the superclass handles the result.
			if (completeCallback != null) {
				completeCallback.onDownloadComplete(result != null ? true : false);
			} else {
				super.onPostExecute(result);
			}
		}
	}
}
