/*
 * Stand-in for the Alipay SDK's (支付宝) PayTask: a billing service that cannot bill here. pay() answers unpaid,
 * resultStatus 4000 (订单支付失败), which PayResult/AliPayHandler read as not paid. Only a test's own call
 * PayTask.setPaidForTests(true) makes it answer paid (9000); setPaidForTests(false) puts it back.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTests;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	public String pay(String orderInfo) {
		return paidForTests ? "resultStatus={9000};memo={};result={}"
				: "resultStatus={4000};memo={订单支付失败};result={}";
	}

	/**
	 * A fixed text here. The real SDK returns its version.
	 */
	public String getVersion() {
		return "stand-in";
	}
}
