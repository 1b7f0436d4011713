/*
 * Builds and shows the action dialog for one row. The header shows an icon, a name line and a
 * second line, chosen by whether the row is a player or a team. The item list is handed to
 * PlayerMenuItemListener, which acts on the picked index. The close button's listener does
 * nothing, so closing only dismisses the dialog.
 */
package se.garlelin.gameplan;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PlayerMenuClickListener implements View.OnClickListener {
	final PlayerListAdapter adapter;
	private final Fixture player;
	private final ImageButton button;
	private final ProgressBar progressBar;
	private final boolean isPlayer;

	PlayerMenuClickListener(final PlayerListAdapter playerListAdapter, final Fixture player, final boolean isPlayer, final ImageButton refresh, final ProgressBar progress) {
		this.adapter = playerListAdapter;
		this.player = player;
		this.isPlayer = isPlayer;
		this.button = refresh;
		this.progressBar = progress;
	}

	@Override
	public void onClick(final View v) {
		final Resources resources = adapter.getContext().getResources();
		// The item order is the contract with PlayerMenuItemListener, which switches on indexes 0
		// to 8. Inserting or moving an entry here must be mirrored there. The first label offers
		// the opposite mode: a fixture in national mode gets the switch-to-club label.
		final CharSequence[] items = { (player.isNational() ? resources.getString(R.string.switch_club) : resources.getString(R.string.switch_national)), resources.getString(R.string.player_news),
				resources.getString(R.string.team_news), resources.getString(R.string.calendar), resources.getString(R.string.player_stats), resources.getString(R.string.squad),
				resources.getString(R.string.lineups), resources.getString(R.string.full_sync), resources.getString(R.string.change_picture) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		// The title view is inflated without a parent and passed to the builder as the custom
		// title.
		final View title = View.inflate(adapter.getContext(), R.layout.menu_header, null);
		final ImageView iconView = (ImageView) title.findViewById(R.id.ivPlayer);
		final TextView nameView = (TextView) title.findViewById(R.id.tvPlayerName);
		final TextView teamView = (TextView) title.findViewById(R.id.tvTeam);
		// The header icon depends on the row type. A player row shows the photo. A team row
		// shows the national logo in national mode and the club logo otherwise. A missing icon keeps the
		// layout's default.
		if (isPlayer) {
			if (player.getPhoto() != null) {
				iconView.setImageDrawable(player.getPhoto());
			}
		} else if (player.isNational()) {
			if (player.getNationalLogo() != null) {
				iconView.setImageDrawable(player.getNationalLogo());
			}
		} else {
			if (player.getClubLogo() != null) {
				iconView.setImageDrawable(player.getClubLogo());
			}
		}
		nameView.setText(isPlayer ? player.getName() : player.getTeamName());
		// The two lines swap by row type. A player row shows the player name over the team name,
		// and a team row shows the team name over the name.
		String secondLabel = isPlayer ? player.getTeamName() : player.getName();
		// Null and the "N/A" placeholder both become an empty string. For example, a team row
		// whose name is "N/A" shows a blank second line.
		if (secondLabel == null || "N/A".equals(secondLabel)) {
			secondLabel = "";
		}
		teamView.setText(secondLabel);
		builder.setCustomTitle(title);
		// The close listener receives this menu object but takes no action of its own.
		builder.setPositiveButton(R.string.close, new PlayerMenuCloseListener(this));
		builder.setItems(items, new PlayerMenuItemListener(this, player, button, progressBar));
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
