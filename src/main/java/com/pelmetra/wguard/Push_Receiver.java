package com.pelmetra.wguard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelmetra.widget.LocalNotificationMessage;

/**
 * The app's part of an incoming push: the platform's push service hands each event to it
 * (action com.google.android.c2dm.intent.RECEIVE, extras mac, ch, time, event, title). It counts
 * UNREAD_NOTIFY_COUNT, posts the notification the list clears (id 85113600) and has the list
 * reload and open the newest event: at once when the list is in front, else when it comes there.
 */
public class Push_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        SharedPreferences sp = ctx.getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        sp.edit().putInt("UNREAD_NOTIFY_COUNT", sp.getInt("UNREAD_NOTIFY_COUNT", 0) + 1).commit();
        String title = intent.getStringExtra("title");
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_HIGH));
        Intent open = new Intent(ctx, DeviceList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nm.notify(85113600, new Notification.Builder(ctx, "push").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title == null || title.isEmpty() ? intent.getStringExtra("mac") : title)
                .setContentText("CH" + intent.getStringExtra("ch") + " " + intent.getStringExtra("time") + " " + intent.getStringExtra("event"))
                .setContentIntent(PendingIntent.getActivity(ctx, 0, open, PendingIntent.FLAG_IMMUTABLE)).build());
        DeviceList.PushToRefresh = true;
        if (PelmetraLib.canHandlePushActivity instanceof DeviceList)   // in front: onPause would drop the flag
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(LocalNotificationMessage.BROADCAST_RECEIVE_PLAYBACK_MESSAGE));
        else
            DeviceList.handlePushAction = true;
    }
}
