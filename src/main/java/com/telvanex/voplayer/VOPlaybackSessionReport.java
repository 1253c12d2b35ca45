/*
 * Collects statistics for one playback session and passes them to native code as a JSON string.
 * The player reports events through newValue, startSession, pauseSession and the pause and seek
 * counters. These fill two maps, values for measured figures and deviceInfo for descriptive
 * fields, plus index-paired timestamp arrays for stalls, play stretches, resolutions and bitrate
 * segments. Derived figures are refreshed lazily: updateDurations folds elapsed time in on each
 * read, and pauseSession closes open intervals and recomputes averages. The constructor calls the
 * static init, which registers with the native library once per process, and sendReport builds and
 * hands over the report on a new thread.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import com.telvanex.common.VOUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VOPlaybackSessionReport {
    protected static final String ALT_BITRATE = "new_alt_bitrate";
    protected static final String APP_VERSION = "app_version";
    public static final String AVERAGE_BANDWIDTH = "average_bandwidth";
    public static final String AVERAGE_BITRATE = "average_bitrate";
    public static final String AVERAGE_TIME_IN_REBUFFERING = "average_time_in_rebuffering";
    protected static final String BANDWIDTH = "bandwidth";
    protected static final String BUFFERING_BEGIN_TIME = "buffering_begin_time";
    protected static final String BUFFERING_END_TIME = "buffering_end_time";
    public static final String CDN = "cdn";
    protected static final String CHIPSET = "chipset";
    public static final String CONTENT_DURATION = "content_duration";
    protected static final String DEBUG_NATIVE_SDK = "debug_native_sdk";
    protected static final String DECODER_TYPE = "decoder_type";
    protected static final String DECODER_TYPE_HARDWARE = "HW";
    protected static final String DECODER_TYPE_SOFTWARE = "SW";
    protected static final String DEMO_LICENSE_DETECTED = "demo_license_detected";
    protected static final String DEVICE_ID = "device_id";
    protected static final String DEVICE_MODEL = "device_model";
    protected static final String END_BUFFERING = "end_buffering";
    protected static final String END_BUFFERING_START = "end_buffering_start";
    protected static final String END_REASON = "END_REASON";
    public static final String FIRST_BUFFERING_TIME = "first_buffering_time";
    protected static final String FIRST_FRAME_DISPLAYED = "first_frame_displayed";
    protected static final String JUST_ZAPPING = "just_zapping";
    public static final String LAST_ALTERNATE_SELECT = "last_alternate_select";
    public static final String LIVE_LATENCY_AVERAGE = "live_latency_average";
    public static final String LIVE_LATENCY_MAX = "live_latency_max";
    public static final String LIVE_LATENCY_MIN = "live_latency_min";
    public static final String MAX_BANDWIDTH = "max_bandwidth";
    public static final String MAX_BITRATE = "max_bitrate";
    public static final String MAX_BUFFERING = "max_buffering";
    public static final String MIN_BANDWIDTH = "min_bandwidth";
    public static final String MIN_BITRATE = "min_bitrate";
    public static final String MULTIVIEW_ON = "multiview_on";
    public static final String NB_ALTERNATE_SWITCH_DN = "nb_alternate_switch_dn";
    public static final String NB_ALTERNATE_SWITCH_UP = "nb_alternate_switch_up";
    public static final String NB_PAUSE = "nb_pause";
    public static final String NB_SEEK = "nb_seek";
    public static final String NETWORK_TYPE = "network_type";
    public static final String NETWORK_TYPE_CELLULAR = "CELLULAR";
    public static final String NETWORK_TYPE_ETHERNET = "ETHERNET";
    public static final String NETWORK_TYPE_MIXED = "MIXED";
    public static final String NETWORK_TYPE_OFFLINE = "OFFLINE";
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    protected static final String NEW_BUFFERING = "new_buffering";
    public static final String NO_INTERRUPT_AVERAGE = "no_interrupt_average";
    public static final String NO_INTERRUPT_MAX = "no_interrupt_max";
    public static final String NO_INTERRUPT_MIN = "no_interrupt_min";
    public static final String NO_INTERRUPT_STDDEV = "no_interrupt_stddev";
    protected static final String ON_PREPARED = "on_prepared";
    protected static final String OPTIMAL_QUALITY_REACHTIME = "optimal_quality_reachtime";
    protected static final String OS_TYPE = "os_type";
    protected static final String OS_VERSION = "os_version";
    protected static final String PLAYER_RESETED_FOR_ZAPPING = "player_reseted_for_zapping";
    public static final String REBUFFERING_COUNT = "rebuffering_count";
    protected static final String RESOLUTION_BEGIN_TIME = "resolution_begin_time";
    protected static final String RESOLUTION_END_TIME = "resolution_end_time";
    protected static final String RESOLUTION_HEIGHT = "resolution_height";
    protected static final String RESOLUTION_HEIGHT_AVERAGE = "resolution_height_average";
    protected static final String RESOLUTION_HEIGHT_MAX = "resolution_height_max";
    protected static final String RESOLUTION_HEIGHT_MIN = "resolution_height_min";
    protected static final String RESOLUTION_WIDTH = "resolution_width";
    protected static final String RESOLUTION_WIDTH_AVERAGE = "resolution_width_average";
    protected static final String RESOLUTION_WIDTH_HEIGHT = "resolution_width_height";
    protected static final String RESOLUTION_WIDTH_MAX = "resolution_width_max";
    protected static final String RESOLUTION_WIDTH_MIN = "resolution_width_min";
    public static final String RE_BUFFERING_RATIO = "re_buffering_ratio";
    public static final String ROOTED_DEVICE = "rooted_device";
    protected static final String SCREEN_SIZE = "screen_size";
    protected static final String SDK_CUSTOMER = "sdk_customer";
    protected static final String SDK_VERSION = "sdk_version";
    public static final String SESSION_COMPLETION_PERCENT = "session_completion_percent";
    public static final String SESSION_DURATION = "session_duration";
    protected static final String SESSION_END_ERROR = "session_end_error";
    protected static final String SESSION_MEDIA_PLAYBACK_COMPLETE = "session_media_playback_complete";
    protected static final String SESSION_MEDIA_STOP = "session_media_stop";
    public static final String SESSION_TYPE = "session_type";
    public static final String SESSION_TYPE_EVENT = "EVENT";
    public static final String SESSION_TYPE_LIVE = "LIVE";
    public static final String SESSION_TYPE_LIVEMABR = "LIVE_MABR";
    public static final String SESSION_TYPE_VOD = "VOD";
    protected static final String SET_ANALYTICS_META_DATA = "set_analytics_meta_data";
    protected static final String SET_DATA_SOURCE = "set_data_source";
    public static final String SET_DATA_SOURCE_TIME = "set_data_source_time";
    protected static final String SET_PREPARE_ASYNC = "set_prepare_async";
    protected static final String SSID = "ssid";
    public static final String STDDEV_BANDWIDTH = "stddev_bandwidth";
    public static final String STDDEV_BITRATE = "stdev_bitrate";
    public static final String STDDEV_BUFFERING = "stddev_buffering";
    public static final String STREAM_URL = "stream_url";
    protected static final String TERMINATED_CODE = "terminated_code";
    public static final String UNKNOWN_SVALUE = "Unknown";
    protected static final String VIDEOSHIELD_CONFIG_DISABLED = "DISABLED";
    protected static final String VIDEOSHIELD_CONFIG_ENABLED = "ENABLED";
    protected static final String VIDEOSHIELD_CONFIG_NONE = "NONE";
    protected static final String VIDEOSHIELD_STATUS = "videoShield";
    public static final String VIDEO_START_FAILURE = "video_start_failure";
    public static final String VIDEO_START_TIME = "video_start_time";
    protected static final String ZAPPING_TIME = "zapping_time";
    /**
     * Process-wide flag, set only after the native registration in init returns 0; while it stays
     * false, each init call tries the registration again.
     */
    static Boolean initialized = false;
    private Context context = null;
    /**
     * Metric map read by sendReport, getEndReason and the string builders. The constructor seeds
     * the keys those readers cast, so the (Integer) and (Boolean) casts do not meet null for
     * seeded keys. A value of -1 means not measured yet for RE_BUFFERING_RATIO,
     * SET_DATA_SOURCE_TIME, VIDEO_START_TIME, ZAPPING_TIME, SESSION_COMPLETION_PERCENT and
     * LIVE_LATENCY_MIN, and sendReport leaves those fields out while they stay -1.
     */
    private Map<String, Object> values = null;
    /**
     * Running count and sum behind AVERAGE_BANDWIDTH. Only one bandwidth sample in ten is added to
     * them (see bandwidthSkipCounter), so they do not cover every sample.
     */
    private Integer bandwidthSampleCount = 0;
    private Integer bandwidthSum = 0;
    private Integer maxBandwidth = 0;
    /**
     * -1 means no sample yet, so the first bandwidth sample always becomes the minimum.
     */
    private Integer minBandwidth = -1;
    /**
     * Distinct bandwidth values, after division by 1024, seen so far. STDDEV_BANDWIDTH is computed
     * over these rather than over every sample, so repeats of one value do not pull the deviation
     * down.
     */
    private Integer[] bandwidthSamples = null;
    /**
     * Unscaled bandwidth used by getOptimalBitrate. It stays 0 until the timer task started by
     * startSession runs 20 s later and copies AVERAGE_BANDWIDTH back up by a factor of 1024; that
     * task only writes it while it is still 0.
     */
    private Integer referenceBandwidth = 0;
    TimerTask bandwidthTimerTask = null;
    private Timer bandwidthTimer = null;
    /**
     * Milliseconds of active play folded in so far by updateDurations and pauseSession; it is the
     * divisor of RE_BUFFERING_RATIO.
     */
    private long totalPlayTime = 0;
    /**
     * Milliseconds spent in stalls, including the part of a running stall that updateDurations has
     * already added.
     */
    private long rebufferingTime = 0;
    private long firstBufferingTime = 0;
    private Integer rebufferingCount = 0;
    /**
     * Four index-paired arrays: entry i is one interval at width i by height i, from begin i to
     * end i. Begin and end times go through an int cast before they are stored, so only the low 32
     * bits of the clock survive. pauseSession subtracts them as ints, which still gives the right
     * length for intervals shorter than about 24 days.
     */
    private Integer[] resolutionWidths = null;
    private Integer[] resolutionHeights = null;
    private long[] resolutionBeginTimes = null;
    private long[] resolutionEndTimes = null;
    /**
     * Pixel areas of the largest and smallest resolutions seen; -1 in the minimum means none seen
     * yet.
     */
    private Integer maxResolutionArea = 0;
    private Integer minResolutionArea = -1;
    private long pauseCount = 0;
    private long seekCount = 0;
    /**
     * Stall start and end times, paired by index. While a stall is running, the start array is one
     * entry longer. Each reader requires the starts to be at least as many as the ends, and
     * returns 0 or skips its statistics otherwise.
     */
    private long[] bufferingStartTimes = null;
    private long[] bufferingEndTimes = null;
    /**
     * Start and end of each uninterrupted play stretch: startSession appends a start and
     * pauseSession appends an end, so the two stay paired by index across pause and resume.
     */
    private long[] noInterruptStartTimes = null;
    private long[] noInterruptEndTimes = null;
    private Map<String, Object> deviceInfo = null;
    private Map<String, String> metaData = null;
    /**
     * Bitrate of the current segment, unscaled; 0 means none selected yet, which makes
     * startSession and addBitrateSegment skip segment work. minBitrate uses 0 the same way, as
     * unset.
     */
    private int currentBitrate = 0;
    private int maxBitrate = 0;
    private int minBitrate = 0;
    /**
     * Countdowns that thin the bandwidth samples. A sample is averaged only when
     * bandwidthSkipCounter is 0, which is samples 1, 11, 21 and so on. Among averaged samples the
     * network type is refreshed when alternateSkipCounter is 0, which is raw samples 1, 121, 241
     * and so on.
     */
    private int bandwidthSkipCounter = 0;
    private int alternateSkipCounter = 0;
    /**
     * True between startSession and pauseSession. The pause and seek counts, the play-time
     * accumulation and the start-failure check act only while it is set.
     */
    private Boolean sessionActive = false;
    /**
     * Start of the play time not yet folded into totalPlayTime. updateDurations moves it forward
     * to now on each call, so it is not the moment the session began.
     */
    private long sessionStartTime = 0;
    private int streamDuration = 0;
    /**
     * Highest position passed to updateMaxStreamPosition; pauseSession compares it with
     * streamDuration to derive SESSION_COMPLETION_PERCENT.
     */
    private int maxStreamPosition = 0;
    private Boolean bufferingActive = false;
    private long bufferingStartTime = 0;
    /**
     * Clock stamps from the SET_PREPARE_ASYNC, JUST_ZAPPING and ON_PREPARED events, 0 until the
     * event arrives; the start-up times are measured from these.
     */
    private long prepareStartTime = 0;
    private long zappingStartTime = 0;
    private long preparedTime = 0;
    /**
     * Set by the first FIRST_FRAME_DISPLAYED event. Together with firstFrameDisplayed, it turns
     * later events with that key into no-ops.
     */
    private long firstFrameTime = 0;
    private boolean firstFrameDisplayed = false;
    /**
     * When true, exceptions caught in the constructor and in most methods are rethrown instead of
     * swallowed.
     */
    private Boolean throwExceptions = false;
    /**
     * One entry per stretch played at a single bitrate, in time order; new entries are appended at
     * the end.
     */
    BitrateSegment[] bitrateSegments = null;
    /**
     * Alternates offered by the stream, kept from the first non-null setAlternateInfos call and
     * read by getOptimalBitrate.
     */
    VOAlternateInfo[] alternateInfos = null;

    private static native boolean MzYwOTdDRkZENDY5NDAxQUJBMDVBNUQ1QUMyMTY4M0QK(int time);

    private static native int MzdFQTdFOUNFMEQ0NDI1NUI2N0ExRjg1QUY4NzlEOEIK(String filesDirPath, Object productInfos);

    private static native int NkE4ODRBQzdFQjMyNEE4MUE1NjlCMEU3MTU5Q0Y5N0UK();

    private static native String NzJDOTcxQTQ4QzI3NDlFNkE3RjkwREZDQ0M0RDYyN0QK(boolean clear);

    private static native boolean NzdGRURGQjA4QTgxNDBBNTg1MjQxRkVBNzdEQkVFNDQK();

    private static native void ODNEMTFGMTk4QzgwNDFCODhFOEEyMTZEQjdGRDc5MjUK(String report);

    private static native void RTEzODAyNTUwMzVENDlFNEJBNTY1QTkwRTI5QUI5OEMK(int i, boolean z);

    /**
     * Returns the identifier stored under idPSRData. On first use it creates one from a random
     * UUID and saves it with a synchronous commit, so later reports from this install carry the
     * same ID. It runs on the report thread, where the blocking commit does not hold up the caller
     * of sendReport.
     */
    private static String getOrCreatePsrId(SharedPreferences preferences) throws Exception {
        String psrId = preferences.getString("idPSRData", null);
        if (psrId == null) {
            String uuid = UUID.randomUUID().toString();
            // With NO_WRAP the encoded ID has no line breaks and can go into the JSON field as-is.
            psrId = Base64.encodeToString(uuid.getBytes(), Base64.NO_WRAP);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("idPSRData", psrId);
            editor.commit();
        }
        return psrId;
    }

    /**
     * The same native value is written into each report as LAST_PSR_SENT.
     */
    public static int getLastSentReportsTime() {
        return NkE4ODRBQzdFQjMyNEE4MUE1NjlCMEU3MTU5Q0Y5N0UK();
    }

    public static String getReports() {
        return NzJDOTcxQTQ4QzI3NDlFNkE3RjkwREZDQ0M0RDYyN0QK(false);
    }

    public static boolean setLastSentReportsTime(int time) {
        return MzYwOTdDRkZENDY5NDAxQUJBMDVBNUQ1QUMyMTY4M0QK(time);
    }

    /**
     * Time span played at one bitrate. An endTime of 0 means the span is still open. For open
     * spans, updateBitrateStats stores the present time in currentPlayTime and measures the span
     * up to it.
     */
    public class BitrateSegment {
        private int bitrate;
        private long beginTime;
        private long currentPlayTime;
        private long endTime;

        /**
         * A new segment starts open, with endTime 0, and with currentPlayTime at 0 until
         * updateBitrateStats stamps it.
         */
        public BitrateSegment(int birate, long beginTime) {
            this.bitrate = birate;
            this.beginTime = beginTime;
            this.currentPlayTime = currentPlayTime;
            this.endTime = 0L;
        }

        public long getCurrentPlayTime() {
            return this.currentPlayTime;
        }

        public long getbeginTime() {
            return this.beginTime;
        }

        public int getbirateValue() {
            return this.bitrate;
        }

        public long getendTime() {
            return this.endTime;
        }

        public void setCurrentPlayTime(long time) {
            this.currentPlayTime = time;
        }

        public void setEndTime(long time) {
            this.endTime = time;
        }
    }

    /**
     * Recomputes AVERAGE_BITRATE as a time-weighted mean and STDDEV_BITRATE around it, both
     * divided by 1024. The first loop totals the played time, measuring closed segments to endTime
     * and open ones to now. The second loop weights each bitrate by its share of that total.
     * Example: 2,000,000 for 30 s, then 4,000,000 for 10 s, gives 1,500,000 + 1,000,000 =
     * 2,500,000, stored as 2441. Any exception leaves the previous values in place.
     */
    private void updateBitrateStats() {
        try {
            BitrateSegment[] segments = this.bitrateSegments;
            if (segments == null) {
                return;
            }
            long totalPlayTime = 0;
            for (int i = 0; i < segments.length; i++) {
                int segmentPlayTime = 0;
                if (segments[i].getendTime() == 0) {
                    this.bitrateSegments[i].setCurrentPlayTime(System.currentTimeMillis());
                    // Stamping currentPlayTime here lets the second loop measure the open segment
                    // up to the same instant used for the total.
                    segmentPlayTime = (int) (this.bitrateSegments[i].currentPlayTime - this.bitrateSegments[i].getbeginTime());
                }
                if (this.bitrateSegments[i].getendTime() > 0) {
                    segmentPlayTime = (int) (this.bitrateSegments[i].getendTime() - this.bitrateSegments[i].getbeginTime());
                }
                if (segmentPlayTime > 0) {
                    totalPlayTime += segmentPlayTime;
                }
            }
            long averageBitrate = 0;
            for (int i = 0; i < this.bitrateSegments.length; i++) {
                int bitrate = segments[i].getbirateValue();
                long segmentPlayTime = 0;
                if (this.bitrateSegments[i].getCurrentPlayTime() > 0) {
                    segmentPlayTime = (int) (this.bitrateSegments[i].getCurrentPlayTime() - this.bitrateSegments[i].getbeginTime());
                }
                if (this.bitrateSegments[i].getendTime() > 0) {
                    segmentPlayTime = (int) (this.bitrateSegments[i].getendTime() - this.bitrateSegments[i].getbeginTime());
                }
                if (totalPlayTime > 0) {
                    averageBitrate += (bitrate * segmentPlayTime) / totalPlayTime;
                }
            }
            // The deviation gives each segment equal weight, whatever its length. With the example
            // above, (500,000² + 1,500,000²) / 2 = 1.25e12, whose root, 1,118,034, is stored as
            // 1091.
            double variance = 0.0d;
            for (int i = 0; i < this.bitrateSegments.length; i++) {
                variance += Math.pow(Math.abs(segments[i].getbirateValue() - averageBitrate), 2.0d) / segments.length;
            }
            int stddev = (int) Math.sqrt(variance);
            this.values.put(AVERAGE_BITRATE, Integer.valueOf((int) (averageBitrate / 1024)));
            this.values.put(STDDEV_BITRATE, Integer.valueOf(stddev / 1024));
        } catch (Exception e) {
        }
    }

    /**
     * Registers with the native library once per process. It fills KeepClassClearAppInfos from the
     * app's files directory and package name, and treats a native result of 0 as success. A null
     * context, a missing files directory, a nonzero result or an exception returns false and
     * leaves initialized false, so the next call tries again. Once initialized, it returns true
     * without touching the context.
     */
    public static Boolean init(Context context) {
        if (!initialized.booleanValue()) {
            if (context == null) {
                return false;
            }
            File filesDir = context.getFilesDir();
            if (filesDir == null) {
                return false;
            }
            try {
                String packageName = context.getPackageName();
                KeepClassClearAppInfos product = new KeepClassClearAppInfos();
                product.m329t7p6390828478448 = filesDir.getAbsolutePath();
                product.m329t7p6390828478465 = filesDir.getAbsolutePath() + "/";
                product.m329t7p6390828478449 = packageName;
                if (MzdFQTdFOUNFMEQ0NDI1NUI2N0ExRjg1QUY4NzlEOEIK(context.getFilesDir().getPath(), product) != 0) {
                    return false;
                }
                initialized = true;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls init first and ignores its result. It then seeds the metric and device fields that
     * later code casts or reads, records the OS and hardware identifiers, and notes the Wi-Fi
     * state and screen size. A failure part-way, such as a null context reaching getSystemService,
     * leaves the remaining defaults unset. That failure is rethrown only when throwExceptions is
     * true.
     */
    VOPlaybackSessionReport(Context context, Boolean throwExceptions) {
        init(context);
        try {
            this.context = context;
            this.throwExceptions = throwExceptions;
            this.values = new HashMap();
            this.values.put(NETWORK_TYPE, UNKNOWN_SVALUE);
            this.values.put(AVERAGE_BANDWIDTH, 0);
            this.values.put(MAX_BANDWIDTH, 0);
            this.values.put(MIN_BANDWIDTH, 0);
            this.values.put(STDDEV_BANDWIDTH, 0);
            this.values.put(AVERAGE_BITRATE, 0);
            this.values.put(NB_ALTERNATE_SWITCH_UP, 0);
            this.values.put(NB_ALTERNATE_SWITCH_DN, 0);
            this.values.put(STDDEV_BUFFERING, 0);
            this.values.put(MAX_BUFFERING, 0);
            this.values.put(NO_INTERRUPT_MIN, 0);
            this.values.put(NO_INTERRUPT_MAX, 0);
            this.values.put(NO_INTERRUPT_AVERAGE, 0);
            this.values.put(NO_INTERRUPT_STDDEV, 0);
            this.values.put(SESSION_TYPE, UNKNOWN_SVALUE);
            this.values.put(SESSION_DURATION, 0);
            this.values.put(CONTENT_DURATION, 0);
            this.values.put(ROOTED_DEVICE, 0);
            this.values.put(REBUFFERING_COUNT, 0);
            this.values.put(AVERAGE_TIME_IN_REBUFFERING, 0);
            this.values.put(FIRST_BUFFERING_TIME, 0);
            this.values.put(RE_BUFFERING_RATIO, -1);
            // Starts out as a failure; only checkVideoStartFailure turns it off.
            this.values.put(VIDEO_START_FAILURE, true);
            this.values.put(SET_DATA_SOURCE_TIME, -1);
            this.values.put(VIDEO_START_TIME, -1);
            this.values.put(ZAPPING_TIME, -1);
            this.values.put(MULTIVIEW_ON, false);
            this.values.put(RESOLUTION_HEIGHT_MAX, 0);
            this.values.put(RESOLUTION_HEIGHT_MIN, 0);
            this.values.put(RESOLUTION_HEIGHT_AVERAGE, 0);
            this.values.put(RESOLUTION_WIDTH_MAX, 0);
            this.values.put(RESOLUTION_WIDTH_MIN, 0);
            this.values.put(RESOLUTION_WIDTH_AVERAGE, 0);
            this.values.put(SESSION_COMPLETION_PERCENT, -1);
            this.values.put(LIVE_LATENCY_MIN, -1);
            this.values.put(LIVE_LATENCY_MAX, 0);
            this.values.put(LIVE_LATENCY_AVERAGE, 0);
            this.metaData = new HashMap();
            this.deviceInfo = new HashMap();
            this.deviceInfo.put(DECODER_TYPE, UNKNOWN_SVALUE);
            this.deviceInfo.put(TERMINATED_CODE, "");
            this.deviceInfo.put(OS_VERSION, Build.VERSION.RELEASE);
            this.deviceInfo.put(OS_TYPE, "Android");
            this.deviceInfo.put(CHIPSET, Build.HARDWARE);
            this.deviceInfo.put(DEVICE_MODEL, Build.MODEL);
            // Scans every network the system lists. For each Wi-Fi entry, SSID becomes a SHA-256
            // hex digest of the network name when connected, and otherwise a fixed text that
            // depends on whether Wi-Fi is enabled. The raw name is not stored, and with several
            // Wi-Fi entries the last one wins.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo[] netInfoArray = connManager.getAllNetworkInfo();
            for (NetworkInfo nInfo : netInfoArray) {
                // If no Wi-Fi network is listed, SSID is never put into the map.
                if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                    if (nInfo.getState() == NetworkInfo.State.CONNECTED) {
                        String ssidHash = VOUtils.bytesToHex(VOUtils.getSHA256Hash(wm.getConnectionInfo().getSSID()));
                        this.deviceInfo.put(SSID, "WIFI SSID:" + ssidHash);
                    } else if (wm.isWifiEnabled()) {
                        this.deviceInfo.put(SSID, "WIFI SSID: None");
                    } else {
                        this.deviceInfo.put(SSID, "WIFI OFF");
                    }
                }
            }
            this.deviceInfo.put(VIDEOSHIELD_STATUS, UNKNOWN_SVALUE);
            this.deviceInfo.put(SESSION_END_ERROR, false);
            this.deviceInfo.put(SESSION_MEDIA_PLAYBACK_COMPLETE, false);
            this.deviceInfo.put(SESSION_MEDIA_STOP, false);
            this.deviceInfo.put(PLAYER_RESETED_FOR_ZAPPING, false);
            this.deviceInfo.put(DEMO_LICENSE_DETECTED, false);
            this.deviceInfo.put(DEBUG_NATIVE_SDK, false);
            // NB_PAUSE and NB_SEEK start at 0, so reports carry a count even when the pause and
            // seek counters never run.
            this.values.put(NB_PAUSE, 0);
            this.values.put(NB_SEEK, 0);
            this.values.put(LAST_ALTERNATE_SELECT, 0);
            this.values.put(MIN_BITRATE, 0);
            this.values.put(MAX_BITRATE, 0);
            this.values.put(AVERAGE_BITRATE, 0);
            this.values.put(OPTIMAL_QUALITY_REACHTIME, 0);
            this.values.put(APP_VERSION, UNKNOWN_SVALUE);
            // Runs last; if it fails, SCREEN_SIZE stays absent while the other defaults are
            // already in place.
            putScreenSize();
        } catch (Exception e) {
            if (throwExceptions.booleanValue()) {
                throw e;
            }
        }
    }

    /**
     * The first call always creates the list. Later calls append only when a current bitrate is
     * already known. A changed bitrate, or a repeated one while the last segment is still open,
     * closes the last segment first. On resume, startSession
     * passes the unchanged bitrate, so the segment that pauseSession closed stays closed and a
     * fresh segment begins.
     */
    void addBitrateSegment(int birate) {
        BitrateSegment[] segments = this.bitrateSegments;
        if (segments != null) {
            if (this.currentBitrate > 0) {
                if (birate != this.currentBitrate || segments[segments.length - 1].getendTime() == 0) {
                    segments[segments.length - 1].setEndTime(System.currentTimeMillis());
                }
                BitrateSegment[] grown = this.bitrateSegments;
                grown = Arrays.copyOf(grown, grown.length + 1);
                this.bitrateSegments = grown;
                grown[grown.length - 1] = new BitrateSegment(birate, System.currentTimeMillis());
                return;
            }
            return;
        }
        this.bitrateSegments = new BitrateSegment[1];
        this.bitrateSegments[0] = new BitrateSegment(birate, System.currentTimeMillis());
    }

    /**
     * Only the first non-null array is kept and later lists do not replace it, so the optimal
     * bitrate is judged against that first list.
     */
    void setAlternateInfos(VOAlternateInfo[] infos) {
        if (this.alternateInfos == null) {
            this.alternateInfos = infos;
        }
    }

    /**
     * Appends one value to the array named by tableName by growing it through a copy. The name is
     * matched with ==, so callers must pass the class constants themselves. If the target array is
     * still null, the copy throws, the exception is swallowed and nothing is added. For that
     * reason, callers create each array with its first element before using this method.
     */
    public void add_element(String tableName, int newElem) {
        if (tableName == RESOLUTION_WIDTH) {
            try {
                Integer[] widths = this.resolutionWidths;
                widths = Arrays.copyOf(widths, widths.length + 1);
                this.resolutionWidths = widths;
                widths[widths.length - 1] = Integer.valueOf(newElem);
            } catch (Exception e) {
            }
        } else if (tableName == RESOLUTION_HEIGHT) {
            try {
                Integer[] heights = this.resolutionHeights;
                heights = Arrays.copyOf(heights, heights.length + 1);
                this.resolutionHeights = heights;
                heights[heights.length - 1] = Integer.valueOf(newElem);
            } catch (Exception e) {
            }
        } else if (tableName == RESOLUTION_BEGIN_TIME) {
            try {
                long[] beginTimes = this.resolutionBeginTimes;
                beginTimes = Arrays.copyOf(beginTimes, beginTimes.length + 1);
                this.resolutionBeginTimes = beginTimes;
                beginTimes[beginTimes.length - 1] = newElem;
            } catch (Exception e) {
            }
        } else if (tableName == RESOLUTION_END_TIME) {
            try {
                long[] endTimes = this.resolutionEndTimes;
                endTimes = Arrays.copyOf(endTimes, endTimes.length + 1);
                this.resolutionEndTimes = endTimes;
                endTimes[endTimes.length - 1] = newElem;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Picks the highest alternate bitrate not above referenceBandwidth by keeping the smallest
     * non-negative gap. Example: a reference of 3,000,000 with alternates of 1,000,000, 2,500,000
     * and 4,000,000 gives gaps of 2,000,000, 500,000 and -1,000,000, so 2,500,000 wins. It returns
     * 0 when there are no alternates or none fits. That includes the time before the reference is
     * set, when every positive alternate has a negative gap.
     */
    int getOptimalBitrate() {
        VOAlternateInfo[] alternateInfos = this.alternateInfos;
        if (alternateInfos == null) {
            return 0;
        }
        int optimal = 0;
        int smallestDiff = 0;
        for (int i = 0; i < alternateInfos.length; i++) {
            int alternate = alternateInfos[i].getBitrate();
            int diff = this.referenceBandwidth.intValue() - alternate;
            if ((diff >= 0) && ((smallestDiff == 0) || (diff < smallestDiff))) {
                optimal = alternate;
                smallestDiff = diff;
            }
        }
        return optimal;
    }

    /**
     * Counted only while a session is active, so a pause reported before startSession or after
     * pauseSession is ignored.
     */
    void incrementPauseCount() {
        synchronized (this) {
            if (this.sessionActive.booleanValue()) {
                this.pauseCount++;
                this.values.put(NB_PAUSE, Integer.valueOf((int) this.pauseCount));
            }
        }
    }

    /**
     * Same rule as the pause count: seeks made while no session is active are not counted.
     */
    void incrementSeekCount() {
        synchronized (this) {
            if (this.sessionActive.booleanValue()) {
                this.seekCount++;
                this.values.put(NB_SEEK, Integer.valueOf((int) this.seekCount));
            }
        }
    }

    protected void displayCurrentData() {
        updateDurations();
        int completion = ((Integer) this.values.get(SESSION_COMPLETION_PERCENT)).intValue();
        try {
            if (this.metaData != null) {
                for (String key : this.metaData.keySet()) {
                }
            }
        } catch (Exception e) {
            if (this.throwExceptions.booleanValue()) {
                throw e;
            }
        }
    }

    /**
     * Builds the report on a new thread for each call, so the caller never waits on preferences or
     * native work. A field whose value is null is left out, because JSONObject.put with a null
     * value removes the key; several other fields are written only once measured. The finished
     * string goes to a native method, and a second native check decides whether a further native
     * call with the multiview flag follows. Any failure on that thread is swallowed.
     */
    void sendReport() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The ID lives in app-private preferences, so it survives restarts but not
                        // a wipe of the app's data.
                        SharedPreferences prefs = VOPlaybackSessionReport.this.context.getSharedPreferences("VOPlayerPSRPrefs", Context.MODE_PRIVATE);
                        String id = VOPlaybackSessionReport.getOrCreatePsrId(prefs);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ID", id);
                            // Seconds since the epoch, not milliseconds.
                            jsonObject.put("TIMESTAMP", System.currentTimeMillis() / 1000);
                            jsonObject.put("NETWORK_TYPE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NETWORK_TYPE));
                            jsonObject.put("AVERAGE_BANDWIDTH", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.AVERAGE_BANDWIDTH));
                            jsonObject.put("MAX_BANDWIDTH", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MAX_BANDWIDTH));
                            jsonObject.put("MIN_BANDWIDTH", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MIN_BANDWIDTH));
                            jsonObject.put("STDDEV_BANDWIDTH", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.STDDEV_BANDWIDTH));
                            jsonObject.put("AVERAGE_BITRATE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.AVERAGE_BITRATE));
                            jsonObject.put("MAX_BITRATE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MAX_BITRATE));
                            jsonObject.put("MIN_BITRATE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MIN_BITRATE));
                            jsonObject.put("STDDEV_BITRATE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.STDDEV_BITRATE));
                            jsonObject.put("SESSION_TYPE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.SESSION_TYPE));
                            jsonObject.put("SESSION_DURATION", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.SESSION_DURATION));
                            jsonObject.put("CONTENT_DURATION", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.CONTENT_DURATION));
                            jsonObject.put("NB_ALTERNATE_SWITCH_UP", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NB_ALTERNATE_SWITCH_UP));
                            jsonObject.put("NB_ALTERNATE_SWITCH_DN", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NB_ALTERNATE_SWITCH_DN));
                            jsonObject.put("REBUFFERING_COUNT", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.REBUFFERING_COUNT));
                            jsonObject.put("AVERAGE_TIME_IN_REBUFFERING", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.AVERAGE_TIME_IN_REBUFFERING));
                            jsonObject.put("FIRST_BUFFERING_TIME", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.FIRST_BUFFERING_TIME));
                            // -1 is the not-measured default from the constructor, so the field is
                            // left out until a real value replaces it. The other > -1 checks below
                            // follow the same rule.
                            if (((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RE_BUFFERING_RATIO)).intValue() > -1) {
                                jsonObject.put("RE_BUFFERING_RATIO", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RE_BUFFERING_RATIO));
                            }
                            jsonObject.put("VIDEO_START_FAILURE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.VIDEO_START_FAILURE));
                            if (((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.VIDEO_START_TIME)).intValue() > -1) {
                                jsonObject.put("VIDEO_START_TIME", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.VIDEO_START_TIME));
                            }
                            if (((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.SET_DATA_SOURCE_TIME)).intValue() > -1) {
                                jsonObject.put("SET_DATA_SOURCE_TIME", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.SET_DATA_SOURCE_TIME));
                            }
                            if (((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.ZAPPING_TIME)).intValue() > -1) {
                                jsonObject.put("ZAPPING_TIME", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.ZAPPING_TIME));
                            }
                            jsonObject.put("ROOTED_DEVICE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.ROOTED_DEVICE));
                            jsonObject.put("BUFFERING_STDDEV", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.STDDEV_BUFFERING));
                            jsonObject.put("BUFFERING_MAX", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MAX_BUFFERING));
                            jsonObject.put("NO_INTERRUPT_MIN", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NO_INTERRUPT_MIN));
                            jsonObject.put("NO_INTERRUPT_MAX", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NO_INTERRUPT_MAX));
                            jsonObject.put("NO_INTERRUPT_AVERAGE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NO_INTERRUPT_AVERAGE));
                            jsonObject.put("NO_INTERRUPT_STDDEV", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NO_INTERRUPT_STDDEV));
                            jsonObject.put("TERMINATED_CODE", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.TERMINATED_CODE));
                            // The decoder type is sent only after a DECODER_TYPE event has
                            // replaced the Unknown default.
                            if (!VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.DECODER_TYPE).equals(VOPlaybackSessionReport.UNKNOWN_SVALUE)) {
                                jsonObject.put("DECODER_TYPE", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.DECODER_TYPE));
                            }
                            jsonObject.put("OS_VERSION", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.OS_VERSION));
                            jsonObject.put("OS_TYPE", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.OS_TYPE));
                            jsonObject.put("CHIPSET", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.CHIPSET));
                            jsonObject.put("SCREEN_SIZE", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.SCREEN_SIZE));
                            jsonObject.put("DEVICE_MODEL", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.DEVICE_MODEL));
                            jsonObject.put("SSID", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.SSID));
                            jsonObject.put("CDN", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.CDN));
                            jsonObject.put("URL", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.STREAM_URL));
                            jsonObject.put("VIDEOSHIELD_STATUS", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.VIDEOSHIELD_STATUS));
                            jsonObject.put("PLAYER_RESETED_FOR_ZAPPING", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.PLAYER_RESETED_FOR_ZAPPING));
                            jsonObject.put("DEMO_LICENSE_DETECTED", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.DEMO_LICENSE_DETECTED));
                            jsonObject.put("DEBUG_NATIVE_SDK", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.DEBUG_NATIVE_SDK));
                            jsonObject.put("SDK_CUSTOMER", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.SDK_CUSTOMER));
                            jsonObject.put("SDK_VERSION", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.SDK_VERSION));
                            jsonObject.put("DEVICE_ID", VOPlaybackSessionReport.this.deviceInfo.get(VOPlaybackSessionReport.DEVICE_ID));
                            // The same native value that getLastSentReportsTime returns.
                            jsonObject.put("LAST_PSR_SENT", VOPlaybackSessionReport.NkE4ODRBQzdFQjMyNEE4MUE1NjlCMEU3MTU5Q0Y5N0UK());
                            jsonObject.put("NB_PAUSE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NB_PAUSE));
                            jsonObject.put("NB_SEEK", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.NB_SEEK));
                            jsonObject.put("LAST_ALTERNATE_SELECT", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.LAST_ALTERNATE_SELECT));
                            jsonObject.put("OPTIMAL_QUALITY_REACHTIME", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.OPTIMAL_QUALITY_REACHTIME));
                            jsonObject.put("APP_VERSION", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.APP_VERSION));
                            // Metadata entries become top-level fields. A metadata key equal to a
                            // standard field name written above replaces that field, while the
                            // fields written after this loop replace any matching metadata key.
                            if (VOPlaybackSessionReport.this.metaData != null) {
                                for (String key : VOPlaybackSessionReport.this.metaData.keySet()) {
                                    jsonObject.put(key, VOPlaybackSessionReport.this.metaData.get(key));
                                }
                            }
                            // Counts of finished stalls that touch the last 30 s, 1, 2, 5 and 10
                            // min, measured from the moment the report thread reaches these lines.
                            jsonObject.put("BUFFERING_NB_LAST30SEC", VOPlaybackSessionReport.this.getNbbufferinLastseconde(30));
                            jsonObject.put("BUFFERING_NB_LAST1MIN", VOPlaybackSessionReport.this.getNbbufferinLastseconde(60));
                            jsonObject.put("BUFFERING_NB_LAST2MIN", VOPlaybackSessionReport.this.getNbbufferinLastseconde(120));
                            jsonObject.put("BUFFERING_NB_LAST5MIN", VOPlaybackSessionReport.this.getNbbufferinLastseconde(300));
                            jsonObject.put("BUFFERING_NB_LAST10MIN", VOPlaybackSessionReport.this.getNbbufferinLastseconde(600));
                            jsonObject.put(VOPlaybackSessionReport.END_REASON, VOPlaybackSessionReport.this.getEndReason());
                            if (((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.SESSION_COMPLETION_PERCENT)).intValue() > -1) {
                                jsonObject.put("SESSION_COMPLETION_PERCENT", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.SESSION_COMPLETION_PERCENT));
                            }
                            // Resolutions are written as "width x height" strings; before any
                            // resolution event they read "0 x 0".
                            jsonObject.put("RESOLUTION_MAX", String.valueOf(VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RESOLUTION_WIDTH_MAX)) + " x " + String.valueOf(VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RESOLUTION_HEIGHT_MAX)));
                            jsonObject.put("RESOLUTION_MIN", String.valueOf(VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RESOLUTION_WIDTH_MIN)) + " x " + String.valueOf(VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RESOLUTION_HEIGHT_MIN)));
                            jsonObject.put("RESOLUTION_AVERAGE", String.valueOf(VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RESOLUTION_WIDTH_AVERAGE)) + " x " + String.valueOf(VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.RESOLUTION_HEIGHT_AVERAGE)));
                            // The three latency fields are sent together, gated by the minimum
                            // alone; LIVE_LATENCY_MIN starts at -1 while the maximum and average
                            // start at 0.
                            if (((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.LIVE_LATENCY_MIN)).intValue() > -1) {
                                jsonObject.put("LIVE_LATENCY_MIN", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.LIVE_LATENCY_MIN));
                                jsonObject.put("LIVE_LATENCY_MAX", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.LIVE_LATENCY_MAX));
                                jsonObject.put("LIVE_LATENCY_AVERAGE", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.LIVE_LATENCY_AVERAGE));
                            }
                            jsonObject.put("MULTIVIEW_ON", VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MULTIVIEW_ON));
                        } catch (JSONException ignored) {
                        }
                        VOPlaybackSessionReport.ODNEMTFGMTk4QzgwNDFCODhFOEEyMTZEQjdGRDc5MjUK(jsonObject.toString());
                        if (VOPlaybackSessionReport.NzdGRURGQjA4QTgxNDBBNTg1MjQxRkVBNzdEQkVFNDQK()) {
                            // Compared through toString, so the check works whatever object
                            // MULTIVIEW_ON holds.
                            boolean multiviewON = VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.MULTIVIEW_ON).toString().equals("true");
                            VOPlaybackSessionReport.RTEzODAyNTUwMzVENDlFNEJBNTY1QTkwRTI5QUI5OEMK(hashCode(), multiviewON);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Picks one connected transport in the order Ethernet, Wi-Fi, cellular and passes it through
     * newValue, so the MIXED and OFFLINE rules there apply. If none is connected, the stored type
     * is left unchanged rather than set to OFFLINE.
     */
    void updateNetworkType() {
        String type = null;
        try {
            ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService("connectivity");
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo ethInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethInfo != null && ethInfo.isAvailable() && ethInfo.isConnected()) {
                type = NETWORK_TYPE_ETHERNET;
            } else if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
                type = NETWORK_TYPE_WIFI;
            } else if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {
                type = NETWORK_TYPE_CELLULAR;
            }
            if (type != null) {
                newValue(NETWORK_TYPE, type);
            }
        } catch (Exception e) {
            if (this.throwExceptions.booleanValue()) {
                throw e;
            }
        }
    }

    /**
     * Both getters fold elapsed play and stall time in first, so durations and ratios are current.
     * getValues hands out the live map itself, so changes a caller makes to it show up in later
     * reports.
     */
    public final Object getValue(String key) {
        updateDurations();
        return this.values.get(key);
    }

    public final Map<String, Object> getValues() {
        updateDurations();
        return this.values;
    }

    /**
     * Clears VIDEO_START_FAILURE only when called within 10 s of SET_PREPARE_ASYNC, counted in
     * whole seconds: 9,999 ms gives 9 and clears the flag, while 10,000 ms gives 10 and leaves it.
     * The flag is left alone when no prepare time was recorded, and nothing here sets it back to
     * true.
     */
    void checkVideoStartFailure() {
        synchronized (this) {
            if (this.sessionActive.booleanValue()) {
                long prepareStart = this.prepareStartTime;
                if (prepareStart > 0 && (System.currentTimeMillis() - prepareStart) / 1000 < 10) {
                    this.values.put(VIDEO_START_FAILURE, false);
                }
            }
        }
    }

    final Map<String, Object> getDeviceInfo() throws Exception {
        updateDurations();
        return this.deviceInfo;
    }

    /**
     * Chooses the reason in a fixed order: Stop, then Error, then by session type. Any type other
     * than LIVE, including LIVE_MABR, EVENT and Unknown, goes through the VOD checks: playback
     * complete first, then zapping, then completion against 90%. Completion counts only when
     * CONTENT_DURATION is positive and a percent was computed; for example, content of 3600 s with
     * completion 95 gives the after-90% text. A LIVE session ends as Zapping after JUST_ZAPPING
     * and as Unknow otherwise.
     */
    protected String getEndReason() {
        String end;
        String vodEnd;
        Map<String, Object> map = this.deviceInfo;
        if (map == null || this.values == null) {
            return "Internal Error";
        }
        // If one of these flags was overwritten with null, the unboxing throws. Called from
        // sendReport, that ends the whole report, since only JSONException is caught around the
        // field writes.
        boolean endError = ((Boolean) map.get(SESSION_END_ERROR)).booleanValue();
        boolean endStop = ((Boolean) this.deviceInfo.get(SESSION_MEDIA_STOP)).booleanValue();
        boolean zapped = ((Boolean) this.deviceInfo.get(PLAYER_RESETED_FOR_ZAPPING)).booleanValue();
        int contentDuration = ((Integer) this.values.get(CONTENT_DURATION)).intValue();
        if (endStop) {
            end = "Stop";
        } else if (endError) {
            end = "Error";
        } else {
            if (!SESSION_TYPE_LIVE.equals(this.values.get(SESSION_TYPE))) {
                boolean playComplete = ((Boolean) this.deviceInfo.get(SESSION_MEDIA_PLAYBACK_COMPLETE)).booleanValue();
                if (playComplete) {
                    vodEnd = "End of streaming";
                } else if (zapped) {
                    vodEnd = "Zapping";
                } else {
                    int completion = -1;
                    if (contentDuration > 0) {
                        completion = ((Integer) this.values.get(SESSION_COMPLETION_PERCENT)).intValue();
                    }
                    if (completion > -1) {
                        vodEnd = completion < 90 ? "Quit before 90% of the vod duration" : "Quit after 90% of the vod duration";
                    } else {
                        vodEnd = "Unknow";
                    }
                }
                return vodEnd;
            } else if (!zapped) {
                return "Unknow";
            } else {
                end = "Zapping";
            }
        }
        return end;
    }

    /**
     * Counts finished stalls whose start or end lies within the last given seconds. Example: with
     * seconds = 30, a stall that began 40 s ago and ended 20 s ago counts. A stall still in
     * progress has no end entry and is not counted. Returns 0 when either array is missing or
     * there are more ends than starts.
     */
    protected int getNbbufferinLastseconde(int seconds) {
        long[] startTimes = this.bufferingStartTimes;
        if (startTimes == null || this.bufferingEndTimes == null) {
            return 0;
        }
        if (startTimes.length < this.bufferingEndTimes.length) {
            return 0;
        }
        int nbBuffering = 0;
        long limittime = System.currentTimeMillis() - (seconds * 1000);
        int i = 0;
        while (true) {
            long[] endTimes = this.bufferingEndTimes;
            if (i < endTimes.length) {
                if (this.bufferingStartTimes[i] > limittime || endTimes[i] > limittime) {
                    nbBuffering++;
                }
                i++;
            } else {
                return nbBuffering;
            }
        }
    }

    /**
     * Closes the current play stretch. Under the lock, and only if the session was active, it
     * folds elapsed time into totalPlayTime and refreshes SESSION_DURATION and RE_BUFFERING_RATIO.
     * The rest runs even when the session was not active: completion, resolution averages, closing
     * the play stretch and the last bitrate segment, bitrate and play-stretch statistics, the
     * optimal-quality time and cancelling the reference timer. A second call therefore appends
     * another end time to the resolution and play-stretch arrays.
     */
    protected void pauseSession(int percentPosition) {
        double meansum;
        long currentTime = System.currentTimeMillis();
        synchronized (this) {
            if (this.sessionActive.booleanValue()) {
                updateMaxStreamPosition(percentPosition);
                this.sessionActive = false;
                long startTime = this.sessionStartTime;
                if (startTime > 0) {
                    long newTotalPlayTime = this.totalPlayTime + (currentTime - startTime);
                    this.totalPlayTime = newTotalPlayTime;
                    this.values.put(SESSION_DURATION, Integer.valueOf((int) (newTotalPlayTime / 1000)));
                    long playTime = this.totalPlayTime;
                    if (playTime > 0) {
                        this.values.put(RE_BUFFERING_RATIO, Integer.valueOf((int) ((100 * this.rebufferingTime) / playTime)));
                    }
                }
            }
        }
        // Completion is written only when both numbers are positive and the position does not
        // exceed the duration. Example: position 450 over duration 600 stores 75.
        if (this.streamDuration > 0 && this.maxStreamPosition > 0 && this.maxStreamPosition <= this.streamDuration) {
            int completion = (this.maxStreamPosition * 100) / this.streamDuration;
            this.values.put(SESSION_COMPLETION_PERCENT, Integer.valueOf(completion));
        }
        // Closes the open resolution interval at the pause time, then averages width and height
        // weighted by each interval's length. Example: 1280x720 for 20 s, then 1920x1080 for 10 s,
        // gives widths of (25,600,000 + 19,200,000) / 30,000 = 1493 and heights of 840. The
        // averages are skipped unless all four arrays have the same length.
        if (this.resolutionBeginTimes != null) {
            if (this.resolutionEndTimes != null) {
                add_element(RESOLUTION_END_TIME, (int) currentTime);
            } else {
                this.resolutionEndTimes = new long[]{currentTime};
            }
            long[] beginTimes = this.resolutionBeginTimes;
            if (beginTimes.length == this.resolutionEndTimes.length && beginTimes.length == this.resolutionHeights.length && this.resolutionWidths.length == this.resolutionHeights.length) {
                long sumWidth = 0;
                long sumHeigth = 0;
                int sumTime = 0;
                for (int i = 0; i < this.resolutionWidths.length; i++) {
                    int time = ((int) this.resolutionEndTimes[i]) - ((int) this.resolutionBeginTimes[i]);
                    sumWidth += (long) this.resolutionWidths[i].intValue() * time;
                    sumHeigth += (long) this.resolutionHeights[i].intValue() * time;
                    sumTime += time;
                }
                Integer averageWidth = Integer.valueOf((int) (sumWidth / sumTime));
                this.values.put(RESOLUTION_WIDTH_AVERAGE, averageWidth);
                Integer averageHeigth = Integer.valueOf((int) (sumHeigth / sumTime));
                this.values.put(RESOLUTION_HEIGHT_AVERAGE, averageHeigth);
            }
        }
        try {
            if (this.noInterruptStartTimes != null) {
                long[] endTimes = this.noInterruptEndTimes;
                if (endTimes != null) {
                    endTimes = Arrays.copyOf(endTimes, endTimes.length + 1);
                    this.noInterruptEndTimes = endTimes;
                    endTimes[endTimes.length - 1] = currentTime;
                } else {
                    endTimes = new long[1];
                    endTimes[0] = currentTime;
                    this.noInterruptEndTimes = endTimes;
                }
            }
            BitrateSegment[] segments = this.bitrateSegments;
            if (segments != null) {
                // Closing the last segment here keeps the paused time out of its length when
                // updateBitrateStats measures it.
                if (this.currentBitrate == segments[segments.length - 1].getbirateValue()) {
                    this.bitrateSegments[this.bitrateSegments.length - 1].setEndTime(currentTime);
                }
            }
            updateBitrateStats();
            // Play-stretch statistics from the start and end pairs: min and max in whole seconds,
            // mean and population deviation in seconds from the exact lengths. A min of 0 counts
            // as unset, so the next stretch replaces it. Example: stretches of 12,500 and 40,200
            // ms give min 12, max 40, a mean of 26.35 stored as 26, and a deviation of 13.85
            // stored as 13.
            long[] ends = this.noInterruptEndTimes;
            if (ends != null) {
                long[] starts = this.noInterruptStartTimes;
                if (starts != null && starts.length >= ends.length) {
                    double max = 0.0d;
                    double min = 0.0d;
                    double mean = 0.0d;
                    long[] endsForMean;
                    int i = 0;
                    while (true) {
                        endsForMean = this.noInterruptEndTimes;
                        if (i >= endsForMean.length) {
                            break;
                        }
                        long stretchTime = endsForMean[i] - this.noInterruptStartTimes[i];
                        mean += stretchTime;
                        if (max < stretchTime / 1000) {
                            max = stretchTime / 1000;
                        }
                        if ((min > stretchTime / 1000 && stretchTime > 0) || min == 0.0d) {
                            min = stretchTime / 1000;
                        }
                        i++;
                    }
                    if (endsForMean.length > 0) {
                        meansum = mean / endsForMean.length;
                        mean = meansum / 1000;
                    }
                    double squaredDiffSum = 0;
                    long[] endsForVariance;
                    int k = 0;
                    while (true) {
                        endsForVariance = this.noInterruptEndTimes;
                        if (k >= endsForVariance.length) {
                            break;
                        }
                        double value = endsForVariance[k] - this.noInterruptStartTimes[k];
                        squaredDiffSum += Math.pow((value / 1000.0d) - mean, 2.0d);
                        k++;
                    }
                    double variance = squaredDiffSum / endsForVariance.length;
                    this.values.put(NO_INTERRUPT_MIN, Integer.valueOf((int) min));
                    this.values.put(NO_INTERRUPT_MAX, Integer.valueOf((int) max));
                    this.values.put(NO_INTERRUPT_AVERAGE, Integer.valueOf((int) mean));
                    // A zero variance, as with a single stretch, leaves the previous deviation in
                    // place.
                    if (variance > 0) {
                        this.values.put(NO_INTERRUPT_STDDEV, Integer.valueOf((int) Math.sqrt(variance)));
                    }
                }
            }
            // OPTIMAL_QUALITY_REACHTIME is the whole seconds from ON_PREPARED to the start of the
            // last segment played at the optimal bitrate. The loop overwrites on each match, so
            // the latest such segment wins; for example, a match starting 8,400 ms after
            // preparation stores 8.
            if (this.bitrateSegments != null) {
                int optimalbitrate = getOptimalBitrate();
                int i = 0;
                while (true) {
                    BitrateSegment[] currentSegments = this.bitrateSegments;
                    if (i >= currentSegments.length) {
                        break;
                    }
                    if (currentSegments[i].bitrate == optimalbitrate) {
                        int opttime = (int) ((currentSegments[i].getbeginTime() - this.preparedTime) / 1000);
                        this.values.put(OPTIMAL_QUALITY_REACHTIME, Integer.valueOf(opttime));
                    }
                    i++;
                }
            }
            // Stopping the timer keeps the one-shot reference task from running while paused. If
            // it had not run yet, the next startSession schedules a new one 20 s later.
            if (this.bandwidthTimerTask != null) {
                this.bandwidthTimerTask.cancel();
                this.bandwidthTimerTask = null;
            }
            if (this.bandwidthTimer != null) {
                this.bandwidthTimer.cancel();
                this.bandwidthTimer = null;
            }
        } catch (Exception e) {
            if (this.throwExceptions.booleanValue()) {
                throw e;
            }
        }
    }

    /**
     * Opens a play stretch, and does nothing if one is already open. It stamps the start time,
     * refreshes the network type and reopens a bitrate segment at the current bitrate. It opens a
     * new resolution interval that repeats the last width and height, so the resolution arrays
     * stay paired across pause and resume. It then appends a play-stretch start and restarts the
     * reference timer.
     */
    protected void startSession() {
        synchronized (this) {
            if (!this.sessionActive.booleanValue()) {
                try {
                    long currentTime = System.currentTimeMillis();
                    this.sessionActive = true;
                    this.sessionStartTime = currentTime;
                    updateNetworkType();
                    int bitrate = this.currentBitrate;
                    if (bitrate > 0) {
                        addBitrateSegment(bitrate);
                    }
                    // A resolution interval is reopened only after at least one
                    // RESOLUTION_WIDTH_HEIGHT event has created the arrays.
                    if (this.resolutionBeginTimes != null && this.resolutionWidths != null && this.resolutionHeights != null) {
                        add_element(RESOLUTION_BEGIN_TIME, (int) currentTime);
                        Integer[] widths = this.resolutionWidths;
                        add_element(RESOLUTION_WIDTH, widths[widths.length - 1].intValue());
                        Integer[] heights = this.resolutionHeights;
                        add_element(RESOLUTION_HEIGHT, heights[heights.length - 1].intValue());
                    }
                    long[] startTimes = this.noInterruptStartTimes;
                    if (startTimes != null) {
                        startTimes = Arrays.copyOf(startTimes, startTimes.length + 1);
                        this.noInterruptStartTimes = startTimes;
                        startTimes[startTimes.length - 1] = currentTime;
                    } else {
                        startTimes = new long[1];
                        startTimes[0] = currentTime;
                        this.noInterruptStartTimes = startTimes;
                    }
                    startBandwidthTimer();
                } catch (Exception e) {
                    if (this.throwExceptions.booleanValue()) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Central event sink: the key selects a branch that updates the maps, counters or timestamp
     * arrays. Returns true when a branch handled the key, and false for an unknown key or for a
     * swallowed exception such as a value of the wrong type. With throwExceptions set, that
     * exception is rethrown instead. Keys are matched with equals, except the metadata,
     * app-version and multiview keys, which match by prefix.
     */
    protected boolean newValue(String key, Object objValue) {
        key.equals("bandwidth");
        try {
            // Once the stored type is OFFLINE it stays frozen, unless the session type is
            // LIVE_MABR. Otherwise the new value is stored when either side is Unknown or both
            // match, and any other change becomes MIXED. Example: WIFI, then CELLULAR, gives
            // MIXED, and a later WIFI keeps MIXED; a later Unknown replaces it with Unknown.
            if (key.equals(NETWORK_TYPE)) {
                String actualNWType = (String) this.values.get(NETWORK_TYPE);
                String valueNWType = (String) objValue;
                String sessionType = (String) this.values.get("session_type");
                if (actualNWType.equalsIgnoreCase(NETWORK_TYPE_OFFLINE) && !sessionType.equalsIgnoreCase(SESSION_TYPE_LIVEMABR)) {
                    return true;
                }
                if (actualNWType.equalsIgnoreCase(UNKNOWN_SVALUE) || valueNWType.equalsIgnoreCase(UNKNOWN_SVALUE) || actualNWType.equalsIgnoreCase(valueNWType)) {
                    this.values.put(key, objValue);
                } else {
                    this.values.put(key, NETWORK_TYPE_MIXED);
                }
            } else if (key.equals(CONTENT_DURATION)) {
                this.values.put(key, (Integer) objValue);
            } else if (key.equals(ROOTED_DEVICE)) {
                this.values.put(key, (Integer) objValue);
            } else if (key.equals("bandwidth")) {
                Integer bandwidthKBytes = ((Integer) objValue).intValue() / 1024;
                if (this.bandwidthSkipCounter == 0) {
                    this.bandwidthSampleCount++;
                    this.bandwidthSum = Integer.valueOf(this.bandwidthSum.intValue() + bandwidthKBytes.intValue());
                    this.values.put(AVERAGE_BANDWIDTH, Integer.valueOf(this.bandwidthSum.intValue() / this.bandwidthSampleCount));
                    this.bandwidthSkipCounter = 10;
                    if (this.alternateSkipCounter == 0) {
                        updateNetworkType();
                        this.alternateSkipCounter = 12;
                    }
                    this.alternateSkipCounter--;
                }
                this.bandwidthSkipCounter--;
                if (bandwidthKBytes.intValue() > this.maxBandwidth.intValue()) {
                    this.maxBandwidth = bandwidthKBytes;
                    this.values.put(MAX_BANDWIDTH, bandwidthKBytes);
                }
                if (bandwidthKBytes.intValue() < this.minBandwidth.intValue() || this.minBandwidth.intValue() < 0) {
                    this.minBandwidth = bandwidthKBytes;
                    this.values.put(MIN_BANDWIDTH, bandwidthKBytes);
                }
                // The deviation is recomputed only when a new distinct value arrives, and it uses
                // an integer mean. Example: distinct values of 2000, 3000 and 4000 give mean 3000,
                // variance 666,666.7 and STDDEV_BANDWIDTH 816. The first sample only creates the
                // array, so the deviation stays 0 until a second distinct value.
                int stddev = 0;
                Boolean newBandwidth = true;
                if (this.bandwidthSamples == null) {
                    this.bandwidthSamples = new Integer[]{bandwidthKBytes};
                } else {
                    int i = 0;
                    while (true) {
                        Integer[] samples = this.bandwidthSamples;
                        if (i >= samples.length) {
                            break;
                        }
                        if (bandwidthKBytes.equals(samples[i])) {
                            newBandwidth = false;
                        }
                        i++;
                    }
                    if (newBandwidth.booleanValue()) {
                        Integer[] tmpSamples = Arrays.copyOf(this.bandwidthSamples, this.bandwidthSamples.length + 1);
                        this.bandwidthSamples = tmpSamples;
                        tmpSamples[tmpSamples.length - 1] = bandwidthKBytes;
                        Integer meansum = 0;
                        int j = 0;
                        while (true) {
                            Integer[] samples = this.bandwidthSamples;
                            if (j >= samples.length) {
                                break;
                            }
                            meansum = Integer.valueOf(meansum.intValue() + samples[j].intValue());
                            j++;
                        }
                        Integer mean = Integer.valueOf(meansum.intValue() / this.bandwidthSamples.length);
                        double sumOfSquares = 0;
                        Integer[] samples;
                        int k = 0;
                        while (true) {
                            samples = this.bandwidthSamples;
                            if (k >= samples.length) {
                                break;
                            }
                            sumOfSquares += Math.pow(samples[k].intValue() - mean.intValue(), 2.0d);
                            k++;
                        }
                        double variance = sumOfSquares / samples.length;
                        if (variance > 0.0d) {
                            stddev = (int) Math.sqrt(variance);
                        }
                        this.values.put(STDDEV_BANDWIDTH, Integer.valueOf(stddev));
                    }
                }
            } else if (key.equals(LAST_ALTERNATE_SELECT)) {
                this.values.put(key, (Integer) objValue);
            } else if (key.equals(SESSION_TYPE)) {
                String actualSType = (String) this.values.get(key);
                if (!actualSType.equals(SESSION_TYPE_EVENT)) {
                    this.values.put(key, (String) objValue);
                }
            } else if (key.equals(NB_ALTERNATE_SWITCH_UP)) {
                int count = ((Integer) this.values.get(key)).intValue();
                this.values.put(key, Integer.valueOf(count + 1));
            } else if (key.equals(NB_ALTERNATE_SWITCH_DN)) {
                int count = ((Integer) this.values.get(key)).intValue();
                this.values.put(key, Integer.valueOf(count + 1));
            } else if (key.equals(NEW_BUFFERING)) {
                synchronized (this) {
                    if (!this.bufferingActive.booleanValue()) {
                        this.rebufferingCount = Integer.valueOf(this.rebufferingCount.intValue() + 1);
                        this.bufferingActive = true;
                        this.bufferingStartTime = System.currentTimeMillis();
                        this.values.put(REBUFFERING_COUNT, this.rebufferingCount);
                        long[] startTimes = this.bufferingStartTimes;
                        if (startTimes != null) {
                            long[] newStartTimes = Arrays.copyOf(startTimes, startTimes.length + 1);
                            this.bufferingStartTimes = newStartTimes;
                            newStartTimes[newStartTimes.length - 1] = System.currentTimeMillis();
                        } else {
                            long[] newStartTimes = new long[1];
                            newStartTimes[0] = System.currentTimeMillis();
                            this.bufferingStartTimes = newStartTimes;
                        }
                    }
                }
            } else if (key.equals(END_BUFFERING_START)) {
                if (this.firstBufferingTime == 0) {
                    this.firstBufferingTime = (int) (System.currentTimeMillis() - this.preparedTime);
                    this.values.put(FIRST_BUFFERING_TIME, Integer.valueOf((int) (this.firstBufferingTime / 1000)));
                    int sincePrepareStart = (int) (System.currentTimeMillis() - this.prepareStartTime);
                    this.values.put(SET_DATA_SOURCE_TIME, Integer.valueOf(sincePrepareStart / 1000));
                }
            } else if (key.equals(END_BUFFERING)) {
                synchronized (this) {
                    if (this.bufferingActive.booleanValue()) {
                        updateDurations();
                        this.bufferingActive = false;
                        this.rebufferingTime += (int) (System.currentTimeMillis() - this.bufferingStartTime);
                        if (this.rebufferingCount.intValue() > 0) {
                            this.values.put(AVERAGE_TIME_IN_REBUFFERING, Integer.valueOf((int) (this.rebufferingTime / 1000)) / this.rebufferingCount);
                        }
                        long playTime = this.totalPlayTime;
                        if (playTime > 0) {
                            this.values.put(RE_BUFFERING_RATIO, Integer.valueOf((int) ((100 * this.rebufferingTime) / playTime)));
                        }
                        // The first end only creates the array. From the second on, MAX_BUFFERING
                        // holds the longest stall in milliseconds, while the deviation uses
                        // whole-second stall lengths around a fractional mean. Example: stalls of
                        // 1,500 and 4,000 ms give MAX_BUFFERING 4000, mean 2.75, lengths 1 and 4,
                        // variance 2.3125 and STDDEV_BUFFERING 1.
                        long[] endTimes = this.bufferingEndTimes;
                        if (endTimes != null) {
                            long[] newEndTimes = Arrays.copyOf(endTimes, endTimes.length + 1);
                            this.bufferingEndTimes = newEndTimes;
                            newEndTimes[newEndTimes.length - 1] = System.currentTimeMillis();
                            double sumOfSquares = 0.0d;
                            double max = 0.0d;
                            double variance = 0.0d;
                            if (this.bufferingStartTimes.length >= this.bufferingEndTimes.length) {
                                double durationSum = 0.0d;
                                long[] endsForMean;
                                int i = 0;
                                while (true) {
                                    endsForMean = this.bufferingEndTimes;
                                    if (i >= endsForMean.length) {
                                        break;
                                    }
                                    durationSum += endsForMean[i] - this.bufferingStartTimes[i];
                                    if (max < endsForMean[i] - this.bufferingStartTimes[i]) {
                                        max = endsForMean[i] - this.bufferingStartTimes[i];
                                    }
                                    i++;
                                }
                                double mean = durationSum / 1000.0d / endsForMean.length;
                                long[] endsForVariance;
                                int j = 0;
                                while (true) {
                                    endsForVariance = this.bufferingEndTimes;
                                    if (j >= endsForVariance.length) {
                                        break;
                                    }
                                    sumOfSquares += Math.pow((endsForVariance[j] - this.bufferingStartTimes[j]) / 1000L - mean, 2.0d);
                                    j++;
                                }
                                variance = sumOfSquares / endsForVariance.length;
                            }
                            this.values.put(MAX_BUFFERING, Integer.valueOf((int) max));
                            int stddev;
                            if (variance > 0.0d) {
                                stddev = (int) Math.sqrt(variance);
                            } else {
                                stddev = 0;
                            }
                            this.values.put(STDDEV_BUFFERING, Integer.valueOf(stddev));
                        } else {
                            long[] newEndTimes = new long[1];
                            newEndTimes[0] = System.currentTimeMillis();
                            this.bufferingEndTimes = newEndTimes;
                        }
                    }
                }
            } else if (key.equals(SET_DATA_SOURCE)) {
                System.currentTimeMillis();
                Uri uri = Uri.parse((String) objValue);
                String cdn = uri.getHost();
                this.deviceInfo.put(CDN, cdn);
                this.deviceInfo.put(STREAM_URL, uri.toString());
            } else if (key.equals(SET_PREPARE_ASYNC)) {
                this.prepareStartTime = System.currentTimeMillis();
            } else if (key.equals(JUST_ZAPPING)) {
                this.zappingStartTime = System.currentTimeMillis();
                this.deviceInfo.put(PLAYER_RESETED_FOR_ZAPPING, true);
            } else if (key.equals(ON_PREPARED)) {
                this.preparedTime = System.currentTimeMillis();
            } else if (key.equals(RESOLUTION_WIDTH_HEIGHT)) {
                int[] values = (int[]) objValue;
                Integer[] newValues = new Integer[values.length];
                for (int n = 0; n < values.length; n++) {
                    newValues[n] = Integer.valueOf(values[n]);
                }
                if (newValues.length == 2) {
                    Integer resolutionArea = Integer.valueOf(newValues[0].intValue() * newValues[1].intValue());
                    if (resolutionArea.intValue() > this.maxResolutionArea.intValue()) {
                        this.maxResolutionArea = resolutionArea;
                        this.values.put(RESOLUTION_WIDTH_MAX, newValues[0]);
                        this.values.put(RESOLUTION_HEIGHT_MAX, newValues[1]);
                    }
                    if (resolutionArea.intValue() < this.minResolutionArea.intValue() || this.minResolutionArea.intValue() < 0) {
                        this.minResolutionArea = resolutionArea;
                        this.values.put(RESOLUTION_WIDTH_MIN, newValues[0]);
                        this.values.put(RESOLUTION_HEIGHT_MIN, newValues[1]);
                    }
                }
                Integer width = newValues[0];
                if (this.resolutionWidths != null) {
                    add_element(RESOLUTION_WIDTH, width.intValue());
                } else {
                    this.resolutionWidths = new Integer[]{width};
                }
                Integer height = newValues[1];
                if (this.resolutionHeights != null) {
                    add_element(RESOLUTION_HEIGHT, height.intValue());
                } else {
                    this.resolutionHeights = new Integer[]{height};
                }
                int time = (int) System.currentTimeMillis();
                if (this.resolutionBeginTimes == null) {
                    this.resolutionBeginTimes = new long[]{time};
                } else {
                    add_element(RESOLUTION_BEGIN_TIME, time);
                    if (this.resolutionEndTimes == null) {
                        this.resolutionEndTimes = new long[]{time};
                    } else {
                        add_element(RESOLUTION_END_TIME, time);
                    }
                }
            } else if (key.equals(FIRST_FRAME_DISPLAYED)) {
                if (this.firstFrameTime == 0 && !this.firstFrameDisplayed) {
                    this.firstFrameTime = System.currentTimeMillis();
                    long totalTime = this.firstFrameTime - this.prepareStartTime;
                    if (this.zappingStartTime > 0) {
                        long zappingTime = System.currentTimeMillis() - this.zappingStartTime;
                        this.values.put(ZAPPING_TIME, Integer.valueOf((int) zappingTime / 1000));
                    }
                    this.values.put(VIDEO_START_TIME, Integer.valueOf((int) totalTime / 1000));
                    this.firstFrameDisplayed = true;
                }
            } else if (key.equals(ALT_BITRATE)) {
                int bitrate = ((Integer) objValue).intValue();
                int previousBitrate = this.currentBitrate;
                if (previousBitrate > 0) {
                    if (bitrate > previousBitrate) {
                        newValue(NB_ALTERNATE_SWITCH_UP, null);
                    } else if (bitrate < previousBitrate) {
                        newValue(NB_ALTERNATE_SWITCH_DN, null);
                    }
                }
                addBitrateSegment(bitrate);
                this.currentBitrate = bitrate;
                int bitrateKbps = bitrate / 1024;
                newValue(LAST_ALTERNATE_SELECT, Integer.valueOf(bitrateKbps));
                if (bitrate > 0) {
                    int currentMin = this.minBitrate;
                    if (currentMin == 0 || bitrate < currentMin) {
                        this.minBitrate = bitrate;
                    }
                    if (bitrate > this.maxBitrate) {
                        this.maxBitrate = bitrate;
                    }
                }
                this.values.put(MAX_BITRATE, Integer.valueOf(this.maxBitrate / 1024));
                this.values.put(MIN_BITRATE, Integer.valueOf(this.minBitrate / 1024));
                updateBitrateStats();
            } else if (key.equals(LIVE_LATENCY_MIN)) {
                this.values.put(key, (Integer) objValue);
            } else if (key.equals(LIVE_LATENCY_MAX)) {
                this.values.put(key, (Integer) objValue);
            } else if (key.equals(LIVE_LATENCY_AVERAGE)) {
                this.values.put(key, (Integer) objValue);
            } else if (key.equals(DECODER_TYPE)) {
                this.deviceInfo.put(key, (String) objValue);
            } else if (key.equals(TERMINATED_CODE)) {
                this.deviceInfo.put(key, (String) objValue);
            } else if (key.equals(VIDEOSHIELD_STATUS)) {
                this.deviceInfo.put(key, (String) objValue);
            } else if (key.equals(SESSION_END_ERROR)) {
                this.deviceInfo.put(key, (Boolean) objValue);
            } else if (key.equals(SESSION_MEDIA_PLAYBACK_COMPLETE)) {
                this.deviceInfo.put(key, (Boolean) objValue);
            } else if (key.equals(SESSION_MEDIA_STOP)) {
                this.deviceInfo.put(key, (Boolean) objValue);
            } else if (key.equals(DEMO_LICENSE_DETECTED)) {
                this.deviceInfo.put(key, (Boolean) objValue);
            } else if (key.equals(DEBUG_NATIVE_SDK)) {
                this.deviceInfo.put(key, (Boolean) objValue);
            } else if (key.equals(SDK_CUSTOMER)) {
                this.deviceInfo.put(key, (String) objValue);
            } else if (key.equals(SDK_VERSION)) {
                this.deviceInfo.put(key, (String) objValue);
            } else if (key.equals(DEVICE_ID)) {
                String deviceIDHash = VOUtils.bytesToHex(VOUtils.getSHA256Hash((String) objValue));
                this.deviceInfo.put(DEVICE_ID, deviceIDHash);
            } else if (key.startsWith(SET_ANALYTICS_META_DATA)) {
                String metaDataKey = key.replace("set_analytics_meta_data_", "");
                this.metaData.put(metaDataKey, (String) objValue);
            } else if (key.startsWith(APP_VERSION)) {
                String vcode = String.valueOf((Integer) objValue);
                this.values.put(APP_VERSION, vcode);
            } else if (key.startsWith(MULTIVIEW_ON)) {
                this.values.put(MULTIVIEW_ON, (Boolean) objValue);
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            if (this.throwExceptions.booleanValue()) {
                throw e;
            }
            return false;
        }
    }

    /**
     * Set by the player. A value of 0 or less keeps pauseSession from writing the completion
     * percent.
     */
    protected void updateStreamDuration(int durationInSeconds) {
        this.streamDuration = durationInSeconds;
    }

    /**
     * Keeps only the highest position passed, so seeking back does not lower the completion.
     */
    protected void updateMaxStreamPosition(int newPosition) {
        if (newPosition > this.maxStreamPosition) {
            this.maxStreamPosition = newPosition;
        }
    }

    /**
     * Schedules a one-shot task 20 s ahead on a new Timer thread, cancelling any previous Timer
     * first. When it runs, it copies AVERAGE_BANDWIDTH times 1024 into referenceBandwidth if that
     * is still 0, undoing the division by 1024; for example, an average of 3000 becomes 3,072,000.
     * The task then clears its own field.
     */
    private void startBandwidthTimer() {
        this.bandwidthTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (VOPlaybackSessionReport.this.referenceBandwidth.intValue() == 0) {
                    VOPlaybackSessionReport.this.referenceBandwidth = Integer.valueOf(((Integer) VOPlaybackSessionReport.this.values.get(VOPlaybackSessionReport.AVERAGE_BANDWIDTH)).intValue() * 1024);
                }
                cancel();
                VOPlaybackSessionReport.this.bandwidthTimerTask = null;
            }
        };
        if (this.bandwidthTimer != null) {
            this.bandwidthTimer.cancel();
        }
        Timer t = new Timer("RefBandwithTimer");
        this.bandwidthTimer = t;
        t.schedule(this.bandwidthTimerTask, 20000L);
    }

    /**
     * Folds elapsed time into the running totals and moves the start stamps to now, so repeated
     * calls do not count the same milliseconds twice. Example: a session started at 0 and read at
     * 5,000 and 8,000 ms totals 5,000 and then 8,000. The second block does the same for a running
     * stall, so the rebuffering ratio and average include it before END_BUFFERING arrives.
     */
    private void updateDurations() {
        synchronized (this) {
            if (this.sessionActive.booleanValue()) {
                long currentTime = System.currentTimeMillis();
                if (this.sessionStartTime > 0) {
                    long elapsed = currentTime - this.sessionStartTime;
                    this.sessionStartTime = System.currentTimeMillis();
                    this.totalPlayTime += elapsed;
                    this.values.put(SESSION_DURATION, Integer.valueOf((int) (this.totalPlayTime / 1000)));
                    long playTime = this.totalPlayTime;
                    if (playTime > 0) {
                        this.values.put(RE_BUFFERING_RATIO, Integer.valueOf((int) ((100 * this.rebufferingTime) / playTime)));
                    }
                }
                updateBitrateStats();
            }
        }
        synchronized (this) {
            if (this.bufferingActive.booleanValue()) {
                long currentTime = System.currentTimeMillis();
                this.rebufferingTime += currentTime - this.bufferingStartTime;
                this.bufferingStartTime = System.currentTimeMillis();
                if (this.rebufferingCount.intValue() > 0) {
                    this.values.put(AVERAGE_TIME_IN_REBUFFERING, Integer.valueOf((int) (this.rebufferingTime / 1000)) / this.rebufferingCount);
                }
                long playTime = this.totalPlayTime;
                if (playTime > 0) {
                    this.values.put(RE_BUFFERING_RATIO, Integer.valueOf((int) ((100 * this.rebufferingTime) / playTime)));
                }
            }
        }
    }

    /**
     * Compact multi-line summary, with line breaks and unit suffixes as literal text; it refreshes
     * durations first.
     */
    protected String toStringForPlayerInfo() {
        updateDurations();
        StringBuffer sb = new StringBuffer("");
        try {
            sb.append("," + this.values.get(NETWORK_TYPE));
            sb.append("," + this.values.get(SESSION_TYPE));
            sb.append("\navgBw:" + this.values.get(AVERAGE_BANDWIDTH));
            sb.append("kbps,avgBr:" + this.values.get(AVERAGE_BITRATE));
            sb.append("kbps,sDur:" + this.values.get(SESSION_DURATION));
            sb.append("s,cDur:" + this.values.get(CONTENT_DURATION));
            sb.append("s,nbSwUp:" + this.values.get(NB_ALTERNATE_SWITCH_UP));
            sb.append(",nbSwDown:" + this.values.get(NB_ALTERNATE_SWITCH_DN));
            sb.append(",nbRebuf" + this.values.get(REBUFFERING_COUNT));
            sb.append(",avgBufDur:" + this.values.get(AVERAGE_TIME_IN_REBUFFERING));
            sb.append("s\nroot:" + this.values.get(ROOTED_DEVICE));
            sb.append(",api:" + this.deviceInfo.get(OS_VERSION));
            sb.append(",os:" + this.deviceInfo.get(OS_TYPE));
            sb.append(",chips:" + this.deviceInfo.get(CHIPSET));
            sb.append(",scrSize:" + this.deviceInfo.get(SCREEN_SIZE));
            sb.append(",mod:" + this.deviceInfo.get(DEVICE_MODEL));
        } catch (Exception ex) {
            if (this.throwExceptions.booleanValue()) {
                throw ex;
            }
        }
        return sb.toString();
    }

    /**
     * Unlike getValues and toStringForPlayerInfo, this does not call updateDurations, so durations
     * and ratios are as of their last refresh.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        try {
            sb.append("NETWORK_TYPE = " + this.values.get(NETWORK_TYPE));
            sb.append(", AVERAGE_BANDWIDTH = " + this.values.get(AVERAGE_BANDWIDTH));
            sb.append(", MAX_BANDWIDTH = " + this.values.get(MAX_BANDWIDTH));
            sb.append(", MIN_BANDWIDTH = " + this.values.get(MIN_BANDWIDTH));
            sb.append(", STDDEV_BANDWIDTH = " + this.values.get(STDDEV_BANDWIDTH));
            sb.append(", STDDEV_BUFFERING = " + this.values.get(STDDEV_BUFFERING));
            sb.append(", MAX_BUFFERING = " + this.values.get(MAX_BUFFERING));
            sb.append(", NO_INTERRUPT_MIN = " + this.values.get(NO_INTERRUPT_MIN));
            sb.append(", NO_INTERRUPT_MAX = " + this.values.get(NO_INTERRUPT_MAX));
            sb.append(", NO_INTERRUPT_AVERAGE = " + this.values.get(NO_INTERRUPT_AVERAGE));
            sb.append(", NO_INTERRUPT_STDDEV = " + this.values.get(NO_INTERRUPT_STDDEV));
            sb.append(", AVERAGE_BITRATE = " + this.values.get(AVERAGE_BITRATE));
            sb.append(", SESSION_TYPE = " + this.values.get(SESSION_TYPE));
            sb.append(", SESSION_DURATION = " + this.values.get(SESSION_DURATION));
            sb.append(", CONTENT_DURATION = " + this.values.get(CONTENT_DURATION));
            sb.append(", NB_ALTERNATE_SWITCH_UP = " + this.values.get(NB_ALTERNATE_SWITCH_UP));
            sb.append(", NB_ALTERNATE_SWITCH_DN = " + this.values.get(NB_ALTERNATE_SWITCH_DN));
            sb.append(", REBUFFERING_COUNT = " + this.values.get(REBUFFERING_COUNT));
            sb.append(", AVERAGE_TIME_IN_REBUFFERING = " + this.values.get(AVERAGE_TIME_IN_REBUFFERING));
            sb.append(", FIRST_BUFFERING_TIME = " + this.values.get(FIRST_BUFFERING_TIME));
            sb.append(", RE_BUFFERING_RATIO = " + this.values.get(RE_BUFFERING_RATIO));
            sb.append(", VIDEO_START_FAILURE = " + this.values.get(VIDEO_START_FAILURE));
            sb.append(", SET_DATA_SOURCE_TIME = " + this.values.get(SET_DATA_SOURCE_TIME));
            sb.append(", VIDEO_START_TIME = " + this.values.get(VIDEO_START_TIME));
            sb.append(", ZAPPING_TIME = " + this.values.get(ZAPPING_TIME));
            sb.append(", ROOTED_DEVICE = " + this.values.get(ROOTED_DEVICE));
            sb.append(", NB_PAUSE = " + this.values.get(NB_PAUSE));
            sb.append(", NB_SEEK = " + this.values.get(NB_SEEK));
            sb.append(", SSID = " + this.deviceInfo.get(SSID));
            sb.append(", CDN = " + this.deviceInfo.get(CDN));
            sb.append(", URL = " + this.deviceInfo.get(STREAM_URL));
            sb.append(", LAST_ALTERNATE_SELECT = " + this.values.get(LAST_ALTERNATE_SELECT));
            sb.append(", RESOLUTION_MAX = " + this.values.get(RESOLUTION_WIDTH_MAX) + " x " + this.values.get(RESOLUTION_HEIGHT_MAX));
            sb.append(", RESOLUTION_MIN = " + this.values.get(RESOLUTION_WIDTH_MIN) + " x " + this.values.get(RESOLUTION_HEIGHT_MIN));
            sb.append(", RESOLUTION_AVERAGE = " + this.values.get(RESOLUTION_WIDTH_AVERAGE) + " x " + this.values.get(RESOLUTION_HEIGHT_AVERAGE));
        } catch (Exception ex) {
            if (this.throwExceptions.booleanValue()) {
                throw ex;
            }
        }
        return sb.toString();
    }

    /**
     * Also skips updateDurations. It adds the device fields with an "int - " label, each metadata
     * entry, and the completion percent only once measured.
     */
    protected String toStringWithInternalValues() {
        StringBuffer sb = new StringBuffer("");
        try {
            sb.append("NETWORK_TYPE = " + this.values.get(NETWORK_TYPE));
            sb.append(", AVERAGE_BANDWIDTH = " + this.values.get(AVERAGE_BANDWIDTH));
            sb.append(", MAX_BANDWIDTH = " + this.values.get(MAX_BANDWIDTH));
            sb.append(", MIN_BANDWIDTH = " + this.values.get(MIN_BANDWIDTH));
            sb.append(", STDDEV_BANDWIDTH = " + this.values.get(STDDEV_BANDWIDTH));
            sb.append(", STDDEV_BUFFERING = " + this.values.get(STDDEV_BUFFERING));
            sb.append(", MAX_BUFFERING = " + this.values.get(MAX_BUFFERING));
            sb.append(", NO_INTERRUPT_MIN = " + this.values.get(NO_INTERRUPT_MIN));
            sb.append(", NO_INTERRUPT_MAX = " + this.values.get(NO_INTERRUPT_MAX));
            sb.append(", NO_INTERRUPT_AVERAGE = " + this.values.get(NO_INTERRUPT_AVERAGE));
            sb.append(", NO_INTERRUPT_STDDEV = " + this.values.get(NO_INTERRUPT_STDDEV));
            sb.append(", AVERAGE_BITRATE = " + this.values.get(AVERAGE_BITRATE));
            sb.append(", SESSION_TYPE = " + this.values.get(SESSION_TYPE));
            sb.append(", SESSION_DURATION = " + this.values.get(SESSION_DURATION));
            sb.append(", CONTENT_DURATION = " + this.values.get(CONTENT_DURATION));
            sb.append(", NB_ALTERNATE_SWITCH_UP = " + this.values.get(NB_ALTERNATE_SWITCH_UP));
            sb.append(", NB_ALTERNATE_SWITCH_DN = " + this.values.get(NB_ALTERNATE_SWITCH_DN));
            sb.append(", REBUFFERING_COUNT = " + this.values.get(REBUFFERING_COUNT));
            sb.append(", AVERAGE_TIME_IN_REBUFFERING = " + this.values.get(AVERAGE_TIME_IN_REBUFFERING));
            sb.append(", FIRST_BUFFERING_TIME = " + this.values.get(FIRST_BUFFERING_TIME));
            sb.append(", RE_BUFFERING_RATIO = " + this.values.get(RE_BUFFERING_RATIO));
            sb.append(", VIDEO_START_FAILURE = " + this.values.get(VIDEO_START_FAILURE));
            sb.append(", SET_DATA_SOURCE_TIME = " + this.values.get(SET_DATA_SOURCE_TIME));
            sb.append(", VIDEO_START_TIME = " + this.values.get(VIDEO_START_TIME));
            sb.append(", ZAPPING_TIME = " + this.values.get(ZAPPING_TIME));
            sb.append(", ROOTED_DEVICE = " + this.values.get(ROOTED_DEVICE));
            sb.append(", int - TERMINATED_CODE = " + this.deviceInfo.get(TERMINATED_CODE));
            sb.append(", int - DECODER_TYPE = " + this.deviceInfo.get(DECODER_TYPE));
            sb.append(", int - OS_VERSION = " + this.deviceInfo.get(OS_VERSION));
            sb.append(", int - OS_TYPE = " + this.deviceInfo.get(OS_TYPE));
            sb.append(", int - CHIPSET = " + this.deviceInfo.get(CHIPSET));
            sb.append(", int - SCREEN_SIZE = " + this.deviceInfo.get(SCREEN_SIZE));
            sb.append(", int - DEVICE_MODEL = " + this.deviceInfo.get(DEVICE_MODEL));
            sb.append(", int - SSID = " + this.deviceInfo.get(SSID));
            sb.append(", int - CDN = " + this.deviceInfo.get(CDN));
            sb.append(", int - URL = " + this.deviceInfo.get(STREAM_URL));
            sb.append(", int - VIDEOSHIELD_STATUS = " + this.deviceInfo.get(VIDEOSHIELD_STATUS));
            sb.append(", int - PLAYER_RESETED_FOR_ZAPPING = " + this.deviceInfo.get(PLAYER_RESETED_FOR_ZAPPING));
            sb.append(", int - DEMO_LICENSE_DETECTED = " + this.deviceInfo.get(DEMO_LICENSE_DETECTED));
            sb.append(", int - DEBUG_NATIVE_SDK = " + this.deviceInfo.get(DEBUG_NATIVE_SDK));
            sb.append(", int - SDK_CUSTOMER = " + this.deviceInfo.get(SDK_CUSTOMER));
            sb.append(", int - SDK_VERSION = " + this.deviceInfo.get(SDK_VERSION));
            sb.append(", int - DEVICE_ID = " + this.deviceInfo.get(DEVICE_ID));
            sb.append(", int - NB_PAUSE = " + this.values.get(NB_PAUSE));
            sb.append(", int - NB_SEEK = " + this.values.get(NB_SEEK));
            sb.append(", int - LAST_ALTERNATE_SELECT = " + this.values.get(LAST_ALTERNATE_SELECT));
            if (this.metaData != null) {
                for (String key : this.metaData.keySet()) {
                    sb.append(", int - " + key + " = " + this.metaData.get(key));
                }
            }
            if (((Integer) this.values.get(SESSION_COMPLETION_PERCENT)).intValue() > -1) {
                sb.append(", int - SESSION_COMPLETION_PERCENT = " + this.values.get(SESSION_COMPLETION_PERCENT));
            }
            sb.append(", RESOLUTION_MAX = " + this.values.get(RESOLUTION_WIDTH_MAX) + " x " + this.values.get(RESOLUTION_HEIGHT_MAX));
            sb.append(", RESOLUTION_MIN = " + this.values.get(RESOLUTION_WIDTH_MIN) + " x " + this.values.get(RESOLUTION_HEIGHT_MIN));
            sb.append(", RESOLUTION_AVERAGE = " + this.values.get(RESOLUTION_WIDTH_AVERAGE) + " x " + this.values.get(RESOLUTION_HEIGHT_AVERAGE));
        } catch (Exception ex) {
            if (this.throwExceptions.booleanValue()) {
                throw ex;
            }
        }
        return sb.toString();
    }

    /**
     * Writes the larger screen dimension first, so 1080 by 1920 and 1920 by 1080 both give
     * 1920x1080. Any failure leaves SCREEN_SIZE unset, and the report then leaves it out.
     */
    private void putScreenSize() {
        try {
            VOSystemInfo si = VOSystemInfoRetriever.getSystemInfo(this.context);
            this.deviceInfo.put(SCREEN_SIZE, new String(Math.max(si.screenWidth, si.screenHeight) + "x" + Math.min(si.screenWidth, si.screenHeight)));
        } catch (Exception e) {
        }
    }

    // Passed to the native library during init.
    public static class KeepClassClearAppInfos {
        /**
         * init sets the first field to the files directory path, the second to the package name
         * and the third to that path with a trailing slash.
         */
        public String m329t7p6390828478448;
        public String m329t7p6390828478449;
        public String m329t7p6390828478465;
    }
}
