/*
 * Holds one playable stream, a URL with a quality level, and is Parcelable so it can travel in
 * Intents and Bundles.
 */
package com.obmemex.nowplayer.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream of a checkout's playlist: its URL and its quality level.
 */
public class StreamInfo implements Parcelable {
	private final String url;
	private final int quality;

	public StreamInfo(String url, int quality) {
		this.url = url;
		this.quality = quality;
	}

	public String getUrl() {
		return url;
	}

	public int getQuality() {
		return quality;
	}

	@Override
	public String toString() {
		return "StreamInfo [quality=" + quality + ", url=" + url + "]";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The URL is written before the quality, and createFromParcel must read them back in that
		// same order.
		dest.writeString(url);
		dest.writeInt(quality);
	}

	public static final Parcelable.Creator<StreamInfo> CREATOR = new Parcelable.Creator<StreamInfo>() {
		public StreamInfo createFromParcel(Parcel in) {
			return new StreamInfo(in.readString(), in.readInt());
		}

		public StreamInfo[] newArray(int size) {
			return new StreamInfo[size];
		}
	};
}
