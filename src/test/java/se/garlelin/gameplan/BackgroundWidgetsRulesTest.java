package se.garlelin.gameplan;

import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings and branches the reminder, the auto sync and the player widget rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWidgetsRulesTest {

	final BackgroundWidgetsTest h = new BackgroundWidgetsTest();

	@Before
	public void freshProcess() throws InterruptedException {
		h.freshProcess();
	}

	long reminders() {
		return h.alarms().getScheduledAlarms().stream().filter(a -> a.getType() == AlarmManager.RTC_WAKEUP).count();
	}

	@Test
	public void autoSyncWaitsForWifiStopsWhenSwitchedOffAndRunsOnReconnectOnlyWhenOverdue() throws Exception {
		PlayerListAdapter.getInstance(h.app).addPlayer(new Fixture(BackgroundWidgetsTest.FERREIRA));
		ImageLoader.getInstance(PlayerListAdapter.getInstance(h.app)).savePlayers();
		BackgroundWidgetsTest.forgetLoadedPlayers();

		// Wi-Fi only (the default) on a mobile network: nothing is read, the list widget is still told.
		h.network(ConnectivityManager.TYPE_MOBILE);
		ServiceController<AutoSyncService> service = Robolectric.buildService(AutoSyncService.class).create().startCommand(0, 1);
		Jobs.await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(h.broadcastSent("se.example.gameplan.PLAYERS_SYNCED"));
		assertTrue(h.broadcastSent("se.example.gameplan.LIST_WIDGET_UPDATE"));
		assertFalse(h.app.getSharedPreferences("auto_sync_status", 0).contains("last_update"));
		ImageLoader.getInstance(PlayerListAdapter.getInstance(h.app)).loadPlayers();
		assertNull(((Fixture) PlayerListAdapter.getInstance(h.app).getItems().get(0)).getName());

		// Switching auto sync off cancels the alarm.
		StartupReceiver.scheduleAutoSync(h.app);
		assertEquals(1, h.alarms().getScheduledAlarms().size());
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("enable_autosync", false).commit();
		StartupReceiver.scheduleAutoSync(h.app);
		assertTrue(h.alarms().getScheduledAlarms().isEmpty());

		// With auto sync on, a reconnect starts no sync when the last one is recent, or none ever ran.
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("enable_autosync", true).commit();
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		h.app.getSharedPreferences("auto_sync_status", 0).edit().putLong("last_update", System.currentTimeMillis() - 60000).commit();
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(h.app).getNextStartedService());
	}

	@Test
	public void reminderFollowsTheLeadTimeTheSwitchAndSkipsGamesUnderWay() throws Exception {
		Fixture ferreira = h.follow(BackgroundWidgetsTest.FERREIRA).get(0);
		Fixture okafor = h.follow(BackgroundWidgetsTest.OKAFOR).get(0); // his game kicked off 25 minutes ago
		assertEquals(1, reminders());

		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("reminder_time", "60").commit();
		NotificationHandler.scheduleGameNotification(ferreira, h.app);
		NotificationHandler.scheduleGameNotification(okafor, h.app);
		assertEquals(1, reminders());
		assertEquals(ferreira.getDate().getTime() - 60 * 60 * 1000, h.alarms().getScheduledAlarms().stream()
				.filter(a -> a.getType() == AlarmManager.RTC_WAKEUP).findFirst().get().getTriggerAtMs());

		// The reminder switch off: the alarm goes, and a reschedule (e.g. at boot) sets none.
		ferreira.setReminder(false);
		NotificationHandler.cancelGameNotification(ferreira, h.app);
		NotificationHandler.scheduleGameNotification(ferreira, h.app);
		assertEquals(0, reminders());
	}

	@Test
	public void playerWidgetPhotoCanOpenTheProfileAndAnUnfollowedTargetOrDeletedWidgetIsHandled() throws Exception {
		h.follow(BackgroundWidgetsTest.FERREIRA);
		int id = h.place(GamePlanWidgetProvider.class, 134);
		WidgetConfigureActivity.saveWidgetTarget(h.app, id, "1003");
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("widgetImageAction", "profile").commit();
		h.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), GamePlanWidgetProvider.class, id);

		Intent profile = h.tap(h.widgetView(id).findViewById(R.id.ivPlayer));
		assertEquals(PlayerDetailsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1003", profile.getStringExtra("playerId"));
		assertEquals("from_list", profile.getStringExtra("mode"));

		// The player is no longer followed: the widget says so instead of showing stale data.
		PlayerListAdapter list = PlayerListAdapter.getInstance(h.app);
		list.removePlayer((Fixture) list.getItems().get(0));
		list.addPlayer(new Fixture(BackgroundWidgetsTest.OKAFOR));
		h.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), GamePlanWidgetProvider.class, id);
		assertEquals("Failed to load player", BackgroundWidgetsTest.text(h.widgetView(id), R.id.tvName));
		assertEquals(View.INVISIBLE, h.widgetView(id).findViewById(R.id.ivAlarm).getVisibility());

		// Removing the widget drops its settings.
		new GamePlanWidgetProvider().onReceive(h.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertNull(WidgetConfigureActivity.loadWidgetTarget(h.app, id));
	}

	/** In teams mode the player widget shows the club's logo, fetched when none is cached. */
	@Test
	public void playerWidgetInTeamsModeShowsTheClubLogo() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("app_mode", "teams").commit();
		h.follow(BackgroundWidgetsTest.FERREIRA);
		int id = h.place(GamePlanWidgetProvider.class, 119);
		WidgetConfigureActivity.saveWidgetTarget(h.app, id, "1003");
		h.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), GamePlanWidgetProvider.class, id);
		assertEquals("Kingsbridge United", BackgroundWidgetsTest.text(h.widgetView(id), R.id.tvName));
		// The site's 150x150 club logo, not the layout's own icon.
		assertEquals(150, ((BitmapDrawable) ((ImageView) h.widgetView(id).findViewById(R.id.ivPlayer)).getDrawable()).getBitmap().getWidth());
	}

	/** A sync whose save meets a full storage (Linux's /dev/full) keeps the players saved before. */
	@Test
	public void autoSyncOnAFullStorageKeepsTheSavedPlayers() throws Exception {
		h.follow(BackgroundWidgetsTest.FERREIRA);
		File saved = new File(h.app.getFilesDir(), "players.bin");
		byte[] before = Files.readAllBytes(saved.toPath());
		Files.createSymbolicLink(new File(h.app.getFilesDir(), "players_tmp.bin").toPath(), Paths.get("/dev/full"));
		BackgroundWidgetsTest.forgetLoadedPlayers();
		h.network(ConnectivityManager.TYPE_WIFI);

		ServiceController<AutoSyncService> service = Robolectric.buildService(AutoSyncService.class).create().startCommand(0, 1);
		Jobs.await(() -> shadowOf(service.get()).isStoppedBySelf());
		assertArrayEquals(before, Files.readAllBytes(saved.toPath()));
	}

	/** The stack widget's refresh service, restarted by the system after its process was killed, gets no intent. */
	@Test
	public void stackRefreshServiceRestartedWithoutAnIntentDoesNothing() {
		StackWidgetProvider$WidgetService service = Robolectric.buildService(StackWidgetProvider$WidgetService.class).create().get();
		assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2));
	}
}
