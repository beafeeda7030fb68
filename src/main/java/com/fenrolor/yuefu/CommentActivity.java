/*
 * Lets the user rate a dream as good, medium or bad and posts that rating to the server. Each
 * rating button only stores a score of 1, 0 or -1 and toasts its label. Submit packs the service
 * name, login token, score and dream id into one JSON "api" parameter and sends it with
 * AsynJsonLoader. When a reply arrives, the screen shows the server's message and closes. On a
 * network failure it shows an error toast instead.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DreamDetailVo;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.http.AsynJsonLoader.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 评价界面
 * 
 */
public class CommentActivity extends BaseActivity {

	private DreamDetailVo dreamDetailVo;
	private Button submit;
	private View good;
	private View medium;
	private View bad;
	/**
	 * Defaults to 0, so submitting without a choice sends a medium rating.
	 */
	private int score;
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		dreamDetailVo = (DreamDetailVo) intent
				.getSerializableExtra(DreamDetailVo.class.getName());

		parent = getLayoutInflater().inflate(R.layout.activity_comment, null);
		setContentView(parent);

		good = findViewById(R.id.comment_good);
		medium = findViewById(R.id.comment_medium);
		bad = findViewById(R.id.comment_bad);
		submit = (Button) findViewById(R.id.comment_submit);

		good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				score = 1;
				MultiUtils.showToast(context, "好评");
			}
		});
		medium.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				score = 0;
				MultiUtils.showToast(context, "中评");
			}
		});
		bad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				score = -1;
				MultiUtils.showToast(context, "差评");
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					JSONObject api = new JSONObject();

					api.put("service", "commentCreate");
					api.put("token", loginUserInfo
								.getToken());
						api.put("score", score);
						api.put("dreamId", dreamDetailVo.getId());

					params.add(new BasicNameValuePair("api", api.toString()));
					// 日志中不输出token
					JSONObject logApi = new JSONObject(api.toString());
					logApi.remove("token");
					Log.i("yuefu", " => " + Constant.server + " \n api => "
							+ logApi.toString());
					new AsynJsonLoader().loadJson(Constant.server, params,
							new JsonCallback() {

								@Override
								public void restart() {
									MultiUtils.showToast(context, "网络异常!");
								}

								@Override
								public void parseJson(String result) {
									// The reply's message is shown without checking its status,
									// and the screen closes after any reply.
									BeanBase bb = JsonParser.parse(result,
											null);
									MultiUtils.showToast(context,
											bb.getMessage());
									finish();
									Log.i("yuefu", " callback => " + result);
								}
							});
				} catch (Exception e) {
					// JSON errors, or a missing dream or login info, end up here as a toast of the
					// exception message.
					MultiUtils.showToast(context, e.getMessage());
				}
			}
		});
		MultiUtils.iniActionBar(this, parent, true, true, true, "Lena", null,
				null, null, null);
	}

}
