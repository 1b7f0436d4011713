/*
 * Shows a team's calendar in a list. onCreate reads the team name and url from the starting
 * intent, builds a TeamEntry from the teams base url plus that url, shows a progress dialog and
 * starts a CalendarLoader thread that reports back through handler. When either extra is missing,
 * the caption shows a failure message and nothing loads.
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

public class CalendarActivity extends GoBackActivity {

	CalendarAdapter adapter;
	TeamEntry calendarSource;
	boolean loading;
	List events;
	private ProgressDialog progressDialog;
	
	Handler handler = new CalendarLoadHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		ListView list = (ListView)findViewById(R.id.lvCalendar);
        adapter = new CalendarAdapter(this);
        events = new ArrayList();
        list.setAdapter(adapter);
        adapter.setListView(list);
        list.setOnItemClickListener(new CalendarItemClickListener(this));
        Intent intent = getIntent();
        TextView caption = (TextView)findViewById(R.id.tvTeamName);
        if (intent != null) {
        	String teamName = intent.getStringExtra("teamName");
        	String teamUrl = intent.getStringExtra("teamUrl");
        	if(teamUrl != null && teamName != null) {
        		// teamUrl is appended to the base url as is, so it must carry any separator
        		// itself.
        		calendarSource = new TeamEntry(GoalScraper.getTeamsBaseUrl(this) + teamUrl);
    			calendarSource.setName(teamName);
    			getSupportActionBar().setTitle(teamName + " - " + getResources().getString(R.string.calendar));
    			caption.setVisibility(View.GONE);
    			// Dialog id 0 is the loading dialog built in onCreateDialog; cancelling it runs
    			// CalendarCancelListener.
    			showDialog(0);
    			new CalendarLoader(this, handler).start();
        	} else {
	        	caption.setText("Failed to load calendar");
	        }
        } else {
        	caption.setText("Failed to load calendar");
        }
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Loading calendar...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(new CalendarCancelListener(this));
            return this.progressDialog;
        }
        return super.onCreateDialog(id);
    }
    
	// Returns the path segment just before the last "/" of the url
	static protected String parseUrlSegment(String url) {
		// For example "a/team/42/cal": the last slash leaves "a/team/42", whose last slash gives
		// "42". A null url, or one with fewer than two slashes such as "a/b", returns null.
		String ret = null;
		
		if(url != null) {
			int slashPos = url.lastIndexOf("/");
			String parentPath = null;
			if(slashPos != -1) {
				parentPath = url.substring(0, slashPos);
			}
			if(parentPath != null) {
				int parentSlashPos = parentPath.lastIndexOf("/");
				if(parentSlashPos != -1) {
					ret = parentPath.substring(parentSlashPos + 1);
				}
			}
		}
		return ret;
	}
}
