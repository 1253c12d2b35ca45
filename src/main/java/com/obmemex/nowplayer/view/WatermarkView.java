/*
 * Shows this text view in a random screen corner for five seconds, hides it, and shows it again
 * five minutes later, repeating until stop is called. showWatermark places the view and starts the
 * duration timer. That timer's onFinish calls hideWatermark, which starts the respawn timer, whose
 * onFinish calls showWatermark again. The two timers are reused for every cycle. The parent must
 * be a FrameLayout, since the layout params are cast to FrameLayout.LayoutParams.
 */
package com.obmemex.nowplayer.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WatermarkView extends TextView {

	// Constants
	private static final int WATERMARK_DURATION = 5000; // 5s
	private static final int WATERMARK_RESPAWN = 300000; // 5min
	
	
	// Variables
	private WaterMarkDurationTimer waterMarkDurationTimer = new WaterMarkDurationTimer(WATERMARK_DURATION, WATERMARK_DURATION);
	private WaterMarkRespawnTimer waterMarkRespawnTimer = new WaterMarkRespawnTimer(WATERMARK_RESPAWN, WATERMARK_RESPAWN);
	private Context mContext = null;
	
	
	public WatermarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void showWatermark() {
		// Truncating a value in [0, 4) gives a corner index from 0 to 3.
		showWatermark((int)(Math.random() * 4));
	}

	public void showWatermark(int position) {
		FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams)this.getLayoutParams();
		// Index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; for example, 3 is
		// not below 2 so it is BOTTOM, and 3 % 2 is 1 so it is RIGHT.
		layout_params.gravity = (position < 2 ? Gravity.TOP : Gravity.BOTTOM) | (position % 2 == 0 ? Gravity.LEFT : Gravity.RIGHT);
		this.setLayoutParams(layout_params);
		this.setVisibility(View.VISIBLE);
		
		// Cancelling first makes a repeated call restart the full five seconds.
		if (waterMarkDurationTimer != null) {
			waterMarkDurationTimer.cancel();
		}
		waterMarkDurationTimer.start();
	}
	
	public void hideWatermark() {
		this.setVisibility(View.INVISIBLE);
		
		if (waterMarkDurationTimer != null) {
			waterMarkDurationTimer.cancel();
		}
		
		if (waterMarkRespawnTimer != null) {
			waterMarkRespawnTimer.cancel();
		}
		
		// Any hide, not just a timed one, schedules the next appearance.
		waterMarkRespawnTimer.start();
	}
	
	/**
	 * Ends the cycle without changing visibility.
	 */
	public void stop() {
		if (waterMarkDurationTimer != null) {
			waterMarkDurationTimer.cancel();
		}
		
		if (waterMarkRespawnTimer != null) {
			waterMarkRespawnTimer.cancel();
		}
	}
	
	private class WaterMarkDurationTimer extends CountDownTimer {
        public WaterMarkDurationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.d("TAG", "WaterMarkDurationTimer done!");
            hideWatermark();
        }
    }

	private class WaterMarkRespawnTimer extends CountDownTimer {
        public WaterMarkRespawnTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.d("TAG", "WaterMarkRespawnTimer done!");
            showWatermark();
        }
    }
}
