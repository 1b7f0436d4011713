/*
 * Lists the players of one team whose name and relative URL arrive in the launching intent.
 * onCreate attaches an empty PlayersAdapter to the list and builds a TeamEntry from the teams base
 * URL plus that relative URL. It then puts the team name and icon in the action bar, shows the
 * cancelable progress dialog, and starts TeamLoaderThread with this activity and its handler. If
 * the intent or either extra is missing, the title view shows an error and nothing is loaded.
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

import java.util.ArrayList;
import java.util.List;

public class PlayersByTeamActivity extends GoBackActivity {
	boolean loading;
	PlayersAdapter adapter;
	/**
	 * Team to load; it stays null when onCreate returns early.
	 */
	TeamEntry teamRequest;
	List players;
	private ProgressDialog progressDialog;

	Handler handler = new PlayersByTeamHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.players_by_team);

		ListView listView1 = (ListView) findViewById(R.id.webSearch);
		adapter = new PlayersAdapter(this);
		players = new ArrayList();
		
		listView1.setAdapter(adapter);
		
		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.tvTeamName);
        if (intent == null) {
        	title.setText("Failed to load team");
        	return;
        }

        String teamName = intent.getStringExtra("teamName");
        String teamUrl = intent.getStringExtra("teamUrl");

        // Either the team name or url is missing from intent
    	if (teamUrl == null || teamName == null) {
    		title.setText("Failed to load team");
    		return;
    	}
        
        teamRequest = new TeamEntry(
        		GoalScraper.getTeamsBaseUrl(this) + teamUrl);
        
        teamRequest.setName(teamName);

        // The in-layout title carries only error messages; on success the action bar shows the
        // name instead.
        title.setVisibility(View.GONE);
        
        getSupportActionBar().setTitle(teamName);
        getSupportActionBar().setIcon(R.drawable.ic_team);
        
		showDialog(0);
		new TeamLoaderThread(this, handler).start();
	}
	
	/**
	 * Id 0 builds the indeterminate, cancelable loading dialog, and its cancel goes to
	 * PlayersByTeamCancelListener. Other ids fall back to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0: // Cancelable progress dialog
			progressDialog = new ProgressDialog(PlayersByTeamActivity.this);

			progressDialog.setMessage("Loading team...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);

			// React when the dialog is cancelled
			progressDialog.setOnCancelListener(new PlayersByTeamCancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
