/*
 * Keeps an access token in the default shared preferences under the key "token" and builds a
 * hashed client id. isTokenExist and getToken both treat a missing or empty value as absent, so
 * getToken then returns null.
 */
package com.ixvibex.player.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixvibex.player.utils.Utils;

public class TokenHelper {
	Context context;

	public TokenHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Hashes whole seconds plus a fixed key, so the result changes each second; e.g. 12345678 ms
	 * becomes "12345".
	 */
	public String getClientid() {
		long time = System.currentTimeMillis();
		return Utils.stringToMD5(String.valueOf(time / 1000) + "YOUR_CLIENT_KEY");
	}

	public void setToken(String token) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token).commit();
	}

	public boolean isTokenExist() {
		String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
		return !("".equals(token));
	}

	public String getToken() {
		String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
		if (!"".equals(token)) {
			return token;
		}
		return null;
	}

}
