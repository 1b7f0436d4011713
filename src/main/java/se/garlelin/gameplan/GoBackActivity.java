/*
 * Base activity for secondary screens. It enables the action bar's up arrow, and a tap on the home
 * item simply finishes the activity, so the user returns to whatever screen lies beneath in the
 * back stack.
 */
package se.garlelin.gameplan;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class GoBackActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	            return true;
	        default:
	        	return super.onOptionsItemSelected(item);
	    }
	}
}
