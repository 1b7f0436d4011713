/*
 * Shows a list of strings in a spinner, using the same one-line row layout for the closed spinner
 * and for its drop-down. Both view methods reuse a recycled row when one is given, otherwise
 * inflate a new one, then write the string at that position into its text1 view; drop-down rows
 * also get extra vertical padding and a fixed background colour. addAll writes into the list
 * passed to the constructor, the same list that is handed to the base ArrayAdapter.
 */
package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

/**
 * Adapter that populates a spinner with a list of strings.
 */

public final class StringSpinnerAdapter extends ArrayAdapter<String>
		implements SpinnerAdapter {
	private List<String> items;

	private Context context;

	/**
	 * Constructor class of the spinner adapter class.
	 * 
	 * @param context
	 *            reference to the context where this adapter will be use
	 *            (activity context).
	 * @param items
	 *            strings to show in the spinner.
	 */
	public StringSpinnerAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_spinner_dropdown_item, items);
		this.items = items;
		this.context = context;
	}
	
	@Override
	public void addAll(Collection<? extends String> toAdd) {
		
		// Every string is appended to the held list first and notifyDataSetChanged is called once
		// afterwards, so the spinner redraws a single time for the whole batch.
		for (String string : toAdd) {
			items.add(string);
		}
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater
					.inflate(android.R.layout.simple_dropdown_item_1line, null);
		}
		String msg = items.get(position);

		final TextView textView = (TextView) row
				.findViewById(android.R.id.text1);
		// Top and bottom padding are 16 pixels, not dp, and are set on every call, so recycled
		// rows keep the same spacing.
		textView.setPadding(textView.getPaddingLeft(), 16,
				textView.getPaddingRight(), 16);
		textView.setText(msg);
		textView.setBackgroundColor(0xFF303040);

		return row;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater
					.inflate(android.R.layout.simple_dropdown_item_1line, null);
		}
		String msg = items.get(position);

		final TextView textView = (TextView) row
				.findViewById(android.R.id.text1);
		textView.setText(msg);

		return row;
	}
}
