/*
 * Team search screen. The name field, the search image and the search key lead to startSearch,
 * which shows progress dialog 0, empties the list, hides the keyboard and starts TeamSearchThread
 * with this activity and the handler. List item taps go to TeamItemClickListener. The
 * package-visible fields teams, adapter and searching, and the static animateView, are there for
 * those helper classes.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SearchTeamActivity extends Activity {
	List teams;
	private ProgressDialog progressDialog;
	TeamListAdapter adapter;
	boolean searching;
	Handler handler = new TeamSearchHandler(this);

	final void startSearch() {
		// The dialog is shown before the list is cleared, so the cleared state appears behind the
		// dialog.
		showDialog(0);
		adapter.clear();
		adapter.notifyDataSetChanged();
		EditText editText = (EditText)findViewById(R.id.etSearchName);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

		// Each call starts a new thread.
		Thread thread = new TeamSearchThread(this, handler);
		thread.start();		
	}

	/**
	 * Flips the view about its centre. For a 200×80 view the pivot is (100, 40). The flip runs 960
	 * ms with ease-in and ease-out, and setFillAfter keeps the last frame after the animation
	 * ends.
	 */
	static void animateView(View view) {
		// Animate around the centre of the view
		float centerX = view.getWidth() / 2.0F;
		float centerY = view.getHeight() / 2.0F;
		FlipAnimation animation = new FlipAnimation(centerX, centerY);
		animation.setDuration(960L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		view.startAnimation(animation);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.team_search);
		ListView list = (ListView)findViewById(R.id.webSearch);  
		adapter = new TeamListAdapter(this);
		// teams starts as an empty list.
		teams = new ArrayList();
		list.setAdapter(adapter);

		OnItemClickListener listener = new TeamItemClickListener(this);
		list.setOnItemClickListener(listener);

		ImageView searchButton = (ImageView)findViewById(R.id.btnSearchName);
		EditText nameText = (EditText)findViewById(R.id.etSearchName);
		nameText.setOnEditorActionListener(new TeamSearchEditorActionListener(this));


		searchButton.setOnClickListener(new TeamSearchClickListener(this));
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 gets the cancelable dialog, and cancelling it goes to
		// TeamSearchCancelListener.
		if(id == 0) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Searching...\nPress the Back key to stop.");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new TeamSearchCancelListener(this));
			return progressDialog;
		}
		else 
			return super.onCreateDialog(id);
	}	


	@Override
	public boolean onSearchRequested() {
		startSearch();
		// Returning false means no system search UI is launched, and the in-activity search runs
		// instead.
		return false;
	}
}
