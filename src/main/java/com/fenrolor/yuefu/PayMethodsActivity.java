/*
 * Lets the user pay for an OrderInfo passed as Extra_OrderInfo by WeChat, Alipay or the wallet
 * balance. onCreate calls iniActionBar first because that is where orderInfo is read, and iniView
 * uses it at once. The wallet option starts unclickable. updateYuefu then fetches the balance and
 * enables the option only when the balance covers payMoney. onNewIntent clicks the wallet option
 * from code.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.OrderInfo;
import com.melnoro.yuefu.bean.WalletInfo;
import com.fenrolor.yuefu.alipay.AliPay;
import com.fenrolor.yuefu.wxpay.WeixinPay;

//支付方式界面

public class PayMethodsActivity extends BaseActivity implements View.OnClickListener {
	public static final String Extra_OrderInfo = "Extra_OrderInfo";// 需要传入OrderInfo对象

	private OrderInfo orderInfo;

	private View parent;

	private LinearLayout linear_weixin, linear_alipay, linear_yuefupay;
	private ImageView image_yuefu;

	private TextView tv_yuefu_leftMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_pay_methods, null);
		setContentView(parent);

		iniActionBar();
		iniView();
	}

	private void iniView() {
		linear_weixin = (LinearLayout) findViewById(R.id.linear_weixin);
		linear_weixin.setOnClickListener(this);

		linear_alipay = (LinearLayout) findViewById(R.id.linear_alipay);
		linear_alipay.setOnClickListener(this);

		linear_yuefupay = (LinearLayout) findViewById(R.id.linear_yuefupay);
		linear_yuefupay.setOnClickListener(this);
		linear_yuefupay.setClickable(false);// 先设为不可点击，待获取到钱包余额进行比较后再决定是否可点击

		image_yuefu = (ImageView) findViewById(R.id.image_yuefu);

		tv_yuefu_leftMoney = (TextView) findViewById(R.id.tv_yuefu_leftMoney);

		TextView tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);

		TextView tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		tv_payMoney.setText("￥" + orderInfo.getPayMoney());
		tv_nickName.setText("正在支持　" + orderInfo.getPay2Who() + "　的心愿");

		updateYuefu();
	}

	// 获取钱包余额
	public void updateYuefu() {

		MultiUtils.requestMoney(context, new CallBackWallet() {
			public void getWalletInfo(WalletInfo walletInfo) {
				// 获取到钱包余额后进行比较，决定是否可用，进而做出相应的处理
				if (walletInfo != null) {
					String balance_str = walletInfo.getBalance();// 余额
					// An empty balance counts as 0. For example, "12.5" becomes 12.5 and is shown
					// as "(余额￥12.5)".
					Double balance = TextUtils.isEmpty(balance_str) ? 0 : Double.valueOf(balance_str);
					tv_yuefu_leftMoney.setText("(余额￥" + balance + ")");

					// With payMoney "20" and balance 12.5 the option is disabled. An equal amount,
					// such as 12.5 against 12.5, enables it.
					if (Double.valueOf(orderInfo.getPayMoney()) > balance) {
						// 设为不可用
						image_yuefu.setImageResource(R.drawable.pay_yue_disable);
						linear_yuefupay.setClickable(false);
					} else {
						// 设为可用
						image_yuefu.setImageResource(R.drawable.pay_yue_normal);
						linear_yuefupay.setClickable(true);
					}

				}
			}
		});
	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, true, true, false, "返回", getResources().getString(R.string.title_activity_pay_methods), null, null,null,null);
		// Must run before iniView, which reads orderInfo for the amount and the name.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra(Extra_OrderInfo);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// performClick routes a new intent into the wallet branch of onClick.
		linear_yuefupay.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.linear_weixin:

			// WeixinPay receives the whole order, while AliPay below is given separate fields plus
			// the order.
			WeixinPay weixinPay = new WeixinPay(orderInfo,context);
			weixinPay.pay();

			break;

		case R.id.linear_alipay:

			AliPay aliPay = new AliPay(context, orderInfo.getPayProductName(), orderInfo.getPayOrderId(),
					orderInfo.getPayDreamDesc(), orderInfo.getPayMoney(), orderInfo.getPayDreamId(), orderInfo);
			aliPay.pay();

			break;

		case R.id.linear_yuefupay:
			// The wallet view itself is passed along with the order and the inherited login user.
			MultiUtils.yuefuPay(context,linear_yuefupay , orderInfo, loginUserInfo);
		
			break;

		}

	}

}
