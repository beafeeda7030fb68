/*
 * Base for the chat helpers. It holds a Context and the Activity class that a notification tap
 * should open, and builds the system notification for an incoming message. It also defines the
 * shared conversation names that subclasses exclude or pin to the top.
 */
package com.fenrolor.yuefu.easemob;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public abstract class HxBase {

    private Context context;

    private Class<?> activeClass;

    public static final String wishPinglun = "fenrolor_yuefu_wishpinglun";
    
    public static final String hxAdminId = "fenrolor_yuefu_admin";

    /**
     * Used as both the PendingIntent request code and the notification id, so each new message
     * replaces the previous notification instead of adding another. Because it is static and
     * non-final, any change applies to every subclass instance.
     */
    protected static int notifiId = 324;


    public HxBase(Context context, Class activeClass) {
        this.context = context;
        this.activeClass = activeClass;
    }



    protected void notifyNewMessage(EMMessage message) {
        //消息提示
        String ticker = message.getFrom() + ": " + "约付消息";
        String title = "新消息";
        String content = "";
        
        // Text messages show their body and voice messages a fixed label; every other type leaves
        // the content empty.
        if (EMMessage.Type.TXT.equals(message.getType())) {
            // 文本
            content = ((TextMessageBody)message.getBody()).getMessage();
        } else if (EMMessage.Type.VOICE.equals(message.getType())) {
            // 语音
            content = "语音信息";
        }

        Intent intent = new Intent(context, activeClass);
        // Lets the Activity start in a task when launched from outside an Activity context, as a
        // notification tap is.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);

        // build notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(context.getApplicationInfo().icon)
                .setDefaults(Notification.DEFAULT_SOUND).setContentTitle(title).setContentText(content).setTicker(ticker).setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notifiId, mBuilder.getNotification());
        Log.i("yuefu", "弹出通知");
    }

}
