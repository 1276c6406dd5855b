/*
 * Serializable data holder whose public fields are read and written directly, with no logic of its
 * own, carrying account details and a list of upgrade entries.
 */
package com.ixvibex.player.model;

import java.io.Serializable;
import java.util.List;

public class JSR_UpgradeVipInfo implements Serializable {

	public String Icon;

	public int IsVip;

	public int starttime;
	public int open;

	public int VipType;

	public int Points;

	public String UserName;

	public int Vb;

	public int Days;

	public String Ts;

	public int Result;

	public int ReneWal;

	public List<UpgradeListBean> UpgradeList;

	/**
	 * Each entry is also Serializable, so the outer object can be serialized together with its
	 * list.
	 */
	public static class UpgradeListBean implements Serializable {

		public int Id;

		public int Quantity;

		public int DisMoney;

		public String Info;

		public int Vb;

		public int YMoney;
	}
}
