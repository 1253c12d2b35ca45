package com.obmemex.nowplayer.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The legacy screens' shared memory cache of downloaded images, keyed by URL.
 */
public class ImageCache extends LruCache<String, Bitmap> {
	private static ImageCache instance;

	private ImageCache(int maxSize) {
		super(maxSize);
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			// an eighth of the VM's memory, counted in kilobytes
			instance = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}
		return instance;
	}

	public void add(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount() / 1024;
	}
}
