/*
 * Base for a custom notification layout: JellyBeanNotificationImpl passes in the
 * NotificationBuilder through setBuilder, then calls build for the result.
 */
package com.notification.compat;

import android.app.Notification;

public abstract class CustomNotification {
    protected NotificationBuilder builder;

    public abstract Notification build();

    public final void setBuilder(NotificationBuilder builder) {
        this.builder = builder;
    }
}
