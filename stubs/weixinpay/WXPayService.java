/*
 * Stand-in for WeChat Pay (微信支付), which the app (com.fenrolor.yuefu.wxpay.WeixinPay) hands its order to. A billing
 * service that cannot bill here: pay() answers unpaid (errCode -1, WeChat's answer for a payment that failed).
 * Only a test's own call WXPayService.setPaidForTests(true) makes it answer paid (errCode 0); false puts it back.
 */
package weixinpay;

public class WXPayService {

	public static final int PAID = 0;

	private static volatile boolean paidForTests;

	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** Pays the order; answers its errCode. */
	public static int pay(String orderId, String money) {
		return paidForTests ? PAID : -1;
	}
}
