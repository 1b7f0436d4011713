/*
 * Keeps the action bar's navigation selection in step with the fragment pager: when a page is
 * selected, the navigation item at the same index becomes selected, and scroll callbacks are
 * ignored.
 */
package se.garlelin.gameplan.fragment;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

final class FragmentPageListener implements ViewPager.OnPageChangeListener {
	final FragmentTabsPager pager;
	private final ActionBar actionBar;

	FragmentPageListener(FragmentTabsPager pager, ActionBar actionBar) {
		this.pager = pager;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int selectedIndex = actionBar.getSelectedNavigationIndex();

		// FragmentTabNavListener also acts only on a differing index, so these two checks keep the
		// pager and the navigation from re-triggering each other.
		if (selectedIndex != position)
			actionBar.setSelectedNavigationItem(position);
	}
}
