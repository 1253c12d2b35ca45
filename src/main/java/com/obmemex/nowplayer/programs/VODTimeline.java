/*
 * Turns a JSON timeline response into a list of event records, and provides a download task that
 * fetches the response from a URL, parses it into the enclosing VODTimeline and reports success to
 * a callback. parseVODTimelineEvents builds a fresh list and swaps it in only after every event
 * was read, so getEventList returns either the last fully parsed list or null if no parse has
 * succeeded. EventData is a plain holder filled by the parser.
 */
package com.obmemex.nowplayer.programs;

import android.util.Log;

import com.obmemex.nowplayer.utils.DownloadFile;
import com.obmemex.nowplayer.utils.DownloadResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for Parsing Events for Vod Time line
 */
public class VODTimeline {
    /**
     * Null until the first successful parse, then replaced as a whole by each later one.
     */
    private List<EventData> eventList;

    /**
     * Parse Vod Time Line events from Json object
     * @param jsonResponse JSON response string
     * @return if parse is success or not
     */
    public boolean parseVODTimelineEvents(String jsonResponse) {
        ArrayList<EventData> newEventList = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(jsonResponse);
            JSONObject container = root.getJSONObject("data");

            // Unlike the VOD program responses, the events array sits directly under a single data
            // object.
            JSONArray eventArray = container.getJSONArray("events");

            for (int i = 0; i < eventArray.length(); i++) {
                JSONObject eventObj = eventArray.getJSONObject(i);

                EventData data = new EventData();
                // chapterId and progRelSeconds are read with getInt, which throws JSONException
                // when the value can't be read as a number; every other field is read with
                // getString, and any missing field fails the whole parse.
                data.setChapterId( eventObj.getInt("chapterId") );
                data.setNpvrId( eventObj.getString("npvrId") );
                data.setProductId( eventObj.getString("productId") );
                data.setEventDateTime( eventObj.getString("eventDateTime") );
                data.setRefId( eventObj.getString("refId") );
                data.setSource( eventObj.getString("source") );
                data.setEventMinute( eventObj.getString("eventMinute") );
                data.setProgRelSeconds( eventObj.getInt("progRelSeconds") );
                data.setEventTypeCode( eventObj.getString("eventTypeCode") );
                data.setEventTypeName( eventObj.getString("eventTypeName") );
                data.setTitleLine1( eventObj.getString("titleLine1") );
                data.setTitleLine2( eventObj.getString("titleLine2") );
                data.setSubTitleLine1( eventObj.getString("subTitleLine1") );
                data.setSubTitleLine2( eventObj.getString("subTitleLine2") );
                data.setDisplayTextTime( eventObj.getString("displayTextTime") );

                newEventList.add(data);
            }

            eventList = newEventList;

            // An empty events array still succeeds and leaves an empty list rather than null.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Get Event list after parse success
     * @return Event list
     */
    public List<EventData> getEventList() {
        return eventList;
    }

    /**
     * Utility Class to download Event data from URL
     */
    public class DownloadEventData extends DownloadFile {
        /**
         * Optional; when null, the parse still runs but no outcome is reported.
         */
        private DownloadResource.DownloadCompleteCallback completeCallback;

        public DownloadEventData(DownloadResource.DownloadCompleteCallback cb) {
            completeCallback = cb;
        }

        /**
         * Execute Download Task
         * @param url URL of the event file
         */
        public void startDownload(String url) {
            // execute is inherited from DownloadFile; the overrides below add a log of the URL and
            // the parse-and-notify step.
            execute(url);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Logs only urls[0], then returns whatever DownloadFile's doInBackground returns for
            // all the given URLs.
            Log.d("VODTimeline", "url: " + urls[0]);
            return super.doInBackground(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs the inherited step first, then parses the result into the enclosing
            // VODTimeline's event list, since this is a non-static inner class; the callback gets
            // true only when that parse succeeded.
            super.onPostExecute(result);

            boolean isOK = parseVODTimelineEvents(result);

            if (completeCallback != null) {
                completeCallback.onDownloadComplete(isOK);
            }
        }
    }

    /**
     * Static, unlike the download task, so it can be created without a VODTimeline.
     */
    public static class EventData {
        private int chapterId;
        private String npvrId;
        private String productId;
        private String eventDateTime;
        private String refId;
        private String source;
        private String eventMinute;
        /**
         * Read as an integer from the response, unlike eventMinute, which is kept as a string.
         */
        private int progRelSeconds;
        private String eventTypeCode;
        private String eventTypeName;
        private String titleLine1;
        private String titleLine2;
        private String subTitleLine1;
        private String subTitleLine2;
        private String displayTextTime;

        public int getChapterId( ) {
            return chapterId;
        }
        public void setChapterId( int chapterId ) {
            this.chapterId = chapterId;
        }

        public String getNpvrId( ) {
            return npvrId;
        }
        public void setNpvrId( String npvrId ) {
            this.npvrId = npvrId;
        }

        public String getProductId( ) {
            return productId;
        }
        public void setProductId( String productId ) {
            this.productId = productId;
        }

        public String getEventDateTime( ) {
            return eventDateTime;
        }
        public void setEventDateTime( String eventDateTime ) {
            this.eventDateTime = eventDateTime;
        }

        public String getRefId( ) {
            return refId;
        }
        public void setRefId( String refId ) {
            this.refId = refId;
        }

        public String getSource( ) {
            return source;
        }
        public void setSource( String source ) {
            this.source = source;
        }

        public String getEventMinute( ) {
            return eventMinute;
        }
        public void setEventMinute( String eventMinute ) {
            this.eventMinute = eventMinute;
        }

        public int getProgRelSeconds( ) {
            return progRelSeconds;
        }
        public void setProgRelSeconds( int progRelSeconds ) {
            this.progRelSeconds = progRelSeconds;
        }

        public String getEventTypeCode( ) {
            return eventTypeCode;
        }
        public void setEventTypeCode( String eventTypeCode ) {
            this.eventTypeCode = eventTypeCode;
        }

        public String getEventTypeName( ) {
            return eventTypeName;
        }
        public void setEventTypeName( String eventTypeName ) {
            this.eventTypeName = eventTypeName;
        }

        public String getTitleLine1( ) {
            return titleLine1;
        }
        public void setTitleLine1( String titleLine1 ) {
            this.titleLine1 = titleLine1;
        }

        public String getTitleLine2( ) {
            return titleLine2;
        }
        public void setTitleLine2( String titleLine2 ) {
            this.titleLine2 = titleLine2;
        }

        public String getSubTitleLine1( ) {
            return subTitleLine1;
        }
        public void setSubTitleLine1( String subTitleLine1 ) {
            this.subTitleLine1 = subTitleLine1;
        }

        public String getSubTitleLine2( ) {
            return subTitleLine2;
        }
        public void setSubTitleLine2( String subTitleLine2 ) {
            this.subTitleLine2 = subTitleLine2;
        }

        public String getDisplayTextTime( ) {
            return displayTextTime;
        }
        public void setDisplayTextTime( String displayTextTime ) {
            this.displayTextTime = displayTextTime;
        }
    }
}
