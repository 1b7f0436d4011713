/*
 * Drives a stack-style home screen widget. buildRemoteViews binds the stack to StackWidgetService
 * and wires the refresh, logo, news and fixtures buttons plus a click template for stack items. It
 * also refreshes the shared PlayerListAdapter data. onReceive handles deletion, the custom
 * STACK_WIDGET_UPDATE action (which refreshes data and tells each stack to reload) and the
 * standard update (which rebuilds and pushes the views). onUpdate is empty, so every update goes
 * through onReceive.
 */
package se.garlelin.gameplan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.List;

import se.garlelin.gameplan.fragment.FragmentTabsPager;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class StackWidgetProvider extends AppWidgetProvider {

    /**
     * These are action prefixes. buildRemoteViews appends the widget id to them, so each widget
     * gets its own action string.
     */
    public static final String WIDGET_FIXTURES = "se.garlelin.gameplan.STACKWIDGET_FIXTURES";
    public static final String WIDGET_REFRESH = "se.garlelin.gameplan.STACK_WIDGET_REFRESH";
    public static final String WIDGET_ITEM_CLICK = "se.garlelin.gameplan.STACKWIDGET_ITEM_CLICK";

    public StackWidgetProvider() {
    	super();
    }
 

    /**
     * Returns null when the manager has no info for the id, when the id is 0, or when the widget's
     * initial layout is not stack_widget. Callers skip such ids.
     */
    static RemoteViews buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = null;
		if(appWidgetManager.getAppWidgetInfo(appWidgetId) == null || appWidgetId == 0 || appWidgetManager.getAppWidgetInfo(appWidgetId).initialLayout != R.layout.stack_widget) {
			return null;
		}
        // Specify the main widget layout for the service
        rv = new RemoteViews(context.getPackageName(), R.layout.stack_widget);
        // The emptyView is shown in place of the stack while the adapter has no items.
        rv.setEmptyView(R.id.widgetStack, R.id.emptyView);
        

        // CONNECT THE STACK TO A DATA PROVIDER INDICATED BY AN INTENT
        
        // Create a custom intent, with data, that will direct the stack
        // to a specific service class, subclass of
        // RemoteViewsService.RemoteViewsFactory (which provides data)
        Intent intent = new Intent(context, StackWidgetService.class);
        
        // Add the widget id as an extra
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI form into its data makes intents for different widget ids
        // compare as different, since extras are ignored in intent equality. Without this, all
        // widgets could share one views factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        
        // Attach a RemoteViewsAdapter (which provides views) to the remote
        // view, for the stack widget
        rv.setRemoteAdapter(R.id.widgetStack, intent);


        // CONNECT THE STACK TO A MANUAL REFRESH BUTTON
        
        Intent refreshIntent = new Intent(context, StackWidgetProvider$WidgetService.class);
        // For widget id 12 the action is the refresh prefix followed by "12". The widget service
        // matches it with startsWith. Because request code 0 and FLAG_UPDATE_CURRENT are used for
        // every widget, the distinct action keeps each widget's pending intent and its id extra
        // apart.
        String action = StackWidgetProvider.WIDGET_REFRESH + appWidgetId;
        refreshIntent.setAction(action);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

        
        // CONNECT BUTTON TO GPV
        Intent clickIntent = new Intent(context, GamePlanView.class);
        // Starting an activity from a widget needs NEW_TASK, and CLEAR_TASK replaces any existing
        // task for it.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // This intent, the news intent and the fixtures intent target different components, so
        // they stay separate pending intents even though all use request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.logo, pendingIntent);

        // Add spot news button
        
        Intent newsIntent = new Intent(context, FragmentTabsPager.class);
        newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent newsPendingIntent = PendingIntent.getActivity(context, 0, newsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.news, newsPendingIntent);
        
        // Add fixtures button
		
        Intent fixturesIntent = new Intent(context, GameDetailsActivity.class);
        fixturesIntent.setAction(StackWidgetProvider.WIDGET_FIXTURES + appWidgetId);
        fixturesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fixturesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only an xlarge screen defaults to "fullsize", and every other size defaults to "mobile".
        // A stored website_format preference overrides the default.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
    	boolean largeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String websiteFormat = preferences.getString("website_format", (largeScreen ? "fullsize" : "mobile"));
        String fixturesUrl;
        // Any value other than "fullsize" selects the mobile scores URL.
        if(("fullsize").equals(websiteFormat)) { 
        	fixturesUrl =  GoalScraper.getGoalBaseUrl(context) +"/live-scores/fixtures?tab=all";
        } else {
        	fixturesUrl =  GoalScraper.getMobileBaseUrl(context) +"/scores";
        }
        fixturesIntent.putExtra("gameUrl", fixturesUrl);

        PendingIntent fixturesPendingIntent = PendingIntent.getActivity(context, 0, fixturesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.goal, fixturesPendingIntent);
         
        
        // CONNECT PENDING INTENT TEMPLATE TO ITEM CLICKS
        // This is the template for each item in the stack
        Intent templateIntent = new Intent(context, GamePlanView.class);
        // The action carries the widget id. On an item tap, the fill-in intent set for that item
        // is merged into this template.
        templateIntent.setAction(StackWidgetProvider.WIDGET_ITEM_CLICK + appWidgetId);
        PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, templateIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.widgetStack, templatePendingIntent);
               
        
        // Shared player data is refreshed on every build.
        refreshWidgetData(context);


        return rv;
    }

    /**
     * Uses the PlayerListAdapter instance for the context. If it holds no items, it asks the
     * ImageLoader built on that adapter to load players. It sorts the items in every case.
     */
    private static void refreshWidgetData(Context context) {
    	PlayerListAdapter adapter = PlayerListAdapter.getInstance(context);
		List playerTeams = adapter.getItems();
		ImageLoader imageLoader = ImageLoader.getInstance(adapter);
		if(playerTeams == null || playerTeams.isEmpty()) {
			imageLoader.loadPlayers();
		}
		adapter.sortItems();
	}

	/**
	 * Standard updates are handled in onReceive after super.onReceive dispatches them here.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      // Do nothing, onReceive will get it all...
    }

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
    
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A delete broadcast carries one widget id. That id is passed on unless it is missing, in
        // which case it reads as INVALID_APPWIDGET_ID.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else {
            // super.onReceive dispatches the standard widget broadcasts to the callbacks above.
            super.onReceive(context, intent);
        }
        // The custom update does not rebuild views. It refreshes the shared data and tells each
        // widget of the intent's component to reload its stack.
        if(action.equals("se.garlelin.gameplan.STACK_WIDGET_UPDATE")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(intent.getComponent());
            for (int appWidgetId : appWidgetIds) {
            	refreshWidgetData(context);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetStack);
                
            }
        } else if(action.equals("se.garlelin.gameplan.STACK_WIDGET_UPDATE") || action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(intent.getComponent());
            for (int appWidgetId : appWidgetIds) {
            	RemoteViews rv = buildRemoteViews(context, appWidgetManager, appWidgetId);
            	if(rv != null) {
	                // The stack is told its data changed, and the rebuilt views are then pushed to
	                // the widget.
	                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetStack);
	                appWidgetManager.updateAppWidget(appWidgetId, rv);
            	}
            }
        }           
    } 

}
