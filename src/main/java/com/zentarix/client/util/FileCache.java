package com.zentarix.client.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;

/**
 * Uses Zentarix/cache on external storage when it is mounted, otherwise the app's internal cache
 * directory.
 */
public class FileCache {

	private final Logger log = Logger.getLogger(FileCache.class);
	
	private File cacheDirectory;

	public FileCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDirectory = new File(android.os.Environment.getExternalStorageDirectory(), "Zentarix" + File.separator + "cache");
		} else {
			cacheDirectory = context.getCacheDir();
		}
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
	}

	private void trimCache() {
		log.debug(null);
		long size = 0;
		long limit = 1024 * 1024 *50;//50mb
		File[] files = cacheDirectory.listFiles();
		if (files == null) {
			return;//cache directory cannot be listed
		}
		//order the files so that the older ones are wiped once the limit is exceeded
		Arrays.sort(files, new CacheFileComparator(this));
		// The limit of 50 MB is 52,428,800 bytes. The running total also counts deleted files, so
		// once the limit is passed every remaining file in the sort order is deleted.
		for (File file : files) {
			size += file.length();
			if (size>limit) {
				file.delete();
				log.debug("Size exceeded  " + size + "(" + limit +") wiping older file");
			}
		}
	}

	public File getCacheFile(String url) {
		//trim the cache on about one call in ten
		Random random = new Random();
		if (random.nextInt(10)%10 == 0) {
			trimCache();
		}

		// URLEncoder escapes "/", so each URL maps to one flat file name inside cacheDirectory,
		// the same name on every call.
		String safe = URLEncoder.encode(url);
		return new File(cacheDirectory, safe);
	}

}
