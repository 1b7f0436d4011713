package se.garlelin.gameplan;

/**
 * A team with its name and URL path.
 */
public final class TeamEntry {
	private String name;

	private String url;
	
	public TeamEntry(final String _url) {

		url = _url;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {

		// Names are stored with HTML entities decoded, so getName returns the decoded text.
		this.name = DeviceUtils.decodeHtmlEntities(name);
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(final String url) {

		this.url = url;
	}

	/**
	 * @return the competition path
	 */
	public final String getCompetitionPath() {
		// This drops the last segment, e.g. "/spain/22/spain" gives "/spain/22". The url must
		// contain a slash.
		int lastSlash = url.lastIndexOf("/");
		return url.substring(0, lastSlash);
	}
	
	/**
	 * Extracts the idenfication number ("competition id") from this team entry (i.e. "/spain/22/spain" => "22").
	 * @return the competition (sub)id of this team entry, or null if there is none
	 */
	protected final String getCompetitionId() {
		String competitionPath = getCompetitionPath();
		// E.g. "/spain/22" gives "22". A path without a slash gives null.
		int lastSlash = competitionPath.lastIndexOf("/");
		String competitionId = null;
		if (lastSlash != -1)
			competitionId = competitionPath.substring(lastSlash + 1);
		return competitionId;
	}
}
