/*
 * Holds a flat list of lineup rows for a ListView and draws each one. populate() picks three row
 * lists from a GameLists according to the home flag and appends them, putting a section-header row
 * before the second and third groups. getView() draws one of four row kinds: an empty placeholder,
 * a clickable error row, a section header, or a player row with cards, substitutions, dimming and
 * a padded shirt number. The items list and context are also read by PlayerDetailsListener and
 * ErrorReportListener. The home flag stored by populate() decides which layout a new row view uses
 * and which side the number goes on.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The list adapter which will fill the lineup list. */
public final class LineupAdapter extends BaseAdapter {
	/** The list of rows. */
	List items;

	/** The hosting context. */
	Context context;

	/** Whether the home team's lineup is shown. */
	private boolean home;

	/**
	 * Marker stored as a row's label to make it a section header. isEnabled() turns such rows off,
	 * LineupRow.isSectionHeader() tests for it, and PlayerDetailsListener leaves them out of the
	 * list it passes on.
	 */
	static final String SECTION_HEADER = "SECTION_HEADER";

	/** Creates an empty adapter for the given context. */
	public LineupAdapter(final Context ctx) {
		// Raw list holding LineupRow objects, including the header rows built here or added by
		// callers through add().
		items = new ArrayList();
		context = ctx;
	}

	/**
	 * Empties the rows but does not notify the list, so a caller refilling it must call
	 * notifyDataSetChanged() afterwards, as SideToggleListener does.
	 */
	public final void clear() {
		items.clear();
	}

	/**
	 * Appends rows after any already in items and never removes any; clear() is the way to start
	 * from an empty list.
	 */
	@SuppressWarnings("unchecked")
	public final void populate(final GameLists lineup, final boolean home) {
		// Stored even when lineup is null, so getView() still knows which layout and number
		// padding to use.
		this.home = home;

		if (lineup != null) {
			final String manager = context.getResources().getString(R.string.squad_status_manager);
			final String subs = context.getResources().getString(R.string.lineup_subs);

			final List<LineupRow> stated;
			final List<LineupRow> playing;
			final List<LineupRow> managers;

			// The home side reads allGames, ongoingGames and endedGames; the away side reads
			// notStartedGames, playingGames and clubGames, in the same three roles.
			if (home) {
				stated = lineup.allGames;
				playing = lineup.ongoingGames;
				managers = lineup.endedGames;
			} else {
				stated = lineup.notStartedGames;
				playing = lineup.playingGames;
				managers = lineup.clubGames;
			}

			// The first group is added with no header in front of it.
			if (stated != null && !stated.isEmpty()) {
				for (final LineupRow row : stated) {
					items.add(row);
				}
			}

			// Example: 11 stated rows, 7 playing rows and 1 manager row give 11 + 1 header + 7 + 1
			// header + 1 = 21 items; an empty or null group adds neither rows nor its header.
			if (playing != null && !playing.isEmpty()) {
				final LineupRow sub = new LineupRow("section");
				sub.setLabel(SECTION_HEADER);
				sub.setMessage(subs);
				items.add(sub);

				for (final LineupRow row : playing) {
					items.add(row);
				}
			}

			if (managers != null && !managers.isEmpty()) {
				final LineupRow sub = new LineupRow("section");
				sub.setLabel(SECTION_HEADER);
				sub.setMessage(manager);
				items.add(sub);

				for (final LineupRow row : managers) {
					items.add(row);
				}
				return;
			}
		}
	}

	/**
	 * Adds an item to the arraylist.
	 * 
	 * @param item
	 *            The item to add.
	 */
	@SuppressWarnings("unchecked")
	public final boolean add(final LineupRow item) {
		// Returns the result of List.add, which for this ArrayList is true.
		return items.add(item);
	}

	/**
	 * Returns the number of items in the list.
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * Returns the item associated with the given position.
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	/** Returns the position as id. @see android.widget.Adapter#getItemId(int) */
	@Override
	public final long getItemId(final int position) {
		// The id is only the position, so it changes whenever rows are inserted ahead of a row.
		return position;
	}

	/**
	 * Renders the list-row.
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final LineupRow item;

		synchronized (parent) {
			// The row is read while holding the parent view's monitor.
			item = (LineupRow) items.get(position);
		}

		// Check if an existing view is being reused, otherwise inflate the
		// view
		View v = convertView;

		// The home or away layout is chosen only when inflating; a recycled convertView keeps the
		// layout it was first inflated with.
		if (v == null) {
			final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (home) {
				v = vi.inflate(R.layout.lineup_row, null);
			} else {
				v = vi.inflate(R.layout.lineup_row_away, null);
			}
		}

		final RelativeLayout rlMain = (RelativeLayout) v.findViewById(R.id.rlMain);
		// Views are recycled, so the click listener and visibilities are reset here; only the
		// error and player branches below set a listener again.
		rlMain.setOnClickListener(null);
		final TextView tvInfo = (TextView) v.findViewById(R.id.tvSearchPlayerInfo);
		tvInfo.setVisibility(View.VISIBLE);
		final TextView tvSection = (TextView) v.findViewById(R.id.tvSection);
		tvSection.setVisibility(View.GONE);

		final LinearLayout llInfo = (LinearLayout) v.findViewById(R.id.llInfo);

		final LinearLayout llYellow = (LinearLayout) v.findViewById(R.id.llYellow);
		final LinearLayout llRed = (LinearLayout) v.findViewById(R.id.llRed);
		final LinearLayout llYellowRed = (LinearLayout) v.findViewById(R.id.llYellowRed);
		final LinearLayout llInjury = (LinearLayout) v.findViewById(R.id.llInjury);
		llInjury.setVisibility(View.GONE);
		final LinearLayout llIn = (LinearLayout) v.findViewById(R.id.llIn);
		final LinearLayout llOut = (LinearLayout) v.findViewById(R.id.llOut);

		final TextView tvYellow = (TextView) v.findViewById(R.id.tvYellow);
		final TextView tvRed = (TextView) v.findViewById(R.id.tvRed);
		final TextView tvYellowRed = (TextView) v.findViewById(R.id.tvYellowRed);
		v.findViewById(R.id.tvInjury);
		final TextView tvIn = (TextView) v.findViewById(R.id.tvIn);
		final TextView tvOut = (TextView) v.findViewById(R.id.tvOut);

		// Selected and enabled gives black; the empty state set matches every other case and keeps
		// the view's current default text color.
		final int[][] states = new int[][] { new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, new int[] {} };

		final int[] colors = new int[] { context.getResources().getColor(R.color.black), tvInfo.getTextColors().getDefaultColor() };

		final ColorStateList myColorStateList = new ColorStateList(states, colors);

		// The error and player branches below replace this color list with a single color, so it
		// lasts only for the empty placeholder and header rows.
		tvInfo.setTextColor(myColorStateList);

		// The placeholder and error texts are used only when the row is the sole item; an "empty"
		// or "error" row among others goes on to the header or player branch.
		if (getCount() == 1 && "empty".equalsIgnoreCase(item.getUrl())) {
			tvInfo.setText("Lineup not available yet");
			llInfo.setVisibility(View.GONE);
		} else if (getCount() == 1 && "error".equalsIgnoreCase(item.getUrl())) {
			tvInfo.setTextColor(context.getResources().getColor(R.color.error));
			tvInfo.setText("The following error occured: " + item.getDisplayMessage() + ". Click here to contact the developer.");
			llInfo.setVisibility(View.GONE);

			// Clicking the error row opens an e-mail that carries the row's display message.
			rlMain.setOnClickListener(new ErrorReportListener(LineupAdapter.this, item));
		} else if (item.isSectionHeader()) {
			tvSection.setVisibility(View.VISIBLE);
			tvInfo.setVisibility(View.GONE);

			// Header rows have no background; the player branch below sets one again when a view
			// is reused.
			v.setBackgroundDrawable(null);

			tvSection.setText(item.getDisplayMessage());

			llInfo.setVisibility(View.GONE);
		} else {
			final boolean showYellow = item.isYellow();
			final boolean showRed = item.isRed();
			final boolean showYellowRed = item.isYellowRed();
			final boolean showIn = item.isIn();
			final boolean showOut = item.isOut();
			final boolean showInjured = item.isInjured();

			// Each card or substitution block is shown only if its flag is set, and its text is
			// read as HTML.
			if (showYellow) {
				llYellow.setVisibility(View.VISIBLE);
				tvYellow.setText(Html.fromHtml(item.getYellowText()));
			} else {
				llYellow.setVisibility(View.GONE);
			}

			if (showRed) {
				llRed.setVisibility(View.VISIBLE);
				tvRed.setText(Html.fromHtml(item.getRedText()));
			} else {
				llRed.setVisibility(View.GONE);
			}

			if (showYellowRed) {
				llYellowRed.setVisibility(View.VISIBLE);
				tvYellowRed.setText(Html.fromHtml(item.getYellowRedText()));
			} else {
				llYellowRed.setVisibility(View.GONE);
			}

			if (showIn) {
				llIn.setVisibility(View.VISIBLE);
				tvIn.setText(Html.fromHtml(item.getInText()));
			} else {
				llIn.setVisibility(View.GONE);
			}

			if (showOut) {
				llOut.setVisibility(View.VISIBLE);
				tvOut.setText(Html.fromHtml(item.getOutText()));
			} else {
				llOut.setVisibility(View.GONE);
			}

			// With no events at all, the info block stays invisible rather than gone, so it still
			// takes up its space in the row.
			if (!showYellow && !showRed && !showYellowRed && !showIn && !showOut) {
				llInfo.setVisibility(View.INVISIBLE);
				llYellow.setVisibility(View.INVISIBLE);
			} else {
				llInfo.setVisibility(View.VISIBLE);
			}

			/*
			 * Dim players that are injured (unless substituted in), substituted
			 * out or sent off.
			 */
			if (showInjured) {
				// Example: injured and substituted in but not out gives normal text; injured and
				// also substituted out gives dimmed text; not injured but with a red card gives
				// dimmed text.
				if (showIn && !showOut) {
					tvInfo.setTextColor(context.getResources().getColor(R.color.light_text));
				} else {
					tvInfo.setTextColor(context.getResources().getColor(R.color.light_text_disabled));
				}
			} else if (showOut || showRed || showYellowRed) {
				tvInfo.setTextColor(context.getResources().getColor(R.color.light_text_disabled));
			} else {
				tvInfo.setTextColor(context.getResources().getColor(R.color.light_text));
			}

			// The info block's visibility is set again from the same five flags, so this result is
			// what the row ends up with.
			if (showOut || showIn || showRed || showYellow || showYellowRed) {
				llInfo.setVisibility(View.VISIBLE);
			} else {
				llInfo.setVisibility(View.INVISIBLE);
			}

			// A new listener is made for each drawn row, so it always holds the row now shown in
			// this view.
			rlMain.setOnClickListener(new PlayerDetailsListener(LineupAdapter.this, item));

			// Example with number "7": home pads it to "7    " and puts it before the name; away
			// pads it to "    7" and puts it after. Spaces become &nbsp;, and a null number
			// becomes five spaces. Numbers of five or more characters are not padded.
			final String ssName = "<strong>" + item.getLabel() + "</strong>";
			String number = item.getNumber();

			if (number == null) {
				number = "";
			}

			final String label;
			if (home) {
				while (number.length() < 5) {
					number += " ";
				}

				// Spaces become &nbsp; because Html.fromHtml would otherwise collapse the padding.
				number = number.replace(" ", "&nbsp;");
				label = number + ssName;
			} else {
				while (number.length() < 5) {
					number = " " + number;
				}

				number = number.replace(" ", "&nbsp;");
				label = ssName + number;
			}

			tvInfo.setText(Html.fromHtml(label));

			// The background depends only on the side shown, not on the row's position.
			if (home) {
				v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_odd));
			} else {
				v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_even));
			}
		}

		return v;
	}

	/**
	 * Header rows are disabled so they can't be selected or clicked; a null item counts as
	 * enabled. getItem() throws for a position outside the list.
	 */
	@Override
	public final boolean isEnabled(final int position) {
		final LineupRow item = (LineupRow) getItem(position);
		return item == null || !(SECTION_HEADER.equals(item.getLabel()));
	}
}
