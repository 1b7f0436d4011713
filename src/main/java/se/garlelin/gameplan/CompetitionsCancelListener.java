/*
 * Cancel handler for the competitions loading dialog. Clearing loading stops
 * CompetitionsLoaderThread from adding an "empty" row when it finishes.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class CompetitionsCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final PopularCompetitionsActivity activity;

	CompetitionsCancelListener(PopularCompetitionsActivity paramPopularCompetitionsActivity)
	{
		this.activity = paramPopularCompetitionsActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface)
	{
		this.activity.loading = false;
	}
}
