/*
 * Gives the list widget its collection: each bind creates a `ListWidgetViewsFactory` with the
 * application context and the adapter intent, which carries the widget id.
 */
package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListWidgetService extends RemoteViewsService {

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ListWidgetViewsFactory(this.getApplicationContext(), intent);
	}

}
