/*
 * Builds a notification with the platform Notification.Builder from the values collected in a
 * NotificationBuilder; createBuilder holds the shared setup that the ICS and Jelly Bean paths
 * extend before finishing it.
 */
package com.notification.compat;

import android.app.Notification;

final class HoneycombNotificationImpl implements NotificationImpl {
    HoneycombNotificationImpl() {
    }

    @Override
    public final Notification build(NotificationBuilder b) {
        // Finishes with getNotification; the Jelly Bean path finishes with build instead.
        return createBuilder(b).getNotification();
    }

    /**
     * Shared base for the ICS and Jelly Bean paths.
     */
    static Notification.Builder createBuilder(NotificationBuilder b) {
        // Some values come from the raw Notification (when, icon, sound, lights, flags) and others
        // from builder fields, so each setter must store into the place read here.
        Notification r = b.notification;
        // Flag bits become booleans: for example flags holding FLAG_AUTO_CANCEL give
        // setAutoCancel(true), and FLAG_HIGH_PRIORITY decides whether the full-screen intent is
        // high priority.
        return new Notification.Builder(b.context).setWhen(r.when).setSmallIcon(r.icon, r.iconLevel).setContent(r.contentView).setTicker(r.tickerText, b.contentView).setSound(r.sound, r.audioStreamType).setVibrate(r.vibrate).setLights(r.ledARGB, r.ledOnMS, r.ledOffMS).setOngoing((r.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((r.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((r.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(r.defaults).setContentTitle(b.contentTitle).setContentText(b.contentText).setContentInfo(b.contentInfo).setContentIntent(b.contentIntent).setDeleteIntent(r.deleteIntent).setFullScreenIntent(b.fullScreenIntent, (r.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon(b.largeIcon).setNumber(b.number);
    }
}
