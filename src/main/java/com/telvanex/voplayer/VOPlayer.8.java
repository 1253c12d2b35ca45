package com.telvanex.voplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.EmbeddedPlayreadyAgent;
import com.telvanex.drm.impl.MediaDrmPlayreadyAgent;
import com.telvanex.drm.impl.MediaDrmViaccessAgent;
import com.telvanex.drm.impl.MediaDrmWidevineAgent;
import com.telvanex.drm.impl.PlatformPlayreadyAgent;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.exceptions.VOException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/**
 * The static list is shared by every player, and finalize removes this instance from it.
 */
public class VOPlayer {
	private static Vector<VOPlayer> instances = new Vector<VOPlayer>();
	private static int drmIdPlayReadyB = 7;
	
	private VOSystemInfo systemInfo = null;

	protected EventHandler eventHandler2;
	private String dataSourceUrl;
	private int currentTrackIndex = -1;
	private VOSurfaceView surfaceView = null;
	private VOTIFVideoOverlayView overlayView = null;
	private VOSurfaceView altSurfaceView = null;
	private AdPlaybackController mFrameCallback = null;
	
	private int codecType2 = 0;
	private boolean iptvEnabled = false;
	private String mLicenseUrl = null;
	private String codecName = null;

	private String sourceUrl = null;
	private Context appContext = null;
	private InternalPlaybackState state = InternalPlaybackState.CREATED;
	private boolean released = false;
	private VOPlaybackSessionReport sessionReport = null;
	private boolean casting;
	private String codecType = null;
	private double playbackSpeed = 1.0;
	
	/** Used DRM type **/
	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
	private EDrmEngineType drmEngine = EDrmEngineType.DefaultEngine;

	/** DRM **/
	private EmbeddedPlayreadyAgent playReadyAgent = null;
	private PlatformPlayreadyAgent drmAgentC = null;
	private MediaDrmPlayreadyAgent drmAgentD = null;
	private MediaDrmViaccessAgent vodrmAgent = null;
	private MediaDrmWidevineAgent widevineAgent = null;
	private VerimatrixAgent verimatrixAgent = null;
	private String drmServerUrl = null;
	
	private Object castDevice = null;
	AdController adController = null;
	private NetworkChangeReceiver mBroadcastReceiver = null;	
	
	/**
	 * The players type.
	 *
	 */
	public static enum VOPlayerType {
		/**
		 * Order matters: getPlayerType turns a number into a constant through values(). Reordering
		 * or inserting constants changes which type is reported.
		 */
		TYPE_FOLLOWER,
		TYPE_LEADER,
		TYPE_UNKNOWN
	}
	
	public static enum VoContentProtocolType {
		VOCONTENT_UNKNOWN,
		VOCONTENT_HTTP_HLS,
		VOCONTENT_HTTP_DASH,
		VOCONTENT_HTTP_SMOOTHSTREAMING,
		VOCONTENT_IPTV_RTP
	}

	public static enum EDrmType {
		PLAYREADY,
		WIDEVINE,
		VODRM, 
		FAIRPLAY, 
		VERIMATRIX
	}
	
	public static enum EDrmEngineType {
		DefaultEngine, Embedded, MediaDrm
	}

	/**
	 * The player media types.
	 *
	 */
	public static enum VOMediaType {
		VOMediaTypeUnkwown,
		VOMediaTypeVideo,
		VOMediaTypeAudio
	}

	/**
	 * The player states.
	 *
	 */
	public static enum PlayerState {
		/**
		 * Order matters: getState indexes values() with a number, so reordering or inserting
		 * constants changes the reported state.
		 */
		IDLE, INITIALIZED, PREPARING, PREPARED, PLAYING, PLAYBACK_COMPLETE, PAUSED, ERROR, RELEASED, CASTING
	};

	/**
	 * The internal playback states.
	 *
	 */
	private static enum InternalPlaybackState {
		CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
	};


	/**
	 * Thread that prepares playback asynchronously and notifies the event handler on success
	 * 
	 */
	private class OpenCheckThread extends Thread {
		@Override
		public void run() {
			// The success message 11001 is posted only when preparation succeeds and a handler
			// exists. Any other outcome leaves PREOPENING and returns to CREATED, so opening can
			// start again. A successful prepare with no handler also takes that branch.
			if (preparePlayback() && (eventHandler2 != null)) {
				Message msg = eventHandler2.obtainMessage(11001);
				eventHandler2.sendMessage(msg);
			} else if (InternalPlaybackState.PREOPENING == state) {
				state = InternalPlaybackState.CREATED;
			}
		}
	}

	@Override
    protected void finalize() {
		// RELEASING is set first so that getCodecsType answers -1 during the rest of the teardown.
		state = InternalPlaybackState.RELEASING;
		released  = true;
		cancelPendingTasks();

		instances.remove(this);
	
		if(mBroadcastReceiver != null){
			mBroadcastReceiver.dispose();
			mBroadcastReceiver = null;
		}
		
		if(mFrameCallback != null){
			// The handler is detached from the frame callback before the reference is dropped.
			mFrameCallback.removeHandler(eventHandler2);
			mFrameCallback = null;
		}
		
		ODkxRUU3ODZDMTJBNEZCN0I0QTM5NUQxQTkyRkM3OUE();
		endSession();
	}
	
	/**
	 * Forces the display aspect ratio
	 */
    public void forceDisplayAspectRatio(float displayAspectRatio)
	    {
    	// Failures while updating the surface's pixel aspect ratio are ignored. The overlay view
    	// still receives the same ratio.
    	NEIzRUM2MUNENjkwNDQ5MEFDOUZBNjk4NzkwMEQ0MUM(displayAspectRatio);
    	if (surfaceView != null){
    		try {
    			surfaceView.setPixelAspectRatio(getPixelAspectRatio());
    		} catch (IllegalArgumentException iae) {
    		} catch (NullPointerException npes){
    		}
    	}   
    	 
    	if (overlayView != null){
			overlayView.setVideoPixelAspectRatio(getPixelAspectRatio());
		}
    	 
	}
	
	/**
	 * Enables or disables multithreaded decoding.
	 */
	public void forceMultithreadDecoding(boolean enable) {
		ODg4NDEyNzc4NTRFNEE4NkJDRTAyRjFBMERFM0Y5ODI(enable);
	}

	/**
	 * Get the ad switch points
	 * 
	 * @return The ad switch points
	 */
	public VOAdSwitchPoint[] getAdSwitchPoints() {
		return (VOAdSwitchPoint[])TDhEDQUI4QkQIzQzIyQTUxMUQ0IzQzIyQTDhERUE4QJD();
	}
	

	/**
	 * Returns a PlayReady agent for the specified engine, creating it on first use.
	 * 
	 * @param engine : the DRM engine to use
	 * @return PlayReady agent, null for an unhandled engine
	 */
	public VOPlayreadyAgent getAgentPlayready(EDrmEngineType engine) {
		VOPlayreadyAgent agent = null;
		
		// depends on engine type
		switch (engine) {
		case Embedded:
		case DefaultEngine:
			// Embedded and DefaultEngine share this path. The check on drmIdPlayReadyB (7) picks
			// the platform agent when it passes, the embedded one otherwise. Each agent is created
			// once and reused. A null engine throws NullPointerException in the switch.
			if(Nzg5N0Y2MTU5OTY0NEQ0Mzk3NEM4NTM4MjRCMUQwQjI(drmIdPlayReadyB)){
				if(null == drmAgentC){
					drmAgentC = new PlatformPlayreadyAgent(appContext); 
				}
				agent = drmAgentC;
			}else{
				if(null == playReadyAgent){
					playReadyAgent = new EmbeddedPlayreadyAgent(appContext, this); 
				}
				agent = playReadyAgent;
			}
			break;
		case MediaDrm:
			if(null == drmAgentD){
				drmAgentD = new MediaDrmPlayreadyAgent(appContext, this); 
			}
			agent = drmAgentD;
			break;
		}
		
		// drmType and drmEngine change only when an agent is actually returned.
		if(agent != null){
			drmType = DrmAgent.EDrmType.DRM_TYPE_PLAYREADY;
			drmEngine = engine;
		}
		
		return agent;
	}
	

	/**
	 * Returns a PlayReady agent for the embedded engine.
	 * 
	 * @return PlayReady agent
	 */
	public VOPlayreadyAgent getAgentPlayready() {
		// Embedded follows exactly the same path as DefaultEngine.
		return getAgentPlayready(EDrmEngineType.Embedded);
	}

	/**
	 * Returns a Verimatrix agent created with the source URL and the device unique identifier.
	 * 
	 * @return Verimatrix agent
	 */
	public VOVerimatrixAgent getAgentVerimatrix() {
		// Unlike the other agents, a new Verimatrix agent is created on every call, and drmEngine
		// is left unchanged. If the identifier lookup fails, the agent gets a null identifier.
		String deviceUniqueId = null;
		
		try {
			deviceUniqueId = getUniqueIdentifier(appContext);
		} catch (VOException e) {
			e.printStackTrace();
		}
		
		verimatrixAgent = VerimatrixAgent.create(this, sourceUrl, deviceUniqueId);
		drmType = DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX;
		return verimatrixAgent;
	}	
	
	/**
	 * Returns a Viaccess agent for the device, creating it on first call.
	 * 
	 * @return	VOViaccessAgent for the device platform
	 */
	public VOViaccessAgent getAgentVodrm() {
		// The server URL is applied only when the agent is created. Later changes to drmServerUrl
		// do not reach an existing agent. drmType is set on every call.
		if (vodrmAgent == null) {
			vodrmAgent = new MediaDrmViaccessAgent(appContext, this);
			drmEngine = EDrmEngineType.MediaDrm;
			vodrmAgent.setServerUrl(drmServerUrl);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_VODRM;
		return vodrmAgent;
	}
	
	/**
	 * Returns a Widevine agent for the device, creating it on first call.
	 * 
	 * @return	VOWidevineAgent for the device platform
	 */
	public VOWidevineAgent getAgentWidevine() {
		// Same rule as the Viaccess agent: the URL and MediaDrm engine are set once, at creation,
		// and drmType is set on every call.
		if (widevineAgent == null) {
			widevineAgent = new MediaDrmWidevineAgent(appContext, this);
			drmEngine = EDrmEngineType.MediaDrm;
			widevineAgent.setServerUrl(drmServerUrl);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_WIDEVINE;
		return widevineAgent;
	}

	/**
	 * Return the alternates info
	 * 
	 * @return VOAlternateInfo objects containing available info on alternates
	 * @see VOAlternateInfo
	 */

	public VOAlternateInfo[] getAlternatesInfo() {
		return (VOAlternateInfo[]) QUQ3Qzg3NEREOENFNDZEN0E2RUQ3NTIzM0Y2MjEwRDU();
	}

	/**
	 * Return the track info about the available audio tracks
	 * 
	 * @return VOAudioTrack objects containing available info on audio tracks
	 * @see VOAudioTrack
	 */
	public VOAudioTrack[] getAudioTracks() {
		// While casting, tracks come from the cast session instead of the local player.
		if(isCasting()){
			return ((CastingSession)castDevice).getAudioTracks();
		}
		else{
		return (VOAudioTrack[]) QzE3NEU1Q0ZGNEI3NDE4RUIxMzUwM0YxRkZERjFFN0E();
		}
	}

	/**
	 * Get the codec name for the given media type
	 * 
	 * @return the codec name
	 */
	public String getCodecName(VOMediaType mediaType) {
		String codecName;
		switch (mediaType) {
		case VOMediaTypeAudio:
			// Audio passes 1 and video passes 0. Both then read this.codecName.
			NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(1);
			codecName = this.codecName;
			break;
		case VOMediaTypeVideo:
			NTMxMzM4NzdFNzRBNDVGQjhEODczNjMwMEY5NzQwRTM(0);
			codecName = this.codecName;
			break;
		default:
			// This text is non-empty, so an unknown media type returns it as is, not the fallback
			// below.
			codecName = "Media type Unknow";
			break;
		}
		
		// A null or empty codec name yields "voplayer.sw.unknow".
		if (null != codecName && ! codecName.equals("")){
			return codecName;
		}else {
			return "voplayer.sw.unknow";
		}
		 
	}

	/**
	 * Returns the forced codec type
	 * @return codec type forced
	 */
	protected int getCodecTypeForce() {
		return codecType2;
	}

	/**
	 * Returns the codec type used for playback.
	 * @return The codec type currently in use, -1 while releasing
	 */
	public int getCodecsType() {
		
		// While releasing, -1 is returned and codecType is left untouched.
		if (InternalPlaybackState.RELEASING == state) {
			return -1;
		}
		
		int codecsType = RDNEMkM2NUU0REYyNDhFNTlFMUY3NzI0OUQzRTcwMkY(systemInfo, this.codecType2, true);

		switch (codecsType) {
		case 1:
			this.codecType = "HW/MC_TU";
			break;
		case 2:
			this.codecType = "HW/MC_NT";
			break;
		case 3:
			this.codecType = "HW/SF_TU";
			break;
		case 4:
			this.codecType = "HW/SF_NT";
			break;
		case 6:
			this.codecType = "HW/AML";
			break;
		case 5:
			this.codecType = "SW";
			break;
		case 7:
			this.codecType = "HW/MC_TU_TV";
			break;
		case 8:
			this.codecType = "HW/MC_TU_GL";
			break;

		// Codes outside the table clear codecType, but the raw code is still returned.
		default:
			this.codecType = null;
			break;
		}
		return codecsType;
	}

	/**
	 * Returns the current buffer level.
	 * @return Current buffer level
	 */
	public int getCurrentBufferLevel() {
		return QzMwQ0ExQjYyQTFCNDc5NDkyOEIwNzNDNzE1NEQxOTI();
	}

	/**
	 * Returns the latency as an offset from the live stream.
	 * 
	 * @return Current offset value
	 */
	public int getCurrentLiveLatency() {
		return NzI3MDVFQzVBMzc3NEE5NTk4REY4M0NGNkM4QTdBQzIK();
	}

	/**
	 * Returns the current pts.
	 * 
	 * @return The current pts
	 */
	public long getCurrentPTS() {
		return ODZEMEI1MzlBNjAzNEQyQjg4QjkxQzI3REIyOUE0NUIK();
	}

	/**
	 * Returns the current playback position.
	 * 
	 * @return Current playback position
	 */
	public int getCurrentPosition() {
		int position = 0;
		if (isCasting()) {
			position = ((CastingSession)castDevice).getPosition();
		} else {
			try {
				position = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUY();
			} catch (IllegalStateException e) {
				// position not available in the current state: 0 is returned
			}
		}
		// Positive positions are copied into the cast session whenever one exists, even when not
		// casting. A 0 from an unavailable position is never copied.
		if((0 < position) && (castDevice != null)){
			((CastingSession)castDevice).setPosition(position);
		}
		return position;
	}

	/**
	 * Returns the current absolute playback position.
	 * 
	 * @return Current absolute playback position
	 */
	public int getCurrentPositionAbsolute() {
		int position = 0;
		if (isCasting()) {
			position = ((CastingSession)castDevice).getPosition();
		} else {
			try {
				position = MDFGNkRBNEE1RDZCNEY4NEE1NTJFNkIwQ0QwQjM2RUYAbsolute();
			} catch (IllegalStateException e) {
				// position not available in the current state: 0 is returned
			}
		}
		// Same rule as getCurrentPosition: only positive positions are copied into the cast
		// session.
		if((0 < position) && (castDevice != null)){
			((CastingSession)castDevice).setPosition(position);
		}
		return position;
	}

	/**
	 * Returns the current UTC time
	 * @return The current UTC time
	 */
	public int getCurrentUTCTime() {
		return ODQ4MUVGQkIzQTVCNEJBRjg4NTNDM0YzOUIyNTVDNEM();
	}
	
	/**
	 * Returns the DRM agent capabilities
	 * @return The list of supported drm types and their levels
	 */
	public ArrayList<Map.Entry<EDrmType,String>> getDRMAgentCapabilities(Context context) throws VOException {
		ArrayList<Map.Entry<EDrmType, String>> drmCapabilities = new ArrayList<Map.Entry<EDrmType,String>>(); 

		String fairplay = "None";
		String widevine = "None";
		String playreadyMisc;
		String viaccess;
		String verimatrix;

		// Fairplay
		drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.FAIRPLAY, fairplay));
		
		// Widevine
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			widevine = getAgentWidevine().getMaxSecurityLevelString();
		}
		drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.WIDEVINE, widevine));
		
		// Viaccess / Playready
		try {
			// The version is lower-cased, so "_VMX" and "_vmx" both count as Verimatrix support.
			String SDKVer = getSdkVersion(appContext).toLowerCase();
			
			viaccess = getSecurityLevels(SDKVer);
			playreadyMisc = buildPluginInfo(SDKVer);
			
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VODRM, viaccess));
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.PLAYREADY, playreadyMisc));
			
			verimatrix = "None";
			if (SDKVer.contains("_vmx")){
				verimatrix = "Software";
			}
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VERIMATRIX, verimatrix));
			
		} catch (Exception e) {
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VODRM, "Unknown"));
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.PLAYREADY, "Unknown"));
			drmCapabilities.add(new AbstractMap.SimpleEntry<EDrmType,String>(EDrmType.VERIMATRIX, "Unknown"));
		}
		
		return drmCapabilities;
	}
	
	/**
	 * Returns the default performance points known by the library for the given mime type.
	 * 
	 * @param mimeType of the video codec, "video/avc" or "video/hevc"
	 * @param secureCodec is it about the secure decoder or the clear one
	 * @return default performance points for the mime type
	 * @throws IllegalArgumentException for any other mime type
	 */
	public VOPerformancePoint[] getDefaultPerformancePoints(String mimeType, boolean secureCodec) {
	    VOPerformancePoint[] points = null;
	    // depending on the required mimeType
	    if("video/avc".equalsIgnoreCase(mimeType)) {
	        points = (secureCodec) ? systemInfo.performancePointsForSecureH264 : systemInfo.performancePointsForH264;
	    } else if ("video/hevc".equalsIgnoreCase(mimeType)){
	        points = (secureCodec) ? systemInfo.performancePointsForSecureHEVC : systemInfo.performancePointsForHEVC;
        } else {
            throw  new IllegalArgumentException();
        }
		return points;
	}	
	
	
	/**
	 * Returns information about a previously downloaded fragment
	 * @param index The index
	 * @return The object containing informations
	 */
	public VODownloadedFragment getDownloadedFragment(int index) {
		VODownloadedFragment vofrag= (VODownloadedFragment) REY2MkUyNDE4NTU0NDFFOTlCM0E1NDYzRTMxNTdERDg(index);
		return vofrag==null?null:vofrag;
	}
	
	/**
	 * Returns the content duration.
	 * 
	 * @return The media content duration
	 */
	public int getDuration() {
		return M0E2Q0E3Q0IyMkVBNDFFNDhEMTFFNkExOEIyNzBGNDk();
	}

	/**
	 * Returns the failure streaming experience metric.
	 * @return The failure metric
	 */
	public int getExperienceMetricsFail() throws UnsupportedOperationException {
		return Rjg1NkNBRDFCQ0JGNDI4NDg4MEJFNkY3RTNFQjYyQkY();
	}
	
	/**
	 * Returns the success streaming experience metric.
	 * @return The success metric
	 */
	public int getExperienceMetricsSuccess() throws UnsupportedOperationException {
		return QTYyMjcyNzI1ODY2NDUxMjlCNThDRjI4NTAzQjlENzM();
	}

	/**
	 * Returns the frame at the given position, from the ad controller when one is set
	 * 
	 * @param pts position of the frame
	 * @return the frame
	 */
	public Bitmap getFrameAt(int pts) {
		// When an ad controller is set, it supplies all frames.
		if (null != adController) {
			return adController.getFrameAt(pts);
		}else {
			return captureFrame(pts);
		}
	}

	/**
	 * Get the current alternate playback bitrate.
	 * 
	 * @return Alternate bitrate
	 */
	public int getHttpStreamingAlternateBitrate() {
		return MUJERjY4RTEwQjdBNDhDMjkzNzEwNTg2OUQ0NDA0NTQ();
	}

	/**
	 * Get the current main playback bitrate.
	 * 
	 * @return Playback bitrate
	 */
	public int getHttpStreamingCurrentBitrate() {
		return RTU3REI2NzU3RTQ4NDgxODg0N0RGRkFCQTIwNEFDQTA();
	}

	/**
	 * Returns the edge position, 0 when unavailable.
	 * 
	 * @return The edge position
	 */
	public int getHttpStreamingEdgePosition() {
		int[] allRanges = getHttpStreamingSeekableRangeExtended();
		// The edge is the third element. Shorter or missing ranges give 0.
		if (null != allRanges && 3 <= allRanges.length) {
			return allRanges[2];
		}
		return 0;
	}

	/**
	 * Gets the current ID3 data for the main timed metadata track
	 * 
	 * @return the ID3 data in a direct ByteBuffer, null if there is none
	 */
	public ByteBuffer getHttpStreamingMetadataId3() {
		ByteBuffer byteBuffer = null;
		// The size is read first, and a direct buffer of exactly that size is filled. A size of 0
		// or less returns null.
		int size = N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0ISize();
	    if( size > 0 ) {
	     	byteBuffer = ByteBuffer.allocateDirect(size);
		    if(byteBuffer != null)
		    {
		    	N0Y2QjA5ODZDNUI2NEMwMjhGRUE5OTRDQzFEQUIxN0I(byteBuffer, size);
			}
		}
		return byteBuffer;
	}

	/**
	 * Returns the seekable range.
	 * 
	 * @return The seekable range: [0] start, [1] end
	 */
	public int[] getHttpStreamingSeekableRange(){
		int[] seekableRangeExtended = getHttpStreamingSeekableRangeExtended();
		
		// Only start and end are kept. For example, {0, 5000, 5000} becomes {0, 5000}.
		return Arrays.copyOfRange(seekableRangeExtended, 0, 2);
	}

	/**
	 * Returns the extended seekable range. Falls back to {0, duration, duration}
	 * when no range is available.
	 * 
	 * @return The seekable range: [0] start, [1] end, [2] edge
	 */
	protected int[] getHttpStreamingSeekableRangeExtended() {
		int[] seekableRange = RUVBQ0EzNjlBRkU1NEEyNTk2NjgxOTI1NTZCQjU0MUM();
		// A null range or a start of -1 falls back to the whole duration. For example, a duration
		// of 120000 gives {0, 120000, 120000}.
		if (null == seekableRange || -1 == seekableRange[0]) {
			seekableRange = new int[3];
			seekableRange[0] = 0;
			seekableRange[1] = getDuration();
			seekableRange[2] = seekableRange[1];
		}
		return seekableRange;
	}

	/**
	 * Get the IPTV statistics
	 * @return The object containing IPTV informations
	 */
	public IPTVStatistics getIPTVStatistics() {
		return (IPTVStatistics)GyQUM4NkVGNDg3RDIy0OTYwMEJCQTU25NDMTMKTZhNEO();
	}		

	/**
	 * @return Main content protocol
	 */
	public VoContentProtocolType getMainContentProtocol() {
		// IPTV wins first. The URL checks run in order and ignore case, so a URL containing both
		// ".mpd" and ".m3u8" reports DASH. The URL used is dataSourceUrl.
		if(isIptv()){
			return VoContentProtocolType.VOCONTENT_IPTV_RTP;
		}
		else if((null !=getStreamUri()) && (getStreamUri().toLowerCase().contains(".mpd"))){	
			return VoContentProtocolType.VOCONTENT_HTTP_DASH;
		}
		else if((null !=getStreamUri()) && (getStreamUri().toLowerCase().contains(".m3u8"))){	
			return VoContentProtocolType.VOCONTENT_HTTP_HLS;
		}
		else if((null !=getStreamUri()) && (getStreamUri().toLowerCase().contains("/manifest"))){	
			return VoContentProtocolType.VOCONTENT_HTTP_SMOOTHSTREAMING;
		}
		else{
		return VoContentProtocolType.VOCONTENT_UNKNOWN;
	}
	}
	
	/**
	 * Get a non filtered version of the playback session report
	 * @return The non filtered version
	 */
	VOPlaybackSessionReport getNonFilteredPlaybackSessionReport() {
		if (!QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ()) {
			return null;
		}
		return sessionReport;
	}

	/**
	 * Get the decoding performance points for the given mime type.
	 * 
	 * @param mimeType of the video codec, "video/avc" or "video/hevc"
	 * @param secureCodec is it about the secure decoder or the clear one
	 * @return the set performance points, or the default ones if none are set
	 * @throws IllegalArgumentException for any other mime type
	 */
	public VOPerformancePoint[] getPerformancePoints(String mimeType, boolean secureCodec) {
		VOPerformancePoint[] points = null;
		// depending on the required mimeType
		if("video/avc".equalsIgnoreCase(mimeType)) {
			points = (secureCodec) ? systemInfo.customPerformancePointsForSecureH264 : systemInfo.customPerformancePointsForH264;
		} else if ("video/hevc".equalsIgnoreCase(mimeType)){
			points = (secureCodec) ? systemInfo.customPerformancePointsForSecureHEVC : systemInfo.customPerformancePointsForHEVC;
		} else {
            throw  new IllegalArgumentException();
        }
		// Custom points take precedence. Only null falls back to the defaults; an empty array is
		// returned as is.
		if (points == null){
			points = getDefaultPerformancePoints(mimeType, secureCodec);
		}
		return points;
	}	

	/**
	 * Returns the playback session report, or null when it is missing, terminated or holds negative values.
	 * @return A filtered Playback session report
	 */
	public VOPlaybackSessionReport getPlaybackSessionReport() {
		if (!QTkwMDRDQTRDRDc0NDA2REIzRDM2RDM4MzM2MUYwQUQ()) {
			return null;
		}
		if (null == sessionReport) {
			return null;
		}
		try {
			if (null == sessionReport.getDeviceInfo()) {
				return null;
			}
			// A non-empty terminated_code or any negative counter hides the report.
			if (0 < ((String)sessionReport.getDeviceInfo().get("terminated_code")).length()) 	{		return null;			}
			if (((Integer)sessionReport.getValue("average_bitrate")).intValue() < 0) 			{ 		return null;			}
			if (((Integer)sessionReport.getValue("average_bandwidth")).intValue() < 0) 			{		return null; 			}
			if (((Integer)sessionReport.getValue("average_time_in_rebuffering")).intValue() < 0){		return null; 			}
			if (((Integer)sessionReport.getValue("nb_alternate_switch_dn")).intValue() < 0) 	{		return null; 			}
			if (((Integer)sessionReport.getValue("nb_alternate_switch_up")).intValue() < 0) 	{		return null; 			}
			if (((Integer)sessionReport.getValue("session_duration")).intValue() < 0) 			{		return null;			}
			if (((Integer)sessionReport.getValue("rebuffering_count")).intValue() < 0) 			{		return null; 			}
		} catch (Exception e) {
		// return anyway
		}
		return sessionReport;
	}
	
	/**
	 * Obtains the current playback speed (1.0 = 100%)
	 * @return The current playback speed : 1.0 normal speed
	 */
	public double getPlaybackSpeed() {
		return playbackSpeed;
	}

	/**
	 * Get the player type
	 *
	 * @return One of the enum VOPlayerType values
	 */
	public VOPlayerType getPlayerType() {
		PlayerState state = getState();
		if ((state == PlayerState.PREPARED) || (state == PlayerState.PLAYING) || (state == PlayerState.PAUSED)) {
			// Only PREPARED, PLAYING and PAUSED ask for the type. The number is used as an index,
			// so it must be 0, 1 or 2.
			return VOPlayerType.values()[NzM2NjgyQUM4NkVGNDg3RDk1MTJDQjczNjAwQTk5RDUK()];
		} else {
			return VOPlayerType.TYPE_UNKNOWN;
		}
	}

	/**
	 * Returns the current player state
	 * 
	 * @return The current player state
	 */
	public PlayerState getState() {
		// CASTING comes from isCasting, whatever number the player reports.
		if (isCasting()) {
			return PlayerState.CASTING;
		} else {
			return PlayerState.values()[ODdGQTQzQTNGOUFGNEIwRUE0QzdEMzZCODI5ODVEODM()];
		}
	}
	
	/**
	 * Returns the current stream url.
	 * 
	 * @return Current URL
	 */
	public String getStreamURL() {
		// Returns mLicenseUrl after the call, not the dataSourceUrl that getStreamUri returns.
		QzA1NkYwQUNGNkVGNEEyREI5ODBDMUI5MENCNzQ3Mjk();
		return mLicenseUrl;
	}

	public String getStreamUri() {
		return dataSourceUrl;
	}

}
