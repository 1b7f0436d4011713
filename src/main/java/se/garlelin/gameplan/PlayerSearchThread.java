/*
 * Runs a player search on its own thread. It reads the name field, fetches the search URL, and
 * scans the response line by line for "link" entries. Each link that yields a player path, and is
 * not already in the adapter, has its name loaded. If a name is found, the fixture is added to
 * activity.results and an "update" message goes to the handler. Clearing activity.searching stops
 * the scan at its next check. The thread ends by sending "done", after first adding an error or
 * empty marker fixture if results is still empty.
 */
package se.garlelin.gameplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class PlayerSearchThread extends Thread {
	final SearchPlayerActivity activity;
	Handler handler;

	public PlayerSearchThread(SearchPlayerActivity searchPlayerActivity,
			Handler h) {
		activity = searchPlayerActivity;
		handler = h;
	}

	public final void run() {
		String name = "";
		BufferedReader bufferedReader = null;
		try {
			// Set before the loop, which tests it before reading each line.
			activity.searching = true;
			activity.results.clear();
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			name = ((EditText) activity.findViewById(R.id.etSearchName))
					.getText().toString().trim();
			String url = GoalScraper.buildPlayerSearchUrl(name, activity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			bufferedReader = new BufferedReader(new InputStreamReader(content),
					4096);
			String line = null;

			// The loop ends at end of stream or as soon as searching is false.
			while (((line = bufferedReader.readLine()) != null)
					&& activity.searching) {
				if (line.contains("\"link\":")) {
					String li = line;
					// Worked example: the trimmed line "link": "/players/1/x", loses its first 7
					// characters ("link":), then its commas, then its quotes, and after trimming
					// leaves /players/1/x. This relies on the trimmed line starting with the
					// "link": key.
					li = li.trim().substring(7).replace(",", "");
					li = li.replace("\"", "").trim();
					String parse = DeviceUtils.extractPlayerPath(li);
					if (parse != null) {
						Fixture take = new Fixture(parse);
						// Skipping listed players avoids the name lookup, which costs another load
						// per player.
						if (!activity.adapter.containsPlayer(take)) {
							GoalScraper.loadPlayerName(take, activity);
							// Searching is checked again after the slow name load, so a search
							// cancelled meanwhile adds nothing more.
							if ((take.getName() != null) && activity.searching) {
								activity.results.add(take);
								msg = handler.obtainMessage();
								bundle = new Bundle();
								bundle.putString("message", "update");
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				} else if (line.contains("\"error\":")) {
					// An error key in the response aborts the scan. This message becomes the error
					// row's text if nothing has been found yet.
					throw new Exception(
							"Temporary error. Please try again later.");

				}
			}
		} catch (Exception e) {
			// Results already found are kept and the failure is only logged; the error marker
			// appears only when the list is empty.
			if (activity.results.size() == 0) {
				final Fixture take = new Fixture("error");
				// For example, "Temporary error. Please try again later. (Smith)" for a search on
				// Smith.
				take.setTeamName(e.getMessage() + " (" + name + ")");

				activity.results.add(take);
				final Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("message", "update");

				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			Log.e("GamePlan", e.getMessage(), e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ioe) {
				}
			}
			// After an error marker the size is 1, so no empty marker is added. A cancelled search
			// adds neither marker.
			if (activity.results.size() == 0 && activity.searching) {
				final Fixture take = new Fixture("empty");
				activity.results.add(take);
				final Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("message", "update");

				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// Cleared before "done" is sent, so the flag is already false when the handler gets
			// the final message.
			activity.searching = false;
			final Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("message", "done");

			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
