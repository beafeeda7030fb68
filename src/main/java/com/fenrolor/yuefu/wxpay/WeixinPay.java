/*
 * Marks the order as paid by WeChat, then calls the payment service with its pay order id and
 * amount. It shows a toast and runs success or failure handling depending on the result.
 */
package com.fenrolor.yuefu.wxpay;

import android.content.Context;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.OrderInfo;

import weixinpay.WXPayService;

/**
 * 微信支付
 */
public class WeixinPay {

	private OrderInfo orderInfo;

	private Context context;

	public WeixinPay(OrderInfo orderInfo, Context context) {
		this.orderInfo = orderInfo;
		this.context = context;
	}

	public void pay() {
		// 标记为微信支付, 再来一次时仍用微信支付
		orderInfo.setUsingYuefu(false);
		orderInfo.setUsingWX(true);
		// Any result other than PAID is treated as a failure.
		if (WXPayService.pay(orderInfo.getPayOrderId(), orderInfo.getPayMoney()) == WXPayService.PAID) {
			MultiUtils.showToast(context, "支付成功");
			MultiUtils.paySuccess(context, orderInfo);
		} else {
			MultiUtils.showToast(context, "支付失败");
			MultiUtils.payFailed(context, orderInfo);
		}
	}
}
