/*
 * Starts a payment for one order. pay() posts the order fields to the signing server through
 * AsynJsonLoader and takes the trimmed reply as the complete order info. It then runs PayTask.pay
 * on a new thread, because that call blocks. The SDK result, or a missing-app signal, goes as a
 * Message to an AliPayHandler built from the same order data. The context must be an Activity,
 * since PayTask and the result screens cast it.
 */
package com.fenrolor.yuefu.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.OrderInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AliPay {
	
	private Context context;
	
	private String subject;
	private String out_trade_no; 
	private String body;
	private String total_fee;
	
	private OrderInfo orderInfo;
	
	private String dreamId;
	
	/**
	 * Created in the constructor, so this Handler is bound to the constructing thread's Looper.
	 * Build AliPay on the main thread so the result toasts and activity starts run there.
	 */
	private Handler mHandler;
	
	public AliPay(Context context,String subject,String out_trade_no,String body,String total_fee,String dreamId,OrderInfo orderInfo){
		this.context = context;
		
		this.subject = subject;
		this.out_trade_no = out_trade_no;
		this.body = body;
		this.total_fee = total_fee;
		this.dreamId = dreamId;
		
		this.orderInfo = orderInfo;
		this.mHandler = new AliPayHandler(context,subject,out_trade_no,body,total_fee,dreamId,orderInfo);
	}
	
	public void pay(){
		// The four order fields are sent to the signing server as name-value pairs under these
		// keys.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		try{
			list.add(new BasicNameValuePair("subject", subject));
			list.add(new BasicNameValuePair("out_trade_no", out_trade_no));
			list.add(new BasicNameValuePair("body", body));
			list.add(new BasicNameValuePair("total_fee", total_fee));
		
			AsynJsonLoader jsonLoader = new AsynJsonLoader();
			jsonLoader.loadJson(Constant.alipay_server, list, new AsynJsonLoader.JsonCallback() {
				
				@Override
				public void restart() {
					MultiUtils.showToast(context, "网络异常!");
				}
				
				@Override
				 public void parseJson(String result) {
					// A null or blank reply means no signed order string came back, so the payment
					// is not started.
					if(	result ==null || result.trim().length()==0){
						MultiUtils.showToast(context, "网络异常获取不到签名!");
					}else{
						/**
						 * 完整的符合支付宝参数规范的订单信息
						 */
						final String payInfo = result.trim() ;
						
						Runnable payRunnable = new Runnable() {
	
							@Override
							public void run() {
								// 构造PayTask 对象
								try {
								PayTask alipay = new PayTask((Activity)context);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo);
								
								Message msg = new Message();
								msg.what = AliPayHandler.SDK_PAY_FLAG;
								msg.obj = result;
								// Hands the raw result string to the handler thread, where
								// AliPayHandler parses it under SDK_PAY_FLAG.
								mHandler.sendMessage(msg);
								} catch (ActivityNotFoundException e) {
									// Sent as SDK_ACTIVITY_NOT_FOUNT so the handler can tell the
									// user the Alipay app is not installed.
									mHandler.sendEmptyMessage(AliPayHandler.SDK_ACTIVITY_NOT_FOUNT);
								}
							}
						};
				
						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				}
			});
			
		}catch (Exception e) {
            // Only failures while building and sending the request land here; the callbacks and
            // the pay thread run outside this block.
            Log.e("yuefu", e.getMessage(), e);
        }
	}
	
	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		Activity activity = (Activity)context;
		PayTask payTask = new PayTask(activity);
		String version = payTask.getVersion();
		Toast.makeText(activity, version, Toast.LENGTH_SHORT).show();
	}

}
