/*
 * Holds one shared in-memory catalogue of video-on-demand content in three levels: genres keyed by
 * genre ID, each holding programs keyed by series ID, each holding episodes keyed by episode ID,
 * all in LinkedHashMaps so the order of the server response is kept. initInstance must run before
 * getInstance, which otherwise returns null. parseVODGenreJSON rebuilds the genre level from
 * scratch, while parseVODProgramJSON merges programs into those genres and creates any genre it
 * can't find. Both parse methods stamp a time that the two expiry checks compare against a
 * 10-minute limit, and the lookup methods walk the same nested maps.
 */
package com.obmemex.nowplayer.programs;

import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton Class used to store VOD Program list downloaded from server
 * Have functions to determine if data is needed to re-download
 */
public class VODProgram {
    /**
     * Keyed by genre ID; its order is the order in which either parse method first added each
     * genre, and every copy or scan below returns genres in that order.
     */
    private LinkedHashMap<String, VodGenreData> vodGenreList = new LinkedHashMap<>();
    /**
     * Set true only when parseVODGenreJSON reads the whole genre array; clearVodGenreList and the
     * start of every genre parse reset it to false.
     */
    private boolean isVodGenreListComplete = false;
    /**
     * Both stamps are moved by the set methods, which the parse methods call before parsing, so
     * they record the last parse attempt rather than the last success.
     */
    private Time lastUpdateGenreList;
    private Time lastUpdateProgramList;
    private String jsonVersion;

    // time interval is 10 min
    private static final long updateTimeInterval = 600000;

    /**
     * Stays null until initInstance runs; getInstance returns it as it is.
     */
    private static VODProgram instance;
    private VODProgram() {
        lastUpdateGenreList = new Time();
        lastUpdateProgramList = new Time();
        Log.d("initInstance", "initInstance()");
    }

    /**
     * Creates the instance only on the first call; later calls keep the existing catalogue and its
     * data.
     */
    public static void initInstance() {
        if (instance == null) {
            instance = new VODProgram();
        }
    }

    public static VODProgram getInstance() {
        return instance;
    }

    /**
     * Copies the map's values into a new list in genre order; the list is new, but its elements
     * are the stored VodGenreData objects, so changing one changes the catalogue.
     */
    public ArrayList<VodGenreData> getVodGenreList() {
        ArrayList<VodGenreData> newList = new ArrayList<>(vodGenreList.size());
        Iterator<VodGenreData> itr = vodGenreList.values().iterator();
        while (itr.hasNext()) {
            newList.add(itr.next());
        }
        return newList;
    }

    /**
     * Check if VodGenreList is Empty or is not finish downloaded
     * @return if vod list is empty or not complete
     */
    public boolean isVodGenreListEmptyOrIncomplete() {
        // True when the last genre parse did not finish, or finished with an empty genre array; a
        // map filled only by parseVODProgramJSON still counts as incomplete, because that parse
        // never sets the flag.
        return !isVodGenreListComplete || vodGenreList.size() == 0;
    }
    /**
     * Clear Genre list and set isComplete to false
     */
    public void clearVodGenreList() {
        // Leaves both timestamps untouched, so the expiry checks can still report not expired
        // right after a clear.
        vodGenreList.clear();
        isVodGenreListComplete = false;
    }

    /**
     * Get last update time of program list
     * @return last update time
     */
    public Time getLastUpdateProgramList() {
        return lastUpdateProgramList;
    }

    /**
     * Set last update time to current time
     */
    public void setLastUpdateProgramList() {
        lastUpdateProgramList.setToNow();
    }

    /**
     * Check by time if update program list time is expired (10 minutes)
     * @return if time is expired or not
     */
    public boolean updateProgramListTimeExpired() {
        // Subtracts the stamp from the current wall-clock time in milliseconds and reports expiry
        // only when the gap is strictly over 600000; a stamp 9 minutes old gives 540000 and
        // returns false, while one 10 minutes and 1 second old gives 601000 and returns true.
        Time currentTime = new Time();
        currentTime.setToNow();

        long diff = currentTime.toMillis(false) - getLastUpdateProgramList().toMillis(false);
        Log.d("VODProgram", "time diff = " + diff);

        if (diff > updateTimeInterval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get last update time of genre list
     * @return last update time
     */
    public Time getLastUpdateGenreList() {
        return lastUpdateGenreList;
    }

    /**
     * Set last update time to current time
     */
    public void setLastUpdateGenreList() {
        lastUpdateGenreList.setToNow();
    }

    /**
     * Check by time if update genre list time is expired (10 minutes)
     * @return if time is expired or not
     */
    public boolean updateGenreListTimeExpired() {
        // Same strictly-greater rule as the program check, applied to the genre stamp.
        Time currentTime = new Time();
        currentTime.setToNow();

        long diff = currentTime.toMillis(false) - getLastUpdateGenreList().toMillis(false);
        Log.d("VODProgram", "time diff = " + diff);

        if (diff > updateTimeInterval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get Program List of the given genre ID
     * @param genreID Genre Id
     * @return Program result of the genre id
     */
    public ArrayList<VodProgramData> getVodProgramListByGenreID(String genreID) {
        // Returns an empty list, never null, both for an unknown genre ID and for a genre with no
        // programs; programs appear in the order they were added to the genre.
        ArrayList<VodProgramData> programlistByGenre = new ArrayList<>();

        VodGenreData genreData = getGenreData(genreID);

        if (genreData != null) {
            LinkedHashMap<String, VodProgramData> list = genreData.getProgramList();
            Iterator<VodProgramData> itr = list.values().iterator();
            while (itr.hasNext()) {
                programlistByGenre.add(itr.next());
            }

            return programlistByGenre;
        } else {
            return programlistByGenre;
        }
    }

    /**
     * Lists, in genre order, the IDs of genres whose program map is empty; right after
     * parseVODGenreJSON every genre is listed, since that parse adds genres with empty program
     * maps.
     */
    public ArrayList<String> getGenreIDWithoutPrograms() {
        ArrayList<String> genreIDList = new ArrayList<>();

        for (Iterator<VodGenreData> itr = vodGenreList.values().iterator(); itr.hasNext();) {
            VodGenreData genreData = itr.next();
            if (genreData.getProgramList().size() == 0) {
                genreIDList.add(genreData.getGenreID());
            }
        }

        return genreIDList;
    }

    /**
     * Returns the text between the first and second single quote, or null when the input is null
     * or holds fewer than two quotes; the input a='b1' gives b1. The result is not stored here;
     * setJsonVersion does that.
     */
    public String parseJsonVersion(String versionStr) {
        if (versionStr != null) {
            int start = versionStr.indexOf('\'', 0);

            if (start >= 0) {
                start++;
                int end = versionStr.indexOf('\'', start);

                if (end >= 0) {
                    return versionStr.substring(start, end);
                }
            }
        }

        return null;
    }

    public void setJsonVersion(String version) {
        jsonVersion = version;
    }

    public String getJsonVersion() {
        return jsonVersion;
    }

    /**
     * Add a new Genre
     * @param genreId genreID of genre
     * @param genreName Genre Name
     * @return VodGenreData
     */
    private VodGenreData addNewGenre(String genreId, String genreName ) {
        // Stores the genre under its ID, so a second genre with the same ID replaces the first
        // object and drops any programs it held, while keeping the map position of the first
        // insertion.
        VodGenreData newData = new VodGenreData();
        newData.setGenreID( genreId );
        newData.setGenreName( genreName );

        vodGenreList.put( genreId, newData );
        return newData;
    }

    /**
     * Parse Vod Genre Json Object
     * @param jsonResponse JSON response string
     * @return if parse success or not
     */
    public boolean parseVODGenreJSON(String jsonResponse) {
        // clear list
        vodGenreList.clear();
        isVodGenreListComplete = false;
        // Stamped before the try, so a response that fails to parse still resets the genre expiry
        // timer.
        setLastUpdateGenreList();
        try {
            JSONObject result;
            JSONObject container;

            // A missing key or wrong type throws JSONException. Genres added before the failure
            // stay in the map, the complete flag stays false, and the method returns
            // false.
            result = new JSONObject(jsonResponse);

            container = result.getJSONObject("data");
            // The response nests two objects named data, and the genre array sits in the inner
            // one.
            container = container.getJSONObject("data");
            JSONArray channelArray = container.getJSONArray("genre");
            for (int i = 0; i < channelArray.length(); i++) {
                // get Genre id and Name
                String genreId = channelArray.getJSONObject(i).getString("id");
                String name = channelArray.getJSONObject(i).getString("name");
                addNewGenre(genreId, name);
            }

            // Reached only after every element was read; an empty array still sets the flag,
            // though isVodGenreListEmptyOrIncomplete then reports the list as empty.
            isVodGenreListComplete = true;

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Exact-key lookup that returns null for an unknown ID, which each caller here treats as no
     * genre.
     */
    private VodGenreData getGenreData(String genreId) {
        return vodGenreList.get( genreId );
    }

    public boolean isProgramListEmpty(String genreID) {
        VodGenreData genreData = getGenreData(genreID);
        // An unknown genre counts as empty, so this returns true both for a genre with no programs
        // and for an ID not in the map.
        return (genreData != null) ? genreData.getProgramList().isEmpty() : true;
    }

    /**
     * Parse Vod Json Object
     * @param jsonResponse JSON response string
     * @return if parse success or not
     */
    public boolean parseVODProgramJSON(String jsonResponse) {
        // Stamped before parsing, as with genres, so a failed parse still resets the program
        // expiry timer. Unlike the genre parse, nothing is cleared: programs merge into the genres
        // already present.
        setLastUpdateProgramList();

        try {
            JSONObject result;
            JSONObject container;

            result = new JSONObject(jsonResponse);

            container = result.getJSONObject("data");
            container = container.getJSONObject("data");
            JSONArray channelArray = container.getJSONArray("programs");
            // Each program is fully built, episodes included, before it is attached to a genre, so
            // a missing field throws before that program is added; programs from earlier elements
            // stay attached.
            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject channelObj = channelArray.getJSONObject(i);

                // Add new program
                VodProgramData newProgram = new VodProgramData();
                newProgram.setSeriesTitle(channelObj.getString("seriesTitle"));
                newProgram.setGenreID(channelObj.getString("genreId"));
                newProgram.setImgPath(channelObj.getString("webImg1Path"));
                newProgram.setChannelID(channelObj.getString("channelId"));
                newProgram.setSeriesID(channelObj.getString("seriesId"));
                newProgram.setSynopsis(channelObj.getString("synopsis"));
                newProgram.setActors(channelObj.getString("actors"));

                JSONArray episodeArray = channelObj.getJSONArray("episodes");
                // Episodes are stored by episode ID, so a repeated ID within one program keeps
                // only the last episode's data, at the position of the first.
                if (episodeArray.length() > 0) {
                    for (int j = 0; j < episodeArray.length(); j++) {
                        JSONObject episodeObj = episodeArray.getJSONObject(j);

                        // Add new episode
                        VodEpisodeData newEpisode = new VodEpisodeData();
                        newEpisode.setEpisodeTitle(episodeObj.getString("episodeTitle"));
                        newEpisode.setEpisodeName(episodeObj.getString("episodeName"));
                        newEpisode.setEpisodeID(episodeObj.getString("episodeId"));
                        newEpisode.setClassification(episodeObj.getString("classification"));
                        newEpisode.setCpID(episodeObj.getString("cpId"));
                        newEpisode.setLibID(episodeObj.getString("libId"));
                        newEpisode.setWebImg1Path(episodeObj.getString("webImg1Path"));
                        // Each of these flags is true only for the exact string 1; any other
                        // value, such as 0, gives false.
                        newEpisode.displayWhenAssetReady = episodeObj.getString("displayWhenAssetReady").equals("1") ? true : false;
                        newEpisode.webAssetStatus = episodeObj.getString("webAssetStatus").equals("1") ? true : false;
                        newEpisode.hlsAssetStatus = episodeObj.getString("hlsAssetStatus").equals("1") ? true : false;
                        newEpisode.setHasChapter(episodeObj.getString("hasChapter").equals("1") ? true : false);

                        newProgram.setEpisode( newEpisode );
                    }
                }

                // Find genre this program should belong to
                VodGenreData genreData = getGenreData(newProgram.getGenreID());
                // If can't find it, add a new genre for it
                if (genreData == null) {
                    // genreName is read only on this path, so a program whose genre already exists
                    // needs no genreName field, but one with a new genre ID and no genreName
                    // throws here and the parse returns false.
                    genreData = addNewGenre(newProgram.getGenreID(), channelObj.getString("genreName"));
                }
                // Add program to program list of that genre
                if (genreData != null) {
                    // setProgram keys by series ID, so a series seen again in the same genre,
                    // including on a later call, replaces the stored program and all its episodes.
                    genreData.setProgram( newProgram );
                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Scans genres in map order and returns the first program stored under the series ID, or null;
     * getEpisode and the series-detail lookups below all go through this scan.
     */
    public VodProgramData getProgramBySeriesID(String seriesID) {
        for (Iterator<VodGenreData> itr = vodGenreList.values().iterator(); itr.hasNext();) {
            VodGenreData genreData = itr.next();
            VodProgramData program = genreData.getProgramList().get( seriesID );

            if (program != null) {
                return program;
            }
        }

        return null;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing VODProgram; the parse
     * methods create them on the singleton.
     */
    public class VodGenreData {
        private String genreID;
        private String genreName;

        /**
         * Keyed by series ID; getProgramList returns this map itself, so callers can change the
         * genre's programs through it.
         */
        private LinkedHashMap<String, VodProgramData> vodProgramList = new LinkedHashMap<>();

        public String getGenreID() {
            return genreID;
        }
        public void setGenreID(String genreID) {
            this.genreID = genreID;
        }

        public String getGenreName() {
            return genreName;
        }
        public void setGenreName(String genreName) {
            this.genreName = genreName;
        }

        public LinkedHashMap<String, VodProgramData> getProgramList() {
            return vodProgramList;
        }
        public void setProgram(VodProgramData progData) {
            vodProgramList.put(progData.getSeriesID(), progData);
        }
    }

    /**
     * Built by parseVODProgramJSON from one element of the programs array; its genreID decides
     * which genre it is stored under.
     */
    public class VodProgramData {
        private String channelID;
        private String genreID;
        private String seriesID;
        private String seriesTitle;
        private String synopsis;
        private String actors;
        private String imgPath;

        /**
         * Keyed by episode ID and returned directly by getEpisodeList; setEpisode replaces any
         * entry with the same ID.
         */
        private LinkedHashMap<String, VodEpisodeData> episodeList = new LinkedHashMap<>();

        public LinkedHashMap<String, VodEpisodeData> getEpisodeList() {
            return episodeList;
        }

        public String getChannelID() {
            return channelID;
        }
        public void setChannelID(String channelID) {
            this.channelID = channelID;
        }

        public String getGenreID() {
            return genreID;
        }
        public void setGenreID(String genreID) {
            this.genreID = genreID;
        }

        public String getSeriesID() {
            return seriesID;
        }
        public void setSeriesID(String seriesID) {
            this.seriesID = seriesID;
        }

        public String getSeriesTitle() {
            return seriesTitle;
        }
        public void setSeriesTitle(String seriesTitle) {
            this.seriesTitle = seriesTitle;
        }

        public String getSynopsis() {
            return synopsis;
        }
        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getActors() {
            return actors;
        }

        public void setActors(String actors) {
            this.actors = actors;
        }

        public String getImgPath() {
            return imgPath;
        }
        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setEpisode(VodEpisodeData episodeData) {
            episodeList.put( episodeData.getEpisodeID(), episodeData );
        }
    }

    /**
     * One element of a program's episodes array, with the response's string flags stored as
     * booleans.
     */
    public class VodEpisodeData {
        private String episodeName;
        private String episodeID;
        private String episodeTitle;
        private String classification;
        private String cpID;
        private String libID;
        private String webImg1Path;
        private boolean hasChapter;

        /**
         * Assigned directly by parseVODProgramJSON rather than through setters.
         */
        public boolean displayWhenAssetReady;
        public boolean webAssetStatus;
        public boolean hlsAssetStatus;

        public String getEpisodeName() {
            return episodeName;
        }
        public void setEpisodeName(String episodeName) {
            this.episodeName = episodeName;
        }

        public String getEpisodeID() {
            return episodeID;
        }
        public void setEpisodeID(String episodeID) {
            this.episodeID = episodeID;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }
        public void setEpisodeTitle(String episodeTitle) {
            this.episodeTitle = episodeTitle;
        }

        public String getClassification() {
            return classification;
        }
        public void setClassification(String classification) {
            this.classification = classification;
        }

        public String getCpID() {
            return cpID;
        }
        public void setCpID(String cpID) {
            this.cpID = cpID;
        }

        public String getLibID() {
            return libID;
        }
        public void setLibID(String libID) {
            this.libID = libID;
        }

        public String getWebImg1Path() {
            return webImg1Path;
        }
        public void setWebImg1Path(String path) {
            this.webImg1Path = path;
        }

        public boolean getHasChapter() {
            return hasChapter;
        }
        public void setHasChapter(boolean hasChapter) {
            this.hasChapter = hasChapter;
        }
    }

    /**
     * Walks every episode of every program in every genre and returns the program owning the first
     * episode whose ID equals the argument, or null; the enclosing class may read the inner
     * classes' private maps directly.
     */
    public VodProgramData getVodProgramDataByEpisodeID(String episodeID) {

        for(VodGenreData vgd : vodGenreList.values()){
            for(VodProgramData vpd : vgd.vodProgramList.values()){
                for(VodEpisodeData ved : vpd.episodeList.values()){
                    if(ved.episodeID.equals(episodeID)){
                        return vpd;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Null when the series is unknown or when that series has no episode with this ID.
     */
    public VodEpisodeData getEpisode(String seriesID, String episodeID) {
        VodProgramData program = getProgramBySeriesID(seriesID);

        if (program != null) {
            return program.getEpisodeList().get( episodeID );
        }

        return null;
    }

    /**
     * Returns a new list in episode order, or an empty list for an unknown series; as with
     * getVodGenreList, the elements are the stored objects.
     */
    public ArrayList<VodEpisodeData> getEpisodeListBySeriesID(String seriesID) {
        VodProgramData program = getProgramBySeriesID(seriesID);
        if (program != null) {
            LinkedHashMap<String, VodEpisodeData> episodeList = program.getEpisodeList();
            ArrayList<VodEpisodeData> list = new ArrayList<>(episodeList.size());
            Iterator<VodEpisodeData> itr = episodeList.values().iterator();
            while(itr.hasNext()) {
                list.add(itr.next());
            }

            return list;
        }

        return new ArrayList<>();
    }

    /**
     * Null for an unknown series; the synopsis, actors and image path lookups below follow the
     * same rule.
     */
    public String getSeriesTitleBySeriesID(String seriesID) {
        VodProgramData program = getProgramBySeriesID(seriesID);

        if(program != null) {
            return program.getSeriesTitle();
        }

        return null;
    }

    public String getSeriesSynopsisBySeriesID(String seriesID) {
        VodProgramData program = getProgramBySeriesID(seriesID);

        if(program != null) {
            return program.getSynopsis();
        }

        return null;
    }

    public String getSeriesActorsBySeriesID(String seriesID) {
        VodProgramData program = getProgramBySeriesID(seriesID);

        if(program != null) {
            return program.getActors();
        }

        return null;
    }

    public String getSeriesImagePathBySeriesID(String seriesID) {
        VodProgramData program = getProgramBySeriesID(seriesID);

        if(program != null) {
            return program.getImgPath();
        }

        return null;
    }

}
