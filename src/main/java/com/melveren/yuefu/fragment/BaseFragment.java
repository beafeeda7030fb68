/*
 * Holds the host activity and the logged-in user for subclass fragments, filling both and starting
 * push each time a view is created.
 */
package com.melveren.yuefu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.UserInfo;

/**
 * 首页父类
 */
public class BaseFragment extends Fragment {
	public Context context;
	public UserInfo loginUserInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		loginUserInfo=SharePreferencesUtils.getLoginUserInfo(context);
		MultiUtils.startPush(context);
		// Subclasses call this before using context or loginUserInfo; the base Fragment returns no
		// view, so they supply their own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
}
