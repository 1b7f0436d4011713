/*
 * Lists the teams of a special competition and starts loading them as soon as the screen is
 * created. loadTeams shows progress dialog 0 and starts SpecialCompetitionLoadThread with this
 * activity and the handler built from it. List taps go to SpecialCompetitionItemClickListener. The
 * search key reloads the list.
 */
package se.garlelin.gameplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

public class SpecialCompetitionActivity extends GoBackActivity {

	private ProgressDialog progressDialog;
	TeamListAdapter adapter;
	boolean loading;
	Handler handler = new SpecialCompetitionMessageHandler(this);
	

	private void loadTeams() {
		showDialog(0);

		// Each call starts a new thread.
		Thread thread = new SpecialCompetitionLoadThread(this, handler);
		thread.start();		
	}

	/**
	 * Flips the view about its centre for 960 ms, and the last frame is kept. For example, a
	 * 300×100 view pivots at (150, 50).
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.special_competition);
		ListView list = (ListView)findViewById(R.id.webSearch);  
		adapter = new TeamListAdapter(this);
        list.setAdapter(adapter);

		OnItemClickListener listener = new SpecialCompetitionItemClickListener(this);
		list.setOnItemClickListener(listener);

        // Loading starts only after the adapter is attached, so the helper classes find it set.
        loadTeams();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Id 0 builds the cancelable progress dialog, whose cancel goes to
	    // SpecialCompetitionCancelListener.
	    if(id == 0) {
	    	progressDialog = new ProgressDialog(this);
	    	progressDialog.setMessage("Loading teams... This may take a while the first time.\nPress the Back key to stop.");
	    	progressDialog.setIndeterminate(true);
	    	progressDialog.setCancelable(true);
	    	progressDialog.setOnCancelListener(new SpecialCompetitionCancelListener(this));
	    	return progressDialog;
	    }
	    else 
	        return super.onCreateDialog(id);
	  }	
	
	
	@Override
	public boolean onSearchRequested() {
		// Reloads the teams. Returning false means no system search UI is shown.
		loadTeams();
		return false;
	}

}
