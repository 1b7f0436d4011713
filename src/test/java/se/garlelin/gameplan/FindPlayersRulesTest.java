/*
 * Checks the edge rules of finding and following players with Robolectric against
 * standin.SiteServer. It covers the empty and error rows of the player and team searches, a team
 * search that reads past a country's page, a repeat follow that is refused, where a team logo is
 * stored for club and national players, the fields a squad row fills, and how search links become
 * paths. Each test starts the server and empties the followed list first, so no test sees players
 * that another added. The row, text and searchFor helpers are shared with FindPlayersTest.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static se.garlelin.gameplan.FindPlayersTest.row;
import static se.garlelin.gameplan.FindPlayersTest.searchFor;
import static se.garlelin.gameplan.FindPlayersTest.text;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths that finding and following players rest on. */
@RunWith(RobolectricTestRunner.class)
public class FindPlayersRulesTest {
	/**
	 * The application context, used both for the adapter calls and for the scraper calls that take
	 * a context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test. The server must be up before any screen searches, and the followed
	 * list is emptied so that counts such as one stored player depend on the test alone.
	 */
	@Before
	public void start() {
		standin.SiteServer.start();
		PlayerListAdapter.getInstance(context).setItems(new java.util.ArrayList());
	}

	/** A search that matches nobody shows the code's empty row; a service out of reach, its error row. */
	@Test
	public void aSearchWithoutMatchShowsTheEmptyRowAndAnUnreachableServiceTheErrorRow() throws Exception {
		SearchPlayerActivity search = Robolectric.buildActivity(SearchPlayerActivity.class).setup().get();
		// A nonsense word and an empty query must both end in the single empty row. That row's add
		// button is hidden, so there is nothing to follow from it.
		for (String words : new String[] { "zzyzx", "" }) {
			ListView results = searchFor(search, words, () -> search.searching);
			assertEquals(1, results.getCount());
			assertEquals("No players found :(", text(results, 0, R.id.tvSearchPlayerInfo));
			assertEquals(View.INVISIBLE, row(results, 0).findViewById(R.id.btnSearchAdd).getVisibility());
		}
		SearchTeamActivity teams = Robolectric.buildActivity(SearchTeamActivity.class).setup().get();
		ListView found = searchFor(teams, "zzyzx", () -> teams.searching);
		assertEquals(1, found.getCount());
		assertEquals("No teams found :(", text(found, 0, R.id.tvSearchTeamInfo));

		// With the server stopped, the next search fails and the list shows one error row instead
		// of the empty row. The finally block starts the server again whatever the assertions do.
		standin.SiteServer.stop();
		try {
			ListView results = searchFor(search, "zzyzx", () -> search.searching);
			assertEquals(1, results.getCount());
			String error = text(results, 0, R.id.tvSearchPlayerInfo);
			// The message's middle depends on how the request failed, so only its prefix and the
			// quoted query " (zzyzx). " are checked.
			assertTrue(error, error.startsWith("The following error occured: ") && error.contains(" (zzyzx). "));
			assertEquals(View.INVISIBLE, row(results, 0).findViewById(R.id.btnSearchView).getVisibility());
		} finally {
			standin.SiteServer.start();
		}
	}

	/** A hit on a country's page of teams, a path of one segment, is passed over; the teams after it are listed. */
	@Test
	public void aTeamSearchReadsOnPastACountrysPageOfTeams() throws Exception {
		SearchTeamActivity search = Robolectric.buildActivity(SearchTeamActivity.class).setup().get();
		// A first search leaves one team in the list. The second search below runs on the same
		// screen, and its loop waits until rows are back and searching is false.
		assertEquals(1, searchFor(search, "kingsbridge", () -> search.searching).getCount());
		((EditText) search.findViewById(R.id.etSearchName)).setText("england");
		search.findViewById(R.id.btnSearchName).performClick();
		ListView found = (ListView) search.findViewById(R.id.webSearch);
		// The main looper runs on, as on a device: the first teams are listed when the search reaches that page.
		for (long end = System.currentTimeMillis() + 30000; found.getCount() == 0 || search.searching; ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after the loop delivers any rows still queued on the main looper once
		// searching turned false. Only then is the count of four read, with Northam City at
		// position 3.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, found.getCount());
		assertEquals("Northam City", ((TeamEntry) found.getItemAtPosition(3)).getName());
	}

	@Test
	public void aPlayerFollowedAlreadyIsNotAddedTwice() throws Exception {
		// The player is added straight to the adapter under the same path the search returns. This
		// makes the search's add button meet a player who is already followed.
		Fixture followed = new Fixture("/portugal/1003/marco-ferreira");
		followed.setName("Marco Ferreira");
		PlayerListAdapter.getInstance(context).addPlayer(followed);

		SearchPlayerActivity search = Robolectric.buildActivity(SearchPlayerActivity.class).setup().get();
		ListView results = searchFor(search, "marco ferreira", () -> search.searching);
		row(results, 0).findViewById(R.id.btnSearchAdd).performClick();
		// The toast names the player and the list still holds one entry, so the second add is
		// skipped rather than stored twice.
		assertEquals("Ignored already existing player: Marco Ferreira", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PlayerListAdapter.getInstance(context).getItems().size());
	}

	@Test
	public void theTeamLogoLandsInTheFieldOfTheFollowedKind() {
		// With isNational left false, loadPlayerName takes the club from the player's page. It
		// sets the team URL and the club logo, and leaves the national logo null.
		Fixture club = new Fixture("/portugal/1003/marco-ferreira");
		GoalScraper.loadPlayerName(club, context);
		assertEquals("/england/660/kingsbridge-united", club.getTeamUrl());
		assertTrue(club.getClubLogoUrl().endsWith("/img/teams/150x150/660.png"));
		assertNull(club.getNationalLogoUrl());

		// The same path with setNational(true) makes the scraper take the national team, Portugal.
		// Only the national logo field is filled, so each kind of logo lands in its own field.
		Fixture national = new Fixture("/portugal/1003/marco-ferreira");
		national.setNational(true);
		GoalScraper.loadPlayerName(national, context);
		assertEquals("Portugal", national.getTeamName());
		assertTrue(national.getNationalLogoUrl().endsWith("/img/teams/150x150/23.png"));
		assertNull(national.getClubLogoUrl());
	}

	@Test
	public void aSquadRowKeepsNationalityAndPositionAndASquadScreenWithoutTeamSaysSo() {
		// The full team URL is the teams base URL plus the team path. The Fixtures come back in
		// page order, and the fourth of them is Oliver Brandt.
		List squad = GoalScraper.fetchSquadPlayers(GoalScraper.getTeamsBaseUrl(context) + "/england/660/kingsbridge-united", context);
		Fixture brandt = (Fixture) squad.get(3);
		// A squad row reuses Fixture fields: the player's path sits in the national URL field, his
		// nationality in round and his position in the status note, while isNational stays false.
		assertEquals("/germany/1004/oliver-brandt", brandt.getNationalUrl());
		assertEquals("Germany", brandt.getRound());
		assertEquals("MF", brandt.getStatusNote());
		assertFalse(brandt.isNational());

		// The intent carries only a team name. The screen then shows its failure text and leaves
		// teamRequest null.
		PlayersByTeamActivity screen = Robolectric.buildActivity(PlayersByTeamActivity.class,
				new Intent(context, PlayersByTeamActivity.class).putExtra("teamName", "Kingsbridge United")).setup().get();
		assertEquals("Failed to load team", ((TextView) screen.findViewById(R.id.tvTeamName)).getText().toString());
		assertNull(screen.teamRequest);
	}

	@Test
	public void searchLinksBecomePathsAndTeamsTheirIds() {
		// Only the country, id and name segments after /people are kept, and suffixes such as
		// /national or /news/77 are dropped. A link on another host gives null.
		assertEquals("/portugal/1003/marco-ferreira",
				DeviceUtils.extractPlayerPath("http://www.goal.com/en/people/portugal/1003/marco-ferreira/national"));
		assertEquals("/portugal/1003/marco-ferreira",
				DeviceUtils.extractPlayerPath("http://www.goal.com/en/people/portugal/1003/marco-ferreira/news/77"));
		assertNull(DeviceUtils.extractPlayerPath("http://www.example.com/en/people/portugal/1003/marco-ferreira"));
		// Team links keep the same three segments after /teams, with the name lowercased.
		// getTeamId takes the middle segment of a team path, 660 here.
		assertEquals("/england/660/kingsbridge-united",
				DeviceUtils.extractTeamPath("http://www.goal.com/en/teams/england/660/Kingsbridge-United/calendar"));
		assertEquals("660", new TeamEntry("/england/660/kingsbridge-united").getTeamId());
	}
}
