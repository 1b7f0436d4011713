/*
 * Completes widget setup when a list row is tapped. On SDKs where DeviceUtils.isSdkAbove7 holds,
 * it first stores the spinner's colour for the activity's widgetId. It then stores the tapped
 * Fixture's player id for that widget, draws the widget at once and returns RESULT_OK with the
 * widget id. Finally it records a tracker page view and closes the activity. setResult must come
 * before finish, since finish delivers whatever result was last set.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class WidgetConfigureClickListener implements
        AdapterView.OnItemClickListener {
    final WidgetConfigureActivity activity;
    private final Spinner spinner;
    private final Context context;

    WidgetConfigureClickListener(WidgetConfigureActivity activity, Spinner spinner,
                                 Context context) {
        this.activity = activity;
        this.spinner = spinner;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        if (DeviceUtils.isSdkAbove7()) {
            String color = (String) this.spinner.getSelectedItem();
            if (color != null) {
                // The colour is saved lowercased, so a spinner label such as "Blue" is stored as
                // "blue".
                WidgetConfigureActivity.saveWidgetColor(this.activity,
                        this.activity.widgetId, color.toLowerCase());
            }
        }

        // The tapped row must be a Fixture. Its player id becomes the widget target.
        Fixture entry = (Fixture) this.activity.adapter.getItem(position);

        WidgetConfigureActivity.saveWidgetTarget(this.context,
                this.activity.widgetId, entry.getPlayerId());

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this.context);
        // The widget is drawn straight from the tapped entry rather than by reading back the saved
        // target.
        GamePlanWidgetProvider.updateWidget(this.context, appWidgetManager,
                this.activity.widgetId, entry);

        // Pass back the appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", this.activity.widgetId);
        // "appWidgetId" matches AppWidgetManager.EXTRA_APPWIDGET_ID.
        this.activity.setResult(Activity.RESULT_OK, resultValue);

        // Tracking happens only when both name and parent URL are present.
        if (entry.getName() != null && entry.getParentUrl() != null) {
            WidgetConfigureActivity.tracker.trackPageView("AddWidget "
                    + entry.getName() + " (" + entry.getParentUrl() + ")");
        }

        this.activity.finish();
    }
}
