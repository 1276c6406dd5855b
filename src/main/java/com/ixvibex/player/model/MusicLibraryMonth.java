/*
 * ActiveAndroid table with a single text column, a month name offered as a filter choice. The row
 * id comes from Model.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A month that a music library list can be filtered by.
 */
@Table(name = "MusicLibraryMonth")
public class MusicLibraryMonth extends Model {
	@Column(name = "MonthName")
	private String monthName;

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}
}
