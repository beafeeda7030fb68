/*
 * Lists the supports and comments of one DreamInfo. Each DreamRaiseVo is drawn with the sender's
 * avatar, name and time, plus either a support amount or the comment text. Tapping an avatar opens
 * that sender's PersonalCenterActivity. Tapping a comment row calls reply, which swaps the
 * footer's normal bar for its input bar and shows a send-message popup; dismissing the popup swaps
 * the bars back. Text submitted in the popup goes to sendReply, which posts a commentCreate
 * request. On success, if the host is a MyListViewActivity, sendReply resets it to page 1 and
 * calls requestData.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.http.AsynJsonLoader;
import com.fenrolor.yuefu.Constant;
import com.fenrolor.yuefu.MyListViewActivity;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.view.PopupWindowSendMsg;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamRaiseVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 心愿详情:支持和评论列表,点评论可回复
 */
public class WishDetailsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DreamRaiseVo> arrayList;
	/**
	 * parentView and footer come from the host screen. reply hands parentView to the popup and
	 * toggles two child bars inside footer.
	 */
	private View parentView;
	private View footer;
	/**
	 * Supplies the dreamId of every reply sent from this list.
	 */
	private DreamInfo dreamInfo;

	public WishDetailsAdapter(Context context, ArrayList<DreamRaiseVo> arrayList,
			View parentView, View footer, DreamInfo dreamInfo) {
		this.context = context;
		this.arrayList = arrayList;
		this.parentView = parentView;
		this.footer = footer;
		this.dreamInfo = dreamInfo;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wish_details, null);
			viewHolder = new ViewHolder();
			viewHolder.image_userIcon = (ImageView) convertView.findViewById(R.id.image_userIcon);
			viewHolder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_say = (TextView) convertView.findViewById(R.id.tv_say);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DreamRaiseVo dreamRaiseVo = arrayList.get(position);
		viewHolder.tv_nickName.setText(dreamRaiseVo.getFromName());
		viewHolder.tv_date.setText(MultiUtils.handleContactsInfoDate2(dreamRaiseVo.getCreateTime()));
		// The default avatar is set before any logo loads, so a recycled row does not keep the
		// previous sender's picture when the new entry has no logo path.
		viewHolder.image_userIcon.setImageResource(R.drawable.default_user_bg);
		if (!TextUtils.isEmpty(dreamRaiseVo.getFromLogoPath())) {
			MultiUtils.getSmallUserLogo(viewHolder.image_userIcon, dreamRaiseVo.getFromLogoPath());
		}
		// The listener is rebuilt on every bind so it captures this row's entry. A blank fromId
		// makes the tap do nothing.
		viewHolder.image_userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(dreamRaiseVo.getFromId())) {
					Intent intent = new Intent(context, PersonalCenterActivity.class);
					intent.putExtra("userId", dreamRaiseVo.getFromId());
					context.startActivity(intent);
				}
			}
		});

		// Only type 2 is treated as a comment; null or any other type takes the support branch.
		// The null check must come first, because comparing a null Integer with 2 unboxes it and
		// throws.
		boolean isComment = dreamRaiseVo.getType() != null && dreamRaiseVo.getType() == 2;
		String content = dreamRaiseVo.getContent() == null ? "" : dreamRaiseVo.getContent();
		if (isComment) {
			viewHolder.tv_money.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(dreamRaiseVo.getToName())) {
				// The name of the person replied to is prefixed to the text. For example, toName A
				// and content hi become 回复A:hi.
				content = "回复" + dreamRaiseVo.getToName() + ":" + content;
			}
			// parent must be a ListView, because it is cast to one when the row is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reply(v, (ListView) parent, dreamRaiseVo);
				}
			});
		} else {
			viewHolder.tv_money.setVisibility(View.VISIBLE);
			// money is a String and is printed as given; a null value prints 0.
			viewHolder.tv_money.setText("支持了￥" + (dreamRaiseVo.getMoney() == null ? "0" : dreamRaiseVo.getMoney()));
			// Clearing the listener stops a recycled comment row's reply handler from firing on a
			// support row.
			convertView.setOnClickListener(null);
		}
		viewHolder.tv_say.setText(content);
		// A support with no message hides the text line completely instead of leaving an empty
		// gap.
		viewHolder.tv_say.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * 回复一条评论
	 */
	private void reply(View item, ListView listView, final DreamRaiseVo dreamRaiseVo) {
		// The input bar is shown before the popup opens. The IPop dismiss callback restores the
		// opposite state.
		footer.findViewById(R.id.linear_pingLun2support).setVisibility(View.GONE);
		footer.findViewById(R.id.linear_sendMsg).setVisibility(View.VISIBLE);
		PopupWindowSendMsg.showPop(context, parentView, item, listView, dreamRaiseVo, new PopupWindowSendMsg.IPop() {
			@Override
			public void dismiss() {
				footer.findViewById(R.id.linear_pingLun2support).setVisibility(View.VISIBLE);
				footer.findViewById(R.id.linear_sendMsg).setVisibility(View.GONE);
			}

			@Override
			public void click(String s) {
				// The popup's entered text is sent as a reply aimed at this row's entry.
				sendReply(s, dreamRaiseVo);
			}
		});
	}

	/**
	 * Builds the api JSON from these parts: service commentCreate, this dream's id, the reply
	 * text, the target entry's id as toId and the login token. It is posted to Constant.server as
	 * one form field named api.
	 */
	private void sendReply(String content, DreamRaiseVo dreamRaiseVo) {
		JSONObject jsonObject = new JSONObject();
		MultiUtils.put(jsonObject, "service", "commentCreate");
		MultiUtils.put(jsonObject, "dreamId", dreamInfo.getId());
		MultiUtils.put(jsonObject, "content", content);
		MultiUtils.put(jsonObject, "toId", dreamRaiseVo.getId());
		// A stored login user is required, because its token is read directly.
		MultiUtils.put(jsonObject, "token", SharePreferencesUtils.getLoginUserInfo(context).getToken());
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("api", jsonObject.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {
			@Override
			public void restart() {
				// On a network failure this callback only shows a toast.
				MultiUtils.showToast(context, "网络异常!");
			}

			@Override
			public void parseJson(String result) {
				BeanBase beanBase = JsonParser.parse(result, null);
				// Code 0 means success. Any other code shows the server's message as a toast.
				if (beanBase.getCode() == 0) {
					MultiUtils.showToast(context, "回复成功!");
					if (context instanceof MyListViewActivity) {
						MyListViewActivity activity = (MyListViewActivity) context;
						// The page is reset to 1 before requestData, so the list reloads from its
						// first page.
						activity.currentPage = 1;
						activity.requestData();
					}
				} else {
					MultiUtils.showToast(context, beanBase.getMessage());
				}
			}
		});
	}

	private static class ViewHolder {
		public ImageView image_userIcon;
		public TextView tv_nickName;
		public TextView tv_money;
		public TextView tv_say;
		public TextView tv_date;
	}
}
