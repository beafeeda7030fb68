/*
 * Shows the payment-failed screen with two actions: pay again or go back. Order data arrives as
 * intent extras, read by getIntentValues in onCreate and again in onNewIntent. A re-delivered
 * intent therefore replaces every field and re-enables the retry button. Retrying reopens
 * SupportWishActivity when there is no trade number. Otherwise it restarts payment through one of
 * three routes chosen by flags on OrderInfo.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.OrderInfo;
import com.fenrolor.yuefu.alipay.AliPay;
import com.fenrolor.yuefu.wxpay.WeixinPay;

/**
 * ClassName: SupportDreamFailedActivity 
 * Function: 支付失败页面
 */
public class SupportDreamFailedActivity extends BaseActivity {
	
	/**
	 * Boolean extra key that tells SupportWishActivity it was opened from this screen.
	 */
	public final static String comingFromSupportDreamFailedActivity="comingFromSupportDreamFailedActivity";
	
	private String subject;
	private String out_trade_no;
	private String body;
	private String total_fee;
	private String dreamId;
	private OrderInfo orderInfo;
	
	private View parent;
	
	private Button bt_payagain;
	private Button bt_return;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//解析意图
		Intent intent=getIntent();
		getIntentValues(intent);
		
		parent = getLayoutInflater().inflate(R.layout.activity_support_dream_failed, null);
		setContentView(parent);
		
		bt_payagain=(Button) findViewById(R.id.support_dream_fail_payagain);
		bt_return=(Button) findViewById(R.id.support_dream_fail_back);
		
		//再来一次
		bt_payagain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//禁止再次重复点击
				bt_payagain.setClickable(false);
				
				//没有订单号时回到支持心愿页面重新下单
				if(TextUtils.isEmpty(out_trade_no)){
					Intent toSupportDream=new Intent(context,SupportWishActivity.class);
					toSupportDream.putExtra(SupportDreamFailedActivity.comingFromSupportDreamFailedActivity, true);
					startActivity(toSupportDream);
					// Passing 0, 0 suppresses the transition animation.
					SupportDreamFailedActivity.this.overridePendingTransition(0, 0);
				}else{
					if(orderInfo!=null){
						//是否用乐浮支付
			    		if(orderInfo.isUsingYuefu()){
			    			//用乐浮支付
			    			MultiUtils.yuefuPay(context, null, orderInfo, loginUserInfo);
			    		}else{
			    			//判断支付宝还是微信
			 				if(orderInfo.isUsingWX()){
			 					WeixinPay wxPay = new WeixinPay(orderInfo, context);
			 					wxPay.pay();
			 				}else{
			 					//支付宝支付
			 					AliPay alipay=new AliPay(context, subject, out_trade_no, body, total_fee, dreamId, orderInfo);
			 					alipay.pay();
			 				}
			    		}
					}
				}
			}
		});
		
		bt_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button always finishes. It opens the wish details first only when a
				// dreamId is present, and in that case it reads the product type from orderInfo.
				if(!TextUtils.isEmpty(dreamId)){
					DreamInfo dreamInfo=new DreamInfo();
					dreamInfo.setId(dreamId);
					dreamInfo.setProductType(orderInfo.getPayProductType());
					MultiUtils.toWishDetailsActivity(context, dreamInfo);
				}
				finish();
			}
		});
	}
	

	/**
	 * Each call overwrites all six fields, and missing extras become null.
	 */
	private void getIntentValues(Intent intent) {
		//解析意图
		subject=intent.getStringExtra("subject");
		out_trade_no=intent.getStringExtra("out_trade_no");
		body=intent.getStringExtra("body");
		total_fee=intent.getStringExtra("total_fee");
		dreamId=intent.getStringExtra("dreamId");
		orderInfo=(OrderInfo)intent.getSerializableExtra(OrderInfo.class.getName());
	}	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getIntentValues(intent);
		bt_payagain.setClickable(true);
	}
}
