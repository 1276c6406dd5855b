/*
 * ActiveAndroid entity mapped to the MusicLibraryLanClass table, pairing integer LanId and ClassId
 * values with a LanName string. It only stores and returns these values through getters and
 * setters.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MusicLibraryLanClass")
public class MusicLibraryLanClass extends Model {
	/**
	 * The fields start in lowercase but the column names are capitalized, so SQL queries must use
	 * LanId, ClassId and LanName.
	 */
	@Column(name = "LanId")
	private int lanId;
	@Column(name = "ClassId")
	private int classId;
	@Column(name = "LanName")
	private String lanName;

	public int getLanId() {
		return lanId;
	}

	public void setLanId(int lanId) {
		this.lanId = lanId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getLanName() {
		return lanName;
	}

	public void setLanName(String lanName) {
		this.lanName = lanName;
	}
}
