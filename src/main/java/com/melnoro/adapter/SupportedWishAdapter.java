/*
 * Binds a list of DreamOfMyRaisedVo records to item_supported_wish rows for wishes the user has
 * backed that are still being raised. getView reuses rows through a ViewHoler kept in the view
 * tag, fills product, supporter and progress fields, and for status 1 shows the remaining days and
 * the support button. Each row has three click targets. The support button opens
 * SupportWishActivity once a scale animation calls back, the row opens wish details through
 * MultiUtils, and the avatar opens PersonalCenterActivity. The list passed to the constructor is
 * stored as is, so getCount and getView read the same object.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamOfMyRaisedVo;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.SupportWishActivity;

import java.util.List;

public class SupportedWishAdapter extends BaseAdapter
{
    /**
     * Backing rows. They may be null, in which case getCount reports 0 and getItem returns null.
     */
    private List<DreamOfMyRaisedVo> dreamOfMyRaisedVos;
    private Context                 context;
    private int                     position;

    public SupportedWishAdapter( Context context, List<DreamOfMyRaisedVo> dreamOfMyRaisedVos, int position )
    {
        this.context = context;
        this.dreamOfMyRaisedVos = dreamOfMyRaisedVos;
        this.position = position;

    }

    @Override
    public int getCount()
    {
        // A null list gives 0 rows, so the ListView never asks getView for a row.
        return dreamOfMyRaisedVos == null ? 0 : dreamOfMyRaisedVos.size();
    }

    @Override
    public Object getItem( int position )
    {
        return dreamOfMyRaisedVos == null ? null : dreamOfMyRaisedVos.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The row index doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        ViewHoler viewHoler;
        // A null convertView means no recycled row is available. The layout is then inflated once
        // and its children are looked up and cached in a ViewHoler, and later binds reuse those
        // lookups.
        if ( convertView == null )
        {
            viewHoler = new ViewHoler();
            // With a null parent the root view gets no layout params from the list.
            convertView = LayoutInflater.from( context ).inflate( R.layout.item_supported_wish, null );

            viewHoler.linear_user = (LinearLayout) convertView.findViewById( R.id.linear_user );
            viewHoler.image_userIcon = (ImageView) convertView.findViewById( R.id.image_userIcon );
            viewHoler.tv_nickName = (TextView) convertView.findViewById( R.id.tv_nickName );
            viewHoler.checkBox_sex = (CheckBox) convertView.findViewById( R.id.checkBox_sex );
            viewHoler.image_angle = (ImageView) convertView.findViewById( R.id.image_angle );

            viewHoler.tv_date = (TextView) convertView.findViewById( R.id.tv_date );
            viewHoler.image_productLogo = (ImageView) convertView.findViewById( R.id.image_productLogo );
            viewHoler.tv_productName = (TextView) convertView.findViewById( R.id.tv_productName );
            viewHoler.linear_km = (LinearLayout) convertView.findViewById( R.id.linear_km );
            viewHoler.tv_km = (TextView) convertView.findViewById( R.id.tv_km );
            viewHoler.tv_supportStat = (TextView) convertView.findViewById( R.id.tv_supportStat );

            viewHoler.tv_supportPeopleNums = (TextView) convertView.findViewById( R.id.tv_supportPeopleNums );
            viewHoler.tv_supportMoney = (TextView) convertView.findViewById( R.id.tv_supportMoney );
            viewHoler.bt_supportWish = (Button) convertView.findViewById( R.id.bt_supportWish );

            // The else branch reads this tag back, so every row this adapter inflates must carry a
            // ViewHoler.
            convertView.setTag( viewHoler );
        }
        else
        {
            viewHoler = (ViewHoler) convertView.getTag();
        }
        // Indexes the list directly. getView is only reached for positions below getCount, so a
        // null list is never indexed here.
        final DreamOfMyRaisedVo dreamOfMyRaisedVo = dreamOfMyRaisedVos.get( position );

        // 如果是 custom
        String productType = dreamOfMyRaisedVo.getProductType();
        // Custom products hide the distance block, and any other type, including null, shows it.
        // Rows are recycled, so both branches must set the visibility.
        if ( "custom".equals( productType ) )
        {
            viewHoler.linear_km.setVisibility( View.GONE );
        }
        else
        {
            viewHoler.linear_km.setVisibility( View.VISIBLE );
        }
        System.out.println( position + "用户数据:" + dreamOfMyRaisedVo );
        // Without a logo path the image is cleared, so a recycled row does not keep the previous
        // wish's logo.
        if ( !TextUtils.isEmpty( dreamOfMyRaisedVo.getProductLogoPath() ) )
        {
            String productLogoPath = dreamOfMyRaisedVo.getProductLogoPath();
            if ( !TextUtils.isEmpty( productLogoPath ) )
                MultiUtils.getSmallProduct( viewHoler.image_productLogo, productLogoPath );

        }
        else
        {
            viewHoler.image_productLogo.setImageBitmap( null );
        }
        viewHoler.tv_productName.setText( dreamOfMyRaisedVo.getProduct() );
        viewHoler.tv_km.setText( dreamOfMyRaisedVo.getDistance() );
        viewHoler.tv_supportMoney.setText( dreamOfMyRaisedVo.getRaiseMoney() );
        // A null process shows "0"; otherwise the value's toString is shown.
        viewHoler.tv_supportStat.setText( ( ( dreamOfMyRaisedVo.getProcess() == null ) ? "0" : dreamOfMyRaisedVo.getProcess().toString() ) );
        // The supporter count uses the same default: null shows 0.
        viewHoler.tv_supportPeopleNums.setText( "" + ( ( dreamOfMyRaisedVo.getRaisePerson() == null ) ? 0 : dreamOfMyRaisedVo.getRaisePerson().toString() ) );

        // Kept final so the support button's callback can copy the same value into DreamInfo.
        final Integer leftDay = dreamOfMyRaisedVo.getLeftDay();
        // Only status 1 changes the date label and support button in this method.
        if ( 1 == dreamOfMyRaisedVo.getStatus() ) //众筹中
        {
            Log.i( "yuefu", " ......... dreamOfMyRaisedVo.getStatus() " + dreamOfMyRaisedVo.getStatus() );
            Log.i( "yuefu", " ......... dreamOfMyRaisedVo.getLeftDay() " + leftDay );

            // A positive leftDay shows the button and a label such as "剩余2天" for leftDay 2. A null
            // or zero leftDay hides the label.
            if ( leftDay != null && leftDay.intValue() > 0 )
            {
                viewHoler.bt_supportWish.setVisibility( View.VISIBLE );
                viewHoler.tv_date.setVisibility( View.VISIBLE );
                viewHoler.tv_date.setText( "剩余" + leftDay + "天" );
                // Three days or fewer marks the label selected. For example, 3 is selected and 4
                // is not.
                if ( leftDay.intValue() <= 3 )
                {
                    viewHoler.tv_date.setSelected( true );
                }
                else
                {
                    viewHoler.tv_date.setSelected( false );
                }
            }
            else
            {
                viewHoler.tv_date.setVisibility( View.GONE );
            }
        }

        // A gender of "m" or "M" checks the box. Any other value, including null, unchecks it.
        if ( "m".equalsIgnoreCase( dreamOfMyRaisedVo.getYuekeGender() ) )
        {
            viewHoler.checkBox_sex.setChecked( true );
        }
        else
        {
            viewHoler.checkBox_sex.setChecked( false );
        }

        String userLogoPath = dreamOfMyRaisedVo.getYuekeLogoPath();
        // An empty avatar path clears the image, for the same recycling reason as the product
        // logo.
        if ( !TextUtils.isEmpty( userLogoPath ) )
            MultiUtils.getSmallUserLogo( viewHoler.image_userIcon, userLogoPath );
        else
            viewHoler.image_userIcon.setImageBitmap( null );
        viewHoler.tv_nickName.setText( dreamOfMyRaisedVo.getYueke() );

        //0 普通悦客 1天使悦客

        if ( dreamOfMyRaisedVo.getYuekeRole().intValue() == 0 )
            viewHoler.image_angle.setVisibility( View.GONE );
        else
            viewHoler.image_angle.setVisibility( View.VISIBLE );

        //---------------------------------
        viewHoler.bt_supportWish.setOnClickListener( new View.OnClickListener()
        {
            // The click only starts the button animation. Navigation waits for the animation
            // callback.
            @Override
            public void onClick( View v )
            {

                // Runs when MultiUtils.scale08 calls animationFinished. It packs this row's id,
                // description, leftDay and product type into a DreamInfo and starts
                // SupportWishActivity with it as the "dreamInfo" extra.
                CallBackAnimation callBackAnimation = new CallBackAnimation()
                {
                    @Override
                    public void animationFinished()
                    {
                        DreamInfo dreamInfo = new DreamInfo();
                        dreamInfo.setId( dreamOfMyRaisedVo.getId() );
                        dreamInfo.setDesc( dreamOfMyRaisedVo.getDesc() );
                        dreamInfo.setLeftDay( leftDay );
                        dreamInfo.setProductType( dreamOfMyRaisedVo.getProductType() );

                        Intent intent = new Intent( context, SupportWishActivity.class );
                        intent.putExtra( "dreamInfo", dreamInfo );
                        context.startActivity( intent );
                    }
                };
                // If the helper never calls animationFinished, no activity is started.
                MultiUtils.scale08( context, viewHoler.bt_supportWish, callBackAnimation );
            }
        } );

        //---------------------------------
        convertView.setOnClickListener( new View.OnClickListener()
        {
            // Tapping the row outside the button opens wish details with only the id and product
            // type set.
            @Override
            public void onClick( View v )
            {
                if ( dreamOfMyRaisedVo != null )
                {
                    DreamInfo dreamInfo = new DreamInfo();
                    dreamInfo.setId( dreamOfMyRaisedVo.getId() );
                    dreamInfo.setProductType( dreamOfMyRaisedVo.getProductType() );
                    MultiUtils.toWishDetailsActivity( context, dreamInfo );
                }
            }
        } );

        // The listener is replaced on every bind, so a recycled avatar always refers to the item
        // currently shown.
        viewHoler.image_userIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                String userId = dreamOfMyRaisedVo.getYuekeId();
                // A null or empty supporter id makes the tap do nothing.
                if ( !TextUtils.isEmpty( userId ) )
                {
                    Intent intent = new Intent( context, PersonalCenterActivity.class );
                    intent.putExtra( "userId", userId );
                    context.startActivity( intent );
                }
            }
        } );

        return convertView;
    }

    /**
     * Caches the child views found once per inflated row, so reuse skips findViewById.
     */
    static class ViewHoler
    {
        /** 用户 */
        public LinearLayout linear_user;
        /** 图片 */
        public ImageView    image_userIcon;
        public ImageView    image_angle;
        public TextView     tv_nickName;
        public CheckBox     checkBox_sex;
        public LinearLayout linear_km;
        public TextView     tv_km;
        public TextView     tv_date;
        public ImageView    image_productLogo;
        public TextView     tv_productName;
        public TextView     tv_supportStat;

        public TextView     tv_supportPeopleNums;
        public TextView     tv_supportMoney;
        public Button       bt_supportWish;
    }
}
