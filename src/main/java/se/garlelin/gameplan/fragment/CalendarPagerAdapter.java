/*
 * Supplies one CalendarFragment page per TeamEntry, titled with that team's name; page count, page
 * content and titles all index the same list, which getTabs hands back itself rather than as a
 * copy.
 */
package se.garlelin.gameplan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import se.garlelin.gameplan.TeamEntry;

public final class CalendarPagerAdapter extends FragmentPagerAdapter {
	
	private List<TeamEntry> tabs = new ArrayList<TeamEntry>();

	public CalendarPagerAdapter(FragmentManager fm, List<TeamEntry> tabs) {
		super(fm);
		this.tabs = tabs;
	}
	
	public List<TeamEntry> getTabs() {
		return tabs;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages, while getItem and getPageTitle expect a position below
		// tabs.size().
		return tabs != null ? tabs.size() : 0;
	}

	@Override
	public Fragment getItem(final int position) {
		return CalendarFragment.newInstance(tabs.get(position));
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return tabs.get(position).getName();
	}
}
