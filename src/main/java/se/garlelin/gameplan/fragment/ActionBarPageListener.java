package se.garlelin.gameplan.fragment;

import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

/**
 * Listener for showing the actual ActionBar navigation index.
 */
final class ActionBarPageListener implements ViewPager.OnPageChangeListener {

    /**
     * ActionBar to listen to.
     */
    private final ActionBar actionBar;

    /**
     * Pager navigated by the ActionBar.
     */
    final PlayerDetailsPager pager;

    /**
     * Creates the page listener.
     *
     * @param pager
     *            UI element controlling detailed player views.
     * @param actionBar
     *            The ActionBar to listen to.
     */
    ActionBarPageListener(final PlayerDetailsPager pager, final ActionBar actionBar) {
        this.pager = pager;
        this.actionBar = actionBar;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // Ignore
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Ignore
    }

    @Override
    public void onPageSelected(final int position) {
        // The navigation item is set only when the ActionBar's index differs from the selected
        // page, so a matching selection is never applied twice.
        if (actionBar.getSelectedNavigationIndex() != position) {
            actionBar.setSelectedNavigationItem(position);
        }
    }
}
