/*
 * Shows the user's finished wishes in a paged list on a wish-management background. The stored
 * city code's coordinates, the current page, the page size and a fixed type and status are sent
 * through ServerDreamsAboutMeApiRequest. The rows in each reply replace the list on page 1 and are
 * appended otherwise, and their count goes to success(). Each resume after the first reloads page
 * 1, and an empty first page also passes the message view and overlay to MultiUtils.publishWish.
 */
package com.melveren.yuefu.fragment;

import com.melnoro.adapter.MyWishFinishedAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamOfMineVo;
import com.melnoro.yuefu.bean.DreamOfMineVoList;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.request.ServerDreamsAboutMeApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成的心愿
 */
public class MyWishFinishedFragment extends MyListViewFragment {

	private MyWishFinishedAdapter adapter;
	private CityCode lbs;
	private List<DreamOfMineVo> dreamOfMineVos = new ArrayList<DreamOfMineVo>();
	private int type = 1;
	private int status = 21;//21已完结
	/**
	 * False until the first onResume, which follows onCreateView's own request, so that first
	 * resume does not fetch again.
	 */
	private boolean resumed = false;

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		MultiUtils.iniActionBar(getActivity(), parent, false, false, false,
				null, null, null, null, null);
		// Loaded here because iniActionBar runs before requestData, and loadData reads lbs.
		lbs = SharePreferencesUtils.getStoreLbsCityCode(getActivity());
	}

	@Override
	public void iniListView() {
		super.iniListView();
		adapter = new MyWishFinishedAdapter(getActivity(), dreamOfMineVos, this);
		mXListView.setBackgroundColor(getResources().getColor(
				R.color.manage_wish_bg));
		mXListView.setAdapter(adapter);
	}

	@Override
	public void requestData() {
		super.requestData();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resumed) {
			currentPage = 1;
			loadData();
		}
		resumed = true;
	}

	private void loadData() {
		ServerDreamsAboutMeApiRequest api = new ServerDreamsAboutMeApiRequest(
				getActivity(), loginUserInfo, new ServerResponseCallBack() {
					@Override
					public void restart() {
						// On failure, the parent rolls back currentPage and shows the retry prompt
						// or a toast.
						connectTimeOut();
					}

					@Override
					public void doResponse(Object response) {
						DreamOfMineVoList data = (DreamOfMineVoList) response;
						List<DreamOfMineVo> vos = data.getRows();
						if (1 == currentPage) {
							dreamOfMineVos.clear();
						}
						if (vos != null && vos.size() > 0) {
							dreamOfMineVos.addAll(vos);
						}
						adapter.notifyDataSetChanged();
						// Null rows count as 0, which on page 1 triggers the empty prompt.
						int count = vos == null ? 0 : vos.size();
						success(count, "已结束的心愿为空!");
						// Runs after success() has already shown the empty text in the same views.
						if (count == 0 && currentPage == 1) {
							MultiUtils.publishWish(context, tv_message,
									frame_dataDownloading);
						}
					}
				});
		api.doRequest(lbs.getLatitude(), lbs.getLongitude(), currentPage,
				pageNum, type, status);
	}

}
