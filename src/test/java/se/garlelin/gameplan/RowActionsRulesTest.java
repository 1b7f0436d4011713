package se.garlelin.gameplan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.garlelin.gameplan.fragment.LineupTabsPager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.garlelin.gameplan.Jobs.await;
import static se.garlelin.gameplan.RowActionsSupport.reminder;
import static se.garlelin.gameplan.RowActionsSupport.synced;

/** The rules the row actions rest on: what a sync keeps and replaces, games without lineups. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsRulesTest {
	final RowActionsSupport app = new RowActionsSupport();

	static File photo(String slug) {
		return new File(Environment.getExternalStorageDirectory(), "GamePlan/img/" + slug + ".bin");
	}

	/** A full sync drops a cached photo and fetches the site's anew; a picture the user chose stays. */
	@Test
	public void fullSyncRefetchesThePhotoButKeepsAChosenPicture() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		app.row(okafor);
		await(() -> okafor.getPhoto() != null && ferreira.getPhoto() != null);
		File cached = photo("_england_1013_sam-okafor");
		byte[] site = Files.readAllBytes(cached.toPath());
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		File chosen = photo("_portugal_1003_marco-ferreira");
		Files.write(chosen.toPath(), new byte[] { 4, 5, 6 });
		ferreira.setCustomPicture(true); // as ChangePictureActivity leaves a player whose picture was changed
		Object icon = ferreira.getPhoto();

		for (Fixture p : new Fixture[] { okafor, ferreira }) {
			app.row(p).findViewById(R.id.llMenu).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
			synced();
		}
		app.row(okafor);
		await(() -> cached.length() > 3 && okafor.getPhoto() != null);
		assertArrayEquals(site, Files.readAllBytes(cached.toPath()));
		assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(chosen.toPath()));
		assertSame(icon, ferreira.getPhoto());
	}

	/** A sync that cannot reach the site says so and leaves the row as it was; a later one succeeds. */
	@Test
	public void failedSyncKeepsTheRow() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		standin.SiteServer.stop();
		try {
			app.row(okafor).findViewById(R.id.btnSync).performClick();
			synced();
		} finally {
			standin.SiteServer.start();
		}
		assertTrue(ShadowToast.showedToast("Sync error"));
		assertEquals("Sam Okafor", app.text(okafor, R.id.tvName));
		assertEquals("Eastfield Rovers", app.text(okafor, R.id.tvAwayTeam));
		assertEquals("Starter", app.text(okafor, R.id.tvStatus));

		ShadowToast.reset();
		app.row(okafor).findViewById(R.id.btnSync).performClick();
		synced();
		assertTrue(ShadowToast.showedToast("Sam Okafor synced"));
	}

	/** A sync that takes the player out of the list's filter says so, and his row leaves the list. */
	@Test
	public void syncOutOfTheFilterIsReported() throws Exception {
		Fixture okafor = app.follow("/england/1013/sam-okafor");
		((CheckBox) app.main.findViewById(R.id.cbClub)).setChecked(true);
		assertNotNull(app.row(okafor));
		app.row(okafor).findViewById(R.id.btnSync).performLongClick(); // to his national team
		synced();
		assertTrue(ShadowToast.showedToast("Sam Okafor was filtered out"));
		assertNull(app.row(okafor));
	}

	/** A reminder switched off stays off through a sync; a game already under way gets none. */
	@Test
	public void syncKeepsTheReminderChoice() throws Exception {
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		app.row(ferreira).findViewById(R.id.btnReminder).performClick();
		app.row(ferreira).findViewById(R.id.btnSync).performClick();
		synced();
		assertFalse(ferreira.hasReminder());
		assertNull(reminder("1003"));

		Fixture okafor = app.follow("/england/1013/sam-okafor");
		assertTrue(okafor.hasReminder());
		assertNull(reminder("1013"));
	}

	/** Before kick-off the match page has no lineups: both tabs open empty. A row with no game gets a toast. */
	@Test
	public void lineupsOfAGameNotStartedAreEmpty() throws Exception {
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		app.row(ferreira).findViewById(R.id.tvAwayTeam).performClick();
		LineupTabsPager tabs = Robolectric.buildActivity(LineupTabsPager.class, shadowOf(app.main).getNextStartedActivity())
				.setup().visible().get();
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
		await(() -> RowActionsTest.tab(tabs, 0) != null && RowActionsTest.tab(tabs, 1) != null
				&& RowActionsSupport.shows(RowActionsTest.tab(tabs, 0).getView(), "N/A") && RowActionsSupport.shows(RowActionsTest.tab(tabs, 1).getView(), "N/A"));
		assertEquals(Arrays.asList(), RowActionsTest.lineup(tabs, 0));
		assertEquals(Arrays.asList(), RowActionsTest.lineup(tabs, 1));

		Fixture reid = app.follow("/england/1023/callum-reid");
		app.row(reid).findViewById(R.id.btnSync).performLongClick(); // to his national team: he has none
		synced();
		assertNull(reid.getGameUrl());
		app.row(reid).findViewById(R.id.llMenu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		assertTrue(ShadowToast.showedToast("Cannot show lineup for an unknown game."));
		assertNull(shadowOf(app.main).getNextStartedActivity());
	}

	/** In the full-size format a score tap on a row with no game opens the full site's start page. */
	@Test
	public void fullSizeScoreTapWithoutAGameOpensTheStartPage() throws Exception {
		Fixture reid = app.follow("/england/1023/callum-reid");
		app.row(reid).findViewById(R.id.btnSync).performLongClick(); // to his national team: he has none
		synced();
		RowActionsSupport.prefs().putString("website_format", "fullsize").commit();
		app.row(reid).findViewById(R.id.score_layout).performClick();
		Intent details = shadowOf(app.main).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		GameDetailsActivity page = Robolectric.buildActivity(GameDetailsActivity.class, details).setup().get();
		assertEquals("http://www.goal.com/en", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** A picture from an app whose provider has no file path column is read from the uri's path. */
	@Test
	public void pictureFromAProviderWithoutAPathColumnIsTakenFromTheUriPath() throws Exception {
		Fixture ferreira = app.follow("/portugal/1003/marco-ferreira");
		app.row(ferreira).findViewById(R.id.llMenu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		ChangePictureActivity picker = Robolectric.buildActivity(ChangePictureActivity.class,
				shadowOf(app.main).getNextStartedActivity()).setup().get();
		File mine = new File(picker.getCacheDir(), "mine.png");
		try (FileOutputStream out = new FileOutputStream(mine)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(NamesOnly.class, "files.example");
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://files.example" + mine.getAbsolutePath())));
		assertTrue(picker.isFinishing());
		assertArrayEquals(Files.readAllBytes(mine.toPath()), Files.readAllBytes(photo("_portugal_1003_marco-ferreira").toPath()));
		assertNotNull(ferreira.getPhoto());
	}

	/** A file manager's provider: it gives its files' names, and no file path column. */
	public static class NamesOnly extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor names = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			names.addRow(new Object[] { uri.getLastPathSegment() });
			return names;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}
}
