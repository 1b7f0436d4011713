/*
 * Keeps team search results as TeamEntry rows and renders them. A lone row whose URL is empty or
 * error is turned into a message row. sortTeams orders the rows by TeamEntryNameComparator and
 * refreshes the view; otherwise rows keep the order they were added in. Each new row stores the
 * layout's text colours in its tag, so later builds of a recycled row can restore them.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds team search results. Two teams count as the same when their trimmed id paths or
 * ids match, ignoring case. A path without a slash has no id, so only its path can match.
 */
public final class TeamListAdapter extends BaseAdapter {
	private List teams = new ArrayList();
	/**
	 * Package-visible, and used only by sortTeams here.
	 */
	TeamEntryNameComparator comparator = new TeamEntryNameComparator();
	private Context context;

	public TeamListAdapter(Context context) {
		this.context = context;
	}

	public final void clear() {
		teams.clear();
	}

	/**
	 * Appends the team and returns true only when no listed team has the same id path or
	 * id.
	 */
	public final boolean addTeam(TeamEntry team) {
		boolean notfound = true;
		final Iterator iterator = teams.iterator();
		while (iterator.hasNext()) {
			final TeamEntry next = (TeamEntry) iterator.next();
			if (next.getIdPath().trim()
					.equalsIgnoreCase(team.getIdPath().trim())
					|| (next.getTeamId() != null && team.getTeamId() != null
							&& next.getTeamId().trim()
									.equalsIgnoreCase(team.getTeamId().trim()))) {
				notfound = false;
				break;
			}
		}
		if (notfound) {
			teams.add(team);
		}
		return notfound;
	}

	/**
	 * Sorting changes positions, so the refresh also rebinds the alternating backgrounds.
	 */
	public final void sortTeams() {
		Collections.sort(teams, this.comparator);
		notifyDataSetChanged();
	}

	/**
	 * Uses the same test as addTeam but never changes the list. For example, different paths with
	 * ids "42" and " 42 " still count as found.
	 */
	public final boolean containsTeam(TeamEntry team) {
		boolean found = false;
		final List list = this.teams;
		final Iterator iter = list.iterator();
		while (iter.hasNext()) {
			TeamEntry current = (TeamEntry) iter.next();
			if (current.getIdPath().trim()
					.equalsIgnoreCase(team.getIdPath().trim())
					|| (current.getTeamId() != null && team.getTeamId() != null
							&& current.getTeamId().trim()
									.equalsIgnoreCase(team.getTeamId().trim()))) {
				found = true;
				break;
			}
		}

		return found;

	}


	public final int getCount() {
		return teams.size();

	}

	public final Object getItem(int position) {
		return teams.get(position);

	}

	/**
	 * The ID is the position, so it is not stable across sorting.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		View row;
		TeamEntry firstViewTeamNew;
		// Locks the parent view group only while reading the entry, not while filling the row.
		synchronized (parent) {
			firstViewTeamNew = (TeamEntry) teams.get(position);
		}
		row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.search_row_teams, null);
			// The layout's own text colours, which the reset below restores.
			row.setTag(((TextView) row.findViewById(R.id.tvSearchTeamInfo)).getTextColors());
		}
		TextView teamInfo = (TextView) row
				.findViewById(R.id.tvSearchTeamInfo);
		final ImageView button = (ImageView) row
				.findViewById(R.id.btnSearchURL);
		// Reset first, because a recycled row may come from the error branch with the send icon
		// and the error colour.
		button.setImageResource(R.drawable.ic_menu_view);
		teamInfo.setTextColor((ColorStateList) row.getTag());

		// The marker is honoured only as the sole row; with more rows it renders as a normal team.
		if (getCount() == 1
				&& "empty".equalsIgnoreCase(firstViewTeamNew
						.getUrl())) {

			teamInfo.setText("No teams found :(");
			// INVISIBLE keeps the row's height. The button never gets a click listener in this
			// adapter.
			button.setVisibility(View.INVISIBLE);

		} else if (getCount() == 1
				&& "error".equalsIgnoreCase(firstViewTeamNew
						.getUrl())) {
			teamInfo.setTextColor(context.getResources().getColor(R.color.error));
			teamInfo.setText("The following error occured: "
					+ firstViewTeamNew.getName()
					+ ". Please make sure that you have a stable Internet connection and try again. Click here to contact the developer if the problem persists.");
			// The send icon marks the row as the one that opens a mail to the developer.
			button.setImageResource(android.R.drawable.ic_menu_send);
			button.setVisibility(View.VISIBLE);

		} else {
			button.setVisibility(View.VISIBLE);
			teamInfo.setText(firstViewTeamNew.getName());
			// Backgrounds alternate by position: even positions get the even drawable.
			if ((position % 2) == 0) {
				row.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.row_even_normal));
			} else {
				row.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.row_odd_normal));
			}

		}

		return row;
	}

}
