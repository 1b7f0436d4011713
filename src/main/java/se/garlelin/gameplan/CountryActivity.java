/*
 * Lists countries: onCreate attaches a CountryAdapter to the list view, shows progress dialog 0
 * and then starts a CountryLoaderThread. The thread gets the handler, which is built when the
 * activity's fields are initialised. The adapter, loading flag and countries list are
 * package-private, and this activity is passed to the handler, the thread, the click listener and
 * the cancel listener.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that loads and lists countries in a background thread.
 */
public class CountryActivity extends Activity {

    CountryAdapter adapter;
    boolean loading;
    List countries;
    private ProgressDialog progressDialog;
    Handler handler = new CountryMessageHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CountryAdapter(this);
        countries = new ArrayList();
        setContentView(R.layout.popular_competitions);
        ListView listView = (ListView) findViewById(R.id.webSearch);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CountryItemClickListener(this));
        
        // Shows the dialog before the loader thread starts, so the progress indicator is already
        // up while loading begins.
        showDialog(0);
        new CountryLoaderThread(this, handler).start();
        
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
    	// Only id 0 builds the progress dialog; other ids go to the default handling.
    	if (id == 0) {
    		progressDialog = new ProgressDialog(CountryActivity.this);
    		progressDialog.setMessage("Loading...");
    		progressDialog.setIndeterminate(true);
    		// The user can cancel the dialog, and CountryCancelListener receives that event with
    		// this activity.
    		progressDialog.setCancelable(true);
    		progressDialog.setOnCancelListener(new CountryCancelListener(this));
    		return progressDialog;
    	}
    	return super.onCreateDialog(id);
    	
    }

	static final SimpleDateFormat dateFormat = new SimpleDateFormat(
    "yyyy-MM-dd");

}
