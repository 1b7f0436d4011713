/*
 * Builds notifications for Jelly Bean and later, either by handing the NotificationBuilder to its
 * custom style or by extending the ICS builder with actions, priority, sub text and chronometer.
 */
package com.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;

final class JellyBeanNotificationImpl implements NotificationImpl {
    JellyBeanNotificationImpl() {
    }

    @Override
    public final Notification build(NotificationBuilder b) {
        Notification result;
        if (b.style != null) {
            CustomNotification style = b.style;
            // Clearing style before style.build means that if the style calls back into the
            // builder's build, it takes the plain branch instead of looping back here.
            b.style = null;
            style.setBuilder(b);
            result = style.build();
        } else {
            Notification.Builder builder = IceCreamSandwichNotificationImpl.createBuilder(b);
            if (b.actionIcons != null) {
                // The three action lists are read in parallel by index, so actionTitles and
                // actionIntents need at least as many entries as actionIcons.
                int N = b.actionIcons.size();
                for (int i = 0; i < N; i++) {
                    builder.addAction(((Integer) b.actionIcons.get(i)).intValue(), (CharSequence) b.actionTitles.get(i), (PendingIntent) b.actionIntents.get(i));
                }
            }
            result = builder.setPriority(b.priority).setSubText(b.subText).setUsesChronometer(b.usesChronometer).build();
        }
        return result;
    }
}
