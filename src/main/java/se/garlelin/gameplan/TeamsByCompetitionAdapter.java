/*
 * Backs a list of TeamEntry rows. The rows stay in insertion order until sort orders them with
 * TeamEntryNameComparator. addUnique rejects entries whose name is already present. getView
 * inflates or reuses a row and restores the layout's saved text colours. It then draws either a
 * status row or a normal row with an alternating background.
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
import java.util.Collections;
import java.util.List;

/**
 * Adapter for team rows holding TeamEntry items. When the list holds a single "empty" or
 * "error" entry, that entry is shown as a status row instead of a name.
 */
public final class TeamsByCompetitionAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private Context context;
	/**
	 * Used only by sort, which reorders items in place. addUnique appends at the end, so sort must
	 * run again after adding to keep name order.
	 */
	private TeamEntryNameComparator comparator = new TeamEntryNameComparator();

	public TeamsByCompetitionAdapter(Context mContext) {
		this.context = mContext;
	}

	public final void sort() {
		Collections.sort(this.items, this.comparator);
	}

	/**
	 * Appends and returns true only if no existing item has an equal name. Existing items with a
	 * null name never match. An entry whose own name is null is always added, because equals(null)
	 * is false. The scan is linear, so adding n entries costs O(n²) comparisons.
	 */
	public final boolean addUnique(TeamEntry entry) {
		boolean contains = false;

		for (Object o : items) {
			TeamEntry e = (TeamEntry) o;
			if (e.getName() != null
					&& e.getName().equals(entry.getName())) {
				contains = true;
				break;
			}
		}

		if (!contains) {
			items.add(entry);
		}
		return !contains;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup row) {
		TeamEntry entry = null;

		synchronized (row) {
			entry = (TeamEntry) this.items.get(position);
		}

		// Only freshly inflated rows get the colour tag. Reused rows keep the tag stored when they
		// were first inflated.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.popular_competitions_row, null);
			// The layout's own text colours, which the reset below restores.
			v.setTag(((TextView) v.findViewById(R.id.tvCompetition)).getTextColors());
		}

		TextView textViewCompetition = (TextView) v
				.findViewById(R.id.tvCompetition);
		ImageView imageViewSearchAdd = (ImageView) v
				.findViewById(R.id.btnSearchView);
		View linearLayoutInfo = v.findViewById(R.id.rlInfo);
		View linearLayoutMore = v.findViewById(R.id.btnMore);

		linearLayoutInfo.setVisibility(View.VISIBLE);
		linearLayoutMore.setVisibility(View.GONE);

		// This reset runs before the branches because the error branch recolours the text, and a
		// reused row may still carry that colour.
		textViewCompetition.setTextColor((ColorStateList) v.getTag());

		// Status rows apply only when the list holds exactly one item. With two or more items, an
		// entry named "empty" or "error" is shown as an ordinary name. Matching ignores case.
		if ((getCount() == 1) && ("empty".equalsIgnoreCase(entry.getName()))) {
			textViewCompetition.setText("N/A");
			imageViewSearchAdd.setVisibility(View.INVISIBLE);
		} else if ((getCount() == 1) && ("error".equalsIgnoreCase(entry.getName()))) {
			textViewCompetition.setTextColor(context.getResources().getColor(R.color.error));
			// For the error row, the url field supplies the error text shown after the fixed
			// prefix.
			textViewCompetition.setText("The following error occured: " + entry.getUrl() + ". Click here to contact the developer.");
			imageViewSearchAdd.setImageResource(android.R.drawable.ic_menu_send);
			imageViewSearchAdd.setVisibility(View.VISIBLE);
		} else {
			// Names are parsed as HTML before display. The icon is reset, as a reused row may come
			// from a status row.
			textViewCompetition.setText(Html.fromHtml(entry.getName()));
			imageViewSearchAdd.setImageResource(R.drawable.ic_menu_view);
			imageViewSearchAdd.setVisibility(View.VISIBLE);

			// Only normal rows get alternating backgrounds: positions 0, 2, 4 use row_even_normal
			// and 1, 3, 5 use row_odd_normal. Status rows keep whatever background the view
			// already had.
			if (position % 2 == 0)
				v.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.row_even_normal));
			else {
				v.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.row_odd_normal));
			}
		}

		return v;
	}

}
