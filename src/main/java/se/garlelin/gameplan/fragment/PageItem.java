package se.garlelin.gameplan.fragment;

/**
 * Representation of an item (player) to be presented as a PageFragment.
 */
public final class PageItem {

    /**
     * URL of the item (player).
     */
    private String url;

    /**
     * Title of the item (player).
     */
    private String title;

    /**
     * Create instance.
     *
     * @param url
     *            Representing the URL (matching PlayerProfile).
     * @param title
     *            Representing the Title (matching PlayerProfile).
     */
    public PageItem(final String url, final String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Used by PageItemComparator, as they cannot access private members.
     *
     * @param other
     *            The PageItem to compare to.
     * @return As String.compareTo
     */
    public int compareTitles(final PageItem other) {
        // Titles are compared by their last word, so "Alpha Beta Gamma" sorts as "Gamma", while a
        // one-word title is compared whole. The comparison is case-sensitive, as in
        // String.compareTo.
        String leftTitle = title;
        String rightTitle = other.title;

        // Last word compare
        if (leftTitle != null) {
            // Trimmed first so trailing spaces do not leave an empty last word.
            String[] split = leftTitle.trim().split(" ");
            if (split != null && split.length > 1) {
                leftTitle = split[split.length - 1];
            }
        }
        if (rightTitle != null) {
            String[] split = rightTitle.trim().split(" ");
            if (split != null && split.length > 1) {
                rightTitle = split[split.length - 1];
            }
        }

        // Compare
        if (leftTitle != null || rightTitle != null) {
            if (leftTitle != null) {
                if (rightTitle != null) {
                    return leftTitle.compareTo(rightTitle);
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        } else {
            // Null is sorted last.
            return 1;
        }

    }

    /**
     * Access the player URL of the PageItem.
     *
     * @return URL representing this items player.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Access the player name of the PageItem.
     *
     * @return String representing the name of this PageItems player.
     */
    public String getTitle() {
        return title;
    }
}
