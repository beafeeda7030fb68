/*
 * Edits a delivery address passed in as a serializable DeliveryAddr extra, and closes at once if
 * there is none. The action bar's save button posts the edited fields to Constant.server as JSON
 * with action 1. On success it updates the local object and opens ManageDeliveryAddrActivity with
 * it. The delete button posts action 2 and closes on success. The delete button is hidden when an
 * "Extra_dreamId" is given, and the two gender boxes are kept mutually exclusive.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DeliveryAddr;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditDeliveryAddrActivity extends BaseActivity {

	private String dreamId;
	private EditText tv_name;
	private CheckBox tv_gender_male;
	private CheckBox tv_gender_female;
	private EditText tv_addr;
	private EditText tv_mobile;
	private View deleteBtn;
	private DeliveryAddr deliveryAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View parent = getLayoutInflater().inflate(
				R.layout.activity_edit_delivery_addr, null);
		setParent(parent);
		setContentView(parent);

		MultiUtils.iniActionBar(this, parent, true, true, false, "返回",
				"编辑收货地址", "保存", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Save sends the id both at the top level and inside form. The whole
						// request goes out as the JSON text of a single "api" form parameter.
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("service", "deliveryAddr");
							jsonObject.put("token", loginUserInfo.getToken());
							jsonObject.put("action", 1);
							jsonObject.put("id", deliveryAddr.getId());
							JSONObject form = new JSONObject();
							form.put("id", deliveryAddr.getId());
							form.put("name", tv_name.getText().toString());
							form.put("mobile", tv_mobile.getText().toString());
							form.put("addr", tv_addr.getText().toString());
							if (tv_gender_male.isChecked()) {
								form.put("gender", "m");
							} else {
								form.put("gender", "f");
							}

							jsonObject.put("form", form);
							list.add(new BasicNameValuePair("api", jsonObject
									.toString()));
							new AsynJsonLoader().loadJson(Constant.server, list,
									new AsynJsonLoader.JsonCallback() {

										@Override
										public void parseJson(String result) {
											BeanBase bean = JsonParser.parse(
													result,
													DeliveryAddr.class
															.getName());
											// Only code 0 counts as success. The local copy is
											// then refreshed from the fields and handed to the
											// management screen, which replaces this one.
											if (bean.getCode() == 0) {
												MultiUtils.showToast(context,
														"修改成功");
												deliveryAddr.setName(tv_name
														.getText().toString());
												deliveryAddr
														.setGender(tv_gender_male
																.isChecked() ? "m"
																: "f");
												deliveryAddr.setAddr(tv_addr
														.getText().toString());
												deliveryAddr.setMobile(tv_mobile
														.getText().toString());

												Intent intent = new Intent(
														context,
														ManageDeliveryAddrActivity.class);
												intent.putExtra(
														DeliveryAddr.class
																.getName(),
														deliveryAddr);
												startActivity(intent);
												overridePendingTransition(0, 0);
												finish();
											} else {
												MultiUtils.showToast(context,
														bean.getMessage());
											}
										}

										@Override
										public void restart() {
											MultiUtils.showToast(context,
													"网络异常!");
										}
									});
						} catch (Exception e) {
							Log.e("yuefu", "修改收货地址失败", e);
						}

					}
				}, null, null);

		// The gender listeners use each other's fields, so both boxes are assigned before any
		// setChecked call below.
		tv_name = (EditText) findViewById(R.id.edit_delivery_addr_name);
		tv_gender_male = (CheckBox) findViewById(R.id.edit_delivery_addr_male);
		tv_gender_male
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// Keeps exactly one box checked. Unchecking male checks female, whose listener
					// then sets male to unchecked; male is already unchecked, so nothing changes
					// and the chain stops.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						tv_gender_female.setChecked(!isChecked);
					}
				});
		tv_gender_female = (CheckBox) findViewById(R.id.edit_delivery_addr_female);
		tv_gender_female
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						tv_gender_male.setChecked(!isChecked);
					}
				});
		tv_addr = (EditText) findViewById(R.id.edit_delivery_addr);
		tv_mobile = (EditText) findViewById(R.id.edit_delivery_addr_mobile);
		deleteBtn = findViewById(R.id.edit_delivery_delete_btn);

		MultiUtils.hideSoftInputFromWindow(tv_name, this);
		MultiUtils.hideSoftInputFromWindow(tv_addr, this);
		MultiUtils.hideSoftInputFromWindow(tv_mobile, this);

		dreamId = getIntent().getStringExtra(
				"Extra_dreamId");
		// When a dream id is passed, the delete button is hidden and only saving is offered.
		if (!TextUtils.isEmpty(dreamId)) {
			deleteBtn.setVisibility(View.GONE);
		}

		deliveryAddr = (DeliveryAddr) getIntent().getSerializableExtra(
				DeliveryAddr.class.getName());
		if (deliveryAddr != null) {
			tv_name.setText(deliveryAddr.getName());
			// Any gender other than m, in either case and including null, is shown as female.
			if ("m".equalsIgnoreCase(deliveryAddr.getGender())) {
				tv_gender_male.setChecked(true);
				tv_gender_female.setChecked(false);
			} else {
				tv_gender_male.setChecked(false);
				tv_gender_female.setChecked(true);
			}
			tv_addr.setText(deliveryAddr.getAddr());
			tv_mobile.setText(deliveryAddr.getMobile());
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("service", "deliveryAddr");
						jsonObject.put("token", loginUserInfo.getToken());
						// Delete sends only the id and no form. On success the screen simply
						// closes.
						jsonObject.put("action", 2);
						jsonObject.put("id", deliveryAddr.getId());

						list.add(new BasicNameValuePair("api", jsonObject.toString()));
						new AsynJsonLoader().loadJson(Constant.server, list,
								new AsynJsonLoader.JsonCallback() {

									@Override
									public void parseJson(String result) {
										BeanBase bean = JsonParser.parse(result,
												DeliveryAddr.class.getName());
										if (bean.getCode() == 0) {
											MultiUtils.showToast(context,
													"删除成功");
											finish();
										} else {
											MultiUtils.showToast(context,
													bean.getMessage());
										}
									}

									@Override
									public void restart() {
										MultiUtils.showToast(context, "网络异常!");
									}
								});
					} catch (Exception e) {
						Log.e("yuefu", "删除收货地址失败", e);
					}
				}
			});
		} else {
			// Without an address there is nothing to show or save, so the screen closes at once.
			finish();
		}
	}

}
