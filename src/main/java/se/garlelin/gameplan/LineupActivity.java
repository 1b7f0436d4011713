/*
 * Shows the lineup for the player id passed in the launching intent. `onCreate` sets up the list
 * and its `LineupAdapter`, reads the "playerId" and "isHomeTeam" extras, and starts loading.
 * `loadLineup` starts a `LineupLoader` thread that reports back through the handler, which is
 * bound to this activity. A cancelable progress dialog covers the first load.
 */
package se.garlelin.gameplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class LineupActivity extends GoBackActivity {

	String playerId = null;
	GoogleAnalyticsTracker analytics;
	GameLists lineup;
	LineupAdapter adapter;
	List players;
	Fixture selectedPlayer;
	/**
	 * The handler is created when the activity is constructed, so the loader started from
	 * `onCreate` already has a target to post to.
	 */
	Handler handler = new LineupHandler(this);
	private ProgressDialog progressDialog;
	boolean loading;
	boolean homeTeam;

	final void loadLineup() {
		// The dialog only appears while no lineup has arrived yet, so later reloads run without
		// it.
		if (lineup == null) {
			showDialog(DIALOG_LINEUP_PROGRESS);
		}
		// The load runs on its own thread, and its results come back through `handler`.
		new LineupLoader(LineupActivity.this, handler).start();
	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("");
		}

		setContentView(R.layout.lineup);
		ListView resultsListView = (ListView) findViewById(R.id.webSearch);

		selectedPlayer = null;
		analytics = GamePlanView.getTracker();
		lineup = null;
		adapter = new LineupAdapter(this);
		players = new ArrayList();
		resultsListView.setAdapter(adapter);

		final Intent intent = getIntent();
		final TextView tv = (TextView) findViewById(R.id.tvTeamName);
		// A missing intent and a missing "playerId" end the same way: the failure text is shown
		// and nothing is loaded.
		if (intent != null) {
			playerId = intent.getStringExtra("playerId");
			homeTeam = intent.getBooleanExtra("isHomeTeam", false);
			if (playerId != null) {
				loadLineup();
			} else {
				tv.setText("Failed to load team");
			}
		} else {
			tv.setText("Failed to load team");
		}
	}

	/**
	 * The dialog id that `onCreateDialog` recognises. Any other id goes to the superclass.
	 */
	protected static final int DIALOG_LINEUP_PROGRESS = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id != DIALOG_LINEUP_PROGRESS) {
			dialog = super.onCreateDialog(id);
		} else {
			// The dialog is kept in a field as well as returned, so other code in the activity can
			// reach it. Cancelling it calls `DialogCancelListener` with this activity.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading lineup...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new DialogCancelListener(
							this));

			dialog = progressDialog;
		}
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			// Returning false for other items lets the framework keep handling them.
			result = false;
		}

		return result;
	}
}
