/*
 * Runs a background sync when started, provided a network is connected, and offers helpers that
 * broadcast widget refresh requests. Both start callbacks go to startSync, which either launches
 * an AutoSyncTask with this service or stops the service at once when there is no usable network.
 * isAutoSyncAllowed combines the current network type with two user preferences.
 */
package se.garlelin.gameplan;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class AutoSyncService extends Service {
    Boolean refreshDone = false;
    Thread idleStopThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    private void startSync() {
    	ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is only connecting also counts; with no active network the service stops
        // itself instead of waiting.
        if(connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
        	new AutoSyncTask(this).execute();
        } else {
    		stopSelf();
    	}
	}

	@Override
	public void onStart(Intent intent, int startid) {
        startSync();
    }

    /**
     * Each widget helper sends its action as a broadcast through a PendingIntent with request code
     * 0; if the PendingIntent was canceled, the error is logged and nothing else happens.
     */
    public static void sendWidgetUpdate(Context ctx) {
		Intent widgetIntent = new Intent("se.garlelin.gameplan.WIDGET_UPDATE");
		PendingIntent widgetPIntent = PendingIntent.getBroadcast(ctx, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			widgetPIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Log.e("", e.getMessage(), e);
		}
	}

	public static void sendListWidgetUpdate(Context ctx) {
		Intent widgetIntent = new Intent("se.example.gameplan.LIST_WIDGET_UPDATE");
		PendingIntent widgetPIntent = PendingIntent.getBroadcast(ctx, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			widgetPIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Log.e("", e.getMessage(), e);
		}
	}

	public static void sendStackWidgetUpdate(Context ctx) {
		Intent widgetIntent = new Intent("se.garlelin.gameplan.STACK_WIDGET_UPDATE");
		PendingIntent widgetPIntent = PendingIntent.getBroadcast(ctx, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			widgetPIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Log.e("", e.getMessage(), e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startSync();
		// START_NOT_STICKY: if the process is killed, the system does not restart this service on
		// its own.
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Both preferences default to true, so with no saved settings sync is allowed only on Wi-Fi: a
	 * mobile connection returns false, Wi-Fi returns true, and no active network always returns
	 * false.
	 */
	public final boolean isAutoSyncAllowed() {
		boolean ret = false;
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if (activeNetInfo != null) {
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        	if(prefs.getBoolean("enable_autosync", true)) {
        		if(!prefs.getBoolean("sync_wifi_only", true) || ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
        			ret = true;
        		}
        	}
        }
        return ret;

	}
}
