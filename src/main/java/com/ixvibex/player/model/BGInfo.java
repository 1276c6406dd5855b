/*
 * Persists one background image entry as a row of the ActiveAndroid BGInfo table. It holds an
 * image id, full and small image URLs, a title, a size string, a file path, and flags for in use,
 * local and downloaded. ActiveAndroid reads the annotated fields directly, so renaming an accessor
 * does not change a column, while renaming a field's column name does. Changes reach the database
 * only when save() is called.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="BGInfo")
public class BGInfo extends Model {

	/**
	 * Set by callers and kept apart from the row id that Model assigns on save.
	 */
	@Column(name="ImgId")
	private int imgId;
	@Column(name="IsUse")
	private boolean isUse;
	@Column(name="ImgUrl")
	private String imgUrl;
	@Column(name="SmallImgUrl")
	private String smallImgUrl;
	@Column(name="IsLocal")
	private boolean isLocal;
	@Column(name="Title")
	private String title;
	@Column(name="ImgSize")
	private String imgSize;
	@Column(name="FilePath")
	private String filePath;
	@Column(name="IsDownload")
	private boolean isDownload;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isLocal() {
		return isLocal;
	}

	/**
	 * Boolean setters use a setIs prefix while the getters drop it, e.g. setIsLocal pairs with
	 * isLocal.
	 */
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public boolean isUse() {
		return isUse;
	}

	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}

	public String getImgSize() {
		return imgSize;
	}

	public void setImgSize(String imgSize) {
		this.imgSize = imgSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setIsDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
