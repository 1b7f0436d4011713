/*
 * Lists the competitions of one country, passed in the intent as a name and an id. onCreate wraps
 * them in a ListEntry, titles the action bar with the name, and attaches CompetitionAdapter and
 * CompetitionClickListener to the list. It then calls loadCompetitions, which shows the cancelable
 * progress dialog and starts CompetitionsLoaderThread with this activity and its handler.
 */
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

public class PopularCompetitionsActivity extends GoBackActivity {
	boolean loading;
	CompetitionAdapter adapter;
	StandingsPage page;
	List competitions;
	/**
	 * Country being browsed: text holds the name, info holds the id.
	 */
	ListEntry country;
	private ProgressDialog progressDialog;
	
	/**
	 * Shared by all instances; the pattern gives a zero-padded year-month-day string.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Page counter, starting at the first page.
	 */
	int pageNumber = 1;
	
	Handler handler = new PopularCompetitionsHandler(this);

	/**
	 * Shows the progress dialog and starts loading the competitions.
	 */
	final void loadCompetitions() {
		showDialog(0);
		new CompetitionsLoaderThread(this, handler).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adapter = new CompetitionAdapter(this);
		competitions = new ArrayList();
		
		country = new ListEntry();
		// The intent is read without a null check; missing extras leave the country's text or info
		// null.
		Intent intent = getIntent();
		country.setText(intent.getStringExtra("countryName"));
		country.setInfo(intent.getStringExtra("countryId"));
		
       
        // getSupportActionBar may return null, so the icon and title are set only when it exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	actionBar.setIcon(R.drawable.ic_menu_find);
        	actionBar.setTitle(country.getText());
        }
        
		setContentView(R.layout.popular_competitions);
		
		ListView listView = (ListView) findViewById(R.id.webSearch);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CompetitionClickListener(this));
		
		loadCompetitions();
	}
	
	/**
	 * Id 0 builds the indeterminate, cancelable loading dialog, and its cancel goes to
	 * CompetitionsCancelListener. Other ids fall back to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0: // Cancelable progress dialog
			progressDialog = new ProgressDialog(PopularCompetitionsActivity.this);
			progressDialog.setMessage("Loading competitions...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);

			// React when the dialog is cancelled
			progressDialog.setOnCancelListener(new CompetitionsCancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
