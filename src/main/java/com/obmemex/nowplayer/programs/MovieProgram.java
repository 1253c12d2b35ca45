/*
 * Keeps one shared in-memory catalogue of movie categories, their sub-categories and program
 * records, filled by three download tasks that each fetch JSON and pass it to a parse method in
 * onPostExecute. Categories must be parsed before a category's sub-categories, because
 * parseMovieSubCatJSON looks the category up. addProgramKey links programs to sub-categories only
 * once both categories and program data are loaded, and runs after each sub-category or program
 * parse. Each program carries parallel lists of sub-category ids and feed positions; these are
 * copied into the matching sub-categories, and getMovieSubCatProgramList sorts by position. The
 * JSON version string is fetched before a download if it is still unknown.
 */
package com.obmemex.nowplayer.programs;

import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.obmemex.nowplayer.utils.CMSURL;
import com.obmemex.nowplayer.utils.DownloadFile;
import com.obmemex.nowplayer.utils.DownloadImage;
import com.obmemex.nowplayer.utils.DownloadResource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieProgram {
//*** It is a singleton class ***

	/** Information **/
	private String jsonVersion;
	/**
	 * Compared with the time elapsed since lastUpdate in isMovieProgramExpired; 600000 ms is 10
	 * minutes.
	 */
	private final long updateTimeInterval = 600000; //10 mins  	update time interval of programs, in milisecond;
	
    /** All Categories **/
	public LinkedHashMap<String, MovieCat> movieCatList;	//category id, category object; linkedHashMap keeps the sort order

	/** All programs **/
	public LinkedHashMap<String, MovieProgramData> movieProgramDataList;	//id, program data object
    
	/** loading status **/
	public boolean isMovieCatLoaded;						//indicate whether the category list is loaded
	public boolean isMovieProgramDataLoaded;				//indicate whether the program data is loaded
	
	/** Updating status **/
	private Time lastUpdate;
    
    //*** Singleton hack ***
    private static MovieProgram instance = null;
	
	private MovieProgram() {
	    movieCatList = new LinkedHashMap<String, MovieProgram.MovieCat>();
	    movieProgramDataList = new LinkedHashMap<String, MovieProgram.MovieProgramData>();

        isMovieCatLoaded = false;
        isMovieProgramDataLoaded = false;
        
        // lastUpdate is only moved to the current time by setListUpdated, which runs after a
        // successful category parse.
        lastUpdate = new Time();
	}
	
    //*** Singleton Hack ***
    public static MovieProgram getInstance() {
        // Created on the first call; every later call returns the same object, so all download
        // tasks read and write the same lists.
        if (instance == null) {
        	instance = new MovieProgram();
        }
        return instance;
    }

    /** check whether the movie programs are updated frequently depend on updateTimeInterval
     *
     * @return true when the last update is older than updateTimeInterval
     */
	public boolean isMovieProgramExpired() {
		Time now = new Time();
		now.setToNow();
		// Example: lastUpdate at 12:00:00 and now at 12:10:01 gives 601000 ms, which is above
		// 600000, so the list counts as expired.
		if (now.toMillis(false) - lastUpdate.toMillis(false) > updateTimeInterval)
			return true;
		else
			return false;
	}
	
	/**
	 * Called only from parseMovieCatJSON, so expiry is measured from the last category parse, not
	 * from a program parse.
	 */
	private void setListUpdated() {
		lastUpdate.setToNow();
	}
	
	/**
	 * Returns the text between the first and the last quote, or null for null input or when no
	 * such pair exists.
	 */
	public String parseJsonVersion(String strJSONValue) {
		String jsonVersion = null;
		if (strJSONValue != null) {
			// Double quotes are turned into single quotes so that one indexOf/lastIndexOf pair
			// finds either kind.
			strJSONValue = strJSONValue.replaceAll("\"", "'");	// replace " with '
			
			try {
				int start = strJSONValue.indexOf("'")+1;
				int end = strJSONValue.lastIndexOf("'");
				
				// Example: "1.5" in quotes gives start 1 and end 4, so "1.5". With no quote, start
				// is 0 and end is -1; with one quote, start is one past end; both make substring
				// throw and yield null, as does the empty string returned by a failed download.
				jsonVersion = strJSONValue.substring(start, end);
				
			}
			catch (IndexOutOfBoundsException e) {
				Log.d("MovieProgram", "json version file parsing error");
				jsonVersion = null;
			}
		}
		
		return jsonVersion;
    }
	
    public String getJsonVersion() {
    	return jsonVersion;
    }

    /**
     * Reads the whole response body into one string; any exception returns "", which
     * parseJsonVersion turns into null.
     */
    public String downloadJsonVersion() {
    	String result = new String("");
    	InputStream inStream = null;
        
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet httpGetRequest = new HttpGet(com.obmemex.nowtv.nmaf.networking.NMAFNetworking.serverUrl(CMSURL.getMovieJsonVersionURL()));
        try {
            HttpResponse httpResponse = client.execute(httpGetRequest);
            inStream = httpResponse.getEntity().getContent();
            
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inStream));
            
            String line = "";
            // readLine drops line terminators, so a multi-line body is joined with no separator.
            while ((line = bufferReader.readLine()) != null)
            	result += line;
        } 
        catch (Exception e) {
            e.printStackTrace();
            
            return "";
        }
        finally {
            if (inStream != null) {
                try {
                    inStream.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The client is created per call, so its connection manager is shut down on every
            // path, success or failure.
            client.getConnectionManager().shutdown();
        }
        
        return result;
    }

    /**
     * Synchronized on the singleton; the old version is kept when download or parsing fails.
     */
    synchronized public boolean updateJsonVersion() {
    	boolean isUpdateSuccess = false;

    	String version = parseJsonVersion(downloadJsonVersion());
		if (version != null) {
    		jsonVersion = version;    		
    		isUpdateSuccess = true;
		}
    	
		return isUpdateSuccess;
    }

    /**
     * Expects data.data.category, an array of objects with id, description and app_image.
     */
    public boolean parseMovieCatJSON(String jsonResult) {
		boolean isParsingOK = true;
    	
		// Cleared before parsing, so a JSON error leaves the list empty or partial while
		// isMovieCatLoaded keeps its old value. Clearing also drops every sub-category and program
		// link held by the old categories.
		movieCatList.clear();
    	try {
    		JSONArray JAcategory = new JSONObject(jsonResult).getJSONObject("data").getJSONObject("data").getJSONArray("category");
        	for (int i=0; i<JAcategory.length(); i++) {
        		String catId;
        		String catName;
        		String catImagePath;    			

        		catId = JAcategory.getJSONObject(i).getString("id");
        		catName = JAcategory.getJSONObject(i).getString("description");
        		catImagePath = JAcategory.getJSONObject(i).getString("app_image");
        		
                MovieCat mc = new MovieCat();
                mc.id = catId;
                mc.name = catName;
                mc.imagePath = catImagePath;
                
                // A repeated id replaces the earlier category object but keeps its original
                // position, because LinkedHashMap keeps the first insertion order.
                movieCatList.put(catId, mc);
        	}        	        
    	}
    	catch(JSONException e) {
    		e.printStackTrace();
    		return false;
    	}
    	
    	isMovieCatLoaded = true;
		setListUpdated();
    	
    	return isParsingOK;
	}
    
    /**
     * catId must already be a key of movieCatList; otherwise mc is null and the clear call throws.
     * Expects data.items, each with a category object holding catId and catTitle.
     */
    public boolean parseMovieSubCatJSON(String catId, String jsonResult) {
    	boolean isOK = true;
    	
    	MovieCat mc = movieCatList.get(catId);
    	mc.movieSubCatList.clear();
    	
    	try {
    		JSONArray JAcategory = new JSONObject(jsonResult).getJSONObject("data").getJSONArray("items");
        	for (int i=0; i<JAcategory.length(); i++) {
        		JSONObject JOcategory = JAcategory.getJSONObject(i).getJSONObject("category");

        		String subCatId;
        		String subCatName;
        		
        		subCatId = JOcategory.getString("catId");
        		subCatName = JOcategory.getString("catTitle");
        		
        		mc.addNewSubCat(subCatId, subCatName);
        	}
        	// Set only after every item parsed without a JSON error.
        	mc.isSubCatLoaded = true;
    	}
    	catch(JSONException e) {
    		e.printStackTrace();
    		return false;
    	}

    	// Does nothing and returns false until program data has also been loaded;
    	// parseMovieProgramData calls it again later.
    	addProgramKey();

		return isOK;		
    }

    /**
     * Empties both parallel lists of every sub-category so that a rebuild in addProgramKey does
     * not append duplicates.
     */
    private void clearMovieProgramDataKey() {
    	for (MovieCat mc : movieCatList.values()) {
    		for (MovieSubCat msc : mc.movieSubCatList.values()) {
    			msc.movieProgramKeyList.clear();
    			msc.programOrder.clear();
    		}
    	}
    }

    /**
     * Expects items, each with parentCatId and a programs object. The item index i is stored as
     * the program's position. Example: item 0 is episode A in sub-category X, item 1 is B in X,
     * item 2 is A in Y; A gets sub-categories [X, Y] with positions [0, 2], and B gets [X] with
     * [1].
     */
    public boolean parseMovieProgramData(String jsonResult) {
    	boolean isOK = true;
    	
    	movieProgramDataList.clear();
    	try {
    		JSONArray JAdata = new JSONObject(jsonResult).getJSONArray("items");
        	for (int i=0; i<JAdata.length(); i++) {
        		String catId;        		
        		JSONObject JOdata = JAdata.getJSONObject(i);        		
        		catId = JOdata.getString("parentCatId");
        		
        		JOdata = JOdata.getJSONObject("programs");

        		MovieProgramData mdi = new MovieProgramData();
        		mdi.id = JOdata.getString("episodeId");
        		//if same episodeId is found, only record the extra sub category and order
        		if (!movieProgramDataList.containsKey(mdi.id)) {
	        		mdi.name = JOdata.getString("episodeTitle");
	        		mdi.actor = JOdata.getString("webActors");
	        		mdi.duration = JOdata.getString("duration");
	        		mdi.language = JOdata.getString("languages");
	        		mdi.synopsis = JOdata.getString("webSynopsis");
	        		
	        		mdi.imagePath = JOdata.getString("webImg1Path");
	        		mdi.classification = JOdata.getString("classification");
	        			    		
	        		
	        		mdi.subCatID = catId;
	        		mdi.subCatIDList.add(catId);
	        		mdi.programOrder.add(i);
	        		movieProgramDataList.put(mdi.id, mdi);
        		}
        		else {
        			movieProgramDataList.get(mdi.id).subCatIDList.add(catId);
        			movieProgramDataList.get(mdi.id).programOrder.add(i);
        		}
        	}
        	// Set only after the whole array parsed; on a JSON error the list stays cleared or
        	// partial and the flag keeps its old value.
        	isMovieProgramDataLoaded = true;
    	}
    	catch(JSONException e) {
    		e.printStackTrace();
    		return false;
    	}
    	
    	addProgramKey();
    	
    	return isOK;
    }

	// add all movie programs data key
    synchronized public boolean addProgramKey() {
    	boolean isOK = false;
    	
    	if (isMovieCatLoaded && isMovieProgramDataLoaded) {
    		clearMovieProgramDataKey();
	    	for (MovieProgramData mpd : movieProgramDataList.values()) {
	    		for (int i=0; i<mpd.subCatIDList.size(); i++) {
		    		for (MovieCat mc : movieCatList.values()) {
		    			if (mc.movieSubCatList.containsKey(mpd.subCatIDList.get(i))) {
			    			mc.movieSubCatList.get(mpd.subCatIDList.get(i)).movieProgramKeyList.add(mpd.id);
			    			mc.movieSubCatList.get(mpd.subCatIDList.get(i)).programOrder.add(mpd.programOrder.get(i));
		    			}  			
		    		}
	    		}
	    	}
	    	isOK = true;
    	}
    	
    	return isOK;
    }

    /** Clear all movie programs, the json version and the loading status
     */    
    public void clearAllMoviePrograms() {
    	jsonVersion = null;
    	isMovieCatLoaded = false;
        isMovieProgramDataLoaded = false;
        
    	movieCatList.clear();
    	movieProgramDataList.clear();
    }
    
 // get sub category name list from this main category
    public ArrayList<String> getMovieSubCatNameList(String catID) {
    	ArrayList<String> subCatNameList = new ArrayList<String>();
    	// catID must be a loaded category; names come back in the order the sub-categories were
    	// first added.
    	for (MovieSubCat msc : getInstance().movieCatList.get(catID).movieSubCatList.values()) {
    		subCatNameList.add(msc.name);
    	}
    	
    	return subCatNameList;
    }

    // get sub category ID list from this main category
    public ArrayList<String> getMovieSubCatIDList(String catID) {
    	ArrayList<String> subCatIDList = new ArrayList<String>();
    	for (MovieSubCat msc : getInstance().movieCatList.get(catID).movieSubCatList.values()) {
    		subCatIDList.add(msc.id);
    	}
    	
    	return subCatIDList;
    }
    
    
	// get sorted program data list from the main category and sub category 
	public ArrayList<MovieProgramData> getMovieSubCatProgramList(String catID, String subCatID) {
		ArrayList<String> programKeyList = new ArrayList<String>();
		ArrayList<Integer> programOrderList = new ArrayList<Integer>();
		
		ArrayList<MovieProgramData> programList = new ArrayList<MovieProgramData>();
		
		programKeyList.addAll(getInstance().movieCatList.get(catID).movieSubCatList.get(subCatID).movieProgramKeyList);
		programOrderList.addAll(getInstance().movieCatList.get(catID).movieSubCatList.get(subCatID).programOrder);
		
		while (programKeyList.size() > 0) {
    		// With equal positions, indexOf picks the earliest entry. Removing the same index from
    		// both copies keeps them aligned.
    		int minIndex = programOrderList.indexOf(Collections.min(programOrderList));
    		programList.add(getInstance().movieProgramDataList.get(programKeyList.get(minIndex)));
    		programKeyList.remove(minIndex);
    		programOrderList.remove(minIndex);
    	}
		
		return programList;
	}
	
	
    // get category object by episode
    public MovieCat getMovieCatByEpisodeID(String episodeId) {
    	for (MovieCat mc : movieCatList.values()) {
        	for (MovieSubCat msc : mc.movieSubCatList.values()) {
        		for (String pk : msc.movieProgramKeyList) {
        			if (movieProgramDataList.get(pk).id.equals(episodeId)) {
        				return mc;
        			}
        		}
        	}
    	}
    	
    	return null;
    }

    /**
     * Inner class, so it is created through the singleton instance.
     */
    public class MovieCat {
    	public String id;		
    	public String name;
    	public String imagePath;
    	
    	public LinkedHashMap<String, MovieSubCat> movieSubCatList;
    	public boolean isSubCatLoaded;
    	
    	public MovieCat() {
    		movieSubCatList = new LinkedHashMap<String, MovieSubCat>();
    		isSubCatLoaded = false;
    	}
    	
    	/**
    	 * Copies this category's id into the new sub-category, so id must be set before calling,
    	 * as parseMovieCatJSON does. A repeated subCatId replaces the earlier entry.
    	 */
    	public void addNewSubCat(String subCatId, String subCatName) {
    		MovieSubCat msc = new MovieSubCat();
    		msc.catID = id;
    		msc.id = subCatId;
    		msc.name = subCatName;
    		movieSubCatList.put(subCatId, msc);
    	}
    }
    
    public class MovieSubCat {
    	public String catID;
    	public String id;
    	public String name;
    	/**
    	 * movieProgramKeyList and programOrder are parallel: entry k of each belongs to the same
    	 * program.
    	 */
    	public ArrayList<String> movieProgramKeyList;
    	public ArrayList<Integer> programOrder;
    	
    	public MovieSubCat() {
    		movieProgramKeyList = new ArrayList<String>();
    		programOrder = new ArrayList<Integer>();
    	}
    }
    
    public class MovieProgramData {    	
        public String catID;
        /**
         * Parallel to programOrder: each sub-category id is paired with the feed position at the
         * same index.
         */
        public ArrayList<String> subCatIDList;
        public String subCatID;
        
        public String id;
        public String name;        
        public String synopsis;
        public String language;
        public String duration;
        public String actor;
        public String imagePath;
        public String classification;
        
        public ArrayList<Integer> programOrder;

        public MovieProgramData() {
        	subCatIDList = new ArrayList<String>();
        	programOrder = new ArrayList<Integer>();
    	}
    }
    
    /**
     * Downloads the category list and stores it through parseMovieCatJSON before reporting success
     * or failure to the callback.
     */
    public static class DownloadMovieCat extends DownloadFile {
    	private DownloadResource.DownloadCompleteCallback completeCallback;
    	
    	public DownloadMovieCat(DownloadResource.DownloadCompleteCallback callback) {
    		super();
    		completeCallback = callback;
    	}
    	
    	public void startDownload() {
    		execute();
    		
    	}
    	@Override
    	protected String doInBackground(String... param) {		
    		// Runs in the background step before the category request, so the version is known by
    		// the time it finishes. Any parameter passed in is replaced by the category URL.
    		if (getInstance().getJsonVersion() == null) {
    			getInstance().updateJsonVersion();
    		}
    		
    		String urlString = CMSURL.getMovieCategoryURL();
    		return super.doInBackground(urlString);
    	}
    	
    	@Override
    	protected void onPostExecute(String jsonResult) {
    		super.onPostExecute(jsonResult);
    		// jsonResult is passed as the superclass returned it; parseMovieCatJSON reports false
    		// when it is not valid JSON of the expected shape.
    		boolean isOK = getInstance().parseMovieCatJSON(jsonResult);
    		if (completeCallback != null) {
    			completeCallback.onDownloadComplete(isOK);
    		}
    	}
    }

    /**
     * Downloads the sub-categories of one category; that category must already be in movieCatList
     * when the result is parsed.
     */
    public static class DownloadMovieSubCat extends DownloadFile {
    	private String catId;
    	private DownloadResource.DownloadCompleteCallback completeCallback;
    	
    	public DownloadMovieSubCat(DownloadResource.DownloadCompleteCallback callback) {
    		super();
    		completeCallback = callback;
    	}
    	
    	public void startDownload(String catId) {
    		// Stored before execute so both the background request and the parse in onPostExecute
    		// use the same category.
    		this.catId = catId;
    		execute();
    	}
    	
    	@Override
    	protected String doInBackground(String... param) {		
    		if (getInstance().getJsonVersion() == null) {
    			getInstance().updateJsonVersion();
    		}
    		
    		String urlString = CMSURL.getMovieSubCategoryURL(catId);
    		return super.doInBackground(urlString);
    	}
    	
    	@Override
    	protected void onPostExecute(String jsonResult) {
    		super.onPostExecute(jsonResult);
    		boolean isOK = getInstance().parseMovieSubCatJSON(catId, jsonResult);
    		
    		if (completeCallback != null) {
    			completeCallback.onDownloadComplete(isOK);
    		}
    	}
    }

    /**
     * Downloads every movie program and reports the result of parseMovieProgramData to the
     * callback.
     */
    public static class DownloadMoviePrograms extends DownloadFile {
    	private DownloadResource.DownloadCompleteCallback completeCallback;
    	
    	public DownloadMoviePrograms(DownloadResource.DownloadCompleteCallback callback) {
    		super();
    		completeCallback = callback;
    	}
    	
    	public void startDownload() {
    		execute();
    	}
    	
    	@Override
    	protected String doInBackground(String... param) {		
    		if (getInstance().getJsonVersion() == null) {
    			getInstance().updateJsonVersion();
    		}
    		
    		String urlString = CMSURL.getAllMovieURL();
    		return super.doInBackground(urlString);
    	}
    	
    	@Override
    	protected void onPostExecute(String jsonResult) {
    		super.onPostExecute(jsonResult);
    		boolean isOK = getInstance().parseMovieProgramData(jsonResult);
    		if (completeCallback != null) {
    			completeCallback.onDownloadComplete(isOK);
    		}
    	}
    }
    
    /**
     * After the superclass handles the image, a non-null result makes the adapter redraw its rows.
     */
    public static class DownloadMovieLogoImage extends DownloadImage {
		String mID;
    	ArrayAdapter<?> mAdapter;

    	public DownloadMovieLogoImage(ArrayAdapter<?> adapter, String id) {
    		super();
    		mID = id;
    		mAdapter = adapter;
    	}

    	@Override	
		protected void onPostExecute(Drawable result) {
    		super.onPostExecute(result);
    		if (result != null) {
    			if (mAdapter != null) {
    				mAdapter.notifyDataSetChanged();
    			}
    		}
    	}
    }
    public static class DownloadMovieProgramImage extends DownloadImage {
		String mID;
    	ArrayAdapter<?> mAdapter;

		private DownloadResource.DownloadCompleteCallback completeCallback;
		
    	public DownloadMovieProgramImage(ArrayAdapter<?> adapter, String id) {
    		super();
    		mID = id;
    		mAdapter = adapter;
    	}

    	/**
    	 * With this constructor mAdapter is null, so only the callback is told of the result.
    	 */
    	public DownloadMovieProgramImage(DownloadResource.DownloadCompleteCallback callback, String id) {
    		super();
    		mID = id;
    		completeCallback = callback;
    	}
    	/**
    	 * When a callback is set, super.onPostExecute is not called and the callback gets true
    	 * only for a non-null image; without one, the superclass handles the result.
    	 */
    	@Override	
		protected void onPostExecute(Drawable result) {
    		
    		if (result != null) {
    			if (mAdapter != null) {
    				mAdapter.notifyDataSetChanged();
    			}
    		}
    		
    		if (completeCallback != null) {
    			completeCallback.onDownloadComplete(result != null);
    		}
    		else {
    			super.onPostExecute(result);
    		}
    	}
    }
}
