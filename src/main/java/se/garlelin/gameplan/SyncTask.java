package se.garlelin.gameplan;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Syncs one Fixture off the UI thread. It shows a toast at start and at end, then notifies the
 * listener.
 */
public final class SyncTask extends AsyncTask {
	private boolean full;
	private PlayerListAdapter host;
	private boolean reload;
	private boolean succeeded = false;
	String displayName = "N/A";
	String secondaryName = "N/A";
	SyncFinishedListener listener;

	public SyncTask(PlayerListAdapter host, boolean full, boolean reload) {
		this.host = host;
		this.full = full;
		this.reload = reload;
	}
	
	public final void setListener(SyncFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// params[0] must be a Fixture. The names are captured before publishProgress so the start
		// toast can use them.
		Fixture entry = (Fixture) params[0];
		displayName = entry.getTeamName();
		secondaryName = entry.getTitle();
		// syncing stays true for the whole sync and is reset in onPostExecute.
		entry.setSyncing(true);
		// onProgressUpdate casts params to Fixture[], so execute must receive a Fixture array
		// rather than a plain Object array.
		publishProgress(params);
		succeeded = GoalScraper.refreshMatch(entry, full, host.getContext(), false, reload, false);
		DeviceUtils.propagatePlayerUpdates(host.getContext(), entry, host.getItems());
		return entry;
	}

	@Override
	protected final void onPostExecute(Object obj) {
        Fixture entry = (Fixture) obj;
        boolean playersHidden = DeviceUtils.isPlayersHidden(host.getContext());
        boolean teamMode = DeviceUtils.isTeamMode(host.getContext());
        // The text uses the title if players are hidden and the title is non-null, then the team
        // name in team mode unless it is "N/A", and otherwise toString. For example: "<name> fully
        // synced".
        String toastText = !succeeded ? "Sync error" : ((playersHidden && entry.getTitle() != null) ? entry.getTitle() : ((teamMode && !"N/A".equals(entry.getTeamName())) ? entry.getTeamName() : entry.toString())) + (this.full ? " fully" : "")
                + " synced";
        Toast.makeText(host.getContext(), toastText, Toast.LENGTH_SHORT).show();
        entry.setSyncing(false);
        if(listener != null) {
        	listener.onFinished();
        }
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Fixture[] fixtures = (Fixture[]) values;
        boolean playersHidden = DeviceUtils.isPlayersHidden(host.getContext());
        boolean teamMode = DeviceUtils.isTeamMode(host.getContext());
        // The same priority applies here. The "(National Team)" or "(Club)" suffix is added only
        // outside team mode and never when the title is used.
        StringBuilder toastText = playersHidden
                && this.secondaryName != null
                && !"N/A".equals(this.secondaryName) ? new StringBuilder(
                "Started ").append(this.full ? "full " : "").append(
                "sync of ").append(this.secondaryName) : new StringBuilder("Started ").append(
                this.full ? "full " : "").append("sync of ").append(
                teamMode && !"N/A".equals(this.displayName) ? this.displayName
                        : fixtures[0].toString()).append(
                teamMode ? "" : new StringBuilder(" (").append(
                        fixtures[0].isNational() ? "National Team"
                                : "Club").append(")")
                        .toString());
        Toast.makeText(host.getContext(), toastText, Toast.LENGTH_SHORT)
                .show();
	}
}
