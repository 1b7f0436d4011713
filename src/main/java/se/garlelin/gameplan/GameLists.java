/*
 * Plain data holder with six package-visible, untyped list fields and no behaviour.
 */
package se.garlelin.gameplan;

import java.util.List;

public final class GameLists {
	List allGames;
	List playingGames;
	List endedGames;
	List notStartedGames;
	List ongoingGames;
	List clubGames;
}
