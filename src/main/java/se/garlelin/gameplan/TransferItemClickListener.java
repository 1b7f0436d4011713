/*
 * Handles taps on transfer rows, choosing the action from the item's playerName. An "empty" row
 * does nothing. An "error" row opens an email draft carrying the app version, device info and the
 * error text. "MORE" advances the activity's page and calls loadData. Any other row records a
 * tracker page view and opens PlayerDetailsActivity for that player's id.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class TransferItemClickListener implements AdapterView.OnItemClickListener {
    final TransferActivity activity;

    TransferItemClickListener(TransferActivity a) {
        this.activity = a;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        TransferItem entry = (TransferItem) this.activity.adapter.getItem(position);
        if (entry != null) {
            if ("empty".equalsIgnoreCase(entry.getPlayerName()))
                return;

            if ("error".equalsIgnoreCase(entry.getPlayerName())) {
                String version = "";
                try {
                    PackageInfo pInfo = this.activity.getPackageManager()
                            .getPackageInfo(this.activity.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }

                // The subject and body are each passed through Uri.encode, so spaces and symbols
                // in the version or error text survive inside the URI. For error rows the country
                // field supplies the message.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("mailto:support@mail.example?subject=" + Uri.encode("GamePlan "
                                + version) + "&body=" + Uri.encode(DeviceUtils.getDeviceInfo()
                                + "News feed error: " + entry.getCountry())));
                this.activity.startActivity(i);
            } else if ("MORE".equalsIgnoreCase(entry.getPlayerName())) {
                // page is incremented before loadData so the loader requests the next page. The
                // adapter is not cleared here, so the new page's rows are added after those
                // already shown.
                this.activity.page += 1;
                this.activity.loadData();
            } else {
                // When the tracker is null, only the page view is skipped; the details screen
                // still opens.
                GoogleAnalyticsTracker tracker = GamePlanView.getTracker();
                if (tracker != null)
                    tracker.trackPageView("ShowSearchDetails");

                Intent i = new Intent(this.activity,
                        PlayerDetailsActivity.class);
                i.putExtra("playerId", entry.getPlayerId());
                i.putExtra("mode", "from_search");
                this.activity.startActivity(i);
            }
        }
    }
}
