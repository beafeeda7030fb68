/*
 * Shows a list of CouponsInfo records as cash-ticket rows, each with an end date and an amount,
 * using the item_cash_ticket layout. Rows are recycled through a ViewHoler tag that holds the two
 * labels, and getView writes each coupon's end time and money into them.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.yuefu.bean.CouponsInfo;
import com.fenrolor.yuefu.R;

import java.util.List;

public class WalletCashTicketAdapter extends BaseAdapter
{
    /**
     * A null list gives 0 rows, and getItem then returns null.
     */
    private List<CouponsInfo> couponsInfos;
    private Context           context;

    public WalletCashTicketAdapter( Context context, List<CouponsInfo> couponsInfos )
    {
        this.context = context;
        this.couponsInfos = couponsInfos;
    }

    @Override
    public int getCount()
    {
        return couponsInfos == null ? 0 : couponsInfos.size();
    }

    @Override
    public Object getItem( int position )
    {
        return couponsInfos == null ? null : couponsInfos.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        ViewHoler viewHoler;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // two labels are cached in the tag.
        if ( convertView == null )
        {
            viewHoler = new ViewHoler();
            convertView = LayoutInflater.from( context ).inflate( R.layout.item_cash_ticket, null );
            viewHoler.item_cash_ticket_date = (TextView) convertView.findViewById( R.id.item_cash_ticket_date );
            viewHoler.item_cash_ticket_money = (TextView) convertView.findViewById( R.id.item_cash_ticket_money );
            convertView.setTag( viewHoler );
        }
        else
        {
            viewHoler = (ViewHoler) convertView.getTag();
        }
        // getView is only reached for positions below getCount, so a null list is never indexed
        // here.
        CouponsInfo couponsInfo = couponsInfos.get( position );

        String endTime = couponsInfo.getEndTime();
        // A null or empty end time leaves the label's current text in place.
        if ( !TextUtils.isEmpty( endTime ) )
        {
            viewHoler.item_cash_ticket_date.setText( endTime );
        }
        // The amount becomes text through concatenation with "".
        String money = couponsInfo.getMoney() + "";
        if ( !TextUtils.isEmpty( money ) )
        {
            viewHoler.item_cash_ticket_money.setText( money );
        }

        return convertView;
    }

    static class ViewHoler
    {
        public TextView item_cash_ticket_date;
        public TextView item_cash_ticket_money;

    }
}
