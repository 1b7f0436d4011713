package se.garlelin.gameplan;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static se.garlelin.gameplan.Jobs.await;
import static org.robolectric.Shadows.shadowOf;

/** For the row tests: the main list opened on players followed from the site stand-in, and its rows. */
final class RowActionsSupport {
	ActivityController<GamePlanView> controller;
	GamePlanView main;
	ListView list;

	/** A fresh list (the adapter is a singleton that outlives a test); no in-app sync of its own. */
	RowActionsSupport() {
		standin.SiteServer.start();
		UrlContent.install(); // the news menu fetches thumbnails; the JDK keeps the first handler it finds per type
		PlayerListAdapter.getInstance(RuntimeEnvironment.getApplication()).setItems(new ArrayList());
		prefs().putBoolean("enable_appsync", false).commit();
	}

	static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}


	/** Adds the player to the list, opening the main list first if needed; no sync yet. */
	Fixture add(String path) {
		Fixture p = new Fixture(path);
		if (main == null) {
			controller = Robolectric.buildActivity(GamePlanView.class).setup();
			main = controller.get();
			list = (ListView) main.findViewById(android.R.id.list);
		}
		PlayerListAdapter.getInstance(main).addPlayer(p);
		PlayerListAdapter.getInstance(main).sortItems();
		return p;
	}

	/** Follows the player as the search screen's add button does, and waits for its first sync. */
	Fixture follow(String path) throws InterruptedException {
		Fixture p = add(path);
		PlayerListAdapter.getInstance(main).refreshPlayer(p, true, false, true);
		synced();
		return p;
	}

	/** Waits for the end of the sync a row action started (its task runs on AsyncTask's serial executor). */
	static void synced() throws InterruptedException {
		CountDownLatch after = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
		await(() -> after.getCount() == 0);
	}

	/** The list's row that shows the player, laid out as on screen. */
	View row(Fixture p) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		int pos = PlayerListAdapter.getInstance(main).getVisibleItems().indexOf(p);
		return pos < 0 ? null : list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	String text(Fixture p, int id) {
		return ((TextView) row(p).findViewById(id)).getText().toString();
	}

	/** True when some text view on the activity's window shows the text. */
	static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** The game reminder alarm of the player, or null. */
	static ScheduledAlarm reminder(String playerId) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (a.operation != null && ("se.example.gameplan.GAME_NOTIFICATION_" + playerId).equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a;
		return null;
	}
}
