/*
 * ActiveAndroid row for one music library, with its display name, icon URL and count of new songs
 * each in its own column.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A music library entry: its name, icon URL and the count of new songs.
 */
@Table(name = "MusicLibrary")
public class MusicLibrary extends Model {
	@Column(name = "Name")
	private String name;
	@Column(name = "Ico")
	private String ico;
	/**
	 * Count of new songs; a newly created object holds 0 until it is set.
	 */
	@Column(name = "UpData")
	private int upData;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public int getUpData() {
		return upData;
	}

	public void setUpData(int upData) {
		this.upData = upData;
	}
}
