/*
 * ActiveAndroid entity mapped to the MusicBox table, where each instance is one row with five
 * columns reached through getters and setters. Rows are written and read through the inherited
 * Model methods, and emptyMusicBox clears the whole table at once.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(name = "MusicBox")
public class MusicBox extends Model {
	@Column(name = "Count")
	private int Count;
	
	@Column(name = "bID")
	private int bID;
	
	@Column(name = "ImgUrl")
	private String ImgUrl;
	
	/**
	 * Held as a String here, while MusicCache stores its MusicId column as an int, so matching the
	 * two needs a conversion.
	 */
	@Column(name = "MusicId")
	private String MusicId;
	
	@Column(name = "MusicBoxName")
	private String MusicBoxName;

	
	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getbID() {
		return bID;
	}

	public void setbID(int bID) {
		this.bID = bID;
	}
	
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}
	
	public void setMusicId(String musicId) {
		MusicId = musicId;
	}

	public String getMusicId() {
		return MusicId;
	}

	public void setMusicBoxName(String musicBoxName) {
		MusicBoxName = musicBoxName;
	}

	public String getMusicBoxName() {
		return MusicBoxName;
	}
	
	/**
	 * Static, so it needs no instance, and the delete has no where clause, so every row goes;
	 * objects already in memory keep their fields.
	 */
	public static void emptyMusicBox(){
		new Delete().from(MusicBox.class).execute();
	}

}
