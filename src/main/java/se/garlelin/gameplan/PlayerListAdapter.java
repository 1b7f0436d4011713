/*
 * Backs the main fixture list with a single shared adapter that holds every tracked fixture and
 * builds the filtered rows the list shows. Fixtures enter through addPlayer or addPlayers and
 * leave through removePlayer. sortItems orders them, and notifyDataSetChanged turns them into
 * visibleItems by applying the saved status, type and text filters, removing duplicates for the
 * current mode and adding day headers. getView binds one visible entry at a time into a recycled
 * row: either a day header or a full fixture row with images, scorers, progress and click
 * handlers. The static show methods start the detail, lineup and picture activities from the
 * current context.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.garlelin.gameplan.fragment.LineupTabsPager;
import se.garlelin.gameplan.fragment.PlayerDetailsPager;

/**
 * A singleton adapter whose list rows are taken from visibleItems, which must be rebuilt by
 * notifyDataSetChanged whenever items or the filter preferences change. Section headers are
 * ordinary Fixture objects named SECTION_HEADER, so every method that walks the rows treats that
 * name as a marker rather than a real player.
 */
public final class PlayerListAdapter extends BaseAdapter {
  /**
   * Every tracked fixture, with no filtering and no headers; sortItems sets its order and the
   * activity launchers index into it.
   */
  List items = new ArrayList();
  /**
   * The rows the list actually shows, including inserted header fixtures, so positions here match
   * ListView positions.
   */
  List visibleItems = new ArrayList();

  Context context;
  ListView listView;
  /**
   * A separate one-row-per-game list built by rebuildDisplayItems; all access goes through a lock
   * on this list itself.
   */
  private List displayItems = new ArrayList();
  /**
   * One comparator reused by sortItems, re-keyed on each call from the current sort preference.
   */
  private ItemComparator sorter = new ItemComparator();

  /**
   * Both formats are created once, from the first context passed to getInstance, and then reused
   * by every later row.
   */
  static DateFormat longDateFormat;
  static DateFormat timeFormat;
  /**
   * Read once when the class loads; every use checks for null, so tracking is skipped if no
   * tracker existed at that point.
   */
  static GoogleAnalyticsTracker tracker = GamePlanView.getTracker();

  private static PlayerListAdapter instance;

  /**
   * These values are returned by getSortMode and passed unchanged to ItemComparator.setSortKey.
   */
  private static final int SORT_NONE = 0;
  private static final int SORT_DATE = 1;
  private static final int SORT_NAME = 2;
  private static final int SORT_TEAM = 3;

  private PlayerListAdapter() {
  }

  private PlayerListAdapter(Context context) {
    this.context = context;
  }

  /**
   * The first call creates the shared instance. Later calls swap in the new context only when it
   * is an Activity, so a non-Activity context cannot replace the one that startActivity and the
   * view inflation rely on.
   */
  public static PlayerListAdapter getInstance(Context context) {
    if (instance == null) {
      instance = new PlayerListAdapter(context);
    }
    else {
      if (context instanceof Activity) {
        instance.context = context;
      }
    }
    if (longDateFormat == null) {
      longDateFormat = android.text.format.DateFormat.getLongDateFormat(context);
    }
    if (timeFormat == null) {
      timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    }
    return instance;
  }

  /**
   * Builds two parallel arrays with one entry per tracked fixture, in items order and not just the
   * visible rows, so the details pager can page through all players. The selected URL marks the
   * starting page. isCached passes on the use_cached_stats preference, which defaults to false.
   */
  static void showPlayerDetails(PlayerListAdapter adapter, Fixture fixture) {
    if (tracker != null) {
      tracker.trackPageView("ShowPlayerDetails");
    }
    Intent intent = new Intent(adapter.context, PlayerDetailsPager.class);
    String[] allUrls = new String[adapter.items.size()];
    String[] allNames = new String[adapter.items.size()];
    for (int i = 0; i < adapter.items.size(); i++) {
      allUrls[i] = ((Fixture)adapter.items.get(i)).getNationalUrl();
      allNames[i] = ((Fixture)adapter.items.get(i)).getName();
    }
    intent.putExtra("selectedUrl", fixture.getNationalUrl());
    intent.putExtra("allUrls", allUrls);
    intent.putExtra("allNames", allNames);
    intent.putExtra("isCached",
        PreferenceManager.getDefaultSharedPreferences(adapter.context).getBoolean("use_cached_stats", false));
    adapter.context.startActivity(intent);
  }

  /**
   * Compares year, month and day of month in the default time zone, ignoring the time. A null on
   * either side counts as a different day, so a null date never matches.
   */
  private static boolean isSameDay(Date one, Date two) {
    if (one == null || two == null) {
      return false;
    }
    return one.getYear() == two.getYear()
        && one.getMonth() == two.getMonth()
        && one.getDate() == two.getDate();
  }

  /**
   * isHomeTeam is true only when the fixture's team name equals the home side's name exactly,
   * which tells the lineup pager which side to open.
   */
  static void showLineup(PlayerListAdapter adapter, Fixture fixture) {
    if (tracker != null) {
      tracker.trackPageView("ShowLineup");
    }
    Intent intent = new Intent(adapter.context, LineupTabsPager.class);
    intent.putExtra("playerId", fixture.getPlayerId());
    intent.putExtra("isHomeTeam", fixture.getTeamName().equals(fixture.getHomeName()));
    adapter.context.startActivity(intent);
  }

  /**
   * First removes any header fixtures left by an earlier call, so calling this again never stacks
   * headers. New headers are added only when the sort mode is by date, because grouping by day
   * only makes sense then.
   */
  private void addDateSections(List items) {
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      Fixture onFixture = (Fixture)iter.next();
      if (onFixture != null && "SECTION_HEADER".equals(onFixture.getName())) {
        iter.remove();
      }
    }
    int sortMode = getSortMode();
    switch (sortMode) {
      case SORT_DATE:
        // Header positions are shifted by the number of headers inserted before them
        Map divider = new LinkedHashMap();
        Date previousDate = null;
        // A header goes before the first item and before each item whose day differs from the
        // previous dated item. An item with a null date that follows dated items gets a single N/A
        // header and the loop stops, so the undated items after it share that one header. Example
        // with dates Mon 10:00, Mon 18:00, Tue: i=0 gives key 0, i=2 gives key 2+1=3. Inserting at
        // 0 and then at 3 yields H, Mon, Mon, H, Tue.
        for (int i = 0; i < items.size(); i++) {
          Fixture fixture = (Fixture)items.get(i);
          Date date = fixture.getDate();
          if (previousDate == null || (date != null && !isSameDay(previousDate, date))) {
            Fixture divFix = new Fixture("");
            divFix.setName("SECTION_HEADER");
            divFix.setDateValue(fixture.getDate());
            divider.put(i + divider.size(), divFix);
          }
          else if (date == null) {
            Fixture divFix = new Fixture("");
            divFix.setName("SECTION_HEADER");
            divFix.setDate(null, context);
            divider.put(i + divider.size(), divFix);
            break;
          }
          previousDate = date;
        }
        // The LinkedHashMap keeps keys in ascending insertion order, so each insert lands where it
        // should, given the earlier inserts that have already grown the list.
        Iterator iter2 = divider.keySet().iterator();
        while (iter2.hasNext()) {
          int index = (Integer)iter2.next();
          if (index <= items.size()) {
            items.add(index, divider.get(index));
          }
        }
        break;
      default:
        break;
    }
  }

  static void showChangePicture(PlayerListAdapter adapter, Fixture fixture) {
    if (tracker != null) {
      tracker.trackPageView("ChangePicture");
    }
    Intent intent = new Intent(adapter.context, ChangePictureActivity.class);
    intent.putExtra("playerId", fixture.getPlayerId());
    adapter.context.startActivity(intent);
  }

  /**
   * Autosort defaults to on and sort_by defaults to date. If autosort is off, or the option is
   * something other than date, name or team, the result is SORT_NONE.
   */
  private int getSortMode() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    int result = SORT_NONE;
    if (sharedPreferences.getBoolean("enable_autosort", true)) {
      String sortOption = sharedPreferences.getString("sort_by", "date");
      if ("date".equalsIgnoreCase(sortOption)) {
        result = SORT_DATE;
      }
      else if ("name".equalsIgnoreCase(sortOption)) {
        result = SORT_NAME;
      }
      else if ("team".equalsIgnoreCase(sortOption)) {
        result = SORT_TEAM;
      }
    }
    return result;
  }

  /**
   * Returns a copy, so callers can iterate or change it without touching the adapter's own list.
   */
  public final List getItems() {
    return new ArrayList(items);
  }

  public final void setListView(ListView lv) {
    listView = lv;
  }

  /**
   * Finds the first item whose player id equals the given id, which must not be null. It then
   * scrolls to that item's index in visibleItems, which counts header rows. A player hidden by the
   * filters has index -1, so the list does not move.
   */
  public final void scrollToPlayer(String id) {
    Fixture selected = null;
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Fixture item = (Fixture)iter.next();
      if (id.equals(item.getPlayerId())) {
        selected = item;
        break;
      }
    }
    if (selected != null) {
      int pos = visibleItems.indexOf(selected);
      if (listView != null && pos >= 0) {
        listView.setSelection(pos);
      }
    }
  }

  /**
   * Replaces the reference only. visibleItems stays as it was until sortItems or
   * notifyDataSetChanged runs.
   */
  public final void setItems(List newItems) {
    items = newItems;
  }

  /**
   * After the fixture's stored files are deleted, notifyDataSetChanged rebuilds the visible rows
   * so the removed player disappears from the list.
   */
  public final void removePlayer(Fixture fixture) {
    items.remove(fixture);
    ImageLoader.deletePlayerFiles(fixture);
    notifyDataSetChanged();
  }

  /**
   * The row position is captured before the sync starts and handed to the callback together with
   * the autoscroll preference, which defaults to on. The position is -1 if the fixture is not
   * visible at that moment. The task is given exactly one fixture.
   */
  final void refreshPlayer(Fixture fixture, boolean fullSync, boolean noAutoSwitch, boolean saveAfterSync) {
    SyncTask syncTask = new SyncTask(this, fullSync, noAutoSwitch);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean autoScroll = prefs.getBoolean("enable_autoscroll", true);

    int listPosition = visibleItems.indexOf(fixture);

    syncTask.setListener(new PlayerListRefreshCallback(this, fixture, autoScroll, listPosition, saveAfterSync));
    syncTask.execute(new Fixture[]{fixture});
  }

  public final List getVisibleItems() {
    return new ArrayList(visibleItems);
  }

  /**
   * Sorts, and so refreshes the list, only when at least one fixture was actually new. If every
   * fixture was a duplicate, the list is not refreshed.
   */
  public final void addPlayers(List items) {
    boolean addedSomeone = false;
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Fixture player = (Fixture)iter.next();
      if (addPlayer(player)) {
        addedSomeone = true;
      }
    }
    if (addedSomeone) {
      sortItems();
    }
  }

  /**
   * A player counts as a duplicate if any existing item has the same parent URL or the same player
   * id, after trimming and ignoring case. For example, " ABC " matches "abc". Only new players are
   * tracked and appended, and the return value tells addPlayers whether to sort.
   */
  public final boolean addPlayer(Fixture player) {
    boolean alreadyUsed = false;
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Fixture existing = (Fixture)iter.next();
      if (existing.getParentUrl().trim().equalsIgnoreCase(player.getParentUrl().trim())) {
        alreadyUsed = true;
        break;
      }
      if (existing.getPlayerId().trim().equalsIgnoreCase(player.getPlayerId().trim())) {
        alreadyUsed = true;
        break;
      }
    }
    if (!alreadyUsed) {
      if (tracker != null) {
        tracker.trackPageView("AddPlayer " + player.getName() + " (" + player.getParentUrl() + ")");
      }
      items.add(player);
    }
    return !alreadyUsed;
  }

  public final List getDisplayItems() {
    synchronized (displayItems) {
      return new ArrayList(displayItems);
    }
  }

  /**
   * Works on a local copy sorted by date, so the order of items is left unchanged. Like
   * notifyDataSetChanged, it moves fixtures that are past their start time and still NOT_STARTED
   * to PLAYING, and this changes the shared Fixture objects.
   */
  public final void rebuildDisplayItems() {
    synchronized (displayItems) {
      displayItems.clear();
      List newDisplayItems = new ArrayList();
      Date now = new Date();
      for (Iterator iter = items.iterator(); iter.hasNext();) {
        Fixture onItem = (Fixture)iter.next();
        Date date = onItem.getDate();
        if (date != null && date.getTime() < now.getTime() && "NOT_STARTED".equals(onItem.getMatchState())) {
          onItem.setMatchState("PLAYING");
        }
        newDisplayItems.add(onItem);
      }
      ItemComparator pc = new ItemComparator();
      pc.setSortKey(SORT_DATE);
      Collections.sort(newDisplayItems, pc);
      // Keep only the first fixture of each game
      for (int i = 0; i < newDisplayItems.size(); i++) {
        Fixture onItem = (Fixture)newDisplayItems.get(i);
        boolean found = false;
        String title = onItem.getTitle();
        for (int j = 0; j < i; j++) {
          Fixture checkItem = (Fixture)newDisplayItems.get(j);
          if (title == null || "N/A".equals(title)) {
            found = true;
          }
          else if (title.equals(checkItem.getTitle())) {
            found = true;
          }
        }
        if (!found) {
          displayItems.add(onItem);
        }
      }
      // Headers are added here only when the sort preference is date.
      addDateSections(displayItems);
    }
  }

  /**
   * SORT_NONE leaves items in the order they were added. The refresh runs in every case, so filter
   * changes are applied even when nothing is sorted.
   */
  public final void sortItems() {
    int mode = getSortMode();
    if (mode != SORT_NONE) {
      sorter.setSortKey(mode);
      Collections.sort(items, sorter);
    }
    notifyDataSetChanged();
  }

  public final Context getContext() {
    return context;
  }

  /**
   * This is the same private "filter" preferences file that notifyDataSetChanged reads its status,
   * type and text filters from.
   */
  public final SharedPreferences getFilterPreferences() {
    return context.getSharedPreferences("filter", Activity.MODE_PRIVATE);
  }

  @Override
  public final int getCount() {
    // Counts visibleItems, header rows included. Each call takes a fresh copy.
    return this.getVisibleItems().size();
  }

  @Override
  public final Object getItem(int position) {
    return this.getVisibleItems().get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The position doubles as the id, so ids change whenever rows are inserted, removed or
    // reordered.
    return position;
  }

  @Override
  public final View getView(final int pos, View view, ViewGroup viewGroup) {
    // The entry may be a section header or a real fixture, and the same recycled view is used for
    // both kinds.
    final Fixture fixture = (Fixture)getItem(pos);

    // Only a missing view is inflated. A reused view keeps whatever the previous binding set, so
    // the steps below reset backgrounds and visibility before they customise them.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.player_row, null);
    }

    // An extra-large screen size bucket counts as the tablet layout and selects the larger picture
    // sizes further down.
    boolean isTabletLayout = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

    view.setBackgroundResource(R.drawable.player_border);
    view.setVisibility(View.VISIBLE);
    LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.linearMain);
    LinearLayout menu = (LinearLayout)view.findViewById(R.id.llMenu);
    ReminderButton reminderButton = (ReminderButton)view.findViewById(R.id.btnReminder);
    ImageButton deleteButton = (ImageButton)view.findViewById(R.id.btnDelete);
    RelativeLayout layoutBottom = (RelativeLayout)view.findViewById(R.id.layoutBottom);
    layoutBottom.setVisibility(View.VISIBLE);
    view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.player_border));

    LinearLayout lline = (LinearLayout)view.findViewById(R.id.llSection);
    lline.setVisibility(View.GONE);

    SharedPreferences listTypePrefs = context.getSharedPreferences("listType", Context.MODE_PRIVATE);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The app_mode preference defaults to "players". Any other value switches rows to showing team
    // logos, as the branch near the end does.
    boolean playerMode = "players".equals(sharedPreferences.getString("app_mode", "players"));
    ViewGroup.LayoutParams params = layoutBottom.getLayoutParams();
    boolean showPlayers = listTypePrefs.getBoolean("showPlayers", true);
    // When the player part is shown, a weighted bottom layout gets width 0 so its weight shares
    // the row with the main layout. When the player part is hidden, it fills the parent and takes
    // the whole row.
    if (showPlayers && !"SECTION_HEADER".equals(fixture.getName())) {
      if (params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams)params).weight != 0) {
        ((LinearLayout.LayoutParams)params).width = 0;
      }
      mainLayout.setVisibility(View.VISIBLE);
      reminderButton.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.VISIBLE);
    }
    else {
      mainLayout.setVisibility(View.GONE);
      reminderButton.setVisibility(View.GONE);
      deleteButton.setVisibility(View.GONE);
      if (params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams)params).weight != 0) {
        ((LinearLayout.LayoutParams)params).width = LinearLayout.LayoutParams.FILL_PARENT;
      }
    }

    // Header rows show only the section bar and return early, skipping all fixture binding.
    // Yesterday is checked first, then tomorrow, then today, and any other date gets the weekday
    // name followed by the long date.
    if ("SECTION_HEADER".equals(fixture.getName())) {
      lline = (LinearLayout)view.findViewById(R.id.llSection);
      lline.setVisibility(View.VISIBLE);
      layoutBottom.setVisibility(View.GONE);
      TextView tview = (TextView)view.findViewById(R.id.tvSection);

      String todayLabel = context.getResources().getString(R.string.today);
      String tomorrowLabel = context.getResources().getString(R.string.tomorrow);
      String yesterdayLabel = context.getResources().getString(R.string.yesterday);
      Date date = fixture.getDate();
      boolean tomorrow = false;
      if (date != null) {
        Calendar cal = Calendar.getInstance();
        // Tomorrow and yesterday are found by shifting today by one day and comparing year and day
        // of year, which also works across a year end. For example, on Dec 31 the shifted calendar
        // is Jan 1 of the next year.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);
        tomorrow = date != null && cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
      }
      boolean yesterday = false;
      if (!tomorrow) {
        if (date != null) {
          Calendar cal = Calendar.getInstance();
          cal.add(Calendar.DAY_OF_YEAR, -1);
          Calendar cal2 = Calendar.getInstance();
          cal2.setTime(date);
          yesterday = date != null && cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }
      }
      String sectionName;
      if (date == null) {
        sectionName = "N/A";
      }
      else if (yesterday) {
        sectionName = yesterdayLabel;
      }
      else if (tomorrow) {
        sectionName = tomorrowLabel;
      }
      else if (isSameDay(date, new Date())) {
        sectionName = todayLabel;
      }
      else {
        String datePart = longDateFormat.format(date);
        String dayName = android.text.format.DateFormat.format("EEEE", date).toString();
        sectionName = dayName + " " + datePart;
        sectionName = sectionName.substring(0, 1).toUpperCase() + sectionName.substring(1);
      }
      tview.setText(sectionName.toUpperCase(Locale.getDefault()));

      // Clears the border set above, so a header row has no frame. The border is set again when
      // the view is later reused for a fixture.
      view.setBackgroundDrawable(null);
      return view;
    }

    reminderButton.setChecked(fixture.hasReminder());

    TextView nameView = (TextView)view.findViewById(R.id.tvName);
    TextView teamText = (TextView)view.findViewById(R.id.tvTeam);
    teamText.setText(fixture.getTeamName());
    // A title of "Sync Error" in any letter case turns the name red and adds an error line under
    // it. If the fixture has no name, its national URL is shown instead.
    if ("Sync Error".equalsIgnoreCase(fixture.getTitle())) {
      nameView.setTextColor(context.getResources().getColor(R.color.error));
      if (fixture.getName() != null && !fixture.getName().trim().equals("")) {
        nameView.setText(fixture.getName() + "\nSync Error");
      }
      else {
        nameView.setText("not synced: " + fixture.getNationalUrl());
      }
    }
    else {
      TextView textDate = (TextView) view.findViewById(R.id.tvDate);
      // A ColorStateList uses the first state set that matches. So a row that is both selected and
      // enabled shows black, and the empty set at the end covers every other state, using the date
      // label's default colour.
      int[][] states = new int[][]{
          new int[]{android.R.attr.state_selected, android.R.attr.state_enabled},
          new int[]{}
      };
      int[] colors = new int[]{
          context.getResources().getColor(R.color.black),
          textDate.getTextColors().getDefaultColor()
      };
      ColorStateList textColorStateList = new ColorStateList(states, colors);
      nameView.setTextColor(textColorStateList);

      String homeTeam = fixture.getHomeName();
      String awayTeam = fixture.getAwayName();
      // Fill in missing team names from the "home vs away" game title
      if (("N/A".equals(homeTeam) || "N/A".equals(awayTeam)) && !"N/A".equals(fixture.getTitle())) {
        // For example, a title of "Home FC vs Away FC" splits into exactly two parts and fills
        // both names. A title with no " vs " or with more than one is left alone. The names are
        // written back into the shared fixture.
        String[] teams = fixture.getTitle().split(" vs ");
        if (teams != null && teams.length == 2) {
          fixture.setHomeName(teams[0]);
          fixture.setAwayName(teams[1]);
        }
      }

      if (fixture.getName() != null && !fixture.getName().trim().equals("")) {
        nameView.setText(fixture.getName());
      }
      else {
        nameView.setText("not synced: " + fixture.getNationalUrl());
      }
    }
    String compName = fixture.getCompetition();
    TextView competitionView = (TextView) view.findViewById(R.id.tvCompetition);
    competitionView.setText(compName);

    TextView textDate = (TextView) view.findViewById(R.id.tvDate);
    // With a date set, the text reads weekday, long date, then time, and its first character is
    // upper-cased. Without a date it stays N/A.
    String dateInfo = "N/A";
    Date date = fixture.getDate();
    if (date != null) {
      String datePart = longDateFormat.format(date);
      String timePart = timeFormat.format(date);
      String dayName = android.text.format.DateFormat.format("EEEE", date).toString();
      dateInfo = dayName + " " + datePart + ", " + timePart;
      dateInfo = dateInfo.substring(0, 1).toUpperCase() + dateInfo.substring(1);
    }
    textDate.setText(dateInfo);

    TextView statusView = (TextView) view.findViewById(R.id.tvStatus);
    // Starter, Substitute and "---" (not in squad) each get their own colour, ignoring case. Any
    // other status uses the black-when-selected list, built like the name colour but with the
    // squad label's default colour.
    if ("Starter".equalsIgnoreCase(fixture.getSquadStatus())) {
      statusView.setTextColor(context.getResources().getColor(R.color.starter));
    }
    else if ("Substitute".equalsIgnoreCase(fixture.getSquadStatus())) {
      statusView.setTextColor(context.getResources().getColor(R.color.substitute));
    }
    else if ("---".equalsIgnoreCase(fixture.getSquadStatus())) {
      statusView.setTextColor(context.getResources().getColor(R.color.not_in_squad));
    }
    else {
      TextView tv = (TextView) view.findViewById(R.id.squadStatusLabel);
      int[][] states = new int[][]{
          new int[]{android.R.attr.state_selected, android.R.attr.state_enabled},
          new int[]{}
      };
      int[] colors = new int[]{
          context.getResources().getColor(R.color.black),
          tv.getTextColors().getDefaultColor()
      };
      ColorStateList textColorStateList = new ColorStateList(states, colors);
      statusView.setTextColor(textColorStateList);
    }
    statusView.setText(DeviceUtils.getSquadStatusLabel(fixture.getSquadStatus(), context));

    ImageView logoView = (ImageView) view.findViewById(R.id.ivPlayer);
    TextView homeTeamText = (TextView) view.findViewById(R.id.tvHomeTeam);
    TextView awayTeamText = (TextView) view.findViewById(R.id.tvAwayTeam);
    TextView homeScorer = (TextView) view.findViewById(R.id.tvHomeScorers);
    TextView awayScorer = (TextView) view.findViewById(R.id.tvAwayScorers);

    boolean landScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    // The diagonal comes from DeviceUtils, and a value above 7 counts as large. A large screen in
    // landscape behaves like the tablet layout.
    boolean largeScreen = DeviceUtils.getScreenDiagonal(context) > 7;

    boolean openedToLeft = (largeScreen && landScape) || isTabletLayout;
    // Scorers are shown when there is room for them or when the player rows are hidden
    boolean scorerOpened = openedToLeft || !showPlayers;

    String scorerText = "";
    homeTeamText.setText(fixture.getHomeName());
    if (scorerOpened) {
      homeScorer.setVisibility(View.VISIBLE);
      // Blank names are skipped but keep their "<br />" separator, so they leave empty lines.
      if (fixture.getHomeScorers() != null && !fixture.getHomeScorers().isEmpty()) {
        for (Iterator iter = fixture.getHomeScorers().iterator(); iter.hasNext();) {
          String scorerName = (String)iter.next();
          if (scorerName != null && scorerName.trim().length() != 0) {
            scorerText = scorerText + scorerName;
          }
          if (iter.hasNext()) {
            scorerText = scorerText + "<br />";
          }
        }
      }
      else {
        // A side with no scorers is hidden only when the other side also has none. If only the
        // away side has scorers, the home view stays visible with empty text, which keeps the two
        // columns aligned.
        if (fixture.getAwayScorers() == null || fixture.getAwayScorers().isEmpty()) {
          homeScorer.setVisibility(View.GONE);
        }
      }
    }
    else {
      homeScorer.setVisibility(View.GONE);
    }
    // The text is passed through Html.fromHtml so the "<br />" separators become line breaks.
    homeScorer.setText(Html.fromHtml(scorerText));

    scorerText = "";
    awayTeamText.setText(fixture.getAwayName());
    if (scorerOpened) {
      awayScorer.setVisibility(View.VISIBLE);
      // This mirrors the home side: a side with no scorers is hidden only when the home list is
      // empty too.
      if (fixture.getAwayScorers() != null && !fixture.getAwayScorers().isEmpty()) {
        for (Iterator iter = fixture.getAwayScorers().iterator(); iter.hasNext();) {
          String scorerName = (String)iter.next();
          if (scorerName != null && scorerName.trim().length() != 0) {
            scorerText = scorerText + scorerName;
          }
          if (iter.hasNext()) {
            scorerText = scorerText + "<br />";
          }
        }
      }
      else {
        if (fixture.getHomeScorers() == null || fixture.getHomeScorers().isEmpty()) {
          awayScorer.setVisibility(View.GONE);
        }
      }
    }
    else {
      awayScorer.setVisibility(View.GONE);
    }
    awayScorer.setText(Html.fromHtml(scorerText));

    // Both team names, both scorer lists and both badges open the lineup, each through its own
    // listener for its side.
    LineupClickListener homeLineupListener = new LineupClickListener(this, fixture);
    ShowLineupClickListener awayLineupListener = new ShowLineupClickListener(this, fixture);
    homeTeamText.setOnClickListener(homeLineupListener);
    awayTeamText.setOnClickListener(awayLineupListener);
    homeScorer.setOnClickListener(homeLineupListener);
    awayScorer.setOnClickListener(awayLineupListener);
    View homeLogoView = view.findViewById(R.id.ivHomeTeam);
    homeLogoView.setOnClickListener(homeLineupListener);
    View awayLogoView = view.findViewById(R.id.ivAwayTeam);
    awayLogoView.setOnClickListener(awayLineupListener);

    CountdownView textCountDown = (CountdownView)view.findViewById(R.id.tvCountDown);
    textCountDown.setGame(fixture);
    ImageView teamLogo = (ImageView) view.findViewById(R.id.ivHomeTeam);
    // A badge that is missing or marked dirty is first loaded through ImageLoader.loadBadge. If
    // that fills in the badge, a setter is posted to the view's message queue. Otherwise a new
    // thread with HomeTeamLogoLoader fetches it. A badge already present is set straight away.
    if (fixture.getHomeBadge() == null || fixture.getHomeBadgeDirty()) {
      ImageLoader.loadBadge(fixture, true);
      if (fixture.getHomeBadge() != null) {
        teamLogo.post(new HomeTeamLogoSetter(this, teamLogo, fixture));
      }
      else {
        new Thread(new HomeTeamLogoLoader(this, fixture, teamLogo)).start();
      }
    } else {
      teamLogo.setImageDrawable(fixture.getHomeBadge());
      teamLogo.setVisibility(View.VISIBLE);
    }

    teamLogo = (ImageView) view.findViewById(R.id.ivAwayTeam);
    // The same three-way choice as for the home badge, applied to the away badge.
    if (fixture.getAwayBadge() == null || fixture.getAwayBadgeDirty()) {
      ImageLoader.loadBadge(fixture, false);
      if (fixture.getAwayBadge() != null) {
        teamLogo.post(new AwayTeamLogoSetter(this, teamLogo, fixture));
      }
      else {
        new Thread(new AwayTeamLogoLoader(this, fixture, teamLogo)).start();
      }
    } else {
      teamLogo.setImageDrawable(fixture.getAwayBadge());
      teamLogo.setVisibility(View.VISIBLE);
    }
    // A title of N/A means there is no known game, so both badges and both team names are made
    // invisible but keep their space. Otherwise a team name is shown again only if it is not N/A.
    if ("N/A".equals(fixture.getTitle())) {
      teamLogo.setVisibility(View.INVISIBLE);
      teamLogo = (ImageView) view.findViewById(R.id.ivHomeTeam);
      teamLogo.setVisibility(View.INVISIBLE);
      awayTeamText.setVisibility(View.INVISIBLE);
      homeTeamText.setVisibility(View.INVISIBLE);
    }
    else {
      if (!"N/A".equals(fixture.getHomeName())) {
        homeTeamText.setVisibility(View.VISIBLE);
      }
      if (!"N/A".equals(fixture.getAwayName())) {
        awayTeamText.setVisibility(View.VISIBLE);
      }
    }

    final ImageButton refreshButton = (ImageButton)view.findViewById(R.id.btnSync);
    final RelativeLayout syncLayout = (RelativeLayout)view.findViewById(R.id.rlSync);
    final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pbSync);

    // The menu's long-click listener is given the click listener and the menu view.
    PlayerMenuClickListener clickListener = new PlayerMenuClickListener(this, fixture, playerMode, refreshButton, progressBar);
    menu.setOnClickListener(clickListener);
    menu.setOnLongClickListener(new DelegatingLongClickListener(this, clickListener, menu));

    logoView.setOnClickListener(new PictureClickListener(this, playerMode, fixture));
    logoView.setOnLongClickListener(new RemovePlayerLongClickListener(this, fixture));
    GameDetailsClickListener gameListener = new GameDetailsClickListener(this, fixture);
    RelativeLayout clickableScoreLayout = (RelativeLayout) view.findViewById(R.id.score_layout);
    clickableScoreLayout.setOnClickListener(gameListener);
    // The shake plays once, because clearing the just-synced flag stops later rebinds from repeating it.
    if (fixture.isJustSynced()) {
      Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
      clickableScoreLayout.startAnimation(shakeAnimation);
      fixture.setJustSynced(false);
    }

    // While the fixture is syncing, the spinner takes the refresh button's place. The sync
    // listeners below receive both views so they can switch them.
    if (fixture.isSyncing()) {
      progressBar.setVisibility(View.VISIBLE);
      refreshButton.setVisibility(View.GONE);
    }
    else {
      progressBar.setVisibility(View.GONE);
      refreshButton.setVisibility(View.VISIBLE);
    }

    SyncPlayerClickListener syncClickListener = new SyncPlayerClickListener(this, fixture, refreshButton, progressBar);
    refreshButton.setOnClickListener(syncClickListener);
    syncLayout.setOnClickListener(syncClickListener);
    clickableScoreLayout.setOnLongClickListener(new SyncPlayerLongClickListener(this, refreshButton, progressBar, fixture));
    refreshButton.setOnLongClickListener(new LongPressSyncListener(this, fixture, refreshButton, progressBar));
    syncLayout.setOnLongClickListener(new LongPressSyncToggleListener(this, fixture, refreshButton, progressBar));
    deleteButton.setOnClickListener(new RemovePlayerClickListener(this, fixture));
    reminderButton.setOnClickListener(new ReminderToggleListener(this, reminderButton, fixture));

    TextView progressView = (TextView)view.findViewById(R.id.tvProgress);
    // N/A, postponed and cancelled games hide the progress text. Games that have not started show
    // only the kick-off time, or nothing without a date. Any other state shows the fixture's own
    // progress HTML.
    if ("N/A".equals(fixture.getMatchState()) || "POSTPONED".equals(fixture.getMatchState()) || "CANCELLED".equals(fixture.getMatchState())) {
      progressView.setVisibility(View.INVISIBLE);
    }
    else if ("NOT_STARTED".equals(fixture.getMatchState())) {
      Date startDate = fixture.getDate();
      progressView.setText(startDate != null ? timeFormat.format(startDate) : "");
      progressView.setVisibility(View.VISIBLE);
    }
    else {
      progressView.setText(Html.fromHtml(fixture.getProgressText(context)));
      progressView.setVisibility(View.VISIBLE);
    }
    // The light default is always replaced by one of the state colours below. Suspended and ended
    // games share the ended colour, and any state not listed gets the not-started colour.
    progressView.setTextColor(context.getResources().getColor(R.color.light_text));
    if ("SUSPENDED".equals(fixture.getMatchState())) {
      progressView.setTextColor(context.getResources().getColor(R.color.game_ended));
    }
    else if ("PLAYING".equals(fixture.getMatchState())) {
      progressView.setTextColor(context.getResources().getColor(R.color.game_started));
    }
    else if ("ENDED".equals(fixture.getMatchState())) {
      progressView.setTextColor(context.getResources().getColor(R.color.game_ended));
    }
    else {
      progressView.setTextColor(context.getResources().getColor(R.color.game_not_started));
    }

    LinearLayout teamLine = (LinearLayout)view.findViewById(R.id.llTeam);
    LinearLayout competitionLine = (LinearLayout)view.findViewById(R.id.llCompetition);
    LinearLayout dateLine = (LinearLayout)view.findViewById(R.id.llDate);
    LinearLayout statusLine = (LinearLayout)view.findViewById(R.id.llStatus);

    TextView teamLabel = (TextView)view.findViewById(R.id.tvTeamLabel);
    // Team mode needs a team name other than N/A and a team URL. The row then shows the team
    // instead of the player: the team label and text are cleared, the status line is hidden, and
    // the stripes swap order.
    if (!playerMode && !"N/A".equals(fixture.getTeamName()) && fixture.getTeamUrl() != null) {
      teamLine.setBackgroundResource(R.drawable.row_odd);
      teamLabel.setText("");
      teamText.setText("");
      competitionLine.setBackgroundResource(R.drawable.row_even);
      dateLine.setBackgroundResource(R.drawable.row_odd);
      statusLine.setVisibility(View.GONE);

      int size = 56;

      // Converts 2 dp to pixels for the current density. For example, at density 2.0 this gives 4
      // px of padding. The logo is square, 56 dp or 71 dp on the tablet layout, so 56 dp at
      // density 2.0 is 112 px.
      int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, context.getResources().getDisplayMetrics());
      logoView.setPadding(padding, padding, padding, padding);

      ViewGroup.LayoutParams laP = logoView.getLayoutParams();
      if (isTabletLayout) {
        size = 71;
      }
      laP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
      laP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
      logoView.setLayoutParams(laP);

      if (showPlayers) {
        // National and club logos follow the same pattern as the badges. A cached drawable is used
        // directly. Otherwise ImageLoader.loadLogo is tried, then either a posted setter or a
        // loader thread, depending on whether the logo was filled in.
        if (fixture.isNational()) {
          if (fixture.getNationalLogo() != null) {
            logoView.setImageDrawable(fixture.getNationalLogo());
          }
          else {
            ImageLoader.loadLogo(fixture);
            if (fixture.getNationalLogo() != null) {
              logoView.post(new NationalLogoSetter(this, logoView, fixture));
            }
            else {
              new Thread(new NationalLogoLoader(this, fixture, logoView)).start();
            }
          }
        }
        else {
          if (fixture.getClubLogo() != null) {
            logoView.setImageDrawable(fixture.getClubLogo());
          }
          else {
            ImageLoader.loadLogo(fixture);
            if (fixture.getClubLogo() != null) {
              logoView.post(new ClubLogoSetter(this, logoView, fixture));
            }
            else {
              new Thread(new ClubLogoLoader(this, fixture, logoView)).start();
            }
          }
        }
        // In team mode the name line shows the team name instead of the player's name.
        nameView.setText(fixture.getTeamName());
      }
    }
    else {
      teamLine.setBackgroundResource(R.drawable.row_even);
      teamLabel.setText(context.getResources().getString(R.string.team));
      competitionLine.setBackgroundResource(R.drawable.row_odd);
      dateLine.setBackgroundResource(R.drawable.row_even);
      statusLine.setVisibility(View.VISIBLE);
      // Clears the background and padding, because a recycled row may last have been bound in team
      // mode with 2 dp padding. The photo is 56 x 71 dp, or 73 x 92 dp on the tablet layout.
      logoView.setBackgroundColor(Color.TRANSPARENT);
      logoView.setBackgroundResource(0);
      int padding = 0;
      logoView.setPadding(padding, padding, padding, padding);
      int size = 71;
      ViewGroup.LayoutParams laP = logoView.getLayoutParams();
      if (isTabletLayout) {
        size = 92;
        laP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73, context.getResources().getDisplayMetrics());
      }
      else {
        laP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics());
      }
      laP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
      logoView.setLayoutParams(laP);

      if (showPlayers) {
        // The player photo follows the same three-way loading as the logos, using
        // PlayerImageSetter or PlayerImageLoader.
        if (fixture.getPhoto() != null) {
          logoView.setImageDrawable(fixture.getPhoto());
        }
        else {
          ImageLoader.loadPhoto(fixture);
          if (fixture.getPhoto() != null) {
            logoView.post(new PlayerImageSetter(this, logoView, fixture));
          }
          else {
            new Thread(new PlayerImageLoader(this, fixture, logoView)).start();
          }
        }
      }
    }

    return view;
  }

  @Override
  public final void notifyDataSetChanged() {
    // The steps run in order: fix up match states, apply the status and type filters, apply the
    // text filter, remove duplicates for the current mode, add day headers, and finally let the
    // base class redraw the list.
    visibleItems.clear();
    List statusVisible = new ArrayList();

    SharedPreferences pref = context.getSharedPreferences("listType", Activity.MODE_PRIVATE);
    boolean showPlayers = pref.getBoolean("showPlayers", true);
    SharedPreferences filterSettings = context.getSharedPreferences("filter", Activity.MODE_PRIVATE);

    boolean notStarted = filterSettings.getBoolean("notStarted", false);
    boolean playing = filterSettings.getBoolean("playing", false);
    boolean ended = filterSettings.getBoolean("ended", false);
    boolean club = filterSettings.getBoolean("club", false);
    boolean national = filterSettings.getBoolean("national", false);
    String textFilter = filterSettings.getString("textFilter", "");

    // Each filter group applies only when at least one of its boxes is checked. For example, with
    // only "playing" checked, NOT_STARTED and ENDED items are dropped, while club and national
    // items both pass because no type box is set.
    boolean filterByStatus = notStarted || playing || ended;
    boolean filterByType = club || national;

    Date now = new Date();
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Fixture onItem = (Fixture)iter.next();
      Date date = onItem.getDate();
      // A fixture past its start time that is still NOT_STARTED is moved to PLAYING before
      // filtering, so the playing filter already includes it.
      if (date != null && date.getTime() < now.getTime() && "NOT_STARTED".equals(onItem.getMatchState())) {
        onItem.setMatchState("PLAYING");
      }
      boolean statusFound = !filterByStatus;
      boolean statusFound2 = false;
      if (notStarted) {
        if ("NOT_STARTED".equals(onItem.getMatchState())) {
          statusFound2 = true;
        }
      }
      if (playing) {
        if ("PLAYING".equals(onItem.getMatchState())) {
          statusFound2 = true;
        }
      }
      if (ended) {
        if ("ENDED".equals(onItem.getMatchState())) {
          statusFound2 = true;
        }
      }
      statusFound = statusFound || statusFound2;
      boolean typeFound = !filterByType;
      if (club) {
        if (!onItem.isNational()) {
          typeFound = true;
        }
      }
      if (national) {
        if (onItem.isNational()) {
          typeFound = true;
        }
      }
      if (statusFound && typeFound) {
        statusVisible.add(onItem);
      }
      else if (!filterByType && !filterByStatus) {
        statusVisible.add(onItem);
      }
    }

    // Every word of the text filter must match the name, team or competition
    if (textFilter != null && !textFilter.trim().equals("")) {
      // The filter is lower-cased and split on single spaces, and each token is matched as a
      // substring. For example, "smith united" keeps a fixture whose name contains "smith" and
      // whose team contains "united". Fields that are null or N/A never match.
      String[] filterTokens = textFilter.toLowerCase().split(" ");
      for (Iterator iter = statusVisible.iterator(); iter.hasNext();) {
        Fixture onItem = (Fixture)iter.next();
        String name = onItem.getName();
        String team = onItem.getTeamName();
        String competition = onItem.getCompetition();
        for (int i = 0; i < filterTokens.length; i++) {
          String token = filterTokens[i];
          boolean found = false;
          if (name != null && !"N/A".equals(name) && name.toLowerCase().contains(token)) {
            found = true;
          }
          if (team != null && !"N/A".equals(team) && team.toLowerCase().contains(token)) {
            found = true;
          }
          if (competition != null && !"N/A".equals(competition) && competition.toLowerCase().contains(token)) {
            found = true;
          }
          if (!found) {
            iter.remove();
            break;
          }
        }
      }
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean playerMode = "players".equals(prefs.getString("app_mode", "players"));

    // With players shown in player mode, every filtered item is a row. In team mode, only the
    // first item for each team URL is kept, and items without a team URL are always kept. With
    // players hidden, only the first item for each game title is kept, and null or N/A titles
    // survive only at index 0.
    if (showPlayers && playerMode) {
      visibleItems = statusVisible;
    }
    else if (showPlayers && !playerMode) {
      for (int i = 0; i < statusVisible.size(); i++) {
        boolean found = false;
        Fixture onItem = (Fixture)statusVisible.get(i);
        String teamUrl = onItem.getTeamUrl();
        for (int j = 0; j < i; j++) {
          Fixture checkItem = (Fixture)statusVisible.get(j);
          if (teamUrl != null && teamUrl.equals(checkItem.getTeamUrl())) {
            found = true;
          }
        }
        if (!found) {
          visibleItems.add(onItem);
        }
      }
    }
    else {
      for (int i = 0; i < statusVisible.size(); i++) {
        boolean found = false;
        Fixture onItem = (Fixture)statusVisible.get(i);
        String title = onItem.getTitle();
        for (int j = 0; j < i; j++) {
          Fixture checkItem = (Fixture)statusVisible.get(j);
          if (title == null || "N/A".equals(title)) {
            found = true;
          }
          else if (title.equals(checkItem.getTitle())) {
            found = true;
          }
        }
        if (!found) {
          visibleItems.add(onItem);
        }
      }
    }

    // The divider preference defaults to on, and addDateSections inserts headers only in date sort
    // mode. Otherwise the rows have no headers.
    if (prefs.getBoolean("enable_divider", true)) {
      addDateSections(visibleItems);
    }

    super.notifyDataSetChanged();
  }

  @Override
  public final boolean isEnabled(int position) {
    Fixture onItem = (Fixture)getItem(position);
    if (onItem != null && "SECTION_HEADER".equals(onItem.getName())) {
      return false;
    }
    return true;
  }

}
