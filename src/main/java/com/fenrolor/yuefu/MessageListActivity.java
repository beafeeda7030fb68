/*
 * Builds the message list screen: a pinned comment-message conversation followed by the user's
 * recent chat conversations, with each row's display details resolved from the server. iniListView
 * fills the shared conversation list and the per-account detail map, then hands both to the
 * adapter and the history manager. queryMessageListInfo and requestCount run on the first
 * requestData and again on each later onResume. The server reply fills in nicknames, logos and ids
 * in the detail map, and a separate request pushes unread comment and wish counts into the
 * adapter.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.melnoro.adapter.MessageListAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CountInfo;
import com.melnoro.yuefu.bean.MessageListInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;
import com.fenrolor.yuefu.easemob.HxChatAllHistoryManager;
import com.fenrolor.yuefu.easemob.HxYfConversation;
import com.fenrolor.yuefu.request.HuanxinTypeResponse;
import com.fenrolor.yuefu.request.ServerHuanXinApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MessageListActivity extends MyListViewActivity {

    private MessageListAdapter adapter;
    /**
     * Filled from the local message table in iniListView and passed to the adapter as the source
     * of pushed messages.
     */
    private MessageListInfo pushMsg = new MessageListInfo();// 中心推送消息
    // 存储所有的会话(聊天/系统推送)
    private List<EMConversation> copyConversationList = new ArrayList<EMConversation>();
    // 存储约付聊天的基本信息,按环信用户名索引
    private Map<String, HxYfConversation> yfConversations = new HashMap<String, HxYfConversation>();

    private HxChatAllHistoryManager hxChatAllHistoryManager;

    /**
     * Stays false through the first onResume, because onCreate has already loaded the data through
     * requestData; later resumes reload it.
     */
    private boolean ifResumed = false;

    @Override
    public void iniListView() {
        super.iniListView();
        // 从数据库里查询消息.
        MessageSqlUtils.getInstance(context).queryMessageListInfo(pushMsg);
        // The adapter field is still null at this point, which is why setAdapter is called again
        // at the end of this method once the real adapter exists.
        hxChatAllHistoryManager = new HxChatAllHistoryManager(context,
                MessageListActivity.class, adapter, copyConversationList);
        iniTop3Data();
        adapter = new MessageListAdapter(this, pushMsg, copyConversationList,
                yfConversations);
        mXListView.setAdapter(adapter);
        Log.i("yuefu", " MessageListActivity iniListView");
        // Gives the history manager the adapter that now exists, replacing the null one it
        // received in its constructor.
        hxChatAllHistoryManager.setAdapter(adapter);
    }

    /**
     * 加载最近会话,并在最前面加入评论消息会话
     */
    private void iniTop3Data() {
        // Both collections are cleared first so that repeated calls, such as one on every resume,
        // do not pile up duplicate rows.
        copyConversationList.clear();
        yfConversations.clear();
        List<EMConversation> conversationList = hxChatAllHistoryManager
                .loadConversationsWithRecentChat();
        if (conversationList != null && conversationList.size() > 0) {
            copyConversationList.addAll(conversationList);
        }
        // The second argument asks the chat SDK for this conversation even if it has no stored
        // history yet, so the comment row can appear at position 0 every time.
        EMConversation conversation = EMChatManager.getInstance()
                .getConversation("fenrolor_yuefu_wishpinglun", true);
        copyConversationList.add(0, conversation);
        String[] toName = { "fenrolor_yuefu_wishpinglun" };
        for (int i = 0; i < toName.length; i++) {
            HxYfConversation _yfConversation = new HxYfConversation();
            // Pinned rows get the logged-in user's own details on the sender side and blank values
            // on the receiver side, because no server lookup is made for them.
            _yfConversation.setFromUserLogo(loginUserInfo.getLogoPath());
            _yfConversation.setFromUserName(loginUserInfo.getNickName());
            _yfConversation.setFromUserToken(loginUserInfo.getToken());
            _yfConversation.setHxUserName(loginUserInfo.getHxAccount());
            _yfConversation.setHxToChatUserName(toName[i]);
            // The display name is chosen by the account name: the admin account would show as the
            // secretary and any other name as comment messages, so the single entry here gets the
            // comment label.
            _yfConversation.setToChatUserName(toName[i].equals("fenrolor_yuefu_admin") ? "约付小秘书"
                    : "评论消息");
            _yfConversation.setToChatUserLogo("");
            _yfConversation.setToChatUserToken("");
            _yfConversation.setToChatUid("");
            yfConversations.put(toName[i], _yfConversation);
        }
    }

    @Override
    public void iniActionBar() {
        super.iniActionBar();
        MultiUtils.iniActionBar(this, parent, true, true, false, "首页", "消息",
                "联系人", null, R.drawable.selector_info_contacts,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(context, ContactsActivity.class));
                    }
                });

    }

    @Override
    public void requestData() {
        super.requestData();
        // Pull-to-refresh is switched off while the load runs; success in queryMessageListInfo
        // turns it back on.
        mXListView.setPullRefreshEnable(false);
        // 重新获取新消息,更新列表UI
        queryMessageListInfo();
        // 获取未读消息数量
        requestCount();
    }

    private void requestCount() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        JSONObject jsonObject = new JSONObject();
        MultiUtils.put(jsonObject, "service", "messageCount"); // 查询未读消息数量
        MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
        list.add(new BasicNameValuePair("api", jsonObject.toString()));
        // Posts a form field named api that holds the JSON request to the common server endpoint.
        new AsynJsonLoader().loadJson(Constant.server, list,
                new AsynJsonLoader.JsonCallback() {

                    @Override
                    public void restart() {
                    }

                    @Override
                    public void parseJson(String result) {

                        BeanBase beanBase = JsonParser.parse(result,
                                CountInfo.class.getName());
                        // A response code of 0 means success, and the counts are applied only when
                        // data is also present; any other outcome leaves the counts on screen
                        // unchanged.
                        if (beanBase.getCode() == 0) {
                            // Success
                            CountInfo data = (CountInfo) beanBase.getData();
                            if (data != null) {
                                adapter.setCountOfPinglun(
                                        data.getCommentMsgCount(),
                                        data.getDreamMsgCount());
                            }
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 返回界面时重新获取新消息,更新列表UI
        if (ifResumed) {
            queryMessageListInfo();
            requestCount();
            Log.i("yuefu", " onResume MessageListActivity ");
        }
        ifResumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hxChatAllHistoryManager.onDestroy();
    }

    /**
     * Rebuilds the local conversation list, then sends every chat account name to the server so
     * each row can get an avatar, nickname and user id.
     */
    private void queryMessageListInfo() {
        // 获取本地聊天显示的数据,再到服务器获取对应的用户信息
        iniTop3Data();
        if (copyConversationList == null || copyConversationList.size() == 0) {
            success(1, "数据加载完成");
            return;
        }
        List<String> hxIds = new ArrayList<String>();
        for (EMConversation conversation : copyConversationList) {
            // Every account name is sent, including the pinned comment account, so the server sees
            // the same set of names the list shows.
            hxIds.add(conversation.getUserName());// 保存环信用户名,到服务器去换取相关信息
            System.out.println("用户名:" + conversation.getUserName());
        }
        // 通过环信Id到服务器获取相关信息,包括:头像/昵称/Id
        ServerHuanXinApiRequest request = new ServerHuanXinApiRequest(context,
                loginUserInfo, new ServerResponseCallBack() {

                    @Override
                    public void restart() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void doResponse(Object result) {

                        List<HuanxinTypeResponse> response = (List<HuanxinTypeResponse>) result;
                        System.out.println("服务器返回的:" + response);
                        if (response != null && response.size() > 0) {
                            for (HuanxinTypeResponse data : response) {
                                // 保证环信是大小写全部转成相同.
                                String hxId = data.getHxId().toLowerCase(
                                        Locale.CHINA);
                                // An account with no entry yet gets a new one here, so the lookup
                                // on the next line never returns null.
                                if (yfConversations.get(hxId) == null) {
                                    yfConversations.put(hxId,
                                            new HxYfConversation());
                                }
                                HxYfConversation _yfConversation = yfConversations
                                        .get(hxId);
                                _yfConversation.setFromUserLogo(loginUserInfo
                                        .getLogoPath());
                                _yfConversation.setFromUserName(loginUserInfo
                                        .getNickName());
                                _yfConversation.setFromUserToken(loginUserInfo
                                        .getToken());
                                _yfConversation.setHxUserName(loginUserInfo
                                        .getHxAccount());
                                _yfConversation.setHxToChatUserName(hxId);
                                _yfConversation.setToChatUserLogo(data
                                        .getLogoPath());
                                _yfConversation.setToChatUserName(data
                                        .getNickName());
                                // The server's user id is stored both as the receiver token and as
                                // the receiver uid.
                                _yfConversation.setToChatUserToken(data.getId());
                                _yfConversation.setToChatUid(data.getId());
                            }
                        }
                        // Runs even when the reply is empty or null, so the rows are redrawn after
                        // every reply.
                        adapter.notifyDataSetChanged();
                    }
                });
        request.setHxIds(hxIds);
        request.doRequest();
        // Runs right after the request is sent, without waiting for the reply. With currentPage at
        // 1 and a count of 1, success hides the loading overlay and re-enables pull-to-refresh;
        // because 1 is less than pageNum 10, load-more stays off.
        success(1, "数据加载完成");
    }
}
