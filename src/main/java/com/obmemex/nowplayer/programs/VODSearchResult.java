/*
 * Parses one page of a JSON search response into items, each a map from a fixed set of fields to
 * string values, and tracks whether the pages read so far reach the total hit count. The page's
 * starting offset is set at construction and used only by isAllSearchResultFetched.
 */
package com.obmemex.nowplayer.programs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VODSearchResult {
    public static class SearchItem {
        public enum Field {
            vod_episode_id,
            vod_id,
        }

        private HashMap<Field, String> items;

        public SearchItem() {
            items = new HashMap<>(Field.values().length);
        }

        public String getItem(Field f) {
            return items.get(f);
        }

        public void setItem(Field f, String v) {
            items.put(f, v);
        }
    }

    private int offset;
    private int numFound;
    private ArrayList<SearchItem> searchItemList;

    private VODSearchResult() {
    }

    public VODSearchResult(int offset) {
        this.offset = offset;
    }

    /**
     * Returns false when the counts can't be read as integers, the JSON is malformed, or hits is
     * zero or less, a case raised and caught within this method. numFound may already be set when
     * a later step fails, and items are appended to the same list across calls.
     */
    public boolean parseSearchResult(String jsonResponse) {
        boolean isOK = true;

        if (searchItemList == null) {
            searchItemList = new ArrayList<>(20);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonResponse);

            int hits                = Integer.parseInt(jsonObj.getString("hits"));
            numFound                = Integer.parseInt(jsonObj.getString("totalhits"));

            if (hits > 0) {
                // Results is not blank, process details
                JSONArray resultSetArray = jsonObj.getJSONArray("resultset");
                for (int i = 0; i < resultSetArray.length(); i++) {
                    JSONObject r = resultSetArray.getJSONObject(i);
                    SearchItem sItem = new SearchItem();
                    for (SearchItem.Field f : SearchItem.Field.values()) {
                        // Fields that are absent or null in the response are left out of the item,
                        // so getItem returns null for them.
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

    public int	getSearchCount() {
        return searchItemList != null ? searchItemList.size() : 0;
    }

    public int getTotalSearchCount() {
        return numFound;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isAllSearchResultFetched() {
        if (searchItemList != null) {
            // True once offset plus the items held reach the total; offset 20 with 15 items and a
            // total of 35 gives 35 >= 35, so true.
            return (offset + searchItemList.size() >= numFound);
        } else {
            return false;
        }
    }

    public ArrayList<SearchItem> getSearchResultList() {
        return searchItemList;
    }

}
