/*
 * Follows a successful wish post. The share button sends a link to the new dream, titled with its
 * description when one exists. The review button opens the dream's detail page and closes this
 * screen. The post result arrives as a serialized extra keyed by its class name.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.PublisWishResultInfo;

public class CreateDreamSuccessActivity extends BaseActivity {

	private PublisWishResultInfo publishWishData;
	private Button bt_share;
	private Button bt_review_mydream;
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent oldIntent = getIntent();
		publishWishData = (PublisWishResultInfo) oldIntent
				.getSerializableExtra(PublisWishResultInfo.class.getName());
		parent = getLayoutInflater().inflate(
				R.layout.activity_create_dream_succes, null);
		setContentView(parent);
		bt_share = (Button) findViewById(R.id.create_dream_success_share_bt);
		bt_review_mydream = (Button) findViewById(R.id.create_dream_success_review_bt);
		bt_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "心愿新传递";
				if (!TextUtils.isEmpty(publishWishData.getDesc())) {
					title = publishWishData.getDesc();
				}

				String text = null;
				// Gender "m", in any letter case, selects the first text; every other value, null
				// included, selects the second.
				if ("m".equalsIgnoreCase(loginUserInfo
						.getGender())) {
					text = "听说拥有它能增加逼格，我也来一发。";
				} else {
					text = "小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
				}
				// The link is the share server path with the dream id as its query value.
				String url = Constant.shareServer + "share/index?dreamId="
						+ publishWishData.getDreamId();

				MultiUtils.showShare(CreateDreamSuccessActivity.this, title,
						text, url);
			}
		});

		bt_review_mydream.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the id is set on the bean handed to the detail screen.
				DreamInfo bean = new DreamInfo();
				bean.setId(publishWishData.getDreamId());
				MultiUtils.toWishDetailsActivity(context, bean);
				finish();
			}
		});
	}
}
