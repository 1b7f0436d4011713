package se.garlelin.gameplan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter providing player fragments.
 */
public final class PlayerDetailsPagerAdapter extends FragmentPagerAdapter {

    /**
     * PageItems representing the players to show.
     */
    private List<PageItem> items = new ArrayList<PageItem>();

    /**
     * Boolean indicating a national player or not.
     */
    private boolean national;

    /**
     * Create an instance.
     *
     * @param fm
     *            FragmentManager needed by super class FragmentPagerAdapter.
     * @param items
     *            List of PageItems to view.
     * @param national
     *            Boolean indicating a list of national players or not.
     */
    public PlayerDetailsPagerAdapter(final FragmentManager fm, final List<PageItem> items, final boolean national) {
        super(fm);
        // The list is kept as given, not copied, and getItems returns that same list.
        this.items = items;
        this.national = national;
    }

    /**
     * Access the list.
     *
     * @return The current list of items.
     */
    public List<PageItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // A new fragment is built on each call. Every page uses the national flag given to this
        // adapter.
        return PlayerDetailsFragment.newInstance(items.get(position).getUrl(), this.national);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return items.get(position).getTitle();
    }
}
