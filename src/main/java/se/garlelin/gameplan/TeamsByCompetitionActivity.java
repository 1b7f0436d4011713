package se.garlelin.gameplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** TeamsByCompetitionActivity shows the teams of the competition
 * passed in the starting Intent.
 */
public class TeamsByCompetitionActivity extends GoBackActivity {
    /** Adapter for the team list view */
	TeamsByCompetitionAdapter adapter;
	/** Actual Intent passed to the activity on startup*/
	Intent intent;
    /** Handler for the message loop - used to update the UI during the loading process */
	Handler handler = new TeamsByCompetitionMessageHandler(this);
    /** The loaded list items */
	List competitions;
	boolean loading;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new TeamsByCompetitionAdapter(this);
		competitions = new ArrayList();
		
		intent = getIntent();
		ActionBar bar = getSupportActionBar();
		if (bar != null){
			bar.setIcon(R.drawable.ic_menu_find);
			// The title is the competitionName extra; without it the title is null.
			if (intent != null){
				bar.setTitle(intent.getStringExtra("competitionName"));
			}
		}
		setContentView(R.layout.popular_competitions);
		ListView webSearch = (ListView) findViewById(R.id.webSearch);
		webSearch.setAdapter(adapter);
		webSearch.setOnItemClickListener(new TeamsByCompetitionItemClickListener(this));
		// Dialog id 0 is the loading dialog built below, and it is shown before the load thread
		// starts.
		this.showDialog(0);
		TeamsByCompetitionLoadThread loadThread = new TeamsByCompetitionLoadThread(this, handler);
		loadThread.start();
	}
	
    /** Loading dialog to show while we're loading teams */
	private ProgressDialog loadingDialog;
	/**
	 * Only id 0 is built here, cancellable through TeamsByCompetitionCancelListener; other ids go
	 * to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog res = null;
		switch (id){
		case 0:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("Loading...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new TeamsByCompetitionCancelListener(this));
			res = loadingDialog;
			break;
		default:
			res = super.onCreateDialog(id);
		}
		return res;
	}
	
}
