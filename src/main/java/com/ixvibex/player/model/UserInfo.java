/*
 * ActiveAndroid entity mapped to the UserInfo table, holding username and password strings,
 * profile fields, membership values, several counters and four list values stored as plain
 * strings. Each member is a private column with a matching getter and setter. Persistence goes
 * through the inherited Model methods, so nothing here validates, derives or links values.
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 用户信息
 */
@Table(name = "UserInfo")
public class UserInfo extends Model {

	@Column(name = "Username")
	private String username;

	@Column(name = "Password")
	private String password;

	@Column(name = "NickName")
	private String nickName;

	@Column(name = "avatar")
	private String avatar;

	/**
	 * A boolean here, while JSR_UpgradeVipInfo has an int IsVip field, so code copying one into
	 * the other must map the int to true or false.
	 */
	@Column(name = "Vip")
	private boolean vip;

	/**
	 * The field is capitalized, and setDays assigns it without this because the parameter days
	 * differs only in case.
	 */
	@Column(name = "Days")
	private int Days;

	@Column(name = "vb")
	private int vb;

	@Column(name = "vipType")
	private int vipType;

	@Column(name = "points")
	private int points;

	/**
	 * The counters are plain ints that default to zero on a new instance and are not tied to the
	 * contents of the list strings.
	 */
	@Column(name = "AuthorCount")
	private int authorCount;

	@Column(name = "CollectCount")
	private int collectCount;

	@Column(name = "RadioCount")
	private int radioCount;

	@Column(name = "StyleCount")
	private int styleCount;

	@Column(name = "payCount")
	private int payCount;

	@Column(name = "DownloadCount")
	private int downloadCount;

	/**
	 * Each list column is a single string, so a list must be encoded into one string before its
	 * setter and decoded after its getter, and this class does neither.
	 */
	@Column(name = "StyleList")
	private String styleList;

	@Column(name = "RadioList")
	private String radioList;

	@Column(name = "CollectionList")
	private String collectionList;

	@Column(name = "FocusList")
	private String focusList;

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public int getDays() {
		return Days;
	}

	public void setDays(int days) {
		Days = days;
	}

	public int getVb() {
		return vb;
	}

	public void setVb(int vb) {
		this.vb = vb;
	}

	public int getAuthorCount() {
		return authorCount;
	}

	public void setAuthorCount(int authorCount) {
		this.authorCount = authorCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getRadioCount() {
		return radioCount;
	}

	public void setRadioCount(int radioCount) {
		this.radioCount = radioCount;
	}

	public int getStyleCount() {
		return styleCount;
	}

	public void setStyleCount(int styleCount) {
		this.styleCount = styleCount;
	}

	public String getCollectionList() {
		return collectionList;
	}

	public void setCollectionList(String collectionList) {
		this.collectionList = collectionList;
	}

	public String getFocusList() {
		return focusList;
	}

	public void setFocusList(String focusList) {
		this.focusList = focusList;
	}

	public String getStyleList() {
		return styleList;
	}

	public void setStyleList(String styleList) {
		this.styleList = styleList;
	}

	public String getRadioList() {
		return radioList;
	}

	public void setRadioList(String radioList) {
		this.radioList = radioList;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getPayCount() {
		return payCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
