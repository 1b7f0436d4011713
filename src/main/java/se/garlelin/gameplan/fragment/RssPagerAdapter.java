package se.garlelin.gameplan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter providing RSS fragments.
 */
public final class RssPagerAdapter extends FragmentPagerAdapter {

    /**
     * URLs representing the RSS feeds to show.
     */
    private List<NewsFeed> items = new ArrayList<NewsFeed>();

    /**
     * Create instance.
     *
     * @param fm
     *            FragmentManager, required by super class FragmentPagerAdapter.
     * @param feedList
     *            Collection of URLs representing the RSS feeds.
     */
    public RssPagerAdapter(final FragmentManager fm, final List<NewsFeed> feedList) {
        super(fm);
        this.items = feedList;
    }

    /**
     * Access the list.
     *
     * @return The current list of items.
     */
    public List<NewsFeed> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null feed list counts as zero pages, so the pager never asks getItem or getPageTitle
        // for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Fragment getItem(final int position) {
        // A new RSSFragment is built for the feed at this position on each call.
        return RSSFragment.newInstance(items.get(position));
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return items.get(position).getTitle();
    }
}
