package com.fenrolor.yuefu;

public class Constant {
	public static final String camera = "http://www.wishhost.example/postwish-photos.html?tabs=0";
	public static final String gift = "http://www.wishhost.example/postwish-photos.html?tabs=1";
	public static final String tab1 = "http://www.wishhost.example/wish-list.html";
	public static final String tab4 = "http://www.wishhost.example/user.html";
	public static final String tab5 = "http://www.wishhost.example/wallet-cash.html";
	public static final String login = "http://www.wishhost.example/login.html";
	public static final String register = "http://www.wishhost.example/reg.html";
	public static final String mSite = "http://m.wishhost.example/";
	public static final String htmlserver = "http://www.wishhost.example";
	public static final String server = "http://www.wishhost.example/yf/app";

	public static final String weixinpay_server = "http://www.wishhost.example/yf/trade/weixin/app.jsp";
	public static final String alipay_server = "http://www.wishhost.example/yf/trade/alipay/app.jsp";
	public static final String shareServer = "http://www.wishhost.example/yf/";	
	
	public static final String tel = "tel";
	
	
	public static final String pass = "pass";
	public static final String alter_pwd = "";
	public static final String aboutUs_yjfk = "http://www.wishhost.example/feedback.html";
	public static final String aboutUs_yhxy = "http://www.wishhost.example/agreement.html";
	public static final String aboutUs_ystk = "http://www.wishhost.example/privacy.html";
	public static final String aboutUs_hpgl = "";
}
