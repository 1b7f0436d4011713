/*
 * Robolectric tests that pin down edge rules of the import screen, the settings screen and the
 * dialogs shown on start. Each test uses the shared application with its player list emptied,
 * builds activities through Robolectric and then checks toasts, saved preferences, scheduled
 * alarms, broadcasts and shown dialogs. Imports and menu clicks go through helpers from
 * DataSettingsHelpTest. Each call of start() builds the main activity again and counts as one more
 * app start for the rate and changelog checks.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.garlelin.gameplan.DataSettingsHelpTest.exportOrImport;
import static se.garlelin.gameplan.DataSettingsHelpTest.menu;

/** The rules under import, settings and the start dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DataSettingsHelpRulesTest {

	/**
	 * The Robolectric application, fetched again before each test. It gives access to preferences,
	 * system services and their shadows.
	 */
	Application app;

	@Before
	public void freshApp() {
		app = RuntimeEnvironment.getApplication();
		// The list singleton would otherwise keep players from an earlier test.
		BackgroundWidgetsTest.forgetLoadedPlayers();
	}

	/**
	 * setup() runs create, start and resume, so each call counts as one app start and moves the
	 * start counter the rate dialog reads.
	 */
	static GamePlanView start() {
		return Robolectric.buildActivity(GamePlanView.class).setup().get();
	}

	@Test
	public void importReadsUpToABlankLineAndFailsOnAFileWithNoValidLine() throws Exception {
		// A cancelled file dialog closes the screen without a word.
		ImportExportActivity io = Robolectric.buildActivity(ImportExportActivity.class,
				new Intent(app, ImportExportActivity.class).putExtra("type", "import")).setup().get();
		// Delivers a cancelled result to the file dialog request that the import screen started;
		// the screen must finish and show no toast.
		shadowOf(io).receiveResult(shadowOf(io).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(io.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		// The GamePlan folder on external storage is where the file dialog opens, so the files
		// written here are the ones it lists.
		File dir = new File(Environment.getExternalStorageDirectory(), "GamePlan");
		dir.mkdirs();
		// Only two fields joined by ";", so this file has no line the import accepts.
		Files.write(new File(dir, "none.txt").toPath(), "Marco Ferreira;/portugal/1003/marco-ferreira\n".getBytes(StandardCharsets.UTF_8));
		// A three-field line, then a blank line, then a four-field line that the import never
		// reaches.
		Files.write(new File(dir, "two.txt").toPath(), ("Sam Okafor€€€http://www.goal.com/en/people/england/1013/sam-okafor/national€€€false\n"
				+ "\nMarco Ferreira€€€/portugal/1003/marco-ferreira€€€true€€€false\n").getBytes(StandardCharsets.UTF_8));

		// A file with no valid line reports failure and adds nothing to the list.
		assertEquals("Failed to import players!", exportOrImport(R.id.itemImport, "none.txt"));
		assertEquals(0, PlayerListAdapter.getInstance(app).getItems().size());

		// The import stops at the blank line, so the count is 1 although the file holds two player
		// lines.
		assertEquals("Successfully imported 1 players!", exportOrImport(R.id.itemImport, "two.txt"));
		List<Fixture> items = PlayerListAdapter.getInstance(app).getItems();
		assertEquals(1, items.size());
		// A full link is cut to the player's path; with three fields the player is not national.
		assertEquals("/england/1013/sam-okafor", items.get(0).getNationalUrl());
		assertEquals("Sam Okafor", items.get(0).getName());
		assertFalse(items.get(0).hasReminder());
	}

	@Test
	public void leavingSettingsUnchangedKeepsTheSyncAlarmButUpdatesWidgets() {
		// The screen is opened and paused without any value being changed.
		Robolectric.buildActivity(GamePlanPreferences.class).setup().pause();
		// With nothing changed and no player followed, leaving settings schedules no alarm at all,
		// but the widget update broadcast is still sent.
		assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "se.garlelin.gameplan.WIDGET_UPDATE".equals(i.getAction())));
	}

	/** Ticks made in the games-to-sync dialog and then cancelled are gone when it opens again. */
	@Test
	public void cancelledTicksOfGamesToSyncAreNotKept() {
		ListView settings = Robolectric.buildActivity(GamePlanPreferences.class).setup().get().getListView();
		DataSettingsHelpTest.clickPreference(settings, "appsync_filter");
		AlertDialog games = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 is the Ongoing row; performItemClick ticks it as a user tap would.
		games.getListView().performItemClick(null, 1, 1); // Ongoing
		games.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dismissal of the cancelled dialog run before it is
		// opened again.
		shadowOf(Looper.getMainLooper()).idle();

		DataSettingsHelpTest.clickPreference(settings, "appsync_filter");
		games = ShadowAlertDialog.getLatestAlertDialog();
		// The tick from the cancelled dialog was not kept.
		assertFalse(games.getListView().isItemChecked(1));
		games.getListView().performItemClick(null, 2, 2); // Ended
		games.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only Ended was ticked and confirmed, so the stored filter value is "ended".
		assertEquals("ended", PreferenceManager.getDefaultSharedPreferences(app).getString("appsync_filter", null));
	}

	@Test
	public void rateDialogOnlyOnItsStartCountsWithAStoreClientUntilNoThanks() {
		// Holds the start counter num_starts and the never_rate flag.
		SharedPreferences rate = app.getSharedPreferences("rate_app", 0);
		// Marks the running version as already seen, so no changelog dialog adds to the count of
		// shown dialogs.
		app.getSharedPreferences("changelog", 0).edit().putString("lastVersion", "1.0").commit();

		// No store client: no dialog on the 15th start, and "remove ads" opens the web page instead.
		rate.edit().putInt("num_starts", 14).commit();
		GamePlanView main = start();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		// Without a store client, the remove ads item falls back to a web address.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=se.example.gameplan.adfree"),
				menu(main, R.id.itemRemoveAds).getData());

		DataSettingsHelpTest.storeClient(app);
		// The 16th start shows no dialog even with a store client.
		start(); // 16th
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		rate.edit().putInt("num_starts", 24).commit();
		// A stored 24 makes this the 25th start, which shows the rate dialog.
		start(); // 25th
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is "no thanks": it sets never_rate and opens nothing.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rate.getBoolean("never_rate", false));
		assertNull(shadowOf(app).getNextStartedActivity());

		rate.edit().putInt("num_starts", 49).commit();
		start(); // 50th
		// The total stays at one dialog, the one from the 25th start, so the 50th start does not
		// ask after "no thanks".
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void changelogOnEachVersionChangeClearsImagesOnlyOnAnUpgradeNotYetCleared() throws Exception {
		File img = new File(Environment.getExternalStorageDirectory(), "GamePlan/img");
		img.mkdirs();
		File cached = new File(img, "http_www.goal.com_logo.png");
		// An empty file is enough to see whether the image cache folder gets cleared.
		cached.createNewFile();
		SharedPreferences changelog = app.getSharedPreferences("changelog", 0);

		// With no version stored, the changelog is shown, the cached image is kept and "1.0" is
		// saved.
		start(); // first install
		assertEquals("ChangeLog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(cached.exists());
		assertEquals("1.0", changelog.getString("lastVersion", ""));

		start(); // same version
		// A second start on the same version shows no new dialog, so the total stays at 1.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// An upgrade from 0.9 with lastClear stored as 520 shows the changelog again, but the
		// image is not deleted.
		changelog.edit().putString("lastVersion", "0.9").putInt("lastClear", 520).commit();
		start(); // upgrade after a clear at 520
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(cached.exists());
	}
}
