/*
 * ActiveAndroid entity mapped to the MusicCache table, holding an int music id, two boolean flags
 * named cache and decode, and a path string. Each is exposed through a getter and setter, and the
 * class does no checks of its own.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MusicCache")
public class MusicCache extends Model{
	@Column(name = "MusicId")
	private int musicId;
	
	@Column(name = "Cache")
	private boolean cache;
	
	@Column(name = "Decode")
	private boolean decode;
	
	/**
	 * This column name is lowercase, unlike the capitalized names of the other columns, so raw
	 * queries must spell it as written.
	 */
	@Column(name = "path")
	private String path;

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public boolean isDecode() {
		return decode;
	}

	public void setDecode(boolean decode) {
		this.decode = decode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
}
