/*
 * Plain holder of one trade, filled through setters. Only the amount is a number; the id, type,
 * pay type and time stay strings.
 */
package com.ixvibex.player.model;

/**
 * One trade record; the money is a number, the other fields are shown as text.
 */
public class TradeInfo {

	private String tradeId;
	private String tradeType;
	/**
	 * Kept as a double, so arithmetic on amounts follows floating-point rounding.
	 */
	private double tradeMoney;
	private String payType;
	/**
	 * Kept as text; this class never parses it as a date.
	 */
	private String tradeTime;

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public double getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
}
