/*
 * Adds an optional progress bar on top of the Honeycomb builder setup; the Jelly Bean path reuses
 * this createBuilder too.
 */
package com.notification.compat;

import android.app.Notification;

final class IceCreamSandwichNotificationImpl implements NotificationImpl {
    IceCreamSandwichNotificationImpl() {
    }

    @Override
    public final Notification build(NotificationBuilder b) {
        return createBuilder(b).getNotification();
    }

    static Notification.Builder createBuilder(NotificationBuilder b) {
        Notification.Builder ret = HoneycombNotificationImpl.createBuilder(b);
        // The progress values are applied only when hasProgress is set, so a notification without
        // it shows no bar.
        if (b.hasProgress) {
            ret.setProgress(b.progressMax, b.progress, b.progressIndeterminate);
        }
        return ret;
    }
}
