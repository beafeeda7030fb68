/*
 * Fetches one page of dream-type messages for the user and passes the parsed data to a callback.
 * The request body does not depend on action. action only chooses how the reply is parsed, and it
 * is read when the reply arrives.
 */
package com.fenrolor.yuefu.request;

import android.content.Context;
import android.util.Log;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.NotifyMessage;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerMessageApiRequest {

	private ServerResponseCallBack responseCallBack;
	private Context context;
	/**
	 * "1" parses the reply with no bean class; any other value, null included, parses it as
	 * NotifyMessage.
	 */
	private String action;
	private UserInfo userInfo;

	public ServerMessageApiRequest(Context context, UserInfo userInfo,
			ServerResponseCallBack responseCallBack) {
		this.context = context;
		this.userInfo = userInfo;
		this.responseCallBack = responseCallBack;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void doRequest(int pageNo, int pageRows) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("service", "messageList");
			jsonObject.put("token", this.userInfo.getToken());
			// type is fixed to dream, while pageNo and pageRows are sent as numbers.
			jsonObject.put("type", "dream");
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageRows", pageRows);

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
							BeanBase beanBase = null;
							if ("1".equals(action)) {
								beanBase = JsonParser.parse(json, null);
							} else {
								beanBase = JsonParser.parse(json,
										NotifyMessage.class.getName());
							}
							// Unlike the dream-list request, data is forwarded even when null as
							// long as a callback exists; the toast shows only without a callback.
							if (responseCallBack != null)
								responseCallBack.doResponse(beanBase.getData());
							else {
								MultiUtils.showToast(context,
										beanBase.getMessage());
							}
							Log.i("yuefu", " ServerMessageApiRequest callback => " + json);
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
