/*
 * Clears the activity's loading flag when the progress dialog is cancelled, so CountryLoaderThread
 * then skips adding its "empty" placeholder.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class CountryCancelListener implements DialogInterface.OnCancelListener {
	final CountryActivity activity;
     
	CountryCancelListener(CountryActivity activity) {
		this.activity = activity;
	}
  
	@Override
    public void onCancel(DialogInterface dialog) {
		activity.loading = false;
    }
 }
