/*
 * Callback contract delivering a WalletInfo through its single getWalletInfo method.
 */
package com.melnoro.yuefu.bean;

public interface CallBackWallet {
	public void getWalletInfo(WalletInfo walletInfo);
}
