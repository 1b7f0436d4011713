/*
 * List adapter for player search results, drawn with the search_row layout. Rows come from
 * players, which is filled through clearPlayers and addUnique and redrawn by refresh. A player
 * whose national url is "empty" or "error" is drawn as a message row when it is the only item.
 * Each normal row wires its add button to AddPlayerClickListener and its view button to
 * PlayerDetailsOpenListener. Both listeners reach back for this adapter's context and list.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayersAdapter extends BaseAdapter
{
	/**
	 * Raw list of Fixture, which PlayerDetailsOpenListener also reads directly. Positions in it
	 * are what getItemId returns.
	 */
	List players = new ArrayList();
	private ItemComparator comparator = new ItemComparator();
	Context context;

	public PlayersAdapter(Context paramContext)
	{
		this.context = paramContext;
	}

	// Flips the given view around its centre.
	static void startFlipAnimation(View paramView)
	{
		// The pivot is the view's centre, so a 48 by 48 button turns about (24, 24). setFillAfter
		// keeps the final state once the 960 ms run ends.
		FlipAnimation localFlipAnimation = new FlipAnimation(paramView.getWidth() / 2.0F, paramView.getHeight() / 2.0F);
		localFlipAnimation.setDuration(960L);
		localFlipAnimation.setFillAfter(true);
		localFlipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		paramView.startAnimation(localFlipAnimation);
	}

	public final void clearPlayers()
	{
		this.players.clear();
	}

	// Adds the player unless one with the same parent url or team id is already listed.
	public final boolean addUnique(Fixture paramPlayer)
	{
		boolean found = false;
		Iterator localIterator = this.players.iterator();

		while (localIterator.hasNext())
		{
			Fixture localPlayer = (Fixture)localIterator.next();
			// Both sides are trimmed and compared ignoring case, so " Abc " matches "abc". Parent
			// url and player id must be non-null on both players, or trim throws.
			if ((localPlayer.getParentUrl().trim().equalsIgnoreCase(paramPlayer.getParentUrl().trim())) || (localPlayer.getPlayerId().trim().equalsIgnoreCase(paramPlayer.getPlayerId().trim())))
			{
				found = true;
				break;
			}
		}

		if (!found)
		{
			this.players.add(paramPlayer);
		}

		// True means the player was appended.
		return !found;
	}

	public final void refresh()
	{
		notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return this.players.size();
	}

	@Override
	public final Object getItem(int paramInt)
	{
		return this.players.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		Fixture localPlayer;
		synchronized (paramViewGroup)
		{
			localPlayer = (Fixture)this.players.get(paramInt);
		}

		if (paramView == null)
		{
			paramView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_row, null);
			// The layout's own text colours, which the reset below restores.
			paramView.setTag(((TextView)paramView.findViewById(R.id.tvSearchPlayerInfo)).getTextColors());
		}

		TextView localTextView = (TextView)paramView.findViewById(R.id.tvSearchPlayerInfo);
		ImageView localImageView1 = (ImageView)paramView.findViewById(R.id.btnSearchAdd);
		ImageView localImageView2 = (ImageView)paramView.findViewById(R.id.btnSearchView);

		// A recycled row may keep the send icon, the error colour or hidden buttons from an
		// earlier row, so the icon and colour are reset every time.
		localImageView1.setImageResource(R.drawable.ic_menu_add);
		localTextView.setTextColor((ColorStateList)paramView.getTag());

		// A sentinel counts only when it is the sole item, so a list of several players never
		// shows the message row.
		if ((getCount() == 1) && ("empty".equalsIgnoreCase(localPlayer.getNationalUrl())))
		{
			localTextView.setText("No players found :(");
			localImageView1.setVisibility(View.INVISIBLE);
			localImageView2.setVisibility(View.INVISIBLE);
		}
        else if ((getCount() == 1) && ("error".equalsIgnoreCase(localPlayer.getNationalUrl())))
		{
			localTextView.setTextColor(this.context.getResources().getColor(R.color.error));
			// On an error row the team name holds the error text, and the add button becomes a
			// send button that opens a mail draft.
			localTextView.setText("The following error occured: " + localPlayer.getTeamName() + ". Click here to contact the developer.");
			localImageView1.setImageResource(android.R.drawable.ic_menu_send);
			localImageView1.setVisibility(View.VISIBLE);
			localImageView2.setVisibility(View.INVISIBLE);
			localImageView1.setOnClickListener(new SearchErrorMailListener(this, localPlayer));
		}
		else
		{
			localImageView1.setVisibility(View.VISIBLE);
			localImageView2.setVisibility(View.VISIBLE);

			localImageView1.setOnClickListener(new AddPlayerClickListener(this, localPlayer, localImageView1));
			localImageView2.setOnClickListener(new PlayerDetailsOpenListener(this, localImageView2, localPlayer));

			String str1 = "<strong>" + localPlayer.getName() + "</strong>";
			String str2 = localPlayer.getStatusNote();

			if (str2 == null) {
				str2 = "";
			}

			// Pads the status note to at least 5 characters, then turns spaces into &nbsp; so
			// Html.fromHtml keeps them. For example, "GK" becomes "GK&nbsp;&nbsp;&nbsp;".
			while(str2.length() < 5) {
				str2 = str2 + " ";
			}

			String str3 = str2.replace(" ", "&nbsp;");
			str3 = str3 + str1;
			// A non-empty round goes on a second, smaller line, indented by eight non-breaking
			// spaces.
			if ((localPlayer.getRound() != null) && !localPlayer.getRound().equals("")) {
				str3 = str3 + "<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<small>" + localPlayer.getRound() + "</small>";
			}

			localTextView.setText(Html.fromHtml(str3));

			// Even and odd positions get alternating row backgrounds.
			if (paramInt % 2 == 0)
				paramView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.row_even_normal));
			else {
				paramView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.row_odd_normal));
			}
		}
		return paramView;
	}
}
