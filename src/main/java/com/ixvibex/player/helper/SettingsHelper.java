/*
 * Reads three user settings by fixed keys from the app's default SharedPreferences, giving a
 * default when a key was never written. Of the three, this class writes only the not-cover switch.
 */
package com.ixvibex.player.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * User settings kept in the default SharedPreferences.
 */
public class SettingsHelper {

	/**
	 * These key strings are what is stored on the device. Renaming one leaves saved values unread,
	 * and reads then fall back to the default.
	 */
	private static final String KEY_DOWNLOAD_PATH = "download_path";
	private static final String KEY_WIFI_ONLY = "wifi_only";
	private static final String KEY_NOT_COVER = "not_cover";

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The download folder, by default a folder under external storage.
	 */
	public static String getDownloadPath(Context context) {
		// The default is rebuilt on each call from the external storage root. A stored path is
		// returned exactly as it was saved.
		return preferences(context).getString(KEY_DOWNLOAD_PATH,
				Environment.getExternalStorageDirectory().toString() + "/DJMusic/download");
	}

	/**
	 * The Wi-Fi-only setting: when true, playing and downloading need Wi-Fi. Off by default.
	 */
	public static boolean isWifiOnly(Context context) {
		return preferences(context).getBoolean(KEY_WIFI_ONLY, false);
	}

	/**
	 * The "not cover" switch of the playing screen. Off by default.
	 */
	public static boolean isNotCover(Context context) {
		return preferences(context).getBoolean(KEY_NOT_COVER, false);
	}

	public static void setNotCover(Context context, boolean notCover) {
		// commit writes synchronously and returns only after the value is stored.
		preferences(context).edit().putBoolean(KEY_NOT_COVER, notCover).commit();
	}
}
