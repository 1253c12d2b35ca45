/*
 * Plays one stream in a VideoView built in onCreateView and reports its life to PlayerControl.
 * onResume and onPause mark the fragment as running or not and start or pause playback. Completion
 * and MediaPlayer errors go to PlayerControl as an end or an error. A pending error code only
 * takes effect if setPendingErrorCode is called before the next onResume.
 */
package com.obmemex.nowplayer.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.service.PlayerControl;
import com.obmemex.nowplayer.utils.StreamInfo;

/**
 * The embedded live player on the platform VideoView (PlayerControl's alternative to
 * NXPVideoPlayerFragment): it plays the stream of the selected quality from its "streams"
 * argument in the live channel screen. An error code set before it resumes is reported to
 * PlayerControl instead of playing.
 */
public class VideoPlayerFragment extends SherlockFragment implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private VideoView videoView;
	private LiveChannelPlayerFragment liveChannelPlayerFragment;
	private String pendingErrorCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		videoView = new VideoView(getActivity());
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		// The arguments bundle must be set before the view is made; with no "streams" array, no
		// URI is set.
		Parcelable[] streams = getArguments().getParcelableArray("streams");
		int quality = getArguments().getInt("selectedQuality");
		StreamInfo stream = null;
		// Keeps the first stream, then lets each later one of the selected quality replace it, so
		// the last match wins: with qualities 1, 2, 2 and 2 selected, the third stream plays; with
		// 3 selected, the first plays.
		for (int i = 0; streams != null && i < streams.length; i++) {
			if (stream == null || ((StreamInfo) streams[i]).getQuality() == quality) {
				stream = (StreamInfo) streams[i];
			}
		}
		if (stream != null) {
			videoView.setVideoURI(Uri.parse(stream.getUrl()));
		}
		return videoView;
	}

	@Override
	public void onResume() {
		super.onResume();
		PlayerControl.getInstance().setVideoFragmentRunning(true);
		// The code is cleared once it is reported, so the following resume plays normally.
		if (pendingErrorCode != null) {
			PlayerControl.getInstance().errorControl(pendingErrorCode);
			pendingErrorCode = null;
		} else {
			videoView.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PlayerControl.getInstance().setVideoFragmentRunning(false);
		videoView.pause();
	}

	public void setLiveChannelFragment(LiveChannelPlayerFragment fragment) {
		liveChannelPlayerFragment = fragment;
	}

	public void setFullScreen(boolean isFullScreen) {
		if (liveChannelPlayerFragment != null) {
			liveChannelPlayerFragment.setFullScreenButtnBack(isFullScreen);
		}
	}

	public void setPendingErrorCode(String pendingErrorCode) {
		this.pendingErrorCode = pendingErrorCode;
	}

	public void stopPlayback() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		PlayerControl.getInstance().movieIsEnded();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		PlayerControl.getInstance().movieHasError("MoviePlayerError");
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and report an end.
		return true;
	}
}
