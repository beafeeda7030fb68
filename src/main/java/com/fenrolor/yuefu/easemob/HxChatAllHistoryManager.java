/*
 * Keeps a chat-list screen in step with Easemob. The constructor registers three ordered-broadcast
 * receivers, for new messages, delivery acks and command messages, and onDestroy must be called to
 * unregister them. On a new message it shows a notification through HxBase and rebuilds the
 * caller's list from loadConversationsWithRecentChat. It then pins the wishPinglun conversation at
 * the top and refreshes the adapter. The internal conversationList is reused by every load, while
 * copyConversationList belongs to the caller and is filled here.
 */
package com.fenrolor.yuefu.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.BaseAdapter;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.melnoro.utils.BadgeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class HxChatAllHistoryManager extends HxBase {

    /**
     * Reused by every load, and the load method returns this same instance, so callers copy from
     * it instead of keeping it.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();

    /**
     * The caller's backing list for the adapter; the new-message receiver clears and refills it in
     * place.
     */
    private List<EMConversation> copyConversationList;

    private BaseAdapter adapter;

    private Context context;
    
    public HxChatAllHistoryManager(Context context, Class<?> activeClass, BaseAdapter adapter, List<EMConversation> copyConversationList) {
        super(context, activeClass);
        this.context = context;

        this.copyConversationList = copyConversationList;
        this.adapter = adapter;

        // Receivers are registered during construction, so each instance must be paired with one
        // onDestroy call, or they stay registered on the context.
        registerHxMessageBroadcastReceiver();

        registerHxAckMessageBroadcastReceiver();

        registerHxCmdMessageBroadcastReceiver();
    }


    public void onDestroy(){
    	try{
    		// Each unregister has its own try, so a failure such as an unregistered receiver does
    		// not stop the other two from being removed.
    		context.unregisterReceiver(hxMessageBroadcastReceiver);
    	}catch(Exception e){
    		
    	}
    	try{
    		context.unregisterReceiver(hxAckMessageBroadcastReceiver);
    	}catch(Exception e){
    		
    	}
    	try{
    		context.unregisterReceiver(hxCmdMessageBroadcastReceiver);
    	}catch(Exception e){
    		
    	}
    	
    	Log.i("yuefu", " HxChatManager onDestroy ");
    }

    /**
     * 获取所有会话
     *
     */
    public List<EMConversation> loadConversationsWithRecentChat() {
        try{
        	// The app badge count is reset on every load, including loads triggered by an incoming
        	// message.
        	BadgeUtil.resetBadgeCount(context);
        	
            // Cleared first, so the result is an empty list when the user is not logged in.
            conversationList.clear();
            if (EMChat.getInstance().isLoggedIn()) {
                // 获取所有会话，包括陌生人
                Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
                System.out.println("聊天记录:" + conversations);
                
                for (EMConversation conversation: conversations.values()) {
                    // Conversations with no messages are left out, as is the admin account,
                    // matched ignoring case.
                    if (conversation.getAllMessages().size() != 0&&!hxAdminId.equalsIgnoreCase(conversation.getUserName())) {
                        conversationList.add(conversation);
                    }
                }
                sortConversationByLastChatTime(conversationList);
            }

        }catch(Exception e){
            // On an exception, whatever was added before the failure is still returned, unsorted
            // if sorting had not yet run.
            Log.i("yuefu", " HxChatAllHistoryManager => " + e.getMessage(), e);
        }

        return conversationList;

    }


    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                // The sort is descending by last message time. With con1 at 100 and con2 at 200,
                // 200 > 100 returns 1, so con1 sorts after con2 and the newest chat comes first.
                if(con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()){
                    return 0;
                }
                else if(con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()){
                    return 1;
                }
                else{
                    return -1;
                }
            }
        });
    }


    private BroadcastReceiver hxMessageBroadcastReceiver ;

    protected void registerHxMessageBroadcastReceiver() {
        //.. 监听并处理消息
        hxMessageBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            	Log.i("yuefu", " ..... HxChatAllHistoryManager ");

                // With priority 4, abortBroadcast stops this ordered broadcast from reaching
                // receivers of lower priority.
                abortBroadcast();

                String from = intent.getStringExtra("from");

                String msgId = intent.getStringExtra("msgid");
                // The message is looked up by the id carried in the broadcast and passed straight
                // to notifyNewMessage.
                EMMessage message = EMChatManager.getInstance().getMessage(msgId);

                Log.i("yuefu", " HxChatAdpter registerHxMessageBroadcastReceiver => onReceive : from = " + from + " ; msgid = " + msgId);

                notifyNewMessage(message);

                //重新加载聊天记录
                copyConversationList.clear();
                // The list is cleared, refilled from the shared list, and then given the
                // wishPinglun conversation at index 0. That conversation is therefore always
                // first, whatever its last message time.
                copyConversationList.addAll(loadConversationsWithRecentChat());
                copyConversationList.add(0, EMChatManager.getInstance().getConversation(wishPinglun, true));
            	// With no adapter set, the list is still rebuilt, but nothing is redrawn until
            	// setAdapter supplies one.
            	if(adapter!=null){
            		adapter.notifyDataSetChanged();
            	}
                
            }
        };

        // 创建 IntentFilter ,限定要接收的广播类型  :  环信客户端SDK新消息广播的 action
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // 调用Context的registerReceiver（BroadcastReceiver， IntentFilter）方法进行动态注册
        // 设置广播的优先级
        intentFilter.setPriority(4);
        context.registerReceiver(hxMessageBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver hxAckMessageBroadcastReceiver;

    /**
     * 消息回执 BroadcastReceiver
     */
    protected void registerHxAckMessageBroadcastReceiver() {
        hxAckMessageBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Ack broadcasts are consumed here as well, so lower-priority receivers for this
                // action do not get them.
                abortBroadcast();

                Log.i("yuefu", "  HxChatAdpter registerHxAckMessageBroadcastReceiver => onReceive ");
                String msgid = intent.getStringExtra("msgid");
                String from = intent.getStringExtra("from");

                // The conversation is looked up by the sender id from the ack broadcast, and a
                // null result is skipped.
                EMConversation conversation = EMChatManager.getInstance().getConversation(from);
                if (conversation != null) {
                    //侦听：发送成功 /发送失败 / 接收等消息
                    conversation.getMessage(msgid);
                }
            }
        };

        // 创建 IntentFilter ,限定要接收的广播类型  :  环信客户端SDK 消息回执的 action
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        intentFilter.setPriority(4);
        context.registerReceiver(hxAckMessageBroadcastReceiver, intentFilter);
    }


    private BroadcastReceiver hxCmdMessageBroadcastReceiver;

    /**
     * cmd消息BroadcastReceiver
     */
    protected void registerHxCmdMessageBroadcastReceiver() {
        hxCmdMessageBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            	// Command messages are consumed and logged, with no other handling.
            	abortBroadcast();
                Log.i("yuefu", " HxChatAdpter registerHxCmdMessageBroadcastReceiver => onReceive ");
            }
        };

        // 创建intentFilter,环信客户端SDK cmd 透传消息的 action
        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdIntentFilter.setPriority(4);
        context.registerReceiver(hxCmdMessageBroadcastReceiver, cmdIntentFilter);
    }


    /**
     * Lets the adapter be attached or replaced after construction. The new-message receiver reads
     * this field each time a message arrives.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
