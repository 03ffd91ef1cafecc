/*
 * Posts notifications that open a conversation screen when tapped, and builds PendingIntents for
 * them. The static showCustomizeNotification turns the message id into the notification number and
 * makes a channel for that id on Android O and later. It then attaches a tap intent from
 * getDefaultIntent that carries the id and title to ConversationActivity. The constructor keeps a
 * context and a NotificationManager for the instance methods, which reuse one PendingIntent built
 * on an empty Intent.
 */
package com.md.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.md.yleducationuser.ConversationActivity;
import com.md.yleducationuser.R;

public class MyNotification {
    /**
     * 下载完成
     */
    public static final int DOWNLOAD_COMPLETE = -2;
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_FAIL = -1;
    private int notificationID;
    private long last;
    private RemoteViews mRemoteViews;
    /**
     * NotificationManager 通知管理,用来发通知.
     */
    private NotificationManager nm;
    private PendingIntent contentIntent;
    /**
     * 上下文
     */
    private Context mContext;


    /**
     * 构造函数
     */
    public MyNotification(Context context, int notificationID) {
        this.mContext = context;
        this.notificationID = notificationID;
        contentIntent = getDefalutIntent(0);
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        nm.createNotificationChannel(channel);
    }


    public static void showCustomizeNotification(Context context, String id, String title, String content, Bitmap icon) {
        // Fallback number when id is not an integer: "105" posts as notification 105, while "abc"
        // posts as 22, so all non-numeric ids share and replace one notification.
        int notifyId = 22;
        try {
            notifyId = Integer.parseInt(id);
        } catch (Exception e) {

        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists keeps the existing channel, so
            // this can run for every message.
            NotificationChannel notificationChannel = new NotificationChannel("new_message_notice" + id, "新的聊天消息", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(context, "new_message_notice" + id)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo) // 设置顶部状态栏的小图标
                .setLargeIcon(icon)
                .setAutoCancel(true) // 设置可以清除
                .setContentIntent(getDefaultIntent(context, id, title))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
        // Posting with a number already in use replaces that notification, so a newer message for
        // the same numeric id replaces the older one.
        notificationManager.notify(notifyId, notification);

    }

    /**
     * Shared counter that gives each tap intent its own request code.
     */
    private static int requestCode;

    private static PendingIntent getDefaultIntent(Context context, String id, String title) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("targetId", id);
        intent.putExtra("title", title);
        // A fresh request code each time means earlier notifications' PendingIntents are not
        // matched, so each keeps its own targetId and title extras.
        return PendingIntent.getActivity(context, ++requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 创建PendingIntent
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Always request code 1 with an empty Intent, so calls on any instance refer to the same
        // PendingIntent; flags are passed straight through as PendingIntent flags.
        return PendingIntent.getActivity(mContext, 1, new Intent(), flags);
    }


}
