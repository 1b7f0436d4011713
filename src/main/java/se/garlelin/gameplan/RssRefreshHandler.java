/*
 * Handles the load thread's "done" message by dismissing dialog 0 and rebuilding the adapter from
 * the activity's item list. Any exception is swallowed, and one thrown by removeDialog skips the
 * adapter refresh.
 */
package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class RssRefreshHandler extends Handler {
	final RSSActivity activity;

	RssRefreshHandler(RSSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String message = msg.getData().getString("message");
		boolean done = "done".equals(message);
		try {
			if(done) {
				activity.removeDialog(0);
				activity.adapter.clear();
				for(NewsItem item : (List<NewsItem>) activity.items) {
					activity.adapter.addItem(item);
				}
				activity.adapter.notifyDataSetChanged();
				return;
			}
		} catch (Exception e) {
			//Empty
		}
	}
}
