package se.garlelin.gameplan.fragment;

import com.actionbarsherlock.app.ActionBar.OnNavigationListener;

/**
 * Listener for setting the ActionBar navigation index.
 */
final class ActionBarNavigationListener implements OnNavigationListener {
    /**
     * Pager navigated by the ActionBar.
     */
    final PlayerDetailsPager pager;

    /**
     * Create the ActionBar navigation listener.
     *
     * @param pager
     *            UI element controlling detailed player views.
     */
    ActionBarNavigationListener(final PlayerDetailsPager pager) {
        this.pager = pager;
    }

    /**
     * React to the ActionBar selecting contained pages.
     *
     * @see com.actionbarsherlock.app.ActionBar.OnNavigationListener#onNavigationItemSelected(int,
     *      long)
     */
    @Override
    public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
        // The indicator is moved only when itemPosition differs from the current item. Returning true
        // reports every selection as handled.
        if (pager.pager.getCurrentItem() != itemPosition) {
            pager.indicator.setCurrentItem(itemPosition);
        }
        return true;
    }

}
