/*
 * Shows the wallet balance and a button that opens WalletDepositActivity only when there is money
 * to withdraw. onCreateView inflates the layout and wires the button. Every onResume asks
 * MultiUtils.requestMoney for wallet data, and the callback stores the WalletInfo in a field that
 * the click handler reads later.
 */
package com.fenrolor.yuefu.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melveren.yuefu.fragment.BaseFragment;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.WalletInfo;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.WalletDepositActivity;

public class MyCashFragment extends BaseFragment
{
	private TextView tv_money_value, tv_money_title;
	private Button bt_tiXian;
	private WalletInfo walletInfo;
	private View parent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		parent = inflater.inflate(R.layout.activity_cash_money,null);
		bt_tiXian = (Button) parent.findViewById(R.id.bt_tiXian);
		tv_money_title =(TextView) parent.findViewById(R.id.tv_money_title);
		tv_money_value =(TextView) parent.findViewById(R.id.tv_money_value);
		
		iniSubmit();
		return parent;
	}
	
	
	protected  void iniSubmit()
	{
		bt_tiXian.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The balance is a string. It must be present, non-empty and parse to a non-zero
				// number: "0.00" gives 0.0 and shows the toast, while "12.5" opens the deposit
				// screen. Before the first reply walletInfo is null, so the toast is shown.
				if(walletInfo!=null&&!TextUtils.isEmpty(walletInfo.getBalance())&&Double.valueOf(walletInfo.getBalance())!=0.0)
					startActivity(new Intent(context, WalletDepositActivity.class));
				else
					MultiUtils.showToast(context, "你暂时没有可提现的金额!");
				
				
			}});
	}
	
	
	private void requestMoney()
	{
		MultiUtils.requestMoney(context, new CallBackWallet()
		{
			@Override
			public void getWalletInfo(WalletInfo walletInfo)
			{
				MyCashFragment.this.walletInfo=walletInfo;
				// The amount and its title are made visible here, once data has arrived. A null
				// balance is displayed as "￥0".
				tv_money_value.setVisibility(View.VISIBLE);
				tv_money_title.setVisibility(View.VISIBLE);
				tv_money_value.setText("￥" + (walletInfo.getBalance() == null ? 0 : walletInfo.getBalance().toString()));
			}
		});
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		requestMoney();
	}
}
