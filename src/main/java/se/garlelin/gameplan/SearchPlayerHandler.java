/*
 * Applies messages from a search worker on the handler's thread. "update" adds only the results
 * the adapter lacks, so repeated updates don't duplicate players. "done" dismisses dialog 0,
 * ignoring any failure, and refreshes the list. Other messages are ignored.
 */
package se.garlelin.gameplan;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class SearchPlayerHandler extends Handler {
	final SearchPlayerActivity activity;

	SearchPlayerHandler(SearchPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String message = msg.getData().getString("message");

		if("update".equals(message)) {
			for(Fixture player : (List<Fixture>) activity.results) {
				if(!activity.adapter.containsPlayer(player)) {
					activity.adapter.addPlayer(player);
				}
			}
			activity.adapter.notifyDataSetChanged();
		}
		else if("done".equals(message)) {
			try {
				activity.removeDialog(0);
			} catch (Exception e) {
				//Empty
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
