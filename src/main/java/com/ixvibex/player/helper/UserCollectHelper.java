/*
 * Records which music ids the user has collected as rows of the UserCollect table, matched by the
 * MusicId column. addCollection always inserts, so adding one id twice stores two rows, and
 * deleteCollectionSingle removes every row with that id.
 */
package com.ixvibex.player.helper;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvibex.player.model.UserCollect;

public class UserCollectHelper {

	Context context;

	public UserCollectHelper(Context context) {
		this.context = context;
	}

	public boolean isCollection(int musicId) {
		UserCollect collect = new Select().from(UserCollect.class)
				.where("MusicId = ?", musicId).executeSingle();
		return collect != null;
	}

	public void addCollection(int musicId) {
		UserCollect collect = new UserCollect();
		collect.setMusicId(musicId);
		collect.save();
	}

	public void deleteCollectionSingle(int musicId) {
		new Delete().from(UserCollect.class).where("MusicId = ?", musicId)
				.execute();
	}

	public void deleteCollection() {
		new Delete().from(UserCollect.class).execute();
	}
}
