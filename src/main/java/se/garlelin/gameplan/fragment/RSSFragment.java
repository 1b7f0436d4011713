package se.garlelin.gameplan.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.List;

import se.garlelin.gameplan.GameDetailsActivity;
import se.garlelin.gameplan.GamePlanView;
import se.garlelin.gameplan.GoalScraper;
import se.garlelin.gameplan.DeviceUtils;
import se.garlelin.gameplan.NewsItem;
import se.garlelin.gameplan.RssAdapter;

/**
 * List fragment showing one news feed, loaded by an ItemListLoader built from the feed's URL and
 * category.
 */
public class RSSFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<List<NewsItem>> {

	// This is the Adapter being used to display the list's data.
	RssAdapter newsAdapter;

	private String feedUrl;
	private String feedCategory;

	/**
	 * The feed values are kept in the fragment arguments, so a fragment the system recreates through
	 * its empty constructor gets them back in onActivityCreated.
	 */
	public static RSSFragment newInstance(NewsFeed feed) {
		RSSFragment fragment = new RSSFragment();
		Bundle args = new Bundle();
		args.putString("feedUrl", feed.getUrl());
		args.putString("feedCategory", feed.getCategory());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		feedUrl = getArguments().getString("feedUrl");
		feedCategory = getArguments().getString("feedCategory");

		// Give some text to display if there is no data. In a real
		// application this would come from a resource.
		setEmptyText("N/A");

		// We have no menu item to show in action bar.
		setHasOptionsMenu(false);

		// Create an empty adapter we will use to display the loaded data.
		newsAdapter = new RssAdapter(getActivity());
		setListAdapter(newsAdapter);

		// Start out with a progress indicator. We will hide it in onLoadFinished().
		setListShown(false);

		// Prepare the loader. Either re-connect with an existing one, or start a
		// new one.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<NewsItem>> onCreateLoader(int arg0, Bundle arg1) {
		return new ItemListLoader(getActivity(), feedCategory, feedUrl);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Titles "empty" and "error" (any case) mark placeholder rows: "empty" does nothing on
		// tap, and "error" opens a mail composer with the version, device info and item
		// description.
		NewsItem item = (NewsItem) newsAdapter.getItem(position);

		if (item != null) {
			if (!"empty".equalsIgnoreCase(item.getTitle())) {
				if ("error".equalsIgnoreCase(item.getTitle())) {
					// If the package lookup fails, the mail is still sent but without a version in
					// the subject.
					String versionName = "";
					try {
						versionName = getActivity().getPackageManager()
								.getPackageInfo(getActivity().getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
					}

					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("mailto:support@mail.example?subject=GamePlan " + versionName + "&body=" + Uri.encode(DeviceUtils.getDeviceInfo() + "News feed error: " + item.getDescription())));
					startActivity(intent);

				} else {
					String url = item.getLink();
					String endPart = null;

					// The news id is the second to last path segment of the link.
					if (url != null) {
						// The id is the second to last path segment. For example,
						// "a/news/123/slug" and "a/news/123/" both give "123".
						int lastIndexOf = url.lastIndexOf("/");
						if (lastIndexOf != -1) {
							url = url.substring(0, lastIndexOf);
							lastIndexOf = url.lastIndexOf("/");
							if (lastIndexOf != -1) {
								endPart = url.substring(lastIndexOf + 1);
							}
						}
					}

					// A missing or blank id shows a toast instead of opening the details screen.
					if (endPart != null && !endPart.trim().equals("")) {

						Intent intent = new Intent(getActivity(),
								GameDetailsActivity.class);
						
						// The "website_format" preference decides the URL. "fullsize" opens the
						// item link as is, and anything else uses the news base URL plus the id.
						// When the preference is unset, it defaults to "fullsize" on xlarge
						// screens and "mobile" otherwise.
						if("fullsize".equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("website_format", (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ? "fullsize" : "mobile"))) {
							endPart = item.getLink();
						} else {
							endPart = GoalScraper.getNewsBaseUrl(getActivity()) + endPart;
						}
						
						intent.putExtra("gameUrl", endPart);
						startActivity(intent);
						// The tracker may be null, so the page view is logged only when one
						// exists.
						GoogleAnalyticsTracker gat = GamePlanView.getTracker();
						if(gat != null)
							gat.trackPageView("/ReadNews");
					} else {
						Toast.makeText(
								getActivity(),
								"Failed to read news address.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<List<NewsItem>> arg0, List<NewsItem> items) {
		// A null result keeps the current rows, but the list is still shown so the progress
		// indicator goes away.
		if (items != null) {
			newsAdapter.clear();
			for (NewsItem item : items) {
				newsAdapter.addItem(item);
			}
		}

		newsAdapter.notifyDataSetChanged();

		// The list should now be shown.
		if (isResumed()) {
			// Animate only when resumed; otherwise show the list at once.
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<NewsItem>> arg0) {
		newsAdapter.clear();
	}
}
