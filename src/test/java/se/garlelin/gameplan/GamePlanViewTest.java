/*
 * Checks that the package's launch intent opens GamePlanView and that, with no players followed,
 * its list uses the adapter from PlayerListAdapter.getInstance, shows no rows, and has its empty
 * view and each listed control in place.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GamePlanViewTest {

	@Test
	public void launchIntentOpensTheMainListWithItsControls() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest, so the next check fails if another
		// activity is the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(GamePlanView.class.getName(), launch.getComponent().getClassName());
		PlayerListAdapter.getInstance(context).setItems(new ArrayList<Fixture>()); // a new install follows no one

		Activity view = Robolectric.buildActivity(GamePlanView.class, launch).setup().get();

		ListView list = (ListView) view.findViewById(android.R.id.list);
		// assertSame shows that the list is backed by the very adapter getInstance returns, not an
		// equal one.
		assertSame(PlayerListAdapter.getInstance(view), list.getAdapter());
		assertEquals(0, list.getCount());
		assertNotNull(view.findViewById(android.R.id.empty));
		// Each id must resolve to a view in the laid-out screen. A layout that drops any one of
		// them fails the loop.
		for (int id : new int[] { R.id.btnAdd, R.id.btnSyncAll, R.id.btnSwitchAll, R.id.btnListType,
				R.id.btnCompetitions, R.id.btnGoal, R.id.slide, R.id.etFilter, R.id.cbClub }) {
			assertNotNull(view.findViewById(id));
		}
	}
}
