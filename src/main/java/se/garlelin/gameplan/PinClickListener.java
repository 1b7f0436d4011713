/*
 * Toggles an item's pinned flag and swaps the pin icon to match. The list is not re-sorted here,
 * so the order changes only on the next sortItems call.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;

final class PinClickListener implements View.OnClickListener {
	final CompetitionsAdapter adapter;
    private final CompetitionItem item;
    private final ImageView ivPin;
     
	PinClickListener(CompetitionsAdapter adapter, CompetitionItem item, ImageView ivPin) {
		this.adapter = adapter;
		this.item = item;
		this.ivPin = ivPin;
	}
     
	public void onClick(View view) {
		item.setPinned(!item.isPinned());
		
		if (item.isPinned()) {
			ivPin.setImageResource(R.drawable.pin);
		} else {
			ivPin.setImageResource(R.drawable.unpin);
		}
	}
}
