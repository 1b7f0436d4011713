/*
 * Robolectric tests for the export and import round trip, the settings screen actions and
 * rescheduling, the help screen, the changelog and rate dialogs, the support and remove-ads menu
 * items, and the mail opened from a player search error. Before each test, SiteServer is started
 * and the player list singleton is emptied. follow() adds and syncs players against that server.
 * menu() clicks an options menu item and returns the intent it started. exportOrImport() drives
 * the main menu, ImportExportActivity and FileDialog in turn and returns the toast text.
 * clickPreference and storeClient are shared with DataSettingsHelpRulesTest.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lamerman.FileDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static se.garlelin.gameplan.Jobs.await;
import static org.robolectric.Shadows.shadowOf;

/** Export/import, settings, help and start dialogs, error mails. */
@RunWith(RobolectricTestRunner.class)
public class DataSettingsHelpTest {

	/**
	 * National paths served by SiteServer; 1003 and 1013 are the player ids that later checks look
	 * for.
	 */
	static final String FERREIRA = "/portugal/1003/marco-ferreira";
	static final String OKAFOR = "/england/1013/sam-okafor";

	Application app;

	@Before
	public void freshApp() {
		// Scraping and search calls need this server running; one test stops it for a while and
		// starts it again.
		standin.SiteServer.start();
		app = RuntimeEnvironment.getApplication();
		// The app's singletons outlive a test; each test starts from an empty list as a new process would.
		BackgroundWidgetsTest.forgetLoadedPlayers();
	}

	/** Follows players as the add button does: add, then the sync of that player. */
	List<Fixture> follow(String... urls) {
		PlayerListAdapter list = PlayerListAdapter.getInstance(app);
		List<Fixture> players = new ArrayList<>();
		for (String url : urls) {
			Fixture f = new Fixture(url);
			list.addPlayer(f);
			// Syncs the new player so that its name and game are known before the list is sorted
			// and exported.
			GoalScraper.refreshMatch(f, false, app, false, false, false);
			players.add(f);
		}
		// Sorting by game date sets the list order, which is also the line order of an export.
		list.sortItems();
		return players;
	}


	/** Picks an item of the activity's options menu (as inflated by the activity) and returns what it started. */
	static Intent menu(Activity a, int itemId) {
		// The menu is inflated by the activity's own onCreateOptionsMenu, so the null check fails
		// if that activity does not offer the item.
		RoboMenu options = new RoboMenu(a);
		a.onCreateOptionsMenu(options);
		assertNotNull(options.findItem(itemId));
		// clickMenuItem returns true only when the activity handled the item. The next started
		// intent is null if the item started nothing.
		assertTrue(shadowOf(a).clickMenuItem(itemId));
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Depth-first search that checks the root itself first and returns the first view of the given
	 * type, or null if there is none.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Menu Export or Import on the main list, then the file dialog: a new file name, or a tap on the file. */
	static String exportOrImport(int itemId, String fileName) {
		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		ImportExportActivity io = Robolectric.buildActivity(ImportExportActivity.class, menu(main, itemId)).setup().get();
		Intent pick = shadowOf(io).getNextStartedActivityForResult().intent;
		// The file dialog has to open in the GamePlan folder on external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "GamePlan").getAbsolutePath(),
				pick.getStringExtra("START_PATH"));
		FileDialog dialog = Robolectric.buildActivity(FileDialog.class, pick).setup().get();
		View root = dialog.findViewById(android.R.id.content);
		if (itemId == R.id.itemExport) {
			// Export types the name into the first EditText found and presses the first Button
			// found.
			find(root, EditText.class).setText(fileName);
			find(root, Button.class).performClick();
		} else {
			ListView files = find(root, ListView.class);
			ListAdapter rows = files.getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				// Import taps the row whose item equals the file name. With no match nothing is
				// tapped and the finishing check below fails.
				if (fileName.equals(rows.getItem(i))) files.performItemClick(null, i, i);
			}
		}
		assertTrue(dialog.isFinishing());
		// Passes the dialog's result code and intent back to the import screen as its activity
		// result. That is what makes the screen read or write the file and then finish.
		shadowOf(io).receiveResult(pick, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertTrue(io.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void exportThenImportRoundTrip() throws Exception {
		follow(FERREIRA, OKAFOR);

		assertEquals("Successfully exported the players!", exportOrImport(R.id.itemExport, "mine.txt"));
		File file = new File(Environment.getExternalStorageDirectory(), "GamePlan/mine.txt");
		// In the list's order: by date, Okafor's game is on now, Ferreira's in three days.
		assertEquals(Arrays.asList("Sam Okafor€€€/england/1013/sam-okafor€€€true€€€false",
				"Marco Ferreira€€€/portugal/1003/marco-ferreira€€€true€€€false"), Files.readAllLines(file.toPath()));

		// On another install that already follows Ferreira: both lines read, only Okafor added.
		BackgroundWidgetsTest.forgetLoadedPlayers();
		// Deleting the saved list as well keeps the exported players from being loaded again, like
		// a fresh install.
		app.deleteFile("players.bin");
		follow(FERREIRA);
		// Both lines count as imported although the player already followed is not added a second
		// time.
		assertEquals("Successfully imported 2 players!", exportOrImport(R.id.itemImport, "mine.txt"));
		List<Fixture> items = PlayerListAdapter.getInstance(app).getItems();
		assertEquals(2, items.size());
		// The test does not fix the order of the list, so the added player is picked by its id.
		Fixture okafor = items.get(0).getPlayerId().equals("1013") ? items.get(0) : items.get(1);
		assertEquals("Sam Okafor", okafor.getName());
		assertEquals(OKAFOR, okafor.getNationalUrl());
	}

	@Test
	public void settingsShowTheirScreenTestTheNotifierAndRescheduleOnLeaving() throws Exception {
		follow(FERREIRA);
		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		Intent settingsIntent = menu(main, R.id.itemSettings);
		ActivityController<GamePlanPreferences> settings = Robolectric.buildActivity(GamePlanPreferences.class, settingsIntent).setup();
		GamePlanPreferences prefs = settings.get();
		// Lets work posted while the settings screen starts finish before its rows are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = prefs.getListView();

		clickPreference(list, "remote_notifier_help");
		assertEquals(Uri.parse("http://code.google.com/p/android-notifier/"), shadowOf(prefs).getNextStartedActivity().getData());

		clickPreference(list, "notification_test");
		// The test notification is a broadcast to NotificationHandler; the await then waits until
		// a notification has actually been posted.
		Intent test = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(NotificationHandler.class.getName(), test.getComponent().getClassName());
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		await(() -> shadowOf(nm).getAllNotifications().size() > 0);

		// The user picks another sync interval and leaves the screen.
		((ListPreference) prefs.findPreference("sync_interval")).setValue("60");
		// Clearing broadcasts means the widget check below only sees what leaving the screen sent.
		shadowOf(app).clearBroadcastIntents();
		// Pausing the screen is what reschedules the alarms.
		settings.pause();

		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		boolean sync = false, reminder = false;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// The value "60" is in minutes: 60 × 60 × 1000 = 3,600,000 ms as the repeat interval
			// of the AutoSyncService alarm.
			sync |= a.getIntervalMs() == 60 * 60 * 1000 && AutoSyncService.class.getName().equals(i.getComponent().getClassName());
			// The reminder alarm's action ends with the followed player's id, 1003.
			reminder |= "se.example.gameplan.GAME_NOTIFICATION_1003".equals(i.getAction());
		}
		assertTrue(sync);
		assertTrue(reminder);
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "se.garlelin.gameplan.WIDGET_UPDATE".equals(i.getAction())));
	}

	/**
	 * Clicks the first Preference row with the given key and passes its row view. It fails the
	 * test when no row has that key, so a misspelt key stops the test right away.
	 */
	static void clickPreference(ListView list, String key) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				return;
			}
		}
		fail("no preference " + key);
	}

	/** Pretends a store client is installed, so market:// links resolve. */
	static void storeClient(Application app) {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		for (String pkg : new String[] { "se.example.gameplan", "se.example.gameplan.adfree" }) {
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), store);
		}
	}

	@Test
	public void helpChangelogSupportRateAndRemoveAds() throws Exception {
		// An upgrade from 0.9 on the 15th start, with a store client and cached images.
		app.getSharedPreferences("changelog", 0).edit().putString("lastVersion", "0.9").commit();
		app.getSharedPreferences("rate_app", 0).edit().putInt("num_starts", 14).commit();
		storeClient(app);
		File img = new File(Environment.getExternalStorageDirectory(), "GamePlan/img");
		img.mkdirs();
		File cached = new File(img, "http_www.goal.com_logo.png");
		cached.createNewFile();

		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		// The changelog is the second-to-last dialog shown and the rate dialog the last.
		AlertDialog changelog = (AlertDialog) shown.get(shown.size() - 2);
		assertEquals("ChangeLog", shadowOf(changelog).getTitle().toString());
		// This upgrade has no lastClear stored, so the cached images are deleted.
		assertFalse(cached.exists());
		assertEquals("1.0", app.getSharedPreferences("changelog", 0).getString("lastVersion", ""));

		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// Rating opens the market page of the app and also sets never_rate, so the dialog is not
		// shown again.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=se.example.gameplan"), shadowOf(main).getNextStartedActivity().getData());
		assertTrue(app.getSharedPreferences("rate_app", 0).getBoolean("never_rate", false));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, menu(main, R.id.itemHelp)).setup().get();
		// Each pair is a clickable header and the text it shows or hides.
		int[][] sections = { { R.id.rlClickable, R.id.ivHelp }, { R.id.rladdPlayer, R.id.addPlayer },
				{ R.id.rlTransfers, R.id.transfers }, { R.id.rlsyncPlayer, R.id.syncPlayer },
				{ R.id.rlgameDetails, R.id.gameDetails }, { R.id.rlremovePlayer, R.id.removePlayer },
				{ R.id.rlplayerMenu, R.id.playerMenu }, { R.id.rlnotifications, R.id.notifications },
				{ R.id.rlfilter, R.id.filter }, { R.id.rlcalendar, R.id.calendar }, { R.id.rlcountdown, R.id.countdown },
				{ R.id.rllineups, R.id.lineups }, { R.id.rlwidgets, R.id.widgets }, { R.id.rlpics, R.id.pics },
				{ R.id.rllistmode, R.id.listmode }, { R.id.rlcomp, R.id.comp }, { R.id.rlimpexp, R.id.impexp },
				{ R.id.rlappMode, R.id.appMode } };
		for (int[] s : sections) {
			View text = help.findViewById(s[1]);
			// The first section opens with the screen; the others start closed.
			boolean open = s[0] == R.id.rlClickable;
			assertEquals(open, text.getVisibility() == View.VISIBLE);
			// Each click toggles the text, so two clicks bring back its first state.
			help.findViewById(s[0]).performClick();
			assertEquals(!open, text.getVisibility() == View.VISIBLE);
			help.findViewById(s[0]).performClick();
			assertEquals(open, text.getVisibility() == View.VISIBLE);
		}
		assertTrue(((TextView) help.findViewById(R.id.tvAbout)).getText().toString().startsWith("Version: 1.0"));

		Intent mail = menu(main, R.id.itemSupport);
		assertEquals("mailto", mail.getData().getScheme());
		// The support mail's subject names the app and the running version.
		assertTrue(mail.getData().toString().contains("subject=GamePlan 1.0&body="));

		// With a store client, remove ads opens the market link instead of the web page.
		assertEquals(Uri.parse("market://details?id=se.example.gameplan.adfree"), menu(main, R.id.itemRemoveAds).getData());
	}

	@Test
	public void errorRowInPlayerSearchOpensAPrefilledMail() throws Exception {
		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		main.findViewById(R.id.btnAdd).performClick();
		SearchActivity tabs = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Robolectric's TabHost does not start a tab's activity: start it from the tab's own intent.
		ShadowTabHost tabHost = Shadow.extract(tabs.getTabHost());
		// The tab spec's shadow gives the intent the "playerName" tab would start.
		Intent byName = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabHost.getSpecByTag("playerName"))).getContentAsIntent();
		SearchPlayerActivity search = Robolectric.buildActivity(SearchPlayerActivity.class, byName).setup().get();
		((EditText) search.findViewById(R.id.etSearchName)).setText("zzyzx");
		ListView results = (ListView) search.findViewById(R.id.webSearch);
		// With the server stopped the search fails. The finally block starts it again even if the
		// wait fails.
		standin.SiteServer.stop(); // the search service cannot be reached
		try {
			search.findViewById(R.id.btnSearchName).performClick();
			// Waits until a result row has appeared and the searching flag is cleared.
			await(() -> results.getCount() > 0 && !search.searching);
		} finally {
			standin.SiteServer.start();
		}
		assertEquals(1, results.getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertTrue(((TextView) row.findViewById(R.id.tvSearchPlayerInfo)).getText().toString()
				.startsWith("The following error occured: "));
		// On the error row, the add button opens a mail view intent. Its body holds the error and
		// ends with the searched text in parentheses.
		row.findViewById(R.id.btnSearchAdd).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		String uri = mail.getData().toString();
		assertTrue(uri, uri.startsWith("mailto:developer@mail.example?subject=GamePlan 1.0&body="));
		assertTrue(uri, uri.contains("Player search error: ") && uri.endsWith(" (zzyzx)"));
	}
}
