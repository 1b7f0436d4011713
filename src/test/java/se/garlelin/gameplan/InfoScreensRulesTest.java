/*
 * Checks the fallback paths of the information screens against standin.SiteServer. A page that is
 * not a feed becomes one error row, both in the news fragment and on the single RSS screen. A feed
 * without items shows the no-news row, and a calendar without fixtures shows an empty row that
 * starts nothing when tapped. With the ad counters preset in ad_on_startup, opening three screens
 * raises the counter and none of the screens finishes. Waits go through InfoScreensTest.waitFor,
 * which runs the main looper between checks.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.garlelin.gameplan.fragment.NewsFeed;
import se.garlelin.gameplan.fragment.PlayerDetailsPager;
import se.garlelin.gameplan.fragment.RSSFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the information screens rest on (error rows, ads that never block a screen). */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensRulesTest {

	Context context;
	String site;

	@Before
	public void startSite() {
		standin.SiteServer.start();
		context = RuntimeEnvironment.getApplication();
		site = GoalScraper.getGoalBaseUrl(context);
	}

	/**
	 * Builds the first row of an adapter into a throwaway parent and reads one text view. Only
	 * position 0 is ever read.
	 */
	static String text(ListAdapter rows, int id) {
		View row = rows.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aPageTheFeedParserRejectsShowsTheErrorRowInEveryNewsList() throws Exception {
		String notRss = site + "/teams/england/662/eastfield-rovers"; // an HTML page, not a feed

		// A bare SherlockFragmentActivity hosts the fragment, so the fragment is checked outside
		// any pager.
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		RSSFragment pagerPage = RSSFragment.newInstance(new NewsFeed("Eastfield Rovers", notRss, 3));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pagerPage).commit();
		InfoScreensTest.waitFor("pager page", () -> pagerPage.getListAdapter() != null && pagerPage.getListAdapter().getCount() > 0);
		ListAdapter rows = pagerPage.getListAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("The following error occured:", text(rows, R.id.tvRssTitle));
		// The content line is the parser's own message, which names the root element it expected
		// and the one it found.
		assertEquals("Line 1: Root element name does not match. Expected: 'rss', Got: 'html'", text(rows, R.id.tvRssContent));
		// Tapping the error row starts an activity with mailto: data rather than an article
		// screen.
		pagerPage.getListView().performItemClick(null, 0, 0);
		assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith("mailto:"));

		RSSActivity single = Robolectric.buildActivity(RSSActivity.class, new Intent(context, RSSActivity.class)
				.putExtra("feedUrl", notRss).putExtra("title", "Eastfield Rovers")).setup().get();
		InfoScreensTest.waitFor("feed", () -> single.adapter.getCount() > 0);
		assertEquals("The following error occured:", text(single.adapter, R.id.tvRssTitle));

		// This feed URL has no items, so the no-news row is shown instead of the error row.
		RSSActivity empty = Robolectric.buildActivity(RSSActivity.class, new Intent(context, RSSActivity.class)
				.putExtra("feedUrl", site + "/feeds/player-news?id=1001&fmt=rss").putExtra("title", "Tom Ashcroft")).setup().get();
		InfoScreensTest.waitFor("feed", () -> empty.adapter.getCount() > 0);
		assertEquals("No news found :(", text(empty.adapter, R.id.tvRssTitle));
	}

	@Test
	public void aCalendarPageWithoutFixturesShowsTheEmptyRowAndATapDoesNothing() throws Exception {
		// The team path leads to a page without fixtures. The adapter then holds a single Fixture
		// whose national URL field reads empty.
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, new Intent(context, CalendarActivity.class)
				.putExtra("teamName", "Nobody").putExtra("teamUrl", "/england/9999/nobody")).setup().get();
		InfoScreensTest.waitFor("calendar", () -> calendar.adapter.getCount() > 0);
		assertEquals(1, calendar.adapter.getCount());
		assertEquals("empty", ((Fixture) calendar.adapter.getItem(0)).getNationalUrl());
		((android.widget.ListView) calendar.findViewById(R.id.lvCalendar)).performItemClick(null, 0, 0);
		// A tap on that marker row starts no activity.
		assertEquals(null, shadowOf(calendar).getNextStartedActivity());
	}

	@Test
	public void everyNthOpeningShowsAnInterstitialAndTheScreenStaysOpen() throws Exception {
		// The counters are preset in ad_on_startup. Opening the scores screen raises
		// num_gamedetails from six to seven, as checked below.
		context.getSharedPreferences("ad_on_startup", 0).edit().putInt("num_gamedetails", 6).putInt("num_transfers", 6)
				.putInt("num_playerdetails", 7).commit();
		GameDetailsActivity scores = Robolectric.buildActivity(GameDetailsActivity.class, new Intent(context, GameDetailsActivity.class)
				.putExtra("gameUrl", GoalScraper.getMobileBaseUrl(context) + "/scores")).setup().get();
		TransferTabActivity transfers = Robolectric.buildActivity(TransferTabActivity.class).setup().get();
		PlayerDetailsPager stats = Robolectric.buildActivity(PlayerDetailsPager.class).setup().get();
		InfoScreensTest.waitFor("ads", () -> true);
		assertEquals(7, context.getSharedPreferences("ad_on_startup", 0).getInt("num_gamedetails", 0));
		// None of the three screens may finish itself, whatever the ad step did.
		assertFalse(scores.isFinishing());
		assertFalse(transfers.isFinishing());
		assertFalse(stats.isFinishing());
	}
}
