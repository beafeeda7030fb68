/*
 * Holds a wallet balance as a string and a list of CouponsInfo.
 */
package com.melnoro.yuefu.bean;

import java.util.ArrayList;

/**
 * 我的钱包
 */
public class WalletInfo extends Info {

	/**
	 * Defaults to "0", so getBalance has a value before any setter runs, while coupons stays null.
	 */
	private String balance = "0";

	private ArrayList<CouponsInfo> coupons;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public ArrayList<CouponsInfo> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<CouponsInfo> coupons) {
		this.coupons = coupons;
	}

	@Override
	public String toString() {
		return "WalletInfo [balance=" + balance + ", coupons=" + coupons + "]";
	}

}
