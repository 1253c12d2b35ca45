package com.telvanex.voplayer;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.VOMediaDrmAgent;
import com.telvanex.drm.impl.DrmSessionHandler;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer
{
	/**
	 * Old and new player state, handed to information listeners with event 8008.
	 */
	public static class StateInfo
	{
		public PlayerState oldState = PlayerState.IDLE;
		public PlayerState newState = PlayerState.IDLE;
		
		/**
		 * Both ints index PlayerState.values(), so they must follow the enum's declaration order.
		 */
		public StateInfo( int iOldState, int iNewState ) 
		{
			oldState = PlayerState.values()[iOldState];
			newState = PlayerState.values()[iNewState];
		}
		
		public StateInfo( PlayerState oOldState, PlayerState oNewState ) 
		{
			oldState = oOldState;
			newState = oNewState;
		}
	}

	/**
	 * Ad description passed in msg.obj with the 11007 (show) and 11008 (close) events. Close uses
	 * only adId.
	 */
	public static class AdInformation
	{
		public String mimeType = null;
		public int    adId     = 0;

		public String mediaUri = null;
		public int    width    = 0;
		public int    height   = 0;
		
		public int    expandedWidth  = 0;
		public int    expandedHeight = 0;
		public boolean scalable = false; 
		public boolean maintainAspectRatio = false;
		public boolean closable = false;

		public AdInformation( String mimeType, String mediaUri, int adId, int width, int height, 
				int expandedWidth, int expandedHeight, boolean maintainAspectRatio, boolean scalable, boolean closable )
		{
			this.adId   = adId;
			this.mimeType = mimeType;
			this.mediaUri = mediaUri;
			this.width    = width;
			this.height   = height;
			this.expandedWidth = expandedWidth;
			 this.expandedHeight = expandedHeight;
			 this.maintainAspectRatio = maintainAspectRatio;
			 this.scalable = scalable;
			 this.closable = closable;
		}
	}

	static    Boolean crashReportingEnabled;

	private   long                             m329t7p639082847842;
	private   int                              mSelectedTrackIndex = -1;
	private   VOSurfaceView                    sfView           = null;
	private   VOTIFVideoOverlayView            mOverlayView     = null;
	private   VOSurfaceView                    mSecondarySurfaceView = null;
	private   FrameCallbackHandler             mFrameCallback   = null;
	
	private   long                             lastPosition     = 0;
 	private   float                            playbackSpeed2   = 1;
  	private   boolean                          mSeekInProgress  = false;
  	private   int                              codecsType       = -1;
  	private   int                              displayMode      = 0;
  	private   boolean                          mTextureViewEnabled = false;
  	private   int                              mSelectedVideoTrack = -1;
  	private   int                              mSelectedAudioTrack = -1;
  	private   int                              mSelectedSubtitleTrack = -1;
  	private   boolean                          mSurfaceLayoutPending = false;
  	private   boolean                          mCrashReportSent = false;
  	
  	private   InternalState                    state	        = InternalState.CREATED;
  	private   VOPlaybackSessionReport          sessionReport    = null;
  	private   OverlayEventHandler              eventHandler     = null;
  	private   boolean                          hasOverlay       = false;
  	
  	private   VOFingerprintData                fingerprintData  = null;
  	private   long                             mSeekTarget      = 0;
  	private   int                              altBitrateIndexA = 0;
  	private   int                              altBitrateIndexB = 0;
  	VOAlternateInfo[]                          alternates       = null;
  	private   double                           playbackSpeed    = 1.0;
  	
  	private   final Object                     mStateLock       = new Object();
  	private   final Object                     surfaceLock      = new Object();
  	private   final Object                     mDrmLock         = new Object();
  	
  	private   boolean                          mVideoEnabled    = false;
  	private   boolean                          mOpenGlEnabled   = false;
  	
  	private   EDrmEngineType                   drmEngine        = EDrmEngineType.DefaultEngine; 
  	private   int                              errorCode        = 0;
	private   boolean                          drmPreparing	    = false;
  	private   PersonalizationThread            keyThread	   	= null; 
  	private   ArrayList<LicenseThread>         drmThreads       = null;  
  	private   DrmEventListener                 drmController	= null;
  	private   boolean                          requestLicense   = false;
	private   String                           m_drmServerUrl	= null;
	private   boolean                          mRenderingEnabled = true;
  	private   boolean                          adActive         = false;
  	PlaybackListener                           adController	    = null;
  	
	private   String                           logTag;
  	protected PlayerHandler                    eventHandler2;

	private CopyOnWriteArraySet<OnPreparedListener> mPreparedListeners = null;
	private CopyOnWriteArraySet<OnBufferingUpdateListener> mBufferingListeners = null;
	private CopyOnWriteArraySet<OnDownloadUpdateListener> mDownloadListeners = null;
	private CopyOnWriteArraySet<OnCompletionListener> mCompletionListeners = null;
	private CopyOnWriteArraySet<OnSeekCompleteListener> mSeekListeners = null;
	private CopyOnWriteArraySet<OnErrorListener> mErrorListeners = null;
	private CopyOnWriteArraySet<OnInformationListener> mInfoListeners = null;
	private CopyOnWriteArraySet<OnVideoSizeChangedListener> mVideoSizeListeners = null;

public enum EDrmEngineType
{
	DefaultEngine,
	Embedded,
	MediaDrm
}

private enum InternalState
{
	CREATED,
	PREOPENING,
	OPENING,
	PREPARED,
	PLAYING,
	PAUSED,
	BUFFERING,
	STOPPED,
	RELEASING
}

private enum WmkFlag
{
	WMK_SURFACE_CHECKED,
	ENABLE_WMK_FOR_CLEAR_CONTENT
}

public static interface OnPreparedListener
{
	public void onPrepared(VOPlayer i_oPlayer);
}

public static interface OnBufferingUpdateListener
{
	public void onBufferingUpdate(VOPlayer i_oPlayer, int i_iPercent);
}

public static interface OnDownloadUpdateListener
{
	public void onDownloadUpdate(VOPlayer i_oPlayer, int i_iPercent);
}

public static interface OnCompletionListener
{
	public void onCompletion(VOPlayer i_oPlayer);
}

public static interface OnSeekCompleteListener
{
	public void onSeekComplete(VOPlayer i_oPlayer);
}

public static interface OnErrorListener
{
	public boolean onError(VOPlayer i_oPlayer, int arg1, int arg2);
}

public static interface OnInformationListener
{
	public boolean onInformation(VOPlayer i_oPlayer, int arg1, int arg2, Object i_oObject);
}

public static interface OnVideoSizeChangedListener
{
	public void onVideoSizeChanged(VOPlayer i_oPlayer, int i_iWidth, int i_iHeight);
}

/**
 * Handles player events on the given looper. The listener sets are CopyOnWriteArraySet, so a
 * listener may add or remove listeners during dispatch without a ConcurrentModificationException.
 */
protected class PlayerHandler extends Handler
{
	private VOPlayer owner;
	
	protected PlayerHandler(VOPlayer i_oPlayer, Looper i_oLooper, String aTag )
	{
		super( i_oLooper );
		owner = i_oPlayer;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// no native player instance any more
		if( 0 == owner.m329t7p639082847842 )
		{
			return;
		}
    
		switch ( msg.what )
		{
			case 100:
				// The state is set before the notify, so a thread waiting on mStateLock wakes and
				// sees CREATED rather than a stale state.
				state = InternalState.CREATED;
				if( sessionReport != null )
				{
					sessionReport.newValue( "session_end_error", true );
				}
	        	synchronized ( mStateLock )
	        	{
	        		mStateLock.notify();
	        	}
				handleEvent(msg.arg1, msg.arg2);
				
				reportError(owner, msg.arg1, msg.arg2);
				
				// Sessions are closed only for this exact error pair, and only when the MediaDrm
				// engine is in use.
				if ( (msg.arg1 == 3100) && (msg.arg2 == 3112) && ( EDrmEngineType.MediaDrm == drmEngine ) )
				{
					DrmSessionHandler mDrmSessionHandler = getDrmSessionHandler();
					if ( null != mDrmSessionHandler )
					{
						mDrmSessionHandler.closeSessions();
					}
				}
				
				boolean hasError = false;
				if( mErrorListeners != null )
				{	
					for( Iterator i = mErrorListeners.iterator(); i.hasNext(); )
					{
						OnErrorListener oErrorListener = (OnErrorListener)i.next();						
						// Each error listener's return value overwrites hasError, so only the last
						// listener iterated decides whether the completion listeners below run;
						// earlier answers are discarded.
						hasError = oErrorListener.onError(owner, msg.arg1, msg.arg2);
					}												
				}
				
				if (mCompletionListeners != null && hasError ==false)
				{	
					for( Iterator i = mCompletionListeners.iterator(); i.hasNext(); )
					{
						OnCompletionListener oCompletionListener = (OnCompletionListener)i.next();						
						oCompletionListener.onCompletion(owner);						
					}									
				}
				
				// Playback is marked inactive only after every error and completion listener has
				// returned.
				setPlaybackActive(false);							
				break;
			case 4:
				onSeekCompleted();
				if (mSeekListeners != null)
				{	
					for( Iterator i = mSeekListeners.iterator(); i.hasNext(); )
					{
						OnSeekCompleteListener oSeekListener = (OnSeekCompleteListener)i.next();						
						oSeekListener.onSeekComplete(owner);						
					}									
				}
				break;
			case 1:
				// PREPARED is set before the notify below, so a waiting thread sees it. Prepared
				// listeners run only after that waiter has been released.
				state = InternalState.PREPARED;
				onPrepareCompleted();
	            {
					alternates = getAlternatesInfo();
			        if ( alternates != null )
			        {
			        	// altBitrateIndexA becomes the 1-based rank of the current bitrate among
			        	// altBitrateIndexB alternates. For example, with bitrates 500000, 1000000
			        	// and 2000000 and a current bitrate of 1000000, one is lower, so A=2 and
			        	// B=3.
			        	altBitrateIndexB = alternates.length;
			        	altBitrateIndexA = 1;
			        	int nAltBitrate = getHttpStreamingAlternateBitrate();
			        	for ( int i=0; i<altBitrateIndexB; i++ )
			        	{
			        		if ( alternates[i].getBitrate()<nAltBitrate )
			        			altBitrateIndexA++;
			        	}
			        }
	            }
	            
		        synchronized ( mStateLock )
		        {
		        	mStateLock.notify();
		        }
		        if( mPreparedListeners != null )
				{	
					for( Iterator i = mPreparedListeners.iterator(); i.hasNext(); )
					{
						OnPreparedListener oPreparedListener = (OnPreparedListener)i.next();						
						oPreparedListener.onPrepared(owner);						
					}									
				}
		        
				if( sfView != null )
				{
          			// A failure to compute the aspect ratio is ignored so that the display mode
          			// and layout below are still applied.
          			try
          			{
          				sfView.setVideoPixelAspectRatio(getVideoPixelAspectRatio());
          			}
          			catch(IllegalArgumentException e)
          			{
          				
          			}
          			catch(NullPointerException e)
          			{
          				
          			}
					sfView.setDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					refreshSurfaceLayout();
				}
				
				if( mOverlayView != null )
				{
					mOverlayView.setDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					mOverlayView.setVideoPixelAspectRatio(getVideoPixelAspectRatio());
				}
				
				// crashReportingEnabled is a Boolean. Unboxing throws NullPointerException if it
				// has not been set before this event.
				if( crashReportingEnabled )
				{
					updateCrashReporting();
				}
				break;
			case 2:
				state = InternalState.STOPPED;
				if( sessionReport != null )
				{
					// The position is read before the session is paused, because the report needs
					// it.
					int position = getCurrentPosition();
					sessionReport.newValue( "session_media_playback_complete", true );
					// a zero position at the end of playback means the whole stream was played
					sessionReport.pauseSession( position == 0 ? getDuration() : position );
				}
				if (mCompletionListeners != null)
				{	
					for( Iterator i = mCompletionListeners.iterator(); i.hasNext(); )
					{
						OnCompletionListener oCompletionListener = (OnCompletionListener)i.next();						
						oCompletionListener.onCompletion(owner);						
					}									
				}
				// As on errors, playback is marked inactive after the completion listeners run.
				setPlaybackActive(false);
				break;
			case 200:
			{
				// infoMsg aliases msg unless the overlay branch below swaps in a fresh copy, so
				// the 8004 rewrite to 17000/17001 is what the listeners at the end receive.
				Message infoMsg = msg;
				
				if ( (msg.arg2==8003)&&(sessionReport!=null) )
				{
					sessionReport.newValue("first_frame_displayed", null);
				}
				
				if ( (msg.arg2 == 8003) || (msg.arg2 == 10001) || (msg.arg2 == 10002)
					|| (msg.arg2 == 11001) || (msg.arg2 == 11002) )
				{
					codecsType = getCodecsType();
					setSurfaceValue( codecsType );
				}
				else if ( msg.arg1 == 1200 )
				{
					if( mInfoListeners != null )
					{	
						for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
			        	    if( null != msg.obj )
			        	    {
			        	    	oInfoListener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
			        	    }									
						}						
					}
				}
				else if ( msg.arg1 == 1300 )
				{
					// arg2 carries the speed in hundredths, so 150 gives 1.5. The listeners are
					// told only that the speed changed, and they read the value separately.
					playbackSpeed =  (double)msg.arg2 / 100;
					
					if( mInfoListeners != null )
					{	
						for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
			        	    if( null != msg.obj )
			        	    {
			        	    	oInfoListener.onInformation(owner, msg.arg1, 0, null);
			        	    }									
						}						
					}
				}
				else if ( msg.arg1 == 1400 )
				{
					// A pending errorCode takes precedence over the license request. The return
					// skips the generic listener dispatch and the video size handling at the end.
					if( errorCode != 0 )
					{
						resetPlaybackPosition(errorCode);								
						return;
					}
					
					if( !(EDrmEngineType.MediaDrm == drmEngine) )
					{
						return;
					}
					
					VOMediaDrmAgent.EContentType ect = VOMediaDrmAgent.EContentType.VIDEO;
					// arg2 equal to 1 requests an audio license. Any other value requests a video
					// license.
					if ( 1 == msg.arg2 )
					{
						ect = VOMediaDrmAgent.EContentType.AUDIO;
					}
					
					if( mInfoListeners != null )
					{	
						for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							oInfoListener.onInformation(owner, msg.arg1, msg.arg2, null);
						}						
					}
					
					// drmThreads must already exist when requestLicense is set; each such event
					// starts and keeps one more license thread.
					if( true == requestLicense )
					{
						LicenseThread lt = new LicenseThread(ect);
						lt.start();
						drmThreads.add(lt);
					}
				}
				else if ( 8008 == msg.arg2 )
				{
					if( mInfoListeners != null )
					{	
						for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							if( null != msg.obj )
							{
								int []iStateInfo = (int [])msg.obj;
								// The ints are PlayerState ordinals. A value outside the enum
								// range throws ArrayIndexOutOfBoundsException. This local shadows
								// the state field.
								StateInfo state = new StateInfo(iStateInfo[0], iStateInfo[1]);
								oInfoListener.onInformation(owner, msg.arg1, msg.arg2, state);
								// mSeekTarget is a wall-clock deadline in milliseconds, and 0
								// means none is pending. While one is pending, each state change
								// pushes it 500 ms ahead and refreshes statistics.
								if ( 0<mSeekTarget )
								{
									mSeekTarget = System.currentTimeMillis()+500;
									updateStatistics(true);
								}
							}
						}						
					}
				}
				else if ( 8005 == msg.arg2 )
				{
					state = InternalState.PLAYING;
					if( sessionReport != null )
					{
						sessionReport.updateStreamDuration( getDuration() );
					}
					if( crashReportingEnabled )
					{
						updateCrashReporting();
					}
					// This early return keeps 8005 away from the generic listener dispatch and
					// from onVideoSizeEvent.
					return;
				}
				else if ( 2004 == msg.arg2 )
				{
					if ( sfView != null )
					{
						int fp_size = MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDISize();
						if ( fp_size>0 )
						{
							ByteBuffer fp_buff = ByteBuffer.allocateDirect( fp_size );
							if ( fp_buff != null )
							{
								fingerprintData.setData( fp_buff, fp_size );
								if ( MTkxRTBBQjcwREQ5NDI4Q0JBRTREMTA5MjFDNTZCMDI( fingerprintData ) )
									applyFingerprint( fingerprintData );
							}
						}
					}
					owner.eventHandler2.removeMessages( 2004 );
					return;
				}
				else if ( 2005 == msg.arg2 )
				{
					fingerprintData.setData( null, 0 );
					applyFingerprint( (VOFingerprintData)null );
					owner.eventHandler2.removeMessages( 2005 );
					return;
				}
				else if ( 3003 == msg.arg2 )
				{
					drmPreparing = true;
					
					if( errorCode != 0 )
					{
						resetPlaybackPosition(errorCode);
					}
					else if( EDrmEngineType.MediaDrm == drmEngine )
					{	
						// The MediaDrm path needs SDK 18 or later. Below that, playback is reset
						// with 3101 instead of starting license threads.
						if ( VOUtils.SDK_INT >= 18 )
						{
							drmController.setMediaCryptoPending(true);
							LicenseThread lt = new LicenseThread(VOMediaDrmAgent.EContentType.VIDEO);
							lt.start();
							drmThreads.add(lt);
							// Only one personalization thread is started per player, while a
							// license thread is added for every 3003 event.
							if ( keyThread == null )
							{
								keyThread = new PersonalizationThread(owner);
								keyThread.start();
							}
						}
						else
						{
							resetPlaybackPosition(3101);
						}
					}
					else  
					{		
						resetPlaybackPosition(3107); 
					}
				}
				else if ( 1001 == msg.arg2 )
				{
					MTc2NkVBOTEwNTVGNDgzOEJENDNBRTYwODI0MzRDMzE();
					
					// On 1001, statistics refresh only once the deadline has passed, and then at
					// most every 500 ms.
					if ( (0<mSeekTarget) && (mSeekTarget<=System.currentTimeMillis()) )
					{
						mSeekTarget = System.currentTimeMillis()+500;
						updateStatistics(true);
					}
				}
				else if ( 1002 == msg.arg2 )
				{
					// A is reset to 1 even when no alternates are reported, while B keeps its
					// previous count.
					altBitrateIndexA = 1;
		        	alternates = getAlternatesInfo();
		        	if ( alternates != null )
		        	{
		        		altBitrateIndexB = alternates.length;
			        	altBitrateIndexA = 1;
			        	int nAltBitrate = getHttpStreamingAlternateBitrate();
			        	for ( int i=0; i<altBitrateIndexB; i++ )
			        	{
			        		if ( alternates[i].getBitrate()<nAltBitrate )
			        			altBitrateIndexA++;
			        	}
		        	}
				}
				else if ((( sfView != null ) || ( mOverlayView != null )) && (hasOverlay == true) && (( 2100 == msg.arg1) || ( 2200 == msg.arg1 )))
				{  
					// keep only the latest 2100/2200 update queued on the overlay handler
					Message subMsg = Message.obtain(null, 0, 2100, msg.arg2);
					Message subtMsg = Message.obtain(null, 0, 2200, msg.arg2);

					eventHandler.removeMessages(0, subMsg);  
					eventHandler.removeMessages(0, subtMsg);  

					infoMsg = Message.obtain(null, 0, msg.arg1, msg.arg2);
					eventHandler.sendMessage(infoMsg);
				}					
				else if (( 8004 == msg.arg2 ) && (adController == null))
				{						
					// reported to the listeners as a missing ad controller
					msg.arg1 = 17000;
					msg.arg2 = 17001;						
				}
				else if (( sfView != null ) && (( 11007 == msg.arg2 ) || ( 11008 == msg.arg2 ))) 
				{
					// Any ad already shown is cleared before a new one is shown or an ad is
					// closed.
					sfView.clearAd();

      				if ((11007 == msg.arg2) && msg.obj != null)
      				{
        				sfView.showAd((AdInformation)msg.obj);
      				}
      
					if ((11008 == msg.arg2) && msg.obj != null)
					{
						AdInformation ai = (AdInformation) msg.obj;
						sfView.closeAd(ai.adId);
					}
				}
				else if (( 1010 == msg.arg2 ) || ( 1006 == msg.arg2 ))
				{
					if ( null != adController )
      		    	{
						adController.setCloseAdsPending(false);
      		    	}
				}
				else if ( 1005 == msg.arg2 )
				{
					if ( null != adController )
					{
						adController.setCloseAdsPending(true);
					}
					// adActive tracks the ad state: 1004 sets it and 1005 clears it.
					adActive = false;
				}						
				else if ( 1004 == msg.arg2 )
				{
					adActive = true;
				}						
				else if ( 20005 == msg.arg2 )
				{ 
					validateOverlayLayout( msg.obj );														
				}
				else if (( 1018 == msg.arg2 ) && (mInfoListeners != null))
				{ 
					for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
					{
						OnInformationListener oInfoListener = (OnInformationListener)i.next();		        	       							
						if ( msg.obj != null )
						{
							oInfoListener.onInformation(owner, msg.arg1, msg.arg2, msg.obj);
						}								
					}
				}
				
				if ( 11000 == infoMsg.arg1 )
				{
					internalOnVASTEvent( infoMsg.arg2, infoMsg.obj );
				}

				// Codes 1010 and 1006 reach the listeners as 1013. Codes already dispatched above
				// (1200, 1300, 1400, 8008) or kept internal (3003, 20000) are excluded here so no
				// listener sees them twice.
				if( mInfoListeners != null )
				{	
					if (( 1010 == infoMsg.arg2 ) || ( 1006 == infoMsg.arg2 ))
					{
            			for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
            			{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							oInfoListener.onInformation(owner, infoMsg.arg1, 1013, null);
						}
					}
					else if (
          				( 3003  != infoMsg.arg2 ) &&
          				( 20000 != infoMsg.arg1 ) &&
          				( 1200  != infoMsg.arg1 ) &&
          				( 1300  != infoMsg.arg1 ) &&
						( 8008  != infoMsg.arg2 ) &&
						( 1400  != infoMsg.arg1 ) )
					{
						for( Iterator i = mInfoListeners.iterator(); i.hasNext(); )
						{
							OnInformationListener oInfoListener = (OnInformationListener)i.next();
							oInfoListener.onInformation(owner, infoMsg.arg1, infoMsg.arg2, null);
        	    		}
	        	   	}
				}
				
				onVideoSizeEvent(infoMsg.arg1, infoMsg.arg2);				
				break;
			}
				
			case 5:
				if (mVideoSizeListeners != null)
				{	
					for( Iterator i = mVideoSizeListeners.iterator(); i.hasNext(); )
					{
						OnVideoSizeChangedListener oVideoSizeListener = (OnVideoSizeChangedListener)i.next();						
						oVideoSizeListener.onVideoSizeChanged(owner, msg.arg1, msg.arg2);						
					}									
				}
				// The surface and the overlay receive the same size after the listeners are
				// notified.
				if( sfView != null )
				{
					sfView.setVideoSize(msg.arg1, msg.arg2);
				}
				
				if( mOverlayView != null )
				{
					mOverlayView.setVideoSize(msg.arg1, msg.arg2);
				}
				
				if( sessionReport != null )
				{
          // The report value is an int pair of width followed by height.
          int []p = {msg.arg1, msg.arg2};
					sessionReport.newValue( "resolution_width_height", p );
				}
				break;
			case 3:
				onBufferStatus( msg.arg1 );
	            if( mBufferingListeners != null )
				{	
					for( Iterator i = mBufferingListeners.iterator(); i.hasNext() ; )
					{
						OnBufferingUpdateListener oBufferingListener = (OnBufferingUpdateListener)i.next();						
						oBufferingListener.onBufferingUpdate(owner, msg.arg1);						
					}									
				}
				break;
			case 6:
				if( mDownloadListeners != null )
				{	
					for( Iterator i = mDownloadListeners.iterator(); i.hasNext() ; )
					{
						OnDownloadUpdateListener oDownloadListener = (OnDownloadUpdateListener)i.next();						
						oDownloadListener.onDownloadUpdate(owner, msg.arg1);						
					}									
				}
				break;
			
			case 11001:
				
				onOpenAsyncCompleted();
				
				// The open completes here only from PREOPENING. In other states this event only
				// runs onOpenAsyncCompleted.
				if ( InternalState.PREOPENING == state )
				{
					boolean openNow = true;
					if ( Build.VERSION.SDK_INT >= 16 && sfView != null )
					{
						// A null render view selects the SurfaceView readiness check. Otherwise
						// the TextureView must be ready.
						TextureView view = (TextureView) sfView.getRenderView();
						// the current view type is not usable yet: check it in the background
						if ( ( !isTextureViewReady() && view != null ) || ( !isSurfaceViewReady() && view == null ) )
						{
							new PreopenCheckAltThread().start();
							openNow = false;
						}
					}
					if ( openNow )
					{
						completeOpen();
					}
				}
				break;	
				
			case 11002:
				completeOpen();
				break;
				
			case 11003:	
				// mFrameCallback must be set before 11003 is posted.
				QzExOEMzRjhFNkY3NDY3MUE1QzQ0N0E0RDc3OTMxQjk( lastPosition, mFrameCallback.frameTime );
				break;
				
			case 11004:
				refreshSurfaceLayout();
				break;
				
			case 12000:
				if ( msg.obj != null )
				{
					owner.attachSurfaceView( (VOSurfaceView) msg.obj, 1 );
				}
				break;
				
			case 12001:
				QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
				// When the flag is set, a thread waiting on surfaceLock is woken instead of the
				// surface being reattached here.
				if ( mOpenGlEnabled )
				{
					synchronized ( surfaceLock )
					{
						surfaceLock.notify();
					}
				}
				else
				{
					attachSurfaceView( sfView, 0 );
				}
				break;	
				
			case 12002:
				QzUwODQ2RThFM0YwNDVBQTk0RTRDRUY0RTcyNkM5RTM();
				// Same pattern as 12001, but the flag is mVideoEnabled and the waiter is on
				// mDrmLock.
				if ( mVideoEnabled )
				{
					synchronized ( mDrmLock )
					{
						mDrmLock.notify();
					}
				}
				else
				{
					attachSurfaceView( sfView, 0 );
				}
				break;	
				
			default:
				break;
		}
	}
}

}
