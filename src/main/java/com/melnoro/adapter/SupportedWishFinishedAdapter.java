/*
 * Binds DreamOfMyRaisedVo records to item_supported_wish_finished rows for backed wishes whose
 * raising has ended, and lets the user send thank-you feedback. getView fills the same product and
 * supporter fields as a live row, picks an outcome icon from the numeric status, and shows the
 * feedback button only for statuses 71 and 72. Pressing the button animates it, opens
 * PopupWindowFeedBack, and routes like or unlike into likeUnlike, which sends a repayFeedBack
 * request. When the response code is zero, likeUnlike sets the item's status to 71 and calls
 * notifyDataSetChanged, so the next getView draws that row as already answered.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamOfMyRaisedVo;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.view.PopupWindowFeedBack;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SupportedWishFinishedAdapter extends BaseAdapter
{
    /**
     * Backing rows, shared with likeUnlike, which changes an item's status in place. A null list
     * gives 0 rows.
     */
    private List<DreamOfMyRaisedVo> dreamOfMyRaisedVos;
    private Context                 context;

    private int                     position;

    public SupportedWishFinishedAdapter( Context context, List<DreamOfMyRaisedVo> dreamOfMyRaisedVos, int position )
    {
        this.context = context;

        this.dreamOfMyRaisedVos = dreamOfMyRaisedVos;
        this.position = position;
    }

    @Override
    public int getCount()
    {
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
        // The row index doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        ViewHoler viewHoler;
        // Inflation and view lookup happen only when no recycled row is offered. Otherwise the
        // ViewHoler is read back from the tag.
        if ( convertView == null )
        {
            viewHoler = new ViewHoler();
            convertView = LayoutInflater.from( context ).inflate( R.layout.item_supported_wish_finished, null );

            viewHoler.linear_user = (LinearLayout) convertView.findViewById( R.id.linear_user );
            viewHoler.image_userIcon = (ImageView) convertView.findViewById( R.id.image_userIcon );
            viewHoler.tv_nickName = (TextView) convertView.findViewById( R.id.tv_nickName );
            viewHoler.checkBox_sex = (CheckBox) convertView.findViewById( R.id.checkBox_sex );
            viewHoler.image_angle = (ImageView) convertView.findViewById( R.id.image_angle );

            // The date label is hidden once at inflation and is never bound here. INVISIBLE keeps
            // its space in the layout.
            convertView.findViewById( R.id.tv_date ).setVisibility( View.INVISIBLE );
            viewHoler.image_productLogo = (ImageView) convertView.findViewById( R.id.image_productLogo );
            viewHoler.tv_productName = (TextView) convertView.findViewById( R.id.tv_productName );
            viewHoler.linear_km = (LinearLayout) convertView.findViewById( R.id.linear_km );
            viewHoler.tv_km = (TextView) convertView.findViewById( R.id.tv_km );
            viewHoler.tv_supportStat = (TextView) convertView.findViewById( R.id.tv_supportStat );

            viewHoler.tv_supportPeopleNums = (TextView) convertView.findViewById( R.id.tv_supportPeopleNums );
            viewHoler.tv_supportMoney = (TextView) convertView.findViewById( R.id.tv_supportMoney );
            viewHoler.bt_supportWish = (Button) convertView.findViewById( R.id.bt_supportWish );
            // This is the default text set at inflation. The 71 and 72 branches below set the text
            // again on each bind.
            viewHoler.bt_supportWish.setText( "答谢反馈" );

            // image_status exists only in this layout and shows the outcome icon chosen from the
            // status.
            viewHoler.image_status = (ImageView) convertView.findViewById( R.id.image_status );
            convertView.setTag( viewHoler );
        }
        else
        {
            viewHoler = (ViewHoler) convertView.getTag();
        }
        // getView is only reached for positions below getCount, so a null list is never indexed
        // here.
        final DreamOfMyRaisedVo dreamOfMyRaisedVo = dreamOfMyRaisedVos.get( position );

        // 如果是 custom
        String productType = dreamOfMyRaisedVo.getProductType();
        // Custom products hide the distance block, and any other type shows it. Both branches set
        // visibility because rows are recycled.
        if ( "custom".equals( productType ) )
        {
            viewHoler.linear_km.setVisibility( View.GONE );
        }
        else
        {
            viewHoler.linear_km.setVisibility( View.VISIBLE );
        }
        System.out.println( position + "用户数据:" + dreamOfMyRaisedVo );
        // Without a logo path the image is cleared, so a recycled row does not show the previous
        // logo.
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
        // A null process or supporter count is shown as 0.
        viewHoler.tv_supportStat.setText( ( ( dreamOfMyRaisedVo.getProcess() == null ) ? "0" : dreamOfMyRaisedVo.getProcess().toString() ) );
        viewHoler.tv_supportPeopleNums.setText( "" + ( ( dreamOfMyRaisedVo.getRaisePerson() == null ) ? 0 : dreamOfMyRaisedVo.getRaisePerson().toString() ) );

        // A null status skips all of the icon and button changes below.
        Integer status = dreamOfMyRaisedVo.getStatus(); // 7众筹成功

        // The button is hidden on every bind, and only the 71/72 branch shows it again. This keeps
        // a recycled row from a 71/72 item from showing a button for another status.
        viewHoler.bt_supportWish.setVisibility( View.INVISIBLE );

        // The listener is set on every bind, so it refers to this row's item.
        viewHoler.bt_supportWish.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {

                CallBackAnimation callBackAnimation = new CallBackAnimation()
                {
                    @Override
                    public void animationFinished()
                    {

                        // Opens the feedback popup with the list's parent view. The popup's two
                        // callbacks decide which value likeUnlike receives.
                        PopupWindowFeedBack.showPop( context, parent, new PopupWindowFeedBack.IPopLikeUnlike()
                        {
                            @Override
                            public void unlike()
                            {
                                // unlike passes 1, which likeUnlike sends as "bad". like passes 0,
                                // which is sent as "good".
                                likeUnlike( dreamOfMyRaisedVo, 1 );
                            }

                            @Override
                            public void like()
                            {
                                likeUnlike( dreamOfMyRaisedVo, 0 );
                            }
                        } );
                    }
                };
                // Runs the scale animation on the button. The popup opens only when the helper
                // calls animationFinished.
                MultiUtils.scale08( context,viewHoler.bt_supportWish, callBackAnimation );
            }
        } );

        //1众筹中 2众筹失败 3 众筹成功,兑现中 4兑现失败 5兑现中 6超悦共享中 7:众筹成功 8 提示超悦分享 9梦想失败  71已反馈 72答谢反馈
        if ( status != null )
        {
            // Statuses 3 and 7 get the success icon, 9 gets the failure icon, and other values
            // outside 71/72 leave the icon unchanged.
            if ( status.intValue() == 3 || status.intValue() == 7 )
            {
                viewHoler.image_status.setImageResource( R.drawable.wish_success );
            }
            else if ( status.intValue() == 9 )
            {
                viewHoler.image_status.setImageResource( R.drawable.wish_failed );
            }
            else if ( status.intValue() == 71 || status.intValue() == 72 ) //已回报
            {
                // 71 and 72 both show the button and the repaid icon. The text and selection then
                // depend on which of the two it is.
                viewHoler.bt_supportWish.setVisibility( View.VISIBLE );
                // 72 means feedback has not been given yet, so the button reads "答谢反馈" and is
                // unselected.
                if ( status.intValue() == 72 )
                {
                    viewHoler.bt_supportWish.setText( "答谢反馈" );
                    viewHoler.bt_supportWish.setSelected( false );
                }
                else if ( status.intValue() == 71 )
                {
                    // 71 means feedback was sent, so the button reads "已反馈", is selected, and
                    // stops taking clicks. A successful like or unlike leads here, because
                    // likeUnlike sets 71 and refreshes.
                    viewHoler.bt_supportWish.setText( "已反馈" );
                    viewHoler.bt_supportWish.setSelected( true );
                    viewHoler.bt_supportWish.setClickable( false );
                }
                viewHoler.image_status.setImageResource( R.drawable.wish_get_huibao );
            }
        }

        // A gender of "m" in either case checks the box. Anything else, including null, unchecks
        // it.
        if ( "m".equalsIgnoreCase( dreamOfMyRaisedVo.getYuekeGender() ) )
        {
            viewHoler.checkBox_sex.setChecked( true );
        }
        else
        {
            viewHoler.checkBox_sex.setChecked( false );
        }

        // An empty avatar path clears the image.
        String userLogoPath = dreamOfMyRaisedVo.getYuekeLogoPath();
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

        viewHoler.image_userIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // A null or empty supporter id makes the avatar tap do nothing. Otherwise the id
                // is sent as the "userId" extra.
                String userId = dreamOfMyRaisedVo.getYuekeId();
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
     * Same cached lookups as the live adapter, plus image_status for the outcome icon.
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

        public ImageView    image_status;

        public ImageView    image_productLogo;
        public TextView     tv_productName;
        public TextView     tv_supportStat; //众筹进度

        public TextView     tv_supportPeopleNums;
        public TextView     tv_supportMoney;
        public Button       bt_supportWish;
    }

    /**
     * 点赞、踩
     * @param likeOrUnlike 0 like 1 unlike
     */
    public void likeUnlike( final DreamOfMyRaisedVo dreamOfMyRaisedVo, int likeOrUnlike )
    {
        // The loading indicator is shown before the request, and both callbacks below dismiss it.
        MultiUtils.showDataDownLoading( context );
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The request body is one JSON object naming the service, the dream id, the feedback value
        // and the login token.
        JSONObject json = new JSONObject();
        MultiUtils.put( json, "service", "repayFeedBack" );
        MultiUtils.put( json, "dreamId", dreamOfMyRaisedVo.getId() );
        // 0 maps to "good", and any other value maps to "bad".
        MultiUtils.put( json, "feedBack", likeOrUnlike == 0 ? "good" : "bad" );
        // Needs a stored login record, since its token is read directly.
        MultiUtils.put( json, "token", SharePreferencesUtils.getLoginUserInfo( context ).getToken() );
        // The whole JSON text travels as the single form field "api".
        params.add( new BasicNameValuePair( "api", json.toString() ) );

        // The load is asynchronous, so likeUnlike returns before either callback runs.
        new AsynJsonLoader().loadJson( Constant.server, params, new AsynJsonLoader.JsonCallback()
        {

            @Override
            public void restart()
            {
                // Called when the connection fails. It shows an error toast and closes the
                // indicator, and leaves the item's status unchanged.
                MultiUtils.showToast( context, "连接异常!" );
                MultiUtils.dismissDataDownLoading( context );
            }

            @Override
            public void parseJson( String json )
            {
                // The indicator is dismissed first, so it closes on both success and error codes.
                MultiUtils.dismissDataDownLoading( context );

                // The parsed BeanBase's code decides the outcome.
                BeanBase beanBase = JsonParser.parse( json, null );
                // Code 0 means the server accepted the feedback. Any other code is treated as
                // failure.
                if ( beanBase.getCode().intValue() == 0 )
                {
                    MultiUtils.showToast( context, "评论成功!" );

                    // Changes the item inside the shared list to 71. On the next bind the row
                    // shows "已反馈" and the button no longer takes clicks.
                    dreamOfMyRaisedVo.setStatus( 71 );
                    // Makes the ListView rebind its visible rows, which picks up the new status.
                    notifyDataSetChanged();

                }
                else
                {
                    // On failure the status stays as it was, so the button remains available for
                    // another try.
                    MultiUtils.showToast( context, "评论失败!" );
                }
            }
        } );
    }

}
