package com.obmemex.common.notification.layout;

import java.util.Date;

/**
 * The custom layout of a push notification (a RemoteViews subclass): NotificationService fills it
 * with the message before showing it.
 */
public interface NotificationRemoteView {
	String getTitle();

	void setTitle(String title);

	String getContent();

	void setContent(String msg);

	Date getDateTime();

	void setDateTime(Date dt);

	int getIcon();

	void setIcon(int id);
}
