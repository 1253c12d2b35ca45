package com.obmemex.nowplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obmemex.nowplayer.service.PlayerControl;

/**
 * The full-screen player that PlayerControl starts for playback outside a screen of its own: it
 * shows NXPVideoPlayerFragment with the intent's extras (channel, streams, videoType, ...) as its
 * arguments. PlayerControl finishes it when the playback ends.
 */
public class VideoPlayerActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		PlayerControl.getInstance().setVideoPlayerActivity(this);
		if (savedInstanceState == null) {
			NXPVideoPlayerFragment fragment = new NXPVideoPlayerFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
