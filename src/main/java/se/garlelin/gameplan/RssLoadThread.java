/*
 * Background loader for the news activity: it refills the activity's shared item list from its
 * feed, adds an "error" or "empty" marker when nothing was loaded, then sends a "done" message so
 * the handler copies the list into the adapter on its own thread.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

final class RssLoadThread extends Thread {
	final RSSActivity activity;
	Handler handler;

	public RssLoadThread(RSSActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			activity.loading = true;
			activity.items.clear();
			for(NewsItem item : (List<NewsItem>) RSSActivity.parseFeed(activity.feedUrl)) {
				activity.items.add(item);
			}
		} catch (Exception e) {
			if(activity.items.size() == 0) {
				NewsItem item = new NewsItem();
				item.setTitle("error");
				item.setDescription(e.getMessage());
				activity.items.add(item);
			}
			Log.e("GamePlan", e.getMessage(), e);
		}
		finally {
			// The empty marker is skipped when loading was cleared meanwhile, e.g. by a cancelled
			// dialog, which leaves the list empty.
			if(activity.items.size() == 0 && activity.loading) {
				NewsItem item = new NewsItem();
				item.setTitle("empty");
				activity.items.add(item);
			}
			activity.loading = false;
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", "done");
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
