/*
 * Shows a user's album as a paged grid: each request posts an albumList call for one page of 24
 * rows and appends the returned ImageInfo items to the list shared with the grid adapter.
 * Load-more advances currentPage, and a failed page rolls it back through loadFailed. The album
 * owner can pick photos in ImageListActivity, which come back through onNewIntent and are appended
 * locally. On back, a count mismatch tells PersonalCenterActivity that the album changed.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.melnoro.adapter.PersonalCenterAlbumAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.ImageInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.drasalin.customView.PullToRefreshView;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonalCenterAlbumActivity extends BaseActivity{
	
	private PullToRefreshView pullToRefreshView1;
	private GridView gridView;
	private ArrayList<ImageInfo> arrayList;
	private PersonalCenterAlbumAdapter personalCenterAlbumAdapter;
	private View parent;
	/**
	 * One-based page number sent as pageNo; set to 1 by a refresh and incremented by each
	 * load-more.
	 */
	public int currentPage=1;
	/**
	 * Page size sent as pageRows; a shorter page is taken as the last one.
	 */
	public static int pageNum=24;
	private String userId;
	/**
	 * Running total of items received from the server; items added in onNewIntent are not counted,
	 * so onBackPressed can detect them by comparing this with the list size.
	 */
	private int preSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		parent=getLayoutInflater().inflate(R.layout.activity_personal_center_album, null);
		setContentView(parent);
		
		// Must run before iniGridView, because it reads userId from the intent and the adapter is
		// built with that value.
		iniActionBar();
		iniGridView();

		requestPhotos();
	}

	private void iniGridView() {
		pullToRefreshView1=(PullToRefreshView) findViewById(R.id.pullToRefreshView1);
		pullToRefreshView1.setPullRefreshEnable(false);
		pullToRefreshView1.setPullToRefreshViewListener(new PullToRefreshView.IPullToRefreshViewListener() {
			@Override
			public void onRefresh() {
				currentPage=1;
				requestPhotos();
			}
			@Override
			public void onLoadMore() {
				currentPage++;
				requestPhotos();
			}
		});
		gridView=(GridView) findViewById(R.id.gridView1);
		arrayList=new ArrayList<ImageInfo>();
		// The adapter shares arrayList, so later adds and clears only need notifyDataSetChanged to
		// show.
		personalCenterAlbumAdapter=new PersonalCenterAlbumAdapter(context, arrayList,gridView,userId);
		gridView.setAdapter(personalCenterAlbumAdapter);
	}
	
	private void iniActionBar() {
		View.OnClickListener rightImageListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ImageListActivity.class);
				intent.putExtra("Extra_maxSelectedCount", 8);
				intent.putExtra("Extra_Activity", PersonalCenterAlbumActivity.class.getName());
				context.startActivity(intent);
			}
		};
		Integer rightImage=R.drawable.photo_add_actionbar;
		userId=getIntent().getStringExtra("userId");
		
		// An empty userId keeps the upload button; a non-empty one that differs from the logged-in
		// user's id removes it and its listener.
		if(!TextUtils.isEmpty(userId)){//别人的相册
			if(!userId.equals(loginUserInfo.getId())){//没有身份
				rightImage=null;
				rightImageListener=null;
			}
		}
		MultiUtils.iniActionBar(this, parent, true, true, false,getResources().getString(R.string.title_activity_personal_center_album), rightImage == null ? null : "上传", null, rightImage, rightImageListener);
		parent.findViewById(R.id.image_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void requestPhotos() {
		// The loading dialog appears only while the grid is empty, so load-more requests run
		// without it.
		if (arrayList.size()==0) {
			MultiUtils.showDataDownLoading(context);
		}
		System.out.println("requestPhotos/获取图片列表///");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json=new JSONObject();
			MultiUtils.put(json, "service", "albumList");
			MultiUtils.put(json, "id", userId);
			MultiUtils.put(json, "token", SharePreferencesUtils.getLoginUserInfo(context).getToken());
			MultiUtils.put(json, "pageNo", currentPage);
			MultiUtils.put(json, "pageRows", pageNum);
		
		params.add(new BasicNameValuePair("api", json.toString()));
		new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {
			
			@Override
			public void restart() {
				MultiUtils.dismissDataDownLoading(context);
				MultiUtils.showToast(context, "连接异常!");
				loadFailed();
			}
			@Override
			public void parseJson(String json) {
				MultiUtils.dismissDataDownLoading(context);
				BeanBase beanBase=JsonParser.parse(json, ImageInfo.class.getName());
				if (beanBase.getCode()==0) {
					ArrayList<ImageInfo> data=(ArrayList<ImageInfo>) beanBase.getData();
					// Page 1 replaces the list and ends the header refresh; later pages append and
					// end the footer load.
					if (currentPage==1) {
						arrayList.clear();
						pullToRefreshView1.onHeaderRefreshComplete();
					}else {
						pullToRefreshView1.onFooterRefreshComplete();
					}
					if (data==null||data.size()<=0) {
						if (currentPage==1) {
							MultiUtils.showToast(context, "相册为空!");
						}else {
							MultiUtils.showToast(context, "已是最新!");
						}
						pullToRefreshView1.setPullLoadEnable(false);
					}else {
						arrayList.addAll(data);
						personalCenterAlbumAdapter.notifyDataSetChanged();
						preSize+=data.size();
						// With pageNum 24, a page of 24 rows keeps load-more on for the next page,
						// while a page of 10 turns it off.
						if (data.size()<pageNum) {
							pullToRefreshView1.setPullLoadEnable(false);
						}else {
							pullToRefreshView1.setPullLoadEnable(true);
						}
					}
				}else {
					loadFailed();
				}
			}
		});
	}

	/** 加载更多失败: 收起底部, 页码退回, 下次重新加载这一页 */
	private void loadFailed() {
		// On page 1 there is nothing to roll back, so the page stays at 1 and the footer is left
		// as it is.
		if (currentPage > 1) {
			currentPage--;
			pullToRefreshView1.onFooterRefreshComplete();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras=intent.getExtras();
		if (extras!=null) {
			// Picked photos arrive as PhotoInfo and become ImageInfo items with state 1, separate
			// from the rows loaded from the server.
			ArrayList<PhotoInfo> selectedPhotos = (ArrayList<PhotoInfo>) extras.getSerializable("selectedPhotos");
			if (selectedPhotos!=null&&selectedPhotos.size()>0) {
				ArrayList<ImageInfo> data=new ArrayList<ImageInfo>();
				for (int i = 0; i < selectedPhotos.size(); i++) {
					PhotoInfo photoInfo=selectedPhotos.get(i);
					ImageInfo imageInfo=new ImageInfo();
					imageInfo.setId(new StringBuilder().append(photoInfo.getImage_id()).toString());
					imageInfo.setPath(photoInfo.getPath_file());
					imageInfo.setPath_absolute(photoInfo.getPath_absolute());
					imageInfo.setState(1);
					data.add(imageInfo);
				}
				arrayList.addAll(data);
				personalCenterAlbumAdapter.notifyDataSetChanged();
			}
			System.out.println("onNewIntent/加入本地图片//////////////");
		}
	}
	
	@Override
	public void onBackPressed() {
		MultiUtils.dismissDataDownLoading(context);
		// Any difference between preSize and the list size, such as local photos added after
		// loading, starts PersonalCenterActivity with albumChanged before this screen closes.
		if (preSize!=arrayList.size()) {
			Intent intent=new Intent(context,PersonalCenterActivity.class);
			intent.putExtra("albumChanged", true);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		super.onBackPressed();
	}
	
}
