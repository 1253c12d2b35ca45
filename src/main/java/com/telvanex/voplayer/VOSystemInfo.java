/*
 * Holds what is known about the device as plain public fields, each starting from a default until
 * something fills it in: zero for version and screen size, false for the flags, two audio
 * channels, an empty encoding array, and null for the codec names and every performance-point
 * array.
 */
package com.telvanex.voplayer;

/**
 * What the SDK knows about the device: screen, audio output, codecs and their performance points.
 */
public class VOSystemInfo {
    public int androidVersion = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public boolean isTV = false;
    public boolean isEmulator = false;
    /**
     * Starts at two, so a device whose channel count is never set reads as stereo.
     */
    public int audioChannels = 2;
    /**
     * Starts as an empty array rather than null, so callers can loop over it without a null check.
     */
    public int[] audioEncodings = new int[0];
    public String codecNameAC3 = null;
    public String codecNameEC3 = null;
    /**
     * Starts at -1 rather than 0.
     */
    public int codecTypeException = -1;
    /**
     * Every performance-point array from here down stays null until assigned, so readers must
     * check for null before using it.
     */
    public VOPerformancePoint[] avcPointsPrimary = null;
    public VOPerformancePoint[] avcPointsSecondary = null;
    public VOPerformancePoint[] hevcPointsPrimary = null;
    public VOPerformancePoint[] hevcPointsSecondary = null;
    public VOPerformancePoint[] performancePointsForH264 = null;
    public VOPerformancePoint[] performancePointsForSecureH264 = null;
    public VOPerformancePoint[] performancePointsForHEVC = null;
    public VOPerformancePoint[] performancePointsForSecureHEVC = null;
    public VOPerformancePoint[] selectedPerformancePointsForH264 = null;
    public VOPerformancePoint[] selectedPerformancePointsForSecureH264 = null;
    public VOPerformancePoint[] selectedPerformancePointsForHEVC = null;
    public VOPerformancePoint[] selectedPerformancePointsForSecureHEVC = null;
    public VOPerformancePoint[] customPerformancePointsForH264 = null;
    public VOPerformancePoint[] customPerformancePointsForSecureH264 = null;
    public VOPerformancePoint[] customPerformancePointsForHEVC = null;
    public VOPerformancePoint[] customPerformancePointsForSecureHEVC = null;
}
