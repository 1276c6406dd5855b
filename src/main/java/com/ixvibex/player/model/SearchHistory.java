/*
 * Plain holder of a single search keyword string, set and read through its accessors.
 */
package com.ixvibex.player.model;

/**
 * A search keyword.
 */
public class SearchHistory {

	private String keys;

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}
}
