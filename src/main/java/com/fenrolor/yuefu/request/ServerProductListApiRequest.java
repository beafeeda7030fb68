/*
 * Fetches a page of products filtered by city and type and hands the reply, parsed as
 * IProductInfo, to a callback. Paging and filter values are set as strings through the setters
 * before doRequest. pageNo and pageRows sit at the top level, while cityCode and type go inside a
 * nested filter object.
 */
package com.fenrolor.yuefu.request;

import android.content.Context;
import android.util.Log;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.IProductInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 产品列表请求数据
 * 
 * 
 * 
 */
public class ServerProductListApiRequest {

	private ServerResponseCallBack responseCallBack;
	private Context context;
	private UserInfo userInfo;
	/**
	 * All four fields start null; org.json drops keys put with null, so an unset value is left out
	 * of the request rather than sent as null.
	 */
	private String pageNo;
	private String pageRows;
	private String cityCode;
	private String type;

	public ServerProductListApiRequest(Context context, UserInfo userInfo,
			ServerResponseCallBack responseCallBack) {
		this.context = context;
		this.userInfo = userInfo;
		this.responseCallBack = responseCallBack;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageRows(String pageRows) {
		this.pageRows = pageRows;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void doRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("service", "productList");
			jsonObject.put("token", this.userInfo.getToken());
			// Sent as strings, e.g. setPageNo("2") gives "pageNo":"2" rather than a number.
			jsonObject.put("pageNo", this.pageNo);
			jsonObject.put("pageRows", this.pageRows);

			JSONObject filterJSONObject = new JSONObject();
			filterJSONObject.put("cityCode", cityCode);
			filterJSONObject.put("type", type);
			// An empty filter object is still sent when neither cityCode nor type was set.
			jsonObject.put("filter", filterJSONObject);

			params.add(new BasicNameValuePair("api",
					jsonObject.toString()));
			// 日志中不输出token
			JSONObject logJSONObject = new JSONObject(jsonObject.toString());
			logJSONObject.remove("token");
			Log.i("yuefu", " ServerProductListApiRequest => " + Constant.server + " \n api => "
					+ logJSONObject.toString());
			new AsynJsonLoader().loadJson(
					Constant.server, params,
					new AsynJsonLoader.JsonCallback() {

						public void parseJson(String json) {
							BeanBase bb = JsonParser.parse(json,
									IProductInfo.class.getName());
							// A callback receives the data even when null; without a callback,
							// only the message is toasted.
							if (responseCallBack != null)
								responseCallBack.doResponse(bb.getData());
							else
								MultiUtils.showToast(context, bb.getMessage());
							
							Log.i("yuefu", " ServerProductListApiRequest callback => " + json);
						}

						@Override
						public void restart() {
							// On a transport failure, restart is called on the callback, or a
							// network toast is shown when there is none.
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
