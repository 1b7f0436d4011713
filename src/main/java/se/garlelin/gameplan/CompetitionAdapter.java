/*
 * Backs a list view with StandingsGroup rows, kept in insertion order and deduplicated by name
 * through addCompetition. Some names act as markers: a lone "empty" or "error" entry renders a
 * placeholder or an error prompt, and "MORE" entries swap the info area for a more button.
 * removeMoreItems strips every "MORE" entry. Because getView reuses recycled rows, it resets both
 * areas' visibility before choosing a layout.
 */
package se.garlelin.gameplan;

import android.content.Context;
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

public final class CompetitionAdapter extends BaseAdapter {

	private Context context;
	private List competitions = new ArrayList();

	public CompetitionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Removes through the iterator so entries can be dropped mid-walk without a
	 * ConcurrentModificationException; the "MORE" match is case-sensitive, unlike the "empty" and
	 * "error" checks in getView.
	 */
	public void removeMoreItems() {
		Iterator i = competitions.iterator();
		while (i.hasNext()) {
			StandingsGroup popCompetition = (StandingsGroup)i.next();
			if ("MORE".equals(popCompetition.getName())) {
				i.remove();
			}
		}
	}

	/**
	 * Returns true only when c was added. An existing entry with a null name never matches, and a
	 * c with a null name compares via equals(null), which is false, so it is always appended.
	 */
	public boolean addCompetition(StandingsGroup c) {
		boolean contains = false;
		Iterator i = competitions.iterator();
		while (i.hasNext()) {
			StandingsGroup popCompetition = (StandingsGroup)i.next();
			if (popCompetition.getName() != null && popCompetition.getName().equals(c.getName())) {
				contains = true;
				break;
			}
		}

		if (!contains) {
			competitions.add(c);
		}

		return !contains;
	}

	public int getCount() {
		return competitions.size();
	}

	public Object getItem(int position) {
		return competitions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final StandingsGroup competition;
		// This lock only keeps out other code that also synchronizes on the same parent view.
		synchronized(parent) {
			competition = (StandingsGroup)competitions.get(position);
		}

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.popular_competitions_row, null);
		}

		final TextView tvCompetition = (TextView)row.findViewById(R.id.tvCompetition);
		ImageView ivSearchView = (ImageView)row.findViewById(R.id.btnSearchView);
		View rlInfo = (View)row.findViewById(R.id.rlInfo);
		View btnMore = (View)row.findViewById(R.id.btnMore);
		// A recycled row may come from a "MORE" entry, so the info area is shown and the button
		// hidden before the cases below.
		rlInfo.setVisibility(View.VISIBLE);
		btnMore.setVisibility(View.GONE);

		tvCompetition.setTextColor(tvCompetition.getTextColors().getDefaultColor());

		// The placeholders apply only when the marker is the sole entry; with two entries an
		// "empty" name falls through to the last branch and is shown as text.
		if(getCount() == 1 && "empty".equalsIgnoreCase(competition.getName())) {
			tvCompetition.setText("N/A");
			ivSearchView.setVisibility(View.INVISIBLE);
		}
		else if(getCount() == 1 && "error".equalsIgnoreCase(competition.getName())) {
			tvCompetition.setTextColor(context.getResources().getColor(R.color.error));
			// For the error marker, the url field carries the error message.
			tvCompetition.setText("The following error occured: " + competition.getUrl() + ". Click here to contact the developer.");
			ivSearchView.setImageResource(android.R.drawable.ic_menu_send);
			ivSearchView.setVisibility(View.VISIBLE);
		}
		else if("MORE".equals(competition.getName())) {
			rlInfo.setVisibility(View.GONE);
			btnMore.setVisibility(View.VISIBLE);
		}
		else {
			tvCompetition.setText(Html.fromHtml(competition.getName()));
			// Positions 0, 2, 4 get the even background and 1, 3, 5 the odd one.
			if(position % 2 == 0) {
				row.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_even_normal));
			}
			else {
				row.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_odd_normal));
			}
		}

		return row;
	}
}
