/*
 * Selects one NotificationImpl when the class first loads and keeps it in impl, which
 * NotificationBuilder.build uses for every notification.
 */
package com.notification.compat;

import android.os.Build;

public final class NotificationCompat {
    static NotificationImpl impl;

    // Picks the notification implementation that fits the running API level
    static {
        // Checked newest first, so the highest matching level wins; anything below Honeycomb gets
        // the legacy impl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new JellyBeanNotificationImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new IceCreamSandwichNotificationImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HoneycombNotificationImpl();
        } else {
            impl = new LegacyNotificationImpl();
        }
    }
}
