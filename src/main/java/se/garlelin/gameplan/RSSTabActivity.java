/*
 * Shows a news feed as a tappable list. onCreate reads the feed URL and title from the launching
 * intent, then shows progress dialog 0. It then starts RssTabLoadThread, passing this activity and
 * the handler built from it, so the thread and the handler can reach the package-visible fields
 * items, itemAdapter, loading and feedUrl. Without a feed URL, only a failure title is shown and
 * no thread starts.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class RSSTabActivity extends Activity {

	List items;
	private ProgressDialog progressDialog;
	Handler handler = new RssTabRefreshHandler(this);
	RssAdapter itemAdapter;

	boolean loading;

	String feedUrl;
	static GoogleAnalyticsTracker analyticsTracker = GamePlanView.getTracker();

	/**
	 * Returns the path segment before the last "/" of the given url.
	 */
	protected static String extractNewsId(String rssItemUrl) {
		// Returns null for a null URL or when the URL has fewer than two slashes. For example,
		// "a/b/123/title" cuts to "a/b/123" and yields "123", and "a/b/123/" also yields "123".
		String newsId = null;
		if(rssItemUrl != null) {
			int lastDashesIndex = rssItemUrl.lastIndexOf("/");
			if(lastDashesIndex != -1) {
				String temp = rssItemUrl.substring(0, lastDashesIndex);
				int lastDashesIndex2 = temp.lastIndexOf("/");
				if(lastDashesIndex2 != -1) {
					newsId = temp.substring(lastDashesIndex2+1);
				}
			} 
		}
		return newsId;
	}
	
	/**
	 * Parses in the calling thread and lets IOException and SAXException reach the caller.
	 */
	public static List parseFeed(String parseUrl) throws IOException, SAXException {
		RssFeedParser parser = new RssFeedParser(parseUrl);
		return parser.parse();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rss_view);

		ListView list = (ListView) findViewById(R.id.lvRssItems);
		AdView adView = (AdView) findViewById(R.id.adView);
		if(adView != null) {
			adView.loadAd(new AdRequest.Builder().build());
		}
		itemAdapter = new RssAdapter(this);

		items = new ArrayList();
		list.setAdapter(itemAdapter);
		OnItemClickListener listener = new RssTabItemClickListener(this);
		list.setOnItemClickListener(listener);

		Intent intent = getIntent();
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		if(intent != null) {
			feedUrl = intent.getStringExtra("feedUrl");
			String title = intent.getStringExtra("title");
			// Hiding the header removes the title and the view with id ad, but adView has already
			// had its ad requested above.
			if(intent.getBooleanExtra("hideHeader", false)) {
				tvTitle.setVisibility(View.GONE);
				View view = findViewById(R.id.ad);
				if(view != null) {
					view.setVisibility(View.GONE);
				}
			}
			if(feedUrl != null) {
				tvTitle.setText(title);
				// The dialog is requested before the thread starts, so onCreateDialog has built
				// progressDialog by the time loading can finish.
				showDialog(0);
				Thread thread = new RssTabLoadThread(this, handler);
				thread.start();
			} else {
				tvTitle.setText("Failed to load news");
			}
		} else {
			tvTitle.setText("Failed to load news");
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 gets the cancelable progress dialog, and cancelling it goes to
		// RssTabCancelListener with this activity.
		if (id == 0) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading news...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new RssTabCancelListener(this));
			return progressDialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

}
