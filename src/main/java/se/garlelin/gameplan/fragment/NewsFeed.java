package se.garlelin.gameplan.fragment;

/**
 * One news feed shown as a page: its title, RSS URL and type (1 main, 2 player, 3 team,
 * 4 transfer).
 */
public final class NewsFeed {

    private final String title;
    private final String url;
    private final int type;

    public NewsFeed(final String title, final String url, final int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /**
     * The category is the feed's title.
     */
    public String getCategory() {
        return title;
    }
}
