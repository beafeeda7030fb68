/*
 * Lets the user pick one entry from a list loaded from the server, or type their own text, and
 * hands that choice back to the caller as the activity result. The huiBaoInfo object holds the
 * current choice. It is seeded from the launching intent, given to the adapter and rewritten by
 * the text watcher, so the list and the edit box show the same selection. The list loads
 * asynchronously while the input is wired up. Submit returns huiBaoInfo; Cancel closes without a
 * result.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnoro.adapter.HuiBaoAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.HuiBaoInfo;
import com.drasalin.http.AsynJsonLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HuiBaoListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView1;
	private HuiBaoAdapter huiBaoAdapter;
	private EditText et_huiBao;
	private HuiBaoInfo huiBaoInfo;
	/**
	 * Last list selection that had a non-empty id, kept so it can be restored when the typed text
	 * is cleared again.
	 */
	private HuiBaoInfo huiBaoInfo_copy;
	private ArrayList<HuiBaoInfo> arrayList;
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		parent = getLayoutInflater().inflate(R.layout.dialog_huibao_list, null);
		setContentView(parent);
		setParent(parent);
		MultiUtils.iniBgHuiBao(parent.findViewById(R.id.image), context);
		
		// A fresh object instead of the intent extra itself; only the id and content are carried
		// over from the extra.
		huiBaoInfo = new HuiBaoInfo();
		HuiBaoInfo extraHuiBaoInfo = (HuiBaoInfo) getIntent().getSerializableExtra(
				HuiBaoInfo.class.getName());
		if (extraHuiBaoInfo != null) {
			huiBaoInfo.setId(extraHuiBaoInfo.getId());
			huiBaoInfo.setContent(extraHuiBaoInfo.getContent());
		}
		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setDividerHeight(0);
		arrayList = new ArrayList<HuiBaoInfo>();
		// The adapter gets these same list and selection objects, so later in-place changes only
		// need notifyDataSetChanged.
		huiBaoAdapter = new HuiBaoAdapter(context, arrayList, huiBaoInfo);
		listView1.setAdapter(huiBaoAdapter);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String token = SharePreferencesUtils
				.getLoginUserInfo(context).getToken();
		JSONObject jsonObject = new JSONObject();
		MultiUtils.put(jsonObject, "service", "repayList");
		MultiUtils.put(jsonObject, "token", token);
		// The request is a single form field named api whose value is the JSON text, holding the
		// service name and the login token.
		list.add(new BasicNameValuePair("api", jsonObject.toString()));
		AsynJsonLoader asynJsonLoader = new AsynJsonLoader();
		asynJsonLoader.loadJson(Constant.server, list,
				new AsynJsonLoader.JsonCallback() {

					@Override
					public void restart() {
						MultiUtils.showToast(context, "连接异常!");
					}

					@Override
					public void parseJson(String result) {
						BeanBase beanBase;
						beanBase = JsonParser.parse(result,
								HuiBaoInfo.class.getName());
						if (beanBase.getCode() == 0) {
							ArrayList<HuiBaoInfo> data = (ArrayList<HuiBaoInfo>) beanBase
									.getData();
							// Cleared and refilled in place because the adapter keeps a reference
							// to this exact list.
							arrayList.clear();
							arrayList.addAll(data);
							huiBaoAdapter.notifyDataSetChanged();

						} else {
							MultiUtils.showToast(context,
									beanBase.getMessage());
						}
					}
				});
		
		// Runs after the adapter exists, since the text watcher and the initial setText both call
		// notifyDataSetChanged on it.
		iniSubMit();
	}
	/**
	 * 初始化提交的点击
	 */
	private void iniSubMit() {
		huiBaoInfo_copy = new HuiBaoInfo();
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		et_huiBao = (EditText) findViewById(R.id.et_huiBao);
		
		MultiUtils.setDrawableLeft(et_huiBao, 11, 11, 10, context, R.drawable.photo_add);
		
		
		et_huiBao.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Save the list selection before it is overwritten. Example: the selection has id
				// 5 and the user types "a". The copy becomes id 5, and the selection becomes id
				// null with content "a". Deleting the text restores id 5 and its content.
				if (!TextUtils.isEmpty(huiBaoInfo.getId())
						&& !huiBaoInfo.getId()
								.equals(huiBaoInfo_copy.getId())) {
					huiBaoInfo_copy.setId(huiBaoInfo.getId());
					huiBaoInfo_copy.setContent(huiBaoInfo.getContent());
				}
				if (TextUtils.isEmpty(et_huiBao.getText().toString())) {
					huiBaoInfo.setId(huiBaoInfo_copy.getId());
					huiBaoInfo.setContent(huiBaoInfo_copy.getContent());
				} else {
					huiBaoInfo.setId(null);
					huiBaoInfo.setContent(et_huiBao.getText().toString());
				}
				huiBaoAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// An incoming choice without an id holds typed text, so it goes back into the box. The
		// watcher is already attached, so this also runs it.
		if (TextUtils.isEmpty(huiBaoInfo.getId())) {
			et_huiBao.setText(huiBaoInfo.getContent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit: {
			Intent intent = new Intent(context, PublishWishActivity.class);
			// The chosen info goes back in the result intent, keyed by the class name. The result
			// reaches whichever activity started this one, so the class set on the intent does not
			// route it.
			intent.putExtra(HuiBaoInfo.class.getName(), huiBaoInfo);
			setResult(RESULT_OK, intent);
			finish();
			// Zero for both animations closes the window without a transition.
			overridePendingTransition(0, 0);
			break;
		}
		case R.id.bt_cancel:
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Free the blurred background bitmap kept on loginUserInfo once this screen closes. The
		// soft reference may already be cleared, hence the null and recycled checks, and the field
		// is reset either way.
		SoftReference<Bitmap> blurHuiBaoList = loginUserInfo
				.getBlurHuiBaoList();
		if (blurHuiBaoList != null && blurHuiBaoList.get() != null  && !blurHuiBaoList.get().isRecycled()) {
			blurHuiBaoList.get().recycle();
		}
		loginUserInfo.setBlurHuiBaoList(null);
	}
}
