package se.garlelin.gameplan.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.GameLists;
import se.garlelin.gameplan.LineupAdapter;

/**
 * Shows one side of a fixture's lineup, home or opponent. Both tabs share the single Lineup held
 * by the LineupPagerAdapter.
 */
public final class LineupFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<GameLists> {

	// This is the Adapter being used to display the list's data.
	LineupAdapter adapter;

	private Fixture config;
	private boolean isHomeTab;
	private LineupPagerAdapter tabsAdapter;

	/**
	 * The fixture and pager adapter are set as fields here and the side goes in the arguments. A
	 * fragment that the system recreates through its empty constructor takes the pager adapter and
	 * fixture of its LineupTabsPager in onActivityCreated.
	 */
	public static LineupFragment newInstance(LineupPagerAdapter loader, Fixture config,
			boolean isHomeTab) {
		LineupFragment fragment = new LineupFragment();
		fragment.config = config;
		Bundle args = new Bundle();
		args.putBoolean("isHomeTab", isHomeTab);
		fragment.setArguments(args);
		fragment.tabsAdapter = loader;
		return fragment;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isHomeTab = getArguments().getBoolean("isHomeTab");
		if (tabsAdapter == null) {
			tabsAdapter = ((LineupTabsPager) getActivity()).adapter;
			config = tabsAdapter.config;
		}

		// Give some text to display if there is no data. In a real
		// application this would come from a resource.
		setEmptyText("N/A");

		// We have no menu item to show in action bar.
		setHasOptionsMenu(false);

		// Create an empty adapter we will use to display the loaded data.
		adapter = new LineupAdapter(getActivity());
		setListAdapter(adapter);
		
		// If the other tab already has the lineup, rows are filled directly with no loader and no
		// progress indicator.
		if(tabsAdapter.getLineup() == null) {
			// Start out with a progress indicator. We will hide it in onLoadFinished().
			setListShown(false);

			// Prepare the loader. Either re-connect with an existing one, or start a
			// new one.
			getLoaderManager().initLoader(0, null, this);
		} else {
			adapter.populate(tabsAdapter.getLineup(), isHomeTab);
		}
	}

	@Override
	public Loader<GameLists> onCreateLoader(final int id, final Bundle args) {
		return new LineupLoader(getActivity(), config, tabsAdapter);
	}

	/**
	 * Taps on lineup rows do nothing.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v, final int position,
			final long id) {
	}

	@Override
	public void onLoaderReset(final Loader<GameLists> loader) {
		adapter.clear();
	}

	@Override
	public void onLoadFinished(final Loader<GameLists> loader, final GameLists data) {
		// Set the new data in the adapter.

		if (data != null) {
			// Storing the lineup in the pager adapter lets the other tab reuse it. A null result
			// leaves both the stored lineup and the rows unchanged.
			tabsAdapter.setLineup(data);
			adapter.clear();
			adapter.populate(data, isHomeTab);
		}

		adapter.notifyDataSetChanged();

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}
}
