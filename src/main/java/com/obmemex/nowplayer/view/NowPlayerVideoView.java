package com.obmemex.nowplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The platform video view that plays the player's streams (the TV+ bar seeks it to a chapter). */
public class NowPlayerVideoView extends VideoView {
	public NowPlayerVideoView(Context context) {
		super(context);
	}

	public NowPlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
