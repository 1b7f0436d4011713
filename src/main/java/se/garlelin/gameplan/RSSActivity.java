/*
 * Shows the items of one news feed in a list. onCreate sets up an RssAdapter and
 * RssItemClickListener, requests a banner ad, and reads feedUrl, title and hideHeader from the
 * intent. It then shows the cancelable progress dialog and starts RssLoadThread with this activity
 * and its handler. parseFeed is a static entry point that parses a feed URL through RssFeedParser,
 * and getSecondLastPathSegment is a static URL helper.
 */
package se.garlelin.gameplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class RSSActivity extends GoBackActivity {
	private ProgressDialog progressDialog;
	boolean loading;
	RssAdapter adapter;
	List items;
	/**
	 * Set from the intent. It stays null when the extra is missing, and then no load is started.
	 */
	String feedUrl;
	
	Handler handler = new RssRefreshHandler(this);
	
	/**
	 * Taken from GamePlanView once, when the class is initialised, and shared by all instances.
	 */
	static GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rss_view);
		
		ListView listView = (ListView) findViewById(R.id.lvRssItems);
		adapter = new RssAdapter(this);
		items = new ArrayList();
		
        AdView adView = (AdView)this.findViewById(R.id.adView);
        // The ad view may be absent from the layout, so the request is made only when it exists.
        if (adView != null) {
            adView.loadAd(
                new AdRequest.Builder()
                  .build());
        }
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RssItemClickListener(this));
		
		Intent intent = getIntent();
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (intent == null) {
        	tvTitle.setText("Failed to load news");
        	return;
        }

    	feedUrl = intent.getStringExtra("feedUrl");
    	String title = intent.getStringExtra("title");
    	boolean hideHeader = intent.getBooleanExtra("hideHeader", false);
    	
    	// hideHeader removes the title and, if present, the ad container from the layout.
    	if (hideHeader) {
    		tvTitle.setVisibility(View.GONE);
    		
    		View adContainer = findViewById(R.id.ad);
    		if (adContainer != null) {
    			adContainer.setVisibility(View.GONE);
    		}
    	}

    	// A missing feed URL leaves error text in place of the title and starts no load.
    	if (feedUrl == null) {
    		tvTitle.setText("Failed to load news");
    		return;
    	}
    	
    	tvTitle.setText(title);

		showDialog(0);
		new RssLoadThread(this, handler).start();
	}
	
	/**
	 * Id 0 builds the indeterminate, cancelable loading dialog, and its cancel goes to
	 * RssCancelListener. Other ids fall back to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0: // Cancelable progress dialog
			progressDialog = new ProgressDialog(RSSActivity.this);
			progressDialog.setMessage("Loading news...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);

			// React when the dialog is cancelled
			progressDialog.setOnCancelListener(new RssCancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}


    /**
     * Helper method for getting the second last path segment from a URL string.
     * For example "http://www.site.example/abc/def/index.html" would give "def" as
     * a result.
     *
     * @return The path segment indicated (or null if not found).
     */
    protected static String getSecondLastPathSegment(String path) {
        String secondLastSegment = null;
        if (path != null) {
        	int slashIndex = path.lastIndexOf("/");
        	if (slashIndex != -1) {
        		String lastSegment = path.substring(0, slashIndex);
        		slashIndex = lastSegment.lastIndexOf("/");
        		if (slashIndex != -1) {
        			secondLastSegment = lastSegment.substring(slashIndex+1);
        		}
        	}
        }
        return secondLastSegment;
    }

    /**
     * Parses the feed at the given URL. I/O and XML parse errors propagate to the caller.
     */
    public static List parseFeed(String feedUrl) throws IOException, SAXException {
		return new RssFeedParser(feedUrl).parse();
    }   
}
