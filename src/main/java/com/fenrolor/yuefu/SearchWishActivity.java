/*
 * Searches wishes by exact text near a stored location and lists the results on the same screen.
 * onCreate creates the adapter once over arrayList, and each search refills that same list and
 * notifies the adapter. doSearch rejects blank input, then posts a dreamList request for page 1
 * with 30 rows, filtered by the query text and the latitude and longitude of the stored city code.
 * A reply with no rows, a nonzero code or a connection failure shows a toast.
 */
package com.fenrolor.yuefu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.adapter.NearWishesAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.IDreamInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchWishActivity extends BaseActivity {
	private View parent;
	private EditText searchContent;// 输入搜索框
	private ImageButton cancelInput;// 清空输入搜索类容
	private TextView cancelBack;// 返回
	private ListView listView;
	private NearWishesAdapter nearWishesAdapter;
	/**
	 * Shared with nearWishesAdapter; it is cleared and refilled in place and never reassigned, so
	 * the adapter is notified about the same list it was given.
	 */
	private ArrayList<DreamInfo> arrayList = new ArrayList<DreamInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_search_wish,
				null);
		setContentView(parent);
		setParent(parent);
		
		searchContent = (EditText) findViewById(R.id.search_content);
		cancelBack = (TextView) findViewById(R.id.search_back);
		cancelInput = (ImageButton) findViewById(R.id.search_cancel_bt);
		listView = (ListView) findViewById(R.id.search_listview);
		cancelInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchContent.setText("");
			}
		});

		// The search_back view only closes the screen here; a search starts only from the
		// keyboard's search action.
		cancelBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					MultiUtils.hideSoftInputFromWindow(searchContent, context);
				}
				return false;
			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.toString().trim().length() > 0) {
					cancelInput.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Built over the empty list, so no rows show until a search returns.
		nearWishesAdapter = new NearWishesAdapter(context, arrayList);
		listView.setAdapter(nearWishesAdapter);
	}
	
	private void doSearch() {
		Log.i("yuefu", " ...... 搜索 ");
		// Whitespace-only input counts as empty, e.g. two spaces trims to length 0 and shows the
		// toast.
		if (searchContent.getText() == null
				|| searchContent.getText().toString().trim().length() == 0) {
			MultiUtils.showToast(context, "搜索内容不能为空");
			return;
		}

		List<NameValuePair> postEntities = new ArrayList<NameValuePair>();
		try {
			JSONObject json = new JSONObject();
			json.put("service", "dreamList"); // 搜索心愿
			// Always page 1 with 30 rows, so results beyond the thirtieth are not fetched.
			json.put("pageNo", 1);
			json.put("pageRows", 30);
			json.put("token", loginUserInfo.getToken());
			CityCode cityCode = SharePreferencesUtils
					.getStoreLbsCityCode(context);
			JSONObject filter = new JSONObject();
			// The untrimmed text is sent; trimming is used only for the blank check above.
			filter.put("exactCon", searchContent.getText().toString());
			filter.put("gpsLat", cityCode.getLatitude());
			filter.put("gpsLng", cityCode.getLongitude());
			json.put("filter", filter);
			postEntities.add(new BasicNameValuePair("api", json.toString()));
			// The token is stripped from a reparsed copy so the logged request omits it while the
			// sent one keeps it.
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("token");
			Log.i("yuefu", " api => " + logJson.toString());
			new AsynJsonLoader().loadJson(Constant.server, postEntities,
					new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.showToast(context, "连接异常!");
						}

						@Override
						public void parseJson(String json) {
							// The data is parsed into IDreamInfo, passed by class name.
							BeanBase bb = JsonParser.parse(json,
									IDreamInfo.class.getName());
							if (bb.getCode() == 0) {
								IDreamInfo iDreamInfo = (IDreamInfo) bb
										.getData();
								// Clearing before the null check means a reply without rows also
								// removes the previous results.
								arrayList.clear();
								if (iDreamInfo != null
										&& iDreamInfo.getRows() != null) {
									arrayList.addAll(iDreamInfo.getRows());
								}
								
								// The adapter is notified in both branches so an emptied list is
								// redrawn before the toast appears.
								if(arrayList.size() == 0){
									nearWishesAdapter.notifyDataSetChanged();
									MultiUtils.showToast(context, "未查找到类似条件的心愿");
								}else{
									nearWishesAdapter.notifyDataSetChanged();
								}
							
							} else {
								MultiUtils.showToast(context, bb.getMessage());
							}
						}
					});
		} catch (Exception e1) {
		}
	}
}
