/*
 * Runs the main flows of finding and following players end to end under Robolectric: a search by
 * name, a team's squad, a preview before following, browsing competitions by country, and the
 * national teams of the special competition. Each flow clicks a view and catches the intent it
 * started with next(). follow() then checks the intent's target class and builds that screen from
 * it, so one screen's extras feed the next. Loads finish off the main thread, so every list is
 * polled with await until it has rows and the screen's busy flag is false. The static helpers are
 * also used by FindPlayersRulesTest.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static se.garlelin.gameplan.Jobs.await;
import static org.robolectric.Shadows.shadowOf;

/** Find and follow players, from the app's start, against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FindPlayersTest {

	/**
	 * Before each test the server is started and the followed list emptied, so counts such as one
	 * matching row rest on the test alone.
	 */
	@Before
	public void start() {
		standin.SiteServer.start();
		PlayerListAdapter.getInstance(RuntimeEnvironment.getApplication()).setItems(new java.util.ArrayList());
	}


	/**
	 * The main list's add button opens the search screen; the activity of its tab {@code tag} is
	 * started from the tab's own intent (Robolectric does not run a TabActivity's child activities).
	 */
	static Activity openSearchTab(String tag) throws Exception {
		// The main screen is fully set up so that its add button is wired. Its click starts
		// SearchActivity, whose intent next() picks up.
		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		main.findViewById(R.id.btnAdd).performClick();
		TabHost tabs = follow(next(), SearchActivity.class).getTabHost();
		// The tab spec is reached through the shadows of TabHost and TabSpec, because the shadow
		// spec keeps the intent given to the tab as its content.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs)).getSpecByTag(tag));
		Intent intent = spec.getContentAsIntent();
		// The class named in the tab's intent is loaded by reflection and built with that same
		// intent. The caller casts the result to the tab's activity type.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/**
	 * Builds the row at position at through the adapter and returns the text of one view inside
	 * it.
	 */
	static String text(ListView list, int at, int id) {
		return ((TextView) row(list, at).findViewById(id)).getText().toString();
	}

	@Test
	public void followByName() throws Exception {
		// The tag playerName selects the search-by-name tab.
		SearchPlayerActivity search = (SearchPlayerActivity) openSearchTab("playerName");
		ListView results = searchFor(search, "ferreira", () -> search.searching);
		assertEquals(1, results.getCount());
		// The info line joins the player's name and his club with a newline.
		assertEquals("Marco Ferreira\nKingsbridge United", text(results, 0, R.id.tvSearchPlayerInfo));
		row(results, 0).findViewById(R.id.btnSearchAdd).performClick();
		assertEquals("Successfully added Marco Ferreira", ShadowToast.getTextOfLatestToast());

		// The add is written to players.bin, and the test waits until the file holds the name.
		// Only then is a new main screen built, which reads that saved list.
		awaitStored("Marco Ferreira");
		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		// Exactly one row with this name shows that the player was added once.
		assertEquals(1, rowsNamed((ListView) main.findViewById(android.R.id.list), "Marco Ferreira"));
	}

	@Test
	public void followFromATeamsSquad() throws Exception {
		SearchTeamActivity search = (SearchTeamActivity) openSearchTab("teamName");
		ListView teams = searchFor(search, "kingsbridge", () -> search.searching);
		assertEquals("Kingsbridge United", ((TeamEntry) teams.getItemAtPosition(0)).getName());
		// Tapping the team row starts the squad screen. follow checks the intent's target before
		// building it.
		PlayersByTeamActivity squad = follow(clickRow(teams, 0), PlayersByTeamActivity.class);
		ListView players = awaitSquad(squad);
		assertEquals(5, players.getCount());
		assertEquals("Oliver Brandt", ((Fixture) players.getItemAtPosition(3)).getName());

		row(players, 3).findViewById(R.id.btnSearchView).performClick();
		Intent view = next();
		assertEquals(se.garlelin.gameplan.fragment.PlayerDetailsPager.class.getName(), view.getComponent().getClassName());
		// The preview intent selects the tapped player by the path kept in his national URL field,
		// and carries the paths of all five squad rows.
		assertEquals(((Fixture) players.getItemAtPosition(3)).getNationalUrl(), view.getStringExtra("selectedUrl"));
		assertEquals(5, view.getStringArrayExtra("allUrls").length);

		row(players, 3).findViewById(R.id.btnSearchAdd).performClick();
		assertEquals("Successfully added Oliver Brandt", ShadowToast.getTextOfLatestToast());
		awaitStored("Oliver Brandt");

		// The followed player's menu, item "squad", opens the same screen for his team.
		GamePlanView main = Robolectric.buildActivity(GamePlanView.class).setup().get();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		int at = 0;
		while (!"Oliver Brandt".equals(((Fixture) list.getItemAtPosition(at)).getName())) at++;
		list.getAdapter().getView(at, null, list).findViewById(R.id.llMenu).performClick();
		// Index 5 of the menu dialog is clicked; the squad screen it opens must name the player's
		// club in teamRequest.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		PlayersByTeamActivity again = follow(next(), PlayersByTeamActivity.class);
		assertEquals("Kingsbridge United", again.teamRequest.getName());
		assertEquals(5, awaitSquad(again).getCount());
	}

	@Test
	public void previewBeforeFollowing() throws Exception {
		SearchPlayerActivity search = (SearchPlayerActivity) openSearchTab("playerName");
		ListView results = searchFor(search, "brandt", () -> search.searching);
		row(results, 0).findViewById(R.id.btnSearchView).performClick();
		// The preview is a PlayerDetailsActivity, and Brandt's page lists two transfers.
		assertPreview(follow(next(), PlayerDetailsActivity.class), "Oliver Brandt", 2);

		// A row of the transfer list opens the same preview.
		TransferActivity transfers = Robolectric.buildActivity(TransferActivity.class).setup().get();
		ListView rows = (ListView) transfers.findViewById(R.id.lvTransfers);
		// The transfers screen loads its rows off the main thread, so the wait ends only once rows
		// exist and loading is cleared.
		await(() -> rows.getCount() > 0 && !transfers.loading);
		assertEquals("Oskar Nyström", ((TransferItem) rows.getItemAtPosition(0)).getPlayerName());
		assertPreview(follow(clickRow(rows, 0), PlayerDetailsActivity.class), "Oskar Nyström", 1);
		// Neither preview followed anyone, so the list emptied in @Before is still empty.
		assertTrue(PlayerListAdapter.getInstance(transfers).getItems().isEmpty());
	}

	/**
	 * Waits for the name first, because the details arrive asynchronously. The image, the data
	 * table and the stats table must then be filled, and the transfer table must hold five rows
	 * per transfer: two transfers give ten.
	 */
	static void assertPreview(PlayerDetailsActivity details, String name, int transfers) throws Exception {
		TextView shown = (TextView) details.findViewById(R.id.detailsPlayerName);
		await(() -> name.equals(shown.getText().toString()));
		assertNotNull(((ImageView) details.findViewById(R.id.detailsPlayerImage)).getDrawable());
		assertTrue(((TableLayout) details.findViewById(R.id.tlPlayerData)).getChildCount() > 1);
		assertEquals(View.VISIBLE, details.findViewById(R.id.tlPlayerStats).getVisibility());
		// Each transfer is a date, from, to, amount and spacer row.
		assertEquals(5 * transfers, ((TableLayout) details.findViewById(R.id.tlPlayerTransfers)).getChildCount());
	}

	@Test
	public void browseCompetitionsByCountry() throws Exception {
		// The searchByCountry tab opens CountryActivity, whose rows are ListEntry items.
		CountryActivity countries = (CountryActivity) openSearchTab("searchByCountry");
		ListView list = (ListView) countries.findViewById(R.id.webSearch);
		await(() -> list.getCount() > 0 && !countries.loading);
		assertEquals("England", ((ListEntry) list.getItemAtPosition(0)).getText());
		// Row 2 reads SECTION, so the country rows share the list with rows of another kind.
		assertEquals("SECTION", ((ListEntry) list.getItemAtPosition(2)).getText());

		// The flow goes from England to its competitions, then from the first group, Premier
		// League, to its three teams. The loop below finds Northam City instead of relying on the
		// order of the teams.
		PopularCompetitionsActivity comps = follow(clickRow(list, 0), PopularCompetitionsActivity.class);
		ListView groups = (ListView) comps.findViewById(R.id.webSearch);
		await(() -> groups.getCount() > 0 && !comps.loading);
		assertEquals("Premier League", ((StandingsGroup) groups.getItemAtPosition(0)).getName());

		TeamsByCompetitionActivity clubs = follow(clickRow(groups, 0), TeamsByCompetitionActivity.class);
		ListView teams = (ListView) clubs.findViewById(R.id.webSearch);
		await(() -> teams.getCount() > 0 && !clubs.loading);
		assertEquals(3, teams.getCount());
		int at = 0;
		while (!"Northam City".equals(((TeamEntry) teams.getItemAtPosition(at)).getName())) at++;

		ListView squad = awaitSquad(follow(clickRow(teams, at), PlayersByTeamActivity.class));
		assertEquals("Luca Bernardi", ((Fixture) squad.getItemAtPosition(1)).getName());
	}

	@Test
	public void nationalTeamsOfTheSpecialCompetition() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent start = new Intent(context, SpecialCompetitionActivity.class);
		// resolveActivity gives null when the manifest does not declare the activity, so this
		// fails before any screen is built.
		assertNotNull(context.getPackageManager().resolveActivity(start, 0));
		// onCreate starts the loader, which fills the adapter from its own thread: the screen is
		// shown (laid out) once it is done.
		ActivityController<SpecialCompetitionActivity> controller = Robolectric.buildActivity(SpecialCompetitionActivity.class, start).create();
		SpecialCompetitionActivity special = controller.get();
		// Polls the adapter directly, sleeping between checks, until sixteen teams are in and
		// loading is off. A 30 second deadline fails the test instead of letting it hang.
		for (long end = System.currentTimeMillis() + 30000; special.adapter.getCount() < 16 || special.loading; Thread.sleep(20))
			assertTrue("timed out", System.currentTimeMillis() < end);
		controller.start().resume().visible();
		ListView teams = (ListView) special.findViewById(R.id.webSearch);
		await(() -> teams.getCount() == 16);
		assertEquals("Croatia", ((TeamEntry) teams.getItemAtPosition(0)).getName());
		assertEquals("Czech Rep.", ((TeamEntry) teams.getItemAtPosition(1)).getName());
		// Loading the list also writes the team names into the team_names preferences, and one
		// such entry is read back here.
		assertEquals("Czech Rep.", context.getSharedPreferences("team_names", Context.MODE_PRIVATE).getString("29", null));
		int at = 0;
		while (!"Sweden".equals(((TeamEntry) teams.getItemAtPosition(at)).getName())) at++;

		// The Sweden row opens a squad screen named after that team, which lists six players.
		PlayersByTeamActivity squad = follow(clickRow(teams, at), PlayersByTeamActivity.class);
		assertEquals("Sweden", squad.teamRequest.getName());
		assertEquals(6, awaitSquad(squad).getCount());
	}

	// ---- the steps the tests share ----

	static ListView searchFor(Activity search, String words, BooleanSupplier searching) throws Exception {
		((EditText) search.findViewById(R.id.etSearchName)).setText(words);
		// Types the words, presses the search button, and waits until the results list has rows
		// and the caller's flag is false. The flag is passed as a supplier because each search
		// screen keeps its own field.
		search.findViewById(R.id.btnSearchName).performClick();
		ListView results = (ListView) search.findViewById(R.id.webSearch);
		await(() -> results.getCount() > 0 && !searching.getAsBoolean());
		return results;
	}

	/**
	 * Waits until the squad list has rows and the screen's loading flag is off, then returns the
	 * list.
	 */
	static ListView awaitSquad(PlayersByTeamActivity squad) throws Exception {
		ListView players = (ListView) squad.findViewById(R.id.webSearch);
		await(() -> players.getCount() > 0 && !squad.loading);
		return players;
	}

	/**
	 * Asks the adapter for a fresh view for position at, with no recycled view. The row's buttons
	 * and texts are then those of that item, whether or not the list has laid it out.
	 */
	static View row(ListView list, int at) {
		return list.getAdapter().getView(at, null, list);
	}

	/** Taps a row; returns the intent it started. */
	static Intent clickRow(ListView list, int at) {
		// Passes the row, its position and its id to the list's item-click handling as a tap
		// would, then returns the intent that this started.
		list.performItemClick(row(list, at), at, list.getItemIdAtPosition(at));
		return next();
	}

	static Intent next() {
		// Each call takes the next started intent off Robolectric's queue, so repeated calls see
		// newer intents. A null result means no activity was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	static <T extends Activity> T follow(Intent intent, Class<T> screen) {
		// Fails when the intent names another activity, then builds and sets up the named one with
		// that intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void awaitStored(String name) throws Exception {
		// Polls the file until its UTF-8 text contains the name. While the file is absent, readAll
		// returns no bytes and the wait simply goes on.
		File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "players.bin");
		await(() -> new String(readAll(stored), java.nio.charset.StandardCharsets.UTF_8).contains(name));
	}

	/** Player rows (not date headers) of the main list with this name. */
	static int rowsNamed(ListView list, String name) {
		int n = 0;
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Fixture) list.getItemAtPosition(i)).getName())) n++;
		}
		return n;
	}

	static byte[] readAll(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception e) {
			// Any read failure, such as a file not yet written, counts as empty content. The
			// polling caller then keeps waiting rather than failing.
			return new byte[0];
		}
	}
}
