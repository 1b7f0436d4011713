package se.garlelin.gameplan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One fixture row identified by its URL. Most string getters turn null or blank into "N/A", and
 * clearCachedValues resets the parsed fields.
 */
public final class Fixture {
	
	private String matchUrl;
	private String gameUrl;
	private String shareUrl;
	private String dateString, round;
	private Date date;
	private String progressText, statusNote, statusText;
	private String awayTeam, homeName, opponentName, result, kind;
	private String teamName, opponentTeam;
	private String awayScore;
	private String halfTimeScore, penaltyScore, lastUpdated, lastChecked;
	private List lineup;
	private String url;
	private String thumbnailUrl, detailsUrl, syncStatus, homeIconUrl, awayIconUrl;
	private Drawable logo, awayIcon, homeIcon, homeBadge, awayBadge;
	private String summary;
	private ArrayList events;
	private ArrayList subEvents;
	private Map stats, extras;
	private List substitutes;
	private boolean visible = true;
	private boolean hasSummary, live;
	
	private boolean hasDetails;
	private boolean importantGame;
	private boolean favorite;
	private boolean notified;
	private boolean expanded;
	private boolean pinned;
	private boolean locked;
	
	private boolean national;
	private String score;
	
	private Boolean homeBadgeDirty;
	private Boolean awayBadgeDirty;

	public Fixture(String url) {
		this.url = normalizeUrl(url);
		homeBadgeDirty = false;
		awayBadgeDirty = false;
	}
	
	private static String normalizeUrl(String url) {
		if (url != null) {
			if (url.startsWith("//")) {
				return url.replaceFirst("//", "http://");
			}
			return url;
		}
		return null;
	}
	
	/**
	 * Cuts off the last path segment, e.g. "a/team/7/games" gives "a/team/7". With no slash the
	 * result is "".
	 */
	public String getParentUrl() {
		int lastIndexOf = url.lastIndexOf("/");
		if (lastIndexOf != -1) {
			return url.substring(0, lastIndexOf);
		}
		
		return "";
	}

	public Date getDate() {
		return date;
	}

	public String getDateString() {
		return dateString;
	}

	public String getStatus() {
		return syncStatus == null || syncStatus.trim().equals("") ? "N/A" : syncStatus;
	}

	public Drawable getHomeIcon() {
		return homeIcon;
	}

	public Drawable getAwayIcon() {
		return awayIcon;
	}

	public Drawable getLogo() {
		return logo;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Second-to-last segment of the URL, e.g. ".../team/7/games" gives "7". Returns null when the
	 * parent has no slash.
	 */
	public String getTeamId() {
		final String parentUrl = getParentUrl();
		int lastSlashIndex = parentUrl.lastIndexOf("/");
		if (lastSlashIndex != -1) {
			return parentUrl.substring(lastSlashIndex + 1);
		}
		return null;
	}

	public boolean isNational() {
		return national;
	}

	/**
	 * Leaves url, kind, the flags, stats, events and the badge dirty flags as they are.
	 */
	public void clearCachedValues() {
		this.teamName = null;
		this.opponentTeam = null;
		this.matchUrl = null;
		this.dateString = null;
		this.date = null;
		this.syncStatus = null;
		this.awayScore = null;
		this.gameUrl = null;
		this.homeIconUrl = null;
		this.awayIconUrl = null;
		this.homeBadge = null;
		this.awayBadge = null;
		this.awayTeam = null;
		this.progressText = null;
		this.homeName = null;
		this.opponentName = null;
		this.lineup = null;
		this.substitutes = null;
	}
	
	public void markSyncError() {
		syncStatus = "Sync Error";
	}
	
	/**
	 * Compares only the last word of kind, e.g. "Group A" against "Group B" compares "A" with "B".
	 * A null kind sorts after a non-null one.
	 */
	private int compareByKind(Fixture other) {
		String left = this.kind;
		String right = other.kind;
		
		if (left != null) {
			String[] split = left.trim().split(" ");
			if (split != null && split.length > 1) {
				left = split[split.length -1];
			}
		}
		if (right != null) {
			String[] split = right.trim().split(" ");
			if (split != null && split.length > 1) {
				right = split[split.length -1];
			}
		}

		if (left == null && right == null) {
			return 0;
		} else if (left != null) {
			if (right == null) {
				return -1;
			} else {
				return left.compareTo(right);
			}
		} else {
			return 1;
		}
	}
	
	/**
	 * The right side goes through getTeamName, so its blank name compares as "N/A". Nulls sort
	 * last.
	 */
	private int compareByTeam(Fixture other) {
		String left = this.teamName;
		String right = other.getTeamName();
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else {
			if (right == null) {
				return -1;
			} else {
				return left.compareTo(right);
			}
		}
	}
	
	public boolean hasSummary() {
		return hasSummary;
	}

	public boolean hasDetails() {
		return hasDetails;
	}
	
	public String getHomeIconUrl() {
		return homeIconUrl;
	}

	public String getAwayIconUrl() {
		return awayIconUrl;
	}

	public Drawable getHomeBadge() {
		return homeBadge;
	}

	public Drawable getAwayBadge() {
		return awayBadge;
	}

	public String getHomeName() {
		return (homeName == null || homeName.trim().equals("")) ? "N/A" : homeName;
	}

	public String getOpponentName() {
		return (opponentName == null || opponentName.trim().equals("")) ? "N/A" : opponentName;
	}

	public String getAwayTeam() {
		return (awayTeam == null || awayTeam.trim().equals("")) ? "N/A" : awayTeam;
	}

	public Map getStats() {
		return stats;
	}

	public ArrayList getEvents() {
		return events;
	}

	public String getRound() {
		return round;
	}

	public ArrayList getSubEvents() {
		return subEvents;
	}

	protected boolean isSectionHeader() {
		return "SECTION_HEADER".equals(kind);
	}
	
	
	/**
	 * Fixtures with a sync error sort first. The sorting value selects the order: 4 opponent, 2
	 * kind, 3 team, 0 none, any other value date. Identical objects compare equal, and a null
	 * argument sorts after this one.
	 */
	public int compareWith(Fixture rightFixture, int sorting) {
		if (this.equals(rightFixture)) {
			return 0;
		}
		if (rightFixture == null) {
			return -1;
		}
		
		if ("Sync Error".equalsIgnoreCase(rightFixture.getStatus()) && "Sync Error".equals(getStatus())) {
			return 0;
		} else if ("Sync Error".equalsIgnoreCase(rightFixture.getStatus())) {
			return 1;
		} else if ("Sync Error".equalsIgnoreCase(getStatus())) {
			return -1;
		}
		
		Date leftDate = this.date;
		Date rightDate = rightFixture.date;
		
		if (sorting == 4) {
			String left = this.opponentTeam;
			String right = rightFixture.getOpponentTeam();
			
			if (left == null && right == null) {
				return 0;
			} else if (left == null) {
				return 1;
			} else {
				if (right == null) {
					return -1;
				} else {
					return left.compareTo(right);
				}
			}
		}
		else if (sorting == 2) {
			return compareByKind(rightFixture);
		}
		else if (sorting == 3) {
			return compareByTeam(rightFixture);
		}
		else if (sorting != 0) {
			return compareByDate(leftDate, rightDate, rightFixture);
		}
		return 0;
	}
	
	/**
	 * Null dates sort last. Two null dates fall back to kind, and equal dates fall back to team.
	 */
	private Integer compareByDate(Date leftDate, Date rightDate,
			Fixture rightFixture) {
		if (leftDate == null && rightDate == null) {
			return compareByKind(rightFixture);
		}
		else if (leftDate == null) {
			return 1;
		} else {
			if (rightDate == null) {
				return -1;
			} else {
				if (rightDate.equals(leftDate)) {
					return compareByTeam(rightFixture);
				}
				
				return leftDate.compareTo(rightFixture.date);
			}
		}
	}
	
	/**
	 * Game state codes are read from the awayTeam field. The starting text is returned when no
	 * progress text is stored or the state is NOT_STARTED.
	 */
	public String getProgressText(Context context) {
		if ("ENDED".equals(awayTeam)) {
			return context.getResources().getText(R.string.game_progress_fulltime).toString();
		} else if ("POSTPONED".equals(getAwayTeam())) {
			return context.getResources().getText(R.string.game_progress_postponed).toString();
		} else if ("CANCELLED".equals(getAwayTeam())) {
			return context.getResources().getText(R.string.game_progress_cancelled).toString();
		} else if ("SUSPENDED".equals(getAwayTeam())) {
			return context.getResources().getText(R.string.game_progress_suspended).toString();
		} 
		return progressText != null && !"NOT_STARTED".equals(getAwayTeam()) ? progressText : context.getResources().getText(R.string.game_progress_starting).toString();
	}
	
	/**
	 * Never returns null. An empty list returned here is not stored, so items added to it are
	 * lost.
	 */
	public List getLineup() {
		return lineup == null ? new ArrayList() : lineup;
	}

	public void setHomeIcon(Drawable homeIcon) {
		this.homeIcon = homeIcon;
	}

	public void setScoreText(String score) {
		this.score = normalizeUrl(score);
	}

	/**
	 * Parses again only when the text changes, ignoring case. Null or "" clears both the text and
	 * the date.
	 */
	public void setDate(String date, Context context) {
		if (date != null && !date.equals("")) {
			if (!date.equalsIgnoreCase(dateString)) {
				dateString = date;
				this.date = DeviceUtils.parseMatchDate(dateString, context);
			}
		} else {
			dateString = null;
			this.date = null;
		}
	}
	
	public void setEvents(ArrayList events) {
		this.events = events;
	}
	
	public void setDateValue(Date date) {
		this.date = date;
	}
	
	public void setLineup(List lineup) {
		this.lineup = lineup;
	}

	public void setExtras(Map map) {
		this.extras = map;
	}
	
	/**
	 * Values read through getters arrive with their "N/A" placeholders already applied. Progress
	 * text is copied as resolved display text, and collections are shared, not duplicated. Sub
	 * events are copied only for non-national fixtures. The summary receives the source's display
	 * name, which may be an icon URL. Changed icon URLs mark the badges dirty.
	 */
	public void copyFrom(Fixture fixture, Context context) {
		this.setKind(fixture.kind);
		this.setOpponentTeam(fixture.getOpponentTeam());
		this.setScoreText(fixture.score);
		this.setTeamName(fixture.getTeamName());
		this.setMatchUrl(fixture.matchUrl);
		this.setGameUrl(fixture.gameUrl);
		this.syncStatus = fixture.getStatus();
		this.setDate(fixture.dateString, context);
		this.setOpponentName(fixture.getOpponentName());
		this.setHomeName(fixture.getHomeName());
		
		this.detailsUrl = fixture.detailsUrl;
		this.statusText = fixture.statusText;
		this.setHomeIconUrl(fixture.homeIconUrl);
		this.setAwayIconUrl(fixture.awayIconUrl);
		this.progressText = fixture.getProgressText(context);
		this.awayTeam = fixture.getAwayTeam();
		this.awayScore = fixture.getAwayScore();
		this.national = fixture.national;
		
		this.result = fixture.getResult();
		this.stats = fixture.stats;
		this.events = fixture.events;
		this.visible = fixture.visible;
		this.setShareUrl(fixture.shareUrl);
		this.hasDetails = fixture.hasDetails;
		this.extras = fixture.extras;
		if (fixture.national == false) {
			this.subEvents = fixture.subEvents;
		}
		this.setSummary(fixture.getDisplayName());
		this.setThumbnailUrl(fixture.thumbnailUrl);
		this.lineup = fixture.getLineup();
		this.substitutes = fixture.getSubstitutes();
	}
	
	public void setDate(PageType pageType, String date, Context context) {
		if (date != null && !date.equals("")) {
			if (!date.equalsIgnoreCase(dateString)) {
				dateString = date;
				this.date = DeviceUtils.parseDateForPage(pageType, dateString, context);
			}
		} else {
			dateString = null;
			this.date = null;
		}
		
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isLive() {
		return live;
	}

	public String getStatusNote() {
		return statusNote;
	}
	
	/**
	 * Gives the base URL, then the team id, then "&fmt=" and the format, or null without a team
	 * id.
	 */
	public String buildTeamImageUrl(String format, Context context) {
		String teamId = getTeamId();
		return teamId != null ? GoalScraper.getPlayerNewsUrl(context) + teamId + "&fmt=" + format : null;
	}

	public List getSubstitutes() {
		return substitutes == null ? new ArrayList() : substitutes;
	}

	public void setAwayIcon(Drawable drawable) {
		this.awayIcon = drawable;
	}

	public void setStatusText(String status) {
		this.statusText = status;
	}

	public void setSubEvents(ArrayList subEvents) {
		this.subEvents = subEvents;
	}

	public void setSubstitutes(List substitutes) {
		this.substitutes = substitutes;
	}

	public void setStats(Map stats) {
		this.stats = stats;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	/**
	 * Same team-id derivation as getTeamId, but taken from matchUrl.
	 */
	public String buildLogoUrl(String format, Context context) {
		String parentUrl = null;
		String teamId = null;
		
		if (matchUrl != null) {
			int lastIndexOf = matchUrl.lastIndexOf("/");
			if (lastIndexOf != -1) {
				parentUrl = matchUrl.substring(0, lastIndexOf);
			}
		}
		
		if (parentUrl != null) {
			int lastIndexOf = parentUrl.lastIndexOf("/");
			if (lastIndexOf != -1) {
				teamId = parentUrl.substring(lastIndexOf + 1);
			}
		}
		
		return teamId != null ? GoalScraper.getTeamNewsUrl(context) + teamId + "&fmt=" + format : null;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public void setDetailsUrl(String url) {
		this.detailsUrl = url;
	}

	public void setImportant(boolean important) {
		this.importantGame = important;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setHomeBadge(Drawable logo) {
		// Storing a badge clears its dirty flag.
		this.homeBadge = logo;
		synchronized (homeBadgeDirty) {
			homeBadgeDirty = false;
		}
	}
	
	public void setResult(String result) {
		this.result = result;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setAwayBadge(Drawable logo) {
		this.awayBadge = logo;
		synchronized (awayBadgeDirty) {
			awayBadgeDirty = false;
		}
	}

	public void setShareUrl(String url) {
		this.shareUrl = normalizeUrl(url);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isImportant() {
		return importantGame;
	}

	public void setThumbnailUrl(String url) {
		this.thumbnailUrl = normalizeUrl(url);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setSummary(String url) {
		this.summary = normalizeUrl(url);
	}

	public void setVisible(boolean show) {
		this.visible = show;
	}

	public boolean isLocked() {
		return locked;
	}

	public String getScore() {
		return score;
	}

	public void setKind(String string) {
		this.kind = DeviceUtils.decodeHtmlEntities(string);
	}

	public void setNational(boolean national) {
		this.national = national;
	}

	public Map getExtras() {
		return extras;
	}

	public void setTeamName(String teamName) {
		this.teamName = DeviceUtils.decodeHtmlEntities(teamName);
	}

	public void setHasSummary(boolean hasSummary) {
		this.hasSummary = hasSummary;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setMatchUrl(String url) {
		this.matchUrl = normalizeUrl(url);
	}

	public void setHasDetails(boolean hasDetails) {
		this.hasDetails = hasDetails;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public void setGameUrl(String url) {
		this.gameUrl = normalizeUrl(url);
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setOpponentTeam(String opponentTeam) {
		this.opponentTeam = DeviceUtils.decodeHtmlEntities(opponentTeam);
	}

	public Boolean getHomeBadgeDirty() {
		return homeBadgeDirty;
	}

	public void setAwayScore(String awayScore) {
		this.awayScore = awayScore;
	}

	public Boolean getAwayBadgeDirty() {
		return awayBadgeDirty;
	}

	public void setSyncStatus(String result) {
		this.syncStatus = result;
	}

	/**
	 * A missing result reads as "0 - 0".
	 */
	public String getResult() {
		return result == null ? "0 - 0" : result;
	}

	/**
	 * The flag is set when there was no URL before or the normalized new one differs. Setting the
	 * same URL leaves the flag unchanged.
	 */
	public void setHomeIconUrl(String homeIconUrl) {
		synchronized (homeBadgeDirty) {
			if (this.homeIconUrl == null || !this.homeIconUrl.equals(normalizeUrl(homeIconUrl))) {
				homeBadgeDirty = true;
			}
		}
		this.homeIconUrl = normalizeUrl(homeIconUrl);
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setAwayIconUrl(String awayIconUrl) {
		synchronized (awayBadgeDirty) {
			if (this.awayIconUrl == null || !this.awayIconUrl.equals(normalizeUrl(awayIconUrl))) {
				awayBadgeDirty = true;
			}
		}
		this.awayIconUrl = normalizeUrl(awayIconUrl);
	}

	/**
	 * @return the icon URL of the side matching the team name if known, else the summary
	 */
	public String getDisplayName() {
		return homeName != null && homeIconUrl != null && homeName.equals(getTeamName()) ? homeIconUrl : (opponentName != null && awayIconUrl != null && opponentName.equals(getTeamName())) ? awayIconUrl : summary;
	}
	
	public void setHomeName(String homeName) {
		this.homeName = DeviceUtils.decodeHtmlEntities(homeName);
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setOpponentName(String opponentName) {
		this.opponentName = DeviceUtils.decodeHtmlEntities(opponentName);
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}

	/**
	 * Segment after "/match/", e.g. ".../match/456/lineup-stats" gives "456". A trailing slash is
	 * required, so ".../match/456" gives null.
	 */
	public String getMatchId() {
		String gameId = null;
		if (this.gameUrl != null && !"N/A".equals(this.gameUrl) && !"".equals(this.gameUrl)) {
			final int indexOf = this.gameUrl.indexOf("/match/");
			if (indexOf != -1) {
				int indexOfEnd = this.gameUrl.substring(indexOf + "/match/".length()).indexOf("/");
				if (indexOfEnd != -1) {
					gameId = this.gameUrl.substring(indexOf + "/match/".length()).substring(0, indexOfEnd);
				}
			}
		}
		return gameId;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public String getOpponentTeam() {
		return (opponentTeam == null || opponentTeam.trim().equals("")) ? "N/A" : opponentTeam;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getTeamName() {
		return (teamName == null || teamName.trim().equals("")) ? "N/A" : teamName;
	}

	public void setStatusNote(String statusNote) {
		this.statusNote = statusNote;
	}

	public String getKind() {
		return kind;
	}

	public String getAwayScore() {
		return (awayScore == null || awayScore.trim().equals("")) ? "N/A" : awayScore;
	}

	public String getMatchUrl() {
		return matchUrl;
	}

	@Override
	public String toString() {
		// Shows kind, or the URL when kind is blank.
		return (kind == null || kind.trim().equals("")) ? this.url : this.kind;
	}

	public String getNationalUrl() {
		return this.url + (this.national ? "/national" : "");
	}

	public String getHalfTimeScore() {
		return halfTimeScore;
	}

	public void setHalfTimeScore(String halfTimeScore) {
		this.halfTimeScore = halfTimeScore;
	}

	public String getPenaltyScore() {
		return penaltyScore;
	}

	public void setPenaltyScore(String penaltyScore) {
		this.penaltyScore = penaltyScore;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getLastChecked() {
		return lastChecked;
	}

	public void setLastChecked(String lastChecked) {
		this.lastChecked = lastChecked;
	}
}
