package se.garlelin.gameplan;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.Date;

public final class CachedGame {
	
	private String title;
	private String gameUrl;
	private String competition;
	private String dateString;
	private String competitionUrl;
	private String homeTeam;
	private String awayTeam;
	private String homeIconUrl;
	private String awayIconUrl;
	
	private Date date;
	
	public String getCompetitionUrl() {
		return competitionUrl;
	}
	
	public void setCompetitionUrl(String competitionUrl) {
		this.competitionUrl = competitionUrl;
	}
	
	/**
	 * A null or empty date text clears the cache. The same text, in any case, keeps the current
	 * date; a new text takes its date from DeviceUtils.parseDateForPage.
	 */
	public void setDate(PageType pageType, String dateString, Context context) {
		if (dateString == null || dateString.equals("")) {
			this.dateString = null;
			date = null;
		} else if (!dateString.equalsIgnoreCase(this.dateString)) {
			this.dateString = dateString;
			date = DeviceUtils.parseDateForPage(pageType, this.dateString, context);
		}
	}
	
	public boolean isFresh(Context context) {
		// "game_duration" is in minutes, default 360. A non-numeric value throws
		// NumberFormatException.
		int duration = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("game_duration", "360"));
		Date cachedDate = date;
		Date today = new Date();
		
		// Elapsed time is truncated to whole minutes: 359 min 59 s counts as 359, still fresh
		// under 360. A null date is never fresh.
		return cachedDate != null && (today.getTime() - cachedDate.getTime()) / DateUtils.MINUTE_IN_MILLIS < duration;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		// Display-name setters decode HTML entities; game and competition URLs are stored as given.
		this.homeTeam = DeviceUtils.decodeHtmlEntities(homeTeam);
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = DeviceUtils.decodeHtmlEntities(awayTeam);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = DeviceUtils.decodeHtmlEntities(title);
	}

	public String getDateString() {
		return dateString;
	}

	public void setCompetition(String competition) {
		this.competition = DeviceUtils.decodeHtmlEntities(competition);
	}

	public String getCompetition() {
		return competition;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getGameUrl() {
		return gameUrl;
	}
	
	public String getHomeIconUrl() {
		return homeIconUrl;
	}

	public String getAwayIconUrl() {
		return awayIconUrl;
	}
}
