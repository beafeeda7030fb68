/*
 * Shows the payment-success screen. It reads order details from intent extras once in onCreate and
 * displays the paid amount. Two buttons let the user share the wish or open its details.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.OrderInfo;

/**
 * ClassName: SupportDreamSuccessActivity 
 * Function: 支付成功页面
 */
public class SupportDreamSuccessActivity extends BaseActivity {
	private String subject;
	private String out_trade_no;
	private String body;
	private String total_fee;
	private String dreamId;
	
	private OrderInfo orderInfo;
	
	private View parent;
	private TextView support_dream_succes;
	
	private Button bt_share;
	private Button bt_review_dream;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//解析意图
		Intent intent=getIntent();
		subject=intent.getStringExtra("subject");
		out_trade_no=intent.getStringExtra("out_trade_no");
		body=intent.getStringExtra("body");
		total_fee=intent.getStringExtra("total_fee");
		dreamId=intent.getStringExtra("dreamId");
		orderInfo=(OrderInfo)intent.getSerializableExtra(OrderInfo.class.getName());
		
		parent = getLayoutInflater().inflate(R.layout.activity_support_dream_succes, null);
		setContentView(parent);
		
		support_dream_succes=(TextView) findViewById(R.id.tv_payMoney);
		
		// The total_fee extra is shown exactly as received, with no formatting.
		support_dream_succes.setText(total_fee);
		
		bt_share=(Button) findViewById(R.id.support_dream_success_share);
		bt_review_dream=(Button) findViewById(R.id.support_dream_success_review_bt);
		
		//分享按钮
		bt_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share title defaults to fixed text and is replaced by subject when that
				// extra is non-empty.
				String title="心愿新传递";
				if(!TextUtils.isEmpty(subject)){
					title=subject;
				}
				String message;
				// The message depends on gender: "m" is compared ignoring case, and any other
				// value, including null, gets the second message.
				if("m".equalsIgnoreCase(loginUserInfo.getGender())){
					message="听说拥有它能增加逼格，我也来一发。";
				}else{
					message="小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
				}
				
				// The share link carries dreamId as a query parameter, so a null dreamId produces
				// the text "dreamId=null".
				String url=	"http://www.share-site.example/yf/share/index?dreamId="+dreamId;
				
				//分享API
				MultiUtils.showShare(SupportDreamSuccessActivity.this, title, message, url);
			}
		});
		
		//了解心愿，跳转到支持心愿详情页面
		bt_review_dream.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a dreamId the tap does nothing and the screen stays open. With one, it
				// opens the details using orderInfo's product type and then finishes.
				if(!TextUtils.isEmpty(dreamId)){
					DreamInfo dreamInfo=new DreamInfo();
					dreamInfo.setId(dreamId);
					dreamInfo.setProductType(orderInfo.getPayProductType());
					MultiUtils.toWishDetailsActivity(context, dreamInfo);
					finish();
				}
			}
		});
	}

		
}
