package com.melveren.yuefu.fragment;

import com.melnoro.adapter.SupportedWishAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamOfMyRaisedVo;
import com.melnoro.yuefu.bean.DreamOfMyRaisedVoList;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.request.ServerDreamsAboutMeApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

import java.util.ArrayList;
import java.util.List;

public class SupportedWishUnFinishedFragment extends MyListViewFragment {
	private List<DreamOfMyRaisedVo> dreamOfMyRaisedVos = new ArrayList<DreamOfMyRaisedVo>();// 我支持的心愿未结束集合
	private SupportedWishAdapter adapter;// 我支持的心愿适配器
	private int type = 0;// 类型
	private int status = 22;// 状态
	private CityCode lbs;
	private long currentTimeMillis;

	/**
	 * 描述：重写ActionBar
	 */
	@Override
	public void iniActionBar() {
		super.iniActionBar();

		MultiUtils.iniActionBar(getActivity(), parent, false, false, false,
				null, null, null, null, null);
		// requestData reads coordinates from lbs, so this must run before the first request.
		lbs = SharePreferencesUtils.getStoreLbsCityCode(getActivity());
	}

	/**
	 * 描述：初始化ListView
	 */
	@Override
	public void iniListView() {
		super.iniListView();
		adapter = new SupportedWishAdapter(getActivity(), dreamOfMyRaisedVos,
				0);
		mXListView.setBackgroundColor(getResources().getColor(
				R.color.manage_wish_bg));
		mXListView.setAdapter(adapter);

	}

	/**
	 * 描述：请求数据
	 */
	@Override
	public void requestData() {
		super.requestData();

		ServerDreamsAboutMeApiRequest api = new ServerDreamsAboutMeApiRequest(
				getActivity(), loginUserInfo, new ServerResponseCallBack() {

					@Override
					public void restart() {
						connectTimeOut();
					}

					@Override
					public void doResponse(Object object) {

						// The callback is expected to deliver a DreamOfMyRaisedVoList. A null
						// object throws here.
						DreamOfMyRaisedVoList dreamOfMyRaisedVoList = (DreamOfMyRaisedVoList) object;
						List<DreamOfMyRaisedVo> data = dreamOfMyRaisedVoList
								.getRows();
						// Page 1 replaces the list and later pages append to it.
						if (1 == currentPage) {
							dreamOfMyRaisedVos.clear();
						}
						if (data != null && data.size() > 0) {
							dreamOfMyRaisedVos.addAll(data);
							System.out.println("支持的心愿/未结束/"
									+ dreamOfMyRaisedVos.toString());
						}

						adapter.notifyDataSetChanged();

						// Reports only this page's row count, or 0 when rows are null, so an empty
						// page shows the empty message.
						success((data == null ? 0 : data.size()), "支持的心愿未结束的为空!");
					}
				});
		api.doRequest(lbs.getLatitude(), lbs.getLongitude(), currentPage,
				pageNum, type, status);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume skips the reload. Later resumes refetch from page 1 with the same page
		// size, which drops any later pages.
		if (currentTimeMillis != 0) {
			currentPage = 1;
			requestData();
		}
		this.currentTimeMillis = System.currentTimeMillis();
	}

}
