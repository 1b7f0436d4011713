/*
 * Opens each information screen the way the app reaches it, from the main screen's menu items and
 * buttons, and checks its content against standin.SiteServer's pages. @Before follows two players
 * by loading their names, adding them and syncing them, then builds the main screen. The news,
 * calendar, stats and competitions screens therefore have two followed players to show. A test
 * taps a control, takes the started intent from the shadow, builds the named screen with open(),
 * and polls with waitFor, which runs the main looper so background loads can post their rows.
 * restored() rebuilds a screen from its saved state to check that it shows the same data again.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

import se.garlelin.gameplan.fragment.CalendarTabsPager;
import se.garlelin.gameplan.fragment.FragmentTabsPager;
import se.garlelin.gameplan.fragment.PlayerDetailsPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The information screens, opened from where the app reaches them, on the site stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	static final String OKAFOR = "/england/1013/sam-okafor", REID = "/england/1023/callum-reid";

	/**
	 * The main screen each test starts from, built after both players are followed.
	 */
	GamePlanView main;

	static {
		// Runs once, when the class is loaded, before any @Before.
		UrlContent.install();
	}

	@Before
	public void startApp() {
		standin.SiteServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// Empties the followed list in place before the two follows, so each test sees exactly
		// these two players.
		PlayerListAdapter.getInstance(context).getItems().clear();
		follow(context, OKAFOR);
		follow(context, REID);
		main = Robolectric.buildActivity(GamePlanView.class).setup().get();
	}

	/** Follows a player as the search's add button does: name, add, then the sync the add starts. */
	static void follow(Context context, String path) {
		Fixture player = new Fixture(path);
		GoalScraper.loadPlayerName(player, context);
		PlayerListAdapter.getInstance(context).addPlayer(player);
		GoalScraper.refreshMatch(player, true, context, false, false, false);
	}

	/**
	 * Polls done every 20 ms and idles the main looper on each pass, so results posted from loader
	 * threads reach the adapters. After 20 seconds it fails and names what it waited for. A
	 * condition that is already true returns at once, without idling.
	 */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Fails if nothing was started or another activity was, otherwise builds and sets up the named
	 * screen with the intent.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent started) {
		assertNotNull("nothing started", started);
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** The screen as the system brings it back after its process died: a new one from its saved state. */
	static <T extends Activity> T restored(T screen) {
		// Saving goes through Instrumentation, which calls the activity's own save step.
		// setup(saved) then hands the bundle to the new screen's create and restore steps.
		Bundle saved = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(screen, saved);
		return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup(saved).get();
	}

	static ListFragment page(FragmentActivity pager, int position) {
		// The tag follows the android:switcher:<view id>:<position> form that fragment pager
		// adapters give their pages, so a page is found by its position in the pager.
		return (ListFragment) pager.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static ListAdapter loadedRows(ListFragment page) throws InterruptedException {
		// Waits until the page's list adapter exists and has rows, then returns that adapter.
		waitFor("rows", () -> page.getListAdapter() != null && page.getListAdapter().getCount() > 0);
		return page.getListAdapter();
	}

	@Test
	public void newsMenuShowsFeedsAndOpensAnArticle() throws Exception {
		// The menu item is built by hand with the news item's id and passed to the handler, as a
		// tap in the action bar would.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.itemNews, 0, 0, "News"));
		FragmentTabsPager news = open(FragmentTabsPager.class, shadowOf(main).getNextStartedActivity());
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		PagerAdapter feeds = pager.getAdapter();
		assertEquals(6, feeds.getCount()); // main, transfer, Okafor, Reid, Eastfield Rovers, Northam City
		assertEquals("Sam Okafor", feeds.getPageTitle(2));
		assertEquals("Eastfield Rovers", feeds.getPageTitle(4));
		// Page 0 is the main feed. Its first row carries the article's title, image URL and
		// summary.
		ListAdapter rows = loadedRows(page(news, 0));
		NewsItem item = (NewsItem) rows.getItem(0);
		assertEquals("Northam and Eastfield trade early goals", item.getTitle());
		assertEquals("http://www.goal.com/img/news/5101.jpg", item.getImageUrl());
		View row = rows.getView(0, null, new FrameLayout(news));
		assertTrue(((TextView) row.findViewById(R.id.tvRssDate)).getText().length() > 0);
		assertEquals("Callum Reid and Sam Okafor scored within eleven minutes of each other.",
				((TextView) row.findViewById(R.id.tvRssContent)).getText().toString());
		// The thumbnail arrives after the rows appear, so it is awaited separately.
		waitFor("thumbnail", () -> item.getImage() != null);

		ListFragment first = page(news, 0);
		// Tapping the row opens the article screen, which loads the mobile article URL into its
		// WebView.
		first.getListView().performItemClick(row, 0, 0);
		GameDetailsActivity article = open(GameDetailsActivity.class, shadowOf(news).getNextStartedActivity());
		assertEquals("http://m.goal.com/s/en/news/5101", shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
		// A pager restored from saved state reloads page 0 and shows the same first article.
		assertEquals("Northam and Eastfield trade early goals", ((NewsItem) loadedRows(page(restored(news), 0)).getItem(0)).getTitle());
	}

	@Test
	public void calendarMenuShowsEachTeamsFixturesAtTheNextGame() throws Exception {
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.itemCalendar, 0, 0, "Calendar"));
		CalendarTabsPager calendar = open(CalendarTabsPager.class, shadowOf(main).getNextStartedActivity());
		PagerAdapter teams = ((ViewPager) calendar.findViewById(R.id.pager)).getAdapter();
		// One page per team, with Eastfield Rovers first.
		assertEquals(2, teams.getCount());
		assertEquals("Eastfield Rovers", teams.getPageTitle(0));
		ListFragment eastfield = page(calendar, 0);
		ListAdapter games = loadedRows(eastfield);
		assertEquals(3, games.getCount()); // played, in progress, next
		assertEquals(1, eastfield.getListView().getSelectedItemPosition()); // the row above the next game
		Fixture next = (Fixture) games.getItem(2);
		assertEquals("5004", next.getMatchId());
		// Tapping the next game opens its match page in the WebView.
		eastfield.getListView().performItemClick(null, 2, 2);
		GameDetailsActivity match = open(GameDetailsActivity.class, shadowOf(calendar).getNextStartedActivity());
		assertEquals("http://m.goal.com/s/en/match/5004", shadowOf((WebView) match.findViewById(R.id.webView)).getLastLoadedUrl());
		// Northam City's page lists a friendly, whose competition the page's own list lacks.
		ListAdapter northam = loadedRows(page(calendar, 1));
		assertEquals(4, northam.getCount());
		assertEquals("N/A", ((Fixture) northam.getItem(0)).getCompetition());
		assertEquals("Premier League", ((Fixture) northam.getItem(1)).getCompetition());
		// A calendar the system restores after its process died reads its team again.
		ListAdapter restoredGames = loadedRows(page(restored(calendar), 0));
		assertEquals(3, restoredGames.getCount());
		assertEquals("5004", ((Fixture) restoredGames.getItem(2)).getMatchId());
	}

	@Test
	public void statsMenuPagesThroughFollowedPlayersFromStoredData() throws Exception {
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.itemStats, 0, 0, "Stats"));
		PlayerDetailsPager stats = open(PlayerDetailsPager.class, shadowOf(main).getNextStartedActivity());
		PagerAdapter players = ((ViewPager) stats.findViewById(R.id.pager)).getAdapter();
		assertEquals(2, players.getCount());
		assertEquals("Sam Okafor", players.getPageTitle(0));
		ListAdapter rows = loadedRows(page(stats, 0));
		Object stored = PlayerListAdapter.getInstance(stats).getItems().stream()
				.filter(p -> "Sam Okafor".equals(((Fixture) p).getName())).findFirst().get();
		assertSame(stored, rows.getItem(0)); // the followed player's stored record, not re-read
		View card = rows.getView(0, null, new FrameLayout(stats));
		assertEquals("Sam Okafor", ((TextView) card.findViewById(R.id.detailsPlayerName)).getText().toString());
		ViewGroup data = (ViewGroup) card.findViewById(R.id.tlPlayerData), games = (ViewGroup) card.findViewById(R.id.tlPlayerStats);
		int dataRows = data.getChildCount(), gameRows = games.getChildCount();
		assertTrue(dataRows > 0);
		assertSame(card, rows.getView(0, card, new FrameLayout(stats))); // the list draws the page again into its recycled row
		// The child counts stay the same after the redraw, so drawing into a recycled row replaces
		// its table rows instead of adding more.
		assertEquals(dataRows, data.getChildCount());
		assertEquals(gameRows, games.getChildCount());
		// The restored stats pager shows the same first player.
		assertEquals("Sam Okafor", ((Fixture) loadedRows(page(restored(stats), 0)).getItem(0)).getName());
	}

	@Test
	public void competitionsButtonListsPinsAndOpensStandings() throws Exception {
		main.findViewById(R.id.btnCompetitions).performClick();
		// The controller is kept so that the screen can be paused, stopped and destroyed below.
		ActivityController<CompetitionsActivity> c = Robolectric.buildActivity(CompetitionsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.lvCompetitions);
		assertEquals(1, list.getAdapter().getCount()); // both players play in the Premier League
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Premier League", ((TextView) row.findViewById(R.id.tvCompetitionsInfo)).getText().toString());
		row.findViewById(R.id.ivPin).performClick();
		// The screen is paused, stopped and destroyed before the saved pins are read, so any save
		// made on leaving has run.
		c.pause().stop().destroy();
		assertEquals("/premier-league/8/results===Premier League€€€",
				main.getSharedPreferences("pinned_comps", 0).getString("competitions", null));
		// The followed list is cleared, so the pinned row the new screen shows rests on the saved
		// pins rather than on the players.
		PlayerListAdapter.getInstance(main).getItems().clear();
		CompetitionsActivity again = Robolectric.buildActivity(CompetitionsActivity.class).setup().get();
		ListView pinned = (ListView) again.findViewById(R.id.lvCompetitions);
		assertTrue(((CompetitionItem) pinned.getAdapter().getItem(0)).isPinned());

		// The first screen's row is tapped after that screen was destroyed, and it still opens the
		// competition's standings page in a WebView.
		row.findViewById(R.id.tvCompetitionsInfo).performClick();
		GameDetailsActivity table = open(GameDetailsActivity.class, shadowOf(c.get()).getNextStartedActivity());
		assertEquals("http://m.goal.com/s/en/standings/8", shadowOf((WebView) table.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void goalButtonOpensTheScoresPage() {
		main.findViewById(R.id.btnGoal).performClick();
		GameDetailsActivity scores = open(GameDetailsActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("http://m.goal.com/s/en/scores", shadowOf((WebView) scores.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void transfersButtonOpensTransferListAndNews() throws Exception {
		main.findViewById(R.id.btnSwitchAll).performClick();
		TransferTabActivity tabs = open(TransferTabActivity.class, shadowOf(main).getNextStartedActivity());
		ShadowTabHost tabHost = shadowOf(tabs.getTabHost());
		// Each tab's activity is built from the intent held by its spec, since the test starts tab
		// children itself.
		TransferActivity list = open(TransferActivity.class, shadowOf(tabHost.getSpecByTag("transferList")).getContentAsIntent());
		// The wait asks for more than one row, because the first page ends with a MORE row.
		waitFor("transfers", () -> list.adapter.getCount() > 1);
		assertEquals(6, list.adapter.getCount()); // a page of five, then "more"
		TransferItem newest = (TransferItem) list.adapter.getItem(0);
		assertEquals("/en/people/sweden/1064/oskar-nystrom", newest.getPlayerId());
		assertEquals("MORE", ((TransferItem) list.adapter.getItem(5)).getPlayerName());
		ListView rows = (ListView) list.findViewById(R.id.lvTransfers);
		// Tapping the MORE row at position 5 loads the next page into the same adapter, so the
		// count grows past six.
		rows.performItemClick(null, 5, 5);
		waitFor("next page", () -> list.adapter.getCount() > 6);

		Spinner leagues = (Spinner) list.findViewById(R.id.spinnerCompetitions);
		int premier = 0;
		while (!leagues.getItemAtPosition(premier).toString().contains("Premier")) premier++;
		// The listener is called directly, with the position of the first league whose label
		// contains Premier. The list then reloads for that league, and the first row changes.
		leagues.getOnItemSelectedListener().onItemSelected(leagues, null, premier, premier);
		waitFor("league filter", () -> list.adapter.getCount() > 0 && !list.loading);
		assertEquals("/en/people/france/1052/hugo-lemaire", ((TransferItem) list.adapter.getItem(0)).getPlayerId());

		rows.performItemClick(null, 0, 0);
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayerDetailsActivity.class.getName(), profile.getComponent().getClassName());
		// A transfer row opens the player's details with mode from_search.
		assertEquals("from_search", profile.getStringExtra("mode"));

		RSSTabActivity news = open(RSSTabActivity.class, shadowOf(tabHost.getSpecByTag("transferNews")).getContentAsIntent());
		waitFor("transfer news", () -> news.itemAdapter.getCount() > 0);
		assertEquals(3, news.itemAdapter.getCount());
		assertEquals("Lemaire completes move to Atlético Marisma", ((NewsItem) news.itemAdapter.getItem(0)).getTitle());
	}

	@Test
	public void oldSingleScreensOpenFromIntentsCarryingWhatTheyRead() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each older screen is built straight from an intent carrying what it reads: a team name
		// and path, a player id with the home flag, or a feed URL and title.
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, new Intent(context, CalendarActivity.class)
				.putExtra("teamName", "Eastfield Rovers").putExtra("teamUrl", "/england/662/eastfield-rovers")).setup().get();
		waitFor("calendar", () -> calendar.adapter.getCount() > 0);
		assertEquals(3, calendar.adapter.getCount());
		assertEquals("5004", ((Fixture) calendar.adapter.getItem(2)).getMatchId());

		Fixture okafor = (Fixture) PlayerListAdapter.getInstance(context).getItems().stream()
				.filter(p -> "Sam Okafor".equals(((Fixture) p).getName())).findFirst().get();
		// The player id comes from Okafor's stored record, which the sync in @Before filled.
		LineupActivity lineup = Robolectric.buildActivity(LineupActivity.class, new Intent(context, LineupActivity.class)
				.putExtra("playerId", okafor.getPlayerId()).putExtra("isHomeTeam", true)).setup().get();
		waitFor("lineup", () -> lineup.adapter.getCount() > 0);
		assertEquals("Sam Okafor", ((LineupRow) lineup.adapter.getItem(2)).getLabel()); // a Northam City starter

		// The main news feed, read in full, gives seven rows.
		RSSActivity rss = Robolectric.buildActivity(RSSActivity.class, new Intent(context, RSSActivity.class)
				.putExtra("feedUrl", GoalScraper.getGoalBaseUrl(context) + "/feeds/news?fmt=rss").putExtra("title", "News")).setup().get();
		waitFor("news", () -> rss.adapter.getCount() > 0);
		assertEquals(7, rss.adapter.getCount());
		assertEquals("Northam and Eastfield trade early goals", ((NewsItem) rss.adapter.getItem(0)).getTitle());
	}
}
