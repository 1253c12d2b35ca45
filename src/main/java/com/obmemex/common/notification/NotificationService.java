/*
 * Turns each push intent into a system notification. onHandleIntent flattens the extras to strings
 * and picks the message text. show then builds the notification from the static
 * NotificationServiceSetting values, which registerServiceSetting fills in onCreate. A static
 * queue of ids caps how many notifications stay visible and cancels the oldest first. Each id also
 * keys the PendingIntent that opens the starting activity with the message.
 */
package com.obmemex.common.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.obmemex.common.notification.layout.NotificationRemoteView;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the push intents (handed over by the push receiver) and shows each message as a
 * notification in the app's registered layout; tapping it opens the registered starting activity
 * with the message. Subclasses register their settings and may override the sender ids.
 */
public abstract class NotificationService extends IntentService {
	private static final String CHANNEL_ID = "NotificationService";
	/**
	 * Ids of the notifications still shown, oldest first. The queue is static, so the cap holds
	 * across service instances, and it is guarded by its own lock.
	 */
	private static final ArrayDeque<Integer> shown = new ArrayDeque<>();
	/**
	 * The next id starts at 1 and only grows, so each message gets its own notification instead of
	 * replacing the last one.
	 */
	private static int nextId = 1;

	public NotificationService() {
		super("NotificationService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings are registered before any intent is handled, because show reads them.
		registerServiceSetting();
	}

	protected abstract void registerServiceSetting();

	/** The sender ids the device registers for: the registered app id. */
	protected String[] getSenderIds(Context context) {
		if (NotificationServiceSetting.appId == null) {
			throw new IllegalStateException("No app id registered");
		}
		return new String[] { NotificationServiceSetting.appId };
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return;
		}
		Map<String, String> arguments = new HashMap<>();
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value != null) {
				arguments.put(key, value.toString());
			}
		}
		// A "message" extra wins over "alert". For example, extras {alert: "Hi"} give the text
		// "Hi", and an intent with neither key is dropped.
		String text = arguments.containsKey("message") ? arguments.get("message") : arguments.get("alert");
		if (text == null) {
			return;
		}
		show(new NotificationMessage(text, new Date(), arguments));
	}

	private void show(NotificationMessage message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8.0 and later need a channel; creating it again with the same id is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					String.valueOf(NotificationServiceSetting.contentTitle), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(NotificationServiceSetting.icon)
				.setContentTitle(NotificationServiceSetting.contentTitle)
				.setContentText(message.getText())
				.setWhen(message.getDate().getTime())
				.setAutoCancel(NotificationServiceSetting.flagAutoClear);
		if (NotificationServiceSetting.remoteViewClass != null) {
			try {
				// The layout class needs an accessible no-argument constructor. If reflection
				// fails, the standard layout is used.
				NotificationRemoteView view = NotificationServiceSetting.remoteViewClass.getDeclaredConstructor().newInstance();
				view.setIcon(NotificationServiceSetting.icon);
				view.setTitle(NotificationServiceSetting.contentTitle);
				view.setDateTime(message.getDate());
				view.setContent(message.getText());
				builder.setContent((RemoteViews) view);
			} catch (ReflectiveOperationException e) {
				android.util.Log.w("NotificationService", "Layout not created", e);
			}
		}
		int id;
		synchronized (shown) {
			id = nextId++;
			shown.addLast(id);
			// Keeps at most numOfNotice ids, and at least one. For example, with numOfNotice 3,
			// showing id 4 cancels id 1.
			while (shown.size() > Math.max(1, NotificationServiceSetting.numOfNotice)) {
				manager.cancel(shown.removeFirst());
			}
			if (NotificationServiceSetting.displayNum) {
				builder.setNumber(shown.size());
			}
		}
		if (NotificationServiceSetting.startingClass != null) {
			Intent open = new Intent(this, NotificationServiceSetting.startingClass)
					.putExtra("message", message)
					.putExtra("messageId", id)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The id as request code gives each notification its own PendingIntent, so
			// FLAG_UPDATE_CURRENT doesn't overwrite another message's extras.
			builder.setContentIntent(PendingIntent.getActivity(this, id, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(id, builder.build());
	}
}
