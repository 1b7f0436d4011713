/*
 * Before Honeycomb, sets title, text and content intent on the builder's own Notification and
 * returns that same object.
 */
package com.notification.compat;

import android.app.Notification;

final class LegacyNotificationImpl implements NotificationImpl {
    LegacyNotificationImpl() {
    }

    @Override
    public final Notification build(NotificationBuilder b) {
        Notification r = b.notification;
        r.setLatestEventInfo(b.context, b.contentTitle, b.contentText, b.contentIntent);
        return r;
    }
}
