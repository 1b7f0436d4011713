package se.garlelin.gameplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

/**
 * Handle events when the user changes between showing fixtures or players
 */
final class ListTypeToggleListener implements
		View.OnClickListener {
	
	final GamePlanView view;

	ListTypeToggleListener(GamePlanView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		GamePlanView.tracker.trackPageView("ChangeListType");
		SharedPreferences prefs = view.getSharedPreferences("listType", Context.MODE_PRIVATE);
		// The stored flag defaults to true, so the first click switches to fixtures. The new value
		// is saved before the view changes.
		boolean showPlayers = !prefs.getBoolean("showPlayers", true);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showPlayers", showPlayers);
		editor.commit();
		view.setListTypeIcon(showPlayers);
		PlayerListAdapter.getInstance(view).notifyDataSetChanged();
		// The hint shows only when switching to fixtures while DeviceUtils.getStartCount is below
		// 15.
		if (!showPlayers && DeviceUtils.getStartCount(view) < 15){
			Toast.makeText(view, "Long click the score to refresh", Toast.LENGTH_SHORT).show();
		}
	}

}
