/*
 * ActiveAndroid table with a single text column, the name of a sort order. The row id comes from
 * Model.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A sort order offered for a music library list.
 */
@Table(name = "MusicLibraryOrder")
public class MusicLibraryOrder extends Model {
	@Column(name = "OrderName")
	private String orderName;

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
}
