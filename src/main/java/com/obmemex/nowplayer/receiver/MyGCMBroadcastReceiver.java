/*
 * Routes GCM broadcasts to NotificationService by returning its fully qualified class name as the
 * intent service to start.
 */
package com.obmemex.nowplayer.receiver;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.obmemex.nowplayer.service.NotificationService;

public class MyGCMBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return NotificationService.class.getName();
	}

}
