/*
 * Lets the user pick the target that a home screen widget shows, and keeps per-widget settings in
 * the widget_prefs preferences. The static helpers read, write and clear two keys for each widget
 * id: widget_<id> for the target and widget_<id>_color for the style. onCreate opens an analytics
 * session on the static tracker, and onDestroy dispatches and stops it. onResume rebuilds the
 * layout and the list each time the activity comes forward, loading players from disk first if the
 * shared store is empty.
 */
package se.garlelin.gameplan;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Collections;
import java.util.List;

/** Implementing the usual Activity methods, in cooperation with WidgetSearchAdapter
 */
public class WidgetConfigureActivity extends GoBackActivity {
    /** Adapter for the list of widget targets */
	WidgetSearchAdapter adapter;
	
	/** The reference to the Google Analytics tracker**/
	static GoogleAnalyticsTracker tracker;
	
	/** Source of the items to choose from */
	private PlayerListAdapter cache;
	/**
	 * Returns null when no target was saved for this widget id.
	 */
	public static String loadWidgetTarget(Context c, int widgetId){
		SharedPreferences prefs = c.getSharedPreferences("widget_prefs", 0);
		return prefs.getString("widget_" + widgetId, null);
	}
	
	public static void saveWidgetTarget(Context c, int widgetId, String playerId){
		SharedPreferences prefs = c.getSharedPreferences("widget_prefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("widget_" + widgetId, playerId);
		editor.commit();
	}
	
	/**
	 * Uses the same key with a _color suffix, so id 5 reads widget_5_color; returns null when
	 * nothing was saved.
	 */
	public static String loadWidgetColor(Context c, int widgetId){
		SharedPreferences prefs = c.getSharedPreferences("widget_prefs", 0);
		return prefs.getString("widget_" + widgetId + "_color", null);
	}
	
	public static void saveWidgetColor(Context c, int widgetId, String color){
		SharedPreferences prefs = c.getSharedPreferences("widget_prefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("widget_" + widgetId + "_color", color);
		editor.commit();
	}
	
	/**
	 * Removes both keys so a deleted widget id leaves no entries behind; removing keys that are
	 * absent has no effect.
	 */
	public static void clearWidgetPrefs(Context c, int widgetId){
		SharedPreferences prefs = c.getSharedPreferences("widget_prefs", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("widget_" + widgetId);
		editor.remove("widget_" + widgetId + "_color");
		editor.commit();
	}
	
	/** The id of the widget being configured */
	int widgetId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Start tracker
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.setSampleRate(100);
        try {
			String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			tracker.setProductVersion("GamePlan", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tracker.setProductVersion("GamePlan", "N/A");
		}
        tracker.startNewSession("UA-00000000-0", 20, this);
	}
	
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stop tracking
        tracker.dispatch();
        tracker.stopSession();
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		// A fresh layout and adapter are built on every resume, so the list reflects the store's
		// current contents.
		this.setContentView(R.layout.widget_config);
		adapter = new WidgetSearchAdapter(this);
		Spinner spColor = (Spinner) this.findViewById(R.id.spinnerColor);
		// On older SDKs the color spinner is disabled, so the style cannot be changed there.
		if (!DeviceUtils.isSdkAbove7()){
			spColor.setEnabled(false);
			Toast.makeText(this, "Other widget styles require Android 2.2 or higher", Toast.LENGTH_LONG).show();
		}
		Bundle b = getIntent().getExtras();
		if (b != null){
			// A missing extra yields INVALID_APPWIDGET_ID, which is 0, the same as the field's
			// start value, so a launch without extras also ends in finish().
			widgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
			// finish() does not return early, so the rest of this method still runs before the
			// activity closes.
			finish();
		}
		ListView webSearch = (ListView) findViewById(R.id.webSearch);
		cache = PlayerListAdapter.getInstance(this);
		List items = cache.getItems();
		// Players are loaded from disk only when the shared store holds none, and the list is then
		// read again.
		if (items == null || items.isEmpty()){
			ImageLoader storage = ImageLoader.getInstance(cache);
			storage.loadPlayers();
			items = cache.getItems();
		}
		ItemComparator playerComparator = new ItemComparator();
		playerComparator.setSortKey(2);
		Collections.sort(items, playerComparator);
		if (items.isEmpty()){
			// An empty store still shows one placeholder Fixture built from "empty", so the list
			// is never blank.
			adapter.addUnique(new Fixture("empty"));
		}
		else {
			for (Object o: items){
				Fixture f = (Fixture) o;
				adapter.addUnique(f);
			}
		}
		webSearch.setAdapter(adapter);
		webSearch.setOnItemClickListener(new WidgetConfigureClickListener(this, spColor, this));
	}

}
