/*
 * Shows a system message as a status-bar notification and removes it again. showNotification
 * strips HTML from the message content to make the text. It then wires a one-shot PendingIntent
 * that opens UserMessageDetailActivity with the message attached, and posts under an id taken from
 * the message id's hash. clearNotification cancels by the same expression, so the two must keep
 * deriving the id identically.
 */
package com.up366.mobile.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.user.message.UserMessageDetailActivity;

//展示系统消息的消息通知
public class MessageNotificationUtil {

    public static void  showNotification(Messages message){
        Intent notificationIntent = new Intent(GB.getCallBack().getApplicationContext(), UserMessageDetailActivity.class);
        notificationIntent.putExtra("message",message);
        //获取上下文
        Context context = GB.getCallBack().getApplicationContext();
        // Replaces script, link and style elements, then every remaining tag, with a space each,
        // and collapses runs of spaces; for example "<p>Hi <b>there</b></p>" becomes " Hi there ".
        String txt = message.getContent()
                .replaceAll("<script .*?(/>|/script>)"," ")
                .replaceAll("<link .*?(/>|/link>)"," ")
                .replaceAll("<style .*?(/>|/style>)"," ")
                .replaceAll("<.*?>"," ").replaceAll(" +"," ");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getSubject())
                .setContentText(txt)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 3000, 1000);
        // PendingIntent matching ignores extras, so a unique action per call keeps each
        // notification's intent, and the message it carries, from being merged with an earlier
        // one.
        notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));
        //使用TaskStackBuilder调用startActivities()方法。然后会在后台堆栈加入一系列intent，但是最后一个intent是用户启用的activity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);

        //获取PendingIntent，得到后台栈，执行返回操作到主屏，值的一提的是，单独启用是在任务链表中开始一项新任务
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        //（消息id，消息体）第一参数是通知的id，方便更新
        mNotificationManager.notify(message.getMsgId().hashCode(), mBuilder.build());
    }

    /**
     * 清除通知
     * @param msg
     */
    public static void clearNotification(Messages msg){
        //通知的id与显示时一致，按消息id清除通知
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GB.getCallBack().getApplicationContext());
        notificationManager.cancel(msg.getMsgId().hashCode());
    }

}
