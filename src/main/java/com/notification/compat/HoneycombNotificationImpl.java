package com.notification.compat;

import android.app.Notification;

final class HoneycombNotificationImpl implements NotificationImpl {
    HoneycombNotificationImpl() {
    }

    @Override
    public final Notification build2(NotificationBuilder b) {
        return createBuilder(b).getNotification();
    }

    /**
     * Shared base for the ICS and Jelly Bean paths. Flag bits read here: 2 ongoing, 8 alert once,
     * 16 auto cancel, 128 full-screen high priority.
     */
    static Notification.Builder createBuilder(NotificationBuilder b) {
        Notification r = b.notification;
        return new Notification.Builder(b.context).setWhen(r.when).setSmallIcon(r.icon, r.iconLevel).setContent(r.contentView).setTicker(r.tickerText, b.contentView).setSound(r.sound, r.audioStreamType).setVibrate(r.vibrate).setLights(r.ledARGB, r.ledOnMS, r.ledOffMS).setOngoing((r.flags & 2) != 0).setOnlyAlertOnce((r.flags & 8) != 0).setAutoCancel((r.flags & 16) != 0).setDefaults(r.defaults).setContentTitle(b.contentTitle).setContentText(b.contentText).setContentInfo(b.contentInfo).setContentIntent(b.contentIntent).setDeleteIntent(r.deleteIntent).setFullScreenIntent(b.fullScreenIntent, (r.flags & 128) != 0).setLargeIcon(b.largeIcon).setNumber(b.number);
    }
}
