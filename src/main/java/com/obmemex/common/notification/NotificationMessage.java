package com.obmemex.common.notification;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One push message: its text, when it arrived, and the arguments it carried (type, pid, sender...).
 * It travels to the starting activity as the intent extra "message".
 */
public class NotificationMessage implements Serializable {
	private final String text;
	private final Date date;
	private final HashMap<String, String> arguments;

	public NotificationMessage(String text, Date date, Map<String, String> arguments) {
		this.text = text;
		this.date = date;
		this.arguments = new HashMap<>(arguments);
	}

	public String getText() {
		return text;
	}

	public Date getDate() {
		return date;
	}

	public String getArgument(String name) {
		return arguments.get(name);
	}
}
