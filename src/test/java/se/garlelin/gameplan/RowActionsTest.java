package se.garlelin.gameplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.garlelin.gameplan.fragment.CalendarTabsPager;
import se.garlelin.gameplan.fragment.FragmentTabsPager;
import se.garlelin.gameplan.fragment.LineupTabsPager;
import se.garlelin.gameplan.fragment.PlayerDetailsPager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.garlelin.gameplan.Jobs.await;
import static se.garlelin.gameplan.RowActionsSupport.prefs;
import static se.garlelin.gameplan.RowActionsSupport.reminder;
import static se.garlelin.gameplan.RowActionsSupport.shows;
import static se.garlelin.gameplan.RowActionsSupport.synced;

/** The actions of a row of the main list, from the app's start, against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts from an empty adapter
	 * with in-app sync switched off.
	 */
	final RowActionsSupport app = new RowActionsSupport();

	/** The refresh button and a long press on the score re-read the player from the site. */
	@Test
	public void refreshButtonAndScoreLongPressSyncThePlayer() throws Exception {
		// add only puts the player in the list without syncing, so the name view still shows the
		// placeholder built from his page path.
		Fixture okafor = app.add("/england/1013/sam-okafor");
		// The placeholder text is the page path after a fixed prefix.
		assertEquals("not synced: /england/1013/sam-okafor", app.text(okafor, R.id.tvName));
		app.row(okafor).findViewById(R.id.btnSync).performClick();
		synced();
		// the start toast names the player as far as he is known when it shows: by his page or, once read, his name
		assertTrue(ShadowToast.showedToast("Started sync of /england/1013/sam-okafor (Club)")
				|| ShadowToast.showedToast("Started sync of Sam Okafor (Club)"));
		assertTrue(ShadowToast.showedToast("Sam Okafor synced"));
		assertEquals("Sam Okafor", app.text(okafor, R.id.tvName));
		assertEquals("Northam City", app.text(okafor, R.id.tvTeam));
		assertEquals("Eastfield Rovers", app.text(okafor, R.id.tvAwayTeam));
		assertEquals("Starter", app.text(okafor, R.id.tvStatus));
		// The countdown view pads the score with non-breaking spaces; turning them into plain
		// spaces and trimming leaves the bare score.
		assertEquals("1 : 1", app.text(okafor, R.id.tvCountDown).replace('\u00a0', ' ').trim());

		ShadowToast.reset();
		// performLongClick returns true only when a listener consumed the press, so this also
		// proves the score handles long presses.
		assertTrue(app.row(okafor).findViewById(R.id.score_layout).performLongClick());
		synced();
		assertTrue(ShadowToast.showedToast("Started sync of Sam Okafor (Club)"));
		assertTrue(ShadowToast.showedToast("Sam Okafor synced"));
	}

	/** A long press on the refresh button toggles club/national; set to full, it re-reads the whole player. */
	@Test
	public void longPressTogglesClubAndNationalOrSyncsFully() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		// With the default long-press setting, the press switches the player to his national team
		// and, as the toast shows, runs a full sync.
		app.row(okafor).findViewById(R.id.btnSync).performLongClick();
		synced();
		assertTrue(okafor.isNational());
		assertTrue(ShadowToast.showedToast("Started full sync of Sam Okafor (National Team)"));
		assertEquals("England", app.text(okafor, R.id.tvTeam));
		assertEquals("Spain", app.text(okafor, R.id.tvHomeTeam));

		// With the full-sync setting, a long press on the sync area keeps the team choice and
		// re-reads the whole player, which fills the competition.
		prefs().putString("long_press_sync", "long_press_sync_full").commit();
		ShadowToast.reset();
		app.row(okafor).findViewById(R.id.rlSync).performLongClick();
		synced();
		assertTrue(okafor.isNational());
		assertTrue(ShadowToast.showedToast("Sam Okafor fully synced"));
		assertEquals("European Championship", app.text(okafor, R.id.tvCompetition));
	}

	/** The player menu's nine items; each screen opens on this player's data. */
	@Test
	public void menuOpensEachScreenOnThePlayer() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		// Each entry holds a menu index, the activity class it must start and a text to wait for;
		// a null text means the screen is not built and only its playerId extra is checked. Items
		// 0 and 7 are tried after the loop.
		Object[][] screens = { { 1, FragmentTabsPager.class, "Sam Okafor scored" }, { 2, FragmentTabsPager.class, "Northam and Eastfield" },
				{ 3, CalendarTabsPager.class, "Northam City vs Kingsbridge United" }, { 4, PlayerDetailsPager.class, "First Line Agency" },
				{ 5, PlayersByTeamActivity.class, "Jakub Novák" }, { 6, LineupTabsPager.class, "Kieran Doyle" },
				{ 8, ChangePictureActivity.class, null } };
		for (Object[] s : screens) {
			// The menu is opened anew for each entry, and its item count is checked each time.
			AlertDialog menu = menu(okafor);
			assertEquals(9, menu.getListView().getAdapter().getCount());
			shadowOf(menu).clickOnItem((Integer) s[0]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			Intent next = shadowOf(app.main).getNextStartedActivity();
			assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
			if (s[2] == null) {
				assertEquals("1013", next.getStringExtra("playerId"));
				continue;
			}
			// visible() attaches the window, so the isShown check inside shows can be true.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[1], next).setup().visible().get();
			// Screens load their data off the main thread, so the text is polled rather than read
			// once.
			await(() -> shows(screen, (String) s[2]));
		}

		ShadowToast.reset();
		shadowOf(menu(okafor)).clickOnItem(7);
		synced();
		assertTrue(ShadowToast.showedToast("Sam Okafor fully synced"));
		// While the player is on his club, the first item offers the switch to the national team.
		assertEquals("Switch to national team", menu(okafor).getListView().getAdapter().getItem(0));
		// The latest dialog is the menu opened on the line above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		synced();
		assertEquals("England", app.text(okafor, R.id.tvTeam));
	}

	/**
	 * Opens the row's menu and returns the dialog that click created.
	 */
	private AlertDialog menu(Fixture p) {
		app.row(p).findViewById(R.id.llMenu).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A picked image is copied into the app's image folder, shown on the row and kept by a later sync. */
	@Test
	public void changedPictureIsCopiedShownAndKept() throws Exception {
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		shadowOf(menu(ferreira)).clickOnItem(8);
		// Pausing the main list while the picker is in front, and resuming it after the result,
		// follows the order the system would use.
		app.controller.pause();
		ChangePictureActivity picker = Robolectric.buildActivity(ChangePictureActivity.class,
				shadowOf(app.main).getNextStartedActivity()).setup().get();
		// The picker starts a chooser; the actual GET_CONTENT request sits inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File mine = new File(picker.getCacheDir(), "mine.png");
		try (FileOutputStream out = new FileOutputStream(mine)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
		assertTrue(picker.isFinishing());
		app.controller.resume();
		// The file name is the page path with each slash turned into an underscore:
		// /portugal/1003/marco-ferreira gives _portugal_1003_marco-ferreira.
		File stored = new File(Environment.getExternalStorageDirectory(), "GamePlan/img/_portugal_1003_marco-ferreira.bin");
		assertArrayEquals(Files.readAllBytes(mine.toPath()), Files.readAllBytes(stored.toPath()));
		assertNotNull(ferreira.getPhoto());
		// assertSame shows the row displays the very drawable object held as the player's photo.
		assertSame(ferreira.getPhoto(), ((ImageView) app.row(ferreira).findViewById(R.id.ivPlayer)).getDrawable());

		// A plain sync afterwards must leave both the copied bytes and the shown drawable
		// untouched.
		app.row(ferreira).findViewById(R.id.btnSync).performClick();
		synced();
		assertArrayEquals(Files.readAllBytes(mine.toPath()), Files.readAllBytes(stored.toPath()));
		assertSame(ferreira.getPhoto(), ((ImageView) app.row(ferreira).findViewById(R.id.ivPlayer)).getDrawable());
	}

	/** Remove asks first; yes drops the row and its reminder, and the players file is saved without him. */
	@Test
	public void removeAsksThenDropsRowReminderAndStoredPlayer() throws Exception {
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		File players = new File(app.main.getFilesDir(), "players.bin");
		// The players file stores the name as readable text, so a plain substring check finds him.
		assertTrue(new String(Files.readAllBytes(players.toPath())).contains("Marco Ferreira"));
		assertNotNull(reminder("1003"));

		app.row(ferreira).findViewById(R.id.btnDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Marco Ferreira?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// row() idles the main looper and lays the list out, so the removal reaches the list
		// before its count is read.
		app.row(ferreira);
		assertEquals(0, app.list.getCount());
		assertNull(reminder("1003"));
		// The file is read only after pause and stop, so it reflects what the activity saved by
		// then.
		app.controller.pause().stop();
		assertFalse(new String(Files.readAllBytes(players.toPath())).contains("Marco Ferreira"));
	}

	/** The reminder button cancels the alarm, or sets it reminder_time minutes before kick-off. */
	@Test
	public void reminderToggleCancelsOrSetsTheAlarm() throws Exception {
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		long kickOff = ferreira.getDate().getTime();
		// Default lead time is 15 minutes at 60000 ms each: a kick-off at time T gives an alarm at
		// T minus 900000.
		assertEquals(kickOff - 15 * 60000, reminder("1003").getTriggerAtMs());

		// A click on a set reminder clears both the player's flag and the alarm.
		app.row(ferreira).findViewById(R.id.btnReminder).performClick();
		assertFalse(ferreira.hasReminder());
		assertFalse(((ReminderButton) app.row(ferreira).findViewById(R.id.btnReminder)).isChecked());
		assertNull(reminder("1003"));

		// The preference is stored as a string; "30" moves the alarm to T minus 1800000.
		prefs().putString("reminder_time", "30").commit();
		app.row(ferreira).findViewById(R.id.btnReminder).performClick();
		assertTrue(ferreira.hasReminder());
		assertEquals(kickOff - 30 * 60000, reminder("1003").getTriggerAtMs());
	}

	/** A tap on the score opens the match page: mobile, full size, or in the browser. */
	@Test
	public void scoreTapOpensTheMatchPage() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		app.row(okafor).findViewById(R.id.score_layout).performClick();
		Intent details = shadowOf(app.main).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		GameDetailsActivity page = Robolectric.buildActivity(GameDetailsActivity.class, details).setup().get();
		// By default the details activity loads the mobile match page inside its own web view.
		assertEquals("http://m.goal.com/s/en/match/5003", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// With the full-size format and the external browser enabled, the details activity hands
		// the full URL to a VIEW intent and finishes itself.
		prefs().putString("website_format", "fullsize").putBoolean("enable_externalweb", true).commit();
		app.row(okafor).findViewById(R.id.score_layout).performClick();
		details = shadowOf(app.main).getNextStartedActivity();
		String full = "http://www.goal.com/en/match/5003/northam-city-vs-eastfield-rovers/index";
		assertEquals(full, details.getStringExtra("gameUrl"));
		page = Robolectric.buildActivity(GameDetailsActivity.class, details).setup().get();
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(full, browser.getDataString());
		assertTrue(page.isFinishing());
	}

	/** A tap on a team opens both teams' lineups on that team's tab; a lineup row opens the stats pager. */
	@Test
	public void teamTapOpensLineupsAndARowOpensStats() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		app.row(okafor).findViewById(R.id.tvAwayTeam).performClick();
		Intent away = shadowOf(app.main).getNextStartedActivity();
		// The default passed is true, so getting false shows the extra is really set to false; the
		// home check uses the opposite default.
		assertFalse(away.getBooleanExtra("isHomeTeam", true));
		app.row(okafor).findViewById(R.id.ivHomeTeam).performClick();
		Intent home = shadowOf(app.main).getNextStartedActivity();
		assertEquals("1013", home.getStringExtra("playerId"));
		assertTrue(home.getBooleanExtra("isHomeTeam", false));

		ActivityController<LineupTabsPager> controller = Robolectric.buildActivity(LineupTabsPager.class, home).setup().visible();
		LineupTabsPager tabs = controller.get();
		// The home team's tab is index 0; a tap on the away team opens index 1.
		assertEquals(0, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
		// Both tabs fill asynchronously, so they are awaited together.
		await(() -> lineup(tabs, 0).size() > 0 && lineup(tabs, 1).size() > 0);
		// Home rows read number then name, away rows name then number; section headers appear as
		// their own rows.
		assertEquals(Arrays.asList("1 Kieran Doyle", "4 Luca Bernardi", "10 Sam Okafor", "Substitutes", "11 Jakub Novák", "Manager",
				"Pieter de Vries"), lineup(tabs, 0));
		assertEquals(Arrays.asList("Mads Holm 1", "Yannick Morel 3", "Callum Reid 9", "Substitutes", "Andriy Kovalenko 7", "Manager",
				"Neil Harper"), lineup(tabs, 1));

		ListView homeList = ((ListFragment) tab(tabs, 0)).getListView();
		// Position 1 is the second home player; passing no convert view builds a fresh row.
		View bernardi = homeList.getAdapter().getView(1, null, homeList);
		bernardi.findViewById(R.id.rlMain).performClick();
		Intent stats = shadowOf(tabs).getNextStartedActivity();
		assertEquals(PlayerDetailsPager.class.getName(), stats.getComponent().getClassName());
		assertEquals("Luca Bernardi", stats.getStringArrayExtra("allNames")[1]);
		assertEquals(stats.getStringArrayExtra("allUrls")[1], stats.getStringExtra("selectedUrl"));
		// The five names are every home entry except the two section headers, so list position 1
		// is also index 1 of allNames.
		assertEquals(5, stats.getStringArrayExtra("allNames").length);
		// the list reuses his row for the "Substitutes" header, and a tap on the header opens nothing
		homeList.getAdapter().getView(3, bernardi, homeList).findViewById(R.id.rlMain).performClick();
		assertNull(shadowOf(tabs).getNextStartedActivity());
		Activity pager = Robolectric.buildActivity(PlayerDetailsPager.class, stats).setup().visible().get();
		await(() -> shows(pager, "Calcio Consult"));

		controller.recreate(); // a rotation: the system makes the tabs again through their empty constructor
		// recreate replaces the activity, so controller.get() is read again instead of the old
		// tabs.
		await(() -> lineup(controller.get(), 0).size() > 0 && lineup(controller.get(), 1).size() > 0);
		assertEquals("10 Sam Okafor", lineup(controller.get(), 0).get(2));
		assertEquals("Callum Reid 9", lineup(controller.get(), 1).get(2));
	}

	/**
	 * The pager's adapter tags each fragment as android:switcher, the pager id and the position;
	 * null comes back until that page's fragment exists.
	 */
	static android.support.v4.app.Fragment tab(LineupTabsPager tabs, int i) {
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	/** The rows a lineup tab shows, as read on screen. */
	static List<String> lineup(LineupTabsPager tabs, int i) {
		List<String> rows = new ArrayList<>();
		ListFragment f = (ListFragment) tab(tabs, i);
		// Returning an empty list while the fragment, its view or its adapter is missing lets
		// await poll without failing.
		if (f == null || f.getView() == null || f.getListAdapter() == null) return rows;
		ListView l = f.getListView();
		for (int r = 0; r < l.getAdapter().getCount(); r++) {
			// Rows are built afresh from the adapter, so the result does not depend on which rows
			// the list has laid out.
			View v = l.getAdapter().getView(r, null, l);
			TextView section = (TextView) v.findViewById(R.id.tvSection);
			TextView info = (TextView) v.findViewById(R.id.tvSearchPlayerInfo);
			// A row shows either a visible section title or player info; spaces are normalized and
			// runs of spaces collapsed so texts compare exactly.
			rows.add((section.getVisibility() == View.VISIBLE ? section : info).getText().toString().replace('\u00a0', ' ').trim().replaceAll(" +", " "));
		}
		return rows;
	}
}
