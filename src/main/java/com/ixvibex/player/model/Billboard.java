/*
 * Serializable holder for one chart entry, as its own comment says: name and description text, a
 * background picture, a month count, the selected month's id and name, a total, and a URL for the
 * month list. Accessors only get and set with no validation; unset ints stay 0 and unset Strings
 * stay null.
 */
package com.ixvibex.player.model;

import java.io.Serializable;

/**
 * 音乐榜信息
 * 
 */
public class Billboard implements Serializable {

	private String topName;
	private String topNameInfo;
	private String picBg;
	private int monthCount;
	/**
	 * The selected month's id is a String, so compare it with equals rather than ==.
	 */
	private String selMonthId;
	private String seleMonthName;
	/**
	 * Plain int filled by callers; nothing here derives it from the other fields.
	 */
	private int total;
	private String monthListUrl;

	public String getTopName() {
		return topName;
	}

	public void setTopName(String topName) {
		this.topName = topName;
	}

	public String getTopNameInfo() {
		return topNameInfo;
	}

	public void setTopNameInfo(String topNameInfo) {
		this.topNameInfo = topNameInfo;
	}

	public String getPicBg() {
		return picBg;
	}

	public void setPicBg(String picBg) {
		this.picBg = picBg;
	}

	public int getMonthCount() {
		return monthCount;
	}

	public void setMonthCount(int monthCount) {
		this.monthCount = monthCount;
	}

	public String getSelMonthId() {
		return selMonthId;
	}

	public void setSelMonthId(String selMonthId) {
		this.selMonthId = selMonthId;
	}

	public String getSeleMonthName() {
		return seleMonthName;
	}

	public void setSeleMonthName(String seleMonthName) {
		this.seleMonthName = seleMonthName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getMonthListUrl() {
		return monthListUrl;
	}

	public void setMonthListUrl(String monthListUrl) {
		this.monthListUrl = monthListUrl;
	}
}
