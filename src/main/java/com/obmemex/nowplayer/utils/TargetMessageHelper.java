/*
 * Resolves a target message, which is a content type ("svod", "ve" or "live") plus a program id,
 * to a screen on NowplayerActivity. Callers store the message with setMessage and then call the
 * matching check method. If a newer PKG JSON zip is needed, that method starts a download with
 * this helper as callback; otherwise it searches right away. Each search parses the zip's JSON
 * into program singletons, looks up the id, and either opens the matching screen or shows a
 * localized error alert. The message and subType are static, so they are shared across instances
 * until clearValues runs.
 */
package com.obmemex.nowplayer.utils;

import android.util.Log;

import com.obmemex.nowplayer.activity.NowplayerActivity;
import com.obmemex.nowplayer.programs.LiveChannel;
import com.obmemex.nowplayer.programs.MovieProgram;
import com.obmemex.nowplayer.programs.VEProgram;
import com.obmemex.nowplayer.programs.VESVODProgram;
import com.obmemex.nowplayer.programs.VODProgram;
import com.obmemex.nowplayer.service.InfoService;

import java.util.Set;

public class TargetMessageHelper implements JSONZip.Callback {

	private static final String TAG = TargetMessageHelper.class.getSimpleName();
	private NowplayerActivity activity;
	/**
	 * Static so that a message set before this helper is created is still read by its check and
	 * search methods.
	 */
	private static Message message;
	/**
	 * Set by searchVE to "ve" or "vesvod" to show which catalogue held the id.
	 */
	private static String subType;

	public static class Message {
		public String type;// svod / ve / live
		public String pid;

		public Message(String type, String pid) {
			this.type = type;
			this.pid = pid;
		}
	}

	public TargetMessageHelper(NowplayerActivity activity) {
		this.activity = activity;
	}

	public static void setMessage(Message message) {
		TargetMessageHelper.message = message;
	}

	public static Message getMessage() {
		return message;
	}

	public static void setSubType(String subType) {
		TargetMessageHelper.subType = subType;
	}

	public static String getSubType() {
		return subType;
	}

	public static void clearValues() {
		message = null;
		subType = null;
	}

	/**
	 * Only handles "svod" messages that carry a pid; any other message is ignored here.
	 */
	public void checkPidType() {
		if (message != null && "svod".equals(message.type) && message.pid != null) {
			Log.d(TAG, "checkPidType() start");
			JSONZip jsonZip = new JSONZip(activity);
			if (jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG)) {
				
	            // If a download is already running, nothing is started and no search runs from
	            // this call.
	            if(!jsonZip.isDownloading()) {
	            	jsonZip.startDownload(JSONZip.ZipType.PKG, this);
	            }
			} else {
				searchVODAndMovie();
			}
		}
	}

	@Override
	public void updateProgress(int precent) {

	}

	@Override
	public void onDownloadCompleted(JSONZip.ZipType zipType, boolean isOK) {
		if (isOK) {
			Log.d(TAG, "onDownloadCompleted and Ok");
			if("svod".equals(message.type)) {
				searchVODAndMovie();
			} else if("ve".equals(message.type)) {
				searchVE();
			} else if("live".equals(message.type)) {
				searchLive();
			}
		} else {
			Log.d(TAG, "onDownloadCompleted and NG");
		}
	}

	private void searchVODAndMovie() {
		Log.d(TAG, "searchVODAndMovie() start");
		String pid = message.pid;
		String json = null;
		String language = null;
		JSONZip jsonZip = new JSONZip(activity);
		// PKG program files use upper-case codes, e.g. saved language "zh" reads
		// getAllGenresOnIpadProgramZH.json and getAllProgramsZH.json.
		language = 	SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();

		json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("getAllGenresOnIpadProgram%1$s.json", language));
		VODProgram.getInstance().parseVODGenreJSON(json);
		json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("getAllPrograms%1$s.json", language));
		VODProgram.getInstance().parseVODProgramJSON(json);
		

		// Movie files sit in lower-case language folders, e.g. zh/getMovieCategory.json.
		language =  SettingLanguage.getCurrentLanguage().substring(0, 2).toLowerCase();
		
		json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getMovieCategory.json", language));
		MovieProgram.getInstance().parseMovieCatJSON(json);
		
		// Each category key parsed above has its own file, e.g. key "k" reads zh/k.json, which is
		// passed to parseMovieSubCatJSON with that key.
		Set<String> keys = MovieProgram.getInstance().movieCatList.keySet();
		for(String key : keys) {
			json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/%2$s.json", language, key));			
			MovieProgram.getInstance().parseMovieSubCatJSON(key, json);
		}
		json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getAllMovies.json", language));
		MovieProgram.getInstance().parseMovieProgramData(json);

		jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("%1$s/getAllMovies.json", language));

		// VOD is checked before movies, so an id present in both opens the VOD screen.
		if (VODProgram.getInstance().getVodProgramDataByEpisodeID(pid) != null) { //found in vod.json
			activity.targetMessageOpenVod();
		} else if(MovieProgram.getInstance().movieProgramDataList.containsKey(pid)) { //found in movie json
			activity.targetMessageOpenMovie();
		} else { //not found
			showErrorMessage();
		}
	}
	
	public void checkVeType() {
		if (message != null && "ve".equals(message.type) && message.pid != null) {
			Log.d(TAG, "checkVeType() start");
			
			JSONZip jsonZip = new JSONZip(activity);
			if(jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG)) {
				if(!jsonZip.isDownloading()) {
					jsonZip.startDownload(JSONZip.ZipType.PKG, this);
				}
			} else {
				searchVE();
			}
		}
	}
	
	private void searchVE() {
		JSONZip jsonZip = new JSONZip(activity);
		VEProgram.getInstance().parseVEJSON(jsonZip);
		VESVODProgram.getInstance().parseVESVODJSON(jsonZip);

		VEProgram.VECat veCat = VEProgram.getInstance().getRootCatByEpisodeId(message.pid);
		VEProgram.VECat sveCat = VESVODProgram.getInstance().getRootCatByEpisodeId(message.pid);

		// VE is checked first, so an id found in both catalogues sets subType to "ve"; both cases
		// open the same VE screen.
		if (veCat != null) {
			subType = "ve";
			activity.targetMessageOpenVe();

		} else if (sveCat != null) {
			subType = "vesvod";
			activity.targetMessageOpenVe();
		} else { // not found
			showErrorMessage();
		}
	}

	public void showErrorMessage() {
		String errorMessage;
		// Overseas users get a different text for the missing-id error.
		if(InfoService.isOversea()) {
			errorMessage = SettingLanguage.getLocalizedString("error.alert.target.message.nopid.oversea");
		} else {
			errorMessage = SettingLanguage.getLocalizedString("error.alert.target.message.nopid");
		}
		MyAlertDialog.newInstance(0, SettingLanguage.getLocalizedString(
				"error.alert.general.error.title"), errorMessage, SettingLanguage
				.getLocalizedString("error.alert.general.button.back"), null)
				.show(activity.getSupportFragmentManager(), null);
	}

	public void checkLive() {
		JSONZip jsonZip = new JSONZip(activity);
		if(jsonZip.shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG)) {
			if(!jsonZip.isDownloading()) {
				jsonZip.startDownload(JSONZip.ZipType.PKG, this);
			}
		} else {
			searchLive();
		}
	}
	
	public void searchLive() {
		// The channel list is parsed from the zip only when it is empty; otherwise the list
		// already loaded is searched as it is.
		if(LiveChannel.getInstance().isLiveChannelListEmpty()) {
			JSONZip jsonZip = new JSONZip(activity);
			String json;
			String language = 	SettingLanguage.getCurrentLanguage().substring(0, 2).toUpperCase();
			json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("getAllChannels%1$s.json", language));
			boolean processSentence = LiveChannel.getInstance().parseLiveChannelJSON(json);
			json = jsonZip.getJSONData(JSONZip.ZipType.PKG, String.format("getAllGenres%1$s.json", language));
			// genres are parsed only when the channel list parsed
			if (processSentence) {
				LiveChannel.getInstance().parseLiveChannelGenresJSON(json);
			}
		}
		
		LiveChannel.LiveChannelData liveChannelData = LiveChannel.getInstance().getLiveChannelDataByChannelID(message.pid);
		if(liveChannelData != null) {
			activity.targetMessageOpenLive();
		} else { // not found
			showErrorMessage();
		}
	}
}
