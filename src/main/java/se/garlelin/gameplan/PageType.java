package se.garlelin.gameplan;

/**
 * Kind of page passed to DeviceUtils.parseDateForPage from CachedGame.setDate.
 */
public enum PageType {
	GAME_PAGE,
	PLAYER_PAGE,
	CALENDAR;
}
