package se.garlelin.gameplan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/** Main Activity for browsing transfers.
 * The latest transfer list is always loaded on startup.
 */
public class TransferActivity extends Activity {
	/** The id of the currently selected competition/league */
	String competitionId = "0";
	
	/** The id of the currently selected team */
	String teamId = "0";
	
    /** The adapter used to fill the list view with */
	TransferAdapter adapter;
	
	/** The handler used for message passing within the application */
	Handler handler = new TransferHandler(this);
	
	ArrayAdapter competitionAdapter;
	ArrayAdapter teamAdapter;
	
	List items;
	
	boolean loading;
	
	/** The currently selected result page */
	int page = 1;
	
	/** The current device orientation - used to check whether or not the view
	 * needs to be reshaped on an orientation change event 
	 */
	private int orientation = 0;
	
	/** 
	 * Populate all view components
	 */
	private void setupViews(){
		// Set up transfer ListView
		this.setContentView(R.layout.transfer_view);
		ListView lvTransfers = (ListView) findViewById(R.id.lvTransfers);
		lvTransfers.setAdapter(adapter);
		lvTransfers.setOnItemClickListener(new TransferItemClickListener(this));
		// Set up spinner
		Spinner spCompetitions = (Spinner) findViewById(R.id.spinnerCompetitions);
		Spinner spTeams = (Spinner) findViewById(R.id.spinnerTeams);
		// Both spinners start empty; refreshLists fills them from the last load result.
		competitionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList());
		competitionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		teamAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList());
		teamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCompetitions.setAdapter(competitionAdapter);
		spTeams.setAdapter(teamAdapter);
		spCompetitions.setOnItemSelectedListener(new LeagueFilterListener(this, spTeams));
		spTeams.setOnItemSelectedListener(new TeamFilterListener(this));
	}
	
	/** The result of the last load */
	TransferResult result;
	
	/**
	 * Attempt to load the transfers, showing a loading dialog
	 */
	final void loadData(){
		this.showDialog(0);
		// This local is the load thread. The result field holds the TransferResult that
		// refreshLists reads, and is not set here.
		TransferLoader loader = new TransferLoader(this, handler);
		loader.start();
	}
	
	/**
	 * Fill the filter spinners and the transfer list from the last load result */
	final void refreshLists(){
		// Populate spinners
		if (result != null){
			List details = result.getDetails();
			List summaries = result.getTeams();
			// The team spinner is refilled on every refresh and hidden when the result has no
			// summaries.
			if (summaries != null && !summaries.isEmpty()){
				teamAdapter.clear();
				for (VersionInfo v: (List<VersionInfo>) summaries){
					teamAdapter.add(v);
				}
				findViewById(R.id.spinnerTeams).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.spinnerTeams).setVisibility(View.GONE);
			}
			// Competitions are filled only while the adapter is empty, so later loads keep the
			// first list and the positions in it.
			if (details != null && !details.isEmpty() && competitionAdapter.isEmpty()){
				for (VersionInfo v: (List<VersionInfo>) details){
					competitionAdapter.add(v);
				}
			}
			// Add or remove the MoreItem from the list
			adapter.removeMoreEntries();
			if (result.isMoreAvailable()){
				TransferItem moreItem = new TransferItem();
				moreItem.setPlayerName("MORE");
				adapter.addEntry(moreItem);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Only a real orientation change rebuilds the views. setupViews makes new adapters, so the
		// selections and scroll position are read first and restored after refreshLists has
		// refilled them.
		if (newConfig != null && newConfig.orientation != orientation){
			orientation = newConfig.orientation;
			ListView lvTransfers = (ListView) findViewById(R.id.lvTransfers);
			int itemPosition = 0;
			if (lvTransfers != null){
				itemPosition = lvTransfers.getFirstVisiblePosition();
			}
			Spinner spCompetitions = (Spinner) findViewById(R.id.spinnerCompetitions);
			Spinner spTeams = (Spinner) findViewById(R.id.spinnerTeams);
			int selectedLeague = spCompetitions.getSelectedItemPosition();
			int selectedTeam = spTeams.getSelectedItemPosition();
			setupViews();
			refreshLists();
			spCompetitions = (Spinner) findViewById(R.id.spinnerCompetitions);
			spTeams = (Spinner) findViewById(R.id.spinnerTeams);
			// getSelectedItemPosition gives -1 when nothing is selected, so only real positions
			// are restored.
			if (selectedLeague >= 0){
				spCompetitions.setSelection(selectedLeague);
			}
			if (selectedTeam >= 0){
				spTeams.setSelection(selectedTeam);
			}
			
			lvTransfers = (ListView) findViewById(R.id.lvTransfers);
			if (lvTransfers != null && itemPosition > 0){
				lvTransfers.setSelection(itemPosition);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Record the starting orientation so the first change is compared against it.
    	orientation = this.getResources().getConfiguration().orientation;
        adapter = new TransferAdapter(this);
        items = new ArrayList();
        setupViews();
        loadData();
    }
	
    /** Loading dialog to show while loading the transfers */
    private ProgressDialog loadingDialog;


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog res = null;
		switch (id){
		case 0:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("Loading transfers...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
			res = loadingDialog;
			break;
		default:
			res = super.onCreateDialog(id);
		}
		return res;
	}
	

}
