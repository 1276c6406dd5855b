/*
 * Tracks one download as a row of the ActiveAndroid Downloading table. It holds a state code in
 * action, the song id, the source url, progress, a music name, an add time, the downloaded length,
 * the file size, and a link to the DanceMusicInfo being fetched. The constants name the state
 * codes 0 to 4. setAction accepts any int, so callers must keep action within those codes.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Downloading")
public class Downloading extends Model {

	public final static int DOWNLOAD_START = 0; // 下载开始
	public final static int DOWNLOADING = 1; // 正在下载
	public final static int DOWNLOAD_STOP = 2; // 暂停下载
	public final static int DOWNLOAD_FINISH = 3; // 下载完成
	public final static int DOWNLOAD_ERROR = 4;

	@Column(name = "Action")
	private int action;
	@Column(name = "SongID")
	private int songID;
	@Column(name = "Url")
	private String url;
	/**
	 * Stored by itself; nothing here recomputes it when downloadLength or fileSize changes.
	 */
	@Column(name = "Progress")
	private int progress;
	@Column(name = "musicName")
	private String musicName;
	@Column(name = "AddTime")
	private long addTime;
	@Column(name = "DownloadLength")
	private long downloadLength;
	@Column(name = "FileSize")
	private long fileSize;
	/**
	 * A Model-typed column: ActiveAndroid stores the referenced row's id, so the DanceMusicInfo
	 * needs an id from save() before this row is saved.
	 */
	@Column(name = "DanceMusicInfo")
	private DanceMusicInfo danceMusicInfo;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getSongID() {
		return songID;
	}

	public void setSongID(int songID) {
		this.songID = songID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public DanceMusicInfo getDanceMusicInfo() {
		return danceMusicInfo;
	}

	public void setDanceMusicInfo(DanceMusicInfo danceMusicInfo) {
		this.danceMusicInfo = danceMusicInfo;
	}
}
