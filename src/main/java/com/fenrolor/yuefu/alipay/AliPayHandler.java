/*
 * Turns messages from the payment thread into UI outcomes on the Looper thread this handler was
 * created on. It keeps its own copy of the order fields so it can pass them on as Intent extras to
 * the success or failure screen. The message what value picks the branch: a payment result string,
 * a check result, or the missing-app signal. Any other value is ignored.
 */
package com.fenrolor.yuefu.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.OrderInfo;
import com.fenrolor.yuefu.SupportDreamFailedActivity;
import com.fenrolor.yuefu.SupportDreamSuccessActivity;
import com.fenrolor.yuefu.SupportWishActivity;

public class AliPayHandler extends Handler{
	
	  /**
	   * handleMessage acts only on these three codes; AliPay sends SDK_PAY_FLAG and
	   * SDK_ACTIVITY_NOT_FOUNT.
	   */
	  public static final int SDK_PAY_FLAG = 1;
	  public static final int SDK_CHECK_FLAG = 2;
	  
	  public static final int SDK_ACTIVITY_NOT_FOUNT = 3;
	  
	  private String subject;
	  private String out_trade_no; 
	  private String body;
	  private String total_fee;
	  
	  private OrderInfo orderInfo;
	  private String dreamId;
	  
	  private Context context;
	  
	  public AliPayHandler(Context context, String subject, String out_trade_no,String body,String total_fee,String dreamId,OrderInfo orderInfo){
		  this.context = context;
		  
		  this.subject = subject;
		  this.out_trade_no = out_trade_no;
		  this.body = body;
		  this.total_fee = total_fee;
		  this.dreamId = dreamId;
		  this.orderInfo = orderInfo;
	  }
	  
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
          case SDK_PAY_FLAG: {
              // msg.obj must be the String that PayTask.pay returned; PayResult extracts the
              // status that is compared below.
              PayResult payResult = new PayResult((String) msg.obj);
              /**
               * 同步返回的结果必须放置到服务端进行验证，建议商户依赖异步通知
               */
              payResult.getResult();// 同步返回需要验证的信息
              
              String resultStatus = payResult.getResultStatus();
              // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
              if (TextUtils.equals(resultStatus, "9000")) {
                  Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
      			
      				// On success the order data goes to SupportDreamSuccessActivity under the same
      				// keys used for the signing request. The calling Activity is then finished,
      				// which requires context to be an Activity.
      				Intent intent = new Intent(context,SupportDreamSuccessActivity.class);
      				intent.putExtra("subject", subject);
      				intent.putExtra("out_trade_no", out_trade_no);
      				intent.putExtra("body", body);
      				intent.putExtra("total_fee", total_fee);
      				intent.putExtra("dreamId", dreamId);
      				intent.putExtra(OrderInfo.class.getName(), orderInfo);
      				
      				context.startActivity(intent);
      				((Activity)context).finish();
      			
              } else {
                  // 判断resultStatus 为非“9000”则代表可能支付失败
                  // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                  if (TextUtils.equals(resultStatus, "8000")) {
                      // While confirmation is pending there is only a toast, with no screen
                      // change, so the user stays on the current page.
                      Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                  } else {
                      // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                  	Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                  	
      				// Every other status, including a cancel by the user, opens
      				// SupportDreamFailedActivity with the same extras.
      				Intent intent = new Intent(context,SupportDreamFailedActivity.class);
      				intent.putExtra("subject", subject);
      				intent.putExtra("out_trade_no", out_trade_no);
      				intent.putExtra("body", body);
      				intent.putExtra("total_fee", total_fee);
      				intent.putExtra("dreamId", dreamId);
      				// Unlike the success branch, the order extra is added here only when one is
      				// set.
      				if(orderInfo!=null){
      					intent.putExtra(OrderInfo.class.getName(), orderInfo);
      				}
      				context.startActivity(intent);
      				// When the payment was started from SupportWishActivity, that screen stays
      				// open under the failure screen; any other caller is finished.
      				if(!(context instanceof SupportWishActivity))
      					((Activity)context).finish();
                  }
              }
              break;
          }
          case SDK_CHECK_FLAG: {
              // msg.obj is joined by string concatenation, so a null obj is shown as "null".
              Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                      .show();
              break;
          }
          case SDK_ACTIVITY_NOT_FOUNT: {
        	  MultiUtils.showToast(context, "你未安装支付宝app!");
        	  break;
          }
          default:
              break;
          }
      }

	/**
	 * Replaces the order attached to later success or failure intents. AliPay's own orderInfo
	 * field is not touched.
	 */
	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
      
	
}
