package com.telvanex.voplayer;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaCrypto;
import android.preference.PreferenceManager;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of the player. It keeps session state and reporting and hands playback work to native
 * methods. Static fields are shared by every instance in the process.
 */
public class VOPlayer {
    /**
     * Shared by all instances. Once it names an existing file, the license is not copied again.
     */
    private static String drmDataPath = null;
    private static boolean assetsExtracted=false;
    private String dataSourceUrl;
    private boolean mIsBuffering;
    private boolean casting;
    /**
     * Variables to hold the View containing the surface
     */
    private VOSurfaceView surfaceView = null;
    private boolean flagS = false;
    private int alternateIndex = -1;
    private boolean live = false;
    private Context appContext = null;
    private VOPlaybackSessionReport sessionReport = null;
    TimerTask liveLatencyTask = null;
    private int lastSeekPosition = 0;
    private int retryCount = 0;
    private boolean flagR = false;
    private boolean debugLive = false;
    private boolean debugFlag = false;
    /**
     * Lock used to signal the end of the media-crypto hand-off in onMediaCryptoReady.
     */
    private final Object cryptoLock = new Object();
    private boolean cryptoInProgress = false;
    private boolean justZapping = false;
    private boolean httpStreamingEventPlaylistEnabled = false;
    private Object licenseCallback = null;
    private String audioTrackLanguage = null;
    private String drmServerUrl2 = null;
    private boolean adActive = false;
    private boolean mReceiverRegistered = false;
    private VOLifecycleObserver lifecycleObserver = null;
    private String logTag;
    private CopyOnWriteArraySet<OnPreparedListener> onPreparedListeners;

    private native int Nzk2RDVGQTMzNjE3NDUxNjg1MjE2RDVCQkM2NDU3NDI(int value);

    private void sendSurfaceEvent() {
        M0VGN0REMzk0Q0EwNERFNkI4QTY5MjkzNzNDRjk4MTg(20006);
    }
    private native void ODE3MjU3ODA4QzY5NEFFM0I0NzhFRUQyOTgzN0VCRjA(String value);

    private final native void ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(Object object, String value);

    private native int ODQ4MUVGQkIzQTVCNEJBRjg4NTNDM0YzOUIyNTVDNEM();

    private native void ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg();

    private native void ODVGQkJCOEUzODE1NEFGRkFCRUMzNTA0OTkzOERGRjU(String value);

    private native void ODYxNjhCNEVDRkZENDMzRjk0QkUwNkIyNjc4NjU2REY();

    private native long ODZEMEI1MzlBNjAzNEQyQjg4QjkxQzI3REIyOUE0NUIK();

    private native int ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM();

    private native void ODg4NDEyNzc4NTRFNEE4NkJDRTAyRjFBMERFM0Y5ODI(boolean enabled);

    private final native void ODkxRUU3ODZDMTJBNEZCN0I0QTM5NUQxQTkyRkM3OUE();

    private native void OEIyMzE0MkJDRUU5NENDMjkyNTc4NkM2RTExNTMzRTg(Object object);

    private native int OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();

    private native void OTEzNURFQkRGMEEyNDQ2NkE3NUZENTRCREI3QjNGRjY();

    private native void OTMxQTk4RTkwRTU5NEE3RDk1MzIzRjEwOTNBRjBBNkI(String value);
    private native void OTRDMTE1ODY2NzMwNEMyMkJEREVDNUQ3RTdBQ0UxNDE(int value) throws IllegalStateException;

    private native void OTUyNTMxQkU1MzI4NDJDRjkyM0U2NDA2MzNBMDE3NUM(int value);

    private native void OTY2RUFGQUI2NTVGNDQ5MDkxNTZDNUZEM0M2QUZGMzM(int value)
            throws UnsupportedOperationException;

    private native void OThBQTI5QkYzNkI5NDJGNDkxRERGNzM3Qjg1RjAzODE(Object object, int value);

    private native boolean OUM1NEQwMUQwRTVCNDM5MEI5M0E1MTFCQ0RDM0VEM0U()
            throws UnsupportedOperationException;

    private native void OURENjYyODJFNDg0NEVGNUI4RkM5MkU1NkIyQzkzQTY(boolean enabled);

    private native void OUZDQUI4QkQ4Rjg5NDFDM0EzQ0IzQzIyQTUxMUEyNzgK(boolean enabled);

    private void reportOnPrepared()
    {

        // Without a session report there is nothing to record, so no live-latency timer is started
        // either.
        if (this.sessionReport == null) {
            return;
        }
        int duration = getDuration();
        int i = 0;
        this.sessionReport.setAlternateInfos(getAlternatesInfo());
        this.sessionReport.newValue("on_prepared",null);
        // A zero duration is treated as a live stream. i records that, for the loopback check
        // below.
        if (duration == 0)
        {
            this.sessionReport.newValue("session_type", "LIVE");
            this.sessionReport.newValue("content_duration", -1);
            startLiveLatencyTimer();
            i = 1;
        }
        else
        {
            this.sessionReport.newValue("session_type", "VOD");
            // Duration is in milliseconds and reported in whole seconds, e.g. 125400 -> 125.
            this.sessionReport.newValue("content_duration", duration / 1000);
            this.sessionReport.updateStreamDuration(duration);
        }
        // A loopback source is either live multicast, when live and the receiver is registered,
        // which replaces session_type, or offline playback.
        if (this.dataSourceUrl.contains("127.0.0.1")) {
            if ((i == 1) && (this.mReceiverRegistered) && (this.sessionReport != null))
            {
                this.sessionReport.newValue("session_type", "LIVE_MABR");
                this.sessionReport.updateNetworkType();
            }
            else
            {
                this.sessionReport.newValue("network_type", "OFFLINE");
            }
        }
        // Codec type 5 is reported as software decoding; every other value counts as hardware.
        if (5 == getCodecsType()) {
            this.sessionReport.newValue("decoder_type", "SW");
        }
        else
        {
            this.sessionReport.newValue("decoder_type", "HW");
        }
        // duration is reused for the native status. Values other than 0, 1 and 2 add no
        // videoShield entry.
        duration = OENCQjg0N0ZDMTY4NEE0RDlGMTUyRDFCMjQwRjM4NEY();

        switch (duration)
        {
            case 0:
                sessionReport.newValue("videoShield", "NONE");
                break;
            case 1:
                sessionReport.newValue("videoShield", "DISABLED");
                break;
            case 2:
                sessionReport.newValue("videoShield", "ENABLED");
                break;
        }
    sessionReport.newValue("new_alt_bitrate",getHttpStreamingAlternateBitrate());

    }

    private void reportStartSession() {
        // get root state from SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        // A stored 1 is sticky: once recorded, the native check is skipped on every later start.
        int r = prefs.getInt("ROOT_BUFFER", 0);
        int rootState = r;
        // Loopback sources are reported as offline before the root check runs.
        if ( this.dataSourceUrl.contains("127.0.0.1")) {
            if (sessionReport != null) {
                sessionReport.newValue("network_type", "OFFLINE");
            }
        }

        if (1 != rootState) {
            rootState = NzIxQjI5RTQ5RjY2NDczMThFQUNEOUNCMDIyMjE2MjE();
        }
        editor.putInt("ROOT_BUFFER", rootState);
        // commit writes synchronously, so the value is on disk before the session starts.
        editor.commit();

        if (sessionReport != null) {
            sessionReport.newValue("rooted_device", rootState);
            sessionReport.newValue("demo_license_detected", debugLive);
            sessionReport.newValue("debug_native_sdk", debugFlag);
        }

        if (null != sessionReport) {
            sessionReport.startSession();
            // just_zapping is added only when true; false is never reported.
            if (justZapping) {
                sessionReport.newValue("just_zapping", justZapping);
            }
        }
    }

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(FileDescriptor fileDescriptor, long offset, long length)
            throws IOException, IllegalArgumentException;

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String uri)
            throws IOException, IllegalArgumentException;

    private native void Q0M0MTM5NDMyRDUyNDY5NDg4NEUxQjRBMDhDNTkyRkQ(String uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException;

    private native int[] Q0M3QUY2MjFGQkM5NEQ3MDgzQjE1NDMzN0RBMDcxOEU();

    private native void Q0NGM0E1N0MxOTFBNEM1OEJCOUY5MzEwOEEwQThFNDE();

    private native void Q0U2MjIxQkFBNjY3NEY2OEJCMERBRDc5MTlFOEZCMzY(String name, String value);

    private native int Q0ZCRThGNDg1MDI3NEVERUFEMzZENzk3MjMwNUY5MDU();

    private native void QTM3MEQ4OTNEODM1NEUwQ0I5NUVGMjYyMUE2QzBGM0EK(Object surface)
            throws UnsupportedOperationException;

    private native int QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();

    private native void QTcyRDExOEU2QUU2NDRFRDg3RDRCREM3OTZGOTA2QUI(String first, int firstValue,int secondValue , String second, String third);

    private native boolean QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ();

    private native boolean QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY();

    private native Object[] QUQ3Qzg3NEREOENFNDZEN0E2RUQ3NTIzM0Y2MjEwRDU();

    private native void QjJCQjVEQTZEMjQwNDg5MkFGMTRGQzg5M0QxNDAwMzc(boolean enabled);

    private native void QjJDQTI0RUMyQkMzNEJCOTlDRDRDNzlCMTdBM0U3MDIK(int value);

    private static native void QjM0NUNDMjRFMEJDNDQzNzgzREI4OUVFMEQzQzM0NkQ(String value);

    private native void QjNBRDRGMTEwMTZCNDg2NDhDQTU1RTE4MTFCQ0U4QTM(String agent);

    private native void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzU();

    private native void QjczODQ2ODQwOTU3NDNBMkE0OThENDA1Mzg1QURCMzUContentProtectionDrmObject();

    private native void QkNBOTk5NTU2MzNBNEY1RDg2NzEzMEZEMEI0QTdEQ0Y(int value)
            throws UnsupportedOperationException;

    private native boolean QkUxQTcyRjI0QjU4NDMzM0IyNzlBNkExMUZDNEZFMUU(Object object, int value);

    private native void QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(Object crypto,boolean secureVideo,boolean secureAudio);

    private native void QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(Context context, String value,
                                          boolean enabled);

    private native void QzA1NkYwQUNGNkVGNEEyREI5ODBDMUI5MENCNzQ3Mjk();

    private native void QzAyQUI0NjcxMkU5NDhFMkI4QkE1MjM5QTIyNjg0NUU();

    private native Object[] QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E();

    private native void QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk(long first, long second);

    private native int QzJERjMwRDY2RjQ5NDA2MkI3Mjg5REY0OTYwMEJCRTgK();

    private native int QzMwQ0ExQjYyQTFCNDc5NDkyOEIwNzNDNzE1NEQxOTI();

    private native void QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();

    private final native void QzdGRkY0NjFENTdBNDQ5RDk1NkRGQjRGMjAyOTYwOTc(Object object, int value);

    private void updateKeepScreenOn() {
        if (this.surfaceView != null) {
            // The screen is kept on only while buffering and casting are both true.
            this.surfaceView.setKeepScreenOn(this.mIsBuffering && this.casting);
        }
    }
    private native void RDEyNzE2QTUzN0VENDdEODg5OEUxRjYwNTg4MjhENjI(boolean enabled);

    private native int RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(Object object, int value, boolean enabled);

    private native boolean RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjE(Object object, int value);

    private native Object[] RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks()
            throws UnsupportedOperationException;

    private native void RDQ4NTRCNzI5MjM2NENFNkI2MTI2MkZDNUUzMUNDNzA(int value)
            throws UnsupportedOperationException;

    private final native void RDU0MjZFNDJBMDRBNEYyNEFFQUI2MDFEOTIxQjY1Mzg(double value);

    private native void RERGRDQ5MjE4RTZCNDcxNEJGODU4QzQ1NkZFRUY2Nzk(String name, Object value)
            throws IllegalArgumentException, UnsupportedOperationException;

    private native Object REY2MkUyNDE4NTU0NDFFOTlCM0E1NDYzRTMxNTdERDg(int value);

    private native void REZFQTRFNUFCRTA3NEFGRkJBQTlGMDcxNEFFOUM0MUE(int value);

    private native int RTMzNjdGRjI1NEE4NENENjk5QUFDM0Y1RkQ3QkQzQkE();

    private native int RTU3REI2NzU3RTQ4NDgxODg0N0RGRkFCQTIwNEFDQTA();

    private native void RTVDNUYxOEY5QjU5NEIyQUIwQkUyMkRBMzA2NUY5Rjg();

    private native void RUExNTAyMThDNDVCNDE2NUI1QzhFQUU2MDgxNDdCOTgK(boolean flag);

    private native void RUI2NkNCMjhBOEY2NDQ1REFDQ0M2RjkyRkI1Qzk1NzQ(String uri, int idx, Object obj) throws IOException, IllegalArgumentException;

    private native void RUJDNDhENUIxOTA5NDM4MjkwRDQ3NkExNzA4QTdBOTQ(String name);

    private native void RUM2MUFGQURBRTFGNEEzMEEwOTZEMTNBMUFENEEwRkY(int width, int height, int mode);

    private native void RUMwMjQ5QkY3QUNGNDBGRkI0RjZGMzk2MEUzMTA5MTU(int ms) throws UnsupportedOperationException;

    private native void RUQ3QTZDRTFBRDAyNDFBNDk2RDZDMTE0Q0U1MEM2QkI();

    private native boolean RURBNkY0M0FBRUYzNEUwMkIwQTA5NDFFM0YzM0VFN0I() throws UnsupportedOperationException;

    private native int[] RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();

    private native int RjAyNzJGMjIwODYwNDFCQ0E4MDcwRUE5OUIxQjA5M0U();

    private native boolean RjBEMEVFQzFERURDNEQ1QUI2OTE5NUEwM0FCRUVFNUU();

    private native void RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM();

    private native void RjNGRjZGMzAxMkVBNEZGNUFGNTUwMjVFOTExRkE4NzY(String path);

    private native void RjQ2QkJGQ0U5MkY3NDMwMjkzREY2MjNDMDU2NUJDOUU(int index, float value, int x, int y, int mode);

    private native void RjVDMDU0MDhDMzlFNDA0QTg4OTQ1N0ExQkUxQTk1Q0E(String language);

    private native void RjdEOEIyOUY2N0QwNEYwM0I5RUY0RTVGMTJFQ0VCQzg(String name, String value);

    private native int Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();

    private native void RjhBMEQwQkMyNDhGNEI1RDgyRDc1QjI2MjMwREQxMEQK(int level);

    private native int RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(String uri, int idx) throws UnsupportedOperationException;

    private native Object[] TDhEDQUI4QkQIzQzIyQTUxMUQ0IzQzIyQTDhERUE4QJD();

    private native void YTVhZTU2NzE0NGM4NGNiZmEwZWRkYWUwNWFkMjMwZWQK(float left, float right, float balance);

    private native void YTgwNjNmMjZiOGU2NDhlOGI2MmMxMGQxNmJiYTZhNjcK(String agent);
    /**
     * Returns the inverse of playerStatus while both class names contain the tested substrings. If
     * VOPlayer's name lacks "layer" it always returns true; if only VOSubtitle's name lacks
     * "ubtitl" it always returns false. A null playerStatus throws on unboxing whenever it is
     * reached.
     */
    private Boolean isPlayerAllowed(Boolean playerStatus) {
        return(!VOSubtitle.class.getName().contains("ubtitl")||playerStatus)&&VOPlayer.class.getName().contains("layer")?false:true;
    }
    private String resolveAssetPath(Context context, String assetPath){

        if(assetPath!=null&&assetPath.contains("/android_asset/"))
        {

            if( context!=null) {
                File dataDirectory=context.getFilesDir();

                // assetsExtracted is static, so extraction runs at most once per process. Later
                // calls, even with a different asset folder, only get the tmpforqp path back.
                if(!assetsExtracted)
                {
                    String locationWithoutSchemeAndFirstSlash=assetPath.replaceAll("file:///android_asset/","").replaceAll("/android_asset/","");

                    try {
                        AssetManager assetsList=context.getAssets();

                        String assetDirectory=locationWithoutSchemeAndFirstSlash;
                        if(assetDirectory.length()>0&&
                                assetDirectory.charAt(assetDirectory.length()-1)=='/') {
                            assetDirectory=assetDirectory.substring(0,assetDirectory.length()-1);
                        }

                        String assetsId[] = assetsList.list(assetDirectory);
                        if(assetsId.length>0) {
                            for(String assetId:assetsId)
                            {
                                // Only entries whose names start with "dc=" are copied; other
                                // assets in the folder are ignored.
                                if(assetId!=null&& assetId.startsWith("dc="))
                                {
                                    try
                                    {
                                        InputStream inputFileStream = assetsList.open(locationWithoutSchemeAndFirstSlash+assetId);
                                        // Every extracted file lands flat in tmpforqp under the
                                        // files directory, keeping its asset name.
                                        File outputFileStreamfilePath=new File(dataDirectory.getAbsolutePath()+"/tmpforqp/"+assetId);
                                        // mkdir creates only the last level, which is enough here
                                        // because getFilesDir already exists.
                                        outputFileStreamfilePath.getParentFile().mkdir();
                                        OutputStream outputFileStream  = new FileOutputStream(outputFileStreamfilePath);
                                        byte[] buffer = new byte[1024];
                                        int length;
                                        while ((length = inputFileStream .read(buffer)) > 0) {
                                            outputFileStream .write(buffer, 0, length);
                                        }
                                        outputFileStream .close();
                                        inputFileStream.close();
                                    }
                                    catch( IOException ex)
                                    {
                                        // skip this entry and go on with the others
                                    }
                                }
                            }

                        }
                    }
                    catch (IOException ex)
                    {
                        // A failed folder listing returns null and leaves assetsExtracted false,
                        // so the next call tries again.
                        return null;
                    }
                    // Set even if some single entries failed to copy, because those failures are
                    // swallowed above.
                    assetsExtracted=true;
                }
                // Reached only with a non-null context; otherwise the asset path is returned
                // unchanged.
                assetPath=dataDirectory.getAbsolutePath()+"/tmpforqp";
            }
        }
        return assetPath;
    }

    private String classifyStreamType(final String dataSourceUrl){

        boolean isFilterPolicyFlavor;
        boolean isOtt;

        // Examples: "x_pr_general_y" -> SL150, "x_wvpr_y" -> SL2000, and "x_general_y" alone ->
        // NA. A null URL throws.
        isFilterPolicyFlavor=( dataSourceUrl.contains("_pr_")||dataSourceUrl.contains("_wvpr_") ||
                dataSourceUrl.contains("_prwv_")||dataSourceUrl.contains("_plr_"));

        isOtt=dataSourceUrl.contains("_general_");

        if(isFilterPolicyFlavor)
        {
            if(isOtt)
                return "SL150";
            else
                return  "SL2000";
        }
        return "NA";
    }
    private void updatePlaybackPosition(double playbackPosition)
    {
        // SeekRange.
        if (this.httpStreamingEventPlaylistEnabled || this.adActive) {
            int[] seekrange = getHttpStreamingSeekableRange();
            int seekRange = (seekrange[1] - seekrange[0]);
            ((LicenseCallback)this.licenseCallback).setSeekableDuration(seekRange);
        }
        // -1.0 means no new position, so the callback's own last position is reused.
        double position = -1.0D == playbackPosition ? ((LicenseCallback)this.licenseCallback).getPosition() : playbackPosition;
        ((LicenseCallback)this.licenseCallback).updateState(position, (VOAudioTrack[])QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E(), this.audioTrackLanguage, (VOSubtitleTrack[])RDNEQkFDODc4RjI2NEI5QUEzMUI0NDBCMjNFQTI5NjETracks(), this.drmServerUrl2, (getDuration() == 0));
    }
    private void handleEvent(int event, int errorCode)
    {
        // The surface is notified before the termination is recorded.
        if (this.surfaceView != null && QTlBRjkxNkNGQTZENDJGNUI0QjMzQUEwMTY4NjBGMjY())
        {
            this.surfaceView.notifyEvent(-1, 20004);
        }
        recordTermination(event,errorCode);
    }
    private static void copyLicenseFile(Context context ){
        // Copies only when no path is cached yet or the cached file has been deleted.
        if(context!=null && ((drmDataPath!=null? !new File(drmDataPath).exists():true)||(drmDataPath==null)))
        {
            AssetManager assetsList=context.getAssets();
            InputStream inputFileStream;
            try {
                inputFileStream = assetsList.open("quickplayer.lic");
                String outputFileStreamfilePath=context.getFilesDir().getAbsolutePath()+"/quickplayer.lic";
                File outputFile=new File(outputFileStreamfilePath);
                OutputStream outputFileStream  = new FileOutputStream(outputFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputFileStream .read(buffer)) > 0) {
                    outputFileStream .write(buffer, 0, length);
                }
                outputFileStream .close();
                inputFileStream.close();
                // Recorded only after the whole file is written. An IOException leaves drmDataPath
                // unchanged, so the next call tries the copy again.
                drmDataPath=outputFileStreamfilePath;
            } catch (IOException e) {

            }
        }
    }
    private void createSessionReport(Context context,Boolean instantiateNewSession) {
        sessionReport = new VOPlaybackSessionReport(context,instantiateNewSession);
    }
    private void onMediaCryptoReady(MediaCrypto paramMediaCrypto)
    {
        // Marks the native crypto hand-off as busy. Waiters on cryptoLock are woken only after
        // this flag is cleared again.
        this.cryptoInProgress = true;
        if (paramMediaCrypto != null)
        {
            // Asks whether secure decoders are needed for H.264 video and AAC audio. A null crypto
            // is passed on as not needing either.
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(paramMediaCrypto, paramMediaCrypto.requiresSecureDecoderComponent("video/avc"), paramMediaCrypto.requiresSecureDecoderComponent("audio/mp4a-latm"));
        }
        else
            QkVGQjU2QzZBMkE2NDgyRTgwQUYxRjEzOUQ5OTAxNDg(null, false, false);
        this.cryptoInProgress = false;
        synchronized (this.cryptoLock)
        {
            // Wakes every thread waiting on cryptoLock, not just one.
            this.cryptoLock.notifyAll();
            return;
        }
    }
}
