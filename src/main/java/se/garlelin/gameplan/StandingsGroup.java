/*
 * One competition entry in the competitions list, or a sentinel whose name is "empty", "error" or
 * "MORE". Teams start as an empty list that getTeams hands to callers to fill, and on error rows
 * the url holds the error message.
 */
package se.garlelin.gameplan;

import java.util.ArrayList;
import java.util.List;

public final class StandingsGroup
{
	private String name;
	private String url;
	private List teams;

	public StandingsGroup(String paramString)
	{
		this.name = paramString;
		this.teams = new ArrayList();
	}

	public final List getTeams()
	{
		return this.teams;
	}

	public final void setUrl(String paramString)
	{
		this.url = paramString;
	}

	public final String getName()
	{
		return this.name;
	}

	public final String getUrl()
	{
		return this.url;
	}
}
