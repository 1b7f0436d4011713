/*
 * When an action bar navigation item is chosen, moves the fragment pager's indicator to that
 * position; FragmentPageListener handles the opposite direction.
 */
package se.garlelin.gameplan.fragment;

import com.actionbarsherlock.app.ActionBar;

final class FragmentTabNavListener implements ActionBar.OnNavigationListener {
	final FragmentTabsPager pager;

	FragmentTabNavListener(FragmentTabsPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		int selectedIndex = pager.pager.getCurrentItem();

		// The indicator is moved only when itemPosition differs from pager.pager.getCurrentItem().
		if (selectedIndex != itemPosition)
			pager.indicator.setCurrentItem(itemPosition);

		// Returning true marks the navigation event as handled.
		return true;
	}
}
