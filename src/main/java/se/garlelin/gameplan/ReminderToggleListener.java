/*
 * Toggles a fixture's reminder when its reminder button is clicked. The button's checked state is
 * flipped by hand and copied onto the fixture. A game notification is then scheduled if the button
 * became checked, or cancelled if it became unchecked.
 */
package se.garlelin.gameplan;

import android.view.View;

final class ReminderToggleListener implements View.OnClickListener {
	final PlayerListAdapter adapter;
	private final ReminderButton reminderButton;
	private final Fixture player;

	ReminderToggleListener(final PlayerListAdapter playerListAdapter, final ReminderButton reminderButton, final Fixture player) {
		super();
		this.adapter = playerListAdapter;
		this.reminderButton = reminderButton;
		this.player = player;
	}

	@Override
	public final void onClick(final View v) {
		// The new state is computed from the button before it is set, so each click inverts the
		// current state. For example, unchecked becomes checked and schedules a notification.
		final boolean isChecked = !reminderButton.isChecked();
		reminderButton.setChecked(isChecked);
		player.setReminder(isChecked);
		if (isChecked) {
			NotificationHandler.scheduleGameNotification(player, adapter.context);
		} else {
			NotificationHandler.cancelGameNotification(player, adapter.context);
		}
		// Called on both branches, so the player widgets show every reminder change.
		AutoSyncService.sendWidgetUpdate(adapter.context);
	}
}
