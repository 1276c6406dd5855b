/*
 * Holds HTTP request settings, as its own comment says, in plain fields: an int Open, the Heards
 * and Ref strings, a Url, and ints Sec, GetCount, PostCount, GetData, PostData and Minute. The
 * fields are package-private, so other classes in this package can read them without the
 * accessors. It is neither Serializable nor an ActiveAndroid Model, so it is not stored or
 * Java-serialized by those means.
 */
package com.ixvibex.player.model;

/**
 * http请求设置
 * 
 */
public class HttpsetInfo {

	/**
	 * An int rather than a boolean, so any value can be set; the accessors pass it through
	 * unchanged.
	 */
	int Open;
	String Heards;
	int Sec;
	int GetCount;
	int PostCount;
	String Ref;
	String Url;
	int GetData;
	int PostData;
	int Minute;

	public int getOpen() {
		return Open;
	}

	public void setOpen(int open) {
		this.Open = open;
	}

	public String getHeards() {
		return Heards;
	}

	public void setHeards(String heards) {
		this.Heards = heards;
	}

	public int getSec() {
		return Sec;
	}

	public void setSec(int sec) {
		this.Sec = sec;
	}

	public int getGetCount() {
		return GetCount;
	}

	public void setGetCount(int getCount) {
		this.GetCount = getCount;
	}

	public int getPostCount() {
		return PostCount;
	}

	public void setPostCount(int postCount) {
		this.PostCount = postCount;
	}

	public String getRef() {
		return Ref;
	}

	public void setRef(String ref) {
		this.Ref = ref;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

	public int getGetData() {
		return GetData;
	}

	public void setGetData(int getData) {
		this.GetData = getData;
	}

	public int getPostData() {
		return PostData;
	}

	public void setPostData(int postData) {
		this.PostData = postData;
	}

	public int getMinute() {
		return Minute;
	}

	public void setMinute(int minute) {
		this.Minute = minute;
	}
	
}
