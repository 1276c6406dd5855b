/*
 * Immutable pairing of a URL with the bitmap obtained for it, so a result can be matched back to
 * the URL it was asked for.
 */
package com.ixvibex.player.model;

import android.graphics.Bitmap;

/**
 * A downloaded image with the URL it came from; bitmap is null when the download failed.
 */
public class UrlImage {
	private String url;
	private Bitmap bitmap;

	public UrlImage(String url, Bitmap bitmap) {
		this.url = url;
		this.bitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
