/*
 * Saves per-track image and lyric details as rows of the ActiveAndroid Cover table, linked to a
 * track by the MusicID column rather than by the inherited row id. It keeps full and mini cover
 * strings, lyric time and title strings, and a flag for whether lyrics exist. Fields reach the
 * database only when save() is called.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 图片信息
 * 
 */
@Table(name = "Cover")
public class Cover extends Model {
	@Column(name="MusicID")
	private int musicID;
	@Column(name="Cover")
	private String cover;
	@Column(name="MiniCover")
	private String miniCover;
	@Column(name="LrcTime")
	private String lrcTime;
	@Column(name="LrcTitle")
	private String lrcTitle;
	/**
	 * A stored flag only; setting it does not fill or clear lrcTime and lrcTitle.
	 */
	@Column(name="HasLrc")
	private boolean hasLrc;

	public int getMusicID() {
		return musicID;
	}

	public void setMusicID(int musicID) {
		this.musicID = musicID;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getMiniCover() {
		return miniCover;
	}

	public void setMiniCover(String miniCover) {
		this.miniCover = miniCover;
	}

	public String getLrcTime() {
		return lrcTime;
	}

	public void setLrcTime(String lrcTime) {
		this.lrcTime = lrcTime;
	}

	public String getLrcTitle() {
		return lrcTitle;
	}

	public void setLrcTitle(String lrcTitle) {
		this.lrcTitle = lrcTitle;
	}

	public boolean isHasLrc() {
		return hasLrc;
	}

	public void setHasLrc(boolean hasLrc) {
		this.hasLrc = hasLrc;
	}
}
