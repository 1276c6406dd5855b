/*
 * Value object for a record with remix id and name, update and add time strings, hits, fans, class
 * id, music count and an image URL. It implements Serializable so an instance can be passed in
 * serialized form. Accessors only get and set, with no checks; unset ints stay 0 and unset Strings
 * stay null.
 */
package com.ixvibex.player.model;

import java.io.Serializable;

public class AlbumInfo implements Serializable {

	private int remixId;
	private String remixName;
	private String updateTime;
	/**
	 * Held as text, unlike the int counters fans and musicNum, so callers must parse it to use it
	 * as a number.
	 */
	private String hits;
	private int fans;
	private int classId;
	private int musicNum;
	private String imgUrl;
	private String addTime;

	public int getRemixId() {
		return remixId;
	}

	public void setRemixId(int remixId) {
		this.remixId = remixId;
	}

	public String getRemixName() {
		return remixName;
	}

	public void setRemixName(String remixName) {
		this.remixName = remixName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getMusicNum() {
		return musicNum;
	}

	public void setMusicNum(int musicNum) {
		this.musicNum = musicNum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
