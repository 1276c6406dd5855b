/*
 * ActiveAndroid table with one row per collected song, holding only its MusicId int column. The
 * row id comes from Model.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A song the user has collected, looked up by the MusicId column.
 */
@Table(name = "UserCollect")
public class UserCollect extends Model {
	@Column(name = "MusicId")
	private int musicId;

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}
}
