/*
 * Parses one page of search results from JSON into SearchItem records, each a map from the four
 * Field names to string values. The total hit count and the page offset let a caller tell when
 * every page has been fetched.
 */
package com.obmemex.nowplayer.programs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieVESearchResult {
    private ArrayList<SearchItem> searchItemList;
    private int numFound;
    private int offset;
    
    @SuppressWarnings("unused")
	private MovieVESearchResult() {}
    
    public MovieVESearchResult(int offset) {
    	this.offset = offset;
    }
    
    /**
     * Returns false on any parse error or when hits is 0; numFound may already be updated by then.
     * Items are appended, so repeated calls add up until initSearchResultList starts a new list.
     */
    public boolean parseSearchResult(String jsonResult) {
    	boolean isOK = true;
    	
    	if (searchItemList == null) {
    		searchItemList = new ArrayList<SearchItem>(20);
    	}
    	
    	try {
    		JSONObject jsonObj = new JSONObject(jsonResult);
    		int hits = Integer.parseInt(jsonObj.getString("hits"));
    		numFound = Integer.parseInt(jsonObj.getString("totalhits"));
    		
    		if (hits > 0) {
    			JSONArray IAresultset = jsonObj.getJSONArray("resultset");
    			for (int i=0; i<IAresultset.length(); i++) {
    				JSONObject r = IAresultset.getJSONObject(i);
    				SearchItem sItem = new SearchItem();
    				for (SearchItem.Field f : SearchItem.Field.values()) {
    					// Absent or null fields are skipped, so getItem returns null for them.
    					if (!r.isNull(f.name())) {
    						sItem.setItem(f, r.getString(f.name()));
    					}
    				}
    				searchItemList.add(sItem);
    			}
    		} else {
    			throw new RuntimeException("No search result");
    		}
    		
    	} catch (Exception e) {
    		isOK = false;
    	}
		
		return isOK;
    }
    
    public int getSearchCount() {
    	return searchItemList != null ? searchItemList.size() : 0;
    }
    
    public int getTotalSearchCount() {
    	return numFound;
    }

    public void setTotalSearchCount(int count) {
    	numFound = count;
    }

    public int getOffset() {
    	return offset;
    }
    
    public boolean isAllSearchResultFetched() {
    	// Example: offset 20 with 20 items and numFound 45 gives 40, not done; offset 40 with 5
    	// items gives 45, done. Before any parse the answer is false.
    	return searchItemList != null ? offset + searchItemList.size() >= numFound : false;
    }
    
    public ArrayList<SearchItem> getSearchResultList() {
    	return searchItemList;
    }
    
    public void initSearchResultList() {
		searchItemList = new ArrayList<SearchItem>(20);    	    	
    }
    
    public static class SearchItem {
    	
    	private HashMap<Field, String> items = new HashMap<MovieVESearchResult.SearchItem.Field, String>(Field.values().length);
    	
    	public String getItem(Field f) {
    		return items.get(f);
    	}

    	public void setItem(Field f, String v) {
    		items.put(f, v);
    	}
    	
    	public enum Field {
    		movie_episode_id,
    		movie_id,
    		all_id,
    		all_type
    	}
    }
}
