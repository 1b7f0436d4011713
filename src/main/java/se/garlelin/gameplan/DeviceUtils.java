/*
 * Static helpers for the rest of the app: they turn scraped site links into player or team paths,
 * parse match dates written for each regional site edition into Date values, copy live game
 * details between list entries that follow the same game, and read device, preference and widget
 * state. The pattern-based date parsers share one static SimpleDateFormat and swap its pattern
 * with applyPattern before parsing, so the pattern left by one call carries into the next. Date
 * text is first rewritten into English month names, AM/PM markers and numeric zone offsets,
 * because that formatter uses the UK locale. The screen diagonal is measured once and cached in a
 * static field.
 */
package se.garlelin.gameplan;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceUtils {
    /**
     * English month names, indexed 0 to 11 like the localised R.array.months, so entry i replaces
     * localised month i; the loops read exactly 12 entries from both arrays.
     */
    private static final String[] monthNames = { "January", "February", "March",
            "April", "May", "June", "July", "August", "September", "October",
            "November", "December" };
    /**
     * English three-letter month names, indexed like R.array.months_abbr and used by
     * parseCalendarDate so the UK-locale formatter can read "MMM" fields.
     */
    private static final String[] monthAbbreviations = { "Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    public static final Locale ukLocale = Locale.UK;
    /**
     * Shared formatter; the pattern given here is only the starting value, since each parser
     * applies its own pattern from resources when the current one differs.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MMMM dd, yyyy h:mm:ss a z", ukLocale);
    /**
     * Screen diagonal in inches, or -1 while it has not been measured; isTablet and
     * getScreenDiagonal fill it on first use and then return the cached value.
     */
    public static double screenDiagonal = -1;

    /**
     * Builds a block of "label: value" lines from Build fields and the default locale, ending with
     * an empty line so text can follow it.
     */
    public static String getDeviceInfo() {
        String deviceInfo = "";
        deviceInfo += "Manufacturer: " + Build.MANUFACTURER + "\n";
        deviceInfo += "Model: " + Build.MODEL + "\n";
        deviceInfo += "Product: " + Build.PRODUCT + "\n";
        deviceInfo += "Android version: " + Build.VERSION.RELEASE + "\n";
        deviceInfo += "Language: " + Locale.getDefault().toString() + "\n\n";
        return deviceInfo;
    }

    /**
     * Returns the part of a link after "/people", lowercased and without a trailing section, or
     * null when the link is not recognised. Example: "/people/x/123/news/456" becomes
     * "/x/123/news/456", which contains "/news/", so the last two segments are dropped and
     * "/x/123" is returned.
     */
    public static String extractPlayerPath(String href) {
        String playerPath = null;
        if (href != null) {
            if ((href.startsWith("http://") || href.startsWith("www.") || href
                    .startsWith("goal.com")) && href.contains("/people")) {
                if (href.contains("goal.com"))
                    playerPath = href.substring(href.indexOf("/people") + "/people".length());
            } else if (href.startsWith("/") && href.contains("/people"))
                playerPath = href.substring(href.indexOf("/people")
                        + "/people".length());
            else if (href.startsWith("/"))
                playerPath = href;
        }

        // Links that start with "/" but lack "/people" are kept whole, and go through the same
        // suffix trimming.
        if (playerPath != null) {
            playerPath = playerPath.toLowerCase();
            // A path ending in a known section name loses only that last segment, for example
            // "/x/123/profile" becomes "/x/123".
            if (playerPath.endsWith("/news") || playerPath.endsWith("/national")
                    || playerPath.endsWith("/transfers")
                    || playerPath.endsWith("/profile"))
                playerPath = playerPath.substring(0, playerPath.lastIndexOf("/"));
            else if (playerPath.contains("/news/")) {
                // Removes the last two segments, the article id and the "news" segment before it;
                // this branch is reached only when the path does not end with a listed section.
                String temp = playerPath.substring(0, playerPath.lastIndexOf("/"));
                playerPath = temp.substring(0, temp.lastIndexOf("/"));
            }
        }
        return playerPath;
    }

    /**
     * Parses a date string after normalising localised month names, AM/PM markers
     * and time zone abbreviations for the current edition, trying several date
     * patterns in turn.
     */
    public static Date parseMatchDate(String strDate, Context context) {
        // Stays null for null, empty or "N/A" input and when every parse attempt fails.
        Date date = null;

        if (strDate != null && !"N/A".equals(strDate) && !"".equals(strDate)) {
            Resources resources = context.getResources();

            // The edition code chooses which zone abbreviations are rewritten and whether the
            // Sydney daylight correction applies.
            String goalEdition = resources.getString(R.string.goal_edition);

            String[] shortMonths = resources.getStringArray(R.array.months);
            String dateTimeString;

            // Localised month names become English ones because the formatter uses the UK locale
            // and Date(String) reads English names.
            if (shortMonths != null) {
                dateTimeString = strDate;
                for (int i = 0; i < 12; i++) {
                    dateTimeString = dateTimeString.replace(shortMonths[i], monthNames[i]);
                }
            } else
                dateTimeString = null;

            if ("hk".equals(goalEdition)) {
                String[] valuesToReplace = resources.getStringArray(R.array.values_to_replace);
                if (valuesToReplace != null) {
                    // Each entry is "search===replacement", or just "search" to remove it
                    for (String aValueToReplace : valuesToReplace) {
                        String[] replaceValues = aValueToReplace.split("===");
                        if (replaceValues != null)
                            if (replaceValues.length == 2)
                                dateTimeString = dateTimeString.replace(
                                        replaceValues[0], replaceValues[1]);
                            else if (replaceValues.length == 1) {
                                dateTimeString = dateTimeString.replace(
                                        replaceValues[0], "");
                            }
                    }
                }
            }

            if (dateTimeString != null) {
                // The 'a' pattern field in the UK locale expects "AM" and "PM", so the edition's
                // own markers are swapped in.
                String morningIndicator = resources.getString(R.string.am);
                if (morningIndicator != null)
                    dateTimeString = dateTimeString.replace(morningIndicator, "AM");

                String eveningIndicator = resources.getString(R.string.pm);
                if (eveningIndicator != null)
                    dateTimeString = dateTimeString.replace(eveningIndicator, "PM");

                // Zone abbreviations become numeric offsets that both Date(String) and the 'z'
                // pattern field accept. Example for "br": "20:00 BRT" becomes "20:00 -0300".
                if ("br".equals(goalEdition)) {
                    dateTimeString = dateTimeString.replace("BRT", "-0300").replace("brt",	"-0300");
                    dateTimeString = dateTimeString.replace("BRST", "-0200").replace("brst", "-0200");
                } else if ("hk".equals(goalEdition))
                    dateTimeString = dateTimeString.replace("CST", "+0800").replace("cst", "+0800")
                            .replace("HKT", "+0800").replace("hkt", "+0800");
                else if ("id-ID".equals(goalEdition))
                    dateTimeString = dateTimeString.replace("WIB", "+0700").replace("wib", "+0700");
                else if ("es-la".equals(goalEdition))
                    dateTimeString = dateTimeString.replace("ART", "-0300").replace("art", "-0300");
                else if ("en-au".equals(goalEdition))
                    dateTimeString = dateTimeString.replace("EST", "+1000").replace("est", "+1000");
                else if ("es-cl".equals(goalEdition)) {
                    dateTimeString = dateTimeString.replace("ART", "-0300").replace("art",	"-0300");
                    dateTimeString = dateTimeString.replace("CLST", "-0300").replace("clst", "-0300");
                    dateTimeString = dateTimeString.replace("CLT", "-0400").replace("clt", "-0400");
                } else if ("es-ar".equals(goalEdition))
                    dateTimeString = dateTimeString.replace("ART", "-0300").replace("art", "-0300");
                else if ("es-co".equals(goalEdition))
                    dateTimeString = dateTimeString.replace("COT", "-0500").replace("cot", "-0500");

                // The four patterns below are tried in this order, each only after the previous
                // attempt throws.
                String datePattern = resources.getString(R.string.date_game_pattern);
                String playerDatePattern = resources.getString(R.string.date_player_pattern);
                String calendarDateTimePattern = resources.getString(R.string.calendar_date_time_pattern);
                String calendarDatePattern = resources.getString(R.string.calendar_date_pattern);

                try {
                    Date dateTime = null;
                    // BST text is read as GMT and then moved back one hour, since BST is one hour
                    // ahead of GMT. Example: "15:00 BST" is read as 15:00 GMT, and the hour taken
                    // off gives 14:00 GMT, the same instant as 15:00 BST.
                    if (dateTimeString.toUpperCase().contains("BST")) {
                        dateTime = new Date(dateTimeString.replace("bst", "GMT").replace("BST", "GMT"));
                        date = new Date(dateTime.getTime() - DateUtils.HOUR_IN_MILLIS);
                    } else {
                        // Date(String) throws IllegalArgumentException on text it cannot read,
                        // which sends control to the pattern attempts in the catch block.
                        dateTime = new Date(dateTimeString);
                        // For "en-au", EST was rewritten to +1000; when Sydney is in daylight time
                        // the result is moved back one hour, so the clock time is read at +1100.
                        // Example: "19:30 +1000" is 09:30 UTC, and minus one hour gives 08:30 UTC,
                        // which is 19:30 at +1100.
                        if ("en-au".equals(goalEdition)) {
                            Date newDate = dateTime;
                            if ((TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(dateTime))) {
                                newDate = new Date((newDate.getTime()) - DateUtils.HOUR_IN_MILLIS);
                                date = newDate;
                            } else date = dateTime;
                        } else date = dateTime;
                    }
                } catch (Exception pe) {
                    try {
                        // The pattern is only reapplied when it differs, ignoring case, from the
                        // one the shared formatter holds.
                        if (!datePattern.equalsIgnoreCase(dateFormat.toPattern()))
                            dateFormat.applyPattern(datePattern);
                        Date dateTime = dateFormat.parse(dateTimeString);
                        if ("en-au".equals(goalEdition)) {
                            Date newDate = dateTime;
                            if ((TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(dateTime))) {
                                newDate = new Date((newDate.getTime()) - DateUtils.HOUR_IN_MILLIS);
                                date = newDate;
                            } else date = dateTime;
                        } else date = dateTime;
                    } catch (Exception e) {
                        try {
                            // Third attempt, with the player page pattern; the Sydney correction
                            // is repeated because each attempt produces its own Date.
                            if (!playerDatePattern.equalsIgnoreCase(dateFormat.toPattern()))
                                dateFormat.applyPattern(playerDatePattern);
                            Date dateTime = dateFormat.parse(dateTimeString);
                            if ("en-au".equals(goalEdition)) {
                                Date newDate = dateTime;
                                if ((TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(dateTime))) {
                                    newDate = new Date((newDate.getTime()) - DateUtils.HOUR_IN_MILLIS);
                                    date = newDate;
                                } else date = dateTime;
                            } else date = dateTime;
                        } catch (Exception e2) {
                            try {
                                // Fourth attempt, with the calendar pattern that has a time.
                                if (!calendarDateTimePattern.equalsIgnoreCase(dateFormat.toPattern()))
                                    dateFormat.applyPattern(calendarDateTimePattern);

                                date = dateFormat.parse(dateTimeString);
                                if ("en-au".equals(goalEdition) && (TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(date))) {
                                    date = new Date((date.getTime()) - DateUtils.HOUR_IN_MILLIS);
                                }
                            } catch (Exception e3) {
                                try {
                                    // Last attempt, with the calendar pattern that has only a
                                    // date.
                                    if (!calendarDatePattern.equalsIgnoreCase(dateFormat.toPattern()))
                                        dateFormat.applyPattern(calendarDatePattern);

                                    date = dateFormat.parse(dateTimeString);
                                    if ("en-au".equals(goalEdition) && (TimeZone
                                            .getTimeZone("Australia/Sydney")
                                            .inDaylightTime(date)))
                                        date = new Date((date.getTime()) - DateUtils.HOUR_IN_MILLIS);
                                } catch (Exception e4) {
                                    // no pattern matched; the date stays null
                                }
                            }
                        }
                    }
                }
            }
        }

        return date;
    }

    /**
     * Parses text already normalised by parseDateForPage with the game page pattern; it prints the
     * stack trace and returns null when parsing fails.
     */
    private static Date parseGameDate(String dateTimeString, Resources resources) {
        Date date = null;
        String datePattern = resources.getString(R.string.date_game_pattern);
        try {
            if (!datePattern.equalsIgnoreCase(dateFormat.toPattern()))
                dateFormat.applyPattern(datePattern);

            date = dateFormat.parse(dateTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Like parseMatchDate, but tries only the one pattern that belongs to the page type. The "en"
     * and "en-gb" editions skip every rewrite and go to parseDateFallback with the raw text.
     */
    public static Date parseDateForPage(PageType pageType, String strDate, Context context) {
        Date date = null;
        if (strDate != null && !"N/A".equals(strDate)
                && !"".equals(strDate)) {
            Resources resources = context.getResources();
            String goalEdition = resources.getString(R.string.goal_edition);
            if (!"en".equals(goalEdition) && !"en-gb".equals(goalEdition)) {
                String[] shortMonths = resources.getStringArray(R.array.months);
                String dateTimeString;
                if (shortMonths != null) {
                    dateTimeString = strDate;
                    // Both the resource spelling and its lowercase form are replaced, so "Jan" and
                    // "jan" both become "January" when the array holds "Jan".
                    for (int i = 0; i < 12; i++) {
                        dateTimeString = dateTimeString.replace(shortMonths[i],
                                monthNames[i]).replace(
                                shortMonths[i].toLowerCase(), monthNames[i]);
                    }
                } else
                    dateTimeString = null;
                if ("hk".equals(goalEdition)) {
                    String[] valuesToReplace = resources.getStringArray(R.array.values_to_replace);
                    if (valuesToReplace != null) {
                        // Each entry is "search===replacement", or just "search" to remove it
                        for (String aValueToReplace : valuesToReplace) {
                            String[] replaceValues = aValueToReplace.split("===");
                            if (replaceValues != null)
                                if (replaceValues.length == 2)
                                    dateTimeString = dateTimeString.replace(replaceValues[0], replaceValues[1]);
                                else if (replaceValues.length == 1)
                                    dateTimeString = dateTimeString.replace(replaceValues[0], "");
                        }
                    }
                }
                if (dateTimeString != null) {
                    String morningIndicator = resources.getString(R.string.am);
                    if (morningIndicator != null)
                        dateTimeString = dateTimeString.replace(morningIndicator, "AM");

                    String eveningIndicator = resources.getString(R.string.pm);
                    if (eveningIndicator != null)
                        dateTimeString = dateTimeString.replace(eveningIndicator, "PM");

                    // This table also covers "en-us" (EST -0500, EDT -0400) and "es-mx" (CST
                    // -0600, CDT -0500), which parseMatchDate does not rewrite.
                    if ("br".equals(goalEdition)) {
                        dateTimeString = dateTimeString.replace("BRT", "-0300").replace("brt", "-0300");
                        dateTimeString = dateTimeString.replace("BRST", "-0200").replace("brst", "-0200");
                    } else if ("id-ID".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("WIB", "+0700").replace("wib", "+0700");
                    else if ("hk".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("CST",
                                "+0800").replace("cst", "+0800").replace("HKT", "+0800").replace("hkt", "+0800");
                    else if ("es-la".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("ART",
                                "-0300").replace("art", "-0300");
                    else if ("en-au".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("EST",
                                "+1000").replace("est", "+1000");
                    else if ("en-us".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("EST",
                                "-0500").replace("est", "-0500").replace("EDT",
                                "-0400").replace("edt", "-0400");
                    else if ("es-ar".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("ART",
                                "-0300").replace("art", "-0300");
                    else if ("es-cl".equals(goalEdition)) {
                        dateTimeString = dateTimeString.replace("CLST",
                                "-0300").replace("clst", "-0300").replace("CLT",
                                "-0400").replace("clt", "-0400");
                        dateTimeString = dateTimeString.replace("ART",
                                "-0300").replace("art", "-0300");
                    } else if ("es-co".equals(goalEdition))
                        dateTimeString = dateTimeString.replace("COT",
                                "-0500").replace("cot", "-0500");
                    else if ("es-mx".equals(goalEdition)) {
                        dateTimeString = dateTimeString.replace("CST",
                                "-0600").replace("cst", "-0600").replace("CDT",
                                "-0500").replace("cdt", "-0500");
                    }
                    // A page type not listed here leaves date null.
                    switch (pageType) {
                        case CALENDAR:
                            date = parseCalendarDate(dateTimeString, resources);
                            break;
                        case GAME_PAGE:
                            date = parseGameDate(dateTimeString, resources);
                            break;
                        case PLAYER_PAGE:
                            date = parsePlayerDate(dateTimeString, resources);
                            break;
                    }
                    // The Sydney daylight correction is applied once here, after whichever page
                    // parser ran, and only when that parser returned a date.
                    if (date != null && "en-au".equals(goalEdition) && (TimeZone
                            .getTimeZone("Australia/Sydney").inDaylightTime(date)))
                        date = new Date((date.getTime()) - DateUtils.HOUR_IN_MILLIS);
                }
            } else date = parseDateFallback(strDate);
        }
        return date;
    }

    /**
     * Copies game details from the given item to the other items in the list
     * that refer to the same game, then requests a sync.
     */
    static void propagatePlayerUpdates(Context context, Fixture favorite,
                                       List fixtureList) {
        // Nothing happens, and no widget update is sent, when the favourite is null, its team name
        // is "N/A" or its team URL is null or blank.
        if (favorite != null) {
            String favTeamName = favorite.getTeamName();
            String favTeamUrl = favorite.getTeamUrl();

            if (!"N/A".equals(favTeamName)
                    && favTeamUrl != null
                    && !favTeamUrl.trim().equals("")) {
                // Entries with the favourite's own player id are skipped. Matching first tries
                // team name and URL, and only when that fails does it fall back to the match id.
                for (Fixture fixture : (List<Fixture>) fixtureList) {
                    // Entries with the same team name and team URL but a different name
                    // receive all game details from the favourite.
                    if (!favorite.getPlayerId().equals(fixture.getPlayerId()))
                        if (favTeamName.equals(fixture.getTeamName()) &&
                                favTeamUrl.equals(fixture
                                        .getTeamUrl())) {
                            // This repeats the outer checks and also requires a different name, so
                            // an entry with the favourite's name is left unchanged.
                            if (favorite != null && fixture != null) {
                                String favTeamName2 = favorite.getTeamName();
                                String favTeamUrl2 = favorite.getTeamUrl();

                                if (!"N/A".equals(favTeamName2)
                                        && favTeamUrl2 != null
                                        && !favTeamUrl2.trim()
                                        .equals("")
                                        && favTeamName2.equals(fixture
                                        .getTeamName())
                                        && favTeamUrl2
                                        .equals(fixture.getTeamUrl())
                                        && !favorite.getName().equals(
                                        fixture.getName())) {
                                    // The copied squad status would describe another game, so it
                                    // is cleared when the favourite has a match id that differs
                                    // from this entry's, or has no game URL.
                                    if ((favorite.getMatchId() != null && !favorite
                                            .getMatchId().equals(
                                                    fixture.getMatchId()))
                                            || favorite.getGameUrl() == null)
                                        fixture.setSquadStatus(null);
                                    fixture.setCompetition(favorite
                                            .getCompetition());
                                    fixture.setCompetitionUrl(favorite.getCompetitionUrl());
                                    fixture.setGameUrl(favorite
                                            .getGameUrl());
                                    fixture.setTitle(favorite.getTitle());
                                    // The date is set from the favourite's date string, so the
                                    // entry parses it again with the context.
                                    fixture.setDate(favorite.getDateString(), context);

                                    fixture.setHomeBadgeUrl(favorite.getHomeBadgeUrl());
                                    fixture.setAwayBadgeUrl(favorite.getAwayBadgeUrl());
                                    fixture.setHomeName(favorite.getHomeName());
                                    fixture.setAwayName(favorite.getAwayName());
                                    fixture.setHomeScorers(favorite.getHomeScorers());
                                    fixture.setAwayScorers(favorite.getAwayScorers());
                                    fixture.setHomeTeamId(favorite.getHomeTeamId());
                                    fixture.setAwayTeamId(favorite.getAwayTeamId());
                                    // The favourite's progress text is read with the context and
                                    // stored on the entry as plain text.
                                    fixture.setProgressText(favorite.getProgressText(context));
                                    fixture.setMatchState(favorite.getMatchState());
                                    fixture.setResult(favorite.getResult());
                                    fixture.setHalfTimeScore(favorite.getHalfTimeScore());
                                    fixture.setPenaltyScore(favorite.getPenaltyScore());

                                    // Both timestamps are copied so the entry shows the same
                                    // freshness as the favourite.
                                    fixture.setLastUpdated(favorite.getLastUpdated());
                                    fixture.setLastChecked(favorite.getLastChecked());
                                }
                            }
                        } else if (!"N/A".equals(favorite
                                .getTitle())) {
                            // Fallback for entries linked only by match id; both ids must be
                            // non-null and equal, and the favourite's title must not be "N/A".
                            if (fixture.getMatchId() != null
                                    && favorite.getMatchId() != null
                                    && favorite.getMatchId().equals(fixture.getMatchId())
                                    && favorite != null
                                    && fixture != null) {
                                String matchState = favorite.getMatchState();
                                String gameClock = favorite.getProgressText(context);
                                String gameStatus = favorite.getTitle();
                                String currentScore = favorite.getResult();
                                Date date = favorite.getDate();

                                // Only live values are copied, and only when all four are present
                                // and not "N/A" and the titles match, so a partial update never
                                // overwrites good data.
                                if (matchState != null
                                        && !"N/A"
                                        .equals(matchState)
                                        && gameClock != null
                                        && !"N/A"
                                        .equals(gameClock)
                                        && gameStatus != null
                                        && !"N/A"
                                        .equals(gameStatus)
                                        && currentScore != null
                                        && !"N/A"
                                        .equals(currentScore)
                                        && gameStatus.equals(fixture.getTitle())
                                        && !favorite.getName()
                                        .equals(fixture.getName())) {
                                    fixture.setProgressText(gameClock);
                                    fixture.setMatchState(matchState);
                                    fixture.setResult(currentScore);

                                    // The date is reparsed only when it differs from the entry's
                                    // own, which avoids a second parse when they already agree.
                                    if (date != null && !date
                                            .equals(fixture.getDate())) {
                                        fixture.setDate(favorite.getDateString(), context);
                                    }

                                    fixture.setLastUpdated(favorite.getLastUpdated());
                                    fixture.setLastChecked(favorite.getLastChecked());
                                }
                            }
                        }
                }
                // This runs once after the loop whenever the favourite has a team name and a team URL,
                // even if no entry changed.
                AutoSyncService.sendWidgetUpdate(context);
            }
        }
    }

    /**
     * Reads the "showPlayers" flag from the "listType" preferences; it defaults to true, so
     * players count as shown until the flag is saved as false.
     */
    static boolean isPlayersHidden(Context context) {
        return !context.getSharedPreferences("listType",
                Context.MODE_PRIVATE).getBoolean("showPlayers", true);
    }

    /**
     * Returns true if an item before the given one in the list refers to the same game.
     */
    static boolean hasEarlierDuplicate(final List<?> mData,
                                       final Fixture item) {
        // Returns false for a null item, an item with team name "N/A" or a missing team URL, and
        // an item not in the list.
        if (item != null) {
            String teamName = item.getTeamName();
            String teamUrl = item.getTeamUrl();

            if (!"N/A".equals(teamName)
                    && teamUrl != null
                    && !teamUrl.trim().equals("")) {
                int index = mData.indexOf(item);
                if (index == -1)
                    return false;

                // The walk goes backward from just before the item, so the first entry of a group
                // returns false and each later one returns true.
                for (int i = index - 1; i >= 0; i--) {
                    Fixture fixture = (Fixture) mData.get(i);
                    if (!item.getPlayerId().equals(fixture.getPlayerId())) {
                        if (teamName.equals(fixture.getTeamName())
                                && teamUrl.equals(fixture.getTeamUrl()))
                            return true;
                        else if (!"N/A".equals(item.getTitle())) {
                            // The match id check runs only when team name or URL differ and the
                            // item's title is not "N/A".
                            if (fixture.getMatchId() != null
                                    && item.getMatchId().equals(fixture.getMatchId()))
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    static String extractTeamPath(String href) {
        String teamPath = null;
        if (href != null) {
            if ((href.startsWith("http://") || href.startsWith("www.") || href
                    .startsWith("goal.com")) && href.contains("/teams")) {
                if (href.contains("goal.com"))
                    teamPath = href.substring(href.indexOf("/teams") + "/teams".length());
            } else if (href.startsWith("/"))
                teamPath = href;
        }

        if (teamPath != null) {
            teamPath = teamPath.toLowerCase();

            // The team list of trimmed sections also includes "/info" and "/calendar".
            if (teamPath.endsWith("/news") || teamPath.endsWith("/info") ||
                    teamPath.endsWith("/transfers") || teamPath.endsWith("/calendar") ||
                    teamPath.endsWith("/profile"))
                teamPath = teamPath.substring(0, teamPath.lastIndexOf("/"));
            else if (teamPath.contains("/news/")) {
                String temp = teamPath.substring(0, teamPath.lastIndexOf("/"));
                teamPath = temp.substring(0, temp.lastIndexOf("/"));
            }
        }
        return teamPath;
    }

    /**
     * Maps the known English squad status values to localised labels; any other value, null
     * included, is returned unchanged.
     */
    public static String getSquadStatusLabel(String status, Context context) {
        String result = null;
        Resources resources = context.getResources();
        if ("Starter".equals(status))
            result = resources.getString(R.string.squad_status_starter);
        else if ("Substitute".equals(status))
            result = resources.getString(R.string.squad_status_substitute);
        else if ("Coach/Manager".equals(status))
            result = resources.getString(R.string.squad_status_manager);
        if (result != null) return result;
        return status;
    }

    /**
     * Parses text with the player page pattern; it prints the stack trace and returns null when
     * parsing fails.
     */
    private static Date parsePlayerDate(String dateTimeString,
                                        Resources resources) {
        Date date = null;

        String datePattern = resources
                .getString(R.string.date_player_pattern);
        try {
            if (!datePattern.equalsIgnoreCase(dateFormat.toPattern()))
                dateFormat.applyPattern(datePattern);

            date = dateFormat.parse(dateTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * ECLAIR_MR1 is API level 7, so this is true from API level 8 on.
     */
    public static boolean isSdkAbove7() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * The "app_mode" preference defaults to "players", so the app is in team mode only when
     * another value has been saved.
     */
    static boolean isTeamMode(Context context) {
        return !("players".equals(PreferenceManager
                .getDefaultSharedPreferences(context).getString(
                        "app_mode",
                        "players")));
    }

    /**
     * Number of app starts stored in the "rate_app" preferences, 0 when none have been counted.
     */
    static int getStartCount(Context context) {
        return context.getSharedPreferences("rate_app",
                Context.MODE_PRIVATE).getInt("num_starts", 0);
    }

    /**
     * Replacements run in a fixed order, so "&amp;nbsp;" ends as the literal text "&nbsp;", not a
     * space: the first replace finds no "&nbsp;", then "&amp;" becomes "&".
     */
    public static String decodeHtmlEntities(String text) {
        // The trim runs after the replacements, so &nbsp; at either end is trimmed too. Example:
        // "&nbsp;A &amp; B&nbsp;" gives "A & B". Null stays null.
        return text != null ? text.replace("&nbsp;", " ").replace("&amp;", "&")
                .replace("&quot;", "\"").trim() : null;
    }

    /**
     * Tries the calendar date-time pattern first and the date-only pattern second, returning null
     * for null text or when both fail.
     */
    private static Date parseCalendarDate(String dateTimeString,
                                          Resources resources) {
        Date date = null;
        if (dateTimeString != null) {
            String datePattern = resources.getString(R.string.calendar_date_time_pattern);
            String noTimeDatePattern = resources.getString(R.string.calendar_date_pattern);
            String[] shortMonths = resources.getStringArray(R.array.months_abbr);
            // Only these editions have their localised month abbreviations turned into English
            // ones for the UK-locale "MMM" field; other editions are parsed as given.
            if ("es-us".equals(resources.getString(R.string.goal_edition))
                    || "fr".equals(resources.getString(R.string.goal_edition))
                    || "it".equals(resources.getString(R.string.goal_edition))
                    || "nl".equals(resources.getString(R.string.goal_edition))
                    || "tr".equals(resources.getString(R.string.goal_edition))
                    || "id-ID".equals(resources.getString(R.string.goal_edition))
                    || "es".equals(resources.getString(R.string.goal_edition))
                    || "es-la".equals(resources.getString(R.string.goal_edition)))
                if (shortMonths != null) {
                    for (int i = 0; i < 12; i++) {
                        dateTimeString = dateTimeString.replace(shortMonths[i],
                                monthAbbreviations[i]);
                    }
                }
            try {
                if (!datePattern.equalsIgnoreCase(dateFormat.toPattern()))
                    dateFormat.applyPattern(datePattern);

                date = dateFormat.parse(dateTimeString);
            } catch (Exception e) {
                try {
                    if (!noTimeDatePattern.equalsIgnoreCase(dateFormat.toPattern()))
                        dateFormat.applyPattern(noTimeDatePattern);
                    date = dateFormat.parse(dateTimeString);
                } catch (Exception e2) {
                    // neither pattern matched; the date stays null
                }
            }
        }
        return date;
    }

    /**
     * JELLY_BEAN is API level 16.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Used for the English editions, whose text needs no rewriting; it relies on Date(String)
     * alone, with the same BST handling as parseMatchDate, and returns null on failure.
     */
    private static Date parseDateFallback(String strDate) {
        Date date = null;
        try {
            Date dateTime = null;
            if (strDate.toUpperCase().contains("BST")) {
                dateTime = new Date(strDate.replace("bst", "GMT").replace("BST", "GMT"));
                date = new Date(dateTime.getTime() - DateUtils.HOUR_IN_MILLIS);
            } else date = new Date(strDate);

        } catch (Exception e) {
            // unparseable; the date stays null
        }

        return date;
    }

    /**
     * GINGERBREAD is API level 9, so this is true up to API level 8.
     */
    public static boolean isBeforeGingerbread() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The device counts as a tablet when its physical diagonal is at least 7 inches. Example: 1280
     * by 800 pixels at 160 dpi is 8 by 5 inches, and the square root of 64 plus 25 gives about
     * 9.43.
     */
    public static boolean isTablet(Context context) {
        try {
            if (DeviceUtils.screenDiagonal != -1) {
                return (DeviceUtils.screenDiagonal >= 7.0);
            } else {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // widthPixels is an int and xdpi a float, so the division is done in floating
                // point and gives inches.
                double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

                double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                DeviceUtils.screenDiagonal = Math.sqrt(x + y);
                return (DeviceUtils.screenDiagonal >= 7.0);
            }
        } catch (Throwable t) {
            // Any failure counts as not a tablet, and the cache stays at -1, so the next call
            // measures again.
            return false;
        }
    }

    /**
     * Same measurement and cache as isTablet, but it returns the diagonal in inches, or -1 when
     * measuring fails.
     */
    public static double getScreenDiagonal(Context context) {
        try {
            if (DeviceUtils.screenDiagonal != -1) {
                return DeviceUtils.screenDiagonal;
            } else {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                double x = Math.pow(dm.widthPixels / dm.xdpi, 2);

                double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                DeviceUtils.screenDiagonal = Math.sqrt(x + y);
                return DeviceUtils.screenDiagonal;
            }
        } catch (Throwable t) {
            return -1;
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True when at least one single-player home screen widget is placed.
     */
    static boolean hasWidget(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, GamePlanWidgetProvider.class)).length > 0;
    }

    static boolean hasStackWidget(Context context) {
        // Short-circuits so the stack widget provider is queried only from HONEYCOMB, API level
        // 11, on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, StackWidgetProvider.class)).length > 0;
    }

    /**
     * Redraws each single-player widget whose target is the player or an entry sharing its game,
     * then asks the stack widgets to reload their data.
     */
    static void updateWidgets(Context context, Fixture player, List items) {
        // Each single-player widget is redrawn with the list entry whose player id matches its
        // saved target.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int widgetId : manager.getAppWidgetIds(new ComponentName(context, GamePlanWidgetProvider.class))) {
            String target = WidgetConfigureActivity.loadWidgetTarget(context, widgetId);
            for (Fixture item : (List<Fixture>) items) {
                // An entry qualifies when it is the given player itself, shares its team name and
                // URL, or shares a non-null match id. A widget can be redrawn once for each entry
                // that matches.
                if (target != null && target.equals(item.getPlayerId()) && (item == player
                        || (player.getTeamName().equals(item.getTeamName()) && player.getTeamUrl() != null
                                && player.getTeamUrl().equals(item.getTeamUrl()))
                        || (player.getMatchId() != null && player.getMatchId().equals(item.getMatchId())))) {
                    GamePlanWidgetProvider.updateWidget(context, manager, widgetId, item);
                }
            }
        }
        // Stack widgets are told their collection data changed, which makes them reload it rather
        // than being redrawn here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (int widgetId : manager.getAppWidgetIds(new ComponentName(context, StackWidgetProvider.class))) {
                manager.notifyAppWidgetViewDataChanged(widgetId, R.id.widgetStack);
            }
        }
    }
}
