package se.garlelin.gameplan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Tab host offering search by player name and by team. Each tab runs its own activity.
 */
public class SearchActivity extends SherlockTabActivity {

	@Override
	public final boolean selectMenuItem(MenuItem item) {
		boolean consumed;
		// Home (up) closes this screen. Other items fall through to the base class, which returns
		// false.
		switch(item.getItemId()) {
		case android.R.id.home: 
			finish();
			consumed = true;
			break;
		default:
			consumed = super.selectMenuItem(item);
		break;
		}
		return consumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_tabs);

		// Empty title so only the search icon shows in the action bar.
		getSherlockActionBar().setTitle("");
	getSherlockActionBar().setIcon(R.drawable.ic_menu_search);

	ActionBar actionBar = getSherlockActionBar();
	if(actionBar != null) {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

		// Resources we'll reuse
		Resources res = getResources();

		TabHost tabHost = getTabHost();  // The activity TabHost
		tabHost.setOnTabChangedListener(new SearchTabChangeListener(this, tabHost));
		TabHost.TabSpec spec;  // Resusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, SearchPlayerActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("playerName").setIndicator(getResources().getString(R.string.by_name),
				res.getDrawable(R.drawable.ic_player)).setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, SearchTeamActivity.class);
		spec = tabHost.newTabSpec("teamName").setIndicator(getResources().getString(R.string.by_team),
				res.getDrawable(R.drawable.ic_team)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, CountryActivity.class);
		spec = tabHost.newTabSpec("searchByCountry").setIndicator(getResources().getString(R.string.by_country),
				res.getDrawable(R.drawable.globe)).setContent(intent);
		tabHost.addTab(spec);

		// Tab 0 is the "playerName" tab, the first one added.
		tabHost.setCurrentTab(0);
	}
	
}
