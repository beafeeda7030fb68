/*
 * Sends the huanXin service call in one of two modes, chosen by whether hxIds was set before
 * doRequest. With no ids the body carries only the token, and the reply is parsed as
 * HuanXinAccountResponse. With ids it adds action 1 and an id array, and the reply is parsed as
 * HuanxinTypeResponse. The same null check on hxIds decides both the body and the parser.
 */
package com.fenrolor.yuefu.request;

import android.content.Context;
import android.util.Log;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环信号相关请求数据
 * 
 * 
 * 
 */
public class ServerHuanXinApiRequest {

	private ServerResponseCallBack responseCallBack;
	private Context context;
	/**
	 * Null selects the account mode; an empty list still selects the id mode, with an empty array.
	 */
	private List<String> hxIds;
	private UserInfo userInfo;

	public ServerHuanXinApiRequest(Context context, UserInfo userInfo,
			ServerResponseCallBack responseCallBack) {
		this.userInfo = userInfo;
		this.context = context;
		this.responseCallBack = responseCallBack;
	}

	public void setHxIds(List<String> hxIds) {
		this.hxIds = hxIds;
	}

	public void doRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("service", "huanXin");
			jsonObject.put("token", this.userInfo.getToken());
			if (hxIds != null) {
				JSONArray jsonArray = new JSONArray();
				for (String id : hxIds) {
					jsonArray.put(id);
				}
				jsonObject.put("action", 1);
				jsonObject.put("hxIds", jsonArray);
			}
			params.add(new BasicNameValuePair("api",
					jsonObject.toString()));
			// 日志中不输出token
			JSONObject logJSONObject = new JSONObject(jsonObject.toString());
			logJSONObject.remove("token");
			Log.i("yuefu", " ServerHuanXinApiRequest => " + Constant.server + " \n api => "
					+ logJSONObject.toString());
			new AsynJsonLoader().loadJson(
					Constant.server, params,
					new AsynJsonLoader.JsonCallback() {

						public void parseJson(String json) {
							Log.e("yuefu", " ServerHuanXinApiRequest result => " + json);
							BeanBase beanBase = null;
							// hxIds is read again when the reply arrives, so calling setHxIds
							// before the response comes back changes which parser runs.
							if (hxIds == null) {
								beanBase = JsonParser.parse(json,
										HuanXinAccountResponse.class.getName());
							} else {
								beanBase = JsonParser.parse(json,
										HuanxinTypeResponse.class.getName());
							}
							// Null data shows the server message; data with no callback is dropped
							// silently.
							if (beanBase.getData() != null) {
								if (responseCallBack != null)
									responseCallBack.doResponse(beanBase
											.getData());
							} else {
								MultiUtils.showToast(context,
										beanBase.getMessage());
							}
						}

						@Override
						public void restart() {
							if(responseCallBack!=null)
								responseCallBack.restart();
							else
								MultiUtils.showToast(context, "网络异常!");
						}
					});
		} catch (Exception e) {
			Log.e("yuefu", " ServerHuanXinApiRequest => " + e.getMessage());
		}
	}
}
