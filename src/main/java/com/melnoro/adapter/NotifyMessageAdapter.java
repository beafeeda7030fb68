/*
 * Turns a list of notification messages into list rows with two layouts: type 2 messages use the
 * message layout, which has comment and money fields, and every other type uses the system layout.
 * getView inflates a row once per recycled view and caches its widgets in a holder. On every bind
 * it resets the holder, then fills in the title, date, avatar and content. It also sets an action
 * button whose label and click behavior depend on the message type and its check status. Each
 * click first runs MultiUtils.scale08 with a callback, and that callback starts a chat, profile,
 * wish-detail or wish-list screen.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.NotifyMessage;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.ChatActivity;
import com.fenrolor.yuefu.MyPublishedWishActivity;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.SupportedWishActivity;
import com.fenrolor.yuefu.easemob.HxYfConversation;

import java.util.List;

public class NotifyMessageAdapter extends BaseAdapter {
    private List<NotifyMessage> notifyMessageList;
    private Context             context;
    /**
     * Default avatar, loaded once here and reapplied on every bind so a recycled row never keeps
     * the previous row's logo.
     */
    private Drawable            drawable;
    /**
     * Bound to the looper of the thread that constructs the adapter; the generic action button
     * posts its screen launch through it.
     */
    private Handler             handler = new Handler();
    public NotifyMessageAdapter(Context context, List<NotifyMessage> notifyMessageList) {
        this.context = context;
        this.notifyMessageList = notifyMessageList;
        drawable = context.getResources()
            .getDrawable(R.drawable.info_logo);
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty list, so getView is never asked for a row.
        return notifyMessageList == null ? 0 : notifyMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItemViewType relies on this null result when the list is missing.
        return notifyMessageList == null ? null : notifyMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only reached for positions below getCount, so the list is non-null here.
        final NotifyMessage notifyMessage = notifyMessageList.get(position);
        int viewType = getItemViewType(position);
        ViewHoler holer = null;
        // ListView hands back only views of the same view type, so a recycled view always carries
        // the holder built for its own layout.
        if (convertView == null) {
            holer = new ViewHoler();
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_yuefu_notify_system, null);
                    holer.title = (TextView) convertView.findViewById(R.id.item_yuefu_notify_sytem_title);
                    holer.content = (TextView) convertView.findViewById(R.id.item_yuefu_notify_sytem_content);
                    holer.date = (TextView) convertView.findViewById(R.id.item_yuefu_notify_sytem_date);
                    holer.action = (Button) convertView.findViewById(R.id.item_yuefu_notify_sytem_button);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_yuefu_notify_msg, null);
                    holer.title = (TextView) convertView.findViewById(R.id.item_yuefu_notify_msg_title);
                    holer.content = (TextView) convertView.findViewById(R.id.item_yuefu_notify_msg_content);
                    holer.date = (TextView) convertView.findViewById(R.id.item_yuefu_notify_msg_date);
                    holer.action = (Button) convertView.findViewById(R.id.item_yuefu_notify_msg_button);
                    holer.comment = (TextView) convertView.findViewById(R.id.item_yuefu_notify_msg_comment);
                    holer.money = (TextView) convertView.findViewById(R.id.item_yuefu_notify_msg_money);
                    break;
            }
            // Both layouts are searched with the same logo id, so each layout must contain a view
            // with that id.
            holer.avatar = (ImageView) convertView.findViewById(R.id.item_yuefu_notify_msg_logo);
            convertView.setTag(holer);
        } else holer = (ViewHoler) convertView.getTag();
        // A recycled button may still be in the selected state used for finished items, so it is
        // cleared before binding.
        holer.action.setSelected(false);
        holer.title.setText(notifyMessage.getTitle());
        String date = MultiUtils.handleContactsInfoDate(notifyMessage.getCreateTime());
        holer.date.setText(date);
        holer.avatar.setImageDrawable(drawable);
        final String fukeLogoPath = notifyMessage.getFukeLogoPath();
        // Types 0, 3 and 5 hide the button. Type 4 gets a contact button. Every other type gets a
        // confirm, review or view button driven by its check status.
        if (notifyMessage.getType() != 0 && 3 != notifyMessage.getType() && 5 != notifyMessage.getType()) {
            holer.action.setVisibility(View.VISIBLE);
            if (4 == notifyMessage.getType()) {
                holer.action.setText("去联系");
                // Builds the conversation from the logged-in user on one side and this row's
                // message on the other. It captures this row's message and logo path, so each bind
                // needs a fresh callback.
                final CallBackAnimation callBackAnimation = new CallBackAnimation() {
                    @Override
                    public void animationFinished() {
                        Intent intent = new Intent(context, ChatActivity.class);
                        HxYfConversation hxYfConversation = new HxYfConversation();
                        UserInfo loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
                        hxYfConversation.setFromUserLogo(loginUserInfo.getLogoPath());
                        hxYfConversation.setFromUserToken(loginUserInfo.getToken());
                        hxYfConversation.setFromUserName(loginUserInfo.getNickName());
                        hxYfConversation.setHxUserName(loginUserInfo.getHxAccount());

                        hxYfConversation.setToChatUserLogo(fukeLogoPath);
                        hxYfConversation.setToChatUserName(notifyMessage.getUserName());
                        // The other side's token is not known from the message, so it is left
                        // null.
                        hxYfConversation.setToChatUserToken(null);
                        hxYfConversation.setHxToChatUserName(notifyMessage.getHuanxinId());
                        hxYfConversation.setToChatUid(notifyMessage.getFukeId());
                        intent.putExtra(HxYfConversation.class.getName(), hxYfConversation);
                        context.startActivity(intent);
                    }
                };
                final Button button = holer.action;
                holer.action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The chat only opens from the callback, after the press animation that
                        // scale08 plays on the button.
                        MultiUtils.scale08(context, button, callBackAnimation);
                    }
                });
            } else {
                // checkStatus is a boxed value that may be null, so it is checked before unboxing.
                // A value of 1 marks the item as done: the button gets a done label, loses its
                // listener and is drawn selected.
                if (notifyMessage.getCheckStatus() != null && notifyMessage.getCheckStatus() == 1) {
                    holer.action.setText(notifyMessage.getType() == 6 ? "已评价" : "已确认");
                    holer.action.setOnClickListener(null);
                    holer.action.setSelected(true);
                } else {
                    // Labels: type 6 gives "去评价" and type 1 gives "去确认". For type 2 the label is
                    // then replaced with "去看看".
                    holer.action.setText(notifyMessage.getType() == 6 ? "去评价" : "去确认");
                    if (2 == notifyMessage.getType()) {
                        holer.action.setText("去看看");
                    }
                    holer.action.setSelected(false);
                    holer.action.setOnClickListener(new ActionButtonOnClickListener(notifyMessage));
                }
            }
        } else {
            holer.action.setVisibility(View.GONE);
            // Only type 5 rows without a button show the counterpart's logo; the other types keep
            // the default drawable.
            if (5 == notifyMessage.getType() && !TextUtils.isEmpty(fukeLogoPath)) {
                MultiUtils.getSmallUserLogo(holer.avatar, fukeLogoPath);
            }
        }
        if (3 == notifyMessage.getType()) {
            // Type 3 shows the product name, the courier and the order number on three lines
            // instead of the message content.
            holer.content.setText(new StringBuilder().append(notifyMessage.getProductName())
                .append("\n快递：")
                .append(notifyMessage.getDelivery())
                .append("\n单号：")
                .append(notifyMessage.getOrderId())
                .toString());
        } else {
            String content = notifyMessage.getContent();
            holer.content.setText(content);
        }
        // The comment and money views exist only in the message layout, which only type 2 rows
        // use, so this block must stay limited to type 2.
        if (2 == notifyMessage.getType()) {
            String words = notifyMessage.getWords();
            if (TextUtils.isEmpty(words)) words = context.getResources()
                .getString(R.string.iHaveSupportYou);
            holer.comment.setText(words);
            holer.money.setText(notifyMessage.getMoney());
            if (!TextUtils.isEmpty(fukeLogoPath)) MultiUtils.getSmallUserLogo(holer.avatar, fukeLogoPath);// 设置头像
            // Type 2 rows always recycle into type 2 rows, so this listener is replaced on every
            // bind. It does nothing when the message has no supporter id.
            holer.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String fukeId = notifyMessage.getFukeId();
                    if (!TextUtils.isEmpty(fukeId)) {
                        Intent intent = new Intent(context, PersonalCenterActivity.class);
                        intent.putExtra("userId", fukeId);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        NotifyMessage notifyMessage = (NotifyMessage) getItem(position);
        // Example: a type 2 message maps to view type 1 (message layout); type 4 or a null item
        // maps to 0 (system layout).
        return notifyMessage != null && 2 == notifyMessage.getType() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private class ViewHoler {
        public TextView  title;
        public TextView  content;
        public TextView  date;
        public TextView  comment;
        public TextView  money;
        public ImageView avatar;
        public Button    action;
    }

    /**
     * Click handler for the confirm, review and view buttons, holding the message whose type
     * decides where the click leads.
     */
    private class ActionButtonOnClickListener implements View.OnClickListener {
        private NotifyMessage notifyMessage;

        public ActionButtonOnClickListener(NotifyMessage notifyMessage) {
            super();
            this.notifyMessage = notifyMessage;
        }

        @Override
        public void onClick(View v) {
            CallBackAnimation callBackAnimation = new CallBackAnimation() {
                @Override
                public void animationFinished() {
                    // The screen launch is posted to the adapter's handler, so it runs on that
                    // handler's thread after the animation callback returns.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Type 6 opens the supported-wish screen at tab 1. Type 2 opens the
                            // wish details for the message's dream id and product type. Any other
                            // type opens the published-wish screen at tab 0.
                            if (notifyMessage.getType() == 6) {
                                Intent intent = new Intent(context, SupportedWishActivity.class);
                                intent.putExtra("position", 1);
                                context.startActivity(intent);
                            } else if (2 == notifyMessage.getType()) {
                                DreamInfo dreamInfo = new DreamInfo();
                                dreamInfo.setId(notifyMessage.getDreamId());
                                dreamInfo.setProductType(notifyMessage.getProductType());
                                MultiUtils.toWishDetailsActivity(context, dreamInfo);
                            } else {
                                Intent intent = new Intent(context, MyPublishedWishActivity.class);
                                intent.putExtra("position", 0);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            };
            MultiUtils.scale08(context, v, callBackAnimation);
        }
    };

}
