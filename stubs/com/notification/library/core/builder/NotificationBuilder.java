// Working replacement, kept in stubs/, for a notification library that no registry here serves.
// Own code written from the app's calls; only the members the app uses.
package com.notification.library.core.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/** Collects the settings of one notification; show() posts it through NotificationManager. */
public class NotificationBuilder {

    static final String CHANNEL_ID = "notification_library_default";
    static final String CHANNEL_NAME = "Notifications";

    private final Context context;
    private int id;
    private int smallIcon;
    private Class<?> targetActivity;
    private boolean ongoing;
    private boolean autoCancel;
    private RemoteViews contentView;

    NotificationBuilder(Context context) {
        this.context = context;
    }

    public NotificationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** The activity a tap on the notification opens. */
    public NotificationBuilder setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationBuilder setContentView(RemoteViews contentView) {
        this.contentView = contentView;
        return this;
    }

    /** Builds the notification and posts it under the id (replacing one already there). */
    public void show() {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel);
        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (targetActivity != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            Intent intent = new Intent(context, targetActivity);
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        }
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
