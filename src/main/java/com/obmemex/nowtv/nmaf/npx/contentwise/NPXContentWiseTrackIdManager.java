package com.obmemex.nowtv.nmaf.npx.contentwise;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, for each item (id and type), the ContentWise session and tracking id it was shown
 * with, so that later events (click, play, rent) on the item are reported under the same session.
 */
public class NPXContentWiseTrackIdManager {

	private static final NPXContentWiseTrackIdManager sharedInstance = new NPXContentWiseTrackIdManager();

	private final Map<String, NPXContentWiseTrackItem> items = new HashMap<>();

	public static NPXContentWiseTrackIdManager getSharedInstance() {
		return sharedInstance;
	}

	/** An item without a tracking id is not stored. */
	public synchronized void addTrackingItem(String itemId, String itemType, String sessionId, String trackingId) {
		if (itemId == null || trackingId == null || trackingId.isEmpty()) {
			return;
		}
		NPXContentWiseTrackItem item = new NPXContentWiseTrackItem();
		item.sessionId = sessionId;
		item.trackingId = trackingId;
		items.put(key(itemId, itemType), item);
	}

	/** The session and tracking id stored for the item, or null. */
	public synchronized NPXContentWiseTrackItem getTrackingItem(String itemId, String itemType) {
		return items.get(key(itemId, itemType));
	}

	private static String key(String itemId, String itemType) {
		return itemType + "/" + itemId;
	}

	public static class NPXContentWiseTrackItem {
		public String sessionId;
		public String trackingId;
	}
}
