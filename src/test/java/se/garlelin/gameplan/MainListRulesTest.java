/*
 * Checks the rules under the main list: filter combinations and sort orders on Fixtures built with
 * their fields set directly, plus one sync against the site server. Each test opens a freshly
 * launched GamePlanView over an emptied PlayerListAdapter singleton through MainListJobsTest's
 * helpers. Filters and sort keys go through the view's preference methods or the default
 * preferences and only take effect on onFilterChanged or refreshList.
 */
package se.garlelin.gameplan;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the main list's jobs: filter combinations, sort orders, a sync meeting the site's error page. */
@RunWith(RobolectricTestRunner.class)
public class MainListRulesTest {

	/**
	 * Kick-off offsets in milliseconds; DAY is 24 * 60 * 60000 = 86400000.
	 */
	static final long MINUTE = 60000, DAY = 24 * 60 * MINUTE;

	GamePlanView view;
	PlayerListAdapter store;

	@Before
	public void openTheApp() {
		standin.SiteServer.start();
		PlayerListAdapter.getInstance(RuntimeEnvironment.getApplication()).setItems(new ArrayList());
		view = MainListJobsTest.launch().get();
		store = PlayerListAdapter.getInstance(view);
	}

	@After
	public void forgetPlayers() {
		store.setItems(new ArrayList());
	}

	/**
	 * kickoffIn is an offset from now in ms, negative for a past kick-off, and null leaves the
	 * Fixture undated; name and team are set directly, so no sync is needed.
	 */
	static Fixture player(String id, String name, String team, String competition, String state, boolean national, Long kickoffIn) {
		Fixture f = new Fixture("/x/" + id + "/p");
		f.setName(name);
		f.setTeamName(team);
		f.setCompetition(competition);
		f.setMatchState(state);
		f.setNational(national);
		f.setDateValue(kickoffIn == null ? null : new Date(System.currentTimeMillis() + kickoffIn));
		return f;
	}

	/**
	 * Writes all five flags, true only for those listed, so no flag from an earlier call lingers,
	 * then stores the text and reapplies the filter.
	 */
	void filter(String text, String... flags) {
		for (String key : new String[] { "notStarted", "playing", "ended", "club", "national" }) {
			view.saveFilterFlag(key, Arrays.asList(flags).contains(key));
		}
		view.saveFilterText("textFilter", text);
		view.onFilterChanged();
	}

	/**
	 * The new sort_by value shows only after the refreshList that follows.
	 */
	void sortBy(String key) {
		PreferenceManager.getDefaultSharedPreferences(view).edit().putString("sort_by", key).commit();
		view.refreshList();
	}

	List<String> shown() {
		return MainListJobsTest.shownPlayers(view);
	}

	/**
	 * Counts visible section headers, showing that headers appear only under date sorting.
	 */
	int headers() {
		int n = 0;
		for (Object o : store.getVisibleItems()) {
			n += ((Fixture) o).isSectionHeader() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void filtersAreOrWithinAGroupAndAcrossGroupsAndEveryWordOfTheTextMustMatch() {
		store.setItems(new ArrayList(Arrays.asList(
				player("1", "Sam Okafor", "Rovers", "Premier League", "PLAYING", false, -25 * MINUTE),
				player("2", "Anders Sjoberg", "Sweden", "Friendly", "NOT_STARTED", true, DAY),
				player("3", "Marco Ferreira", "United", "Premier League", "ENDED", false, -2 * DAY),
				player("4", "Iker Zubieta", "Spain", "Nations Cup", "POSTPONED", true, 5 * DAY))));

		filter("");
		assertEquals(4, shown().size());
		// Flags in the state group are ORed: playing or ended keeps Okafor and Ferreira.
		filter("", "playing", "ended");
		assertEquals(Arrays.asList("Sam Okafor", "Marco Ferreira"), shown());
		// Across groups they must all hold: adding national leaves no one, since neither the
		// playing nor the ended player is national.
		filter("", "playing", "ended", "national");
		assertEquals(0, shown().size());
		filter("", "notStarted", "playing", "national");
		assertEquals(Arrays.asList("Anders Sjoberg"), shown());
		filter("", "national"); // no state chosen: a postponed game passes too
		assertEquals(Arrays.asList("Anders Sjoberg", "Iker Zubieta"), shown());
		// Every word must match some field: "premier" and "sam" both fit Okafor, while no one fits
		// both "premier" and "sweden".
		filter("premier sam");
		assertEquals(Arrays.asList("Sam Okafor"), shown());
		filter("premier sweden");
		assertEquals(0, shown().size());
		filter("SPAIN cup", "national");
		assertEquals(Arrays.asList("Iker Zubieta"), shown());
		filter("league", "club", "ended");
		assertEquals(Arrays.asList("Marco Ferreira"), shown());
	}

	@Test
	public void sortsByDateNameOrTeamWithSyncErrorsFirstUndatedLastAndDayHeadersOnlyByDate() {
		Fixture error = player("5", "Broken Link", "Zeta", "-", null, false, null);
		error.markSyncError();
		store.setItems(new ArrayList(Arrays.asList(
				player("1", "Sam Okafor", "Rovers", "Premier League", "PLAYING", false, -25 * MINUTE),
				player("2", "Anders Sjoberg", "Sweden", "Friendly", "NOT_STARTED", false, DAY),
				player("4", "Ada Undated", "Athletic", "-", null, false, null),
				error,
				player("3", "Marco Ferreira", "United", "Premier League", "ENDED", false, -2 * DAY))));

		// Whatever the key, a sync error leads and an undated player trails.
		sortBy("date");
		assertEquals(Arrays.asList("Broken Link", "Marco Ferreira", "Sam Okafor", "Anders Sjoberg", "Ada Undated"), shown());
		assertTrue(headers() >= 3);
		sortBy("name"); // by last name
		assertEquals(Arrays.asList("Broken Link", "Marco Ferreira", "Sam Okafor", "Anders Sjoberg", "Ada Undated"), shown());
		assertEquals(0, headers());
		sortBy("team");
		// By team: Athletic, Rovers, Sweden, United, after the sync error.
		assertEquals(Arrays.asList("Broken Link", "Ada Undated", "Sam Okafor", "Anders Sjoberg", "Marco Ferreira"), shown());
		assertEquals(0, headers());
		// With autosort off a new player is appended, though its past date and team Aaa would
		// otherwise place it early.
		PreferenceManager.getDefaultSharedPreferences(view).edit().putBoolean("enable_autosort", false).commit();
		store.addPlayer(player("6", "Bo Last", "Aaa", "-", null, false, -DAY));
		view.refreshList();
		assertEquals("Bo Last", shown().get(5)); // unsorted: kept where it was added
	}

	@Test
	public void aSyncThatMeetsTheSitesErrorPageRetriesTheMatchIndexAndLeavesAnUnknownPlayerUnsynced() {
		Fixture sjoberg = MainListJobsTest.follow(view, MainListJobsTest.SJOBERG).get(0);
		// no lineups before kick-off: the site answers the lineup-stats page with its error page
		assertTrue(sjoberg.getGameUrl().endsWith("/lineup-stats"));
		Fixture unknown = new Fixture("/england/9999/nobody"); // the site answers this profile with its error page
		store.addPlayer(unknown);
		// Cleared so the sync must read state and squad again.
		sjoberg.setMatchState(null);
		sjoberg.setSquadStatus(null);
		view.refreshList();

		MainListJobsTest.syncAllAndWait(view);

		assertEquals("NOT_STARTED", sjoberg.getMatchState()); // read from the match's index page instead
		assertEquals("N/A", sjoberg.getSquadStatus());
		assertTrue(sjoberg.getGameUrl().endsWith("/lineup-stats")); // tried again on the next sync
		// The unknown profile never gets a name, so it is listed as null.
		assertEquals(Arrays.asList("Anders Sjöberg", null), shown());
		View row = MainListJobsTest.row(view, unknown);
		// Its row shows its URL in place of a name.
		assertEquals("not synced: /england/9999/nobody", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertFalse(unknown.isSyncing());
	}
}
