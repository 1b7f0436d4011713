package se.garlelin.gameplan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import se.garlelin.gameplan.fragment.FragmentTabsPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static se.garlelin.gameplan.Jobs.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game reminder, background auto sync, the boot/connectivity receiver and the three
 * home-screen widgets, each from where the system or the user reaches it, against the site stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWidgetsTest {

	/** Player paths as the app stores them; 1003 plays for club 660 (next game in 3 days), 1013 for 661 (playing now). */
	static final String FERREIRA = "/portugal/1003/marco-ferreira";
	static final String OKAFOR = "/england/1013/sam-okafor";
	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	Application app;

	@Before
	public void freshProcess() throws InterruptedException {
		standin.SiteServer.start();
		app = RuntimeEnvironment.getApplication();
		RowActionsSupport.synced(); // an earlier test's receiver task may still load that test's players
		forgetLoadedPlayers();
		// Robolectric hands manifest receivers an implicit broadcast without naming the receiver as
		// its component (Android names it), and the providers look their widgets up by that
		// component; so the providers get their broadcasts the system's way, through deliver().
		for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers()))
			if (w.broadcastReceiver instanceof AppWidgetProvider) app.unregisterReceiver(w.broadcastReceiver);
	}

	/** The list singletons outlive a test in this JVM; a new process starts without them. */
	static void forgetLoadedPlayers() {
		ReflectionHelpers.setStaticField(PlayerListAdapter.class, "instance", null);
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
	}

	/** Follows players as the add button does (add, sync that player, fetch the photo) and saves the list. */
	List<Fixture> follow(String... paths) {
		PlayerListAdapter list = PlayerListAdapter.getInstance(app);
		List<Fixture> players = new ArrayList<>();
		for (String path : paths) {
			Fixture f = new Fixture(path);
			list.addPlayer(f);
			GoalScraper.refreshMatch(f, false, app, false, false, false);
			ImageLoader.downloadPhoto(f);
			players.add(f);
		}
		list.sortItems();
		ImageLoader.getInstance(list).savePlayers();
		return players;
	}


	void network(int type) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	boolean broadcastSent(String action) {
		try {
			return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
		} catch (java.util.ConcurrentModificationException sendingNow) {
			return false; // the app's worker thread is sending one at this moment: ask again
		}
	}

	/** The manifest receivers a broadcast reaches. */
	List<String> receiversOf(Intent broadcast) {
		List<String> names = new ArrayList<>();
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(broadcast, 0))
			names.add(r.activityInfo.name);
		return names;
	}

	/** Opens the activity an intent names, as the system does for a tap, and returns it settled. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens the main list with a tap's intent on a screen too short for the whole list; returns the player rows shown. */
	static List<String> listOpenedBy(Intent tapped) {
		RuntimeEnvironment.setQualifiers("w320dp-h260dp");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as after a tap, from the start
		ListView list = (ListView) open(GamePlanView.class, tapped).findViewById(android.R.id.list);
		List<String> shown = new ArrayList<>();
		for (int row = list.getFirstVisiblePosition(); row <= list.getLastVisiblePosition(); row++)
			shown.add(((Fixture) list.getItemAtPosition(row)).getPlayerId());
		return shown;
	}

	// ---- widgets, placed the way the home screen does it ----

	AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(app);
	}

	ShadowAppWidgetManager shadowWidgets() {
		return shadowOf(widgets());
	}

	/** Installs a provider from its manifest entry (filter + appwidget-provider meta-data) and binds a widget id to it. */
	int place(Class<?> provider, int widgetId) throws Exception {
		ComponentName cn = new ComponentName(app, provider);
		int xml = app.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA).metaData
				.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser x = app.getResources().getXml(xml);
		while (x.next() != XmlPullParser.START_TAG) {
		}
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = cn;
		info.initialLayout = x.getAttributeResourceValue(ANDROID_NS, "initialLayout", 0);
		String configure = x.getAttributeValue(ANDROID_NS, "configure");
		if (configure != null) info.configure = new ComponentName(app.getPackageName(), configure);
		shadowWidgets().addInstalledProvider(info);
		shadowWidgets().bindAppWidgetId(widgetId, cn);
		return widgetId;
	}

	/** The system hands a broadcast to a new instance of each manifest receiver it matches, naming it as the component. */
	void deliver(Intent broadcast, Class<? extends AppWidgetProvider> provider, int... ids) throws Exception {
		assertTrue(receiversOf(broadcast).contains(provider.getName()));
		Intent toReceiver = new Intent(broadcast).setComponent(new ComponentName(app, provider));
		if (ids.length > 0) toReceiver.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		provider.getDeclaredConstructor().newInstance().onReceive(app, toReceiver);
		shadowOf(Looper.getMainLooper()).idle();
	}

	View widgetView(int id) {
		return shadowWidgets().getViewFor(id);
	}

	/** Taps a view in a widget and returns what the tap started (activity, else service). */
	Intent tap(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		return started != null ? started : shadowOf(app).getNextStartedService();
	}

	/**
	 * The host's side of a collection widget: it binds the RemoteViewsService named by the
	 * collection's adapter intent and asks it for each item, as RemoteViewsAdapter does.
	 */
	IRemoteViewsFactory collection(AdapterView<?> view, Class<? extends RemoteViewsService> service) throws Exception {
		Intent adapterIntent = ReflectionHelpers.callInstanceMethod(view.getAdapter(), "getRemoteViewsServiceIntent");
		assertEquals(service.getName(), adapterIntent.getComponent().getClassName());
		RemoteViewsService s = Robolectric.buildService(service, adapterIntent).create().get();
		IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(s.onBind(adapterIntent));
		factory.onDataSetChanged();
		return factory;
	}

	/** Taps one item of a widget's collection, shown as the host shows it (in a frame inside the collection view). */
	Intent tapItem(AdapterView<?> collection, RemoteViews item, int position) {
		FrameLayout frame = new FrameLayout(app);
		frame.addView(item.apply(app, frame));
		ReflectionHelpers.callInstanceMethod(frame, "assignParent", ReflectionHelpers.ClassParameter.from(ViewParent.class, collection));
		collection.performItemClick(frame, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void gameReminderPostsTheGameWithPhotoAndOpensTheListAtThePlayer() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("reminder_enable_led", true)
				.putBoolean("reminder_enable_vibration", true).putBoolean("remote_notifier", true).commit();
		Fixture ferreira = follow(OKAFOR, FERREIRA).get(1);

		// The sync of a followed player set his reminder: 15 minutes before kick-off.
		ShadowAlarmManager.ScheduledAlarm reminder = alarms().getScheduledAlarms().stream()
				.filter(a -> a.getType() == AlarmManager.RTC_WAKEUP).findFirst().get();
		assertEquals(ferreira.getDate().getTime() - 15 * 60 * 1000, reminder.getTriggerAtMs());
		alarms().fireAlarm(reminder);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		await(() -> broadcastSent("org.damazio.notifier.service.UserReceiver.USER_MESSAGE"));

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Marco Ferreira : Kingsbridge United vs Eastfield Rovers", n.tickerText.toString());
		assertEquals("Marco Ferreira", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Kingsbridge United vs Eastfield Rovers", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull("the player's photo", n.getLargeIcon());
		assertTrue((n.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		assertNotNull(n.vibrate);

		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(listOpenedBy(tapped).contains("1003"));
		assertFalse(listOpenedBy(new Intent(app, GamePlanView.class)).contains("1003"));
	}

	@Test
	public void autoSyncAlarmRereadsThePlayersSavesAndAnnounces() throws Exception {
		// A followed player saved before his profile was read, then the process ends.
		PlayerListAdapter.getInstance(app).addPlayer(new Fixture(FERREIRA));
		ImageLoader.getInstance(PlayerListAdapter.getInstance(app)).savePlayers();
		forgetLoadedPlayers();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sync_interval", "30").commit();
		network(ConnectivityManager.TYPE_WIFI);

		StartupReceiver.scheduleAutoSync(app);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
		alarms().fireAlarm(alarm);
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<AutoSyncService> service = Robolectric.buildService(AutoSyncService.class, started).create()
				.startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());

		assertTrue(broadcastSent("se.example.gameplan.PLAYERS_SYNCED"));
		Intent listUpdate = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "se.example.gameplan.LIST_WIDGET_UPDATE".equals(i.getAction())).findFirst().get();
		assertEquals(List.of(ListWidgetProvider.class.getName()), receiversOf(listUpdate));
		assertTrue(app.getSharedPreferences("auto_sync_status", 0).getLong("last_update", 0) > 0);
		// What the next process reads from the players file.
		forgetLoadedPlayers();
		ImageLoader.getInstance(PlayerListAdapter.getInstance(app)).loadPlayers();
		Fixture saved = (Fixture) PlayerListAdapter.getInstance(app).getItems().get(0);
		assertEquals("Marco Ferreira", saved.getName());
		assertEquals("Kingsbridge United vs Eastfield Rovers", saved.getTitle());
	}

	@Test
	public void bootSetsSyncAndRemindersAndConnectivityRunsAnOverdueSync() throws Exception {
		Fixture ferreira = follow(FERREIRA).get(0);
		ShadowAlarmManager.reset();
		forgetLoadedPlayers();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> alarms().getScheduledAlarms().size() == 2);
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
		ShadowAlarmManager.ScheduledAlarm sync = set.stream().filter(a -> a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP).findFirst().get();
		assertEquals(240 * 60 * 1000, sync.getIntervalMs());
		assertEquals(AutoSyncService.class.getName(), shadowOf(sync.operation).getSavedIntent().getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm reminder = set.stream().filter(a -> a.getType() == AlarmManager.RTC_WAKEUP).findFirst().get();
		assertEquals(ferreira.getDate().getTime() - 15 * 60 * 1000, reminder.getTriggerAtMs());
		assertEquals(NotificationHandler.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

		// The last sync ran five hours ago: the network coming back starts one.
		app.getSharedPreferences("auto_sync_status", 0).edit()
				.putLong("last_update", System.currentTimeMillis() - 5 * 3600 * 1000).commit();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AutoSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void playerWidgetIsConfiguredShowsTheNextGameAndItsTapsSyncAndOpenThePlayer() throws Exception {
		follow(OKAFOR, FERREIRA);
		int id = place(GamePlanWidgetProvider.class, 34);

		// The home screen starts the provider's configure activity for the new widget.
		AppWidgetProviderInfo info = widgets().getAppWidgetInfo(id);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfigureActivity config = open(WidgetConfigureActivity.class, configure);
		((Spinner) config.findViewById(R.id.spinnerColor)).setSelection(9); // White
		ListView choices = (ListView) config.findViewById(R.id.webSearch);
		int row = 0;
		while (!"1003".equals(((Fixture) choices.getItemAtPosition(row)).getPlayerId())) row++;
		shadowOf(choices).performItemClick(row);
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(config.isFinishing());

		View widget = widgetView(id);
		assertEquals("Marco Ferreira", text(widget, R.id.tvName));
		assertEquals("Kingsbridge United vs Eastfield Rovers", text(widget, R.id.tvNextGame));
		assertEquals(app.getResources().getColor(R.color.dark_text), ((TextView) widget.findViewById(R.id.tvName)).getCurrentTextColor());

		// After a restart the home screen shows the initial layout until the app's update broadcast.
		widgets().updateAppWidget(id, new RemoteViews(app.getPackageName(), R.layout.player_widget));
		AutoSyncService.sendWidgetUpdate(app);
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		deliver(update, GamePlanWidgetProvider.class);
		assertEquals("Marco Ferreira", text(widgetView(id), R.id.tvName));

		// The photo syncs this player (widgetImageAction "sync").
		new File(app.getFilesDir(), "players.bin").delete();
		Intent sync = tap(widgetView(id).findViewById(R.id.ivPlayer));
		ServiceController<GamePlanWidgetProvider$WidgetService> service = Robolectric
				.buildService(GamePlanWidgetProvider$WidgetService.class, sync).create().startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(new File(app.getFilesDir(), "players.bin").exists());
		assertEquals(View.INVISIBLE, widgetView(id).findViewById(R.id.frmProgress).getVisibility());
		assertEquals("Marco Ferreira", text(widgetView(id), R.id.tvName));

		// The menu area opens the app at this player.
		Intent menu = tap(widgetView(id).findViewById(R.id.llMenu));
		assertTrue(listOpenedBy(menu).contains("1003"));
	}

	@Test
	public void listWidgetShowsGamesUnderDayHeadersWithButtonsAndARowOpensTheMatch() throws Exception {
		follow(OKAFOR, FERREIRA);
		int id = place(ListWidgetProvider.class, 35);
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), ListWidgetProvider.class, id);
		View widget = widgetView(id);

		ListView games = (ListView) widget.findViewById(R.id.widgetList);
		IRemoteViewsFactory rows = collection(games, ListWidgetService.class);
		assertEquals(4, rows.getCount());
		List<View> shown = new ArrayList<>();
		for (int i = 0; i < 4; i++) shown.add(rows.getViewAt(i).apply(app, games));
		assertEquals(app.getString(R.string.today).toUpperCase(), text(shown.get(0), R.id.tvSection));
		assertEquals(View.VISIBLE, shown.get(2).findViewById(R.id.llSection).getVisibility());
		assertEquals("Kingsbridge United", text(shown.get(3), R.id.tvHomeTeam));
		assertEquals("Eastfield Rovers", text(shown.get(3), R.id.tvAwayTeam));

		// A game row opens that match's page.
		Intent row = tapItem(games, rows.getViewAt(3), 3);
		assertEquals(GameDetailsActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("http://m.goal.com/s/en/match/5004", row.getStringExtra("gameUrl"));

		assertEquals(GamePlanView.class.getName(), tap(widget.findViewById(R.id.logo)).getComponent().getClassName());
		assertEquals(FragmentTabsPager.class.getName(), tap(widget.findViewById(R.id.news)).getComponent().getClassName());
		Intent goal = tap(widget.findViewById(R.id.goal));
		assertEquals("http://m.goal.com/s/en/scores", goal.getStringExtra("gameUrl"));

		// Refresh re-reads every followed player and saves them.
		new File(app.getFilesDir(), "players.bin").delete();
		Intent refresh = tap(widget.findViewById(R.id.refresh));
		ServiceController<ListWidgetProvider$WidgetService> service = Robolectric
				.buildService(ListWidgetProvider$WidgetService.class, refresh).create().startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(new File(app.getFilesDir(), "players.bin").exists());
		assertEquals(View.VISIBLE, widgetView(id).findViewById(R.id.refresh).getVisibility());
	}

	@Test
	public void stackWidgetShowsACardPerPlayerWithButtonsAndACardOpensThePlayer() throws Exception {
		follow(OKAFOR, FERREIRA);
		int id = place(StackWidgetProvider.class, 36);
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), StackWidgetProvider.class, id);
		View widget = widgetView(id);

		AdapterView<?> stack = (AdapterView<?>) widget.findViewById(R.id.widgetStack);
		IRemoteViewsFactory cards = collection(stack, StackWidgetService.class);
		assertEquals(2, cards.getCount());
		View card = cards.getViewAt(1).apply(app, stack);
		assertEquals("Marco Ferreira", text(card, R.id.tvName));
		assertEquals("Kingsbridge United vs Eastfield Rovers", text(card, R.id.tvNextGame));

		// A card opens the app at that player.
		Intent opened = tapItem(stack, cards.getViewAt(1), 1);
		assertNotNull("the card tap starts nothing", opened);
		assertTrue(listOpenedBy(opened).contains("1003"));

		assertEquals(GamePlanView.class.getName(), tap(widget.findViewById(R.id.logo)).getComponent().getClassName());
		assertEquals(FragmentTabsPager.class.getName(), tap(widget.findViewById(R.id.news)).getComponent().getClassName());
		assertEquals(GameDetailsActivity.class.getName(), tap(widget.findViewById(R.id.goal)).getComponent().getClassName());

		// Refresh re-reads the players (playing games first) and saves them; the stack update reaches the provider.
		new File(app.getFilesDir(), "players.bin").delete();
		Intent refresh = tap(widget.findViewById(R.id.refresh));
		ServiceController<StackWidgetProvider$WidgetService> service = Robolectric
				.buildService(StackWidgetProvider$WidgetService.class, refresh).create().startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(new File(app.getFilesDir(), "players.bin").exists());
		AutoSyncService.sendStackWidgetUpdate(app);
		Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(List.of(StackWidgetProvider.class.getName()), receiversOf(update));
	}
}
