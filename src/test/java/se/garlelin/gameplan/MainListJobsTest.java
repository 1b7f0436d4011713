/*
 * Drives GamePlanView through its main-list jobs under Robolectric against a local site server
 * started before each test, following players by URL and then checking rows, day headers, filters,
 * dialogs and alarms. The PlayerListAdapter singleton is emptied before and after every test, so
 * players never carry over from one test to the next. Syncs run on background threads and post
 * results to the main thread, so waitUntil polls every 20 ms for up to 30 s and drains the main
 * looper between checks. Tests only look at the list after follow has waited for every player's
 * first sync, and MainListRulesTest reuses these static helpers.
 */
package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main list's jobs from GamePlanView's launch intent, on players followed from the site
 * stand-in (stubs/site/data): Okafor and Reid play match 5003 (kicked off 25 minutes before the
 * stand-in started), Sjöberg's next match is tomorrow, Ferreira's in three days.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListJobsTest {

	/**
	 * Profile paths handed to new Fixture; tests find the resulting rows by the scraped display
	 * names, not by these paths.
	 */
	static final String OKAFOR = "/england/1013/sam-okafor";
	static final String REID = "/england/1023/callum-reid";
	static final String SJOBERG = "/sweden/1063/anders-sjoberg";
	static final String FERREIRA = "/portugal/1003/marco-ferreira";

	/**
	 * The site server must be up before any launch, because following a player syncs from it; the
	 * adapter is a process-wide singleton, so it is cleared here before the test adds players.
	 */
	@Before
	public void startSiteAndForgetPlayers() {
		standin.SiteServer.start();
		PlayerListAdapter.getInstance(RuntimeEnvironment.getApplication()).setItems(new ArrayList());
	}

	/**
	 * Cleared again so the singleton holds no Fixtures once the test has ended.
	 */
	@After
	public void forgetPlayers() {
		PlayerListAdapter.getInstance(RuntimeEnvironment.getApplication()).setItems(new ArrayList());
	}

	/**
	 * setup() runs the activity through create, start and resume; the idle that follows drains
	 * whatever the activity posted while starting, so callers see the list already built.
	 */
	static ActivityController<GamePlanView> launch(Intent intent) {
		ActivityController<GamePlanView> c = Robolectric.buildActivity(GamePlanView.class, intent).setup();
		idle();
		return c;
	}

	/**
	 * Uses the package manager's launch intent, the same one a home-screen tap sends, so the
	 * activity starts with the same action and categories as a real start.
	 */
	static ActivityController<GamePlanView> launch() {
		Context app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls done and drains the main looper between checks so results posted from background
	 * threads are delivered; fails naming what after 30 s. Unlike Jobs.await, it does not idle
	 * again once done holds.
	 */
	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Follows players as the search screen's add button does: addPlayer, then refreshPlayer (a SyncTask). */
	static List<Fixture> follow(GamePlanView view, Fixture... players) {
		PlayerListAdapter store = PlayerListAdapter.getInstance(view);
		List<Fixture> list = new ArrayList<Fixture>();
		for (Fixture p : players) {
			assertTrue(store.addPlayer(p));
			store.refreshPlayer(p, true, false, true);
			list.add(p);
		}
		// A player counts as synced only once its scraped name is set and isSyncing is false;
		// checking the name as well keeps the wait from passing before the SyncTask has set the
		// player syncing.
		waitUntil("the players' first sync", () -> list.stream().allMatch(p -> p.getName() != null && !p.isSyncing()));
		return list;
	}

	/**
	 * Wraps each URL in a new Fixture; the returned list keeps argument order, so callers index
	 * it, e.g. players.get(3) is the fourth URL.
	 */
	static List<Fixture> follow(GamePlanView view, String... urls) {
		Fixture[] players = new Fixture[urls.length];
		for (int i = 0; i < urls.length; i++) {
			players[i] = new Fixture(urls[i]);
		}
		return follow(view, players);
	}

	/** The rows the list shows for players (date headers left out), by name. */
	static List<String> shownPlayers(GamePlanView view) {
		ListView list = (ListView) view.findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		// Walks the ListView's own adapter rather than the store, so it reads exactly what the
		// list displays after filtering and sorting.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Fixture f = (Fixture) list.getAdapter().getItem(i);
			if (!f.isSectionHeader()) {
				names.add(f.getName());
			}
		}
		return names;
	}

	/**
	 * Looks a visible Fixture up by its scraped name; a player hidden by a filter fails the test
	 * instead of returning null.
	 */
	static Fixture shown(GamePlanView view, String name) {
		for (Object o : PlayerListAdapter.getInstance(view).getVisibleItems()) {
			if (name.equals(((Fixture) o).getName())) {
				return (Fixture) o;
			}
		}
		throw new AssertionError(name + " is not shown");
	}

	static View row(GamePlanView view, Fixture f) {
		ListView list = (ListView) view.findViewById(android.R.id.list);
		int pos = PlayerListAdapter.getInstance(view).getVisibleItems().indexOf(f);
		// Builds a fresh row for f at its visible position (no convertView), so the texts read are
		// the ones the adapter binds right now.
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Match 5003 stood 1-1 when the stand-in started (home goals at 22' and 70'). */
	static void assertScore(String result) {
		// Allowing 2 : 1 covers the home side's 70th-minute goal, which may already count by the
		// time the sync reads the page.
		assertTrue(result, result != null && result.matches("[12] : 1"));
	}

	/**
	 * Sync all must open a ProgressDialog at once; the wait also needs autoSyncBlocked cleared,
	 * since the dialog can close before the block is lifted.
	 */
	static Dialog syncAllAndWait(GamePlanView view) {
		view.findViewById(R.id.btnSyncAll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		waitUntil("the sync dialog to close", () -> !dialog.isShowing() && !view.autoSyncBlocked);
		return dialog;
	}

	/** The intent of the repeating alarm that starts the service, checked for its interval. */
	static Intent repeatingAlarm(Class<?> service, long intervalMs) {
		// Asserts the interval of every scheduled alarm that targets service, returns the last
		// such intent and fails if there is none. Robolectric never fires alarms, so tests create
		// the service with this intent themselves.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		Intent fired = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(service.getName())) {
				assertEquals(intervalMs, a.getIntervalMs());
				fired = i;
			}
		}
		assertNotNull(fired);
		return fired;
	}

	@Test
	public void j1_openingTheAppShowsTheStoredPlayersSortedWithNextGameCountdownSquadStatusScoreAndDayHeaders() {
		ActivityController<GamePlanView> first = launch();
		follow(first.get(), FERREIRA, OKAFOR, SJOBERG);
		first.pause().stop().destroy(); // onStop writes the players file
		PlayerListAdapter.getInstance(first.get()).setItems(new ArrayList()); // a new process

		// This second launch can only show players by reading back the file onStop wrote, since
		// the adapter was just emptied.
		GamePlanView view = launch().get();

		ListView list = (ListView) view.findViewById(android.R.id.list);
		assertEquals(6, list.getAdapter().getCount()); // three players under three day headers
		// Headers and players alternate, so positions 0, 2 and 4 are the headers; each must be
		// visible and carry an upper-case day label.
		for (int i = 0; i < 6; i += 2) {
			assertTrue(((Fixture) list.getAdapter().getItem(i)).isSectionHeader());
			View header = list.getAdapter().getView(i, null, list);
			assertEquals(View.VISIBLE, header.findViewById(R.id.llSection).getVisibility());
			String day = text(header, R.id.tvSection);
			assertTrue(day, day.length() > 0 && day.equals(day.toUpperCase()));
		}
		// Kick-off order: Okafor's game is on now, Sjöberg's is tomorrow, Ferreira's in three
		// days, each under its own day header.
		assertEquals(Arrays.asList("Sam Okafor", "Anders Sjöberg", "Marco Ferreira"), shownPlayers(view));

		View okafor = row(view, shown(view, "Sam Okafor"));
		assertEquals("Sam Okafor", text(okafor, R.id.tvName));
		assertEquals("Starter", text(okafor, R.id.tvStatus));
		assertEquals("Premier League", text(okafor, R.id.tvCompetition));
		assertScore(shown(view, "Sam Okafor").getResult());
		assertTrue(text(okafor, R.id.tvCountDown).contains(shown(view, "Sam Okafor").getResult())); // scraped, not "0 - 0"

		View sjoberg = row(view, shown(view, "Anders Sjöberg"));
		// A game still ahead shows a days-hours-minutes countdown such as 1d 2h 30m.
		assertTrue(text(sjoberg, R.id.tvCountDown), text(sjoberg, R.id.tvCountDown).matches("\\d+d \\d+h \\d+m"));
		assertFalse(text(sjoberg, R.id.tvDate).equals("N/A"));
	}

	@Test
	public void j2_theWidgetsSelectPlayerIntentReachesTheListAndScrollsToThatPlayer() {
		ActivityController<GamePlanView> c = launch();
		GamePlanView view = c.get();
		List<Fixture> players = follow(view, OKAFOR, REID, SJOBERG, FERREIRA);
		Fixture ferreira = players.get(3);

		AppWidgetManager widgets = AppWidgetManager.getInstance(view);
		int widgetId = 1;
		// Binding the id to the provider lets updateWidget build that widget's views for Ferreira,
		// including the menu area's click intent.
		shadowOf(widgets).bindAppWidgetId(widgetId, new ComponentName(view, GamePlanWidgetProvider.class));
		GamePlanWidgetProvider.updateWidget(view, widgets, widgetId, ferreira);
		// Robolectric records the activity the click starts instead of launching it, so the intent
		// is read back and handed to newIntent by hand.
		shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.llMenu).performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GamePlanView.class.getName(), sent.getComponent().getClassName());

		c.newIntent(sent);
		idle();

		ListView list = (ListView) view.findViewById(android.R.id.list);
		int pos = PlayerListAdapter.getInstance(view).getVisibleItems().indexOf(ferreira);
		// Requiring a position past 0 means a list merely left at its top cannot pass the
		// selection check.
		assertTrue(pos > 0);
		assertEquals(pos, list.getSelectedItemPosition());
	}

	@Test
	public void j3_drawerFiltersNarrowTheListAndAreKeptAcrossARestart() {
		ActivityController<GamePlanView> c = launch();
		GamePlanView view = c.get();
		Fixture portugal = new Fixture(FERREIRA);
		portugal.setNational(true);
		follow(view, new Fixture(OKAFOR), new Fixture(SJOBERG), portugal);
		assertEquals(3, shownPlayers(view).size());

		((CheckBox) view.findViewById(R.id.cbClub)).performClick();
		assertEquals(Arrays.asList("Sam Okafor", "Anders Sjöberg"), shownPlayers(view));
		EditText filter = (EditText) view.findViewById(R.id.etFilter);
		// Text matching ignores case: "sam" keeps Sam Okafor.
		filter.setText("sam");
		assertEquals(Arrays.asList("Sam Okafor"), shownPlayers(view));
		view.findViewById(R.id.btnClearFilter).performClick();
		assertEquals(2, shownPlayers(view).size());
		filter.setText("nobody");
		assertEquals(0, shownPlayers(view).size());
		// The list's empty view, reached through the window's decor view, shows the filter message
		// once nothing matches.
		assertEquals("No players/teams are matching your filter", text(view.getWindow().getDecorView(), android.R.id.empty));
		filter.setText("anders");

		// Club checked and "anders" in the field must come back after a full destroy and relaunch,
		// so both are persisted rather than held in the activity.
		c.pause().stop().destroy();
		view = launch().get();
		assertTrue(((CheckBox) view.findViewById(R.id.cbClub)).isChecked());
		assertFalse(((CheckBox) view.findViewById(R.id.cbNational)).isChecked());
		assertEquals("anders", ((EditText) view.findViewById(R.id.etFilter)).getText().toString());
		assertEquals(Arrays.asList("Anders Sjöberg"), shownPlayers(view));
	}

	@Test
	public void j4_theListTypeButtonSwitchesBetweenPlayersAndOneRowPerGame() {
		GamePlanView view = launch().get();
		follow(view, OKAFOR, REID, SJOBERG); // Okafor and Reid play the same game

		view.findViewById(R.id.btnListType).performClick();
		// The choice is saved at once in the listType preferences, where showPlayers false means
		// one row per game.
		assertFalse(view.getSharedPreferences("listType", Context.MODE_PRIVATE).getBoolean("showPlayers", true));
		List<String> games = shownPlayers(view);
		// Okafor and Reid share match 5003, so three players collapse into two game rows.
		assertEquals(2, games.size());
		View game = row(view, shown(view, games.get(0)));
		// Game rows hide the player block linearMain, and a toast says how to refresh a game's
		// score.
		assertEquals(View.GONE, game.findViewById(R.id.linearMain).getVisibility());
		assertEquals("Long click the score to refresh", ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.btnListType).performClick();
		assertEquals(3, shownPlayers(view).size());
		assertEquals(View.VISIBLE, row(view, shown(view, "Sam Okafor")).findViewById(R.id.linearMain).getVisibility());
	}

	@Test
	public void j5_syncAllReReadsEveryShownPlayerInAProgressDialogAndResortsAndBackCancels() {
		GamePlanView view = launch().get();
		List<Fixture> players = follow(view, OKAFOR, SJOBERG, FERREIRA);
		Fixture okafor = players.get(0), sjoberg = players.get(1);
		// Clearing result and squad status makes the re-read visible, and dropping Sjöberg's date
		// moves him to the end before the sync.
		okafor.setResult(null);
		okafor.setSquadStatus(null);
		sjoberg.setDate((String) null, view); // an undated player sorts last
		view.refreshList();
		assertEquals("Anders Sjöberg", shownPlayers(view).get(2));

		// Max and progress are both 3: one step per shown player, all completed.
		ProgressDialog dialog = (ProgressDialog) syncAllAndWait(view);
		assertEquals(3, dialog.getMax());
		assertEquals(3, dialog.getProgress());
		assertScore(okafor.getResult());
		assertEquals("Starter", okafor.getSquadStatus());
		// With the dates re-read, the resort puts Sjöberg back in second place.
		assertEquals(Arrays.asList("Sam Okafor", "Anders Sjöberg", "Marco Ferreira"), shownPlayers(view));

		// Marks every player so the cancelled run below shows which ones it reached.
		for (Fixture p : players) {
			p.setSquadStatus("not re-read");
		}
		ProgressDialog again;
		// Holding the main message queue's lock stops the sync thread at its first progress message,
		// so Back lands while it is on the first player.
		synchronized (Looper.getMainLooper().getQueue()) {
			view.findViewById(R.id.btnSyncAll).performClick();
			again = (ProgressDialog) ShadowDialog.getLatestDialog();
			// Back on the progress dialog cancels the sync; idle runs that cancel on the main
			// thread while the sync thread is still held at its first message.
			again.onBackPressed();
			idle();
		}
		// Progress 1 means only Okafor was re-read before the cancel took hold, so the other two
		// keep the marker.
		waitUntil("the cancelled sync to stop", () -> again.getProgress() == 1 && !view.autoSyncBlocked);
		assertFalse(again.isShowing());
		assertEquals("Starter", okafor.getSquadStatus());
		assertEquals("not re-read", players.get(1).getSquadStatus());
		assertEquals("not re-read", players.get(2).getSquadStatus());
	}

	@Test
	public void j6_switchAllToNationalSwitchesTheCheckedPlayersAndSyncsThem() {
		GamePlanView view = launch().get();
		List<Fixture> players = follow(view, OKAFOR, SJOBERG);
		Fixture okafor = players.get(0), sjoberg = players.get(1);
		// Kept to show that the player left unchecked keeps his club team.
		String sjobergTeam = sjoberg.getTeamName();

		RoboMenu menu = new RoboMenu(view); // the options menu as the window builds it
		assertTrue(view.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertTrue(view.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.itemSwitchAll)));
		idle(); // the dialog lays out its rows, checked as the code asks
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Every followed player starts checked, and row 1 is Sjöberg because rows sort by last
		// name, Okafor first.
		assertTrue(choose.getListView().isItemChecked(1));
		assertEquals("Anders Sjöberg", shadowOf(choose).getItems()[1].toString()); // sorted by last name
		shadowOf(choose).clickOnItem(1); // uncheck Sjöberg
		assertFalse(choose.getListView().isItemChecked(1));
		choose.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "National"
		idle();
		Dialog sync = ShadowDialog.getLatestDialog();
		assertTrue(sync instanceof ProgressDialog);
		// The switch runs a sync in a ProgressDialog; waiting for it to close and for
		// autoSyncBlocked to clear ensures the national data has been scraped.
		waitUntil("the switch sync", () -> !sync.isShowing() && !view.autoSyncBlocked);

		assertTrue(okafor.isNational());
		// After the switch Okafor's team is his country and his date is that side's next game,
		// which lies in the future.
		assertEquals("England", okafor.getTeamName());
		assertTrue(okafor.getDate().after(new Date()));
		assertFalse(sjoberg.isNational());
		assertEquals(sjobergTeam, sjoberg.getTeamName());
	}

	@Test
	public void j7_theInAppSyncAlarmRefreshesShownGamesWhileTheAppIsOpen() {
		Context app = RuntimeEnvironment.getApplication();
		// Turning off the Wi-Fi-only setting keeps the in-app sync from depending on the
		// connection type.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appsync_wifi_only", false).commit();
		long lastSync = System.currentTimeMillis();
		// A last_sync of now gives a baseline: the wait below passes only once the sync has stored
		// a later time.
		app.getSharedPreferences("appSync", Context.MODE_PRIVATE).edit().putLong("last_sync", lastSync).commit();
		GamePlanView view = launch().get();
		Fixture okafor = follow(view, OKAFOR).get(0);
		okafor.setResult(null);
		assertFalse(view.syncRunning);

		// The in-app sync alarm repeats every 120000 ms (two minutes); creating the service with
		// its intent starts the sync as the alarm would.
		Intent fired = repeatingAlarm(InAppSyncService.class, 120000);
		Robolectric.buildService(InAppSyncService.class, fired).create();
		waitUntil("the in-app sync", () -> !view.syncRunning
				&& app.getSharedPreferences("appSync", Context.MODE_PRIVATE).getLong("last_sync", 0) > lastSync);

		assertScore(okafor.getResult());
		// Once the sync ends, the Sync all button shows again and its progress bar is hidden.
		assertEquals(View.VISIBLE, view.findViewById(R.id.btnSyncAll).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.pbSyncAll).getVisibility());
	}

	@Test
	public void j8_theMinuteTickRebindsRowsSoAGameThatKickedOffShowsAsPlaying() throws Exception {
		GamePlanView view = launch().get();
		Fixture sjoberg = follow(view, SJOBERG).get(0);
		// A kick-off 1.5 s ahead is still NOT_STARTED, and its countdown rounds up to one minute.
		sjoberg.setDateValue(new Date(System.currentTimeMillis() + 1500)); // kick-off in a moment
		view.refreshList();
		assertEquals("NOT_STARTED", sjoberg.getMatchState());
		assertEquals("0d 0h 1m", text(row(view, sjoberg), R.id.tvCountDown));

		Intent fired = repeatingAlarm(CountdownService.class, 60000);
		// Sleeping 1.6 s puts kick-off in the past before the minute tick, which the 60000 ms
		// alarm's intent delivers when the service is created.
		Thread.sleep(1600);
		Robolectric.buildService(CountdownService.class, fired).create();
		idle();

		assertEquals("PLAYING", sjoberg.getMatchState());
		// A game in play no longer shows a minute countdown.
		assertFalse(text(row(view, sjoberg), R.id.tvCountDown).contains("m"));
	}
}
