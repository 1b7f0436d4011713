/*
 * Scrapes football data from the scores site's HTML by fetching pages with the Apache HTTP client
 * and reading them line by line, matching each trimmed line against fixed markup prefixes. Each
 * entry point builds a URL from the edition string resource, opens a BufferedReader on the
 * response and passes that one reader to private parse helpers. Each helper consumes lines up to
 * its own end marker, so the caller's loop resumes just past what the helper read. Results go into
 * model objects such as Fixture, LineupRow, TransferResult, StandingsPage and TeamEntry, or come
 * back as lists. refreshMatch can call loadPlayerProfile first, and it can call itself once for an
 * error-page retry and once for the other profile.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Holds only static members, and every method that needs resources or preferences takes a Context.
 * All fetch methods block on network I/O.
 */
public final class GoalScraper {
	/**
	 * loadPlayerProfile tests this marker with contains rather than startsWith, so it is found
	 * even when other markup shares the trimmed line.
	 */
	private static final CharSequence playerStatsCardMarker = "<div id=\"playerStatsCard\">";

	/**
	 * Every site URL in this class is built on this root: the fixed host plus the edition from the
	 * goal_edition resource. The "en" branch applies only when that lookup returns null.
	 */
	public static String getGoalBaseUrl(Context context) {
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			return "http://www.goal.com/" + tempString;
		} else {
			return "http://www.goal.com/en";
		}
	}

	/**
	 * Returns the text between the first ">" and the next "<", or "0" when the line is null or
	 * blank or that text is empty. Example: "<span>2</span>" gives "2", while "<span></span>"
	 * gives "" and so "0".
	 */
	private static String extractScore(String value) {
		String returnVal = "0";
		if (value != null && value.trim().length() != 0) {
			// A line without ">" is kept whole, so plain text such as "3</span>" still yields "3".
			int index = value.indexOf(">");
			if (index != -1) {
				value = value.substring(index + 1);
			}
			index = value.indexOf("<");
			if (index != -1) {
				value = value.substring(0, index).trim();
			}
			// The startsWith check turns a leftover tag into "0" rather than a score.
			if (value != null && value.trim().length() != 0 && !value.startsWith("<")) {
				returnVal = value.trim();
			}
		}
		return returnVal;
	}

	/*
	 * Return URL of player search service.
	 */
	public static String buildPlayerSearchUrl(String queryString, Context context) {
		// The search query restricts results to the site's people path, with "%2F" as the encoded
		// slash. The default uses the "en" segment, and the edition branch below swaps it for the
		// configured edition.
		String url = "https://www.googleapis.com/customsearch/v1?key=YOUR_API_KEY"
				+ "&cx=YOUR_SEARCH_ENGINE_ID&q=site:www.goal.com%2Fen%2Fpeople";
		// The edition read here is also used for every other URL, so the search covers the same
		// language section the pages are fetched from.
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			url = "https://www.googleapis.com/customsearch/v1?key=YOUR_API_KEY"
					+ "&cx=YOUR_SEARCH_ENGINE_ID&q=site:www.goal.com%2F" + tempString + "%2Fpeople";
		}
		if (url != null) {
			// Each space-separated word is appended, URL-encoded, after a "+". Example: "lionel
			// messi" appends "+lionel+messi". Consecutive spaces give empty words and so "++".
			String[] matchWords = queryString.trim().split(" ");
			for (String currentWord : matchWords) {
				url = url + "+" + Uri.encode(currentWord);
			}
			return url;
		}
		return url;
	}

	/*
	 * Extract the string of characters up to the first double quotation mark after the specified segment in the given
	 * text.
	 */
	private static String extractPathSegment(String text, String segment) {
		// Keeps what follows "/"+segment up to the next double quote. Example: the line <a
		// href="/en/scores/x/1"> with segment "en" gives "/scores/x/1", which is later appended to
		// the base URL that already ends in the edition.
		text = text.substring(text.indexOf("/" + segment) + ("/" + segment).length());
		// The caller must pass a line that has a closing quote after the segment, since the result
		// of indexOf is used without a check.
		text = text.substring(0, text.indexOf("\""));
		return text;
	}

	/*
	 * Retrieve the list of countries from the standings page.
	 */
	public static List fetchCountries(Context context, String date) {
		// The date is inserted into the path exactly as the caller passes it, with no formatting
		// or validation.
		String url = getGoalBaseUrl(context) + "/live-scores/standings/date/" + date + "/tab/country/country_id/9999";
		// Holds ListEntry items: each country carries the flag file name as info and the title as
		// text, and a single entry with text "SECTION" separates the top countries from the rest.
		List result = new ArrayList();
		InputStream is = null;
		BufferedReader in = null;
		try {
			HttpGet request = new HttpGet(url);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			is = response.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is), 16384);
			// inCountrySection is switched on at the topCountries block and never switched off.
			// noteFound ends the scan at the live scores container that follows the lists.
			boolean inCountrySection = false;
			boolean noteFound = false;
			String line = null;
			// The loop ends at the end of the stream or right after the livescoresContainer line,
			// so anything below that marker is never read.
			do {
				line = in.readLine();
				if (line != null) {
					line = line.trim();
				}
				if (line != null) {
					if (line.startsWith("<div id=\"topCountries\"")) {
						inCountrySection = true;
					}
					if (inCountrySection) {
						// The country comes from the next line, which is read here and so never
						// reaches the outer loop. Info is the first quoted value after its last
						// "/", and text is the title attribute. Example: <img src="/flags/se.png"
						// title="Sweden"> gives info "se.png" and text "Sweden".
						if (line.startsWith("<div id=\"goal-widget-countryflag")) {
							// Countries in top section.
							String flagLine = in.readLine();
							if (flagLine != null) {
								String country = flagLine.trim();
								// A missing quote, slash or title at any step drops the country
								// silently, with no entry added.
								int index = country.indexOf("\"");
								if (index != -1) {
									country = country.substring(index + 1);
									index = country.indexOf("\"");
									if (index != -1) {
										country = country.substring(0, index);
										index = country.lastIndexOf("/");
										if (index != -1) {
											country = country.substring(index + 1);
											String itemText = country.trim();
											ListEntry newEntry = new ListEntry();
											newEntry.setInfo(itemText.trim());
											String thisLine = flagLine.trim();
											// lastIndexOf picks the last title attribute on the
											// line, and 7 is the length of title=" so the value
											// starts right after the quote.
											index = thisLine.lastIndexOf("title=\"");
											if (index != -1) {
												thisLine = thisLine.substring(index + 7);
												index = thisLine.indexOf("\"");
												if (index != -1) {
													thisLine = thisLine.substring(0, index).trim();
													newEntry.setText(thisLine.trim());
													result.add(newEntry);
												}
											}

										}
									}
								}
							}
						} else if (line.startsWith("<div id=\"otherCountries\"")) {
							// Countries in lower section.
							ListEntry newEntry = new ListEntry();
							// The marker entry has text only and no info, so a consumer can tell
							// it apart from a country.
							newEntry.setText("SECTION");
							result.add(newEntry);
						} else if (line.startsWith("<div class=\"livescoresContainer")) {
							// Only checked inside the country section, so a container line that
							// appears before topCountries does not stop the scan.
							noteFound = true;
						}
					}
				}
			} while (line != null && !noteFound);
		} catch (IOException e) {
			// sneakyThrow rethrows the IOException unchecked, so callers get it without a throws
			// clause. The finally block below still runs first.
			throw GoalScraper.<RuntimeException>sneakyThrow(e);
		} finally {
			// Closing the reader also closes the InputStreamReader and the stream beneath it. The
			// separate close of is covers a failure after the stream was opened but before the
			// reader was built.
			if (in != null) {
				try {
					in.close();
				} catch (IOException exc) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
		return result;
	}

	/*
	 * Parse a calendar match and return it as a fixture.
	 */
	private static Fixture parseCalendarMatch(BufferedReader in, String edition, Map leagueMap) throws IOException {
		// Reads one match block up to "</table>". Each flag keeps the first value found for its
		// field, so repeated markup later in the block is ignored, except the game URL, which any
		// later link overwrites.
		String competition = "";
		String resultString = null;
		String gameUrl = "";
		long matchTime = 0;
		boolean timeFound = false;
		boolean leagueFound = false;
		boolean resultFound = false;
		boolean homeTeamFound = false;
		boolean awayTeamFound = false;
		boolean gameEnded = false;
		String homeTeam = "";
		String awayTeam = "";
		String thisLine = null;
		// The loop stops at "</table>" or at the end of the stream. Either way the reader is left
		// just past the block, so fetchTeamCalendar can go on to the next match table.
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.equals("</table>")) {
					gameEnded = true;
				} else {
					// The team name is the alt attribute of the line after the module div, which
					// extractAltText reads directly from the reader.
					if (!homeTeamFound && thisLine.startsWith("<div class=\"module module-team simple home\"")) {
						// Home team.
						homeTeam = extractAltText(in.readLine());
						homeTeamFound = true;
					} else if (!awayTeamFound && thisLine.startsWith("<div class=\"module module-team simple away\"")) {
						// Away team.
						awayTeam = extractAltText(in.readLine());
						awayTeamFound = true;
					} else if (!resultFound && thisLine.contains("<div class=\"match-result")) {
						// Match result.
						String text = thisLine.substring(thisLine.indexOf(">") + 1);
						text = text.substring(text.indexOf(">") + 1);
						resultString = text.substring(0, text.indexOf("<"));
						if (resultString != null) {
							resultString = resultString.replace(" - ", " : ");
						}
						resultFound = true;
					} else if (thisLine.startsWith("<a href=\"/" + edition + "/scores")) {
						// Both the scores and results-standings links store the path after the
						// edition, replacing any fallback URL set from the league id.
						gameUrl = extractPathSegment(thisLine, edition);
					} else if (thisLine.startsWith("<a href=\"/" + edition + "/results-standings")) {
						gameUrl = extractPathSegment(thisLine, edition);
					} else if (!timeFound && thisLine.contains("data-match-time=\"")) {
						// Time of match.
						String text = thisLine.substring(thisLine.indexOf("data-match-time=\"") + 17);
						thisLine = text.substring(0, text.indexOf("\""));
						matchTime = Long.valueOf(thisLine) * 1000;
						timeFound = true;
					} else if (!leagueFound && thisLine.startsWith("data-competition-id=\"")) {
						// Id of league.
						String text = thisLine.substring(thisLine.indexOf("\"") + 1);
						thisLine = text.substring(0, text.indexOf("\""));
						// The competition name comes from the select options read earlier. The
						// fallback game URL is built from it: name "Premier League" with id "8"
						// gives "/results/premier-league/8". A later scores or results link in the
						// same match replaces it. An id missing from the options gives neither.
						competition = (String) leagueMap.get(thisLine.trim());
						if (competition != null) {
							gameUrl = "/results/" + competition.toLowerCase().replace(" ", "-") + "/" + thisLine;
						}
						leagueFound = true;
					}
				}
			}
		} while (thisLine != null && !gameEnded);
		// Every parsed block yields a fixture, even when nothing matched. Names then stay "" and
		// the result stays null.
		Fixture game = new Fixture("calendarPlayer");
		// With no match time found, matchTime stays 0, so the date is the epoch rather than null.
		game.setDateValue(new Date(matchTime));
		game.setHomeName(homeTeam);
		game.setAwayName(awayTeam);
		game.setResult(resultString);
		game.setCompetition(competition);
		if (!"".equals("")) {
			game.setGameUrl("");
		} else if (gameUrl != null && !gameUrl.equals("")) {
			game.setGameUrl(gameUrl);
		}
		return game;
	}

	/*
	 * Retrieve the lineups of a match.
	 */
	public static GameLists fetchLineups(Context context, Fixture game) {
		// startOfLineup turns on at the first home or away lineup marker and is never reset.
		boolean startOfLineup = false;
		InputStream is = null;
		BufferedReader in = null;
		GameLists result = new GameLists();
		List homeLineup = new ArrayList();
		List homeSubs = new ArrayList();
		List homeManager = new ArrayList();
		List awayLineup = new ArrayList();
		List awaySubs = new ArrayList();
		List awayManager = new ArrayList();
		String linkString = getPeopleLinkPrefix(context);
		try {
			// A failed request is only logged: in stays null, line stays null, and the loop below
			// runs once and exits, so the call returns a GameLists with six empty lists.
			try {
				String url = getGoalBaseUrl(context) + game.getGameUrl();
				// For a live match, a timestamp query parameter and a no-cache header keep caches
				// from serving an old lineup, as in refreshMatch.
				if ("PLAYING".equals(game.getMatchState())) {
					url = url + "?unused=" + System.currentTimeMillis();
				}
				HttpGet request = new HttpGet(url);
				if ("PLAYING".equals(game.getMatchState())) {
					request.setHeader("Cache-Control", "no-cache");
				}
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(request);
				is = response.getEntity().getContent();
				in = new BufferedReader(new InputStreamReader(is));
			} catch (Exception e) {
				Log.e("GamePlan", e.getMessage(), e);
			}
			// Section codes: 1 home starters, 2 home substitutes, 3 home manager, 4 away starters,
			// 5 away substitutes, 6 away manager. At 0, no section has started and rows are
			// ignored.
			int section=0;
			String line = null;
			// The scan ends at the comment block, at the lineup_legends marker below, or at the
			// end of the stream.
			do {
				if (in != null) {
					line = in.readLine();
				}
				if (line != null) {
					line = line.trim();
				}
				if (line != null) {
					// Only the home (PLH) and away (PLA) blocks switch lineup parsing on. The
					// substitute and manager markers below count only after one of them.
					if (line.startsWith("<div class=\"home\" data-omniture-icid=\"PLH\">")) {
						startOfLineup = true;
						section=1;
					}
					if (line.startsWith("<div class=\"away\" data-omniture-icid=\"PLA\">")) {
						startOfLineup = true;
						section=4;
					}
					if (startOfLineup==true) {
						if (line.startsWith("<div class=\"substitutes\" data-omniture-icid=\"PSH\">")) {
							section=2;
						} else if (line.startsWith("<div class=\"away\" data-omniture-icid=\"PSA\">")) {
							section=5;
						} else if (line.startsWith("<div class=\"manager\" data-omniture-icid=\"MH\">")) {
							section=3;
						} else if (line.startsWith("<div class=\"away\" data-omniture-icid=\"MA\">")) {
							section=6;
						} else if ((line.startsWith(linkString)||line.startsWith("<img class=\"player-photo\" src=\"")||
								line.startsWith("<img class=\"manager-photo\" src=\""))&&section!=0) {
							// A row starts at a people link or at a player or manager photo.
							// parseLineupPlayer consumes lines up to the row's closing tag, so the
							// outer loop resumes after the row.
							LineupRow row=parseLineupPlayer(line, in);
							if (row!=null) {
								// Rows from parseLineupPlayer are never null, so each one reaches
								// a list chosen by the current section code.
								switch (section) {
								case 1:
									homeLineup.add(row);
									break;
								case 2:
									homeSubs.add(row);
									// Only the two substitute sections call markInjured on their
									// rows.
									row.markInjured();
									break;
								case 4:
									awayLineup.add(row);
									break;
								case 5:
									awaySubs.add(row);
									row.markInjured();
									break;
								case 3:
									homeManager.add(row);
									break;
								case 6:
									awayManager.add(row);
									break;
								}
							}
						}
						// The legends block follows both teams' lineups, so reaching it ends the
						// scan early.
						if (line.equalsIgnoreCase("<div id=\"lineup_legends\">")) {
							break;
						}
					}
				}
			} while (line != null&&!line.equals("<div data-comment-id=\"comment\">"));
		} catch (Exception e) {
			Log.e("GamePlan", e.getMessage(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException exc) {
			}
		}
		// The six lists go into GameLists fields whose names do not describe them: allGames holds
		// home starters, ongoingGames home substitutes, endedGames home managers, notStartedGames
		// away starters, playingGames away substitutes and clubGames away managers.
		result.allGames = homeLineup;
		result.ongoingGames = homeSubs;
		result.endedGames = homeManager;
		result.notStartedGames = awayLineup;
		result.playingGames = awaySubs;
		result.clubGames = awayManager;
		return result;
	}

	/*
	 * Parse a player link of a squad table and the detail cells that follow it.
	 */
	private static Fixture parseSquadPlayer(String text, BufferedReader in) throws IOException {
		// ref is lower-cased for the path search, while text keeps its case for the displayed
		// name.
		String ref = text.toLowerCase();
		String result = null;

		Fixture player = null;
		int index = ref.indexOf("href=\"");
		if (index != -1) {
			ref = ref.substring(index + 6);
			index = ref.indexOf("\"");
			if (index != -1) {
				ref = ref.substring(0, index).trim();
				index = ref.indexOf("/people");
				if (index != -1) {
					boolean isNational = false;
					ref = ref.substring(index + 7);
					// The profile counts as national when the path after "/people" ends in
					// "/national" or has "/national?" before a query string.
					if (ref != null && ref.endsWith("/national") || ref.contains("/national?")) {
						isNational = true;
					}
					// 7 is the length of "/people"; DeviceUtils.extractPlayerPath turns the rest
					// into the id the Fixture is created with.
					String path = DeviceUtils.extractPlayerPath(ref);
					index = text.indexOf(">");
					if (index != -1) {
						text = text.substring(index + 1);
						index = text.indexOf("<");
						if (index != -1) {
							text = text.substring(0, index).trim();
							if (text != null && !(text).equals("") && path != null && !(path).equals("")) {
								player = new Fixture(path);
								// Collapses runs of spaces. Example: "Lionel   Messi" becomes
								// "Lionel Messi".
								while (text.indexOf("  ") != -1) {
									text = text.replace("  ", " ");
								}
								player.setName(text);
								player.setNational(isNational);
							} else {
								player = null;
							}

							// The detail cells sit at fixed offsets after the link line: five
							// lines are skipped and the sixth is the round cell. These reads
							// happen even when player is null, so the reader still moves past the
							// row.
							for (int i = 0; i < 5; i++) {
								in.readLine();
							}
							result = in.readLine();
							if (result == null) {
								result = null;
							} else {
								result = result.trim();
							}
							// Only a cell longer than a bare "</td>" gives a value. Example:
							// "12</td>" gives round "12", while "</td>" alone is skipped.
							if (result != null && result.endsWith("</td>") && result.length() > 5) {
								index = result.indexOf("<");
								if (index != -1 && player != null) {
									result = result.substring(0, index);
									result = result.trim();
									player.setRound(result);
								}
							}

							// The loop body runs once, skipping one more line before the status
							// note cell.
							for (int i = 0; i <= 0; i++) {
								in.readLine();
							}
							result = in.readLine();
							if (result == null) {
								result = null;
							} else {
								result = result.trim();
							}
							if (result != null && result.endsWith("</td>") && result.length() > 5
									&& (index = result.indexOf("<")) != -1) {
								result = result.substring(0, index);
								result = result.trim();
							} else {
								result = "";
							}
							// The status note is "" when the cell is missing or has no text before
							// its tag.
							if (player != null) {
								player.setStatusNote(result);
							}
						}

					}
				}

			}
		}
		return player;
	}

	/*
	 * Parse a row of the player's transfer history.
	 */
	private static TransferItem parseTransferRecord(BufferedReader in) throws IOException {
		// Reads one history row up to "</tr>". The first link is the from club, and each later
		// link overwrites the to club, so the last link wins.
		TransferItem transferRecord = null;
		String thisLine = null;
		String transferDate = null;
		String secondaryText = null;
		String toClub = null;
		String fromClub = null;
		// Lines are consumed until "</tr>" whether or not a record is produced, so
		// parseTransferInfo can look for the next "<tr>".
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				// The date is the text after "<div>" up to the next "<" on the date cell line.
				if (thisLine.startsWith("<td class=\"date\">")) {
					int index = thisLine.indexOf("<div>");
					if (index != -1) {
						transferDate = thisLine.substring(index + 5);
					}
					index = transferDate != null ? transferDate.indexOf("<") : -1;
					if (index != -1) {
						transferDate = transferDate.substring(0, index);
					}
				} else if (fromClub == null && thisLine.startsWith("<a href")) {
					// Club names are the link text between the first ">" and the next "<".
					int index = thisLine.indexOf(">");
					if (index != -1) {
						fromClub = thisLine.substring(index + 1);
					}
					index = fromClub.indexOf("<");
					if (index != -1) {
						fromClub = fromClub.substring(0, index);
					}
				} else if (thisLine.startsWith("<a href")) {
					int index = thisLine.indexOf(">");
					if (index != -1) {
						toClub = thisLine.substring(index + 1);
					}
					index = toClub.indexOf("<");
					if (index != -1) {
						toClub = toClub.substring(0, index);
					}
				} else if (thisLine.equals("<td>")) {
					// A bare "<td>" line means the secondary text is on the next line, before its
					// first tag.
					thisLine = in.readLine();
					if (thisLine != null) {
						thisLine = thisLine.trim();
					}
					if (thisLine != null) {
						int index = thisLine.indexOf("<");
						if (index != -1) {
							secondaryText = thisLine.substring(0, index);
						}
					}
				}
			}
		} while (thisLine != null && !thisLine.equals("</tr>"));
		// A record is built only when from club, to club, date and secondary text were all found.
		// Otherwise null is returned and the caller leaves the row out.
		if (fromClub != null && toClub != null && transferDate != null & secondaryText != null) {
			transferRecord = new TransferItem();
			transferRecord.setSecondaryText(secondaryText.trim());
			transferRecord.setFromClub(fromClub.trim());
			transferRecord.setToClub(toClub.trim());
			transferRecord.setDate(transferDate.trim());
		}
		return transferRecord;
	}

	/*
	 * Retrieve the transfer zone page for the given page, league and team.
	 */
	protected static TransferResult fetchTransferZone(Context context, String page, String leagueId, String teamId) {
		String thisLine;
		// The page, league and team path segments are appended in that order, and league and team
		// are each left out when empty.
		String transferUrl = getGoalBaseUrl(context) + "/scores/transfer-zone/";
		// The page defaults to "1". Example: no page, league "8" and team "12" give
		// .../transfer-zone/1/8/competition/12/team.
		if (page != null && !"".equals(page)) {
			transferUrl = transferUrl + page + "/";
		} else {
			transferUrl = transferUrl + "1/";
		}
		if (leagueId != null && !"".equals(leagueId)) {
			transferUrl = transferUrl + leagueId + "/";
			transferUrl = transferUrl + "competition/";
		}
		if (teamId != null && !"".equals(teamId)) {
			transferUrl = transferUrl + teamId + "/";
			transferUrl = transferUrl + "team";
		}
		TransferResult result = new TransferResult();
		InputStream is = null;
		BufferedReader in = null;
		try {
			HttpGet request = new HttpGet(transferUrl);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			is = response.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is), 16384);
			// inApplicableSection turns on only after the league select list has been parsed.
			// Rows, paging links and the end marker count only from then on.
			boolean inApplicableSection = false;
			boolean lineFound = false;
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					// Both select parsers read through "</select>", so the options never reach the
					// row tests below.
					if (thisLine.startsWith("<select id=\"leagueTransferZoneSelect\">")) {
						parseSortedLeagueOptions(in, result);
						inApplicableSection = true;
					} else if (thisLine.startsWith("<select id=\"teamTransferZoneSelect\"")) {
						parseTeamOptions(in, result);
					}
					// Rows are recognised case-insensitively by their alternating light and dark
					// classes. parseTransferRow consumes through "</tr>".
					if (inApplicableSection) {
						if (thisLine.toLowerCase().startsWith("<tr class=\"light\">")
								|| thisLine.toLowerCase().startsWith("<tr class=\"dark\">")) {
							parseTransferRow(in, result);
						} else if (thisLine.contains("id=\"next-page\"") && thisLine.contains("<a href=\"")) {
							// Any next-page anchor in the section flags that more pages exist. The
							// page number itself is not read.
							result.setMoreAvailable();
						} else if (thisLine.equalsIgnoreCase("<div class=\"clear\"></div>")) {
							// The clearing div ends the scan, and the end of the stream ends it
							// too.
							lineFound = true;
						}
					}
				}
			} while (thisLine != null && !lineFound);
		} catch (IOException e) {
			throw GoalScraper.<RuntimeException>sneakyThrow(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException exc) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
		return result;
	}

	/*
	 * Parse the options of a select list into the map.
	 */
	private static void parseSelectOptions(BufferedReader in, Map options) throws IOException {

		String thisLine = null;
		String key = "";
		String value = "";
		// Reads through "</select>". A value line sets the pending key, and a later line ending in
		// "</option>" supplies its name. Example: value="8"> followed by "Premier League</option>"
		// stores "8" to "Premier League".
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				// The key is the first quoted value. A value line without a closing quote resets
				// the key to "", so its option is skipped.
				if (thisLine.startsWith("value=\"")) {
					int index = thisLine.indexOf("\"");
					thisLine = thisLine.substring(index + 1);
					index = thisLine.indexOf("\"");
					if (index != -1) {
						key = thisLine.substring(0, index).trim();
					} else {
						key = "";
					}
				} else if (thisLine.endsWith("</option>")) {
					int index = thisLine.indexOf("<");
					value = thisLine.substring(0, index).trim();
					// The key is not cleared after a put, so a second option text with no new
					// value line overwrites the same key. Empty keys or names are never stored.
					if (!key.isEmpty() && !value.isEmpty()) {
						options.put(key, value);
					}
				}
			}
		} while (thisLine != null && !thisLine.equals("</select>"));
	}

	/*
	 * Parse player statistics.
	 */
	private static void parseStatRows(BufferedReader in, Fixture player) throws IOException {
		boolean table = false;
		ArrayList summary = new ArrayList();
		String thisLine = null;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				// Rows count only after <tbody>. Parsing stops at the first </div>, and the history
				// list is replaced even when empty.
				if (thisLine.equals("<tbody>")) {
					table = true;
				}
				if (table) {
					if (thisLine.equals("<tr>")) {
						// parseStatRow reads through the row's "</tr>", so this loop sees the next
						// "<tr>" rather than the row's cells.
						summary.add(parseStatRow(in));
					}
				}
			}
		} while (thisLine != null && !thisLine.equals("</div>"));
		player.setHistory(summary);
	}

	/*
	 * Parse the teams of the next match and populate the fixture.
	 */
	private static void parseNextMatchHeader(BufferedReader in, Fixture game, Context context) throws IOException {
		boolean gotHome = false;
		boolean gotAway = false;
		String homeTeam = "";
		String awayTeam = "";
		String thisLine = null;
		// Team links are recognised by the edition-relative "/teams/" path. The first such link is
		// taken as the home team and the second as the away team.
		String edition = context.getResources().getString(R.string.goal_edition);
		// The loop ends once both teams are found, at a "</td>" line, or at the end of the stream.
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.startsWith("<a href=\"/" + edition + "/teams/")) {
					if (!gotHome) {
						if (thisLine.endsWith("</a>")) {
							homeTeam = extractLinkText(thisLine);
							gotHome = true;
						} else {
							// When the link tag does not close on its own line, the name is on the
							// next line, unless that line is an image.
							thisLine = in.readLine().trim();
							if (thisLine.endsWith("</a>") && !thisLine.startsWith("<img") && !gotHome) {
								homeTeam = extractTrimmedText(thisLine);
								game.setHomeName(homeTeam);
								gotHome = true;
							}
						}
					} else if (!gotAway) {
						if (thisLine.endsWith("</a>")) {
							awayTeam = extractLinkText(thisLine);
							gotAway = true;
						} else {
							thisLine = in.readLine().trim();
							if (thisLine.endsWith("</a>") && !thisLine.startsWith("<img") && !gotAway) {
								awayTeam = extractTrimmedText(thisLine);
								game.setAwayName(awayTeam);
								gotAway = true;
							}
						}
					}
				}
			}
		} while (thisLine != null && (!gotAway || !gotHome) && !thisLine.equalsIgnoreCase("</td>"));
		// Both names are written again here, so a team that was not found is stored as "" and the
		// title reads, for example, " vs B".
		game.setHomeName(homeTeam);
		game.setAwayName(awayTeam);
		String matchName = homeTeam + " vs " + awayTeam;
		game.setTitle(matchName);
	}

	/*
	 * Parse a team's scorer list into the home or away scorers.
	 */
	private static void parseNameList(BufferedReader in, Fixture game, boolean isHome) throws IOException {
		boolean ended = false;
		ArrayList result = new ArrayList();
		String thisLine = null;
		// Collects each list item's text and stops at "</ul>" or "</div>". The scorer list is
		// replaced even when nothing was collected.
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.startsWith("</ul>") || thisLine.startsWith("</div>")) {
					ended = true;
				} else if (thisLine.startsWith("<a href=\"") && thisLine.endsWith("</li>")) {
					// The item's text lies between the first ">" and the next "<". Example: <a
					// href="/x">Scorer 12'</a></li> gives "Scorer 12'".
					int index = thisLine.indexOf(">");
					if (index != -1) {
						thisLine = thisLine.substring(index + 1);
						index = thisLine.indexOf("<");
						if (index != -1) {
							thisLine = thisLine.substring(0, index);
							result.add(thisLine);
						}
					}
				} else if (thisLine.startsWith("<span>") && thisLine.endsWith("</li>")) {
					int index = thisLine.indexOf(">");
					if (index != -1) {
						thisLine = thisLine.substring(index + 1);
						index = thisLine.indexOf("<");
						if (index != -1) {
							thisLine = thisLine.substring(0, index);
							result.add(thisLine);
						}
					}
				}
			}
		} while (thisLine != null && !ended);
		// The flag only picks the target. Both teams use the same markup rules.
		if (isHome) {
			game.setHomeScorers(result);
		} else {
			game.setAwayScorers(result);
		}
	}

	/*
	 * Parse a transfer event record.
	 */
	private static void parseTransferRow(BufferedReader in, TransferResult result) throws IOException {
		boolean rowEnded = false;
		// The record is added once the row ends, even when no cell matched, so the result can hold
		// items with unset fields.
		TransferItem record = new TransferItem();
		String thisLine = null;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.equals("</tr>")) {
					rowEnded = true;
				} else if (thisLine.contains("class=\"date_col\"")) {
					// The date sits on the line after the date cell, before its first tag.
					thisLine = in.readLine();
					thisLine = thisLine.trim();
					int index = thisLine.indexOf("<");
					thisLine = thisLine.substring(0, index);
					thisLine = thisLine.trim();
					record.setDate(thisLine.trim());
				} else if (thisLine.contains("class=\"player-name-div\"")) {
					thisLine = in.readLine();
					// Player ID.
					thisLine = thisLine.trim();
					// The player id is the first quoted value on the link line, and the name is
					// the link text after its first ">".
					int index = thisLine.indexOf("\"");
					String temp = thisLine.substring(index + 1);
					index = temp.indexOf("\"");
					temp = temp.substring(0, index);
					temp = temp.trim();
					record.setPlayerId(temp);
					// Player.
					temp = thisLine.substring(thisLine.indexOf(">") + 1);
					index = temp.indexOf("<");
					temp = temp.substring(0, index);
					temp = temp.trim();
					record.setPlayerName(temp);
				} else if (thisLine.contains("class=\"player-position\"")) {
					String temp = thisLine.substring(thisLine.indexOf(">") + 1);
					int index = temp.indexOf("<");
					temp = temp.substring(0, index);
					temp = temp.trim();
					record.setPosition(temp);
				} else if (thisLine.contains("class=\"player_country_col\"")) {
					// The country is the first quoted value on the country cell line.
					String temp = thisLine.substring(thisLine.indexOf("\"") + 1);
					int index = temp.indexOf("\"");
					temp = temp.substring(0, index);
					temp = temp.trim();
					record.setCountry(temp);
				} else if (thisLine.contains("class=\"to_col")) {
					thisLine = in.readLine();
					thisLine = thisLine.trim();
					int index = thisLine.indexOf(">");
					// The club cell may hold a link or plain text. Text after ">" is taken only
					// for a link, so "Club FC</td>" still gives "Club FC".
					if (thisLine.contains("<a href=\"")) {
						thisLine = thisLine.substring(index + 1);
					}
					index = thisLine.indexOf("<");
					if (index != -1) {
						thisLine = thisLine.substring(0, index);
					}
					record.setToClub(thisLine.trim());
				} else if (thisLine.contains("class=\"from_col")) {
					thisLine = in.readLine();
					thisLine = thisLine.trim();
					int index = thisLine.indexOf(">");
					if (thisLine.contains("<a href=\"")) {
						thisLine = thisLine.substring(index + 1);
					}
					index = thisLine.indexOf("<");
					if (index != -1) {
						thisLine = thisLine.substring(0, index);
					}
					record.setFromClub(thisLine.trim());
				} else if (thisLine.contains("class=\"type_col")) {
					thisLine = in.readLine();
					thisLine = thisLine.trim();
					int index = thisLine.indexOf("<");
					thisLine = thisLine.substring(0, index);
					thisLine = thisLine.trim();
					record.setTransferType(thisLine.trim());
				}
			}
		} while (thisLine != null && !rowEnded);
		// Each parsed row is appended in page order.
		result.addItem(record);
	}

	/*
	 * Extract the home team, away team and title of the last match and populate result.
	 */
	private static void parseLastMatchHeader(BufferedReader in, CachedGame result, Context context)
			throws IOException {
		// Mirrors parseNextMatchHeader but writes into the cached last-match record.
		boolean gotHome = false;
		boolean gotAway = false;
		String homeTeam = "";
		String awayTeam = "";
		String thisLine = null;
		String edition = context.getResources().getString(R.string.goal_edition);
		// Unlike the next-match header, the loop does not stop after both teams are found. It runs
		// to "</td>" or the end of the stream.
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.startsWith("<a href=\"/" + edition + "/teams/")) {
					if (!gotHome) {
						if (thisLine.endsWith("</a>")) {
							homeTeam = extractLinkText(thisLine);
							gotHome = true;
						} else {
							thisLine = in.readLine().trim();
							if (thisLine.endsWith("</a>") && !thisLine.startsWith("<img")) {
								homeTeam = extractTrimmedText(thisLine);
								result.setHomeTeam(homeTeam);
								gotHome = true;
							}
						}
					} else if (!gotAway) {
						if (thisLine.endsWith("</a>")) {
							awayTeam = extractLinkText(thisLine);
							gotAway = true;
						} else {
							thisLine = in.readLine().trim();
							if (thisLine.endsWith("</a>") && !thisLine.startsWith("<img") && !gotAway) {
								awayTeam = extractTrimmedText(thisLine);
								result.setAwayTeam(awayTeam);
								gotAway = true;
							}
						}
					}
				}
			}
		} while (thisLine != null && !thisLine.equalsIgnoreCase("</td>"));
		result.setHomeTeam(homeTeam);
		result.setAwayTeam(awayTeam);
		String matchName = homeTeam + " vs " + awayTeam;
		result.setTitle(matchName);
	}

	private static void checkMorePages(String currentPage, BufferedReader in, StandingsPage result)
			throws IOException {
		String thisLine;

		// A null or empty current page counts as page 1, and a value that is not a number throws
		// NumberFormatException.
		int definedPageIndex = 1;
		if (currentPage != null && !currentPage.equals("")) {
			definedPageIndex = Integer.valueOf(currentPage);
		}
		int pageIndex = 0;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			// Each tag line inside the paging block is checked for a page number. The last numeric
			// label wins, so the final page link sets pageIndex.
			if (thisLine != null && thisLine.startsWith("<") && !thisLine.startsWith("</div>")) {
				int index = thisLine.indexOf(">");
				if (index != -1) {
					thisLine = thisLine.substring(index + 1);
					index = thisLine.indexOf("<");
					if (index != -1) {
						thisLine = thisLine.substring(0, index);
						try {
							// Labels such as "Next" fail to parse and leave pageIndex unchanged.
							pageIndex = Integer.parseInt(thisLine.trim());
						} catch (NumberFormatException exc) {
						}
					}
				}
			}
		} while (thisLine != null && !thisLine.startsWith("</div>"));
		// Example: on page 2 with links 1, 2 and 3, pageIndex is 3, which is more than 2, so more
		// pages are flagged.
		if (pageIndex > definedPageIndex) {
			result.setMoreAvailable();
		}

	}

	/*
	 * Parse a team header from an optionally supplied player page line.
	 */
	private static void parseTeamHeader(String line, Fixture player) {
		if (line != null) {
			String text = line.trim();
			// The team name is the text after the second ">" up to the next "<". Example: <a
			// href="/en/teams/x/1"><img src="a/30x30/1.png"> Club</a> gives "Club".
			int index = text.indexOf(">");
			if (index != -1) {
				text = text.substring(index + 1);
				index = text.indexOf(">");
				if (index != -1) {
					text = text.substring(index + 1);
					index = text.indexOf("<");
					if (index != -1) {
						player.setTeamName(text.substring(0, index).trim());
						String link = line.trim();
						// The team URL is the first quoted value with everything up to and
						// including "/teams" removed (6 characters), so the example above gives
						// "/x/1".
						link = link.substring(link.indexOf("\"") + 1);
						link = link.substring(0, link.indexOf("\""));
						String url = link.substring(link.indexOf("/teams") + 6);
						url = url.trim();
						player.setTeamUrl(url);
						String image = line.trim();
						// National profiles keep the image as national logo URL, club profiles as club logo URL.
						// That field is cleared first, so a line without an image leaves null
						// rather than an older value.
						boolean isNational = player.isNational();
						if (isNational) {
							player.setNationalLogoUrl(null);
						} else {
							player.setClubLogoUrl(null);
						}
						if (image != null && !"".equals(image)) {
							index = image.indexOf("<img");
							if (index != -1) {
								image = image.substring(index);
								index = image.indexOf("src=\"");
								if (index != -1) {
									image = image.substring(index + 5);
									index = image.indexOf("\"");
									if (index != -1) {
										image = image.substring(0, index);
										// The size segment "30x30" in the image path is replaced
										// by "150x150" before the URL is stored.
										image = image.replace("30x30", "150x150");
										if (isNational) {
											player.setNationalLogoUrl(image);
										} else {
											player.setClubLogoUrl(image);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Parse the team name contained in a line and populate team.
	 */
	private static void parseTeamName(String thisLine, TeamEntry team) {
		// Takes the text between the first ">" and the next "<", trimmed and with runs of spaces
		// collapsed. Example: <span class="team-name">FC  Example</span> gives "FC Example".
		int index = thisLine.indexOf(">");
		if (index != -1) {
			thisLine = thisLine.substring(index + 1);
			index = thisLine.indexOf("<");
			if (index != -1) {
				thisLine = thisLine.substring(0, index);
				thisLine = thisLine.trim();
				while (thisLine.indexOf("  ") != -1) {
					thisLine = thisLine.replace("  ", " ");
				}
				team.setName(thisLine);
			}
		}
	}

	/*
	 * Load the player page and update the player's team, statistics and next and last match.
	 */
	public static void loadPlayerProfile(Fixture player, Context context) {
		InputStream is = null;
		BufferedReader in = null;
		String thisLine = null;
		// info collects the last match separately and is copied into the player only when isFresh
		// says so after the page has been read.
		CachedGame info=new CachedGame();
		// History is cleared before the fetch, so a page without a stats table leaves it null.
		player.setHistory(null);
		try {
			boolean teamFound = false;
			boolean photoFound = false;
			boolean layoutFound = false;
			boolean historyFound = false;
			boolean statsCardFound = false;
			boolean nextGameFound = false;
			boolean lastGameFound = false;
			boolean abilityFound = false;
			boolean transferFound = false;
			boolean nextMatchFound = false;
			boolean lastMatchFound = false;
			boolean commentFound = false;
			boolean leagueFound = false;
			boolean nextMatchDetailFound=false;
			// The profile is read from the people base URL plus the player's national URL path.
			String url = getPeopleBaseUrl(context) + player.getNationalUrl();
			HttpGet httpGet = new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse getResponse = httpClient.execute(httpGet);
			is = getResponse.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is), 16384);
			// The scan continues until the end of the stream unless team, photo, next-game
			// section, next-match date, league, comment marker and at least one of next match,
			// last match, history or transfer are all found. Since the comment marker is required,
			// reading normally runs down to the comment widget.
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					// Nothing is parsed before the designLayout table, and the flag is never
					// cleared.
					if (thisLine.equalsIgnoreCase("<table class=\"designLayout\">")) {
						layoutFound = true;
					}
					if (layoutFound) {
						// The else-if chain tries these markers in order. The lastGameFound branch
						// comes before the nextGameFound branch, so once the last-game block is
						// seen, later date, league and matchup lines go to info rather than to the
						// player.
						if (!teamFound && thisLine.startsWith("<div class=\"teamName\">")) {
							// Player team.
							parseTeamHeader(in.readLine(), player);
							teamFound = true;
						} else if (!photoFound && thisLine.contains("id=\"playerProfilePhoto\"")) {
							// The photo URL is the first quoted value on the line that carries the
							// photo id.
							thisLine = thisLine.substring(thisLine.indexOf("\"") + 1);
							thisLine = thisLine.substring(0, thisLine.indexOf("\""));
							thisLine = thisLine.trim();
							player.setPhotoUrl(thisLine);
							photoFound = true;
						} else if (!historyFound && thisLine.startsWith("<div class=\"playerGameStatsContainer\">")) {
							parseStatRows(in, player);
							historyFound = true;
						} else if (!statsCardFound&&thisLine.contains(playerStatsCardMarker)) {
							parseStatsCard(in, player);
							statsCardFound = true;
						} else if (!nextGameFound && thisLine.contains("<td id=\"next_game_content")) {
							nextGameFound = true;
						} else if (!lastGameFound && thisLine.contains("<td id=\"last_game_content")) {
							lastGameFound = true;
						} else if (!abilityFound && thisLine.equals("<div id=\"playerAbilities\">")) {
							parseAbilities(player, in);
							abilityFound = true;
						} else if (thisLine.equals("<div class=\"module\" id=\"playerTransferZoneModule\">")) {
							parseTransferInfo(player, in);
							transferFound = true;
						}  else if (lastGameFound) {
							if (thisLine.equalsIgnoreCase("<div class=\"game_date_time\">")) {
								// The next line holds both the date text and the match link. The
								// link keeps the part after "/"+edition, with "/index" turned into
								// "/lineup-stats". Example: "/en/match/a-vs-b/123/index" with
								// edition "en" gives "/match/a-vs-b/123/lineup-stats".
								String matchDate = in.readLine();
								if (matchDate!=null) {
									String edition = context.getResources().getString(R.string.goal_edition);
									matchDate = matchDate.trim();
									String dateText = matchDate.substring(matchDate.indexOf(">") + 1);
									dateText = dateText.substring(0, dateText.indexOf("<"));
									info.setDate(PageType.PLAYER_PAGE, dateText.trim(), context);
									String gameUrl = matchDate.substring(matchDate.indexOf("\"") + 1);
									gameUrl = gameUrl.substring(0, gameUrl.indexOf("\""));
									int pos = gameUrl.indexOf("/" + edition);
									gameUrl = gameUrl.substring(pos + ("/" + edition).length());
									gameUrl = gameUrl.replace("/index", "/lineup-stats");
									gameUrl = gameUrl.trim();
									info.setGameUrl(gameUrl);
								}
							} else if (thisLine.equalsIgnoreCase("<div class=\"game_league\">")) {
								String leagueLine = in.readLine();
								String leagueName = leagueLine.substring(leagueLine.indexOf(">") + 1);
								leagueName = leagueName.substring(0, leagueName.indexOf("<"));
								info.setCompetition(leagueName.trim());
								leagueLine = leagueLine.trim();
								// pos + 2 skips the quote and the character after it, and the URL
								// then runs from the next "/" to the closing quote. Example: <a
								// href="/en/league/x/8"> gives "/league/x/8", dropping the edition
								// segment.
								int pos = leagueLine.indexOf("\"");
								if (pos != -1) {
									leagueLine = leagueLine.substring(pos + 2);
									pos = leagueLine.indexOf("/");
									if (pos != -1) {
										leagueLine = leagueLine.substring(pos);
										pos = leagueLine.indexOf("\"");
										if (pos != -1) {
											leagueLine = leagueLine.substring(0, pos).trim();
											info.setCompetitionUrl(leagueLine);
										}
									}
								}
								leagueFound = true;
							} else if (!lastMatchFound && thisLine.equalsIgnoreCase("<div class=\"game_matchup\">")) {
								// parseLastMatchHeader reads up to the next "</td>", so the
								// matchup is taken once and later matchup lines are ignored.
								parseLastMatchHeader(in, info, context);
								lastMatchFound = true;
							} 
						} else if (nextGameFound) {
							if (thisLine.equalsIgnoreCase("<div class=\"game_date_time\">")) {
								String matchDate = in.readLine();
								// A missing date line clears the game URL, so refreshMatch later
								// has no match page to fetch.
								if (matchDate == null) {
									player.setGameUrl(null);
								} else {
									matchDate = matchDate.trim();
									String edition = context.getResources().getString(R.string.goal_edition);
									String dateText = matchDate.substring(matchDate.indexOf(">") + 1);
									dateText = dateText.substring(0, dateText.indexOf("<"));
									player.setDate(PageType.PLAYER_PAGE, dateText.trim(), context);
									String gameUrl = matchDate.substring(matchDate.indexOf("\"") + 1);
									gameUrl = gameUrl.substring(0, gameUrl.indexOf("\""));
									int pos = gameUrl.indexOf("/" + edition);
									gameUrl = gameUrl.substring(pos + ("/" + edition).length());
									gameUrl = gameUrl.replace("/index", "/lineup-stats");
									gameUrl = gameUrl.trim();
									player.setGameUrl(gameUrl);
								}
								// Set even when the date line was missing, so the loop's end
								// condition treats the date as handled.
								nextMatchDetailFound = true;
							} else if (thisLine.equalsIgnoreCase("<div class=\"game_league\">")) {
								String leagueLine = in.readLine();
								String leagueName = leagueLine.substring(leagueLine.indexOf(">") + 1);
								leagueName = leagueName.substring(0, leagueName.indexOf("<"));
								player.setCompetition(leagueName.trim());
								leagueLine = leagueLine.trim();
								int pos = leagueLine.indexOf("\"");
								if (pos != -1) {
									leagueLine = leagueLine.substring(pos + 2);
									pos = leagueLine.indexOf("/");
									if (pos != -1) {
										leagueLine = leagueLine.substring(pos);
										pos = leagueLine.indexOf("\"");
										if (pos != -1) {
											leagueLine = leagueLine.substring(0, pos).trim();
											player.setCompetitionUrl(leagueLine);
										}
									}
								}
								leagueFound = true;
							} else if (!nextMatchFound && thisLine.equalsIgnoreCase("<div class=\"game_matchup\">")) {
								parseNextMatchHeader(in, player, context);
								nextMatchFound = true;
							}
						} else if (thisLine.startsWith("<!-- widget:gigyacomments")) {
							commentFound = true;
						}
					}
				}
			} while (thisLine != null && (!teamFound || !photoFound || !nextGameFound || !nextMatchDetailFound
					|| !leagueFound || (!nextMatchFound && !lastMatchFound && !historyFound && !transferFound)
					|| !commentFound));
			// When isFresh holds, the last match replaces the next match fields read from the
			// page, badges included.
			if (info.isFresh(context)) {
				player.setCompetition(info.getCompetition());
				player.setCompetitionUrl(info.getCompetitionUrl());
				player.setGameUrl(info.getGameUrl());
				player.setTitle(info.getTitle());
				player.setDate(PageType.PLAYER_PAGE, info.getDateString(), context);
				player.setAwayName(info.getAwayTeam());
				player.setHomeName(info.getHomeTeam());
				player.setHomeBadgeUrl(info.getHomeIconUrl());
				player.setAwayBadgeUrl(info.getAwayIconUrl());
			}
		} catch (Exception e) {
			Log.e("GamePlan", e.getMessage(), e);
			player.markSyncError();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException exc) {
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}		
	}

	/*
	 * Parse agent, contract and transfer history from the player transfer zone module.
	 */
	private static void parseTransferInfo(Fixture player, BufferedReader in) throws IOException {
		String thisLine;
		// Agent and contract entries are added to the stats map from the stats card, so they
		// appear after the card's labels in its insertion order.
		Map stats = player.getStats();
		if (stats != null) {
			// Reads up to the transfer zone footer line or the end of the stream.
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					if (thisLine.startsWith("<div class=\"agentText\">")) {
						// The key is the line after the agentText div, and the value is the text
						// before the first tag on the line after the agentName div. Example: key
						// "Agent:" is stored as "Agent".
						thisLine = in.readLine();
						String value = null;
						String key = null;
						key = thisLine;
						boolean valueFound = false;
						do {
							thisLine = in.readLine();
							if (thisLine != null) {
								thisLine = thisLine.trim();
							}
							if (thisLine != null && thisLine.equals("<div class=\"agentName\">")) {
								thisLine = in.readLine();
								if (thisLine != null) {
									thisLine = thisLine.trim();
								}
								if (thisLine != null) {
									int index = thisLine.indexOf("<");
									if (index != -1) {
										value = thisLine.substring(0, index);
										valueFound = true;
									}
								}
							}
						} while (thisLine != null && !valueFound);
						if (value != null && key != null) {
							if (!thisLine.startsWith("id=\"playerTransferHistory\">")) {
								key = key.trim();
								key = key.replace(":", "");
								value = value.trim();
								stats.put(key, value);
							}
						}
					} else if (thisLine.startsWith("<div class=\"contractExpText\">")) {
						// Same key and value scheme for the contract expiry. The search also stops
						// at the transfer history marker so it does not run into the history
						// table.
						thisLine = in.readLine();
						String value = null;
						String key = null;
						key = thisLine;
						boolean valueFound = false;
						do {
							thisLine = in.readLine();
							if (thisLine != null) {
								thisLine = thisLine.trim();
							}
							if (thisLine != null && thisLine.startsWith("<div class=\"contractExpDate\">")) {
								thisLine = in.readLine();
								if (thisLine != null) {
									thisLine = thisLine.trim();
								}
								if (thisLine != null) {
									int index = thisLine.indexOf("<");
									if (index != -1) {
										value = thisLine.substring(0, index);
										valueFound = true;
									}
								}
							}
						} while (thisLine != null
								&& !valueFound
								&& (!thisLine.startsWith("id=\"playerTransferHistory\">")));
						if (value != null && key != null) {
							key = key.trim();
							key = key.replace(":", "");
							value = value.trim();
							stats.put(key, value);
						}
					} else if (thisLine.startsWith("id=\"playerTransferHistory\">")
							|| thisLine
									.endsWith("<div class=\"transferInfo\">")) {
						// Each "<tr>" in the history table is handed to parseTransferRecord, and
						// only complete records are kept. The transfer list is replaced even when
						// empty.
						ArrayList brief = new ArrayList();
						do {
							thisLine = in.readLine();
							if (thisLine != null) {
								thisLine = thisLine.trim();
							}
							if (thisLine != null) {
								if (thisLine.startsWith("<tr>")) {
									TransferItem transferDetailRecord = parseTransferRecord(in);
									if (transferDetailRecord != null) {
										brief.add(transferDetailRecord);
									}
								}
							}
						} while (thisLine != null && !thisLine.equals("</table>"));
						player.setTransfers(brief);
					}
				}
			} while (thisLine != null && !thisLine.equals("<div class=\"moduleBottom transferZoneFooter\">"));
		}
	}

	/*
	 * Resolve the final team URL and read the team name from the team page.
	 */
	public static void loadTeamInfo(TeamEntry team, Context context) {
		// The team name scan stops at the first team-name span.
		boolean gotName = false;
		InputStream is = null;
		BufferedReader in = null;
		String url = getTeamsBaseUrl(context) + team.getUrl();
		try {
			try {
				HttpGet httpGet = new HttpGet(url);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// The local context records the last request and target host, so the final URL
				// after any redirects can be rebuilt from them.
				HttpContext localContext = new BasicHttpContext();
				HttpResponse getResponse = httpClient.execute(httpGet, localContext);
				HttpUriRequest currentReq = (HttpUriRequest) localContext
						.getAttribute("http.request");
				HttpHost currentHost = (HttpHost) localContext
						.getAttribute("http.target_host");
				// A relative request URI is joined to the target host to give a full URL before
				// the team path is extracted.
				String currentUrl = currentReq.getURI().isAbsolute() ? currentReq
						.getURI().toString() : currentHost.toURI()
						+ currentReq.getURI();
				team.setUrl(DeviceUtils.extractTeamPath(currentUrl));
				// A non-numeric team id points the URL at the squad page, adding a slash
				// only when missing. Example: "/x/1" becomes "/x/1/squad".
				try {
					Integer.parseInt(team.getTeamId());
				} catch (Exception e) {
					String squadUrl = "";
					if (!team.getUrl().endsWith("/")) {
						squadUrl = squadUrl + "/";
					}
					squadUrl = squadUrl + "squad";
					team.setUrl(team.getUrl() + squadUrl);
				}
				is = getResponse.getEntity().getContent();
				in = new BufferedReader(new InputStreamReader(is), 16384);
			} catch (Exception e) {
				// The failing URL is printed and the exception rethrown. An IOException reaches
				// the sneakyThrow below, and runtime exceptions pass through unchanged.
				System.err.println("Error finding team info from " + url);
				throw e;
			}
			String thisLine = null;
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					if (thisLine.startsWith("<span class=\"team-name\"")) {
						gotName = true;
						parseTeamName(thisLine, team);
					}
				}
			} while (thisLine != null && !gotName);
		} catch (IOException e) {
			throw GoalScraper.<RuntimeException>sneakyThrow(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException exc) {
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
	}

	/*
	 * Load match details for the specified fixture and update the fixture.
	 */
	public static boolean refreshMatch(Fixture game, boolean updatePlayerData, Context context, boolean isNext,
			boolean searching, boolean isRetry) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The match duration estimate is read as minutes from preferences, with "720" as the
		// default, and parseInt throws on a stored value that is not a number.
		int durationEstimate=Integer.parseInt(preferences.getString("game_duration", "720"));
		InputStream is = null;
		BufferedReader in = null;
		boolean isStarter = false;
		boolean isSubstitute = false;
		boolean isCoach = false;
		boolean lineupsFound = false;
		String thisLine = null;
		// Autoswitch makes refreshMatch also check the player's other profile (club versus
		// national) and keep whichever next match comes first.
		boolean switchSearch = preferences.getBoolean("enable_autoswitch", false);
		Date kickoff = game.getDate();
		Date now = new Date();
		// diff is the number of whole minutes since kickoff and is negative for a future kickoff.
		// Example: with the default 720, a kickoff 13 hours ago gives 780, so the game is stale.
		long diff = kickoff == null ? 0 : (now.getTime() - kickoff.getTime()) / DateUtils.MINUTE_IN_MILLIS;
		boolean staleGame = kickoff == null || diff >= durationEstimate;
		// A kickoff more than 3 * 24 * 60 = 4320 minutes ahead counts as future. Example: five
		// days ahead is 7200 minutes.
		boolean futureGame = staleGame ? false : ((kickoff.getTime() - now.getTime())
				/ DateUtils.MINUTE_IN_MILLIS > 3 * 24 * 60);
		// Future games are treated like stale ones, so the profile is reloaded for them too.
		staleGame = staleGame || futureGame;
		boolean starterListFound = false;
		boolean substituteListFound = false;
		int sectionId=0;
		try {
			// The profile is loaded only on the first pass. The retry from the error-page branch
			// passes isRetry as true and skips it.
			if ((updatePlayerData||staleGame)&&!isRetry) {
				game.clearCachedValues();
				loadPlayerProfile(game, context);
			}
			// Without a game URL and without autoswitch, the call returns success at once and
			// skips squad status, notifications and the widget update.
			if (game.getGameUrl() == null && !switchSearch) {
				return true;
			}
			String url = getGoalBaseUrl(context) + game.getGameUrl();
			// For a live match, a timestamp query parameter and a no-cache header keep caches from
			// serving an old page.
			if ("PLAYING".equals(game.getMatchState())) {
				url = url + "?unused=" + System.currentTimeMillis();
			}
			
			HttpGet httpGet = new HttpGet(url);
			if ("PLAYING".equals(game.getMatchState())) {
				httpGet.setHeader("Cache-Control", "no-cache");
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse getResponse = httpClient.execute(httpGet);
			is = getResponse.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is));
			boolean matchStatusFound = false;
			// A line is a link to this player when its lower-cased form starts with the people
			// link prefix and it contains "/"+playerId+"/".
			String linkPrefix = getPeopleLinkPrefix(context);
			String playerIdSegment = "/" + game.getPlayerId() + "/";
			String prefixString = (linkPrefix.toLowerCase());
			boolean awayTeamFound = false;
			boolean scoreFound = false;
			boolean homeTeamFound = false;
			// The scan ends at the end of the stream, at the comment marker, or once both teams
			// and the status are parsed and the player has been found as starter, substitute or
			// coach.
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					// Seeing the lineups container lets the section scan below run even after the
					// score was found.
					if (!lineupsFound&&thisLine.startsWith("<div class=\"main-content lineups\"")) {
						lineupsFound = true;
					}
					else if (!scoreFound && thisLine.startsWith("<div class=\"score\">")) {
						// Score and progress text.
						String scoreLine = in.readLine();
						// The three lines after the score div are home score, progress text and
						// away score. Example: "<span>2</span>", "<span>HT</span>",
						// "<span>1</span>" gives result "2 : 1" and progress "HT". When the first
						// line is missing, the result is "0 : 0".
						String homeScore = "0";
						String awayScore = "0";
						if (scoreLine != null) {
							homeScore = extractScore(scoreLine);
							scoreLine = in.readLine();
							String progressText = "";
							if (scoreLine != null) {
								if (scoreLine.trim().length() == 0) {
								} else {
									int index = scoreLine.indexOf(">");
									if (index != -1) {
										scoreLine = scoreLine.substring(index + 1);
									}
									index = scoreLine.indexOf("<");
									if (index != -1) {
										scoreLine = scoreLine.substring(0, index)
												.trim();
									}
									if (scoreLine != null) {
										if (scoreLine.trim().length() == 0) {
										} else if (!scoreLine.startsWith("<")) {
											progressText = scoreLine.trim();
										}
									}
								}
							}
							game.setProgressText(progressText);
							awayScore = extractScore(in.readLine());
						}
						game.setResult(homeScore + " : " + awayScore);
						scoreFound = true;
					} else if (!matchStatusFound && thisLine.contains("data-match-status=")) {
						// The English state names are turned into localized labels and matched
						// case-insensitively as substrings of the status line.
						String state = "in progress";
						String label = "pre match";
						String label2 = "played";
						String label3 = "postponed";
						String label4 = "cancelled";
						String label5 = "suspended";
						String inProgressLabel = localizeGameState(state,
								context).toLowerCase();
						String prematch_label2 = localizeGameState(
								label, context).toLowerCase();
						String played_label3 = localizeGameState(
								label2, context).toLowerCase();
						String postponed_label4 = localizeGameState(
								label3, context).toLowerCase();
						String cancelled_label5 = localizeGameState(
								label4, context).toLowerCase();
						String suspended_label6 = localizeGameState(
								label5, context).toLowerCase();
						// The state is reset first, so a status line that matches no label leaves
						// it null.
						game.setMatchState(null);
						if (thisLine != null) {
							String statusLine = thisLine.toLowerCase();
							// The in-progress label is tested first but ignored when the line also
							// holds the played label. The remaining labels are tested in the fixed
							// order pre match, played, postponed, cancelled, suspended.
							if (statusLine.contains(inProgressLabel)
									&&!statusLine.contains(played_label3)) {
								game.setMatchState("PLAYING");
							} else if (statusLine.contains(prematch_label2)) {
								game.setMatchState("NOT_STARTED");
							} else if (statusLine.contains(played_label3)) {
								game.setMatchState("ENDED");
							} else if (statusLine.contains(postponed_label4)) {
								game.setMatchState("POSTPONED");
							} else if (statusLine.contains(cancelled_label5)) {
								game.setMatchState("CANCELLED");
							} else if (statusLine.contains(suspended_label6)) {
								game.setMatchState("SUSPENDED");
							}
						}
						if (thisLine != null && thisLine.contains("data-match-time=\"")) {
							String timeText = thisLine.substring(thisLine.indexOf("data-match-time=\"") + 17);
							long matchTime = Long.valueOf(timeText.substring(0, timeText.indexOf("\""))) * 1000;
							game.setDateValue(new Date(matchTime));
						}
						matchStatusFound = true;
					} else if (!homeTeamFound
							&& thisLine.startsWith("<div class=\"home\" data-omniture-icid=\"HDH\"")) {
						// Home team header.
						String headerLine = in.readLine();
						// The team id is the second-to-last path segment of the header link.
						// Example: <a href="/en/teams/club/45/index"> is cut at its last "\">",
						// then at its last "/", and gives "45".
						int leagueMarker = headerLine.lastIndexOf("\">");
						if (leagueMarker!=-1) {
							headerLine = headerLine.substring(0, leagueMarker);
						}
						leagueMarker = headerLine.lastIndexOf("/");
						if (leagueMarker!=-1) {
							headerLine = headerLine.substring(0, leagueMarker);
						}
						leagueMarker = headerLine.lastIndexOf("/");
						if (leagueMarker!=-1) {
							game.setHomeTeamId(headerLine.substring(leagueMarker+1));
						}
						// The badge URL is the src value on the line after the link.
						String iconLine = in.readLine();
						leagueMarker = iconLine.lastIndexOf("src=\"");
						if (leagueMarker!=-1) {
							iconLine = iconLine.substring(leagueMarker+5);
							leagueMarker = iconLine.indexOf("\"");
							if (leagueMarker!=-1) {
								game.setHomeBadgeUrl(iconLine.substring(0, leagueMarker));
							}
						}
						// The scorer list follows the header and is read by parseNameList up to
						// its closing tag.
						parseNameList(in, game, true);
						homeTeamFound = true;
					} else if (!awayTeamFound
							&& thisLine.startsWith("<div class=\"away\" data-omniture-icid=\"HDA\"")) {
						// Away team header.
						String headerLine = in.readLine();
						// Same steps as the home header, applied to the away block.
						int leagueMarker = headerLine.lastIndexOf("\">");
						if (leagueMarker!=-1) {
							headerLine = headerLine.substring(0, leagueMarker);
						}
						leagueMarker = headerLine.lastIndexOf("/");
						if (leagueMarker!=-1) {
							headerLine = headerLine.substring(0, leagueMarker);
						}
						leagueMarker = headerLine.lastIndexOf("/");
						if (leagueMarker!=-1) {
							game.setAwayTeamId(headerLine.substring(leagueMarker+1));
						}
						String iconLine = in.readLine();
						leagueMarker = iconLine.lastIndexOf("src=\"");
						if (leagueMarker!=-1) {
							iconLine = iconLine.substring(leagueMarker+5);
							leagueMarker = iconLine.indexOf("\"");
							if (leagueMarker!=-1) {
								game.setAwayBadgeUrl(iconLine.substring(0, leagueMarker));
							}
						}
						parseNameList(in, game, false);
						awayTeamFound = true;
					} else if (thisLine.startsWith("s.pageName=\"Error")) {
						// Invalid URL.
						game.setGameUrl(game.getGameUrl().replace(
								"/lineup-stats", "/index"));
						// An error page means the lineup URL failed, so retry once with the /index
						// page. Passing isRetry as true stops further recursion. If the
						// retried match has not started and the player is not listed, the lineup
						// URL is restored so the next refresh tries it again.
						boolean matchFound=false;
						if (!isRetry) {
							matchFound=refreshMatch(game, updatePlayerData,
									context, isNext, searching, true);
							if ("NOT_STARTED".equals(game.getMatchState())&&
									"N/A".equals(game.getSquadStatus())) {
								game.setGameUrl(game.getGameUrl().replace(
										"/index", "/lineup-stats"));
							}
							return matchFound;
						}
						// Inside the retry itself, a second error page makes the call report
						// failure.
						return false;
					}
					// The section scan runs either inside the lineups container or before any
					// score has been seen.
					if (lineupsFound||!scoreFound) {
						if (thisLine.startsWith("<div class=\"players\"")) {
							sectionId=1;
						} else if (thisLine.startsWith("<div class=\"substitutes\"")) {
							sectionId=2;
						} else if (thisLine.startsWith("<div class=\"manager\"")) {
							sectionId=3;
						}
						// sectionId stays at the last section div seen, so a player link is
						// credited to starters (1), substitutes (2) or manager (3).
						String currentLine = thisLine.toLowerCase();
						if (currentLine.startsWith(prefixString)&&
								(thisLine.contains(playerIdSegment)&&
										!thisLine.contains("</li>"))) {
							if (sectionId==1) {
								isStarter=true;
							} else if (sectionId==2) {
								isSubstitute=true;
							} else if (sectionId==3) {
								isCoach=true;
							}
						} else if (thisLine.contains("<div class=\"players\"")) {
							if (sectionId==1) {
								starterListFound=true;
							} else if (sectionId==2) {
								substituteListFound=true;
							}
						}
						// The comment block marks the end of the useful markup, so the scan stops
						// there even without finding the player.
						if (thisLine.equalsIgnoreCase("<div data-comment-id=\"comment\">")) {
							break;
						}
					}
				}
			} while (thisLine != null
					&& (!awayTeamFound || !homeTeamFound || !matchStatusFound
					|| (!isStarter && !isSubstitute && !isCoach)));
			// Details count as loaded only when this call fetched the profile and the home name,
			// home badge URL and away name are all set.
			if ((updatePlayerData||staleGame)&&!isRetry) {
				if (game.getHomeName()!=null&&
						game.getHomeBadgeUrl()!=null&&
						game.getAwayName()!=null) {
					game.setHasDetails(true);
				}
			}
		} catch (Exception e) {
			// Any failure returns false and skips squad status, autoswitch, notification
			// scheduling and the widget update.
			Log.e("GamePlan", e.getMessage(), e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException exc) {
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
		// The status is "Starter", "Substitute" or "Coach/Manager" when the player was found in
		// that section. "---" means both lists were seen without the player while the scan ended
		// in the substitute or manager section, and "N/A" covers the rest.
		String statusStringPrefix = "N/A";
		if (isStarter) {
			statusStringPrefix = "Starter";					
		} else if (isSubstitute) {
			statusStringPrefix = "Substitute";
		} else if (isCoach) {
			statusStringPrefix = "Coach/Manager";
		} else if ((sectionId==2||sectionId==3)&&starterListFound&&substituteListFound) {
			statusStringPrefix = "---";
		}
		game.setSquadStatus(statusStringPrefix);
		// Autoswitch runs only from a top-level call that is not itself a next-profile check or a
		// search, only when profile data was due for reload, and not after a sync error.
		if (switchSearch &&!isNext&&!searching&&(staleGame||updatePlayerData)&&!"Sync Error".equals(game.getTitle())) {
			String newUrl = DeviceUtils
					.extractPlayerPath(game.getNationalUrl());
			Fixture newGame = new Fixture(newUrl);
			// The other profile is a new Fixture with the national flag flipped, sharing team URL
			// and reminder setting with this one.
			newGame.setNational(!game.isNational());
			newGame.setTeamUrl(game.getTeamUrl());
			newGame.setReminder(game.hasReminder());
			// Forcing updatePlayerData makes the nested call load the other profile. Passing
			// isNext as true keeps it from switching back.
			updatePlayerData = true;
			refreshMatch(newGame, updatePlayerData,
					context, true, false, false);
			// The other profile's match replaces this one when this one has no date and the other
			// has, or when the other match comes earlier. Example: a national match two days away
			// replaces a club match five days away.
			Date date1=game.getDate();
			Date date2=newGame.getDate();
			if (date1==null&&date2!=null) {
				game.copyFrom(newGame, context);
			} else if (date1!=null&&date2!=null&&date1.compareTo(date2)>0) {
				game.copyFrom(newGame, context);
			}
		}
		// The reminder notification is kept in step with the reminder flag on every successful
		// refresh.
		if (game.hasReminder()) {
			NotificationHandler.scheduleGameNotification(game, context);
		} else {
			NotificationHandler.cancelGameNotification(game, context);
		}
		AutoSyncService.sendWidgetUpdate(context);
		return true;
	}

	/*
	 * Retrieve team URL and return it.
	 */
	protected static String getTeamsBaseUrl(Context context) {
		// Team page paths from the site are appended to this base.
		return getGoalBaseUrl(context) + "/teams";
	}

	/*
	 * Return the text of the element in the line if it is a number, else null.
	 */
	private static String parseNumericValue(String text) {
		String result = null;
		// Returns the text between the first ">" and the next "<" only when it parses as a number.
		// Example: "<td>7.5</td>" gives "7.5", while "<td>-</td>" gives null.
		int index = text.indexOf(">");
		if (index != -1) {
			text = text.substring(index + 1);
		} else {
			text = null;
		}
		index = text.indexOf("<");
		if (index != -1) {
			String value = text.substring(0, index);
			try {
				Double.parseDouble(value);
				result = value;
			} catch (Exception exc) {
			}
		}
		return result;
	}

	/*
	 * Return URL of team search service.
	 */
	public static String buildTeamSearchUrl(String queryString, Context context) {
		// Same construction as buildPlayerSearchUrl, but restricted to the site's teams path.
		String url = "https://www.googleapis.com/customsearch/v1?key=YOUR_API_KEY"
				+ "&cx=YOUR_SEARCH_ENGINE_ID&q=site:www.goal.com%2Fen%2Fteams";
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			url = "https://www.googleapis.com/customsearch/v1?key=YOUR_API_KEY"
					+ "&cx=YOUR_SEARCH_ENGINE_ID&q=site:www.goal.com%2F" + tempString + "%2Fteams";
		}
		if (url != null) {
			// Each word is appended after a "+", URL-encoded. Example: "real madrid" appends
			// "+real+madrid".
			String[] matchWords = queryString.trim().split(" ");
			for (String currentWord : matchWords) {
				url = url + "+" + Uri.encode(currentWord);
			}
			return url;
		}
		return url;
	}

	/*
	 * Parse one competition block of the standings page; returns the line starting the next block, or null.
	 */
	private static String parseStandingsBlock(String thisLine, BufferedReader in, StandingsPage result)
			throws IOException {

		boolean endOfBlock = false;
		String nextLine = null;
		// The group title is the text after "<div>" up to the next tag, with a trailing
		// parenthesised part removed. Example: "Premier League (England)" becomes "Premier
		// League".
		int index = thisLine.indexOf("<div>");
		if (index != -1) {
			thisLine = thisLine.substring(index + 5);
			index = thisLine.indexOf("<");
			if (index != -1) {
				thisLine = thisLine.substring(0, index);
				if (thisLine != null && thisLine.endsWith(")")) {
					index = thisLine.lastIndexOf("(");
					if (index != -1) {
						thisLine = thisLine.substring(0, index).trim();
					}
				}
				StandingsGroup entry = new StandingsGroup(thisLine);
				boolean groupNotFound = false;
				// The block is read until the next blackBar line, a no-standings notice, or the
				// end of the stream.
				do {
					thisLine = in.readLine();
					if (thisLine != null) {
						thisLine = thisLine.trim();
					}
					if (thisLine != null) {
						if (thisLine.startsWith("<div class=\"blackBar\">")) {
							endOfBlock = true;
							// The next block's header line is handed back so fetchStandingsPage
							// can parse it without reading it again.
							nextLine = thisLine;
						} else if (thisLine.startsWith("<div class=\"noCompetitionStandings\">")) {
							// A competition without standings returns null, which stops the
							// caller's block loop.
							endOfBlock = true;
							groupNotFound = true;
						} else if (thisLine.startsWith("<td class=\"teamName\">")) {
							// URL/name
							String nameLine = in.readLine().trim();
							// The team URL comes from the href on the cell line, after "/teams" (6
							// characters). The name is on the following line, before its first
							// tag.
							index = thisLine.indexOf("href=\"");
							if (index != -1) {
								String teamUrl = thisLine.substring(index + 6);
								index = teamUrl.indexOf("\"");
								if (index != -1) {
                                    teamUrl = teamUrl.substring(0, index);
									index = teamUrl.indexOf("/teams");
									if (index != -1) {
										teamUrl = teamUrl.substring(index + 6);
										index = nameLine.indexOf("<");
										if (index != -1) {
                                            String teamName = nameLine.substring(0, index).trim();
											TeamEntry teamEntry=new TeamEntry(DeviceUtils.extractTeamPath(teamUrl));
                                            teamEntry.setName(teamName);
											entry.getTeams().add(teamEntry);
										}
									}
								}
							}
						}
					}
				} while (thisLine != null && !endOfBlock);
				// Groups with no teams are not added.
				if (!groupNotFound&&!entry.getTeams().isEmpty()) {
					result.getItems().add(entry);
				}
			}
		}
		return nextLine;
	}

	/*
	 * Retrieve team calendar and return its fixtures.
	 */
	public static List fetchTeamCalendar(TeamEntry team, Context context) {
		String teamUrl = team.getUrl();
		HashMap leaguemap = new HashMap();
		List fixtures = new ArrayList();
		// A null or blank team URL returns an empty list without any request.
		if (teamUrl != null && !teamUrl.trim().equals("")) {
			String edition = context.getResources().getString(R.string.goal_edition);
			InputStream is = null;
			BufferedReader in = null;
			// Relative team paths get the teams base prefix, while absolute URLs are fetched as
			// they are.
			teamUrl = teamUrl + "/calendar";
			if (teamUrl.startsWith("/")) {
				teamUrl = getTeamsBaseUrl(context) + teamUrl;
			}
			try {
				HttpGet request = new HttpGet(teamUrl);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(request);
				is = response.getEntity().getContent();
				in = new BufferedReader(new InputStreamReader(is), 16384);
				String line = null;
				boolean teamTableFound = false;
				boolean teamTableEnded = false;
				// The scan ends at the first "</ul>" after the competitions block or at the end of
				// the stream.
				do {
					line = in.readLine();
					if (line != null) {
						line = line.trim();
					}
					if (line != null) {
						// The competitions line both starts the table and, through the branch
						// below, starts reading the league select options, which must come before
						// the matches that look them up.
						if (line.startsWith("<div class=\"competitions")) {
							teamTableFound = true;
						}
						if (teamTableFound) {
							if (line.toLowerCase().contains("class=\"match-table")) {
								// parseCalendarMatch reads through the match table's "</table>",
								// and the league map filled so far gives it competition names.
								Fixture newGame = parseCalendarMatch(in, edition, leaguemap);
								if (newGame != null) {
									newGame.setTeamName(team.getName());
									fixtures.add(newGame);
								}
							} else if (line.startsWith("<div class=\"competitions")) {
								parseSelectOptions(in, leaguemap);
							} else if (line.equalsIgnoreCase("</ul>")) {
								// Only a "</ul>" seen after the competitions block ends the
								// calendar.
								teamTableEnded = true;
							}
						}
					}
				} while (line != null && !teamTableEnded);
			} catch (IOException e) {
				throw GoalScraper.<RuntimeException>sneakyThrow(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException exc) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException exc) {
					}
				}
			}
		}
		return fixtures;
	}

	/*
	 * Parse a player row of a lineup and return it.
	 */
	private static LineupRow parseLineupPlayer(String thisLine, BufferedReader in) throws IOException {
		boolean isNational = false;
		String path;
		// The player path is what follows "/people" in the href. When there is no href or no
		// "/people", the row gets "" as its path.
		int index = thisLine.indexOf("href=\"");
		if (index != -1) {
			path = thisLine.substring(index + 6);
			index = path.indexOf("\"");
			if (index != -1) {
				path = path.substring(0, index).trim();
				index = path.indexOf("/people");
				if (index != -1) {
					String ref = path.substring(index + 7);
					if (ref != null && ref.endsWith("/national")
							|| ref.contains("/national?")) {
						isNational = true;
					}
					path = DeviceUtils.extractPlayerPath(ref);
				}
			}
		} else {
			path = null;
		}
		if (path == null) {
			path = "";
		}
		LineupRow result = new LineupRow(path);
		result.clearSecondary();
		result.setNational(isNational);
		// Reads the row's lines until one starts with "</li>", "</a>" or "</div>". Each class
		// marker sets one field from the element's text.
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.contains("class=\"name\"")) {
					// extractInnerText gives "" when no element text is found, so the label is
					// never null.
					String text = extractInnerText(thisLine);
					if (text != null) {
						while (text.indexOf("  ") != -1) {
							text = text.replace("  ", " ");
						}
						text = text.trim();
					}
					result.setLabel(text);
				} else if (thisLine.contains("class=\"number\"")) {
					String text = extractInnerText(thisLine);
					result.setNumber(text);
				} else if (thisLine.contains("class=\"yellow-card\"")) {
					// Each card or substitution marker both sets the flag and stores the text
					// shown with it.
					result.markYellow();
					result.setYellowText(extractInnerText(thisLine));
				} else if (thisLine.contains("class=\"sec-yellow-card\"")) {
					result.markYellowRed();
					result.setYellowRedText(extractInnerText(thisLine));
				} else if (thisLine.contains("class=\"red-card\"")) {
					result.markRed();
					result.setRedText(extractInnerText(thisLine));
				} else if (thisLine.contains("class=\"sub-in\"")) {
					result.markIn();
					result.setInText(extractInnerText(thisLine));
				} else if (thisLine.contains("class=\"sub-out\"")) {
					result.markOut();
					result.setOutText(extractInnerText(thisLine));
				}
			}
		} while (thisLine != null && !thisLine.startsWith("</li>") && !thisLine.startsWith("</a>") && !thisLine.startsWith("</div>"));
		return result;
	}

	/*
	 * Parse one row of the player's game statistics table.
	 */
	private static HistoryEntry parseStatRow(BufferedReader in) throws IOException {

		HistoryEntry entry = new HistoryEntry();
		String thisLine = null;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			// Only cell lines count. A cell without text between its first ">" and the next "<" is
			// skipped.
			if (thisLine != null && thisLine.startsWith("<td")) {
				int index = thisLine.indexOf(">");
				if (index != -1) {
					String cell = thisLine.substring(index + 1);
					index = cell.indexOf("<");
					if (index != -1) {
						String text = cell.substring(0, index);
						// The cell class picks the field, tested in this order with the first
						// match winning: leagueName to league, teamName to team, gamesPlayed to
						// games, goals to goals, playerRole to assists, yellowCards to yellow cards,
						// redCards to red cards.
						if (thisLine.contains("leagueName")) {
							entry.setLeague(text.trim());
						} else if (thisLine.contains("teamName")) {
							entry.setTeam(text.trim());
						} else if (thisLine.contains("gamesPlayed")) {
							entry.setGames(text.trim());
						} else if (thisLine.contains("goals")) {
							entry.setGoals(text.trim());
						} else if (thisLine.contains("playerRole")) {
							entry.setAssists(text.trim());
						} else if (thisLine.contains("yellowCards")) {
							entry.setYellowCards(text.trim());
						} else if (thisLine.contains("redCards")) {
							entry.setRedCards(text.trim());
						}
					}
				}
			}
		} while (thisLine != null && !thisLine.equals("</tr>"));
		return entry;
	}

	/*
	 * Retrieve a page of standings for a country and date.
	 */
	public static StandingsPage fetchStandingsPage(Context context, String countryId,
			String currentPage, String selectedDate) {
		BufferedReader in = null;
		InputStream is = null;
		String thisLine;
		// The page segment defaults to "1/" when none is given, as in fetchTransferZone.
		String url = getGoalBaseUrl(context) + "/live-scores/standings/country_id/" + countryId + "/date/" + selectedDate
				+ "/tab/country/page/";
		if (currentPage != null && !"".equals(currentPage)) {
			url = url + currentPage + "/";
		} else {
			url = url + "1/";
		}
		StandingsPage result = new StandingsPage();
		try {
			HttpGet request = new HttpGet(url);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			is = response.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is), 16384);
			boolean leagueTableFound = false;
			boolean leagueTableEnded = false;
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					// Nothing is parsed before the league container, and the flag is never
					// cleared.
					if (thisLine.startsWith("<div class=\"leagueContainer\">")) {
						leagueTableFound = true;
					}
					if (leagueTableFound) {
						if (thisLine.toLowerCase().startsWith("<div class=\"match-paging\">")) {
							// checkMorePages reads through the paging block's "</div>" and may
							// flag that more pages exist.
							checkMorePages(currentPage, in, result);
						} else if (thisLine.startsWith("<div class=\"blackBar\"")) {
							// Blocks are chained: each call returns the next blackBar line, which
							// is fed back in until a call returns null.
							String blockLine = thisLine;
							while (blockLine != null) {
								blockLine = parseStandingsBlock(blockLine, in, result);
							}
						} else if (thisLine.startsWith("<div class=\"ad-160x600 module\">")) {
							// The advert column after the tables ends the scan.
							leagueTableEnded = true;
						}
					}
				}
			} while (thisLine != null && !leagueTableEnded);
		} catch (IOException e) {
			throw GoalScraper.<RuntimeException>sneakyThrow(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException exc) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
		return result;
	}

	/*
	 * Parse the player's stats card table into label/value statistics and read the player name.
	 */
	private static void parseStatsCard(BufferedReader in, Fixture player) throws IOException {
		StringBuilder builder = new StringBuilder();
		String thisLine;
		// All trimmed lines up to "</table>" are joined into one string, so a row split across
		// lines can be matched as a whole.
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				builder.append(thisLine);
			}
		} while (thisLine != null && !thisLine.equals("</table>"));
		ArrayList<String> rows = new ArrayList<String>();
		// The non-greedy group keeps each "<tr ...>" row separate instead of running on to the
		// last "</tr>".
		Matcher matcher = Pattern.compile("<tr\\b[^>]*[^>]*>(.*?)</tr>").matcher(builder.toString());
		while (matcher.find()) {
			rows.add(matcher.group());
		}
		Map stats;
		// stats stays null when no rows exist, which also makes parseTransferInfo skip its work
		// later.
		if (rows.size() > 0) {
			stats = new LinkedHashMap();
		} else {
			stats = null;
		}
		for (String row : rows) {
			// The player name row is also parsed for its name, and its leading "<tr>" is removed
			// so the first ">" closes the cell tag.
			if (row.contains("<td class=\"playerName\"")) {
				parsePlayerName(row.replace("<tr>", ""), player);
			}
			int index = row.indexOf("\"playerStatLabel\">");
			if (index != -1) {
				// 18 is the length of "playerStatLabel"> with both quotes. playerStatValue has the
				// same length, so the value offset below is also 18.
				String label = row.substring(index + 18);
				index = label.indexOf("<");
				if (index != -1) {
					label = label.substring(0, index).trim();
					// A trailing " page:" (six characters, any case) or ":" is removed. Example:
					// "Height:" becomes "Height".
					if (label.toLowerCase().endsWith(" page:")) {
						label = label.substring(0, label.length() - 6);
					} else if (label.endsWith(":")) {
						label = label.substring(0, label.length() - 1);
					}
					int valueIndex = row.indexOf("\"playerStatValue\">");
					if (valueIndex != -1) {
						String value = row.substring(valueIndex + 18);
						int end = value.indexOf("<");
						// A value that starts with a tag is read from inside that element.
						// Example: "<span>180 cm</span>" gives "180 cm".
						if (end == 0) {
							// Value wrapped in a nested element.
							int start = value.indexOf(">");
							if (start == -1) {
								continue;
							}
							value = value.substring(start + 1);
							end = value.indexOf("<");
						}
						if (end != -1) {
							stats.put(label, value.substring(0, end).trim());
						}
					}
				}
			}
		}
		// The stats map replaces the player's previous one, in row order, or null when the card
		// had no rows.
		player.setStats(stats);
	}

	/*
	 * Parse the options of the team select control.
	 */
	private static void parseTeamOptions(BufferedReader in, TransferResult transfers) throws IOException {

		List result = new ArrayList();
		boolean ended = false;
		String thisLine = null;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.equals("</select>")) {
					ended = true;
				} else if (thisLine.startsWith("<option")) {
					// Each option gives a VersionInfo of its first quoted value and its text.
					// Example: <option value="12">Club</option> gives ("12", "Club").
					int index = thisLine.indexOf("\"");
					String value = thisLine.substring(index + 1);
					index = value.indexOf("\"");
					value = value.substring(0, index).trim();
					index = thisLine.indexOf(">");
					String text = thisLine.substring(index + 1);
					index = text.indexOf("<");
					text = text.substring(0, index).trim();
					result.add(new VersionInfo(value, text));
				}
			}
		} while (thisLine != null && !ended);
		// Team options keep page order, unlike league options, which are sorted.
		transfers.setTeams(result);
	}

	/*
	 * Parse the player name contained in a line and populate player.
	 */
	private static void parsePlayerName(String thisLine, Fixture player) {
		// Applies the same text extraction and space collapsing as parseTeamName, but stores the
		// result as the player's name.
		int index = thisLine.indexOf(">");
		if (index != -1) {
			thisLine = thisLine.substring(index + 1);
			index = thisLine.indexOf("<");
			if (index != -1) {
				thisLine = thisLine.substring(0, index);
				thisLine = thisLine.trim();
				while (thisLine.indexOf("  ") != -1) {
					thisLine = thisLine.replace("  ", " ");
				}
				player.setName(thisLine);
			}
		}
	}

	/*
	 * Read the player page and update the player's team and name.
	 */
	public static void loadPlayerName(Fixture player, Context context) {
		InputStream is = null;
		BufferedReader in = null;
		boolean teamFound = false;
		boolean nameFound = false;
		boolean layoutFound = false;
		try {
			// Fetches the same profile page as loadPlayerProfile but reads only the team header
			// and the name cell.
			String url = getPeopleBaseUrl(context) + player.getNationalUrl();
			HttpGet httpGet = new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse getResponse = httpClient.execute(httpGet);
			is = getResponse.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is), 16384);
			String thisLine;
			// The scan stops once both team and name are found, or at the end of the stream.
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					if (thisLine.equalsIgnoreCase("<table class=\"designLayout\">")) {
						layoutFound = true;
					}
					if (layoutFound) {
						// Another teamName div before the name is found parses the team again, so
						// the last one wins.
						if (thisLine.startsWith("<div class=\"teamName\">")) {
							parseTeamHeader(in.readLine(), player);
							teamFound = true;
						} else if (thisLine.startsWith("<td class=\"playerName\"")) {
							parsePlayerName(thisLine, player);
							nameFound = true;
						}
					}
				}
			} while (thisLine != null && (!teamFound || !nameFound));
		} catch (IOException e) {
			throw GoalScraper.<RuntimeException>sneakyThrow(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException exc) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
	}

	/*
	 * Parse the player's ability ratings.
	 */
	private static void parseAbilities(Fixture player, BufferedReader in) throws IOException {
		Map abilities = new LinkedHashMap();
		// A label carries forward until the next label line, so each rating cell is paired with
		// the label before it.
		String label = "";
		String thisLine;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				// The label is the text after the wrap div's ">" up to the next tag.
				if (thisLine.startsWith("<div class=\"statLabelWrap\">")) {
					int index = thisLine.indexOf(">");
					String text;
					if (index != -1) {
						text = thisLine.substring(index + 1);
					} else {
						text = null;
					}
					index = text.indexOf("<");
					if (index != -1) {
						label = text.substring(0, index);
					} else {
						label = null;
					}
				} else if (thisLine.startsWith("<td class=\"numericRating")) {
					// The rating is on the line after its cell opener and is kept only when it is
					// numeric and a label is set.
					String value = parseNumericValue(in.readLine());
					if (value != null && label != null) {
						abilities.put(label, value);
					}
				}
			}
		} while (thisLine != null && !thisLine.contains("</table>"));
		// The abilities map replaces the player's previous one, in page order, and may be empty.
		player.setAbilities(abilities);
	}

	/*
	 * Retrieve team news URL and return it.
	 */
	protected static String getTeamNewsUrl(Context context) {
		// Ends with an empty id query parameter, so an id must be appended to form a complete feed
		// URL.
		return getGoalBaseUrl(context) + "/feeds/team-news?id=";
	}

	/**
	 * Returns the text between the first ">" and the next "<". Example: <a href="/x">Club</a>
	 * gives "Club".
	 */
	private static String extractLinkText(String text) {
		int index = text.indexOf(">");
		text = text.substring(index + 1);
		index = text.indexOf("<");
		text = text.substring(0, index);
		return text;
	}

	/*
	 * Parse the contents of the specified URL and return the players contained in the web page.
	 */
	public static List fetchSquadPlayers(String url, Context context) {
		BufferedReader in = null;
		InputStream is = null;
		// Player links are recognised by the edition's people path, compared case-insensitively
		// below.
		String targetString = "<a href=\"/en/people/";
		String edition = context.getResources().getString(R.string.goal_edition);
		if (edition != null) {
			targetString = "<a href=\"/" + edition + "/people/";
		}
		List result = new ArrayList();
		try {
			HttpGet request = new HttpGet(url);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			is = response.getEntity().getContent();
			in = new BufferedReader(new InputStreamReader(is), 16384);
			boolean found = false;
			boolean ended = false;
			String thisLine = null;
			do {
				thisLine = in.readLine();
				if (thisLine != null) {
					thisLine = thisLine.trim();
				}
				if (thisLine != null) {
					// Only links after the squad table start are parsed, and the flag is never
					// cleared.
					if (thisLine.toLowerCase().startsWith("<table class=\"tab-squad tab-squad-players\"")) {
						found = true;
					}
					if (found) {
						if (thisLine.toLowerCase().contains(targetString.toLowerCase())) {
							// parseSquadPlayer reads the detail cells after the link, so the scan
							// resumes after that player's row. Rows without a name or path give
							// null and are left out.
							Fixture newPlayer = parseSquadPlayer(thisLine, in);
							if (newPlayer != null) {
								result.add(newPlayer);
							}
						} else if (thisLine.equalsIgnoreCase("<aside>")) {
							// The aside element after the squad table ends the scan.
							ended = true;
						}
					}
				}
			} while (thisLine != null && !ended);
		} catch (IOException e) {
			throw GoalScraper.<RuntimeException>sneakyThrow(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException exc) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException exc) {
				}
			}
		}
		return result;
	}

	/*
	 * Parse the options within the league select control, sort them and store them in the result.
	 */
	private static void parseSortedLeagueOptions(BufferedReader in, TransferResult transfers) throws IOException {

		// Options are collected in page order, then sorted with VersionComparator before being
		// stored.
		List result = new ArrayList();
		boolean ended = false;
		String thisLine = null;
		do {
			thisLine = in.readLine();
			if (thisLine != null) {
				thisLine = thisLine.trim();
			}
			if (thisLine != null) {
				if (thisLine.equals("</select>")) {
					ended = true;
				} else if (thisLine.startsWith("<option")) {
					int index = thisLine.indexOf("\"");
					String value = thisLine.substring(index + 1);
					index = value.indexOf("\"");
					value = value.substring(0, index).trim();
					index = thisLine.indexOf(">");
					String text = thisLine.substring(index + 1);
					index = text.indexOf("<");
					text = text.substring(0, index).trim();
					result.add(new VersionInfo(value, text));
				}
			}
		} while (thisLine != null && !ended);
		Collections.sort(result, new VersionComparator());
		transfers.setDetails(result);
	}

	/*
	 * Retrieve player news URL and return it.
	 */
	protected static String getPlayerNewsUrl(Context context) {
		// Ends with an empty id query parameter, like the team news URL.
		return getGoalBaseUrl(context) + "/feeds/player-news?id=";
	}

	/**
	 * Returns the trimmed text before the first "<". Example: "Club FC</a>" gives "Club FC".
	 */
	private static String extractTrimmedText(String text) {
		int index = text.indexOf("<");
		text = text.substring(0, index);
		text = text.trim();
		return text;
	}

	/**
	 * Maps the fixed English state names to localized strings and falls back to the English name
	 * when a state is unknown or its resource is empty.
	 */
	private static String localizeGameState(String state, Context context) {
		Resources res = context.getResources();
		String result = null;
		if ("pre match".equals(state)) {
			result = res.getString(R.string.game_state_pregame);
		} else if ("in progress".equals(state)) {
			result = res.getString(R.string.game_state_in_progress);
		} else if ("played".equals(state)) {
			result = res.getString(R.string.game_state_played);
		} else if ("cancelled".equals(state)) {
			result = res.getString(R.string.game_state_cancelled);
		} else if ("postponed".equals(state)) {
			result = res.getString(R.string.game_state_postponed);
		} else if ("suspended".equals(state)) {
			result = res.getString(R.string.game_state_suspended);
		}
		if (result == null || result.equals("")) {
			result = state;
		}
		return result;
	}

	/*
	 * Return mobile site URL.
	 */
	protected static String getMobileBaseUrl(Context context) {
		// The mobile site URLs below share this edition lookup, with "en" when it returns null.
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			return "http://m.goal.com/s/" + tempString;
		} else {
			return "http://m.goal.com/s/en";
		}
	}

	/**
	 * Returns the alt attribute value, where 5 is the length of alt=". Example: <img alt="Club FC"
	 * src="a.png"> gives "Club FC".
	 */
	private static String extractAltText(String text) {
		int index = text.indexOf("alt=\"");
		text = text.substring(index + 5);
		index = text.indexOf("\"");
		text = text.substring(0, index);
		return text;
	}

	/*
	 * Return mobile game information URL.
	 */
	public static String getMatchBaseUrl(Context context) {
		// Match identifiers are appended after the trailing slash.
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			return "http://m.goal.com/s/" + tempString + "/match/";
		} else {
			return "http://m.goal.com/s/en/match/";
		}
	}

	/**
	 * Returns the text between the first ">" and the next "<", or "" when the line is null or
	 * either bracket is missing.
	 */
	private static String extractInnerText(String thisLine) {
		String returnVal = "";
		if (thisLine != null) {
			int index = thisLine.indexOf(">");
			if (index != -1) {
				thisLine = thisLine.substring(index + 1);
				index = thisLine.indexOf("<");
				if (index != -1) {
					thisLine = thisLine.substring(0, index);
					returnVal = thisLine;
				}
			}
		}
		return returnVal;
	}

	/*
	 * Return mobile news URL.
	 */
	public static String getNewsBaseUrl(Context context) {
		// News paths are appended after the trailing slash.
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			return "http://m.goal.com/s/" + tempString + "/news/";
		} else {
			return "http://m.goal.com/s/en/news/";
		}
	}

	/*
	 * Return mobile standings URL.
	 */
	public static String getStandingsBaseUrl(Context context) {
		// Standings paths are appended after the trailing slash.
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			return "http://m.goal.com/s/" + tempString + "/standings/";
		} else {
			return "http://m.goal.com/s/en/standings/";
		}
	}

	/**
	 * There is no trailing slash, so the prefix matches any link whose path begins with the
	 * edition's people segment.
	 */
	private static String getPeopleLinkPrefix(Context context) {
		String tempString = context.getResources().getString(R.string.goal_edition);
		if (tempString != null) {
			return "<a href=\"/" + tempString + "/people";
		} else {
			return "<a href=\"/en/people";
		}
	}

	/*
	 * Retrieve player base URL and return it.
	 */
	private static String getPeopleBaseUrl(Context context) {
		// Profile paths from Fixture.getNationalUrl are appended to this base.
		return getGoalBaseUrl(context) + "/people";
	}

	/*
	 * Rethrow a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so a checked exception is thrown without being
		// declared. The RuntimeException return type is never produced and exists only so callers
		// can write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
