package se.garlelin.gameplan;

/**
 * Holds one league's stat row of a player, all as strings. Nothing is set on construction, so every getter returns
 * null until its setter runs.
 */
public final class HistoryEntry
{
	private String league;
	private String team;
	private String games;
	private String goals;
	private String assists;
	private String yellowCards;
	private String redCards;

	public final String getLeague()
	{
		return this.league;
	}

	public final void setLeague(String league)
	{
		this.league = league;
	}

	public final String getTeam()
	{
		return this.team;
	}

	public final void setTeam(String team)
	{
		this.team = team;
	}

	public final String getGames()
	{
		return this.games;
	}

	public final void setGames(String games)
	{
		this.games = games;
	}

	public final String getGoals()
	{
		return this.goals;
	}

	public final void setGoals(String goals)
	{
		this.goals = goals;
	}

	public final String getAssists()
	{
		return this.assists;
	}

	public final void setAssists(String assists)
	{
		this.assists = assists;
	}

	public final String getYellowCards()
	{
		return this.yellowCards;
	}

	public final void setYellowCards(String yellowCards)
	{
		this.yellowCards = yellowCards;
	}

	public final String getRedCards()
	{
		return this.redCards;
	}

	public final void setRedCards(String redCards)
	{
		this.redCards = redCards;
	}
}
