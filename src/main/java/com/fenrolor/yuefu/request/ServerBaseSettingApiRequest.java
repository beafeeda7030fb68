/*
 * Posts a baseSetting call to the server with the given action and hands the reply data to a
 * ServerResponseCallBack. doRequest packs service and action into a JSON string sent as the single
 * api form parameter. The asynchronous loader then calls parseJson with the reply or restart on
 * failure.
 */
package com.fenrolor.yuefu.request;

import android.content.Context;
import android.util.Log;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取服务端基础设置数据
 * 
 * 
 * 
 */
public class ServerBaseSettingApiRequest {

	private ServerResponseCallBack responseCallBack;
	private Context context;
	private String action;

	public ServerBaseSettingApiRequest(Context context, String action,
			ServerResponseCallBack responseCallBack) {
		this.context = context;
		this.responseCallBack = responseCallBack;
		this.action = action;
	}

	public void doRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("service", "baseSetting");
			jsonObject.put("action", action);
			params.add(new BasicNameValuePair("api",
					jsonObject.toString()));
			Log.i("yuefu", getClass().getSimpleName() + "  => "
					+ Constant.server + " \n api => "
					+ jsonObject.toString());
			new AsynJsonLoader().loadJson(
					Constant.server, params,
					new AsynJsonLoader.JsonCallback() {

						public void parseJson(String json) {
							// No bean class is passed to the parser, so callers cast whatever data
							// object comes back themselves.
							BeanBase bb = JsonParser.parse(json, null);
							if (responseCallBack != null)
								responseCallBack.doResponse(bb.getData());
							else
								MultiUtils.showToast(context, bb.getMessage());
						}

						@Override
						public void restart() {
							// Without a callback, a transport failure only shows a toast.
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
