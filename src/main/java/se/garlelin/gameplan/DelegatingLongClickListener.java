/*
 * Turns a long click into a normal click. The wrapped click listener is called with the stored
 * layout rather than with the view that was pressed.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.LinearLayout;

final class DelegatingLongClickListener implements View.OnLongClickListener {
	final PlayerListAdapter adapter;
	private final View.OnClickListener listener;
	private final LinearLayout layout;

	DelegatingLongClickListener(final PlayerListAdapter playerListAdapter, final View.OnClickListener listener, final LinearLayout layout) {
		super();
		this.adapter = playerListAdapter;
		this.listener = listener;
		this.layout = layout;
	}

	@Override
	public final boolean onLongClick(final View v) {
		listener.onClick(layout);
		// Returning false reports the long click as not consumed.
		return false;
	}
}
