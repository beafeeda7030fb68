/*
 * Lists the user's coupons under a header row, built on the paged list screen from
 * MyListViewActivity. requestData fetches the wallet through MultiUtils.requestMoney and takes the
 * coupon list from it, which arrives complete in a single reply.
 */
package com.fenrolor.yuefu.wallet;

import android.view.View;

import com.melnoro.adapter.MyCouponsAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.CouponsInfo;
import com.melnoro.yuefu.bean.WalletInfo;
import com.fenrolor.yuefu.MyListViewActivity;
import com.fenrolor.yuefu.R;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class MyCouponsActivity extends MyListViewActivity
{
	private ArrayList<CouponsInfo> arrayList;
	private MyCouponsAdapter myCouponsAdapter;
	private View headerView;
	@Override
	public void iniActionBar()
	{
		super.iniActionBar();
		MultiUtils.iniActionBar(this, parent, true, false, false, null, null, null, null, null);
	}
	
	@Override
	public void iniListView()
	{
		super.iniListView();
		
		arrayList=new ArrayList<CouponsInfo>();
		myCouponsAdapter=new MyCouponsAdapter(context, arrayList);

		headerView = getLayoutInflater().inflate(R.layout.header_mycoupons, null);
		// 20 dp converted to pixels is used for the padding on all four sides and for the
		// transparent gap between cards.
		int specificDP = Utils.getInstance().getSpecificDP(20, context);
		mXListView.setPadding(specificDP, specificDP, specificDP, specificDP);
		mXListView.setDivider(getResources().getDrawable(android.R.color.transparent));
		mXListView.setDividerHeight(specificDP);
		// The header is added before setAdapter, which older ListView versions require.
		mXListView.addHeaderView(headerView);
		mXListView.setAdapter(myCouponsAdapter);
	}
	
	@Override
	public void requestData()
	{
		super.requestData();
		
		MultiUtils.requestMoney(context, new CallBackWallet()
		{
			@Override
			public void getWalletInfo(WalletInfo walletInfo)
			{
				ArrayList<CouponsInfo> coupons = walletInfo.getCoupons();
				
				if(coupons!=null)
				{	
					// Page 1 replaces the list and any later page appends to it. Loading more is
					// then switched off because one reply carries every coupon. When coupons is
					// null, the list and the load state are left untouched.
					if (currentPage == 1)arrayList.clear();
					arrayList.addAll(coupons);
					
					myCouponsAdapter.notifyDataSetChanged();
					
					success(arrayList.size(),"暂时没有优惠券!");
					mXListView.setPullLoadEnable(false);
				}
			}
		});
	}
}
