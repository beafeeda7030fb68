/*
 * Requests one page of the user's dream list, either their own dreams or those they raised, and
 * delivers the parsed page to a callback. type picks both the service name and the bean class used
 * to parse the reply. It is final so the async callback can read it.
 */
package com.fenrolor.yuefu.request;

import android.content.Context;
import android.util.Log;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DreamOfMineVoList;
import com.melnoro.yuefu.bean.DreamOfMyRaisedVoList;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 关于我的梦想
 * 
 * 
 * 
 */
public class ServerDreamsAboutMeApiRequest {
	private Context context;
	private ServerResponseCallBack responseCallBack;
	private UserInfo userInfo;

	public ServerDreamsAboutMeApiRequest(Context context, UserInfo userInfo,
			ServerResponseCallBack responseCallBack) {
		this.userInfo = userInfo;
		this.context = context;
		this.responseCallBack = responseCallBack;
	}

	public void doRequest(double gpsLat, double gpsLng, int pageNo,
			int pageRows, final int type, final int status) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject jsonObject = new JSONObject();
			jsonObject
					.put("service", type == 1 ? "myDreamList" : "myRaiseDreamList");
			// userInfo must be non-null; an exception here is caught below and only logged, and no
			// request is sent or callback fired.
			jsonObject.put("token", this.userInfo.getToken());
			jsonObject.put("type", type);
			jsonObject.put("status", status);
			jsonObject.put("gpsLat", gpsLat);
			jsonObject.put("gpsLng", gpsLng);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageRows", pageRows);

			params.add(new BasicNameValuePair("api",
					jsonObject.toString()));

			new AsynJsonLoader().loadJson(
					Constant.server, params,
					new AsynJsonLoader.JsonCallback() {

						public void parseJson(String json) {
							Log.i("yuefu", " ... result => " + json);
							BeanBase beanBase = null;
							if (1 == type) {
								beanBase = JsonParser.parse(json,
										DreamOfMineVoList.class.getName());
							} else {
								beanBase = JsonParser.parse(json,
										DreamOfMyRaisedVoList.class.getName());
							}
							// doResponse runs only when data is non-null and a callback exists;
							// otherwise the server message is toasted, so a reply without data
							// never reaches the callback.
							if (beanBase.getData() != null
									&& responseCallBack != null) {
								responseCallBack.doResponse(beanBase.getData());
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
			Log.e("yuefu", e.getMessage(), e);
		}
	}
}
