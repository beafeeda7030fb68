/*
 * Withdrawal form: the user types the target account twice, and once both entries match, the
 * account is posted to the server. The click handler validates the input, then tixian disables the
 * button, builds the request from loginUserInfo and both fields, and shows a loading indicator.
 * Both network callbacks re-enable the button and hide the indicator before reporting the outcome.
 */
package com.fenrolor.yuefu.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.fenrolor.yuefu.BaseActivity;
import com.fenrolor.yuefu.R;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TiXianActivity extends BaseActivity
{
	private View parent;
	private EditText et_zfb,et_zfbAgain;
	private Button bt_submit;
	
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		parent = getLayoutInflater().inflate(R.layout.item_tixian, null);
		setContentView(parent);
		
		iniActionBar();
		iniListView();
	}

	
	private void iniListView()
	{
		et_zfb = (EditText) findViewById(R.id.et_zfb);
		et_zfbAgain = (EditText) findViewById(R.id.et_zfbAgain);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		
		
		iniSubMit();
	}

	protected void iniSubMit()
	{
		bt_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String acco = et_zfb.getText().toString();
				String acco2 = et_zfbAgain.getText().toString();
				// Checks run in order: first field empty, second field empty, then a mismatch.
				// equals is exact, so "abc" and "abc " differ. tixian is called only when all
				// three checks pass.
				if(TextUtils.isEmpty(acco)){
					MultiUtils.showToast(context, "请输入支付宝账号!");
				}else if(TextUtils.isEmpty(acco2)){
					MultiUtils.showToast(context, "请再次输入支付宝账号!");
				}else if(!acco.equals(acco2)){
					MultiUtils.showToast(context, "前后輸入不一致,請重新輸入!");
				}else {
					tixian();
				}
			}
		});
	}
	
	
	protected void tixian()
	{
		// Disabling the button stops a second tap from sending a duplicate request while this one
		// is in flight.
		bt_submit.setClickable(false);
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		
		MultiUtils.put(jsonObject, "service", "walletInfo");
		MultiUtils.put(jsonObject, "id", loginUserInfo.getId());
		MultiUtils.put(jsonObject, "action",1);
		MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
		MultiUtils.put(jsonObject, "toAccount1", et_zfb.getText().toString());
		MultiUtils.put(jsonObject, "toAccount2", et_zfbAgain.getText().toString());
		
		// The whole JSON object is sent as a single form field named api.
		list.add(new BasicNameValuePair("api", jsonObject.toString()));
		
		MultiUtils.showDataDownLoading(context);
		new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback()
		{
			@Override
			public void restart()
			{
				// restart is the failure path: the button is unlocked and a network-error toast is
				// shown.
				bt_submit.setClickable(true);
				MultiUtils.dismissDataDownLoading(context);
				MultiUtils.showToast(context, "网络异常!");
			}

			@Override
			public void parseJson(String result)
			{
				bt_submit.setClickable(true);
				MultiUtils.dismissDataDownLoading(context);
				BeanBase beanBase = JsonParser.parse(result, null);
				
				System.out.println("提现结果:"+result);
				
				// Code 0 shows the server message in a dialog whose button closes this screen. Any
				// other code shows that message as a toast and leaves the form open for another
				// try.
				if (beanBase.getCode().intValue() == 0)
				{
					new AlertDialog.Builder(context).setTitle("提现").setMessage(beanBase.getMessage()).setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							finish();
						}
					}).create().show();
				}
				else
				{
					MultiUtils.showToast(context, beanBase.getMessage());
				}
			}
		});
		
	}


	/**
	 * Called from onCreate after setContentView, because it works on the already inflated parent
	 * view and uses the screen's title string.
	 */
	private void  iniActionBar()
	{
		MultiUtils.iniActionBar(this, parent, true, true, false,  getResources().getString(R.string.title_activity_ti_xian), null, null, null,
				null);
	}
}
