/*
 * Holds the app's catalogue of live TV channels and channel genres in one process-wide instance,
 * filled from two server JSON responses. parseLiveChannelJSON must run first: it rebuilds the
 * id-keyed channel map, and parseLiveChannelGenresJSON then groups those same LiveChannelData
 * objects by looking up each genre's channel ids in that map. Both maps are LinkedHashMaps, so the
 * lists handed out keep the server's order. The time of the last channel parse is kept, so callers
 * can ask through updateLiveChannelListTimeExpired whether more than ten minutes have passed and a
 * reload is due.
 */
package com.obmemex.nowplayer.programs;

import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.Log;

import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowplayer.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannel {

	/**
	 * Per-channel record built by parseLiveChannelJSON; the same object sits in the channel map
	 * and in every genre list that contains it, so a change made through one shows in the others.
	 */
	public static class LiveChannelData {
		String channelID = new String();
		String logoPath = new String();
		String landingPageLogoPath;
		String largeLivePageLogoPath;
		/**
		 * Never set during JSON parsing in this class; stays null until setLiveChannelLogo is
		 * called.
		 */
		Drawable liveChannelLogo;
		boolean isLive;
		String nameEn;
		String nameZh;
		public boolean getIsLive() {
			return isLive;
		}

		public void setIsLive(boolean isLive) {
			this.isLive = isLive;
		}

		public void setChannelID(String id) {
			channelID = id;
		}

		public String getChannelID() {
			return channelID;
		}

		public void setlogoPath(String path) {
			logoPath = path;
		}

		public String getlogoPath() {

			return logoPath;
		}
		public String getLandingPageLogoPath() {
			return landingPageLogoPath;
		}
		public void setLandingPageLogoPath(String landingPageLogoPath) {
			this.landingPageLogoPath = landingPageLogoPath;
		}

		public String getLargeLivePageLogoPath() {
			return largeLivePageLogoPath;
		}
		public void setLargeLivePageLogoPath(String largeLivePageLogoPath) {
			this.largeLivePageLogoPath = largeLivePageLogoPath;
		}
		
		public Drawable getLiveChannelLogo() {
			return liveChannelLogo;
		}

		public void setLiveChannelLogo(Drawable liveChannelLogo) {
			this.liveChannelLogo = liveChannelLogo;
		}

		/**
		 * Reads the slot for the language active now, not the one active when the name was stored;
		 * a name set only while "zh" was active gives nameEn, possibly null, after a switch away
		 * from "zh".
		 */
		public String getName() {
			if(SettingLanguage.getCurrentLanguage().equalsIgnoreCase("zh")){
				return nameZh;
			}else{
				return nameEn;
			}
		}
		
		/**
		 * Only one slot is written per call, so the parser's single "name" value lands in nameZh
		 * or nameEn depending on the language setting at parse time.
		 */
		public void setName(String name) {
			if(SettingLanguage.getCurrentLanguage().equalsIgnoreCase("zh")){
				nameZh = name;
			}else{
				nameEn = name;
			}
		}
		
		/**
		 * Icon links, name, log id and URL for one app ticker entry; the parser fills every field
		 * with optString, so absent keys arrive as empty strings rather than null.
		 */
		public static class AppTickerTemplate{
			String mouseOffIconImageLink;
			String mouseOnIconImageLink;
			String appEmbedMouseOffIconImageLink;
			String appEmbedMouseOnIconImageLink;
			String iconName;
			String logId;
			String url;
			
			
			public AppTickerTemplate(String mouseOffIconImageLink,String mouseOnIconImageLink,String appEmbedMouseOffIconImageLink,String appEmbedMouseOnIconImageLink,String iconName,String logId, String url){
				this.mouseOffIconImageLink = mouseOffIconImageLink;
				this.mouseOnIconImageLink = mouseOnIconImageLink;
				this.appEmbedMouseOffIconImageLink = appEmbedMouseOffIconImageLink;
				this.appEmbedMouseOnIconImageLink = appEmbedMouseOnIconImageLink;
				this.iconName = iconName;
				this.logId = logId;
				this.url = url;
			}
			
			
			public String getMouseOffIconImageLink(){
				return mouseOffIconImageLink;
			}
			
			public String getMouseOnIconImageLink(){
				return mouseOnIconImageLink;
			}
			
			public String getAppEmbedMouseOffIconImageLink(){
				return appEmbedMouseOffIconImageLink;
			}
			
			public String getAppEmbedMouseOnIconImageLink(){
				return appEmbedMouseOnIconImageLink;
			}
			
			public String getIconName(){
				return iconName;
			}
			
			public String getLogId(){
				return logId;
			}
			
			public String getUrl(){
				return url;
			}
		
		}
		
		/**
		 * Code and display name of one audio option; both are read with getString, so a missing
		 * key throws and fails the whole channel parse.
		 */
		public static class AudioTemplate{
			String audioCode;
			String displayName;
			
			public AudioTemplate(String audioCode,String displayName){
				this.audioCode = audioCode;
				this.displayName= displayName;
			}
			
			public String getaudioCode(){
				return audioCode;
			}
			
			public String getdisplayName(){
				return displayName;
			}
		}
		
		String appTickerTemplateName;
		ArrayList<AppTickerTemplate> appTickerTemplateList;
		
		String audioTemplateName;
		ArrayList<AudioTemplate> audioTemplateList;
		
		public String getAppTickerTemplateName() {
			return appTickerTemplateName;
		}

		public void setAppTickerTemplateName(String appTickerTemplateName) {
			this.appTickerTemplateName = appTickerTemplateName;
		}

		/**
		 * Returns null rather than an empty list for a channel that never had a template added.
		 */
		public List<AppTickerTemplate> getAppTickerTemplate() {
			return appTickerTemplateList;
		}

		/**
		 * The list is created lazily on the first add, which is why the getter can return null.
		 */
		public void appAppTickerTemplate(AppTickerTemplate appTickerTemplate) {
			if (appTickerTemplateList == null) {
				appTickerTemplateList = new ArrayList<AppTickerTemplate>(); 
			}
			appTickerTemplateList.add(appTickerTemplate);
		}
		
		public String getAudioTemplateName() {
			return audioTemplateName;
		}

		public void setAudioTemplateName(String audioTemplateName) {
			this.audioTemplateName = audioTemplateName;
		}

		public List<AudioTemplate> getAudioTemplate() {
			return audioTemplateList;
		}

		public void appAudioTemplate(AudioTemplate audioTemplate) {
			if (audioTemplateList == null) {
				audioTemplateList = new ArrayList<AudioTemplate>(); 
			}
			audioTemplateList.add(audioTemplate);
		}
		

	}
	
	public static class LiveChannelGenre {
		String id;
		String name;
		/**
		 * Holds references to objects from the channel map, filled by parseLiveChannelGenresJSON.
		 */
		List<LiveChannelData> channels = new ArrayList<LiveChannelData>();
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public List<LiveChannelData> getChannels() {
			return channels;
		}
		
		public void clearChannels() {
			channels.clear();
		}
		
		public void addChannel(LiveChannelData channel) {
			channels.add(channel);
		}
	}

	/**
	 * Null until initInstance runs; getInstance does not create it.
	 */
	private static LiveChannel instance;

	private boolean isLiveChannelLoaded = false;
	private Time lastUpdateLiveChannelList;
	/**
	 * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
	 */
	private static final long updateTimeInterval = 10 * 60 * 1000;
	private LinkedHashMap<String, LiveChannelData> liveChannelList;
	private LinkedHashMap<String, LiveChannelGenre> liveGenreList;
	
	private LiveChannel()
	{
		liveChannelList = new LinkedHashMap<String, LiveChannelData>();
		liveGenreList = new LinkedHashMap<String, LiveChannelGenre>();
		// A new Time starts at the epoch, so updateLiveChannelListTimeExpired returns true until
		// the first parse stamps it.
		lastUpdateLiveChannelList = new Time();
		Log.d("initInstance", "initInstance()");
	}
	
	public static void initInstance()
	{
		if (instance == null)
		{
			instance = new LiveChannel();
		}
	}
	
	public static LiveChannel getInstance()
	{
		return instance;
	}
	
	public boolean isLiveChannelListEmpty()
	{
		return (liveChannelList == null || liveChannelList.size() == 0);
	}
	
	public boolean isLiveChannelListLoaded() {
		return isLiveChannelLoaded;
	}

	/**
	 * Only channels are cleared; genres keep their references to the old channel objects until the
	 * next genre parse.
	 */
	public void clearChannelList() {
		if (liveChannelList != null) {
			liveChannelList.clear();
		}
		isLiveChannelLoaded = false;
	}
	
	/**
	 * Builds a new list on each call holding the live (true) or non-live (false) channels in
	 * insertion order; editing it leaves the map unchanged.
	 */
	public ArrayList<LiveChannelData> getLiveChannelList(boolean isLive) {	
		ArrayList<LiveChannelData> liveChannel = new ArrayList<LiveChannelData>();
		
		for(Iterator<LiveChannelData> itr = liveChannelList.values().iterator(); itr.hasNext();)
		{
			LiveChannelData channel = itr.next();
			if (channel.getIsLive() == isLive)
			{
				liveChannel.add(channel);
			}
		}
		
		return liveChannel;
	}
	
	public ArrayList<LiveChannelGenre> getLiveGenreList() {
		ArrayList<LiveChannelGenre> liveGenre = new ArrayList<LiveChannelGenre>();
		for(Iterator<LiveChannelGenre> itr = liveGenreList.values().iterator(); itr.hasNext();)
		{
			LiveChannelGenre genre = itr.next();
			liveGenre.add(genre);
		}
		
		return liveGenre;
	}

	public Time getLastUpdateLiveChannelList() {
		return lastUpdateLiveChannelList;
	}

	public void setLastUpdateLiveChannelList() {
		// Stamps the singleton's time through getInstance() rather than this; both are the same
		// object once initInstance has run.
		getInstance().lastUpdateLiveChannelList.setToNow();
	}

	public boolean updateLiveChannelListTimeExpired() {
		Time currentTime = new Time();
		currentTime.setToNow(); 
		// The difference is compared with 600000 ms: a diff of 600001 counts as expired, exactly
		// 600000 does not.
		long diff = currentTime.toMillis(false) - getLastUpdateLiveChannelList().toMillis(false);
		Log.d("LiveChannel", "time diff = " + diff);
		return diff > updateTimeInterval;	
	}

	// get live tv channels 
	public boolean parseLiveChannelJSON(String jsonResponse)
	{	
		// The timestamp is set and the map cleared before any JSON is read, so a failed parse
		// still counts as a fresh update and leaves the map empty or partly filled.
		setLastUpdateLiveChannelList();
	
		liveChannelList.clear();
		
		try
		{
			JSONObject jsonObj = new JSONObject(jsonResponse);
			JSONObject dataObj = jsonObj.getJSONObject("data");
			JSONObject datadata = dataObj.getJSONObject("data");
			
			JSONArray channelArray = datadata.getJSONArray("channel");
			// add each channel's info to the channel data structure 
			for (int i = 0; i < channelArray.length(); i++)
			{
				JSONObject channelObj = channelArray.getJSONObject(i);
				
				LiveChannelData newData = new LiveChannelData();
				
				newData.setChannelID(channelObj.getString("id"));
				newData.setlogoPath(channelObj.getString("LivePageLogoLink"));
				newData.setLandingPageLogoPath(channelObj.getString("LandingPageLogoLink"));
				newData.setLargeLivePageLogoPath(channelObj.getString("LargeLivePageLogoLink"));
				// isLive is true only when the parsed "isLive" value equals 1; every other number
				// gives false.
				newData.setIsLive( Utils.parseInt(channelObj.getString("isLive")) == 1 ? true : false );
				newData.setName(channelObj.getString("name"));
				
				// The template name is optional, but once it is present and non-empty the
				// "appTickerTemplate" array is required; its absence throws and the whole parse
				// returns false.
				if (channelObj.has("appTickerTemplateName")){
					newData.setAppTickerTemplateName(channelObj.getString("appTickerTemplateName"));
					if(newData.getAppTickerTemplateName() != null && !"".equals(newData.getAppTickerTemplateName())){
						JSONArray appTickerTemplateArray = channelObj.getJSONArray("appTickerTemplate");
						for (int j = 0; j < appTickerTemplateArray.length(); j++)
						{
							JSONObject appTickerTemplateObj = appTickerTemplateArray.getJSONObject(j);
							
							LiveChannelData.AppTickerTemplate appTickerTemplate = new LiveChannelData.AppTickerTemplate(
									appTickerTemplateObj.optString("mouseOffIconImageLink"),
									appTickerTemplateObj.optString("mouseOnIconImageLink"),
									appTickerTemplateObj.optString("appEmbedMouseOffIconImageLink"),
									appTickerTemplateObj.optString("appEmbedMouseOnIconImageLink"),
									appTickerTemplateObj.optString("iconName"),
									appTickerTemplateObj.optString("logId"),
									appTickerTemplateObj.optString("url")
							);
							newData.appAppTickerTemplate(appTickerTemplate);
						}
					
					}
				}
				
				// Same rule for audio: a non-empty "audioTemplateName" makes the "audio" array
				// required.
				if (channelObj.has("audioTemplateName")){
						newData.setAudioTemplateName(channelObj.getString("audioTemplateName"));
					
						if(newData.getAudioTemplateName() != null && !"".equals(newData.getAudioTemplateName())){
							JSONArray audioTemplateArray = channelObj.getJSONArray("audio");
							for (int j = 0; j < audioTemplateArray.length(); j++)
							{
								JSONObject audioTemplateObj = audioTemplateArray.getJSONObject(j);
								
								LiveChannelData.AudioTemplate audioTemplate = new LiveChannelData.AudioTemplate(
										audioTemplateObj.getString("audioCode"),
										audioTemplateObj.getString("displayName")
								);
								newData.appAudioTemplate(audioTemplate);
							}
						}
				}
				
				// A repeated id replaces the earlier record but keeps the first one's position,
				// since re-putting a key does not change LinkedHashMap order.
				liveChannelList.put(newData.getChannelID(), newData);
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// isLiveChannelLoaded is not reset here, so a true value from an earlier successful
			// parse stays true.
			return false;
		}
		// Reached only when every channel in the array parsed.
		isLiveChannelLoaded = true;
		return true;
	}
	
	//get large logo path by channel id
	public String getLargeLivePageLogoPathByChannelID(String channelID){
		// Null comes back both for an unknown id and for a channel whose large logo path is null.
		LiveChannelData channelData = liveChannelList.get(channelID);
		if(channelData!=null){
			return channelData.getLargeLivePageLogoPath();
		}else{
			return null;
		}
	}
	public String getChannelNameByChannelID(String channelID){
		LiveChannelData channelData = liveChannelList.get(channelID);
		if(channelData!=null){
			return channelData.getName();
		}else{
			return null;
		}
	}

	/**
	 * Collects only ids of live channels, in map order; the list's capacity is sized for all
	 * channels.
	 */
	public ArrayList<String> getAllChannelIds() {
		ArrayList<String> channelIdList = new ArrayList<String>(liveChannelList.size());
		for (Iterator<String> itr = liveChannelList.keySet().iterator(); itr.hasNext();)
		{
			String key = itr.next();
			LiveChannel.LiveChannelData channelData 
				= liveChannelList.get(key);
			if(channelData.isLive == true){//Only LIVE
				channelIdList.add(key);	
			}
		}
		return channelIdList;
	}

	public LiveChannelData getLiveChannelDataByChannelID(String channelID)	{
		LiveChannelData channelData = liveChannelList.get(channelID);
		return channelData;
	}
	
	/**
	 * Needs the channel map filled first: channel ids not found there are skipped, so running this
	 * on an empty map yields genres with no channels.
	 */
	public boolean parseLiveChannelGenresJSON(String jsonResponse)
	{
		try
		{
			// Cleared before any JSON is read, so a parse failure leaves the genre map empty or
			// partly filled.
			liveGenreList.clear();
			
			JSONObject jsonObj = new JSONObject(jsonResponse);
			JSONObject dataObj = jsonObj.getJSONObject("data");
			JSONObject genredata = dataObj.getJSONObject("data");
			
			JSONArray genreArray = genredata.getJSONArray("genre");
			for (int i = 0; i < genreArray.length(); i++)
			{
				LiveChannelGenre genre = new LiveChannelGenre();
				JSONObject genreObj = genreArray.getJSONObject(i);
				
				genre.setId(genreObj.getString("id"));
				
				genre.setName(genreObj.getString("name"));
				
				JSONArray channelArray =  genreObj.getJSONArray("channel");
				for (int j = 0; j < channelArray.length(); j++)
				{
					LiveChannelData lcd = getLiveChannelDataByChannelID(channelArray.getJSONObject(j).getString("id"));
					if (lcd!=null){
						genre.addChannel(lcd);
					}
				}
				
				// Keyed by name, not id: two genres with the same name keep only the later one, at
				// the first one's position.
				liveGenreList.put(genreObj.getString("name"), genre);
			}	
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	
}
