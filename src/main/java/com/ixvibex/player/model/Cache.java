/*
 * Each ActiveAndroid row pairs a request URL, such as APIClient's box list address, with the reply
 * text stored for it.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One cached data string per URL; CacheHelper looks rows up by the Url column.
 */
@Table(name = "Cache")
public class Cache extends Model {
	@Column(name = "Url")
	private String url;
	@Column(name = "Data")
	private String data;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
