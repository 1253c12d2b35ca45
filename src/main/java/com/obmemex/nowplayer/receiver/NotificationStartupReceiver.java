package com.obmemex.nowplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmemex.nowplayer.service.NotificationService;

/**
 * Starts the push notification service: when the app opens (startService) and when a start-up
 * broadcast arrives.
 */
public class NotificationStartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startService(context);
	}

	public static void startService(Context context) {
		context.startService(new Intent(context, NotificationService.class));
	}
}
