/*
 * Hides the soft keyboard, using the tab host's window token, when the tab with id
 * "searchByCountry" (any case) is selected; switching to other tabs leaves the keyboard as it is.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

final class SearchTabChangeListener implements TabHost.OnTabChangeListener {
	final SearchActivity activity;
	private final TabHost tabHost;

	SearchTabChangeListener(SearchActivity activity, TabHost tabHost) {
		this.activity = activity;
		this.tabHost = tabHost;
	}

	/**
	 * Hides the keyboard when displaying the search by country tab.
	 */
	@Override
	public void onTabChanged(String tabID) {
		if("searchByCountry".equalsIgnoreCase(tabID)) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
		}
	}
}
