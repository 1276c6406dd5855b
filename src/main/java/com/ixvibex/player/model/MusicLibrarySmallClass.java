/*
 * ActiveAndroid table with a single text column, the name of a library's special. The row id comes
 * from Model.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A sub-class (special) of a music library.
 */
@Table(name = "MusicLibrarySmallClass")
public class MusicLibrarySmallClass extends Model {
	@Column(name = "SpecialName")
	private String specialName;

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
}
