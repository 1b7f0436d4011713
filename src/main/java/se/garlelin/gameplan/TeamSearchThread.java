/*
 * Runs a team search on its own thread. It reads the name field, fetches the search URL, and scans
 * the response line by line for "link" entries. Each new team path has its info loaded. If the
 * entry gets a name, it is added to activity.teams and the handler gets an "update" message so it
 * can copy the entry into the adapter. Clearing activity.searching stops the scan. The thread ends
 * with "done", after first adding an error or empty marker entry if teams is still empty.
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

final class TeamSearchThread extends Thread {
	final SearchTeamActivity activity;
	Handler handler;

	public TeamSearchThread(SearchTeamActivity searchTeamActivity, Handler handler) {
		activity = searchTeamActivity;
		this.handler = handler;
	}

	public final void run() {
		String name = "";
		BufferedReader bufferedReader = null;
		try {
			activity.searching = true;
			// Emptied before the request so that the handler's "update" copies only this search's
			// teams.
			activity.teams.clear();

			final Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			name = ((EditText) activity.findViewById(R.id.etSearchName))
					.getText().toString().trim();
			String url = GoalScraper.buildTeamSearchUrl(name, activity);

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			bufferedReader = new BufferedReader(new InputStreamReader(content),
					4096);
			String line = null;

			while (((line = bufferedReader.readLine()) != null)
					&& activity.searching) {
				if (line.contains("\"link\":")) {
					String l = line;
					// Worked example: the trimmed line "link": "/teams/9/y", loses its first 7
					// characters, then its commas and quotes, and leaves /teams/9/y. It assumes
					// the line starts with the key.
					l = l.trim().substring(7).replace(",", "");
					l = l.replace("\"", "").trim();
					String parse = DeviceUtils.extractTeamPath(l);

					if (parse != null) {
						TeamEntry take = new TeamEntry(parse);
						// Teams already in the adapter skip the info load.
						if (!activity.adapter.containsTeam(take)) {
							GoalScraper.loadTeamInfo(take, activity);
							// Checked again after the load, so a cancelled search adds nothing
							// more.
							if ((take.getName() != null) && activity.searching) {
								activity.teams.add(take);
								final Message msgg = handler.obtainMessage();
								bundle = new Bundle();
								bundle.putString("message", "update");

								msgg.setData(bundle);
								handler.sendMessage(msgg);
							}
						}
					}
				} else if (line.contains("\"error\":")) {
					// An error key aborts the scan. Its message becomes the error row's text when
					// nothing has been found yet.
					throw new Exception(
							"Temporary error. Please try again later.");
				}
			}
		} catch (Exception e) {
			// Teams already found are kept and the failure is only logged; the marker appears only
			// when the list is empty.
			if (activity.teams.size() == 0) {
				final TeamEntry take = new TeamEntry("error");
				// For example, "Temporary error. Please try again later. (Ajax)" for a search on
				// Ajax.
				take.setName(e.getMessage() + " (" + name + ")");
				activity.teams.add(take);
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

			// The error marker makes the size 1, so no empty marker is added after it. A cancelled
			// search adds neither marker.
			if (activity.teams.size() == 0 && activity.searching) {
				final TeamEntry take = new TeamEntry("empty");
				activity.teams.add(take);
				final Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("message", "update");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// Cleared before "done" is sent, so the handler never sees a finished search still
			// flagged as running.
			activity.searching = false;
			final Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("message", "done");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
