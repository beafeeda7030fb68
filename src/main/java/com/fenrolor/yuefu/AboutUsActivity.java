/*
 * Builds a settings-style list for an about screen, with a header view above six text rows, and
 * maps each tapped row to an action. The review, user agreement and privacy rows open WebActivity
 * with a title and url extra. The feedback row opens FeedbackActivity the same way, the share row
 * calls MultiUtils.showShare, and the version row shows a fixed dialog. onCreate must inflate
 * parent before iniActionBar, because that method passes it to MultiUtils.
 */
package com.fenrolor.yuefu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnoro.adapter.SettingAdapter;
import com.melnoro.utils.MultiUtils;

import java.util.ArrayList;

public class AboutUsActivity extends BaseActivity {

	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so iniActionBar can hand the inflated root to MultiUtils.iniActionBar.
		parent= getLayoutInflater().inflate(R.layout.activity_about_us, null);
		setContentView(parent);
		iniActionBar();
		iniListView();

	}

	private void iniListView() {
		ListView mListView = (ListView) findViewById(R.id.listView1);

		// The order of rows here must match the case numbers in the click listener below.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("好评鼓励");
		arrayList.add("意见反馈");
		arrayList.add("分享给朋友");
		arrayList.add("用户协议");
		arrayList.add("隐私条款");
		arrayList.add("版本检测");
		View v = getLayoutInflater().inflate(R.layout.header_about_us, null);
		// The header takes list position 0, so each row's position is its index in arrayList plus
		// one. For example, the first row at index 0 is handled by case 1, and the sixth row at
		// index 5 is handled by case 6. A tap on the header matches no case and does nothing.
		mListView.addHeaderView(v);
		mListView.setAdapter(new SettingAdapter(this, arrayList));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = null;

				switch (position) {
				case 1:
					// 好评鼓励
					intent = new Intent(AboutUsActivity.this, WebActivity.class);
					intent.putExtra("title", "好评鼓励");
					intent.putExtra("url", "");

					startActivity(intent);

					break;
				case 2:
					// 意见反馈
					intent = new Intent(AboutUsActivity.this, FeedbackActivity.class);
					intent.putExtra("title", "意见反馈");
					intent.putExtra("url", "http://www.app-service.example/feedback.html");

					startActivity(intent);
					break;
				case 3:
					// 分享
					MultiUtils.showShare(AboutUsActivity.this, "一起许愿吧", "美丽新生活，梦想随时可实现。打开约付见证下一个奇迹吧。", "http://m.app-service.example/");
					break;
				case 4:
					// 用户协议
					intent = new Intent(AboutUsActivity.this, WebActivity.class);
					intent.putExtra("title", "用户协议");
					intent.putExtra("url", "http://www.app-service.example/agreement.html");

					startActivity(intent);

					break;
				case 5:
					// 隐私条款
					intent = new Intent(AboutUsActivity.this, WebActivity.class);
					intent.putExtra("title", "隐私条款");
					intent.putExtra("url", "http://www.app-service.example/privacy.html");

					startActivity(intent);
					break;
				case 6:
					// 版本检测
					new AlertDialog.Builder(AboutUsActivity.this).setTitle("版本检测").setMessage("已是最新版本!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

					break;
				}

			}
		});

	}
	private void iniActionBar() {
		String middleTitle = getResources().getString(R.string.title_activity_about_us);

		MultiUtils.iniActionBar(this, parent, true, true, false, middleTitle, null, null, null, null);
	}
}
