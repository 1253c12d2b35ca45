package com.obmemex.nowplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * The player's media controller. While the show timeout is disabled (a TV+ panel is open) the
 * controller stays on screen instead of fading out.
 */
public class NowPlayerMediaController extends MediaController {
	private static final int DEFAULT_TIMEOUT = 3000;

	private boolean enableShowTimeout = true;

	public NowPlayerMediaController(Context context) {
		super(context);
	}

	public NowPlayerMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableShowTimeout(boolean enabled) {
		enableShowTimeout = enabled;
		if (isShowing()) {
			show();
		}
	}

	@Override
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	@Override
	public void show(int timeout) {
		super.show(enableShowTimeout ? timeout : 0);
	}
}
