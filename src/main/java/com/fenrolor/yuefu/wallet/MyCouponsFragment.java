/*
 * Fragment that lists the user's cash coupons. When its arguments set Extra_canClick, tapping a
 * coupon opens SupportWishActivity with that coupon. Coupons come from MultiUtils.requestMoney,
 * called from both requestData and onResume. Each reply replaces the whole list before the adapter
 * is told to redraw.
 */
package com.fenrolor.yuefu.wallet;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.melveren.yuefu.fragment.MyListViewFragment;
import com.melnoro.adapter.WalletCashTicketAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.CouponsInfo;
import com.melnoro.yuefu.bean.WalletInfo;
import com.fenrolor.yuefu.SupportWishActivity;

import java.util.ArrayList;

public class MyCouponsFragment extends MyListViewFragment
{
	public static final String Extra_canClick = "Extra_canClick";//判断是否可以点击item

	private WalletCashTicketAdapter adapter;
	private ArrayList<CouponsInfo> couponsInfos;
	
	@Override
	public void iniActionBar()
	{
		super.iniActionBar();
		MultiUtils.iniActionBar(getActivity(), parent, false, false, false, null,null, null, null, null);
	}
	
	@Override
	public void iniListView()
	{
		super.iniListView();
		
		couponsInfos = new ArrayList<CouponsInfo>();
		adapter = new WalletCashTicketAdapter(getActivity(), couponsInfos);

		mXListView.setAdapter(adapter);
		// 20 dp in pixels pads the top and bottom, and the gap between items is half of that, 10
		// dp.
		int specificDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		mXListView.setPadding(0, specificDP, 0, specificDP);
		mXListView.setDivider(getResources().getDrawable(android.R.color.transparent));
		mXListView.setDividerHeight(specificDP / 2);
		
		// getArguments() must not be null here. Without the flag, or with it set to false, items
		// get no click listener.
		if(getArguments().getBoolean(MyCouponsFragment.Extra_canClick, false))
		{
			mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The code treats list position 1 as the first coupon, so a tap at position 1
					// reads index 0 of couponsInfos.
					CouponsInfo couponsInfo = couponsInfos.get(position - 1);
					
					if (couponsInfo != null)
					{
						Intent intent = new Intent(context, SupportWishActivity.class);
						intent.putExtra(CouponsInfo.class.getName(), couponsInfo);
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void requestData()
	{
		super.requestData();
		loadCashTicket();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		loadCashTicket();
	}

	private void loadCashTicket()
	{
		MultiUtils.requestMoney(context, new CallBackWallet()
		{
			@Override
			public void getWalletInfo(WalletInfo walletInfo)
			{
				ArrayList<CouponsInfo> coupons = walletInfo.getCoupons();
				
				if(coupons!=null)
				{	
					// Clearing first stops the repeated loads from requestData and onResume from
					// duplicating coupons. A null coupon list reports zero items but keeps any
					// entries already shown.
					couponsInfos.clear();
					couponsInfos.addAll(coupons);
					success(couponsInfos.size(), "你暂时没有优惠券!");
				}
				else
					success(0, "你暂时没有优惠券!");
				adapter.notifyDataSetChanged();
			}
		});
	}
}
