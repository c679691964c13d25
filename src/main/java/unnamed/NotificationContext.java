package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import world.duga.client.MainActivity;

/** Support reply notifications: the NotificationManager and the app they are built from. */
public final class NotificationContext {
    public final Object notificationManager;
    public final Object app;

    public NotificationContext(Object notificationManager, Object app) {
        this.notificationManager = notificationManager;
        this.app = app;
    }

    /** A notification on support_replies whose tap opens MainActivity with link as its data. */
    public Notification build(NotificationKind kind, String title, String body, String link) {
        Context context = (Context) app;
        Intent open = new Intent(context, MainActivity.class).setData(link == null ? null : Uri.parse(link))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return new Notification.Builder(context, "support_replies").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(body).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }
}
