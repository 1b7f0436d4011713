/*
 * Listener for the menu dialog's close button. It does nothing, so the dialog's own dismissal is
 * the only effect.
 */
package se.garlelin.gameplan;

import android.content.DialogInterface;

final class PlayerMenuCloseListener implements DialogInterface.OnClickListener {
	final PlayerMenuClickListener menu;

	PlayerMenuCloseListener(final PlayerMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Nothing to do here
	}
}
