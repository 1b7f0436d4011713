/*
 * One fetched page of competitions: the groups on it, and a flag that can only be switched on and
 * tells CompetitionsLoaderThread to append a "MORE" row.
 */
package se.garlelin.gameplan;

import java.util.ArrayList;
import java.util.List;

public final class StandingsPage
{
	private boolean moreAvailable = false;
	private List<StandingsGroup> items = new ArrayList<StandingsGroup>();

	public final boolean isMoreAvailable()
	{
		return this.moreAvailable;
	}

	public final void setMoreAvailable()
	{
		this.moreAvailable = true;
	}

	public final List<StandingsGroup> getItems()
	{
		return this.items;
	}
}
