/*
 * Called by SyncTask after a sync ends and its result toast is shown.
 */
package se.garlelin.gameplan;

public interface SyncFinishedListener {
	void onFinished();
}
