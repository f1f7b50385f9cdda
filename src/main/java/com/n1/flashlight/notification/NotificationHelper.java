/*
 * Shows or removes one notification with the fixed id 1. It is built through the notification
 * library with a custom RemoteViews layout and opens MainActivity when tapped. Whether it stays
 * pinned depends on the stored setting at the moment show is called.
 */
package com.n1.flashlight.notification;

import android.content.Context;
import android.widget.RemoteViews;

import com.notification.library.core.builder.NotificationBuilder;
import com.notification.library.core.builder.NotificationFactory;
import com.bigweb.flashlight.R;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.ui.activity.MainActivity;

public class NotificationHelper {
    public static void show(Context context) {
        RemoteViews remoteView=new RemoteViews(context.getPackageName(), R.layout.layout_notification_tool);
       NotificationBuilder builder=NotificationFactory.with(context).newBuilder()
               .setId(1)
               .setSmallIcon(R.mipmap.ic_launcher)
               .setTargetActivity(MainActivity.class);
        // Ongoing with auto-cancel off keeps it in the shade until cancel runs. Otherwise the user
        // can swipe it away, and a tap removes it.
        if (SettingsManager.getInstance(context).isNotificationAlways()) {
            builder.setOngoing(true).setAutoCancel(false);
        }else {
            builder.setOngoing(false).setAutoCancel(true);
        }

       builder.setContentView(remoteView).show();
    }

    public static void cancel(final Context context) {
        // Must use the same id 1 as show, or the shown notification is not removed.
        NotificationFactory.with(context).cancel(1);
    }
}
