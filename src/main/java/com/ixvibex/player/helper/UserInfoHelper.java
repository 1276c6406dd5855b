/*
 * Holds the user's profile as a UserInfo row and a login flag under "login" in the default shared
 * preferences. isLogin is true only when a UserInfo row exists and the flag is set, so clearing
 * either one reads as logged out. updateUserInfo deletes every UserInfo row before saving, leaving
 * the given record as the only row.
 */
package com.ixvibex.player.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvibex.player.model.UserInfo;

public class UserInfoHelper {
	private Context context;
	private SharedPreferences preferences;

	public UserInfoHelper(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public void setLogin(boolean isLogin) {
		preferences.edit().putBoolean("login", isLogin).commit();
	}

	public boolean isLogin() {
		UserInfo userInfo = getUserInfo();
		if (userInfo == null) {
			return false;
		}
		return preferences.getBoolean("login", false);
	}

	public void updateUserInfo(UserInfo userInfo) {
		new Delete().from(UserInfo.class).execute();
		userInfo.save();
	}

	public UserInfo getUserInfo() {
		UserInfo userInfo = new Select().from(UserInfo.class)
				.executeSingle();
		return userInfo;
	}
}
