/*
 * Mutable ad record holding the image, click action and destination, store link and tracking URLs.
 * AdActionUtil reads it to fire tags and open the destination. Slot code, splash flag and click
 * callback are set after construction and tell AdActionUtil which callback method to notify with
 * which slot.
 */
package com.obmemex.android.ad.model;

import com.obmemex.nowtv.nmaf.adEngine.NMAFAdEngine;

public class AdContent {
	private String image;
	private String action;
	private String destination;
	private String impressionTag;
	private String clickTag;
	private String market;
	
	/**
	 * These three fields are not set by either constructor; they default to null, false and null
	 * until their setters run.
	 */
	private String slotCode;
	private boolean splash;
	private NMAFAdEngine.NMAFAdEngineInAppUrlCallback inAppUrlCallback;
	
	public AdContent() {
		
	}

	/**
	 * The parameter order puts market before the two tags, which differs from the field order, so
	 * callers must match this signature.
	 */
	public AdContent(String image, String action, String destination,
			String market, String impressionTag, String clickTag) {
		super();
		this.image = image;
		this.action = action;
		this.destination = destination;
		this.impressionTag = impressionTag;
		this.clickTag = clickTag;
		this.market = market;
	}
	
	/**
	 * Adds a timestamp query so each call yields a new URL, e.g. "a.png" becomes "a.png?t=12345";
	 * a null image stays null instead of becoming "null?t=...".
	 */
	public String getImage() {
		if (image == null)
			return null;
		else
			return image + "?t=" + System.currentTimeMillis();
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getImpressionTag() {
		return impressionTag;
	}
	public void setImpressionTag(String impressionTag) {
		this.impressionTag = impressionTag;
	}
	public String getClickTag() {
		return clickTag;
	}
	public void setClickTag(String clickTag) {
		this.clickTag = clickTag;
	}
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}

    public void setInAppUrlCallback(NMAFAdEngine.NMAFAdEngineInAppUrlCallback callback) {
        inAppUrlCallback = callback;
    }

    public NMAFAdEngine.NMAFAdEngineInAppUrlCallback getInAppUrlCallback() {
        return inAppUrlCallback;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSlotCode(String slotCode) {
        this.slotCode = slotCode;
    }

    public String getSlotCode() {
        return slotCode;
    }
}
