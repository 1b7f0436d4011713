package se.garlelin.gameplan.fragment;

import java.util.Comparator;

/**
 * Comparator capable of comparing PageItems by sub-titles.
 */
public final class PageItemComparator implements Comparator<Object> {

    /**
     * Compare sub-titles of the PageItems.
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final Object left, final Object right) {
        // Both arguments must be PageItems; anything else throws ClassCastException.
        return ((PageItem) left).compareTitles(((PageItem) right));
    }

}
