package com.zentarix.client.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders cache files newest first, so that FileCache's trim keeps the newest and wipes the older
 * ones once the size limit is passed.
 */
final class CacheFileComparator implements Comparator<File> {
	final FileCache cache;

	CacheFileComparator(FileCache cache) {
		this.cache = cache;
	}

	@Override
	public int compare(File a, File b) {
		long x = a.lastModified(), y = b.lastModified();
		return x == y ? 0 : (x > y ? -1 : 1);
	}
}
