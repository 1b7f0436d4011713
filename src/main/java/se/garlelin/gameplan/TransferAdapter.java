/*
 * Holds and renders the TransferItem rows of the transfer list, with each item's playerName
 * selecting the kind of row. A lone "empty" or "error" item becomes a status row, "MORE" becomes a
 * load-more button, and anything else is a full transfer row. addEntry appends, clear empties the
 * list, and removeMoreEntries drops every "MORE" row. getView first shows the main part and hides
 * the button, and each branch then sets the detail views it uses, because a reused view may have
 * been any kind of row.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TransferAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private Context context;

	public TransferAdapter(Context mContext) {
		this.context = mContext;
	}

	public final void clear() {
		this.items.clear();
	}

	/**
	 * Appends with no duplicate check. It returns ArrayList.add's result, which is always true.
	 */
	public final boolean addEntry(TransferItem entry) {
		return this.items.add(entry);
	}

	/**
	 * Removing through the iterator is what allows deletion during the loop. The "MORE" match here
	 * is exact and case-sensitive.
	 */
	public final void removeMoreEntries() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			TransferItem item = (TransferItem) it.next();
			if("MORE".equals(item.getPlayerName())) {
				it.remove();
			}
		}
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
		TransferItem entry = null;

		synchronized (row) {
			entry = (TransferItem) this.items.get(position);
		}

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.transfer_row, null);
		}

		TextView nameTextView = (TextView) v.findViewById(R.id.tvName);
		TextView dateTextView = (TextView) v.findViewById(R.id.tvDate);
		TextView fromTextView = (TextView) v.findViewById(R.id.tvFrom);
		TextView toTextView = (TextView) v.findViewById(R.id.tvTo);
		TextView typeTextView = (TextView) v.findViewById(R.id.tvType);
		TextView positionTextView = (TextView) v.findViewById(R.id.tvPosition);
		TextView countryTextView = (TextView) v.findViewById(R.id.tvCountry);
		ImageView imageViewHeadphones = (ImageView) v.findViewById(R.id.ivView);
		View llMainView = v.findViewById(R.id.llMain);
		View btnMoreView = v.findViewById(R.id.btnMore);

		// These resets are needed because a reused view may come from a "MORE" row, which hid the
		// main part and showed the button.
		llMainView.setVisibility(View.VISIBLE);
		btnMoreView.setVisibility(View.GONE);

		// A lone "empty" item, matched ignoring case, shows "N/A" and hides every detail view.
		if ((getCount() == 0) || ((getCount() == 1) && ("empty".equalsIgnoreCase(entry.getPlayerName())))) {
			nameTextView.setText("N/A");
			dateTextView.setVisibility(View.GONE);
			fromTextView.setVisibility(View.GONE);
			toTextView.setVisibility(View.GONE);
			typeTextView.setVisibility(View.GONE);
			// The image and the position view are null-checked, so the inflated layout may lack
			// them. The country view is handled under positionTextView's check.
			if(imageViewHeadphones != null) {
				imageViewHeadphones.setVisibility(View.GONE);
			}
			if(positionTextView != null) {
				positionTextView.setVisibility(View.GONE);
				countryTextView.setVisibility(View.GONE);
			}
		} else if ((getCount() == 1) && ("error".equalsIgnoreCase(entry.getPlayerName()))) {
			// Shows the text held in country after a fixed prefix. The detail views are hidden
			// just as for the empty row.
			nameTextView.setText("The following error occured: "
					+ entry.getCountry());
			dateTextView.setVisibility(View.GONE);
			fromTextView.setVisibility(View.GONE);
			toTextView.setVisibility(View.GONE);
			typeTextView.setVisibility(View.GONE);
			if (imageViewHeadphones != null) {
				imageViewHeadphones.setVisibility(View.GONE);
			}
			if (positionTextView != null) {
				positionTextView.setVisibility(View.GONE);
				countryTextView.setVisibility(View.GONE);
			}
		} else {
			// Matched exactly and case-sensitively. A "MORE" row shows only the button, and none
			// of its text fields are filled.
			if("MORE".equals(entry.getPlayerName())) {
				llMainView.setVisibility(View.GONE);
				btnMoreView.setVisibility(View.VISIBLE);
			} else {
				// All detail views are made visible again, since a reused view may come from a
				// status row that hid them.
				dateTextView.setVisibility(View.VISIBLE);
				fromTextView.setVisibility(View.VISIBLE);
				toTextView.setVisibility(View.VISIBLE);
				typeTextView.setVisibility(View.VISIBLE);
				
				if(imageViewHeadphones != null) {
					imageViewHeadphones.setVisibility(View.VISIBLE);
				}
				if (positionTextView != null) {
					positionTextView.setVisibility(View.VISIBLE);
					countryTextView.setVisibility(View.VISIBLE);
					
					positionTextView.setText(entry.getPosition());
					countryTextView.setText(entry.getCountry());
				}
				
				nameTextView.setText(entry.getPlayerName());
				dateTextView.setText(entry.getDate());
				fromTextView.setText(entry.getFromClub());
				toTextView.setText(entry.getToClub());
				typeTextView.setText(entry.getTransferType());
			}
		}

		return v;
	}
}
