/*
 * Supplies the views for the widget's stack. Each bind creates a new StackWidgetViewsFactory with
 * the application context and the binding intent, which carries the widget id.
 */
package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StackWidgetService extends RemoteViewsService {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackWidgetViewsFactory(this.getApplicationContext(), intent);
    }

}
