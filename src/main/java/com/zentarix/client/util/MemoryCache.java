package com.zentarix.client.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by key, the least recently used dropped once their bytes pass a quarter
 * of the heap the app may use.
 */
public class MemoryCache {

	private final Logger log = Logger.getLogger(MemoryCache.class);

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

	private long size = 0;

	private final long limit = Runtime.getRuntime().maxMemory() / 4;

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		synchronized (cache) {
			Bitmap old = cache.put(key, bitmap);
			if (old != null) {
				size -= old.getByteCount();
			}
			size += bitmap.getByteCount();
			// The map keeps access order, so the first entries are the least recently used.
			java.util.Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
			while (size > limit && it.hasNext()) {
				size -= it.next().getValue().getByteCount();
				it.remove();
				log.debug("memory cache over " + limit + " bytes, dropped a bitmap");
			}
		}
	}

	public void clear() {
		synchronized (cache) {
			cache.clear();
			size = 0;
		}
	}
}
