/*
 * Player search screen. The edit text and the search image get listeners built with this activity,
 * and the search key calls startSearch. startSearch empties the list, shows progress dialog 0,
 * hides the keyboard and starts PlayerSearchThread with this activity and the handler. The
 * package-visible fields results, adapter and searching are there for those helper classes.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SearchPlayerActivity extends Activity {
	List results;
	private ProgressDialog progressDialog;
	PlayerSearchAdapter adapter;
	Handler handler = new SearchPlayerHandler(this);
	
	boolean searching;
		
	final void startSearch() {
		// Clearing and notifying first keeps the previous results from showing while the new
		// search runs.
		adapter.clear();
		adapter.notifyDataSetChanged();
		
		showDialog(0);
		EditText editText = (EditText)findViewById(R.id.etSearchName);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of the name field.
		imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

		
		// Each call starts a new thread.
		Thread thread = new PlayerSearchThread(this, handler);
		thread.start();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.player_search);
		ListView list = (ListView)findViewById(R.id.webSearch);  
		adapter = new PlayerSearchAdapter(this);
		results = new ArrayList();
        list.setAdapter(adapter);

        ImageView searchButton = (ImageView)findViewById(R.id.btnSearchName);
        EditText nameText = (EditText)findViewById(R.id.etSearchName);

        nameText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Only id 0 gets the cancelable search dialog, which reports cancellation to
	    // SearchPlayerCancelListener.
	    if(id == 0) {
	    	progressDialog = new ProgressDialog(this);
	    	progressDialog.setMessage("Searching...\nPress the Back key to stop.");
	    	progressDialog.setIndeterminate(true);
	    	progressDialog.setCancelable(true);
	    	progressDialog.setOnCancelListener(new SearchPlayerCancelListener(this));
	    	return progressDialog;
	    }
	    else 
	        return super.onCreateDialog(id);
	  }	
	
	
	@Override
	public boolean onSearchRequested() {
		startSearch();
		// Returning false tells the platform that no system search dialog was launched, because
		// the search runs inside this activity instead.
		return false;
	}
}
