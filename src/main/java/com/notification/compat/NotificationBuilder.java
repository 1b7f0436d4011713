/*
 * Collects notification settings through chained setters and hands them to the version-specific
 * NotificationImpl that NotificationCompat chose. Part of the state goes straight into a wrapped
 * Notification and part into package-private fields, which the impl classes read directly. The
 * legacy path returns the wrapped Notification itself, so setters that write to notification after
 * build also change that returned object.
 */
package com.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.ArrayList;

import se.garlelin.gameplan.R;

public final class NotificationBuilder {
    /**
     * Parallel lists read by index in the Jelly Bean path: icon ids, pending intents and titles.
     */
    ArrayList actionIcons;
    ArrayList actionIntents;
    ArrayList actionTitles;
    final Context context;
    CharSequence contentInfo;
    PendingIntent contentIntent;
    RemoteViews contentView;
    CharSequence contentText;
    CharSequence contentTitle;
    PendingIntent fullScreenIntent;
    boolean hasProgress;
    Bitmap largeIcon;
    Notification notification;
    int number;
    int priority;
    int progress;
    int progressMax;
    boolean progressIndeterminate;
    /**
     * When set, the Jelly Bean path lets this style build the notification and clears the field
     * first.
     */
    CustomNotification style;
    CharSequence subText;
    boolean usesChronometer;

    public NotificationBuilder(Context context) {
        this.notification = new Notification();
        this.context = context;
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = Notification.STREAM_DEFAULT;
        this.priority = 0;
    }

    public final NotificationBuilder setSound(Uri sound) {
        this.notification.sound = sound;
        this.notification.audioStreamType = Notification.STREAM_DEFAULT;
        return this;
    }

    public final NotificationBuilder setVibrate(long[] pattern) {
        this.notification.vibrate = pattern;
        return this;
    }

    public final NotificationBuilder setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    /**
     * Uses a fixed green light, 300 ms on and 1000 ms off; since both are nonzero, showLights is
     * true and FLAG_SHOW_LIGHTS is set after first being cleared.
     */
    public final NotificationBuilder setLights() {
        this.notification.ledARGB = Color.GREEN;
        this.notification.ledOnMS = 300;
        this.notification.ledOffMS = 1000;
        boolean showLights = this.notification.ledOnMS != 0 && this.notification.ledOffMS != 0;
        this.notification.flags = (this.notification.flags & ~Notification.FLAG_SHOW_LIGHTS) | (showLights ? Notification.FLAG_SHOW_LIGHTS : 0);
        return this;
    }

    public final NotificationBuilder setContentText(CharSequence text) {
        this.contentText = text;
        return this;
    }

    public final NotificationBuilder setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
        return this;
    }

    /**
     * Sets only the flag bit; the Honeycomb-based builder turns it into setAutoCancel(true).
     */
    public final NotificationBuilder setAutoCancel() {
        this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return this;
    }

    public final NotificationBuilder setDefaultIcon() {
        this.notification.icon = R.drawable.icon_notification;
        return this;
    }

    public final NotificationBuilder setTicker(CharSequence tickerText) {
        this.notification.tickerText = tickerText;
        return this;
    }

    /**
     * Reading NotificationCompat.impl loads that class on first use, which picks the impl for the
     * running API level.
     */
    public final Notification build() {
        return NotificationCompat.impl.build(this);
    }

    public final NotificationBuilder setSubText(CharSequence subText) {
        this.subText = subText;
        return this;
    }

    public final NotificationBuilder setContentTitle(CharSequence contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }
}
