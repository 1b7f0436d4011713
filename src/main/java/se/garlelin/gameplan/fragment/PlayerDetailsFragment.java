package se.garlelin.gameplan.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockListFragment;

import se.garlelin.gameplan.Fixture;

/**
 * Detailed player view inflated within the PlayerDetailsPager.
 */
public final class PlayerDetailsFragment extends SherlockListFragment implements LoaderCallbacks {

    /**
     * ListAdaper class for populating the list.
     */
    PlayerDetailsAdapter adapter;

    /**
     * Boolean indicating if this is a national player or not.
     */
    private boolean national;

    /**
     * URL address to player to display.
     */
    private String playerUrl;

    /**
     * Static factory for creating the fragment instance.
     *
     * @param playerUrl
     *            The URL address to the player to display.
     * @param national
     *            True if this is to display a national player.
     * @return PlayerDetailsFragment instance
     */
    public static PlayerDetailsFragment newInstance(final String playerUrl, final boolean national) {
        PlayerDetailsFragment f = new PlayerDetailsFragment();

        // Values are held in the fragment arguments, which a fragment the system recreates through
        // its empty constructor gets back; onActivityCreated reads them for onCreateLoader.
        Bundle args = new Bundle();
        args.putString("playerUrl", playerUrl);
        args.putBoolean("national", national);
        f.setArguments(args);

        return f;
    }

    /**
     * Creates the adapter and performs inititalization in its loader.
     *
     * @param savedInstanceState
     * @see android.support.v4.app.ListFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playerUrl = getArguments().getString("playerUrl");
        national = getArguments().getBoolean("national");

        // this fragment has no menu items
        setHasOptionsMenu(false);

        // prepare displaying of empty view
        setEmptyText("No player data found.");

        // create adapter
        adapter = new PlayerDetailsAdapter(getActivity());
        setListAdapter(adapter);
        // Keeps the progress indicator up until onLoadFinished reveals the list.
        setListShown(false);
        // Id 0 is this fragment's only loader. An existing loader with that id is reused instead
        // of being created again.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Create the loader to carry out scraping work.
     *
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
     *      android.os.Bundle)
     */
    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new PlayerDetailsLoader(getActivity(), playerUrl, national);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object d) {
        Fixture data = (Fixture) d;
        // A null result keeps any player already set. With none set, the count stays 0 and the
        // empty text is shown.
        if (data != null) {
            adapter.setPlayer(data);
        }

        // Update the view
        adapter.notifyDataSetChanged();
        // Animate only when the fragment is resumed; otherwise show the list immediately.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Specifically nothing.
    }
}
