/*
 * Turns the state gathered in a NotificationBuilder into a platform Notification, one
 * implementation per API range.
 */
package com.notification.compat;

import android.app.Notification;

interface NotificationImpl {
    Notification build(NotificationBuilder notificationBuilder);
}
