/*
 * Shows the wallet balance in a one-row list whose row holds the amount and a button that opens
 * TiXianActivity. The row's views are stored in fields when the row is first inflated. The balance
 * is fetched through MultiUtils.requestMoney at that moment and again on every onResume, and each
 * reply is written into the shared tv_money field.
 */
package com.fenrolor.yuefu.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.WalletInfo;
import com.fenrolor.yuefu.BaseActivity;
import com.fenrolor.yuefu.R;

public class MyCashActivity  extends BaseActivity
{
	private Button bt_submit;
	private TextView tv_money;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_cash);
		
		iniListView();
	}

	private void iniListView()
	{
		// The adapter reports exactly one row with no item data, so the list exists only to host
		// that row's layout.
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setDividerHeight(0);

		listView1.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return 1;
			}

			@Override
			public Object getItem(int position)
			{
				return null;
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Only a freshly inflated row binds the fields, starts the first balance request
				// and wires the button; a recycled row is returned unchanged, so these steps run
				// once per inflation.
				if (convertView == null)
				{
					convertView = getLayoutInflater().inflate(R.layout.item_mycash, null);
					
					tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					bt_submit = (Button) convertView.findViewById(R.id.bt_submit);
					
					requestMoney();
					iniSubmit();
				}
				return convertView;
			}
		});
	}

	protected  void iniSubmit()
	{
		bt_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(context, TiXianActivity.class));
			}});
	}
	
	protected void requestMoney()
	{
		MultiUtils.requestMoney(context,new CallBackWallet()
		{
			@Override
			public void getWalletInfo(WalletInfo walletInfo)
			{
				// onResume can start a request before getView has inflated the row, so a reply
				// that arrives while tv_money is still null is dropped. A null balance is shown as
				// "￥0".
				if(tv_money!=null)
					tv_money.setText("￥" + (walletInfo.getBalance() == null ? 0 : walletInfo.getBalance().toString()));
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		requestMoney();
	}
}
