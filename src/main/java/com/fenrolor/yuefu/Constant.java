/*
 * Collects every server address the app uses. Each one is built from a single base host, which the
 * JVM system property yuefu.server can replace. Because the values are static finals, the property
 * must be set before this class is first loaded.
 */
package com.fenrolor.yuefu;

public class Constant {
	// 后台地址, 可用JVM系统属性 yuefu.server 指向别的服务器
	private static final String host = System.getProperty("yuefu.server", "https://www.wishhost.example");
	public static final String camera = host + "/postwish-photos.html?tabs=0";
	public static final String gift = host + "/postwish-photos.html?tabs=1";
	public static final String tab1 = host + "/wish-list.html";
	public static final String tab4 = host + "/user.html";
	public static final String tab5 = host + "/wallet-cash.html";
	public static final String login = host + "/login.html";
	public static final String register = host + "/reg.html";
	public static final String mSite = host.replace("://www.", "://m.") + "/";
	public static final String htmlserver = host;
	public static final String server = host + "/yf/app";

	public static final String weixinpay_server = host + "/yf/trade/weixin/app.jsp";
	public static final String alipay_server = host + "/yf/trade/alipay/app.jsp";
	public static final String shareServer = host + "/yf/";	
	
	public static final String tel = "tel";
	
	
	public static final String pass = "pass";
	public static final String alter_pwd = "";
	public static final String aboutUs_yjfk = host + "/feedback.html";
	public static final String aboutUs_yhxy = host + "/agreement.html";
	public static final String aboutUs_ystk = host + "/privacy.html";
	public static final String aboutUs_hpgl = "";
}
