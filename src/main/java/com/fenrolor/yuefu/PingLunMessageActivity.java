/*
 * Lists comment messages page by page, using the list view, paging fields and callbacks inherited
 * from MyListViewActivity. requestData posts a messageList call for the current page, replaces the
 * list on page 1 and appends otherwise, then reports the item count to success. Tapping a message
 * opens a wish detail screen chosen by its product type.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.adapter.PinLunAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.PingLunInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PingLunMessageActivity extends MyListViewActivity{

	private PinLunAdapter pinLunAdapter;
	private ArrayList<PingLunInfo> arrayList;
	private long currentTimeMillis;
	@Override
	public void iniActionBar() {
		super.iniActionBar();
		MultiUtils.iniActionBar(this, parent, true, true, false, "返回",getResources().getString(R.string.title_activity_ping_lun_message), null, null, null, null);
	}
	@Override
	public void iniListView() {
		super.iniListView();	
		arrayList=new ArrayList<PingLunInfo>();
		pinLunAdapter=new PinLunAdapter(context, arrayList);
		mXListView.setAdapter(pinLunAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from the adapter, so row 1 maps to item 0.
				PingLunInfo item = (PingLunInfo) pinLunAdapter.getItem(position-1);
				if (item!=null) {
					Intent intent;
					// "custom" opens WishDetailsCustomActivity; any other type, null included,
					// opens WishDetailsActivity.
					if ("custom".equals(item.getProductType())) {
						intent=new Intent(context,WishDetailsCustomActivity.class);
					}else {
						intent=new Intent(context,WishDetailsActivity.class);
					}
					// The detail screen receives a DreamInfo holding only the dream id.
					DreamInfo dreamInfo=new DreamInfo();
					dreamInfo.setId(item.getDreamId());
					intent.putExtra("dreamInfo", dreamInfo);
					intent.putExtra("fromMsg", "1");
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void requestData() {
		super.requestData();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		JSONObject json=new JSONObject();
			MultiUtils.put(json, "service", "messageList");
			MultiUtils.put(json, "token", loginUserInfo.getToken());
			MultiUtils.put(json, "pageNo", currentPage);
			MultiUtils.put(json, "pageRows", pageNum);
		
		params.add(new BasicNameValuePair("api", json.toString()));
		new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {
			@Override
			public void restart() {
				connectTimeOut();
			}
			@Override
			public void parseJson(String json) {
				BeanBase beanBase=JsonParser.parse(json, PingLunInfo.class.getName());
				if (beanBase.getCode()==0) {
					ArrayList<PingLunInfo> data=(ArrayList<PingLunInfo>) beanBase.getData();
					if (currentPage==1) {
						arrayList.clear();
					}
					if (data!=null) {
						arrayList.addAll(data);
					}
					// A null page counts as 0 items, with the text to show for an empty list
					// passed along.
					success(data==null?0:data.size(), "评论消息为空!");
					pinLunAdapter.notifyDataSetChanged();
				}else {
					// On an error code the list is left untouched and the server's message is
					// shown.
					MultiUtils.showToast(context, beanBase.getMessage());
				}
			}
		});
	}		
	@Override
	protected void onResume() {
		super.onResume();
		// currentTimeMillis is 0 only on the first resume, so that one is skipped and every later
		// return to the screen reloads the data.
		if (currentTimeMillis!=0) {
			requestData();
		}
		currentTimeMillis=System.currentTimeMillis();
	}
}
