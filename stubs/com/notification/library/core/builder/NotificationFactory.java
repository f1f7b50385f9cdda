// Working replacement, kept in stubs/, for a notification library that no registry here serves.
// Own code written from the app's calls; only the members the app uses.
package com.notification.library.core.builder;

import android.app.NotificationManager;
import android.content.Context;

/** Entry point: makes builders and cancels notifications by id. */
public class NotificationFactory {

    private final Context context;

    private NotificationFactory(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static NotificationFactory with(Context context) {
        return new NotificationFactory(context);
    }

    public NotificationBuilder newBuilder() {
        return new NotificationBuilder(context);
    }

    /** Removes the notification posted under this id. */
    public void cancel(int id) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
