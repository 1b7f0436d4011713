package se.garlelin.gameplan;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Date;

public final class CachedGame {
	
	private String title;
	private String season;
	private String venue;
	private String gameId;
	private String referee;
	private String homeTeam;
	private String awayTeam;
	private String score;
	private String status;
	
	private Date loadedAt;
	
	public String getReferee() {
		return referee;
	}
	
	public void setReferee(String referee) {
		this.referee = referee;
	}
	
	/**
	 * A null or empty ID clears the cache. The same ID, in any case, keeps the current load time;
	 * a new ID takes its time from GoalUtils.parseDateForPage.
	 */
	public void loadGame(PageType pageType, String gameId, Context context) {
		if (gameId == null || gameId.equals("")) {
			this.gameId = null;
			loadedAt = null;
		} else if (!gameId.equalsIgnoreCase(this.gameId)) {
			this.gameId = gameId;
			loadedAt = DeviceUtils.parseDateForPage(pageType, this.gameId, context);
		}
	}
	
	public boolean isFresh(Context context) {
		// "game_duration" is in minutes, default 360. A non-numeric value throws
		// NumberFormatException.
		int mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("game_duration", "360"));
		Date cachedDate = loadedAt;
		Date today = new Date();
		
		// Elapsed time is truncated to whole minutes: 359 min 59 s counts as 359, still fresh
		// under 360. A null load time is never fresh.
		return cachedDate != null && (today.getTime() - cachedDate.getTime()) / (60 * 1000) < mode;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		// Display-name setters decode HTML entities; season and referee are stored as given.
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

	public String getGameId() {
		return gameId;
	}

	public void setVenue(String venue) {
		this.venue = DeviceUtils.decodeHtmlEntities(venue);
	}

	public String getVenue() {
		return venue;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getSeason() {
		return season;
	}
	
	public String getHomeIconUrl() {
		return score;
	}

	public String getAwayIconUrl() {
		return status;
	}
}
