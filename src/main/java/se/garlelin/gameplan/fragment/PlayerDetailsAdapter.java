/*
 * Builds the detail screen for one player Fixture as a list adapter holding at most one item.
 * PlayerDetailsFragment passes the loaded Fixture to setPlayer and then calls
 * notifyDataSetChanged. getView then inflates or reuses the detail layout, sets photo and name,
 * and rebuilds four tables from the Fixture: general stats, season history, numeric ability
 * ratings with their average, and transfers. Each table is emptied first, and each section after
 * the first is hidden with its header when its data is null or empty. Rows alternate the row_even
 * and row_odd backgrounds so neighbouring lines stand apart.
 */
package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import se.garlelin.gameplan.R;
import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.ImageLoader;
import se.garlelin.gameplan.HistoryEntry;
import se.garlelin.gameplan.TransferItem;

/**
 * ListAdapter for detailed view of a Fixture representing a player.
 */
public final class PlayerDetailsAdapter extends BaseAdapter {

    /**
     * Context for creating views
     */
    private Context context;

    /**
     * Fixture representing a player.
     */
    private Fixture player;

    /**
     * Set the context when creating the adapter.
     *
     * @param context
     *            The application context to use during inflation.
     */
    public PlayerDetailsAdapter(final Context context) {
        // getView uses this context to get the inflater, create every row and cell, and read
        // string resources, so it has to be non-null before the list draws.
        this.context = context;
    }

    /**
     * Set a player to inflate the details view.
     *
     * @param player
     *            The Fixture representing a player.
     */
    public void setPlayer(final Fixture player) {
        // This only stores the reference. The list redraws once the caller calls
        // notifyDataSetChanged, as onLoadFinished in PlayerDetailsFragment does. Passing null
        // makes getCount return 0.
        this.player = player;
    }

    /**
     * Get the amount of elements in this list. A limited size list with no
     * pagination.
     *
     * @return 1 if the player is set, else 0.
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        // The whole detail screen is a single list row. A count of 0 lets the hosting ListFragment
        // show its empty text instead.
        return player == null ? 0 : 1;
    }

    /**
     * The adapter contains only one item which is the player.
     *
     * @return The adapters Fixture instance representing a player.
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        // position is ignored. getCount never exceeds 1, so index 0 is the only one the list asks
        // for.
        return player;
    }

    /**
     * Return the item position as its id aswell.
     *
     * @return the items position in the adapter.
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        // The single item therefore always has id 0.
        return position;
    }

    /**
     * Present the player for display.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View v, final ViewGroup parent) {
        // v is a recycled view from the list and may still show the tables of a previous player.
        // That is why every table below is cleared before it is refilled.
        View view = v;

        // The layout is inflated only when there is nothing to recycle.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // It is inflated without a root, so it is not attached here; the ListView attaches the
            // returned view itself.
            view = vi.inflate(R.layout.fragment_player_details, null);
        }

        // With no player the view goes back as inflated or recycled, without being filled.
        if (player != null) {
            // Used for the localized labels of the history, rating and transfer rows.
            Resources res = context.getResources();

            // Reusable instances
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            // Player view
            ImageView playerImageView = (ImageView) view.findViewById(R.id.detailsPlayerImage);
            // A photo is fetched only when the Fixture has none yet. getPhoto is read again after
            // the call, so the ImageView shows whatever the Fixture holds at that point.
            if (player.getPhoto() == null) {
                ImageLoader.loadPhoto(player);
            }
            playerImageView.setImageDrawable(player.getPhoto());

            TextView playerNameView = (TextView) view.findViewById(R.id.detailsPlayerName);
            playerNameView.setText(player.getName());

            // Applied to the heading cell of each history event and each transfer. The span of 2
            // is meant to let it cover both columns.
            TableRow.LayoutParams headerParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            headerParams.setMargins(4, 0, 4, 0);
            headerParams.span = 2;

            // General data view
            TableLayout tlPlayerData = (TableLayout) view.findViewById(R.id.tlPlayerData);
            // A recycled view still holds the rows of its last drawing, so every table starts empty.
            tlPlayerData.removeAllViews();

            // Each key becomes a bold label and its value the right-aligned data cell.
            Map<String, String> stats = player.getStats();

            // One instance is shared by every label cell and spacer in all four tables, so
            // changing its fields later would change all of them. The margins are 4 px on each
            // side.
            TableRow.LayoutParams nameColParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            nameColParams.setMargins(4, 0, 4, 0);
            nameColParams.span = 1;

            TableRow.LayoutParams dataColParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            dataColParams.setMargins(4, 0, 4, 0);

            // The fallback row below is added only when the map is null or empty.
            if (stats != null && !stats.isEmpty()) {
                // counter grows only when a row is actually added, so skipped entries keep the
                // stripes intact. For values "A", "", "B", A gets row_even and B gets row_odd.
                int counter = 0;
                for (String key : stats.keySet()) {
                    String value = stats.get(key);
                    // Only null and the exact empty string are skipped. A value of a single space
                    // still gets a row.
                    if (value != null && !value.equals("")) {
                        TableRow row = new TableRow(context);
                        row.setLayoutParams(rowParams);

                        TextView nameCol = new TextView(context);
                        nameCol.setText(key);
                        nameCol.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        nameCol.setTextSize(14);
                        nameCol.setPadding(4, 2, 4, 2);
                        row.addView(nameCol, nameColParams);

                        TextView dataCol = new TextView(context);
                        dataCol.setText(value);
                        dataCol.setTypeface(Typeface.SANS_SERIF);
                        dataCol.setTextSize(14);
                        dataCol.setPadding(4, 2, 4, 2);
                        // Right gravity pushes the value against the right edge of its cell.
                        dataCol.setGravity(Gravity.RIGHT);
                        // The value cell gets new WRAP_CONTENT params here, so unlike the label it
                        // has no margins.
                        row.addView(dataCol, TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.WRAP_CONTENT);

                        // Even positions start the stripes, so the first shown row is always
                        // row_even.
                        if (counter % 2 == 0) {
                            row.setBackgroundResource(R.drawable.row_even);
                        } else {
                            row.setBackgroundResource(R.drawable.row_odd);
                        }

                        tlPlayerData.addView(row);
                        counter++;
                    }
                }
            } else {
                // A map that is non-empty but has only empty values adds no rows at all and gets
                // no fallback row either.
                TableRow row = new TableRow(context);
                row.setLayoutParams(rowParams);

                TextView nameCol = new TextView(context);
                // This text is the same as the empty text PlayerDetailsFragment sets on its list.
                nameCol.setText("No player data found.");
                nameCol.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                nameCol.setTextSize(14);
                row.addView(nameCol, nameColParams);

                tlPlayerData.addView(row);
            }

            // Stats view
            TextView detailsPlayerStatsHeader = (TextView) view.findViewById(R.id.detailsPlayerStatsHeader);
            TableLayout tlPlayerStats = (TableLayout) view.findViewById(R.id.tlPlayerStats);
            tlPlayerStats.removeAllViews();
            // Unlike the general table, this section has no fallback row; it is hidden when there
            // is no history.
            ArrayList<HistoryEntry> events = player.getHistory();
            // Each event adds seven rows: a heading with league and team, five label/value rows
            // and a blank spacer. Backgrounds are fixed per row, alternating even/odd from the
            // heading, and are not counted across events.
            if (events != null && !events.isEmpty()) {
                // Both visibilities are set every time, because a recycled view may still carry
                // GONE from a player without history.
                detailsPlayerStatsHeader.setVisibility(View.VISIBLE);
                tlPlayerStats.setVisibility(View.VISIBLE);
                // Events appear in the order of the list returned by getHistory.
                for (HistoryEntry item : events) {
                    TableRow row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    // This heading cell holds two lines of text and is slightly larger (15 instead
                    // of 14) than the label cells.
                    TextView secondColumn = new TextView(context);
                    // League and team are concatenated into the markup unchanged. Html.fromHtml
                    // renders the league bold and the team small on a second line.
                    secondColumn
                            .setText(Html.fromHtml("<strong>" + item.getLeague() + "</strong><br /><small>"
                                    + item.getTeam() + "</small>"));
                    secondColumn.setTextSize(15);
                    secondColumn.setLayoutParams(headerParams);
                    secondColumn.setPadding(4, 2, 4, 2);
                    row.addView(secondColumn, nameColParams);
                    // Every event heading is row_even, whatever came before it.
                    row.setBackgroundResource(R.drawable.row_even);
                    tlPlayerStats.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    secondColumn = new TextView(context);
                    // Labels come from string resources, so they follow the device language; the
                    // values come straight from the HistoryEntry.
                    secondColumn.setText(res.getString(R.string.games));
                    secondColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    secondColumn.setTextSize(14);
                    secondColumn.setPadding(4, 2, 4, 2);
                    row.addView(secondColumn, nameColParams);

                    secondColumn = new TextView(context);
                    secondColumn.setText(item.getGames());
                    secondColumn.setTypeface(Typeface.SANS_SERIF);
                    secondColumn.setTextSize(14);
                    secondColumn.setPadding(4, 2, 4, 2);
                    secondColumn.setGravity(Gravity.RIGHT);
                    row.addView(secondColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_odd);
                    tlPlayerStats.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    TextView thirdColumn = new TextView(context);
                    thirdColumn.setText(res.getString(R.string.goals));
                    thirdColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    thirdColumn.setTextSize(14);
                    thirdColumn.setPadding(4, 2, 4, 2);
                    row.addView(thirdColumn, nameColParams);

                    thirdColumn = new TextView(context);
                    thirdColumn.setText(item.getGoals());
                    thirdColumn.setTypeface(Typeface.SANS_SERIF);
                    thirdColumn.setTextSize(14);
                    thirdColumn.setGravity(Gravity.RIGHT);
                    thirdColumn.setPadding(4, 2, 4, 2);
                    row.addView(thirdColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_even);
                    tlPlayerStats.addView(row);

                    row = new TableRow(context);
                    // This row gets its own params instance with the same MATCH_PARENT by
                    // WRAP_CONTENT size as the shared rowParams.
                    row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));

                    TextView fourthColumn = new TextView(context);
                    fourthColumn.setText(res.getString(R.string.assists));
                    fourthColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    fourthColumn.setTextSize(14);
                    fourthColumn.setPadding(4, 2, 4, 2);
                    row.addView(fourthColumn, nameColParams);

                    fourthColumn = new TextView(context);
                    fourthColumn.setText(item.getAssists());
                    fourthColumn.setTypeface(Typeface.SANS_SERIF);
                    fourthColumn.setTextSize(14);
                    fourthColumn.setGravity(Gravity.RIGHT);
                    fourthColumn.setPadding(4, 2, 4, 2);
                    row.addView(fourthColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_odd);
                    tlPlayerStats.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    TextView fifthColumn = new TextView(context);
                    fifthColumn.setText(res.getString(R.string.yellow_cards));
                    fifthColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    fifthColumn.setTextSize(14);
                    fifthColumn.setPadding(4, 2, 4, 2);
                    row.addView(fifthColumn, nameColParams);

                    fifthColumn = new TextView(context);
                    fifthColumn.setText(item.getYellowCards());
                    fifthColumn.setTypeface(Typeface.SANS_SERIF);
                    fifthColumn.setTextSize(14);
                    fifthColumn.setGravity(Gravity.RIGHT);
                    fifthColumn.setPadding(4, 2, 4, 2);
                    row.addView(fifthColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_even);
                    tlPlayerStats.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    TextView sixthColumn = new TextView(context);
                    sixthColumn.setText(res.getString(R.string.red_cards));
                    sixthColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    sixthColumn.setTextSize(14);
                    sixthColumn.setPadding(4, 2, 4, 2);
                    row.addView(sixthColumn, nameColParams);

                    sixthColumn = new TextView(context);
                    sixthColumn.setText(item.getRedCards());
                    sixthColumn.setGravity(Gravity.RIGHT);
                    sixthColumn.setTypeface(Typeface.SANS_SERIF);
                    sixthColumn.setTextSize(14);
                    sixthColumn.setPadding(4, 2, 4, 2);
                    row.addView(sixthColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_odd);
                    tlPlayerStats.addView(row);

                    // The spacer row has two blank cells padded 3 px top and bottom. It has no row
                    // params and no background, so a plain gap separates one event from the next.
                    row = new TableRow(context);
                    TextView spacer = new TextView(context);
                    spacer.setPadding(0, 3, 0, 3);
                    spacer.setText(" ");
                    row.addView(spacer, nameColParams);

                    spacer = new TextView(context);
                    spacer.setPadding(0, 3, 0, 3);
                    spacer.setText(" ");
                    row.addView(spacer, nameColParams);
                    tlPlayerStats.addView(row);
                }
            } else {
                // GONE takes the header and the table out of the layout, so the next section moves
                // up.
                detailsPlayerStatsHeader.setVisibility(View.GONE);
                tlPlayerStats.setVisibility(View.GONE);
            }

            // Rating
            Map<String, String> extras = player.getAbilities();
            // Only values that parse as numbers become rows here; any other entry in the abilities
            // map is left out.
            TextView detailsPlayerRatingsHeader = (TextView) view.findViewById(R.id.detailsPlayerRatingsHeader);
            TableLayout tlPlayerRatings = (TableLayout) view.findViewById(R.id.tlPlayerAbilities);
            tlPlayerRatings.removeAllViews();
            if (extras != null && !extras.isEmpty()) {
                detailsPlayerRatingsHeader.setVisibility(View.VISIBLE);
                tlPlayerRatings.setVisibility(View.VISIBLE);

                // Count the number of skills found.
                int ratingCounter = 0;
                // The sum and ratingCounter change only together, for the same parsed values, so
                // their quotient is the mean of the values that got a row.
                float rollingAverage = 0; // Used to calculate the average.
                for (String key : extras.keySet()) {
                    String value = extras.get(key);
                    if (value != null && !value.equals("")) // Only count
                                                            // non-empty
                                                            // values
                    {
                        // Add the rating to the rolling average, but catch
                        // all exceptions once, given that not
                        // every data item is guaranteed to be a skill value

                        float numberValue;
                        try {
                            // Float.parseFloat trims surrounding whitespace and needs '.' as the
                            // decimal point. " 8 " parses to 8, but "7,5" throws, and the entry is
                            // skipped with no row and no count.
                            numberValue = Float.parseFloat(value);
                        } catch (Exception e) {
                            continue; // Skip any non-numeric values.
                        }
                        rollingAverage += numberValue;

                        TableRow row = new TableRow(context);
                        row.setLayoutParams(rowParams);

                        TextView secondColumn = new TextView(context);
                        secondColumn.setText(key);
                        secondColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        secondColumn.setTextSize(14);
                        secondColumn.setPadding(4, 2, 4, 2);
                        row.addView(secondColumn, nameColParams);

                        RatingBar rating = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
                        // Ten stars in half-star steps, so a value of 7.5 fills seven and a half
                        // stars.
                        rating.setNumStars(10);
                        rating.setStepSize(0.5f);
                        // This second parse reads the same string that already parsed above.
                        rating.setRating(Float.parseFloat(value));
                        row.addView(rating, nameColParams);

                        TextView thirdColumn = new TextView(context);
                        // The raw string is shown next to the bar unchanged, so " 8 " keeps its
                        // spaces.
                        thirdColumn.setText(value);
                        thirdColumn.setTypeface(Typeface.SANS_SERIF);
                        thirdColumn.setTextSize(14);
                        thirdColumn.setGravity(Gravity.RIGHT);
                        thirdColumn.setPadding(4, 2, 4, 2);
                        row.addView(thirdColumn, TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.WRAP_CONTENT);

                        // Stripes count only the skill rows that were added, as in the general
                        // table.
                        if (ratingCounter % 2 == 0) {
                            row.setBackgroundResource(R.drawable.row_even);
                        } else {
                            row.setBackgroundResource(R.drawable.row_odd);
                        }

                        tlPlayerRatings.addView(row);
                        ratingCounter++;
                    }
                }

                // Worked example: skills "7", "8" and "8.5" sum to 23.5 over 3 rows, which is
                // 7.8333. Times 10 that is 78.333, rounded 78, divided by 10 gives 7.8. Any
                // exception while building this row is caught below, and the row is left out.
                try {
                    // Produce the average rounded to one decimal.
                    double average = Math.round((double) rollingAverage / ratingCounter * 10d) / 10d;
                    // The pattern always prints exactly one decimal and drops a leading zero, so
                    // 7.8 prints as "7.8" and 0.5 as ".5".
                    DecimalFormat df = new DecimalFormat("#.0");
                    String result = df.format(average);

                    TableRow row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    TextView secondColumn = new TextView(context);
                    secondColumn.setText(res.getString(R.string.rating_average));
                    secondColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    secondColumn.setTextSize(14);
                    secondColumn.setPadding(4, 2, 4, 2);
                    row.addView(secondColumn, nameColParams);

                    RatingBar rating = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
                    rating.setNumStars(10);
                    // Quarter-star steps let the bar track the one-decimal average more finely
                    // than the half-star skill bars.
                    rating.setStepSize(0.25f);
                    rating.setRating((float) average);
                    row.addView(rating, nameColParams);

                    TextView thirdColumn = new TextView(context);
                    // DecimalFormat built this way uses the default locale's decimal separator.
                    // Replacing ',' turns a result like "7,8" into "7.8" in locales that write a
                    // comma.
                    thirdColumn.setText(result.replace(',', '.'));
                    thirdColumn.setTypeface(Typeface.SANS_SERIF);
                    thirdColumn.setTextSize(14);
                    thirdColumn.setGravity(Gravity.RIGHT);
                    thirdColumn.setPadding(4, 2, 4, 2);
                    row.addView(thirdColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    // The average row continues the stripes: after three skill rows (even, odd,
                    // even) ratingCounter is 3, so the average row gets row_odd.
                    if (ratingCounter % 2 == 0) {
                        row.setBackgroundResource(R.drawable.row_even);
                    } else {
                        row.setBackgroundResource(R.drawable.row_odd);
                    }

                    // The average row is always added last, under all the skill rows.
                    tlPlayerRatings.addView(row);
                } catch (Exception e) {
                    // The average row is skipped on failure.
                }

            } else {
                // When the abilities map is null or empty, the header and table are removed from
                // the layout, as in the history section.
                detailsPlayerRatingsHeader.setVisibility(View.GONE);
                tlPlayerRatings.setVisibility(View.GONE);
            }

            // Transfers view
            TextView detailsPlayerStatsHeader2 = (TextView) view.findViewById(R.id.detailsPlayerTransfersHeader);
            // Transfers use the same pattern as the history section: cleared, then hidden or
            // filled.
            TableLayout tlPlayerQuests2 = (TableLayout) view.findViewById(R.id.tlPlayerTransfers);
            tlPlayerQuests2.removeAllViews();
            ArrayList<TransferItem> subEvents = player.getTransfers();
            // When the list is missing or empty this section is hidden, and so is its header.
            if (subEvents != null && !subEvents.isEmpty()) {
                detailsPlayerStatsHeader2.setVisibility(View.VISIBLE);
                tlPlayerQuests2.setVisibility(View.VISIBLE);
                // Each transfer adds five rows: a date heading (row_even), from (row_odd), to
                // (row_even), amount (row_odd), and a blank spacer.
                for (TransferItem item : subEvents) {
                    TableRow row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    TextView secondColumn = new TextView(context);
                    // The date is shown exactly as TransferItem returns it, bold in the heading
                    // cell.
                    secondColumn.setText(item.getDate());
                    secondColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    secondColumn.setTextSize(15);
                    // The same shared headerParams the history headings use is set here before the
                    // cell is added.
                    secondColumn.setLayoutParams(headerParams);
                    secondColumn.setPadding(4, 2, 4, 2);
                    row.addView(secondColumn, nameColParams);
                    row.setBackgroundResource(R.drawable.row_even);
                    tlPlayerQuests2.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    secondColumn = new TextView(context);
                    // The from, to and amount labels come from string resources; their values come
                    // from the TransferItem.
                    secondColumn.setText(res.getString(R.string.transferFrom));
                    secondColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    secondColumn.setTextSize(14);
                    secondColumn.setPadding(4, 2, 4, 2);
                    row.addView(secondColumn, nameColParams);

                    secondColumn = new TextView(context);
                    secondColumn.setText(item.getFromClub());
                    secondColumn.setTypeface(Typeface.SANS_SERIF);
                    secondColumn.setTextSize(14);
                    secondColumn.setPadding(4, 2, 4, 2);
                    secondColumn.setGravity(Gravity.RIGHT);
                    row.addView(secondColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_odd);
                    tlPlayerQuests2.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(rowParams);

                    TextView thirdColumn = new TextView(context);
                    thirdColumn.setText(res.getString(R.string.transferTo));
                    thirdColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    thirdColumn.setTextSize(14);
                    thirdColumn.setPadding(4, 2, 4, 2);
                    row.addView(thirdColumn, nameColParams);

                    thirdColumn = new TextView(context);
                    thirdColumn.setText(item.getToClub());
                    thirdColumn.setTypeface(Typeface.SANS_SERIF);
                    thirdColumn.setTextSize(14);
                    thirdColumn.setGravity(Gravity.RIGHT);
                    thirdColumn.setPadding(4, 2, 4, 2);
                    row.addView(thirdColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_even);
                    tlPlayerQuests2.addView(row);

                    row = new TableRow(context);
                    row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));

                    TextView fourthColumn = new TextView(context);
                    fourthColumn.setText(res.getString(R.string.transferAmount));
                    fourthColumn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    fourthColumn.setTextSize(14);
                    fourthColumn.setPadding(4, 2, 4, 2);
                    row.addView(fourthColumn, nameColParams);

                    fourthColumn = new TextView(context);
                    // The amount cell shows getSecondaryText of the transfer.
                    fourthColumn.setText(item.getSecondaryText());
                    fourthColumn.setTypeface(Typeface.SANS_SERIF);
                    fourthColumn.setTextSize(14);
                    fourthColumn.setGravity(Gravity.RIGHT);
                    fourthColumn.setPadding(4, 2, 4, 2);
                    row.addView(fourthColumn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                    row.setBackgroundResource(R.drawable.row_odd);
                    tlPlayerQuests2.addView(row);

                    // This spacer matches the one after each history event: two blank padded cells
                    // with no background.
                    row = new TableRow(context);
                    TextView spacer = new TextView(context);
                    spacer.setPadding(0, 3, 0, 3);
                    spacer.setText(" ");
                    row.addView(spacer, nameColParams);

                    spacer = new TextView(context);
                    spacer.setPadding(0, 3, 0, 3);
                    spacer.setText(" ");
                    row.addView(spacer, nameColParams);
                    tlPlayerQuests2.addView(row);
                }
            } else {
                // The header is hidden together with the table, so no empty transfer heading
                // remains.
                detailsPlayerStatsHeader2.setVisibility(View.GONE);
                tlPlayerQuests2.setVisibility(View.GONE);
            }
        }
        // The same view instance comes back whether it was recycled or newly inflated, filled or
        // not, so the ListView can recycle it on the next draw.
        return view;
    }
}
