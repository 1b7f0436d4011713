package se.garlelin.gameplan;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class Fixture {
	
	private String teamUrl;
	private String gameUrl;
	private String photoUrl;
	private String dateString, round;
	private Date date;
	private String progressText, statusNote, homeTeamId;
	private String matchState, homeName, awayName, result, name;
	private String teamName, competition;
	private String squadStatus;
	private String halfTimeScore, penaltyScore, lastUpdated, lastChecked;
	private List homeScorers;
	private String url;
	private String nationalLogoUrl, awayTeamId, title, homeBadgeUrl, awayBadgeUrl;
	private Drawable nationalLogo, clubLogo, photo, homeBadge, awayBadge;
	private String clubLogoUrl;
	private ArrayList history;
	private ArrayList transfers;
	private Map stats, abilities;
	private List awayScorers;
	/**
	 * Starts true, so a new fixture has its reminder on until setReminder(false) is called.
	 */
	private boolean reminder = true;
	private boolean syncing, justSynced;
	
	private boolean hasDetails;
	private boolean nationalLogoLoading;
	private boolean photoLoading;
	private boolean clubLogoLoading;
	private boolean customPicture;
	private boolean homeBadgeLoading;
	private boolean awayBadgeLoading;
	
	private boolean national;
	private String competitionUrl;
	
	/**
	 * Boxed flags that also serve as lock objects in the badge setters; they turn true when a
	 * badge URL changes and back to false when the badge drawable is set.
	 */
	private Boolean homeBadgeDirty;
	private Boolean awayBadgeDirty;

	/**
	 * The url is normalized once here, and nothing in this class reassigns it later.
	 */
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
	 * Cuts off the last path segment: a url of "a/b/c" gives "a/b", and a url with no slash gives
	 * an empty string.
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

	public String getTitle() {
		// markSyncError's text passes through this getter unchanged, which is how compareWith
		// recognizes errored fixtures.
		return title == null || title.trim().equals("") ? "N/A" : title;
	}

	public Drawable getPhoto() {
		return photo;
	}

	public Drawable getClubLogo() {
		return clubLogo;
	}

	public Drawable getNationalLogo() {
		return nationalLogo;
	}

	public boolean hasReminder() {
		return reminder;
	}

	/**
	 * Takes the segment just before the last one: url "a/b/c" gives parent "a/b" and id "b". A url
	 * of "a/b" gives parent "a", which has no slash, so the result is null.
	 */
	public String getPlayerId() {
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
	 * Leaves url, name, the flags, stats, history and the badge dirty flags as they are.
	 */
	public void clearCachedValues() {
		// Because both badge URLs become null here, the next setHomeBadgeUrl or setAwayBadgeUrl
		// call marks that badge dirty, whatever URL it receives.
		this.teamName = null;
		this.competition = null;
		this.teamUrl = null;
		this.dateString = null;
		this.date = null;
		this.title = null;
		this.squadStatus = null;
		this.gameUrl = null;
		this.homeBadgeUrl = null;
		this.awayBadgeUrl = null;
		this.homeBadge = null;
		this.awayBadge = null;
		this.matchState = null;
		this.progressText = null;
		this.homeName = null;
		this.awayName = null;
		this.homeScorers = null;
		this.awayScorers = null;
	}
	
	public void markSyncError() {
		// compareWith matches this exact text to sort the fixture ahead of normal ones.
		title = "Sync Error";
	}
	
	/**
	 * Compares only the last word of name, e.g. "Group A" against "Group B" compares "A" with "B".
	 * A null name sorts after a non-null one.
	 */
	private int compareByName(Fixture other) {
		String left = this.name;
		String right = other.name;
		
		if (left != null) {
			// Trimming first keeps leading spaces from producing an empty first piece; a one-word
			// name such as "Arsenal" splits into one piece and is compared whole.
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
	 * Null team names sort last; the right side is read through getTeamName, which turns a blank
	 * or null name into "N/A", so only this object's raw field can be null here.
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
	
	public boolean isSyncing() {
		return syncing;
	}

	public boolean hasDetails() {
		return hasDetails;
	}
	
	public String getHomeBadgeUrl() {
		return homeBadgeUrl;
	}

	public String getAwayBadgeUrl() {
		return awayBadgeUrl;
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

	public String getAwayName() {
		return (awayName == null || awayName.trim().equals("")) ? "N/A" : awayName;
	}

	public String getMatchState() {
		return (matchState == null || matchState.trim().equals("")) ? "N/A" : matchState;
	}

	public Map getStats() {
		return stats;
	}

	public ArrayList getHistory() {
		return history;
	}

	public String getRound() {
		return round;
	}

	public ArrayList getTransfers() {
		return transfers;
	}

	protected boolean isSectionHeader() {
		// True only when name is exactly "SECTION_HEADER"; case and surrounding spaces count.
		return "SECTION_HEADER".equals(name);
	}
	
	
	/**
	 * Fixtures with a sync error sort first. The sorting value selects the order: 4 competition, 2
	 * name, 3 team, 0 none, any other value date. Identical objects compare equal, and a null
	 * argument sorts after this one.
	 */
	public int compareWith(Fixture rightFixture, int sorting) {
		if (this.equals(rightFixture)) {
			return 0;
		}
		if (rightFixture == null) {
			return -1;
		}
		
		// These checks run before the sorting mode is looked at, so under every mode, 0 included,
		// an errored fixture sorts ahead of a normal one and two errored fixtures tie.
		if ("Sync Error".equalsIgnoreCase(rightFixture.getTitle()) && "Sync Error".equals(getTitle())) {
			return 0;
		} else if ("Sync Error".equalsIgnoreCase(rightFixture.getTitle())) {
			return 1;
		} else if ("Sync Error".equalsIgnoreCase(getTitle())) {
			return -1;
		}
		
		Date leftDate = this.date;
		Date rightDate = rightFixture.date;
		
		// Same null handling as compareByTeam; the right side again comes through getCompetition,
		// so a blank right competition compares as the text "N/A".
		if (sorting == 4) {
			String left = this.competition;
			String right = rightFixture.getCompetition();
			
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
			return compareByName(rightFixture);
		}
		else if (sorting == 3) {
			return compareByTeam(rightFixture);
		}
		else if (sorting != 0) {
			return compareByDate(leftDate, rightDate, rightFixture);
		}
		// Mode 0 reports every pair of non-error fixtures as equal.
		return 0;
	}
	
	/**
	 * Null dates sort last. Two null dates fall back to name, and equal dates fall back to team.
	 */
	private Integer compareByDate(Date leftDate, Date rightDate,
			Fixture rightFixture) {
		if (leftDate == null && rightDate == null) {
			return compareByName(rightFixture);
		}
		else if (leftDate == null) {
			return 1;
		} else {
			if (rightDate == null) {
				return -1;
			} else {
				// Equal dates fall through to team order, e.g. teams "B" and "A" on the same date
				// give a positive result, so "A" comes first.
				if (rightDate.equals(leftDate)) {
					return compareByTeam(rightFixture);
				}
				
				return leftDate.compareTo(rightFixture.date);
			}
		}
	}
	
	/**
	 * The starting text is returned when no progress text is stored or the state is NOT_STARTED.
	 */
	public String getProgressText(Context context) {
		// End states win over stored progress text: ENDED, POSTPONED, CANCELLED and SUSPENDED each
		// return a fixed localized string even when progressText is set.
		if ("ENDED".equals(matchState)) {
			return context.getResources().getText(R.string.game_progress_fulltime).toString();
		} else if ("POSTPONED".equals(getMatchState())) {
			return context.getResources().getText(R.string.game_progress_postponed).toString();
		} else if ("CANCELLED".equals(getMatchState())) {
			return context.getResources().getText(R.string.game_progress_cancelled).toString();
		} else if ("SUSPENDED".equals(getMatchState())) {
			return context.getResources().getText(R.string.game_progress_suspended).toString();
		} 
		// Any other state returns the stored progressText, unless it is null or the state is
		// NOT_STARTED.
		return progressText != null && !"NOT_STARTED".equals(getMatchState()) ? progressText : context.getResources().getText(R.string.game_progress_starting).toString();
	}
	
	public List getHomeScorers() {
		// A missing list yields a new empty list on each call, so items added to it are not kept
		// in the fixture.
		return homeScorers == null ? new ArrayList() : homeScorers;
	}

	public void setPhoto(Drawable photo) {
		this.photo = photo;
	}

	public void setCompetitionUrl(String url) {
		this.competitionUrl = normalizeUrl(url);
	}

	/**
	 * Parsing happens only when the text differs, ignoring case, from the stored dateString;
	 * passing the same string again keeps the earlier Date, and null or empty clears both fields.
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
	
	public void setHistory(ArrayList history) {
		this.history = history;
	}
	
	/**
	 * Sets only the Date; dateString keeps its old value, so a later setDate with that same string
	 * does not parse again.
	 */
	public void setDateValue(Date date) {
		this.date = date;
	}
	
	public void setHomeScorers(List scorers) {
		this.homeScorers = scorers;
	}

	public void setAbilities(Map abilities) {
		this.abilities = abilities;
	}
	
	/**
	 * Values read through getters arrive with their "N/A" placeholders already applied. Progress
	 * text is copied as resolved display text, and collections are shared, not duplicated.
	 * Transfers are copied only for non-national fixtures. The club logo URL receives the source's
	 * getClubLogoUrl, which may be a badge URL. Changed icon URLs mark the badges dirty.
	 */
	public void copyFrom(Fixture fixture, Context context) {
		// Drawables, the loading, syncing and custom-picture flags, round, status note, and the
		// half-time, penalty and timestamp fields are not touched here.
		this.setName(fixture.name);
		this.setCompetition(fixture.getCompetition());
		this.setCompetitionUrl(fixture.competitionUrl);
		this.setTeamName(fixture.getTeamName());
		this.setTeamUrl(fixture.teamUrl);
		this.setGameUrl(fixture.gameUrl);
		// A blank source title arrives as "N/A", and a "Sync Error" title is carried over as is.
		this.title = fixture.getTitle();
		// The source's raw dateString goes through setDate, so it is parsed only when it differs
		// from this object's string, and a null source string clears both date fields.
		this.setDate(fixture.dateString, context);
		this.setAwayName(fixture.getAwayName());
		this.setHomeName(fixture.getHomeName());
		
		this.awayTeamId = fixture.awayTeamId;
		this.homeTeamId = fixture.homeTeamId;
		// An unchanged badge URL keeps the current dirty flag, so a badge that is already loaded
		// is not marked for reload.
		this.setHomeBadgeUrl(fixture.homeBadgeUrl);
		this.setAwayBadgeUrl(fixture.awayBadgeUrl);
		// getProgressText resolves with the context, so for an ended source the localized
		// full-time text is stored as progressText.
		this.progressText = fixture.getProgressText(context);
		this.matchState = fixture.getMatchState();
		this.squadStatus = fixture.getSquadStatus();
		this.national = fixture.national;
		
		this.result = fixture.getResult();
		this.stats = fixture.stats;
		this.history = fixture.history;
		this.reminder = fixture.reminder;
		this.setPhotoUrl(fixture.photoUrl);
		this.hasDetails = fixture.hasDetails;
		this.abilities = fixture.abilities;
		// A national source leaves this fixture's own transfers in place.
		if (fixture.national == false) {
			this.transfers = fixture.transfers;
		}
		this.setClubLogoUrl(fixture.getClubLogoUrl());
		this.setNationalLogoUrl(fixture.nationalLogoUrl);
		// Scorers come through getters, so a source with no scorer lists gives this fixture new
		// empty lists rather than null.
		this.homeScorers = fixture.getHomeScorers();
		this.awayScorers = fixture.getAwayScorers();
	}
	
	/**
	 * Same caching as setDate(String, Context): a string already parsed by that overload is not
	 * parsed again with the page-specific parser.
	 */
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

	public void setPhotoLoading(boolean loading) {
		this.photoLoading = loading;
	}

	public boolean isJustSynced() {
		return justSynced;
	}

	public String getStatusNote() {
		return statusNote;
	}
	
	/**
	 * With id "b" and format "f" the result is the player news base + "b&fmt=f"; it is null when
	 * getPlayerId finds no id.
	 */
	public String buildPlayerNewsUrl(String format, Context context) {
		String playerId = getPlayerId();
		return playerId != null ? GoalScraper.getPlayerNewsUrl(context) + playerId + "&fmt=" + format : null;
	}

	public List getAwayScorers() {
		return awayScorers == null ? new ArrayList() : awayScorers;
	}

	public void setClubLogo(Drawable logo) {
		this.clubLogo = logo;
	}

	public void setHomeTeamId(String id) {
		this.homeTeamId = id;
	}

	public void setTransfers(ArrayList transfers) {
		this.transfers = transfers;
	}

	public void setAwayScorers(List scorers) {
		this.awayScorers = scorers;
	}

	public void setStats(Map stats) {
		this.stats = stats;
	}

	public void setClubLogoLoading(boolean loading) {
		this.clubLogoLoading = loading;
	}

	/**
	 * Same id derivation as getPlayerId, but taken from teamUrl.
	 */
	public String buildTeamNewsUrl(String format, Context context) {
		// A teamUrl of "x/123/name" gives parent "x/123" and team id "123"; a null teamUrl, or one
		// with fewer than two slashes, gives null and so no URL.
		String parentUrl = null;
		String teamId = null;
		
		if (teamUrl != null) {
			int lastIndexOf = teamUrl.lastIndexOf("/");
			if (lastIndexOf != -1) {
				parentUrl = teamUrl.substring(0, lastIndexOf);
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

	public void setNationalLogo(Drawable logo) {
		this.nationalLogo = logo;
	}

	public void setAwayTeamId(String id) {
		this.awayTeamId = id;
	}

	public void setNationalLogoLoading(boolean loading) {
		this.nationalLogoLoading = loading;
	}

	public boolean isPhotoLoading() {
		return photoLoading;
	}

	/**
	 * Clearing the dirty flag marks the current URL as loaded; setHomeBadgeUrl raises it again on
	 * the next URL change.
	 */
	public void setHomeBadge(Drawable badge) {
		this.homeBadge = badge;
		synchronized (homeBadgeDirty) {
			homeBadgeDirty = false;
		}
	}
	
	public void setResult(String result) {
		this.result = result;
	}

	public void setHomeBadgeLoading(boolean loading) {
		this.homeBadgeLoading = loading;
	}

	public boolean isClubLogoLoading() {
		return clubLogoLoading;
	}

	/**
	 * Same as setHomeBadge, for the away side.
	 */
	public void setAwayBadge(Drawable badge) {
		this.awayBadge = badge;
		synchronized (awayBadgeDirty) {
			awayBadgeDirty = false;
		}
	}

	public void setPhotoUrl(String url) {
		this.photoUrl = normalizeUrl(url);
	}

	public void setAwayBadgeLoading(boolean loading) {
		this.awayBadgeLoading = loading;
	}

	public boolean isNationalLogoLoading() {
		return nationalLogoLoading;
	}

	public void setNationalLogoUrl(String url) {
		this.nationalLogoUrl = normalizeUrl(url);
	}

	public void setCustomPicture(boolean custom) {
		this.customPicture = custom;
	}

	public boolean isHomeBadgeLoading() {
		return homeBadgeLoading;
	}

	public void setClubLogoUrl(String url) {
		this.clubLogoUrl = normalizeUrl(url);
	}

	public void setReminder(boolean reminder) {
		this.reminder = reminder;
	}

	public boolean isAwayBadgeLoading() {
		return awayBadgeLoading;
	}

	public String getCompetitionUrl() {
		return competitionUrl;
	}

	public void setName(String name) {
		this.name = DeviceUtils.decodeHtmlEntities(name);
	}

	public void setNational(boolean national) {
		this.national = national;
	}

	public Map getAbilities() {
		return abilities;
	}

	public void setTeamName(String teamName) {
		this.teamName = DeviceUtils.decodeHtmlEntities(teamName);
	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public String getHomeTeamId() {
		return homeTeamId;
	}

	public void setTeamUrl(String url) {
		this.teamUrl = normalizeUrl(url);
	}

	public void setHasDetails(boolean hasDetails) {
		this.hasDetails = hasDetails;
	}

	public String getAwayTeamId() {
		return awayTeamId;
	}

	public void setGameUrl(String url) {
		this.gameUrl = normalizeUrl(url);
	}

	public void setJustSynced(boolean justSynced) {
		this.justSynced = justSynced;
	}

	public boolean hasCustomPicture() {
		return customPicture;
	}

	public void setCompetition(String competition) {
		this.competition = DeviceUtils.decodeHtmlEntities(competition);
	}

	public Boolean getHomeBadgeDirty() {
		return homeBadgeDirty;
	}

	public void setSquadStatus(String status) {
		this.squadStatus = status;
	}

	public Boolean getAwayBadgeDirty() {
		return awayBadgeDirty;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getResult() {
		// Only null reads as "0 - 0"; an empty string is returned as is.
		return result == null ? "0 - 0" : result;
	}

	public void setHomeBadgeUrl(String url) {
		synchronized (homeBadgeDirty) {
			if (this.homeBadgeUrl == null || !this.homeBadgeUrl.equals(normalizeUrl(url))) {
				homeBadgeDirty = true;
			}
		}
		this.homeBadgeUrl = normalizeUrl(url);
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setAwayBadgeUrl(String url) {
		synchronized (awayBadgeDirty) {
			if (this.awayBadgeUrl == null || !this.awayBadgeUrl.equals(normalizeUrl(url))) {
				awayBadgeDirty = true;
			}
		}
		this.awayBadgeUrl = normalizeUrl(url);
	}

	/**
	 * @return the icon URL of the side matching the team name if known, else the stored club logo URL
	 */
	public String getClubLogoUrl() {
		// Home is checked before away, so when both side names equal the team name, the home badge
		// URL wins.
		return homeName != null && homeBadgeUrl != null && homeName.equals(getTeamName()) ? homeBadgeUrl : (awayName != null && awayBadgeUrl != null && awayName.equals(getTeamName())) ? awayBadgeUrl : clubLogoUrl;
	}
	
	public void setHomeName(String homeName) {
		this.homeName = DeviceUtils.decodeHtmlEntities(homeName);
	}

	public String getNationalLogoUrl() {
		return nationalLogoUrl;
	}

	public void setAwayName(String awayName) {
		this.awayName = DeviceUtils.decodeHtmlEntities(awayName);
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setMatchState(String state) {
		this.matchState = state;
	}

	/**
	 * For a gameUrl containing "/match/123/rest" the id is "123". The id needs a slash after it,
	 * so a URL ending in "/match/123" returns null, as do null, empty and "N/A" game URLs. The id
	 * is not checked to be numeric here.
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

	public String getCompetition() {
		return (competition == null || competition.trim().equals("")) ? "N/A" : competition;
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

	public String getName() {
		return name;
	}

	public String getSquadStatus() {
		return (squadStatus == null || squadStatus.trim().equals("")) ? "N/A" : squadStatus;
	}

	public String getTeamUrl() {
		return teamUrl;
	}

	@Override
	public String toString() {
		// Shows the name, or the URL when the name is blank.
		return (name == null || name.trim().equals("")) ? this.url : this.name;
	}

	public String getNationalUrl() {
		// A national fixture gets "/national" appended to its url; otherwise url is returned
		// unchanged.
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
