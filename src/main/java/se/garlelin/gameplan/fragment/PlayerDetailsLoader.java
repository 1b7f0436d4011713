package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.ImageLoader;
import se.garlelin.gameplan.GoalScraper;
import se.garlelin.gameplan.PlayerListAdapter;
import se.garlelin.gameplan.DeviceUtils;

/**
 * AsyncLoader responsible for scraping and populating Player details.
 */
public final class PlayerDetailsLoader extends AsyncTaskLoader {

    /**
     * Player fixture we are loading.
     */
    Fixture player;

    /**
     * URL path to the player we are loading.
     */
    String url;

    /**
     * Discriminator between club and national players.
     */
    boolean national;

    /**
     * Create a new instance.
     *
     * @param context
     *            Application context for the loader.
     * @param url
     *            The link to the player page to load.
     * @param national
     *            Boolean indicating a URL to a fixture containing a national
     *            player or not.
     */
    public PlayerDetailsLoader(final Context context, final String url, final boolean national) {
        super(context);
        this.url = url;
        this.national = national;
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    private void deliverPlayer(final Fixture player) {
        isReset();
        // Cached even when it is not passed on below, so onStartLoading() can hand it over again later.
        this.player = player;

        if (isStarted()) {
            // If the Loader is in a started state,
            // deliver the results to the client.
            super.deliverResult(player);
        }
    }

    /**
     * Replacement method for base class' deliverResult, for easier overriding
     * in this case.
     */
    @Override
    public void deliverResult(final Object data) {
        deliverPlayer((Fixture) data);
    }

    /**
     * This is where the bulk of our scraping gets done. This function is
     * called in a background thread and should generate a new set of data to be
     * published by the loader.
     */
    @Override
    public Object loadInBackground() {

        // National players are not scraped here. They are looked up by national URL in the shared
        // PlayerListAdapter list, which is first filled through loadPlayers() when it is null or
        // empty.
        if (national) {
            PlayerListAdapter playerList = PlayerListAdapter.getInstance(getContext());
            List<Fixture> items = playerList.getItems();
            if (items == null || items.isEmpty()) {
                ImageLoader.getInstance(playerList).loadPlayers();
                items = playerList.getItems();
            }

            for (Fixture item : items) {
                if (item.getNationalUrl().equals(url)) {
                    return item;
                }
            }
            // No match yields null; onLoadFinished then leaves the adapter's current player in
            // place.
            return null;
        } else {
            Fixture player = new Fixture(DeviceUtils.extractPlayerPath(url));
            // Even on this path, a URL ending in /national marks the player national.
            if (url != null && url.endsWith("/national")) {
                player.setNational(true);
            }

            GoalScraper.loadPlayerProfile(player, getContext());

            ImageLoader.downloadPhoto(player);

            return player;
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Any cached player is handed over again before deciding whether to reload.
        if (player != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverPlayer(player);
        }

        if (takeContentChanged() || player == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        cancelLoad();

        if (player != null) {
            // Clearing the cache makes the next onStartLoading() start a fresh load, since it loads
            // whenever player is null.
            player = null;
        }
    }
}
