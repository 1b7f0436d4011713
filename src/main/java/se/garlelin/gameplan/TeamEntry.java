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
	 * @return the path up to the team id
	 */
	public final String getIdPath() {
		// This drops the last segment, e.g. "/spain/22/spain" gives "/spain/22". The url must
		// contain a slash.
		int lastSlash = url.lastIndexOf("/");
		return url.substring(0, lastSlash);
	}
	
	/**
	 * Extracts the team id from this team entry (i.e. "/spain/22/spain" => "22").
	 * @return the team id of this team entry, or null if there is none
	 */
	protected final String getTeamId() {
		String idPath = getIdPath();
		// E.g. "/spain/22" gives "22". A path without a slash gives null.
		int lastSlash = idPath.lastIndexOf("/");
		String teamId = null;
		if (lastSlash != -1)
			teamId = idPath.substring(lastSlash + 1);
		return teamId;
	}
}
