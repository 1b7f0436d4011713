/*
 * Main list screen that shows the user's followed players or games and drives syncing, filtering
 * and side features from a single activity. onCreate loads players through ImageLoader, builds the
 * views, then runs start-up chores: a changelog on version change, a rating prompt, periodic image
 * refresh and notification style capture. onResume applies the chosen locale, re-registers
 * syncReceiver and schedules countdown and in-app sync, which onPause cancels and unregisters
 * again. A bulk sync runs in two steps: switchAll or syncAll fill playersToUpdate and call
 * showDialog with a fresh id, and onCreateDialog then builds the progress dialog and starts
 * SyncAllThread over that list. Filter state lives in the adapter's filter preferences, which the
 * checkboxes, text field and handle bar all read.
 */
package se.garlelin.gameplan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import se.garlelin.gameplan.fragment.CalendarTabsPager;
import se.garlelin.gameplan.fragment.FragmentTabsPager;
import se.garlelin.gameplan.fragment.PlayerDetailsPager;

public class GamePlanView extends SherlockListActivity {

	/**
	 * Static so other classes can reach the analytics tracker through getTracker; it is assigned
	 * in onCreate and stays null until then.
	 */
	static GoogleAnalyticsTracker tracker;
	// Incremented for every sync dialog so that a fresh dialog is created each time
	static int dialogId = 0;
	/**
	 * True while an automatic app sync runs. startAppSync sets it and refuses to start a second
	 * sync while it is set, setupViews uses it to choose between the sync button and the progress
	 * bar, and onPause clears it.
	 */
	boolean syncRunning;
	/**
	 * When true, startAppSync will not start a background sync even if the network conditions are
	 * met.
	 */
	boolean autoSyncBlocked;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	/**
	 * Last orientation seen, so onConfigurationChanged rebuilds the views only when the
	 * orientation really changes.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Assigned each time onCreateDialog builds a sync dialog.
	 */
	ProgressDialog syncProgressDialog = null;
	/**
	 * Created in onCreate; onStop saves players through it and onDestroy releases its images, so
	 * both assume onCreate has run.
	 */
	ImageLoader playerManager = null;

	/**
	 * Players for the next SyncAllThread run. It must be filled before showDialog is called,
	 * because onCreateDialog reads its size for the progress maximum.
	 */
	List<Fixture> playersToUpdate = new ArrayList<Fixture>();

	public static GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	/**
	 * Registered for three actions in onResume and unregistered in onPause, so the pair must stay
	 * balanced.
	 */
	private BroadcastReceiver syncReceiver = new InAppSyncReceiver(this);

	/**
	 * Uses commit, so the value is written before the method returns. The keys are the same ones
	 * read back by setupViews and updateHandleBar.
	 */
	void saveFilterText(String key, String value) {
		SharedPreferences.Editor editor = PlayerListAdapter.getInstance(this).getFilterPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}

	void saveFilterFlag(String key, boolean value) {
		SharedPreferences.Editor editor = PlayerListAdapter.getInstance(this).getFilterPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Widgets are refreshed only when a list or stack widget exists, and they always get the
	 * adapter's full item list.
	 */
	void updatePlayerWidgets(Fixture player) {
		if (DeviceUtils.hasWidget(this) || DeviceUtils.hasStackWidget(this)) {
			DeviceUtils.updateWidgets(this, player, PlayerListAdapter.getInstance(this).getItems());
		}
	}

	/**
	 * players and checked are parallel, so checked[i] belongs to players.get(i). Each checked
	 * player is queued, and only those whose type changes get their date cleared. For example,
	 * with three players checked as true, false, true, two players are queued. If nothing is
	 * checked, no dialog opens and playersToUpdate is left unchanged.
	 */
	void switchAll(boolean national, List<Fixture> players, boolean[] checked) {
		tracker.trackPageView("SwitchAll");
		List<Fixture> switched = new ArrayList<Fixture>();
		for (int i = 0; i < players.size(); i++) {
			Fixture player = players.get(i);
			if (checked[i]) {
				if (national != player.isNational()) {
					player.setNational(national);
					player.setDate((String) null, this);
				}
				switched.add(player);
			}
		}
		if (!switched.isEmpty()) {
			playersToUpdate = switched;
			showDialog(++dialogId);
		}
	}

	/**
	 * A true value shows the players icon and false shows the games icon. Callers pass the
	 * showPlayers value from the listType preferences.
	 */
	void setListTypeIcon(boolean showPlayers) {

		ImageButton btn = (ImageButton) findViewById(R.id.btnListType);
		if (showPlayers) {
			btn.setImageDrawable(getResources().getDrawable(R.drawable.list_players));
		} else {
			btn.setImageDrawable(getResources().getDrawable(R.drawable.list_games));
		}
	}

	/**
	 * Builds the whole screen from scratch. It runs from onCreate and again from
	 * onConfigurationChanged, so any listener attached here must tolerate being attached again to
	 * new views.
	 */
	@SuppressLint("NewApi")
	private void setupViews() {

		setContentView(R.layout.main);

		ListView lv = (ListView) findViewById(android.R.id.list);

		AdView adView = (AdView) findViewById(R.id.adView);

		// The ad view can be missing from some layouts, so it is hidden only when it is found.
		if (adView != null) {

			adView.setVisibility(AdView.GONE);
		}

		// The adapter is a shared instance that is told about the new ListView, so it keeps
		// pointing at the views of the latest setupViews call.
		lv.setAdapter(PlayerListAdapter.getInstance(this));
		PlayerListAdapter.getInstance(this).setListView(lv);

		ImageButton addButton = (ImageButton) findViewById(R.id.btnAdd);
		addButton.setOnClickListener(new OpenSearchClickListener(this));

		SharedPreferences filterPref = PlayerListAdapter.getInstance(this).getFilterPreferences();
		// Each box is restored with setChecked before its listener is attached, so restoring saved
		// state does not fire the filter listeners.
		CheckBox notStarted = (CheckBox) findViewById(R.id.cbNotStarted);
		notStarted.setChecked(filterPref.getBoolean("notStarted", false));
		notStarted.setOnCheckedChangeListener(new NotStartedFilterListener(this));
		CheckBox playing = (CheckBox) findViewById(R.id.cbPlaying);
		playing.setChecked(filterPref.getBoolean("playing", false));
		playing.setOnCheckedChangeListener(new PlayingFilterListener(this));
		CheckBox ended = (CheckBox) findViewById(R.id.cbEnded);
		ended.setChecked(filterPref.getBoolean("ended", false));
		ended.setOnCheckedChangeListener(new EndedFilterListener(this));
		CheckBox club = (CheckBox) findViewById(R.id.cbClub);
		club.setChecked(filterPref.getBoolean("club", false));
		club.setOnCheckedChangeListener(new ClubFilterListener(this));
		CheckBox national = (CheckBox) findViewById(R.id.cbNational);
		national.setChecked(filterPref.getBoolean("national", false));
		national.setOnCheckedChangeListener(new NationalFilterListener(this));
		
		// Runs after the checkboxes are restored so the handle arrow reflects the saved filters.
		updateHandleBar();

		ImageButton showGoal = (ImageButton) findViewById(R.id.btnGoal);
		showGoal.setOnClickListener(new ShowGoalOnClickListener(this));

		// This visibility is set again at the end of the method; the later block decides the final
		// state.
		final ImageButton syncAllButton = (ImageButton) findViewById(R.id.btnSyncAll);
		syncAllButton.setVisibility(syncRunning ? View.GONE : View.VISIBLE);
		final ProgressBar syncAllProgress = (ProgressBar) findViewById(R.id.pbSyncAll);
		syncAllProgress.setOnClickListener(new StopSyncClickListener(this, syncAllProgress, syncAllButton));
		syncAllProgress.setVisibility(syncRunning ? View.VISIBLE : View.GONE);
		syncAllButton.setOnClickListener(new SyncAllClickListener(this));

		ImageButton transfersButton = (ImageButton) findViewById(R.id.btnSwitchAll);
		transfersButton.setOnClickListener(new ShowTransfersClickListener(this));
		
		ImageButton listTypeButton = (ImageButton) findViewById(R.id.btnListType);
		listTypeButton.setOnClickListener(new ListTypeToggleListener(this));
		
		ImageButton competitionsButton = (ImageButton) findViewById(R.id.btnCompetitions);
		competitionsButton.setOnClickListener(new ShowCompetitionsListener(this));
		
		// The saved list type defaults to players (true) when nothing is stored.
		setListTypeIcon(getSharedPreferences("listType", Context.MODE_PRIVATE).getBoolean("showPlayers", true));
		
		

		final FrameLayout frame = (FrameLayout) findViewById(R.id.frameLayout);
		frame.setOnClickListener(new NoOpClickListener(this));
		// The frame starts non-clickable. The drawer open and close listeners receive the frame so
		// they can change that state.
		frame.setClickable(false);

		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slide);
		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, frame));
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, frame));

		final EditText filter = (EditText) findViewById(R.id.etFilter);
		// The saved text is set before the watcher is added, so restoring it does not trigger
		// filtering.
		filter.setText(filterPref.getString("textFilter", ""));
		filter.addTextChangedListener(new TextFilterWatcher(this, filter));
		filter.setOnEditorActionListener(new HideKeyboardEditorListener(this, filter));

		Button clear = (Button) findViewById(R.id.btnClearFilter);
		clear.setOnClickListener(new ClearTextClickListener(this, filter));
		
		// Final sync indicator state. While syncing, the button is INVISIBLE, so it keeps its
		// layout space, and the progress bar shows; otherwise the bar is GONE.
		if (syncRunning) {
			findViewById(R.id.btnSyncAll).setVisibility(View.INVISIBLE);
			findViewById(R.id.pbSyncAll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btnSyncAll).setVisibility(View.VISIBLE);
			findViewById(R.id.pbSyncAll).setVisibility(View.GONE);
		}
	}

	/**
	 * Lets the user pick players and move them all to club or national in one step, then starts
	 * the shared sync dialog.
	 */
	void showSwitchAllDialog() {

		// The adapter's own list is sorted in place with sort key 2, so the dialog rows, the
		// checked array and the list passed to the listeners all share the same index order.
		List<Fixture> playerList = PlayerListAdapter.getInstance(this).getItems();
		ItemComparator comp = new ItemComparator();
		comp.setSortKey(2);
		Collections.sort(playerList, comp);

		if (!playerList.isEmpty()) {

			// Every player starts ticked.
			boolean[] checked = new boolean[playerList.size()];
			for (int i = 0; i < checked.length; i++) {
				checked[i] = true;
			}

			String switchTo = getResources().getString(R.string.switch_all_to);
			String clubStr = getResources().getString(R.string.switch_all_club);
			String nationalStr = getResources().getString(R.string.switch_all_national);
			CharSequence[] playerNames = new CharSequence[playerList.size()];
			for (int j = 0; j < playerList.size(); j++) {
				playerNames[j] = playerList.get(j).getName();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog records each tick in this same checked array, which is also the array
			// handed to both button listeners. That way they see the user's final selection.
			builder.setMultiChoiceItems(playerNames, checked, new NoOpMultiChoiceListener(this));
			builder.setTitle(switchTo);
			builder.setCancelable(true);
			// The positive button switches to club and the neutral button switches to national;
			// both receive the sorted list and the shared array.
			builder.setPositiveButton(clubStr, new SwitchToClubListener(this, playerList, checked));
			builder.setNeutralButton(nationalStr, new SwitchToNationalListener(this, playerList, checked));
			builder.show();
		} else {

			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("Switch All")
				.setMessage("No players to switch. \nPlease add at least one player.")
				.setPositiveButton("Ok", null)
				.show();
		}
	}

	/**
	 * Called after any filter edit: it redraws the list, then recolors the handle and updates the
	 * empty-state text from the new visible items.
	 */
	void onFilterChanged() {
		PlayerListAdapter.getInstance(this).notifyDataSetChanged();
		updateHandleBar();
		updateEmptyView();
	}

	final void openSearch() {

		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Chooses the drawer handle arrow. The direction follows the drawer: down when it is open, up
	 * when it is closed. The color shows the filter result: green when something is still visible,
	 * red when nothing is.
	 */
	final void updateHandleBar() {
		
		SharedPreferences prefs = PlayerListAdapter.getInstance(this).getFilterPreferences();

		if (prefs != null){
			SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.slide);

			String textFilter = prefs.getString("textFilter", "");
			// Whitespace-only text does not count as a filter. For example, "  " trims to length
			// 0.
			boolean isFilterSet = textFilter != null && textFilter.trim().length() > 0;

			// Any one of the five flags also counts as a filter. For example, with only "club"
			// set, the drawer closed and no visible items, the handle becomes arrow_up_red.
			isFilterSet = isFilterSet
					|| prefs.getBoolean("notStarted", false)
					|| prefs.getBoolean("playing", false)
					|| prefs.getBoolean("ended", false)
					|| prefs.getBoolean("national", false)
					|| prefs.getBoolean("club", false);

			// A null visible list is treated the same as an empty one.
			List<Fixture> visibleItems = PlayerListAdapter.getInstance(this).getVisibleItems();

			boolean visibleItemsExist = (visibleItems != null && !visibleItems.isEmpty());

			ImageView handleBar = (ImageView) findViewById(R.id.handleBar);

			// With no filter set, the plain arrows are used whatever the visible items are.
			if (isFilterSet) {
				if (drawer.isOpened()) {
					if (visibleItemsExist) {
						handleBar.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_green));
					} else {
						handleBar.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_red));
					}
				} else {
					if (visibleItemsExist) {
						handleBar.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_green));
					} else {
						handleBar.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_red));
					}
				}

			} else {
				if (drawer.isOpened()) {
					handleBar.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
				} else {
					handleBar.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
				}
			}
		}
	}

	/**
	 * Day headers are dropped before the dialog opens, so its maximum counts players only.
	 */
	void syncAll() {
		// Only the currently visible items are synced, so the drawer filters limit what gets
		// updated.
		tracker.trackPageView("SyncAll");
		if (!PlayerListAdapter.getInstance(this).getVisibleItems().isEmpty()) {
			playersToUpdate = PlayerListAdapter.getInstance(this).getVisibleItems();
			Iterator<Fixture> iterator = playersToUpdate.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().isSectionHeader()) {
					iterator.remove();
				}
			}
			// A new id makes onCreateDialog build a new dialog and thread for this run.
			showDialog(++dialogId);
		} else {

			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("Sync All")
				.setMessage("No players to sync. \nPlease change the game filter or add a player.")
				.setPositiveButton("Ok", null)
				.show();
		}
	}

	/**
	 * Starts from the default hint and search icon on every call, then overrides one of them. If
	 * the filter hides every item, the message changes. If there are no players at all, the button
	 * gets the info icon.
	 */
	final void updateEmptyView() {
		ImageButton addButton = (ImageButton) findViewById(R.id.btnAdd);
		addButton.setImageResource(R.drawable.ic_menu_search);
		TextView emptyTextView = (TextView) findViewById(android.R.id.empty);
		emptyTextView.setText("Press the search button in the bottom right corner to start adding players to your list.\n\nImporting/exporting players, settings and help content can be accessed from the app menu.");

		List<Fixture> allPlayers = PlayerListAdapter.getInstance(this).getItems();
		List<Fixture> visiblePlayers = PlayerListAdapter.getInstance(this).getVisibleItems();
		
		// If either list is null, the defaults set above stay in place.
		if (allPlayers != null && visiblePlayers != null) {
			if (visiblePlayers.isEmpty() && !allPlayers.isEmpty()) {
				emptyTextView.setText("No players/teams are matching your filter");
			} else if (allPlayers.isEmpty()){
				addButton.setImageResource(R.drawable.ic_menu_search_info);
			}
		}
	}

	void showTransfers() {
		tracker.trackPageView("showTransfers");
		startActivity(new Intent(this, TransferTabActivity.class));
	}

	/**
	 * Starts an automatic sync only when the active network is connected or connecting, sync is
	 * not blocked, no sync is running, and either Wi-Fi-only is off or the active network is
	 * Wi-Fi. Wi-Fi-only defaults to true.
	 */
	final void startAppSync() {
		
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean syncWifiOnly = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("appsync_wifi_only", true);
		if (conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnectedOrConnecting() && !autoSyncBlocked && !syncRunning && (!syncWifiOnly || ConnectivityManager.TYPE_WIFI == conn.getActiveNetworkInfo().getType())) {
			findViewById(R.id.btnSyncAll).setVisibility(View.INVISIBLE);
			findViewById(R.id.pbSyncAll).setVisibility(View.VISIBLE);
			SyncStatusHandler syncHandler = new SyncStatusHandler(this);
			// The flag is set before the thread starts, so a second call cannot start a parallel
			// sync.
			syncRunning = true;
			new SyncGamesThread(this, syncHandler).start();
			
		}		
	}

	/**
	 * Opens the details pager for every player, not just the filtered ones.
	 */
	private void showPlayerDetails() {

        tracker.trackPageView("ShowPlayerDetails");
		Intent intent = new Intent(this, PlayerDetailsPager.class);
		List<Fixture> players = PlayerListAdapter.getInstance(this).getItems();
		// urls[i] and names[i] describe the same player, so the pager can pair them by index.
		String[] urls = new String[players.size()];
		String[] names = new String[players.size()];
		for (int i = 0; i < players.size(); i++) {
			urls[i] = players.get(i).getNationalUrl();
			names[i] = players.get(i).getName();
		}
		intent.putExtra("allUrls", urls);
		intent.putExtra("allNames", names);
		intent.putExtra("isCached", true);
		startActivity(intent);
	}
	

	/**
	 * Re-sorts the adapter items, then refreshes the handle arrow and empty view so they match the
	 * sorted data.
	 */
	protected final void refreshList() {
		
		PlayerListAdapter.getInstance(this).sortItems();

		updateHandleBar();
		updateEmptyView();
	}

	/**
	 * Rebuilds the layout only on an actual orientation change, and only on wide screens.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig != null) {
			if (newConfig.orientation != this.orientation) {
				this.orientation = newConfig.orientation;

				int width = getWindowManager().getDefaultDisplay().getWidth();
				DisplayMetrics dm = getResources().getDisplayMetrics();

				// calculate the screen's width in DP
				double density = (double) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm) / width;

				// The density is the pixels per dp from the display metrics. For example, a width
				// of 1280 px at density 2.0 gives 640 dp. That is above 600, so setupViews runs;
				// 720 px at 2.0 gives 360 dp, so nothing is rebuilt.
				double dpWidth = width / density;

				if (dpWidth > 600) {

					this.setupViews();
				}
			}
		}
	}

	/**
	 * Start-up order matters here. Players are loaded before setupViews binds the list, and
	 * num_starts is committed before the rating check and updateImagesIfDue read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The interstitial is created and given its unit id here.
		this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this); 
		this.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); 
		
		try {
			
			// Sets ViewConfiguration's private permanent-menu-key flag to false through
			// reflection, so the device reports no hardware menu key. Any failure is ignored and
			// the device default stays.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
			    menuKeyField.setAccessible(true);
			    menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			//Do nothing, device incompatible
		}
		
		// Seeds the stored orientation so the first onConfigurationChanged compares against the
		// real start value.
		this.orientation = this.getResources().getConfiguration().orientation;

		// Sets up the shared analytics tracker: sample rate, app version (or "N/A"), then a
		// session.
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.setSampleRate(100);

		String versionName;
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			tracker.setProductVersion("GamePlan", versionName);
		} catch (PackageManager.NameNotFoundException e) {

			tracker.setProductVersion("GamePlan", "N/A");
		}

		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);

		// If the package lookup fails, versionName2 stays "" and versionCode is -1.
		String versionName2 = "";
		int versionCode = -1;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName2 = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
		}

		// The changelog preferences hold the last shown version name and the version code at which
		// images were last cleared.
		SharedPreferences changeLogPrefs = this.getSharedPreferences("changelog", Context.MODE_PRIVATE);
		String lastVersion = changeLogPrefs.getString("lastVersion", "");
		int lastClear = changeLogPrefs.getInt("lastClear", -1);

		// Runs whenever the stored name differs from the current one. On a first install
		// lastVersion is "", so the changelog is shown but no images are cleared.
		if (lastVersion != null && !lastVersion.equals(versionName2)) {
			
			SharedPreferences.Editor editor = this.getSharedPreferences("changelog", Context.MODE_PRIVATE).edit();
			
			// On an upgrade where lastClear is below 520, including the -1 default, all images are
			// cleared once and the current version code is stored. Later upgrades then skip
			// clearing as long as that stored code is 520 or higher.
			if (!"".equals(lastVersion) && lastClear < 520) {
				//user is upgrading from an older version, let's clear all images

				List<Fixture> players = PlayerListAdapter.getInstance(this).getItems();

				ImageLoader.clearImages(players);
				editor.putInt("lastClear", versionCode);
			}

			// The new version name is stored before the dialog appears, so the changelog shows
			// only once per version.
			editor.putString("lastVersion", versionName2);
			editor.commit();

			LayoutInflater factory = LayoutInflater.from(this);
			final View changeLogView = factory.inflate(R.layout.changelog, null);
			final ScrollView changeLogScrollView = (ScrollView) changeLogView.findViewById(R.id.changeLogScroll);
			// Posted so the scroll happens after layout, when the scroll view knows its height.
			changeLogScrollView.post(new ScrollToBottomRunnable(this, changeLogScrollView));

			AlertDialog.Builder changeLogDialog = new AlertDialog.Builder(this);
			changeLogDialog.setTitle("ChangeLog");
			changeLogDialog.setIcon(R.drawable.icon);
			changeLogDialog.setView(changeLogView);
			changeLogDialog.setPositiveButton("Ok", new DismissDialogListener(this));
			changeLogDialog.show();
		}

		// Players must be loaded before setupViews binds the adapter to the list.
		playerManager = ImageLoader.getInstance(PlayerListAdapter.getInstance(this));
		playerManager.loadPlayers();

		setupViews();

		// num_starts counts launches. It drives the rating prompt and the image refresh in
		// updateImagesIfDue.
		SharedPreferences rateAppDialogPref = this.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		int currNumStarts = rateAppDialogPref.getInt("num_starts", 0) + 1;		
		SharedPreferences.Editor editor = this.getSharedPreferences("rate_app", Context.MODE_PRIVATE).edit();
		editor.putInt("num_starts", currNumStarts);
		// The very first launch also schedules automatic sync.
		if (currNumStarts == 1) {
			StartupReceiver.scheduleAutoSync(this);
		}
		editor.commit();
		final PackageManager pm = this.getPackageManager();
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=se.example.gameplan"));
		final List<ResolveInfo> marketActivities = pm.queryIntentActivities(marketIntent, 0);

		//Only display the rating dialog if the phone has the Google Play client app installed
		if (marketActivities != null && marketActivities.size() != 0){
			SharedPreferences rateAppPrefs = this.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
			boolean neverRate = rateAppPrefs.getBoolean("never_rate", false);
			if (!neverRate) {				
				// Reads the count committed just above. The prompt appears on start 15 and on
				// every multiple of 25 (25, 50, 75, and so on), unless the user chose never.
				int numStarts = rateAppPrefs.getInt("num_starts", 0);
				if (numStarts == 15 || numStarts % 25 == 0) {
					final Intent toMarketIntent = marketIntent;
					final SharedPreferences toRateAppPrefs = rateAppPrefs;
					AlertDialog.Builder rateAppDialog = new AlertDialog.Builder(this);

					rateAppDialog.setMessage("You have used GamePlan for some time now. Would you please take a few seconds to rate it?")
						.setCancelable(false)
						.setPositiveButton("Yes", new RateNowListener(this, toRateAppPrefs, toMarketIntent))
						.setNeutralButton("Ask me later", new RateLaterListener(this))
						.setNegativeButton("No thanks", new RateNeverListener(this, toRateAppPrefs));
					AlertDialog alert = rateAppDialog.create();
					alert.show();
				}
			}
		}

		updateImagesIfDue();

		// On pre-Gingerbread devices, the default notification text style is captured once, while
		// the stored color is still the default white or the size is still -1.
		if (DeviceUtils.isBeforeGingerbread()){
			SharedPreferences notificationStylePrefs = getSharedPreferences("notification_style", Context.MODE_PRIVATE);
			int notificationTextColor = notificationStylePrefs.getInt("notification_text_color", Color.WHITE);
			float notificationTextSize = notificationStylePrefs.getFloat("notification_text_size", -1.0f);
			if(notificationTextColor == Color.WHITE || notificationTextSize == -1.0f){

				try{
					// Set up a default notification
					Notification notification = new Notification();
					// The placeholder texts are set only so saveNotificationStyle can find these
					// text views again by matching their text.
					notification.setLatestEventInfo(this, "NOTIFICATION_SEARCH_TITLE", "NOTIFICATION_SEARCH_TEXT", null);

					// Inflate the notification so we can grab text colors from it
					LinearLayout group = new LinearLayout(this);
					// Inflates the notification's content view into a throwaway LinearLayout so
					// its styled text views can be inspected. The group is emptied afterwards.
					View contentView = notification.contentView.apply(this, group);

					// Get the notification text color by looking for a text view in the inflated view.
					this.saveNotificationStyle((ViewGroup) contentView);
					group.removeAllViews();
				} catch (Exception e){
					//Do nothing, the notification style is not stored
				}
			}
		}
	}

	/**
	 * Depth-first search for the placeholder text views. A title match stores only the color and
	 * the search continues. A text match stores color and size, overwriting the title color, and
	 * returns true to stop the whole search.
	 */
	private boolean saveNotificationStyle(ViewGroup group) {

		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView) group.getChildAt(i);

				String text = textView.getText().toString();
				
				if ("NOTIFICATION_SEARCH_TEXT".equals(text)) {

					// Text color
					int textColor = textView.getTextColors().getDefaultColor();

					// Font size (we need to convert from pixels to dp)
					float px = textView.getTextSize();
					DisplayMetrics dm = new DisplayMetrics();
					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
					// Converts the pixel size using scaledDensity. For example, 21 px at
					// scaledDensity 1.5 is stored as 14.
					float dp = px / dm.scaledDensity;

					SharedPreferences prefs = getSharedPreferences("notification_style", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("notification_text_color", textColor);
					editor.putFloat("notification_text_size", dp);
					editor.commit();
					return true;
				} else if ("NOTIFICATION_SEARCH_TITLE".equals(text)) {

					// Text color
					int textColor = textView.getTextColors().getDefaultColor();

					SharedPreferences prefs = getSharedPreferences("notification_style", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("notification_text_color", textColor);
					editor.commit();
				}
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				// A hit in a nested group ends the search in every enclosing call.
				if (saveNotificationStyle((ViewGroup) (group.getChildAt(i)))) {
					return true;
				}
			}
		}

		// False means no text placeholder was found in this branch, so the caller keeps searching.
		return false;
	}

	/**
	 * Clears downloaded player images on every 50th start, or on any start after a refresh was
	 * skipped. It does this only when the list shows players and a network is available.
	 */
	private void updateImagesIfDue() {

		SharedPreferences ratePrefs = getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		int numStarts = ratePrefs.getInt("num_starts", 0);
		boolean previouslySkippedUpdate = ratePrefs.getBoolean("last_image_update_skipped", false);
		SharedPreferences listTypePrefs = getSharedPreferences("listType", Context.MODE_PRIVATE);
		boolean showPlayers = listTypePrefs.getBoolean("showPlayers", true);
		// For example, start 100 triggers a refresh. If the device is offline then, the skipped
		// flag makes start 101 try again.
		if (numStarts % 50 == 0 || previouslySkippedUpdate) {
			//Overwrite existing images every 50 application starts
			SharedPreferences.Editor editor = ratePrefs.edit();
	        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (showPlayers && connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting()){
				List<Fixture> players = PlayerListAdapter.getInstance(this).getItems();
				// Players with a custom picture keep it; all other players have their files
				// deleted and their photo reset.
				for (Fixture p : players) {
					if (!p.hasCustomPicture()) {
						ImageLoader.deletePlayerFiles(p);
						p.setPhoto((Drawable) null);
					}
				}
				
				ImageLoader.clearImages(players);


				// Clearing the flag stops retries until the next multiple of 50.
				editor.putBoolean("last_image_update_skipped", false);
				System.gc();
			} else {
				//we are updating images, but the device is currently offline, so wait until next start up before refreshing images
				editor.putBoolean("last_image_update_skipped", true);
			}
			editor.commit();
		}
		
	}
	
	/**
	 * Managed dialog factory. Only the most recent sync id builds a dialog; any other id returns
	 * null. Each call builds a new progress dialog and starts a new SyncAllThread right away.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		if (id == dialogId) {
			syncProgressDialog = new ProgressDialog(this);
			syncProgressDialog.setCancelable(true);
			SyncProgressHandler handler = new SyncProgressHandler(this);
			syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			syncProgressDialog.setTitle("Updating player info");
			syncProgressDialog.setMessage("Please wait...");
			// The maximum is the number of queued players, so the caller must set playersToUpdate
			// first.
			syncProgressDialog.setMax(playersToUpdate.size());
			SyncAllThread syncThread = new SyncAllThread(this, handler);
			// Cancelling the dialog goes through CancelSyncListener, which receives this run's
			// thread.
			syncProgressDialog.setOnCancelListener(new CancelSyncListener(this, syncThread));
			syncThread.start();
			dialog = syncProgressDialog; 
		}
		return dialog;
	}

	/**
	 * The menu is cleared before inflating, so repeated calls do not duplicate the items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();

		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);

		return true;
	}

	/**
	 * Hits still queued in the tracker are sent before the session is stopped.
	 */
	@Override
	protected void onDestroy() {

		playerManager.releaseImages(this);
		tracker.dispatch();
		// Stop the tracker when it is no longer needed.
		tracker.stopSession();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Open the options menu on the menu key for pre-Honeycomb devices
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && keyCode == KeyEvent.KEYCODE_MENU) {
			getSherlock().dispatchOpenOptionsMenu();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Only widget player-selection intents replace the current intent; onResume then handles them
	 * and clears them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		final String action = intent.getAction();
		if (action != null && action.startsWith("se.garlelin.gameplan.selectplayer.")) {
			setIntent(intent);
		}
	}

	/**
	 * Unknown items return false so other handlers can process them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.itemNews:
				tracker.trackPageView("showMainNews");
				Intent newsIntent = new Intent(this, FragmentTabsPager.class);
				startActivity(newsIntent);
				return true;
			case R.id.itemCalendar:
				tracker.trackPageView("ShowCalendar");
				Intent calendarIntent = new Intent(this, CalendarTabsPager.class);
				startActivity(calendarIntent);
				return true;
			case R.id.itemStats:
				showPlayerDetails();
				return true;
			case R.id.itemExport:

				// Only the export and import cases check the tracker for null; the other cases
				// call it directly.
				if (tracker != null) {
					tracker.trackPageView("ExportPlayers");
				}
				Intent intent = new Intent(this, ImportExportActivity.class);
				intent.putExtra("type", "export");
				startActivity(intent);

				return true;
			case R.id.itemImport:

				if (tracker != null) {
					tracker.trackPageView("ImportPlayers");
				}
				Intent importIntent = new Intent(this, ImportExportActivity.class);
				importIntent.putExtra("type", "import");
				startActivity(importIntent);

				return true;
			case R.id.itemSwitchAll:
				this.showSwitchAllDialog();
				return true;
			case R.id.itemRemoveAds:

				final PackageManager pm = this.getPackageManager();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=se.example.gameplan.adfree"));

				//Make sure that the Google Play client app is installed and in that case use the market:// link
				List<ResolveInfo> marketActivities = pm.queryIntentActivities(marketIntent, 0);
				if (marketActivities == null || marketActivities.size() == 0){
					//No play client installed, open the page in the browser instead
					marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=se.example.gameplan.adfree"));
				}
				tracker.trackPageView("removeAds");
				startActivity(marketIntent);

				return true;

			case R.id.itemSettings:
				tracker.trackPageView("ShowSettings");
				Intent settingsIntent = new Intent(this, GamePlanPreferences.class);

				startActivity(settingsIntent);
				return true;
			case R.id.itemHelp:
				tracker.trackPageView("ShowHelp");
				Intent helpIntent = new Intent(this, HelpActivity.class);

				startActivity(helpIntent);
				return true;
			case R.id.itemSupport:
				tracker.trackPageView("Support");
				// If the version lookup fails, the email subject just leaves the version out.
				String versionName = "";
				try {
					versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// No problem, just leave it empty
				}

				// Opens a prefilled support email whose subject holds the app version and whose
				// body starts with the device info from DeviceUtils.
				Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@app-support.example" + "?subject=" + "GamePlan " + versionName + "&body=" + DeviceUtils.getDeviceInfo() + "Problem/Question: "));

				startActivity(emailIntent);
				return true;

			// The action bar home button finishes this activity.
			case android.R.id.home:

				this.finish();
				return true;
		}

		return false;
	}

	/**
	 * Reverses what onResume set up: the countdown and in-app sync are cancelled and the receiver
	 * is unregistered. syncRunning is reset so the next resume may start a sync again.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {

		super.onPause();

		// Kill old countdown service
		CountdownService.cancelCountdown(this);

		this.syncRunning = false;
		InAppSyncService.cancelSync(this);
		unregisterReceiver(syncReceiver);

		// Both widget types are refreshed as the user leaves, so they show the latest list.
		AutoSyncService.sendListWidgetUpdate(this);
		AutoSyncService.sendStackWidgetUpdate(this);

		System.gc();
	}

	/**
	 * Applies the locale, refreshes the list, re-registers the receiver, schedules services, may
	 * start an app sync, and handles any widget intent.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {

		super.onResume();
		PlayerListAdapter.getInstance(this);

		// "edition" holds "default" or a language_country code such as en_GB.
		String localeCode = PreferenceManager.getDefaultSharedPreferences(this).getString("edition", "default");

		// A chosen edition that differs from the current default replaces the default locale and
		// the resource configuration. On Honeycomb and later, the menu is rebuilt in the new
		// language.
		if (!"default".equals(localeCode) && !Locale.getDefault().toString().equalsIgnoreCase(localeCode)) {
			String[] codeSections = localeCode.split("_");
			Locale newLoc = new Locale(codeSections[0], codeSections[1]);

			// Set the default locale for the application
			Locale.setDefault(newLoc);

			Configuration config2 = new Configuration();
			config2.locale = newLoc;
			getBaseContext().getResources().updateConfiguration(config2, getBaseContext().getResources().getDisplayMetrics());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}
		} else if ("default".equals(localeCode)) {

			// With "default" chosen, the system locale is restored if the app had switched away
			// from it.
			Locale defLoc = Resources.getSystem().getConfiguration().locale;
			if (!Locale.getDefault().toString().equalsIgnoreCase(defLoc.toString())) {
				Locale.setDefault(defLoc);

				Configuration config2 = new Configuration();
				config2.locale = defLoc;
				getBaseContext().getResources().updateConfiguration(config2, getBaseContext().getResources().getDisplayMetrics());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					invalidateOptionsMenu();
				}
			}
		}

		this.refreshList();

		// Start countdown
		registerReceiver(this.syncReceiver, new IntentFilter("se.example.gameplan.COUNTDOWN"));
		// The same receiver is registered for the players-synced action and the in-app-sync action
		// too, and onPause removes all three with one unregister call.
		registerReceiver(this.syncReceiver, new IntentFilter("se.example.gameplan.PLAYERS_SYNCED"));
		CountdownService.scheduleCountdown(this);

		registerReceiver(this.syncReceiver, new IntentFilter("se.example.gameplan.IN_APP_SYNC"));
		InAppSyncService.scheduleSync(this);

		// Resurrect app sync if it needs to be re-executed
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// last_sync is 0 when no sync has run yet, which forces a sync.
		SharedPreferences asPrefs = this.getSharedPreferences("appSync", Context.MODE_PRIVATE);
		long lastSync = asPrefs.getLong("last_sync", 0);

		// AppSync interval is stored in seconds
		if (settings.getBoolean("enable_appsync", true) && ((System.currentTimeMillis() - lastSync) > Integer.parseInt(settings.getString("appsync_interval", "600")) * 1000 || lastSync == 0)) {
			// The interval preference is in seconds. With the default "600", a sync starts once
			// more than 600000 ms have passed since last_sync.
			this.startAppSync();
		}

		// Handle any incoming intents from app widget ;
		Intent receivedIntent = this.getIntent();
		// Widget clicks arrive as the activity intent, either from onCreate or from onNewIntent.
		if (receivedIntent != null && receivedIntent.getAction() != null) {
			if (receivedIntent.getAction().startsWith("se.garlelin.gameplan.selectplayer.")) {
				// The player id is the part of the action after the selectplayer prefix.
				String playerId = receivedIntent.getAction().replace("se.garlelin.gameplan.selectplayer.", "");

				if (playerId != null && !"".equals(playerId.trim())) {

					PlayerListAdapter.getInstance(this).scrollToPlayer(playerId);
				}
				// The intent is cleared so a later resume does not scroll to the same player
				// again.
				this.setIntent(null);
			} else if (receivedIntent.getAction().startsWith("se.garlelin.gameplan.STACKWIDGET_ITEM_CLICK")) {
				// Stack widget clicks carry the player id as an extra instead of inside the
				// action.
				String playerId = receivedIntent.getStringExtra("playerId");

				if (playerId != null && !"".equals(playerId.trim())) {

					PlayerListAdapter.getInstance(this).scrollToPlayer(playerId);
				}		
				this.setIntent(null);
			}
		}
	}

	/**
	 * The search key opens the search screen, and returning false skips the platform search UI.
	 */
	@Override
	public boolean onSearchRequested() {

		this.openSearch();
		return false;
	}

	@Override
	protected void onStop() {
		
		// Players are saved on every stop, before the activity may be destroyed.
		playerManager.savePlayers();

		super.onStop();
	}
}
