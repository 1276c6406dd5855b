/*
 * Pairs an instance map cache, keyed by URL, with a static blocking download that decodes one
 * bitmap. The map is filled only through putCache; getBitmapFromNet never reads or writes it.
 */
package com.ixvibex.player.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps downloaded bitmaps in memory by URL.
 */
public class UrlImageHelper {

	/**
	 * Keyed by the exact URL string. A null bitmap can be stored, so isCache can be true while
	 * getCache returns null.
	 */
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public boolean isCache(String url) {
		return cache.containsKey(url);
	}

	public Bitmap getCache(String url) {
		return cache.get(url);
	}

	public void putCache(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	/**
	 * Downloads and decodes the image. Blocks, so call it off the main thread. Returns null when
	 * the download or the decoding fails.
	 */
	public static Bitmap getBitmapFromNet(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 returns null without reading the body; the outer finally
			// still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and that null passes
				// straight out.
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
