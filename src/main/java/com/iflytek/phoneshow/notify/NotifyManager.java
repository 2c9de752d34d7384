/*
 * Posts and cancels the app's status-bar notifications, each kind under its own fixed id, so a new
 * post replaces only its own kind. Two private builders wrap a custom RemoteViews layout in an
 * auto-cancelling notification with the default sound, one with a title view and one without. The
 * public methods pick a builder, fill in the intents and post. Upgrade progress is handed to
 * DownloadNotification under NOTIFICATION_CLIENT_UPGRADE_ID.
 */
package com.iflytek.phoneshow.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.common.util.StringUtils;
import com.iflytek.phresanduser.R2;

public class NotifyManager {

    /**
     * Fixed ids, one per notification kind; posting again with an id replaces the shown
     * notification of that kind.
     */
    public static final int NOTIFICATION_PRE_PUSH_ID = 1;
    public static final int NOTIFICATION_NET_CHANGED_ID = 2;
    public static final int NOTIFICATION_CLIENT_UPGRADE_ID = 3;
    public static final int NOTIFICATION_UPDATEUSERSHOW_TIP_ID = 4;

    /**
     * Extra key that carries the notification id in ACTION_CLEAR_NOTIFY broadcasts.
     */
    public static final String KEY_NOTIFY_ID = "key_notify_id";
    public static final String ACTION_CLEAR_NOTIFY = "action_clear_notify";

    /**
     * Uses the layout without a title view. The title still reaches the builder's content title,
     * but the custom view shows only the content text.
     */
    private static Notification getNoTitleCustomNotification(Context context, String ticker, String title, String content,
                                                             PendingIntent contentIntent, PendingIntent cancelIntent) {
        RemoteViews contentView;
        contentView = new RemoteViews(context.getPackageName(), R2.Layout.psbase_custom_notification_item_notitle_layout);

        contentView.setTextViewText(R2.Id.custom_notification_content, content);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R2.Drawable.psbase_icon_small)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setDeleteIntent(cancelIntent)
                .setContent(contentView)
                .build();
        // Flags are ORed in so builder-set flags stay. The notification closes when tapped and
        // plays the default sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    private static Notification getCustomNotification(Context context, String ticker, String title, String content,
                                                      PendingIntent contentIntent, PendingIntent cancelIntent) {
        RemoteViews contentView;
        contentView = new RemoteViews(context.getPackageName(), R2.Layout.psbase_custom_notification_item_layout);

        // A blank title hides the title view instead of showing empty text.
        if (StringUtils.isBlank((CharSequence) title)) {
            contentView.setViewVisibility(R2.Id.custom_notification_title, View.GONE);
        } else {
            contentView.setTextViewText(R2.Id.custom_notification_title, title);
        }

        contentView.setTextViewText(R2.Id.custom_notification_content, content);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R2.Drawable.psbase_icon_small)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setDeleteIntent(cancelIntent)
                .setContent(contentView)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    /**
     * Posts under NOTIFICATION_PRE_PUSH_ID with the caller's intents, replacing any earlier
     * pre-push notification.
     */
    public static void startPrePushNotify(Context context, String ticker, String title, String content,
                                          PendingIntent contentIntent, PendingIntent cancelIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = getCustomNotification(context, ticker, title, content, contentIntent, cancelIntent);
        notificationManager.notify(NOTIFICATION_PRE_PUSH_ID, notification);
    }


    public static void showUpdateTipNotification(Context context) {
        // The resource text serves as both the ticker and the content.
        String content = context.getString(R2.String.update_net_not_wifi_tip);
        // Both broadcasts share request code 1 but differ in action, so they stay separate
        // PendingIntents. Tapping sends download.user.select.ok, and dismissing sends
        // download.user.select.cancel.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1,
                new Intent("download.user.select.ok"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 1,
                new Intent("download.user.select.cancel"), PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is a fixed literal rather than a resource.
        Notification n = getCustomNotification(context, content, "\u55e8\u5b9d\u6765\u7535", content, contentIntent, cancelIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_NET_CHANGED_ID, n);
    }


    /**
     * Cancels only the tip posted by showUpdateTipNotification.
     */
    public static void removeUpdateTipNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_NET_CHANGED_ID);
    }

    /**
     * Without a content intent, tapping the notification broadcasts ACTION_CLEAR_NOTIFY for this id.
     */
    public static void showUpdateUserShowNotification(Context context, String ticker, String title, String content,
                                                      PendingIntent contentIntent, PendingIntent cancelIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (contentIntent == null) {
            Intent intent = new Intent(ACTION_CLEAR_NOTIFY);
            intent.putExtra(KEY_NOTIFY_ID, NOTIFICATION_UPDATEUSERSHOW_TIP_ID);
            // Request code 1 with FLAG_UPDATE_CURRENT updates the extras of a matching
            // PendingIntent that already exists rather than creating a new one.
            contentIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification n = getNoTitleCustomNotification(context, ticker, title, content, contentIntent, cancelIntent);

        manager.notify(NOTIFICATION_UPDATEUSERSHOW_TIP_ID, n);
    }

    public static void removeUpdateUserShowNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_UPDATEUSERSHOW_TIP_ID);
    }

    /**
     * Creates the progress notification under NOTIFICATION_CLIENT_UPGRADE_ID and posts it at 0 of
     * prgMax. Callers then drive it through the returned object's setProgress,
     * showDownloadFailedNoti and remove.
     */
    public static DownloadNotification showUpgradeNotification(Context context, String notifyTicker, String label, int prgMax, int prgCur) {
        DownloadNotification n = null;
        n = new DownloadNotification(context, notifyTicker, label, prgMax, NOTIFICATION_CLIENT_UPGRADE_ID);
        n.showNotification();
        return n;
    }

    public static void cancelNotify(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * Cancels every notification this app has posted, including those posted by other classes.
     */
    public static void clearAllNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

}
