/*
 * Backs the player search result list: it holds Fixture rows, keeps duplicates out, and builds a
 * view for each row. When the list holds a single row whose national URL is the word empty or
 * error, that row is drawn as a message instead of a player. Normal rows wire the add button to
 * PlayerSearchAddClickListener and the view button to ShowPlayerDetailsClickListener. The error
 * row's button gets ErrorMailClickListener. Rows are recycled, so every build first resets the
 * image and text colour that a branch may have changed.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayerSearchAdapter extends BaseAdapter {
	/**
	 * Rows are shown in the order they were added; nothing here sorts them.
	 */
	private List players = new ArrayList();
	/**
	 * Package-visible so the row listeners can show toasts and start activities with it.
	 */
	Context context;

	public PlayerSearchAdapter(Context context) {
		this.context = context;
	}

	public final void clear() {
		players.clear();
	}

	/**
	 * Appends the fixture and returns true only when no listed fixture matches it. Two fixtures
	 * match when either their trimmed parent URLs or their trimmed player IDs are equal, ignoring
	 * case. For example, " /P/12" matches "/p/12" even when the IDs differ.
	 */
	public final boolean addPlayer(Fixture player) {
		boolean notfound = true;
		final Iterator iterator = players.iterator();
		while (iterator.hasNext()) {
			final Fixture next = (Fixture) iterator.next();
			if (next.getParentUrl().trim()
					.equalsIgnoreCase(player.getParentUrl().trim())
					|| next.getPlayerId().trim()
							.equalsIgnoreCase(player.getPlayerId().trim())) {
				notfound = false;
				break;
			}
		}
		if (notfound) {
			players.add(player);
		}
		return notfound;
	}

	/**
	 * Uses the same match test as addPlayer but never changes the list.
	 */
	public final boolean containsPlayer(Fixture player) {
		boolean found = false;
		final List list = players;
		final Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Fixture current = (Fixture) iter.next();
			if (current.getParentUrl().trim()
					.equalsIgnoreCase(player.getParentUrl().trim())
					|| current.getPlayerId().trim()
							.equalsIgnoreCase(player.getPlayerId().trim())) {
				found = true;
				break;
			}
		}

		return found;
	}

	public final int getCount() {
		return players.size();
	}

	public final Object getItem(int position) {
		return players.get(position);

	}

	/**
	 * The ID is the position, so it changes whenever rows are cleared or added in front.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View row;
		// Holds the adapter's lock while reading the row's fixture and filling the view.
		synchronized (this) {
			Fixture firstViewPlayerNew = (Fixture) players.get(position);
			row = convertView;
			// Only new rows are inflated; a recycled convertView is refilled in place.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.search_row, null);
				// The layout's own text colours, which the reset below restores.
				row.setTag(((TextView) row.findViewById(R.id.tvSearchPlayerInfo)).getTextColors());
			}
			TextView playerInfo = (TextView) row
					.findViewById(R.id.tvSearchPlayerInfo);
			final ImageView button = (ImageView) row
					.findViewById(R.id.btnSearchAdd);
			ImageView btnView = (ImageView) row.findViewById(R.id.btnSearchView);
			// Reset first, because a recycled row may come from the error branch, which changed
			// the icon and the text colour.
			button.setImageResource(R.drawable.ic_menu_add);
			playerInfo.setTextColor((ColorStateList) row.getTag());
			// The marker is honoured only as the sole row. A fixture marked empty among other rows
			// falls through to the normal branch.
			if (getCount() == 1
					&& "empty".equalsIgnoreCase(firstViewPlayerNew
							.getNationalUrl())) {
				playerInfo
						.setText("No players found :(");
				
				// INVISIBLE rather than GONE keeps the row's layout the same size as a normal row.
				button.setVisibility(View.INVISIBLE);
				btnView.setVisibility(View.INVISIBLE);
				
			} else if (getCount() == 1
					&& "error".equalsIgnoreCase(firstViewPlayerNew
							.getNationalUrl())) {
				playerInfo
						.setText("The following error occured: "
								+ firstViewPlayerNew.getTeamName()
								+ ". Please make sure that you have a stable Internet connection and try again. Click the mail button to contact the developer if the problem persists.");
				playerInfo.setTextColor(context.getResources().getColor(R.color.error));
				button.setImageResource(android.R.drawable.ic_menu_send);
				button.setVisibility(View.VISIBLE);
				btnView.setVisibility(View.INVISIBLE);
				button.setOnClickListener(new ErrorMailClickListener(this,
						firstViewPlayerNew));
			} else {
				// Both buttons are made visible again, because a recycled row may have hidden
				// them.
				button.setVisibility(View.VISIBLE);
				btnView.setVisibility(View.VISIBLE);
				
				//attach listeners
				button.setOnClickListener(new PlayerSearchAddClickListener(this,
						firstViewPlayerNew, button));
				btnView.setOnClickListener(new ShowPlayerDetailsClickListener(
						this, btnView, firstViewPlayerNew));
				// Backgrounds alternate by position: row 0 gets the even drawable and row 1 gets
				// the odd one.
				if ((position % 2) == 0) {
					row.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.row_even_normal));
				} else {
					row.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.row_odd_normal));
				}
				// Name and team name are inserted into HTML as they are: bold name, small team
				// name.
				playerInfo.setText(Html.fromHtml("<strong>"
						+ firstViewPlayerNew.getName() + "</strong><br /><small>"
						+ firstViewPlayerNew.getTeamName() + "</small>"));

			}
		}

		return row;
	}
}
