/*
 * Collects paged live-programme search results, parsed from server JSON, into a growing list of
 * SearchItem maps. Each parseSearchResult call appends the docs of one response and overwrites the
 * total hit count, and isAllSearchResultFetched compares the offset plus the collected items with
 * that total.
 */
package com.obmemex.nowplayer.programs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSearchResult {
	public static class SearchItem {

		public enum Field {
			p_channelId,
			p_key,
			p_name_en_us,
			p_name_zh_tw,
			p_start,
			p_end,
			p_startTime, 
			p_endTime
		}
		
		/**
		 * Keys are the enum constants, whose names also serve as the JSON field names read in
		 * parseSearchResult.
		 */
		private HashMap<Field, String> items = new HashMap<Field, String>(Field.values().length);
		
		public String getItem(Field f) {
			return items.get(f);
		}
		
		public void setItem(Field f, String v) {
			items.put(f, v);
		}
	}
	
	private ArrayList<SearchItem> searchItemList;
	private int numFound;
	private int offset;
	
	private LiveSearchResult() {
	}
	
	public LiveSearchResult(int offset) {
		this.offset = offset;
		
	}
	
	/**
	 * Throws an unchecked exception for any non-zero status; the catch of Exception in
	 * parseSearchResult turns it into a false result.
	 */
	private void checkResultOK(JSONObject jsonObj) throws JSONException {
		JSONObject jo = jsonObj.getJSONObject("api_status");
		int sc = jo.getInt("status_code");
		if (sc != 0) {
			throw new RuntimeException("status code error");
		}
	}

	public boolean parseSearchResult(String jsonResponse) {
		boolean isOK = true;
		
		// The list is created on first use and kept across calls, so later responses append to
		// earlier ones.
		if (searchItemList == null) {
			searchItemList = new ArrayList<SearchItem>(20);
		}
		int sizeBefore = searchItemList.size();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonResponse);
			
			checkResultOK(jsonObj);
			
			JSONObject dataObject = jsonObj.getJSONObject("data");
			JSONObject responseObject = dataObject.getJSONObject("response");
			
			numFound = responseObject.getInt("numFound");
			
			JSONArray docsArray = responseObject.getJSONArray("docs");
			int docsArrayLength = docsArray.length();
			for (int i=0;i<docsArrayLength;i++) {
				JSONObject r = docsArray.getJSONObject(i);
				SearchItem sItem = new SearchItem();
				for (SearchItem.Field f: SearchItem.Field.values()) {
					// isNull is true both for absent keys and for JSON null, so such fields are
					// left out and getItem returns null for them.
					if (!r.isNull(f.name())) {
						sItem.setItem(f, r.getString(f.name()));
					}
				}
				searchItemList.add(sItem);
			}
			
		} catch (Exception e) {
			// Items added before the error stay in the list even though false is returned.
			isOK = false;
		}
		
		// A response that parses but adds no items also counts as a failure.
		if (searchItemList == null || searchItemList.size() == sizeBefore) {
			isOK = false;
		}
		
		return isOK;
	}
	
	public int getSearchCount() {
		return (searchItemList != null) ? searchItemList.size() : 0;
	}
	
	public int getTotalSearchCount() {
		return numFound;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public boolean isAllSearchResultFetched() {
		// Example: offset 20, 25 items collected and numFound 45 gives 45 >= 45, so true; before
		// any parse the list is null and the result is false.
		return (searchItemList != null && offset + searchItemList.size() >= numFound);
	}
	
	public ArrayList<SearchItem> getSearchResultList() {	
		return searchItemList;
	}

	
}
