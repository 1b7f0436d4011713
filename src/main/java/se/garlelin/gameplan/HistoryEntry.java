package se.garlelin.gameplan;

/**
 * Holds profile fields, all as strings. Nothing is set on construction, so every getter returns
 * null until its setter runs.
 */
public final class HistoryEntry
{
	private String name;
	private String country;
	private String position;
	private String club;
	private String height;
	private String weight;
	private String birthDate;

	public final String getName()
	{
		return this.name;
	}

	public final void setName(String paramString)
	{
		this.name = paramString;
	}

	public final String getCountry()
	{
		return this.country;
	}

	public final void setCountry(String paramString)
	{
		this.country = paramString;
	}

	public final String getPosition()
	{
		return this.position;
	}

	public final void setPosition(String paramString)
	{
		this.position = paramString;
	}

	public final String getClub()
	{
		return this.club;
	}

	public final void setClub(String paramString)
	{
		this.club = paramString;
	}

	public final String getHeight()
	{
		return this.height;
	}

	public final void setHeight(String paramString)
	{
		this.height = paramString;
	}

	public final String getWeight()
	{
		return this.weight;
	}

	public final void setWeight(String paramString)
	{
		this.weight = paramString;
	}

	public final String getBirthDate()
	{
		return this.birthDate;
	}

	public final void setBirthDate(String paramString)
	{
		this.birthDate = paramString;
	}
}
