/*
 * Plain holder for one ranking, filled through setters. It does no persistence or parsing, so
 * musicListUrl's JSON text is parsed by whoever reads it.
 */
package com.ixvibex.player.model;

/**
 * A ranking: id, name, cover URL, and its songs as a JSON array text of objects with MusicName.
 */
public class RankingList {

	private int topId;
	private String topName;
	private String pic;
	private String musicListUrl;

	public int getTopId() {
		return topId;
	}

	public void setTopId(int topId) {
		this.topId = topId;
	}

	public String getTopName() {
		return topName;
	}

	public void setTopName(String topName) {
		this.topName = topName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMusicListUrl() {
		return musicListUrl;
	}

	public void setMusicListUrl(String musicListUrl) {
		this.musicListUrl = musicListUrl;
	}
}
