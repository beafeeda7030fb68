/*
 * Collects a recipient name, mobile number, address and gender, checks them, and posts them to
 * Constant.server as a request to add a delivery address. The Save button in the action bar runs
 * the checks in order and reports only the first one that fails. When all checks pass, it builds a
 * JSON request with the user's token and sends it asynchronously through AsynJsonLoader. The two
 * gender check boxes keep each other in step, so exactly one is checked after any toggle.
 * setParent lets BaseActivity hide the keyboard when a touch lands outside a focused field.
 */
package com.fenrolor.yuefu;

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

public class AddDeliveryAddrActivity extends BaseActivity {

	private EditText et_name, et_mobile, et_addr;
	private CheckBox cb_gender_male, cb_gender_female;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View parent = getLayoutInflater().inflate(R.layout.activity_add_delivery_addr, null);
		setContentView(parent);
		setParent(parent);

		MultiUtils.iniActionBar(this, parent, true, true, false, "返回", "新增收货地址", "保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are read at click time. They are assigned later in onCreate, which
				// always runs before any click.
				final String name = et_name.getText().toString();
				String tel = et_mobile.getText().toString();
				String addr = et_addr.getText().toString();
				
				// The checks run in the order name, address, tel, then tel format. For example, an
				// empty name and an empty address give only the name toast.
				if (TextUtils.isEmpty(name)) {
					MultiUtils.showToast(context, "收货人姓名不能为空!");
				} else if (TextUtils.isEmpty(addr)) {
					MultiUtils.showToast(context, "收货地址不能为空!");
				}else if (TextUtils.isEmpty(tel)) {
					MultiUtils.showToast(context, "收货人联系电话不能为空!");
				}else if (!MultiUtils.isMobileNO(tel)) {
					MultiUtils.showToast(context, "联系电话不合法,请重新输入!");
				}
				
				else {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("service", "deliveryAddr");
						jsonObject.put("token", loginUserInfo.getToken());
						// action 1 marks this request as an add.
						jsonObject.put("action", 1);// 添加
						
						JSONObject formObject = new JSONObject();
						formObject.put("name", name);
						formObject.put("mobile", tel);
						formObject.put("addr", addr);
						// Any state other than male checked, including neither box checked, is
						// sent as "f".
						if(cb_gender_male.isChecked()){
							formObject.put("gender", "m");
						}else{
							formObject.put("gender", "f");
						}
						
						
						jsonObject.put("form", formObject);

						// The whole request travels as one form field named api that holds the
						// JSON text.
						list.add(new BasicNameValuePair("api", jsonObject.toString()));

						Log.i("yuefu", " ... api => " + formObject.toString());

						AsynJsonLoader loader = new AsynJsonLoader();
						loader.loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {
							@Override
							public void restart() {
								MultiUtils.showToast(context, "网络异常!");
							}

							@Override
							public void parseJson(String result) {
								BeanBase beanBase = JsonParser.parse(result, DeliveryAddr.class.getName());
								// Code 0 means success and the screen closes. Any other code shows
								// the server's message and keeps the form open for correction.
								if (beanBase.getCode() == 0) {
									MultiUtils.showToast(context, "添加成功");
									finish();
								} else {
									MultiUtils.showToast(context, beanBase.getMessage());
								}
							}
						});
					} catch (Exception e) {
						Log.e("yuefu", "修改收货地址失败", e);
					}
				}
			}
		}, null, null);

		et_name = (EditText) findViewById(R.id.edit_delivery_addr_name);
		
		cb_gender_male = (CheckBox)findViewById(R.id.edit_delivery_addr_male);
		// Checking male unchecks female, and unchecking male checks female. The female listener
		// then sets male to the value it already has, so setChecked raises no further change event
		// and the pair does not loop.
		cb_gender_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cb_gender_female.setChecked(!isChecked);
			}
		});
		cb_gender_female = (CheckBox)findViewById(R.id.edit_delivery_addr_female);
		cb_gender_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cb_gender_male.setChecked(!isChecked);
			}
		});
		
		
		et_addr = (EditText) findViewById(R.id.edit_delivery_addr);
		et_mobile = (EditText) findViewById(R.id.edit_delivery_addr_mobile);

		MultiUtils.hideSoftInputFromWindow(et_name, this);
		MultiUtils.hideSoftInputFromWindow(et_addr, this);
		MultiUtils.hideSoftInputFromWindow(et_mobile, this);
	}
}
