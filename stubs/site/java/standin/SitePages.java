// Stand-in for the site the app reads (www.goal.com, m.goal.com) and its custom-search service
// (www.googleapis.com): every page is rendered from SiteData, the request path, query and the clock,
// in the line shapes the app's parsers read (see the shared notes on the network, section 2).
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import standin.SiteData.Comp;
import standin.SiteData.Country;
import standin.SiteData.Event;
import standin.SiteData.Match;
import standin.SiteData.News;
import standin.SiteData.Player;
import standin.SiteData.Team;
import standin.SiteData.Transfer;

final class SitePages {
	record Reply(int status, String type, byte[] body) {}

	static final String SITE = "http://www.goal.com", IMG = SITE + "/img/";
	static final int COMPS_PER_PAGE = 1, TRANSFERS_PER_PAGE = 5;
	private static final DateTimeFormatter PLAYER_DATE = DateTimeFormatter
			.ofPattern("MMMM d, yyyy h:mm:ss a 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter RSS_DATE = DateTimeFormatter
			.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.UK).withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneOffset.UTC);
	private static final String ERROR = "<html><head><script>\ns.pageName=\"Error 404\";\n</script></head><body>not found</body></html>\n";

	private final SiteData d;

	SitePages(SiteData d) { this.d = d; }

	/** Lines of a page. */
	private static final class H {
		final StringBuilder sb = new StringBuilder();
		H l(Object... parts) {
			for (Object p : parts) sb.append(p);
			sb.append('\n');
			return this;
		}
	}

	private static <T> T need(T value) {
		if (value == null) throw new NoSuchElementException();
		return value;
	}

	Reply route(URI uri) {
		String path = uri.getRawPath();
		Map<String, String> q = new HashMap<>();
		for (String p : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&"))
			q.put(p.replaceAll("=.*", ""), p.contains("=") ? p.substring(p.indexOf('=') + 1) : "");
		long now = System.currentTimeMillis();
		try {
			// Only the q parameter is read here: key, cx, start and num are ignored. The Custom
			// Search JSON API rejects a request without key and cx, and it pages its results with
			// start.
			if (path.startsWith("/customsearch/")) return search(q.getOrDefault("q", ""));
			if (path.startsWith("/img/")) return image(path);
			if (path.startsWith("/s/")) path = path.substring(2); // the mobile site: same pages
			List<String> s = new ArrayList<>(Arrays.asList(path.split("/")));
			s.removeIf(String::isEmpty);
			String ed = s.remove(0), a = s.get(0), b = s.size() > 1 ? s.get(1) : "";
			if (a.equals("live-scores") && b.equals("standings")) {
				Map<String, String> kv = new HashMap<>();
				for (int i = 2; i + 1 < s.size(); i++) kv.put(s.get(i), s.get(i + 1));
				String date = kv.getOrDefault("date", LocalDate.now(ZoneOffset.UTC).toString());
				String cid = kv.getOrDefault("country_id", "9999");
				return html(cid.equals("9999") ? countries(ed, date)
						: standings(ed, SiteData.num(cid), date, SiteData.num(kv.getOrDefault("page", "1")), now));
			}
			if (a.equals("teams") && s.size() == 2) return html(clubs(ed, s.get(1)));
			if (a.equals("teams")) {
				Team t = need(d.teams.get(SiteData.num(s.get(2))));
				return html(s.contains("calendar") ? calendar(ed, t, now) : team(ed, t));
			}
			if (a.equals("people"))
				return html(person(ed, need(d.players.get(SiteData.num(s.get(2)))), s.get(s.size() - 1).equals("national"), now));
			if (a.equals("match") || a.equals("scores") && b.equals("match")) {
				Match m = need(d.matches.get(SiteData.num(s.get(a.equals("match") ? 1 : 2))));
				boolean lineups = SiteData.started(m, now);
				if (path.endsWith("/lineup-stats") && !lineups) return new Reply(404, "text/html; charset=UTF-8", bytes(ERROR));
				return html(match(ed, m, lineups, now));
			}
			if (a.equals("scores") && b.equals("transfer-zone")) {
				int league = 0, team = 0;
				for (int i = 3; i < s.size(); i++) {
					if (s.get(i).equals("competition")) league = SiteData.num(s.get(i - 1));
					if (s.get(i).equals("team")) team = SiteData.num(s.get(i - 1));
				}
				return html(transfers(ed, s.size() > 2 ? SiteData.num(s.get(2)) : 1, league, team));
			}
			if (a.equals("feeds")) {
				String id = q.getOrDefault("id", "");
				Predicate<News> keep = switch (b) {
					case "news" -> n -> id.isEmpty() || n.category().equals("transfer");
					case "player-news" -> n -> n.players().contains(SiteData.num(id));
					case "team-news" -> n -> n.teams().contains(SiteData.num(id));
					default -> throw new NoSuchElementException();
				};
				return new Reply(200, "application/rss+xml; charset=UTF-8", bytes(rss(ed, keep, now)));
			}
		} catch (NoSuchElementException | NumberFormatException | IndexOutOfBoundsException | DateTimeException e) {
			// unknown page or id: the site's error page below
		}
		return new Reply(404, "text/html; charset=UTF-8", bytes(ERROR));
	}

	private static Reply html(String page) { return new Reply(200, "text/html; charset=UTF-8", bytes(page)); }

	private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

	// ---- links ----

	private static String teamLink(String ed, Team t) {
		return "/" + ed + "/teams/" + SiteData.slug(t.country()) + "/" + t.id() + "/" + SiteData.slug(t.name());
	}

	private static String personLink(String ed, Player p) {
		return "/" + ed + "/people/" + SiteData.slug(p.nation()) + "/" + p.id() + "/" + SiteData.slug(p.name());
	}

	private String matchLink(String ed, String prefix, Match m) {
		return "/" + ed + prefix + "/match/" + m.id() + "/" + SiteData.slug(d.teams.get(m.home()).name()) + "-vs-"
				+ SiteData.slug(d.teams.get(m.away()).name()) + "/index";
	}

	private static String a(String href, String text) { return "<a href=\"" + href + "\">" + text + "</a>"; }

	private String teamA(String ed, int id) { return a(teamLink(ed, d.teams.get(id)), d.teams.get(id).name()); }

	private static String position(String code) {
		return switch (code) {
			case "GK" -> "Goalkeeper";
			case "DF" -> "Defender";
			case "MF" -> "Midfielder";
			case "FW" -> "Forward";
			default -> code;
		};
	}

	// ---- pages ----

	private String countries(String ed, String date) {
		H h = new H().l("<html><head><title>Standings</title></head><body>");
		for (boolean top : new boolean[] { true, false }) {
			h.l("<div id=\"", top ? "topCountries" : "otherCountries", "\" class=\"countries\">");
			for (Country c : d.countries.values()) {
				if (c.top() != top) continue;
				h.l("<div id=\"goal-widget-countryflag-", c.id(), "\" class=\"flag\">");
				h.l("<a href=\"/", ed, "/live-scores/standings/date/", date, "/tab/country/country_id/", c.id(), "\" title=\"",
						c.name(), "\"><img src=\"", IMG, "flags/", SiteData.slug(c.name()), ".png\" alt=\"\" /></a>");
				h.l("</div>");
			}
			h.l("</div>");
		}
		return h.l("<div class=\"livescoresContainer\">").l("</div>").l("</body></html>").sb.toString();
	}

	private String standings(String ed, int cid, String date, int page, long now) {
		need(d.countries.get(cid));
		long until = Math.min(now, LocalDate.parse(date).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
		List<Comp> comps = d.comps.values().stream().filter(c -> c.country() == cid).collect(Collectors.toList());
		int pages = Math.max(1, (comps.size() + COMPS_PER_PAGE - 1) / COMPS_PER_PAGE);
		H h = new H().l("<html><head><title>Standings</title></head><body>").l("<div class=\"leagueContainer\">")
				.l("<div class=\"match-paging\">");
		for (int p = 1; p <= pages; p++)
			h.l(p == page ? "<span>" + p + "</span>"
					: a("/" + ed + "/live-scores/standings/country_id/" + cid + "/date/" + date + "/tab/country/page/" + p + "/", "" + p));
		h.l("</div>");
		for (Comp c : comps.subList(Math.min(comps.size(), (page - 1) * COMPS_PER_PAGE), Math.min(comps.size(), page * COMPS_PER_PAGE))) {
			h.l("<div class=\"blackBar\"><div>", c.name(), "</div></div>");
			Map<Team, int[]> table = d.table(c, until);
			if (!c.league() || table.isEmpty()) {
				h.l("<div class=\"noCompetitionStandings\">No standings available</div>");
				continue;
			}
			h.l("<table class=\"standings\">");
			table.forEach((t, r) -> h.l("<tr>").l("<td class=\"teamName\"><a href=\"", teamLink(ed, t), "\">").l(t.name(), "</a></td>")
					.l("<td class=\"played\">", r[3], "</td>").l("<td class=\"points\">", r[0], "</td>").l("</tr>"));
			h.l("</table>");
		}
		return h.l("</div>").l("<div class=\"ad-160x600 module\">").l("</div>").l("</body></html>").sb.toString();
	}

	private String team(String ed, Team t) {
		H h = new H().l("<html><head><title>", t.name(), "</title></head><body>").l("<h1>")
				.l("<span class=\"team-name\">", t.name(), "</span>").l("</h1>")
				.l("<table class=\"tab-squad tab-squad-players\">").l("<tbody>");
		for (Player p : d.squad(t.id()))
			h.l("<tr>").l("<td class=\"name\">").l(a(personLink(ed, p), p.name())).l("</td>").l("<td class=\"number\">")
					.l(p.coach() ? "-" : p.number()).l("</td>").l("<td class=\"nationality\">").l(p.nation(), "</td>")
					.l("<td class=\"position\">").l(p.pos(), "</td>").l("</tr>");
		return h.l("</tbody>").l("</table>").l("<aside>").l("</aside>").l("</body></html>").sb.toString();
	}

	/** A country's page of teams: a link to each of its clubs. */
	private String clubs(String ed, String country) {
		H h = new H().l("<html><head><title>Teams</title></head><body>").l("<ul class=\"teams\">");
		d.teams.values().stream().filter(t -> !t.national() && SiteData.slug(t.country()).equals(country))
				.forEach(t -> h.l("<li>", a(teamLink(ed, t), t.name()), "</li>"));
		return h.l("</ul>").l("</body></html>").sb.toString();
	}

	private String calendar(String ed, Team t, long now) {
		H h = new H().l("<html><head><title>", t.name(), "</title></head><body>").l("<div class=\"competitions\">")
				.l("<select id=\"competitionSelect\">");
		List<Match> games = d.matchesOf(t.id());
		// the team's competitions: a friendly's competition is not among them
		t.comps().forEach(c -> h.l("<option").l("value=\"", c, "\">").l(d.comps.get(c).name(), "</option>"));
		h.l("</select>").l("</div>").l("<ul class=\"matches\">");
		for (Match m : games) {
			String result = SiteData.started(m, now) ? d.goals(m, m.home(), now) + " - " + d.goals(m, m.away(), now) : "vs";
			h.l("<li>").l("<table class=\"match-table\"").l("data-competition-id=\"", m.comp(), "\"")
					.l("data-match-time=\"", m.kickoff() / 1000, "\">").l("<tr><td>")
					.l("<div class=\"module module-team simple home\">")
					.l("<img src=\"", IMG, "teams/30x30/", m.home(), ".png\" alt=\"", d.teams.get(m.home()).name(), "\" />").l("</div>")
					.l("<div class=\"match-result\"><span>", result, "</span></div>")
					.l(a(matchLink(ed, "/scores", m), "Match")).l("<div class=\"module module-team simple away\">")
					.l("<img src=\"", IMG, "teams/30x30/", m.away(), ".png\" alt=\"", d.teams.get(m.away()).name(), "\" />").l("</div>")
					.l("</td></tr>").l("</table>").l("</li>");
		}
		return h.l("</ul>").l("</body></html>").sb.toString();
	}

	private String person(String ed, Player p, boolean national, long now) {
		Team t = need(d.teams.get(national ? p.national() : p.club()));
		H h = new H().l("<html><head><script>s.pageName=\"Player\";</script></head><body>")
				.l("<table class=\"designLayout\">").l("<tr><td>").l("<div class=\"teamName\">")
				.l("<a href=\"", teamLink(ed, t), "\"><img src=\"", IMG, "teams/30x30/", t.id(), ".png\" alt=\"\" />", t.name(), "</a>")
				.l("</div>").l("<img src=\"", IMG, "people/", p.id(), ".jpg\" id=\"playerProfilePhoto\" alt=\"\" />")
				.l("<div id=\"playerStatsCard\">").l("<table class=\"statsCard\">")
				.l("<tr>").l("<td class=\"playerName\">", p.name(), "</td>").l("</tr>");
		int age = p.born().until(LocalDate.now(ZoneOffset.UTC)).getYears();
		String[][] card = { { "Date of birth:", DAY.format(p.born().atStartOfDay(ZoneOffset.UTC)) }, { "Age:", "" + age },
				{ "Nationality:", p.nation() }, { "Position:", position(p.pos()) }, { "Shirt number:", p.coach() ? "-" : p.number() } };
		for (String[] row : card)
			h.l("<tr>").l("<td class=\"playerStatLabel\">", row[0], "</td>").l("<td class=\"playerStatValue\">", row[1], "</td>").l("</tr>");
		h.l("</table>").l("</div>").l("<div class=\"playerGameStatsContainer\">").l("<table class=\"gameStats\">")
				.l("<thead>").l("<tr>").l("<th>League</th>").l("</tr>").l("</thead>").l("<tbody>");
		for (int c : t.comps()) {
			int[] s = d.seasonStats(p, t.id(), c, now);
			h.l("<tr>").l("<td class=\"leagueName\">", d.comps.get(c).name(), "</td>").l("<td class=\"teamName\">", t.name(), "</td>")
					.l("<td class=\"gamesPlayed\">", s[0], "</td>").l("<td class=\"goals\">", s[1], "</td>")
					.l("<td class=\"playerRole\">", position(p.pos()), "</td>").l("<td class=\"yellowCards\">", s[2], "</td>")
					.l("<td class=\"redCards\">", s[3], "</td>").l("</tr>");
		}
		h.l("</tbody>").l("</table>").l("</div>").l("<div id=\"playerAbilities\">").l("<table class=\"abilities\">");
		for (String ab : p.abilities().isEmpty() ? new String[0] : p.abilities().split(";"))
			h.l("<tr>").l("<td>").l("<div class=\"statLabelWrap\">", ab.split("=")[0], "</div>").l("</td>")
					.l("<td class=\"numericRating\">").l("<span>", ab.split("=")[1], "</span>").l("</td>").l("</tr>");
		h.l("</table>").l("</div>").l("<div class=\"module\" id=\"playerTransferZoneModule\">");
		if (!p.agent().equals("-"))
			h.l("<div class=\"agentText\">").l("Agent:").l("</div>").l("<div class=\"agentName\">").l(p.agent(), "</div>");
		h.l("<div class=\"contractExpText\">").l("Contract expires:").l("</div>").l("<div class=\"contractExpDate\">")
				.l(DAY.format(LocalDate.parse(p.contract()).atStartOfDay(ZoneOffset.UTC)), "</div>")
				.l("<table class=\"transferHistory\"").l("id=\"playerTransferHistory\">").l("<tr>").l("<th>Date</th>").l("</tr>");
		List<Transfer> history = d.transfers.stream().filter(x -> x.player() == p.id() && x.date() <= now).collect(Collectors.toList());
		Collections.reverse(history); // oldest first
		for (Transfer tr : history) {
			h.l("<tr>").l("<td class=\"date\"><div>", DAY.format(Instant.ofEpochMilli(tr.date())), "</div></td>").l("<td class=\"from\">");
			h.l(tr.from() == 0 ? a("/" + ed + "/scores/transfer-zone/1/", "Free agent") : teamA(ed, tr.from()));
			h.l("</td>").l("<td class=\"to\">").l(teamA(ed, tr.to())).l("</td>")
					.l("<td>").l(tr.type(), "</td>").l("</tr>");
		}
		h.l("</table>").l("<div class=\"moduleBottom transferZoneFooter\">").l("</div>").l("</div>").l("<table class=\"games\">").l("<tr>");
		List<Match> games = d.matchesOf(t.id());
		games.stream().filter(m -> m.kickoff() > now).findFirst().ifPresent(m -> game(h, ed, "next_game_content", m));
		games.stream().filter(m -> m.kickoff() <= now).reduce((x, y) -> y).ifPresent(m -> game(h, ed, "last_game_content", m));
		return h.l("</tr>").l("</table>").l("</td></tr>").l("</table>").l("<!-- widget:gigyacomments -->").l("</body></html>").sb.toString();
	}

	private void game(H h, String ed, String id, Match m) {
		Comp c = d.comps.get(m.comp());
		Team home = d.teams.get(m.home()), away = d.teams.get(m.away());
		h.l("<td id=\"", id, "\">").l("<div class=\"game_date_time\">")
				.l(a(matchLink(ed, "", m), PLAYER_DATE.format(Instant.ofEpochMilli(m.kickoff())))).l("</div>")
				.l("<div class=\"game_league\">").l(a("/" + ed + "/" + SiteData.slug(c.name()) + "/" + c.id() + "/results", c.name()))
				.l("</div>").l("<div class=\"game_matchup\">").l(a(teamLink(ed, home), home.name()))
				.l(a(teamLink(ed, away), away.name())).l("</div>").l("</td>");
	}

	private String match(String ed, Match m, boolean lineups, long now) {
		List<Event> ev = d.events(m, now);
		H h = new H().l("<html><head><script>s.pageName=\"Match ", lineups ? "Lineups" : "Preview", "\";</script></head><body>")
				.l("<div class=\"match-header\" data-match-status=\"", SiteData.state(m, now), "\" data-match-time=\"", m.kickoff() / 1000, "\">");
		for (int side : new int[] { m.home(), m.away() }) {
			Team t = d.teams.get(side);
			h.l("<div class=\"", side == m.home() ? "home\" data-omniture-icid=\"HDH" : "away\" data-omniture-icid=\"HDA", "\">")
					.l(a(teamLink(ed, t), t.name())).l("<img src=\"", IMG, "teams/150x150/", t.id(), ".png\" alt=\"\" />").l("<ul>");
			for (Event e : ev) {
				if (!e.kind().endsWith("G") || d.side(m, e) != side) continue;
				Player p = d.players.get(e.player());
				String who = p.name().substring(p.name().lastIndexOf(' ') + 1);
				h.l("<li>").l(e.kind().equals("OG") ? "<span>" + who + " (og) " + e.minute() + "'</span></li>"
						: a(personLink(ed, p), who + " " + e.minute() + "'") + "</li>");
			}
			h.l("</ul>").l("</div>");
			if (side == m.home())
				h.l("<div class=\"score\">").l("<span>", d.goals(m, m.home(), now), "</span>")
						.l("<span class=\"status\">", SiteData.progress(m, now), "</span>").l("<span>", d.goals(m, m.away(), now), "</span>").l("</div>");
		}
		h.l("</div>");
		if (lineups) {
			h.l("<div class=\"main-content lineups\">");
			String[][] marks = { { "<div class=\"home\" data-omniture-icid=\"PLH\">", "<div class=\"players\">" },
					{ "<div class=\"substitutes\" data-omniture-icid=\"PSH\">", null }, { "<div class=\"manager\" data-omniture-icid=\"MH\">", null },
					{ "<div class=\"away\" data-omniture-icid=\"PLA\">", "<div class=\"players\">" },
					{ "<div class=\"away\" data-omniture-icid=\"PSA\">", "<div class=\"substitutes\">" },
					{ "<div class=\"away\" data-omniture-icid=\"MA\">", "<div class=\"manager\">" } };
			for (int i = 0; i < 6; i++) {
				int team = i < 3 ? m.home() : m.away();
				List<Player> people = d.lineup(team).get(i % 3);
				h.l(marks[i][0]);
				if (marks[i][1] != null) h.l(marks[i][1]);
				if (i % 3 != 2) h.l("<ul>");
				for (Player p : people) {
					if (i % 3 != 2) h.l("<li>");
					h.l("<a href=\"", personLink(ed, p), "\">");
					if (i % 3 == 2) h.l("<img class=\"manager-photo\" src=\"", IMG, "people/", p.id(), ".jpg\" />");
					else h.l("<span class=\"number\">", p.number(), "</span>");
					h.l("<span class=\"name\">", p.name(), "</span>");
					for (Event e : ev) {
						boolean sub = e.kind().equals("S") && d.lineup(team).get(0).contains(d.players.get(e.player()));
						if (sub && i % 3 == 1) h.l("<span class=\"sub-in\">", e.minute(), "'</span>");
						if (e.player() != p.id()) continue;
						String cls = switch (e.kind()) {
							case "Y" -> "yellow-card";
							case "YR" -> "sec-yellow-card";
							case "R" -> "red-card";
							case "S" -> "sub-out";
							default -> null;
						};
						if (cls != null) h.l("<span class=\"", cls, "\">", e.minute(), "'</span>");
					}
					h.l("</a>");
					if (i % 3 != 2) h.l("</li>");
				}
				if (i % 3 != 2) h.l("</ul>");
				h.l(marks[i][1] != null ? "</div>\n</div>" : "</div>");
			}
			h.l("<div id=\"lineup_legends\">").l("</div>").l("</div>");
		}
		return h.l("<div data-comment-id=\"comment\">").l("</div>").l("</body></html>").sb.toString();
	}

	private String transfers(String ed, int page, int league, int team) {
		List<Transfer> rows = d.transfers.stream().filter(t -> t.date() <= System.currentTimeMillis())
				.filter(t -> league == 0 || in(t.from(), league) || in(t.to(), league))
				.filter(t -> team == 0 || t.from() == team || t.to() == team).collect(Collectors.toList());
		H h = new H().l("<html><head><title>Transfer zone</title></head><body>").l("<div class=\"transferZone\">")
				.l("<select id=\"teamTransferZoneSelect\" name=\"team\">").l("<option value=\"0\">All teams</option>");
		d.teams.values().stream().filter(t -> !t.national() && (league == 0 || t.comps().contains(league)))
				.forEach(t -> h.l("<option value=\"", t.id(), "\">", t.name(), "</option>"));
		h.l("</select>").l("<select id=\"leagueTransferZoneSelect\">").l("<option value=\"0\">All leagues</option>");
		d.comps.values().stream().filter(c -> c.league() && d.teams.values().stream().anyMatch(t -> !t.national() && t.comps().contains(c.id())))
				.forEach(c -> h.l("<option value=\"", c.id(), "\">", c.name(), "</option>"));
		h.l("</select>").l("<table class=\"transfers\">");
		int from = Math.max(0, (page - 1) * TRANSFERS_PER_PAGE);
		for (int i = from; i < Math.min(rows.size(), from + TRANSFERS_PER_PAGE); i++) {
			Transfer t = rows.get(i);
			Player p = d.players.get(t.player());
			h.l("<tr class=\"", i % 2 == 0 ? "light" : "dark", "\">").l("<td class=\"date_col\">")
					.l(DAY.format(Instant.ofEpochMilli(t.date())), "</td>").l("<td class=\"player_col\">").l("<div class=\"player-name-div\">")
					.l(a(personLink(ed, p), p.name())).l("</div>").l("<span class=\"player-position\">", position(p.pos()), "</span>").l("</td>")
					.l("<td title=\"", p.nation(), "\" class=\"player_country_col\"><img src=\"", IMG, "flags/", SiteData.slug(p.nation()),
							".png\" alt=\"\" /></td>")
					.l("<td class=\"from_col\">").l(t.from() == 0 ? "Free agent</td>" : teamA(ed, t.from()) + "\n</td>")
					.l("<td class=\"to_col\">").l(teamA(ed, t.to()))
					.l("</td>").l("<td class=\"type_col\">").l(t.type(), "</td>").l("</tr>");
		}
		h.l("</table>");
		if (from + TRANSFERS_PER_PAGE < rows.size())
			h.l("<a href=\"/", ed, "/scores/transfer-zone/", page + 1, "/", league, "/competition/", team, "/team\" id=\"next-page\">Next</a>");
		return h.l("<div class=\"clear\"></div>").l("</div>").l("</body></html>").sb.toString();
	}

	private boolean in(int team, int comp) { return team != 0 && d.teams.get(team).comps().contains(comp); }

	private String rss(String ed, Predicate<News> keep, long now) {
		H h = new H().l("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").l("<rss version=\"2.0\">").l("<channel>").l("<title>News</title>")
				.l("<link>", SITE, "/", ed, "</link>");
		for (News n : d.news) {
			if (n.date() > now || !keep.test(n)) continue;
			h.l("<item>").l("<title>", xml(n.title()), "</title>").l("<link>", SITE, "/", ed, "/news/", n.id(), "/", SiteData.slug(n.title()), "</link>")
					.l("<description><![CDATA[<img src=\"", IMG, "news/", n.id(), ".jpg\" /><br /><p>", n.text(), "</p>]]></description>")
					.l("<pubDate>", RSS_DATE.format(Instant.ofEpochMilli(n.date())), "</pubDate>").l("</item>");
		}
		return h.l("</channel>").l("</rss>").sb.toString();
	}

	private static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	/**
	 * The custom-search answer, in title order: one "link" line per people or teams page whose name (a team's with its
	 * country) has a word starting with each query word, and per country page of teams whose country does.
	 */
	private Reply search(String rawQ) {
		String[] words = rawQ.split("\\+");
		String site = URLDecoder.decode(words[0], StandardCharsets.UTF_8); // site:www.goal.com/{ed}/people or /teams
		String ed = site.replaceAll("^.*goal\\.com/([^/]*)/.*$", "$1");
		List<String> want = Arrays.stream(words).skip(1).map(w -> norm(URLDecoder.decode(w, StandardCharsets.UTF_8)))
				.filter(w -> !w.isBlank()).collect(Collectors.toList());
		Predicate<String> hit = name -> !want.isEmpty()
				&& want.stream().allMatch(w -> Arrays.stream(norm(name).split(" ")).anyMatch(x -> x.startsWith(w)));
		List<String[]> items = new ArrayList<>(); // title, link
		if (site.endsWith("/people"))
			d.players.values().stream().filter(p -> hit.test(p.name()))
					.forEach(p -> items.add(new String[] { p.name() + " - Player profile", SITE + personLink(ed, p) }));
		else if (site.endsWith("/teams")) {
			d.teams.values().stream().filter(t -> hit.test(t.name() + " " + t.country()))
					.forEach(t -> items.add(new String[] { t.name() + " - Team", SITE + teamLink(ed, t) }));
			d.teams.values().stream().map(Team::country).distinct().filter(hit)
					.forEach(c -> items.add(new String[] { "List of clubs in " + c, SITE + "/" + ed + "/teams/" + SiteData.slug(c) }));
		}
		items.sort(Comparator.comparing(i -> i[0]));
		// A query that matches nobody gets the service's answer for no results: its kind and no items.
		H h = new H().l("{").l(" \"kind\": \"customsearch#search\"", items.isEmpty() ? "" : ",");
		if (!items.isEmpty()) {
			h.l(" \"items\": [");
			// At most 10 items go out, the most the Custom Search JSON API gives per request, but
			// no later page can be asked for. The answer also leaves out the service's other
			// top-level fields, such as queries and searchInformation.
			for (int i = 0; i < Math.min(10, items.size()); i++)
				h.l("  {").l("   \"kind\": \"customsearch#result\",").l("   \"title\": \"", items.get(i)[0], "\",")
						.l("   \"link\": \"", items.get(i)[1], "\",").l("   \"displayLink\": \"www.goal.com\"")
						.l(i + 1 < Math.min(10, items.size()) ? "  }," : "  }");
			h.l(" ]");
		}
		return new Reply(200, "application/json; charset=UTF-8", bytes(h.l("}").sb.toString()));
	}

	private static String norm(String s) { return SiteData.slug(s).replace('-', ' '); }

	/** A solid-colour placeholder: /img/teams/{WxH}/{id}.png, /img/people/{id}.jpg, /img/news/{id}.jpg, /img/flags/{name}.png. */
	private Reply image(String path) {
		String[] s = path.split("/");
		String file = s[s.length - 1], name = file.replaceAll("\\..*", ""), kind = s[2];
		boolean known = switch (kind) {
			case "teams" -> d.teams.containsKey(SiteData.num(name));
			case "people" -> d.players.containsKey(SiteData.num(name));
			case "news" -> d.news.stream().anyMatch(n -> n.id() == SiteData.num(name));
			case "flags" -> true;
			default -> false;
		};
		if (!known) throw new NoSuchElementException();
		int w = kind.equals("people") ? 90 : 150, hgt = kind.equals("people") ? 120 : kind.equals("news") ? 100 : 150;
		if (s.length > 4 && s[3].matches("\\d+x\\d+")) {
			w = Integer.parseInt(s[3].split("x")[0]);
			hgt = Integer.parseInt(s[3].split("x")[1]);
		}
		BufferedImage img = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
		int hash = path.replace("30x30", "150x150").hashCode(); // a team keeps its colour in both sizes
		Color c = new Color(40 + Math.floorMod(hash, 180), 40 + Math.floorMod(hash >> 8, 180), 40 + Math.floorMod(hash >> 16, 180));
		for (int x = 0; x < w; x++) for (int y = 0; y < hgt; y++) img.setRGB(x, y, c.getRGB());
		String format = file.endsWith(".jpg") ? "jpeg" : "png";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "image/" + format, out.toByteArray());
	}
}
