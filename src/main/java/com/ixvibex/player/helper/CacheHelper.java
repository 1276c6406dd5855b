/*
 * Stores and reads text data keyed by a URL in the ActiveAndroid Cache table. Every method finds
 * the row with the same Url query and takes the first match. putCache updates that row when it
 * exists and otherwise inserts one, so repeated puts for one URL keep a single row.
 */
package com.ixvibex.player.helper;

import android.content.Context;

import com.activeandroid.query.Select;
import com.ixvibex.player.model.Cache;

public class CacheHelper {
	private Context context;

	public CacheHelper(Context context) {
		this.context = context;
	}

	public void putCache(String url, String data) {
		Cache cache = new Select().from(Cache.class).where("Url = ?", url)
				.executeSingle();
		if (cache != null) {
			cache.setData(data);
			cache.save();
		} else {
			cache = new Cache();
			cache.setUrl(url);
			cache.setData(data);
			cache.save();
		}
	}

	/**
	 * Expects a row for the URL, as isCache reports; the row's Data column is returned.
	 */
	public String getCache(String url) {
		Cache cache = new Select().from(Cache.class).where("Url = ?", url)
				.executeSingle();
		return cache.getData();
	}

	/**
	 * Returns the row's Data column when isCache finds the URL, otherwise null.
	 */
	public String getCacheTime(String url) {
		String time = null;
		if (isCache(url)) {
			Cache cache = new Select().from(Cache.class).where("Url = ?", url)
					.executeSingle();
			time = cache.getData();
		}
		return time;
	}

	public boolean isCache(String url) {
		Cache cache = new Select().from(Cache.class).where("Url = ?", url)
				.executeSingle();
		return cache != null;
	}
}
