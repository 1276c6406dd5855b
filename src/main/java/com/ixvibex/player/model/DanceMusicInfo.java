/*
 * Describes one track as a row of the ActiveAndroid DanceMusicInfo table. It mixes catalog data,
 * such as ids, name, hits, points, class and remix ids and play and download URLs, with local
 * state: download details, a recently flag and time, a custom playlist id and flag, file size,
 * path and duration, artist and album data, and two background strings. ActiveAndroid maps each
 * annotated field to its named column when save() runs and fills the fields back on queries.
 * getNewDanceMusicInfo builds a detached copy of another instance.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DanceMusicInfo")
public class DanceMusicInfo extends Model {
	/**
	 * Catalog id, separate from the row id Model assigns; the annotation sets no unique
	 * constraint, so several rows can share one musicId.
	 */
	@Column(name = "MusicId")
	private int musicId;
	@Column(name = "MusicName")
	private String musicName;
	@Column(name = "IsGood")
	private boolean isGood;
	/**
	 * Stored as text, so sorting by this column in SQL compares strings, e.g. "9" sorts after
	 * "10".
	 */
	@Column(name = "Hits")
	private String hits;
	@Column(name = "AddTimes")
	private String addTimes;
	@Column(name = "MusicPoints")
	private int musicPoints;
	@Column(name = "ClassId")
	private int classId;
	@Column(name = "SpecialId")
	private int specialId;
	@Column(name = "RemixId")
	private int remixId;
	@Column(name = "PlayUrl")
	private String playUrl;
	@Column(name = "ClassUrl")
	private String classUrl;
	@Column(name = "DownloadHours")
	private int downloadHours;
	@Column(name = "DownloadTime")
	private String downloadTime;
	@Column(name = "DownloadUrl")
	private String downloadUrl;
	/**
	 * These initializers equal the Java defaults, so downloaded, recently and localMusic all start
	 * false.
	 */
	@Column(name = "Downloaded")
	private boolean downloaded = false;
	@Column(name = "Recently")
	private boolean recently = false;
	/**
	 * Set by callers next to recently; getNewDanceMusicInfo leaves it at 0 in the copy.
	 */
	@Column(name = "RecentlyTime")
	private long recentlyTime;
	@Column(name = "CustomPlaylistId")
	private int customPlaylistId;
	@Column(name = "Duration")
	private long duration;
	/**
	 * Text here, while Downloading keeps its fileSize as a long, so moving a value between them
	 * needs a conversion.
	 */
	@Column(name = "FileSize")
	private String fileSize;
	@Column(name = "FilePath")
	private String filePath;
	/**
	 * Its own long column named _ID, kept apart from the row id Model manages; the accessors keep
	 * the underscore.
	 */
	@Column(name = "_ID")
	private long _ID;
	@Column(name = "Artist")
	private String artist;
	/**
	 * The album name is a String and albumId is a long, kept in separate columns; the copy method
	 * takes albumId but not album.
	 */
	@Column(name = "Album")
	private String album;
	@Column(name = "AlbumId")
	private long albumId;
	@Column(name = "LocalMusic")
	private boolean localMusic = false;
	@Column(name = "CustomPlaylistMusic")
	private boolean customPlaylistMusic;
	/**
	 * Maps to column miniPlayBg, distinct from minPlayBg below, which maps to MinPlayBg; both are
	 * copied by getNewDanceMusicInfo.
	 */
	@Column(name = "miniPlayBg")
	private String miniPlayBg;
	@Column(name = "ClassName")
	private String className;
	@Column(name = "MinPlayBg")
	private String minPlayBg;

	public String getMinPlayBg() {
		return minPlayBg;
	}

	public void setMinPlayBg(String minPlayBg) {
		this.minPlayBg = minPlayBg;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public boolean isGood() {
		return isGood;
	}

	public void setIsGood(boolean isGood) {
		this.isGood = isGood;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getAddTimes() {
		return addTimes;
	}

	public void setAddTimes(String addTimes) {
		this.addTimes = addTimes;
	}

	public int getMusicPoints() {
		return musicPoints;
	}

	public void setMusicPoints(int musicPoints) {
		this.musicPoints = musicPoints;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getSpecialId() {
		return specialId;
	}

	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}

	public int getRemixId() {
		return remixId;
	}

	public void setRemixId(int remixId) {
		this.remixId = remixId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getClassUrl() {
		return classUrl;
	}

	public void setClassUrl(String classUrl) {
		this.classUrl = classUrl;
	}

	public int getDownloadHours() {
		return downloadHours;
	}

	public void setDownloadHours(int downloadHours) {
		this.downloadHours = downloadHours;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getCustomPlaylistId() {
		return customPlaylistId;
	}

	public void setCustomPlaylistId(int customPlaylistId) {
		this.customPlaylistId = customPlaylistId;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean isDownloaded) {
		this.downloaded = isDownloaded;
	}

	public boolean isRecently() {
		return recently;
	}

	public void setRecently(boolean isRecently) {
		this.recently = isRecently;
	}

	public long getRecentlyTime() {
		return recentlyTime;
	}

	public void setRecentlyTime(long recentlyTime) {
		this.recentlyTime = recentlyTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long get_ID() {
		return _ID;
	}

	public void set_ID(long _ID) {
		this._ID = _ID;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public boolean isLocalMusic() {
		return localMusic;
	}

	public void setLocalMusic(boolean isLocalMusic) {
		this.localMusic = isLocalMusic;
	}

	public boolean isCustomPlaylistMusic() {
		return customPlaylistMusic;
	}

	public void setCustomPlaylistMusic(boolean customPlaylistMusic) {
		this.customPlaylistMusic = customPlaylistMusic;
	}

	public String getMiniPlayBg() {
		return miniPlayBg;
	}

	public void setMiniPlayBg(String miniPlayBg) {
		this.miniPlayBg = miniPlayBg;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Builds a new unsaved instance holding copy's values, so saving it inserts a separate row and
	 * leaves copy's row unchanged. The Strings are shared by reference. album, recently,
	 * recentlyTime, customPlaylistId and customPlaylistMusic are not carried over and stay null,
	 * false or 0. A null argument throws NullPointerException at the first getter.
	 */
	public static DanceMusicInfo getNewDanceMusicInfo(DanceMusicInfo copy) {
		DanceMusicInfo newDanceMusicInfo = new DanceMusicInfo();
		
		newDanceMusicInfo.setMusicId(copy.getMusicId());
		newDanceMusicInfo.setMusicName(copy.getMusicName());
		newDanceMusicInfo.setIsGood(copy.isGood());
		newDanceMusicInfo.setHits(copy.getHits());
		newDanceMusicInfo.setAddTimes(copy.getAddTimes());
		newDanceMusicInfo.setMusicPoints(copy.getMusicPoints());
		newDanceMusicInfo.setClassId(copy.getClassId());
		newDanceMusicInfo.setSpecialId(copy.getSpecialId());
		newDanceMusicInfo.setRemixId(copy.getRemixId());
		newDanceMusicInfo.setPlayUrl(copy.getPlayUrl());
		newDanceMusicInfo.setClassUrl(copy.getClassUrl());
		newDanceMusicInfo.setDownloadHours(copy.getDownloadHours());
		newDanceMusicInfo.setDownloadTime(copy.getDownloadTime());
		newDanceMusicInfo.setDownloadUrl(copy.getDownloadUrl());
		newDanceMusicInfo.setDownloaded(copy
				.isDownloaded());
		newDanceMusicInfo.setDuration(copy.getDuration());
		newDanceMusicInfo.setFileSize(copy.getFileSize());
		newDanceMusicInfo.setFilePath(copy.getFilePath());
		newDanceMusicInfo.set_ID(copy.get_ID());
		newDanceMusicInfo.setArtist(copy.getArtist());
		newDanceMusicInfo
				.setAlbumId(copy.getAlbumId());
		newDanceMusicInfo.setLocalMusic(copy
				.isLocalMusic());
		newDanceMusicInfo.setMiniPlayBg(copy.getMiniPlayBg());
		newDanceMusicInfo.setClassName(copy.getClassName());
		newDanceMusicInfo.setMinPlayBg(copy.getMinPlayBg());
		return newDanceMusicInfo;
	}
}
