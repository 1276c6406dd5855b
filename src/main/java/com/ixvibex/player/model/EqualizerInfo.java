/*
 * ActiveAndroid table of equalizer styles. Each row names five band indexes and a level for each,
 * plus three image resource ids and flags for read-only and in-use. Bands and levels pair up by
 * number, so Band1 goes with Level1, and so on up to 5. These are the same five band and level
 * pairs that PlayerService takes from its equalizer event. There, a band index outside the
 * device's band count is skipped rather than clamped.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A stored equalizer style: five band indexes with their levels, plus the images shown for it.
 */
@Table(name = "EqualizerInfo")
public class EqualizerInfo extends Model {
	@Column(name = "Name")
	private String name;
	/**
	 * Stored as short, the type Android's Equalizer uses for band indexes.
	 */
	@Column(name = "Band1")
	private short band1;
	@Column(name = "Band2")
	private short band2;
	@Column(name = "Band3")
	private short band3;
	@Column(name = "Band4")
	private short band4;
	@Column(name = "Band5")
	private short band5;
	/**
	 * The level paired with band1; Level2 to Level5 pair the same way with band2 to band5.
	 */
	@Column(name = "Level1")
	private int level1;
	@Column(name = "Level2")
	private int level2;
	@Column(name = "Level3")
	private int level3;
	@Column(name = "Level4")
	private int level4;
	@Column(name = "Level5")
	private int level5;
	/**
	 * Drawable resource ids: colour image, gray image (equalizer off) and small image.
	 */
	@Column(name = "ImgId")
	private int imgId;
	@Column(name = "GrayImgId")
	private int grayImgId;
	@Column(name = "SmallImgId")
	private int smallImgId;
	/**
	 * Built-in styles are read-only and cannot be edited.
	 */
	@Column(name = "ReadOnly")
	private boolean readOnly;
	/**
	 * Flag for the style in use. This class does nothing to keep it set on only one row.
	 */
	@Column(name = "IsUse")
	private boolean isUse;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getBand1() {
		return band1;
	}

	public void setBand1(short band1) {
		this.band1 = band1;
	}

	public short getBand2() {
		return band2;
	}

	public void setBand2(short band2) {
		this.band2 = band2;
	}

	public short getBand3() {
		return band3;
	}

	public void setBand3(short band3) {
		this.band3 = band3;
	}

	public short getBand4() {
		return band4;
	}

	public void setBand4(short band4) {
		this.band4 = band4;
	}

	public short getBand5() {
		return band5;
	}

	public void setBand5(short band5) {
		this.band5 = band5;
	}

	public int getLevel1() {
		return level1;
	}

	public void setLevel1(int level1) {
		this.level1 = level1;
	}

	public int getLevel2() {
		return level2;
	}

	public void setLevel2(int level2) {
		this.level2 = level2;
	}

	public int getLevel3() {
		return level3;
	}

	public void setLevel3(int level3) {
		this.level3 = level3;
	}

	public int getLevel4() {
		return level4;
	}

	public void setLevel4(int level4) {
		this.level4 = level4;
	}

	public int getLevel5() {
		return level5;
	}

	public void setLevel5(int level5) {
		this.level5 = level5;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public int getGrayImgId() {
		return grayImgId;
	}

	public void setGrayImgId(int grayImgId) {
		this.grayImgId = grayImgId;
	}

	public int getSmallImgId() {
		return smallImgId;
	}

	public void setSmallImgId(int smallImgId) {
		this.smallImgId = smallImgId;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isUse() {
		return isUse;
	}

	/**
	 * Named setIsUse while the getter is isUse. ActiveAndroid reads the column from the field, not
	 * from these methods.
	 */
	public void setIsUse(boolean isUse) {
		this.isUse = isUse;
	}
}
