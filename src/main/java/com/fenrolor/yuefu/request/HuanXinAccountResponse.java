/*
 * Response bean holding a chat account name and password, with getters, setters and a toString
 * that prints both values.
 */
package com.fenrolor.yuefu.request;

import com.melnoro.yuefu.bean.Info;

/**
 * 环信账号
 */
public class HuanXinAccountResponse extends Info {

	private String account;
	private String passwd;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	@Override
	public String toString() {
		return "HuanXinAccountResponse [account=" + account + ", passwd="
				+ passwd + "]";
	}

}
