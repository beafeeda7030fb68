/*
 * Lists one of two contact relations for the logged-in user in a paged pull-to-refresh list. The
 * tab index from the arguments selects both the server action and the empty-list text. Each
 * request posts a JSON envelope to the server, and the rows in the reply replace the list on page
 * 1 and are appended on later pages. The row count goes to success() so the parent fragment can
 * show the empty prompt and decide whether load-more stays on.
 */
package com.melveren.yuefu.fragment;

import com.fenrolor.yuefu.Constant;
import com.melnoro.adapter.ContactsAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.ContactsInfo;
import com.melnoro.yuefu.bean.IContactsInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsFragment extends MyListViewFragment {
	/**
	 * Indexed by position, so position must be 0 or 1.
	 */
	private String[] titles = { "关注列表为空!", "粉丝列表为空!" };
	private ArrayList<ContactsInfo> arrayList;
	private ContactsAdapter contactsAdapter;
	private int position;

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		MultiUtils.iniActionBar(getActivity(), parent, false, false, false,
				null, null, null, null, null);
		// Read here because the parent's onCreateView runs iniActionBar before requestData.
		position = getArguments().getInt("position", 0);
	}

	@Override
	public void iniListView() {
		super.iniListView();
		arrayList = new ArrayList<ContactsInfo>();
		contactsAdapter = new ContactsAdapter(context, arrayList);
		mXListView.setAdapter(contactsAdapter);
	}

	@Override
	public void requestData() {
		super.requestData();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		MultiUtils.put(json, "service", "relationList");
		MultiUtils.put(json, "token", loginUserInfo.getToken());
		// Tab index 0 sends action 1 and index 1 sends action 2.
		MultiUtils.put(json, "action", position+1);
		MultiUtils.put(json, "pageNo", currentPage);
		MultiUtils.put(json, "pageRows", pageNum);
		// The whole JSON object is sent as a single form field named api.
		nameValuePairs.add(new BasicNameValuePair("api", json.toString()));
		new AsynJsonLoader().loadJson(Constant.server, nameValuePairs,
				new AsynJsonLoader.JsonCallback() {
					@Override
					public void restart() {
						// A failed request rolls back paging and shows the retry prompt through
						// the parent.
						connectTimeOut();
					}

					@Override
					public void parseJson(String result) {
						BeanBase base = JsonParser.parse(result,
								IContactsInfo.class.getName());
						IContactsInfo iContactsInfo = (IContactsInfo) base
								.getData();
						System.out.println("///parseJson////"+base.toString());
						// Page 1 means a first load, refresh or retry, so old rows are dropped
						// before the new ones are added.
						if (currentPage == 1) {
							arrayList.clear();
						}
						if (iContactsInfo != null) {
							ArrayList<ContactsInfo> rows = iContactsInfo
									.getRows();
							if (rows != null) {
								arrayList.addAll(rows);
							}
							contactsAdapter.notifyDataSetChanged();
							// A null rows list counts as 0, which on page 1 shows this tab's empty
							// text.
							success(rows != null ? rows.size() : 0,
									titles[position]);
						} else {
							contactsAdapter.notifyDataSetChanged();
							success(0,
									titles[position]);
						}

					}
				});
	}

	@SuppressWarnings("unused")
	private void iniData() {
		for (int i = 1; i <= 12; i++) {
			arrayList.add(new ContactsInfo(""
					+ i, "苹果" + (i), i % 2 == 0 ? "m" : "f",
					2, i, loginUserInfo.getLogoPath(), "苹果" + (i)
							+ "你好啊!!!", "2015-03-22 " + (i + 10)
							+ ":08:08", 1));
		}
	}
}
