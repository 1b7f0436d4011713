/*
 * Shows one player's profile: photo, name, and up to four tables built at run time from the
 * player's stats, season history, ability ratings and transfers. onCreate finds the player in one
 * of two ways. With any mode but "from_search" it picks the player out of the shared list held by
 * PlayerListAdapter and renders at once. With "from_search" it builds a new Fixture from the
 * player path, shows the cancelable progress dialog and starts PlayerDetailsLoaderThread with this
 * activity and its handler. showPlayerDetails reads the player field and rootView, so both must be
 * set before it runs; a null player ends the activity with a toast.
 */
package se.garlelin.gameplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayerDetailsActivity extends GoBackActivity {
	private String playerId = ""; // Id of the selected player.
	/**
	 * Launch mode from the intent. Only "from_search" selects the background-load path in
	 * onCreate; any other value, including null from a missing extra, looks the player up in the
	 * shared list.
	 */
	String mode = "";

	/**
	 * Inflated player_details layout. Every findViewById in showPlayerDetails goes through it, so
	 * onCreate must set it before the details are rendered.
	 */
	private View rootView = null;

	/**
	 * Created by onCreateDialog for id 0 and kept here.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * The player being shown. It stays null when no list entry has a matching id, and
	 * showPlayerDetails treats that as a load failure.
	 */
	Fixture player = null;
	/**
	 * Shared adapter from PlayerListAdapter.getInstance. It supplies the player list for the
	 * lookup and the context for the failure toast.
	 */
	PlayerListAdapter dataStore;
	
	/**
	 * Created per activity instance with a reference to it, and passed to
	 * PlayerDetailsLoaderThread on the search path.
	 */
	Handler handler = new PlayerDetailsHandler(this);

	/**
	 * Builds the whole details screen from player. Rows are appended to the tables without
	 * clearing them, so a second call on the same layout would show every row twice. Sections with
	 * no data have their header and table set to GONE; the stats section instead shows a single
	 * hint row.
	 */
	final void showPlayerDetails() {
		// Covers a lookup in onCreate that found no matching id, as well as a player left null;
		// finish closes the screen after the toast.
		if (player == null) {
			Toast.makeText(dataStore.getContext(),
					"Failed to load player!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		Resources resources = getResources();

		// Full-width row params, reused for most rows below.
		final LayoutParams labelParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
		
		// Cell params for labels and blank cells; the margins give 4 px on each side, and span 1
		// keeps each cell in one column.
		final LayoutParams labelParams2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

		labelParams2.setMargins(4, 0, 4, 0);
		labelParams2.span = 1;
		
		final LayoutParams valueParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		valueParams.setMargins(4, 0, 4, 0);
		
		ImageView playerImage = (ImageView) rootView.findViewById(R.id.detailsPlayerImage);
		// The photo is loaded only when none is set on the player; setImageDrawable then uses
		// whatever getPhoto returns after that call.
		if (player.getPhoto() == null) {
			ImageLoader.loadPhoto(player);
		}
		playerImage.setImageDrawable(player.getPhoto());
		
		TextView playerName = (TextView) rootView.findViewById(R.id.detailsPlayerName);
		playerName.setText(player.getName());
		
		// Header labels span both columns of the table.
		LayoutParams headerLabelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		
		headerLabelParams.setMargins(4, 0, 4, 0);
		headerLabelParams.span = 2;
		
		TableLayout playerDataTableLayout = (TableLayout) rootView.findViewById(R.id.tlPlayerData);
		
		// A null or empty stats map yields one explanatory row instead of the key/value table.
		Map stats = player.getStats();
		if (stats == null || stats.isEmpty()) {
			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(labelParams);
			
			TextView playerDataLabel = new TextView(this);
			playerDataLabel.setText("No player data found. Do a full sync from the player menu and try again.");
			playerDataLabel.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			playerDataLabel.setTextSize(14);

			tableRow.addView(playerDataLabel, labelParams2);

			playerDataTableLayout.addView(tableRow);
		} else {
			int rowIndex = 0;
			// Rows follow the map's iteration order. Each key becomes a bold label, and its value
			// is right-aligned in the second column.
			Iterator iter = stats.keySet().iterator();
			while (iter.hasNext()) {
				final String key = (String) iter.next();
				final String value = (String) stats.get(key);
				// Entries with a null or empty value are skipped before rowIndex advances, so the
				// stripes alternate over visible rows only. For example, values "A", "" and "B"
				// give two rows: even, then odd.
				if (value == null || value.equals("")) {
					continue;
				}

				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				// Label
				TextView labelTextView = new TextView(this);
				labelTextView.setText(key);
				labelTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				labelTextView.setTextSize(14);
				labelTextView.setPadding(4, 2, 4, 2); // L-T-R-B
				tableRow.addView(labelTextView, labelParams2);
				
				// Value
				TextView textView = new TextView(this);
				textView.setText(value);
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setPadding(4, 2, 4, 2);
				textView.setGravity(Gravity.RIGHT);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				// Alternate row colors
				if (rowIndex % 2 == 0) {
					tableRow.setBackgroundResource(R.drawable.row_even);
				} else {
					tableRow.setBackgroundResource(R.drawable.row_odd);
				}

				playerDataTableLayout.addView(tableRow);
				
				rowIndex++;
			}
		}
		
		
		TextView playerStatsHeader = (TextView) rootView.findViewById(R.id.detailsPlayerStatsHeader);
		TableLayout playerStatsTableLayout = (TableLayout) rootView.findViewById(R.id.tlPlayerStats);
		
		// Each entry adds a league/team row, five label/value rows with fixed alternating
		// backgrounds starting at even, then a blank spacer row.
		ArrayList items = player.getHistory();
		// The history section is made visible only when the list has entries; otherwise its header
		// and table are hidden entirely.
		if (items != null && !items.isEmpty()) {
			playerStatsHeader.setVisibility(View.VISIBLE);
			playerStatsTableLayout.setVisibility(View.VISIBLE);
			
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				HistoryEntry entry = (HistoryEntry) iter.next();

				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				TextView label = new TextView(this);
				// League in bold with the team on a smaller second line, rendered from HTML
				// markup.
				label.setText(Html.fromHtml("<strong>" + entry.getLeague()
						+ "</strong><br /><small>"
						+ entry.getTeam() + "</small>"));

				label.setTextSize(15);
				label.setLayoutParams(headerLabelParams);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				tableRow.setBackgroundResource(R.drawable.row_even);
				playerStatsTableLayout.addView(tableRow);
				
	            // The next five rows repeat one pattern: a localized label from resources, then
	            // the entry's value right-aligned. Their backgrounds are fixed in code rather than
	            // tracked by an index, so each entry always reads even, odd, even, odd, even, odd.
	            tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.games));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				TextView textView = new TextView(this);
				textView.setText(entry.getGames());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setPadding(4, 2, 4, 2);
				textView.setGravity(Gravity.RIGHT);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_odd);
				playerStatsTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.goals));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				textView = new TextView(this);
				textView.setText(entry.getGoals());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_even);
				playerStatsTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.assists));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				textView = new TextView(this);
				textView.setText(entry.getAssists());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_odd);
				playerStatsTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.yellow_cards));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				textView = new TextView(this);
				textView.setText(entry.getYellowCards());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_even);
				playerStatsTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.red_cards));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				textView = new TextView(this);
				textView.setText(entry.getRedCards());
				textView.setGravity(Gravity.RIGHT);
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_odd);
				playerStatsTableLayout.addView(tableRow);
				
				// Insert whitespace between entries
				TableRow tr = new TableRow(this);
				// Two blank padded cells, one per column, give the spacer row its height. The row
				// gets no background, so it shows as a gap between entries.
				TextView tv = new TextView(this);
				tv.setPadding(0, 3, 0, 3);
				tv.setText(" ");
				tr.addView(tv, labelParams2);

				tv = new TextView(this);
				tv.setPadding(0, 3, 0, 3);
				tv.setText(" ");
				tr.addView(tv, labelParams2);
				playerStatsTableLayout.addView(tr);
			}
		} else {
			playerStatsHeader.setVisibility(View.GONE);
			playerStatsTableLayout.setVisibility(View.GONE);
		}
		
		// Ability ratings are strings parsed as floats. Each parsed rating adds a row with a
		// ten-star bar and the raw text, and feeds the average row.
		Map ratings = player.getAbilities();
		TextView playerRatingsHeader = (TextView) rootView.findViewById(R.id.detailsPlayerRatingsHeader);
		TableLayout ratingsTableLayout = (TableLayout) rootView.findViewById(R.id.tlPlayerAbilities);
		
		if (ratings != null && !ratings.isEmpty()) {
			playerRatingsHeader.setVisibility(View.VISIBLE);
			ratingsTableLayout.setVisibility(View.VISIBLE);
			
			int rowIndex = 0;
			float totalRating = 0;
			Iterator iter = ratings.keySet().iterator();
			while (iter.hasNext()) {
				final String key = (String) iter.next();
				String ratingStr = (String) ratings.get(key);
				// Empty values, and values that Float.parseFloat rejects, are skipped without
				// touching totalRating or rowIndex. The average therefore counts only the ratings
				// that are shown.
				if (ratingStr == null || ratingStr.equals("")) {
					continue;
				}

				float rating = 0;
				try {
					rating = Float.parseFloat(ratingStr);
				} catch (Exception ex) {
					continue; // Failed to parse rating. Skip to next.
				}
				
				totalRating += rating;

				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				// Label
				TextView labelTextView = new TextView(this);
				labelTextView.setText(key);
				labelTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				labelTextView.setTextSize(14);
				labelTextView.setPadding(4, 2, 4, 2); // L-T-R-B
				tableRow.addView(labelTextView, labelParams2);
				
				// Value
				RatingBar ratingBar = new RatingBar(this, null, android.R.attr.ratingBarStyleSmall);
				// Ten stars in half-star steps. The bar snaps the rating to that step, while the
				// text cell keeps the original string.
				ratingBar.setNumStars(10);
				ratingBar.setStepSize(0.5f);
				ratingBar.setRating(Float.parseFloat(ratingStr));

				tableRow.addView(ratingBar, labelParams2);
				
				TextView textView = new TextView(this);
				textView.setText(ratingStr);
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				// Alternate row colors
				if (rowIndex % 2 == 0) {
					tableRow.setBackgroundResource(R.drawable.row_even);
				} else {
					tableRow.setBackgroundResource(R.drawable.row_odd);
				}

				ratingsTableLayout.addView(tableRow);
				
				rowIndex++;
			}
			
			// rowIndex now equals the number of rating rows shown and serves as the divisor.
			// Example: ratings 7, 8.5 and 6 give 21.5 / 3 = 7.1666…; times 10 that rounds to 72,
			// and divided by 10 it gives 7.2.
			try {
				double average = (double) totalRating / rowIndex;
				average = (double) Math.round(average * 10) / 10;
				
				// Pattern "#.0" always prints one decimal and drops a leading zero, so 0.5 prints
				// as ".5". The decimal separator follows the default locale, which is why a comma
				// is turned back into a dot below.
				DecimalFormat df = new DecimalFormat("#.0");
				String formatted = df.format(average);
				
				// Add a row with average rating
				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				// Label
				TextView labelTextView = new TextView(this);
				labelTextView.setText(resources.getString(R.string.rating_average));
				labelTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				labelTextView.setTextSize(14);
				labelTextView.setPadding(4, 2, 4, 2); // L-T-R-B
				tableRow.addView(labelTextView, labelParams2);
				
				// Average rating
				RatingBar avgRatingBar = new RatingBar(this, null, android.R.attr.ratingBarStyleSmall);
				avgRatingBar.setNumStars(10);
				// Quarter-star steps let the average bar sit closer to the one-decimal value than
				// the half-star steps of the individual bars.
				avgRatingBar.setStepSize(0.25f);
				avgRatingBar.setRating((float) average);

				tableRow.addView(avgRatingBar, labelParams2);
				
				TextView textView = new TextView(this);
				textView.setText(formatted.replace(',', '.'));
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				// Alternate row colors
				if (rowIndex % 2 == 0) {
					tableRow.setBackgroundResource(R.drawable.row_even);
				} else {
					tableRow.setBackgroundResource(R.drawable.row_odd);
				}

				ratingsTableLayout.addView(tableRow);
			} catch (Exception ex) {
				// Failed to get average. Skip it.
			}
		} else {
			playerRatingsHeader.setVisibility(View.GONE);
			ratingsTableLayout.setVisibility(View.GONE);
		}
		
		TextView playerTransfersHeader = (TextView) rootView.findViewById(R.id.detailsPlayerTransfersHeader);
		TableLayout transferTableLayout = (TableLayout) rootView.findViewById(R.id.tlPlayerTransfers);
		
		// Each transfer adds four rows with fixed alternating backgrounds: a date row, a from-club
		// row, a to-club row, and an amount row taken from getSecondaryText. A spacer row follows.
		ArrayList transfers = player.getTransfers();
		if (transfers != null && !transfers.isEmpty()) {
			playerTransfersHeader.setVisibility(View.VISIBLE);
			transferTableLayout.setVisibility(View.VISIBLE);
			
			Iterator iter = transfers.iterator();
			while (iter.hasNext()) {
				TransferItem transfer = (TransferItem) iter.next();

				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				TextView label = new TextView(this);
				label.setText(transfer.getDate());
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(15);
				label.setLayoutParams(headerLabelParams);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				tableRow.setBackgroundResource(R.drawable.row_even);
				transferTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.transferFrom));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				TextView textView = new TextView(this);
				textView.setText(transfer.getFromClub());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setPadding(4, 2, 4, 2);
				textView.setGravity(Gravity.RIGHT);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_odd);
				transferTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(labelParams);
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.transferTo));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				textView = new TextView(this);
				textView.setText(transfer.getToClub());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_even);
				transferTableLayout.addView(tableRow);
				
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
				
				label = new TextView(this);
				label.setText(resources.getString(R.string.transferAmount));
				label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				label.setTextSize(14);
				label.setPadding(4, 2, 4, 2);
				tableRow.addView(label, labelParams2);
				
				textView = new TextView(this);
				textView.setText(transfer.getSecondaryText());
				textView.setTypeface(Typeface.SANS_SERIF);
				textView.setTextSize(14);
				textView.setGravity(Gravity.RIGHT);
				textView.setPadding(4, 2, 4, 2);
				tableRow.addView(textView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tableRow.setBackgroundResource(R.drawable.row_odd);
				transferTableLayout.addView(tableRow);
				
				// Insert whitespace between transfers
				TableRow tr = new TableRow(this);
				// Same two-cell blank spacer as in the history table, with no background.
				TextView tv = new TextView(this);
				tv.setPadding(0, 3, 0, 3);
				tv.setText(" ");
				tr.addView(tv, labelParams2);

				tv = new TextView(this);
				tv.setPadding(0, 3, 0, 3);
				tv.setText(" ");
				tr.addView(tv, labelParams2);
				transferTableLayout.addView(tr);
			}
		} else {
			playerTransfersHeader.setVisibility(View.GONE);
			transferTableLayout.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before the content view is set; it removes the window title bar for
		// this screen.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Kept in rootView so showPlayerDetails can find its views on either load path.
		rootView = View.inflate(this, R.layout.player_details, null);
        setContentView(rootView);
		
		Intent intent = getIntent();
        if (intent != null) {
        	// getStringExtra returns null when an extra is missing, so mode may be null; that case
        	// still takes the list path below.
        	playerId = intent.getStringExtra("playerId");
        	mode = intent.getStringExtra("mode");
        } 
        
        dataStore = PlayerListAdapter.getInstance(this);
        
        // Any mode other than "from_search" resolves the player synchronously from the already
        // loaded list.
        if (!"from_search".equals(mode)) {
			// Get details of clicked player from DataStore
			List currentList = dataStore.getItems();
			// A missing or empty list is refilled through ImageLoader.loadPlayers before the
			// lookup, and getItems is read again afterwards.
			if (currentList == null || currentList.isEmpty()) {
				ImageLoader.getInstance(dataStore).loadPlayers();
				currentList = dataStore.getItems();
			}
			
			// Linear search by player id. The first match wins, and later entries with the same id
			// are ignored.
			Iterator iter = currentList.iterator();
			while (iter.hasNext()) {
				Fixture candidate = (Fixture) iter.next();
				if (candidate.getPlayerId().equals(playerId)) {
					player = candidate;
					break;
				}
			}

			// Renders immediately; this path uses no progress dialog or loader thread.
			showPlayerDetails();
			return;
		}
        
        // The search path starts from a new Fixture built from the path that DeviceUtils extracts
        // from playerId.
        player = new Fixture(DeviceUtils.extractPlayerPath(playerId));
        // Ids ending in "/national" mark the player as national. The null check guards the suffix
        // test.
        if (playerId != null && playerId.endsWith("/national")) {
        	player.setNational(true);
        }
        
		// Dialog 0 is the cancelable progress dialog built in onCreateDialog; it is shown before
		// the loader thread starts.
		showDialog(0);
		new PlayerDetailsLoaderThread(this, handler).start();
		
		SharedPreferences prefs = getSharedPreferences("player_details",
				Context.MODE_PRIVATE);
		
		// Counts openings of this screen on the search path, in the private "player_details"
		// preferences. The list path returns earlier and is never counted. commit writes the value
		// synchronously.
		int numStarts = prefs.getInt("num_starts", 0);
		numStarts = numStarts + 1;
		SharedPreferences.Editor prefsEditor = getSharedPreferences("player_details",
				Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("num_starts", numStarts);
		prefsEditor.commit();
	}

	/**
	 * Only id 0 is handled here: an indeterminate, cancelable progress dialog whose cancel goes to
	 * PlayerDetailsCancelListener. Other ids fall back to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0: // Cancelable progress dialog
			progressDialog = new ProgressDialog(PlayerDetailsActivity.this);
			progressDialog.setMessage("Loading player info...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);

			// React when the dialog is cancelled
			progressDialog.setOnCancelListener(new PlayerDetailsCancelListener(this));
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
