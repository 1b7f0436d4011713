// Stand-in for Google Analytics for Android v1 (GoogleAnalyticsTracker): counts page views per session, sends nothing anywhere.
package com.google.android.apps.analytics;

import android.content.Context;

public final class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String accountId;
    private int sampleRate = 100;
    private String productName;
    private String productVersion;
    private int pendingHits;

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public synchronized void setProductVersion(String name, String version) {
        this.productName = name;
        this.productVersion = version;
    }

    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
    }

    public synchronized void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    /** Counts the hit while a session is open. */
    public synchronized void trackPageView(String page) {
        if (accountId != null) {
            pendingHits++;
        }
    }

    /** Drops the pending hits (there is nowhere to send them); true when there were any. */
    public synchronized boolean dispatch() {
        boolean any = pendingHits > 0;
        pendingHits = 0;
        return any;
    }

    public synchronized void stopSession() {
        accountId = null;
    }
}
