/*
 * Fetches the detail of one product and delivers it, parsed as ProductDetailsInfo, to a callback.
 * The product id comes from the ProductInfo given at construction, and any banner id set
 * beforehand is sent with it. Transport failures go to restart, or to a toast when there is no
 * callback.
 */
package com.fenrolor.yuefu.request;

import android.content.Context;
import android.util.Log;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.ProductDetailsInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 产品详情请求数据
 * 
 * 
 * 
 */
public class ServerProductDetailApiRequest {

	private ServerResponseCallBack responseCallBack;
	private Context context;
	/**
	 * Null unless setBannerId runs before doRequest; JSONObject.put with a null value removes the
	 * key, so the request then has no bannerId field.
	 */
	private String bannerId;
	private UserInfo userInfo;
	private ProductInfo productInfo;

	public ServerProductDetailApiRequest(Context context, UserInfo userInfo,
			ProductInfo productInfo, ServerResponseCallBack responseCallBack) {
		this.context = context;
		this.userInfo = userInfo;
		this.productInfo = productInfo;
		this.responseCallBack = responseCallBack;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public void doRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("service", "productDetail");
			jsonObject.put("token", this.userInfo.getToken());
			// productInfo and userInfo must be non-null; an exception here is caught and logged,
			// and no request is sent.
			jsonObject.put("id", this.productInfo.getId());
			jsonObject.put("bannerId", bannerId);
			params.add(new BasicNameValuePair("api",
					jsonObject.toString()));
			// 日志中不输出token
			JSONObject logJSONObject = new JSONObject(jsonObject.toString());
			logJSONObject.remove("token");
			Log.i("yuefu", " ServerMessageApiRequest => " + Constant.server + " \n api => "
					+ logJSONObject.toString());
			new AsynJsonLoader().loadJson(
					Constant.server, params,
					new AsynJsonLoader.JsonCallback() {

						public void parseJson(String json) {
							Log.i("yuefu", " ServerProductDetailApiRequest result => " + json);
							BeanBase bb = JsonParser.parse(json,
									ProductDetailsInfo.class.getName());
							// Data goes to the callback even when null; the server message is
							// shown only when there is no callback.
							if (responseCallBack != null)
								responseCallBack.doResponse(bb.getData());
							else
								MultiUtils.showToast(context, bb.getMessage());
							Log.i("yuefu", " ServerProductDetailApiRequest callback => " + json);
						}

						@Override
						public void restart() {
							if(responseCallBack!=null){
								responseCallBack.restart();
							}else{
								MultiUtils.showToast(context, "网络异常!");
							}
						}
					});
		} catch (Exception e) {
			Log.e("yuefu", " ServerHuanXinApiRequest => " + e.getMessage());
		}
	}
}
