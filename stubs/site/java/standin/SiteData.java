// Stand-in for the site the app reads (www.goal.com): the data set of stubs/site/data and what
// follows from it at a given time (match state, score, lineups, tables, season stats).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class SiteData {
	record Country(int id, String name, boolean top) {}
	record Comp(int id, int country, String name, boolean league) {}
	record Team(int id, String country, String name, boolean national, List<Integer> comps) {}
	record Player(int id, String name, String nation, int club, int national, String number, String pos,
			LocalDate born, String agent, String contract, String abilities) {
		boolean coach() { return pos.equals("Coach"); }
	}
	record Event(String kind, int player, int minute) {}
	record Match(int id, int comp, int home, int away, long kickoff, String status, List<Event> events) {}
	record Transfer(int player, long date, int from, int to, String type) {}
	record News(int id, long date, String category, List<Integer> players, List<Integer> teams, String title,
			String text) {}

	static final long MIN = 60_000L, DAY = 86_400_000L;
	/**
	 * Every time in the data files is an offset from this load moment, so kickoffs, transfers and
	 * news dates move with each run, where the live site serves fixed times.
	 */
	final long base = System.currentTimeMillis();
	final Map<Integer, Country> countries = new LinkedHashMap<>();
	final Map<Integer, Comp> comps = new LinkedHashMap<>();
	final Map<Integer, Team> teams = new LinkedHashMap<>();
	final Map<Integer, Player> players = new LinkedHashMap<>();
	final Map<Integer, Match> matches = new LinkedHashMap<>();
	final List<Transfer> transfers = new ArrayList<>();
	final List<News> news = new ArrayList<>();

	SiteData(Path dir) throws IOException {
		for (String[] f : rows(dir, "countries.txt")) countries.put(num(f[0]), new Country(num(f[0]), f[1], f[2].equals("top")));
		for (String[] f : rows(dir, "competitions.txt"))
			comps.put(num(f[0]), new Comp(num(f[0]), num(f[1]), f[2], f[3].equals("league")));
		for (String[] f : rows(dir, "teams.txt"))
			teams.put(num(f[0]), new Team(num(f[0]), f[1], f[2], f[3].equals("national"), ids(f[4])));
		for (String[] f : rows(dir, "players.txt"))
			players.put(num(f[0]), new Player(num(f[0]), f[1], f[2], num(f[3]), num(f[4]), f[5], f[6],
					LocalDate.parse(f[7]), f[8], f[9], f.length > 10 ? f[10] : ""));
		for (String[] f : rows(dir, "matches.txt")) {
			List<Event> events = new ArrayList<>();
			for (String e : f.length > 6 ? f[6].split("\\s+") : new String[0]) {
				String[] p = e.split(":");
				if (p.length == 3) events.add(new Event(p[0], num(p[1]), num(p[2])));
			}
			matches.put(num(f[0]), new Match(num(f[0]), num(f[1]), num(f[2]), num(f[3]), time(f[4]), f[5], events));
		}
		for (String[] f : rows(dir, "transfers.txt")) transfers.add(new Transfer(num(f[0]), time(f[1]), num(f[2]), num(f[3]), f[4]));
		for (String[] f : rows(dir, "news.txt")) news.add(new News(num(f[0]), time(f[1]), f[2], ids(f[3]), ids(f[4]), f[5], f[6]));
		news.sort(Comparator.comparingLong(News::date).reversed());
		transfers.sort(Comparator.comparingLong(Transfer::date).reversed());
	}

	private static List<String[]> rows(Path dir, String file) throws IOException {
		return Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8).stream().map(String::trim)
				.filter(l -> !l.isEmpty() && !l.startsWith("#")).map(l -> Arrays.stream(l.split("\\|", -1))
						.map(String::trim).toArray(String[]::new)).collect(Collectors.toList());
	}

	static int num(String s) { return s.equals("-") ? 0 : Integer.parseInt(s.trim()); }

	private static List<Integer> ids(String s) {
		return s.isEmpty() ? List.of() : Arrays.stream(s.split(",")).map(SiteData::num).collect(Collectors.toList());
	}

	/** "-25m", "-3h" or "+2d@20:00", relative to the moment the data was loaded. */
	private long time(String s) {
		Matcher m = Pattern.compile("([+-]\\d+)([mhd])(?:@(\\d\\d):(\\d\\d))?").matcher(s);
		if (!m.matches()) throw new IllegalArgumentException("bad time " + s);
		long n = Long.parseLong(m.group(1).replace("+", ""));
		if (m.group(2).equals("m")) return base + n * MIN;
		if (m.group(2).equals("h")) return base + n * 60 * MIN;
		long day = base - Math.floorMod(base, DAY) + n * DAY;
		return m.group(3) == null ? day : day + (Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4))) * MIN;
	}

	static String slug(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase()
				.replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	/** Minutes since kickoff. */
	static long elapsed(Match m, long now) { return Math.floorDiv(now - m.kickoff(), MIN); }

	/** One of the site's state words: pre match, in progress, played, postponed, cancelled, suspended. */
	static String state(Match m, long now) {
		if (!m.status().equals("-")) return m.status();
		long e = elapsed(m, now);
		// The state comes only from the minutes since kickoff, unlike a live feed where a match
		// ends when it is played out: below 0 is pre match, below 110 is in progress, then played.
		// For example, 30 minutes after kickoff gives in progress.
		return e < 0 ? "pre match" : e < 110 ? "in progress" : "played";
	}

	/** The match clock: 0 before kickoff, 45 at half time, 90 at the end. */
	static int minute(Match m, long now) {
		long e = elapsed(m, now);
		return !m.status().equals("-") || e < 0 ? 0 : (int) (e <= 45 ? e : e < 60 ? 45 : Math.min(90, e - 15));
	}

	static String progress(Match m, long now) {
		String st = state(m, now);
		long e = elapsed(m, now);
		return switch (st) {
			case "pre match" -> "";
			case "in progress" -> e > 45 && e < 60 ? "HT" : minute(m, now) + "'";
			case "played" -> "FT";
			default -> st.substring(0, 1).toUpperCase() + st.substring(1);
		};
	}

	static boolean started(Match m, long now) { return m.status().equals("-") && elapsed(m, now) >= 0; }

	List<Event> events(Match m, long now) {
		int min = minute(m, now);
		return m.events().stream().filter(e -> started(m, now) && e.minute() <= min).collect(Collectors.toList());
	}

	/** The team's people in file order: club squad, or the players of that nation. */
	List<Player> squad(int team) {
		Team t = teams.get(team);
		return players.values().stream().filter(p -> t.national() ? p.national() == team : p.club() == team)
				.collect(Collectors.toList());
	}

	/** Starters [0], substitutes [1] and coach [2] of a team in a match. */
	List<List<Player>> lineup(int team) {
		List<Player> field = squad(team).stream().filter(p -> !p.coach()).collect(Collectors.toList());
		// The line-up is a fixed split of the squad file rather than a team sheet: all non-coaches
		// but the last one start, and the last one is the only substitute. With 12 such players,
		// 11 start and 1 sits, and a lone player starts with no substitutes.
		int n = field.size() > 1 ? field.size() - 1 : field.size();
		return List.of(field.subList(0, n), field.subList(n, field.size()),
				squad(team).stream().filter(Player::coach).collect(Collectors.toList()));
	}

	/** The side (team id) an event counts for: the player's team, the other one for an own goal. */
	int side(Match m, Event e) {
		return squad(m.home()).contains(players.get(e.player())) ^ e.kind().equals("OG") ? m.home() : m.away();
	}

	int goals(Match m, int team, long now) {
		return (int) events(m, now).stream().filter(e -> e.kind().endsWith("G") && side(m, e) == team).count();
	}

	List<Match> matchesOf(int team) {
		return matches.values().stream().filter(m -> m.home() == team || m.away() == team)
				.sorted(Comparator.comparingLong(Match::kickoff)).collect(Collectors.toList());
	}

	/** The league table after the matches played before {@code until}: team -> points, goal difference, goals, played. */
	Map<Team, int[]> table(Comp c, long until) {
		Map<Team, int[]> rows = new LinkedHashMap<>();
		teams.values().stream().filter(t -> t.comps().contains(c.id())).forEach(t -> rows.put(t, new int[4]));
		for (Match m : matches.values()) {
			if (m.comp() != c.id() || !state(m, until).equals("played")) continue;
			int h = goals(m, m.home(), until), a = goals(m, m.away(), until);
			add(rows.get(teams.get(m.home())), h, a);
			add(rows.get(teams.get(m.away())), a, h);
		}
		Map<Team, int[]> sorted = new LinkedHashMap<>();
		rows.keySet().stream().sorted(Comparator.<Team>comparingInt(t -> -rows.get(t)[0])
				.thenComparingInt(t -> -rows.get(t)[1]).thenComparingInt(t -> -rows.get(t)[2])
				.thenComparing(Team::name)).forEach(t -> sorted.put(t, rows.get(t)));
		return sorted;
	}

	private static void add(int[] row, int f, int a) {
		if (row == null) return;
		row[0] += f > a ? 3 : f == a ? 1 : 0;
		row[1] += f - a;
		row[2] += f;
		row[3]++;
	}

	/** games, goals, yellow cards, red cards of a player for a team in a competition up to now. */
	int[] seasonStats(Player p, int team, int comp, long now) {
		int[] s = new int[4];
		for (Match m : matchesOf(team)) {
			if (m.comp() != comp || !started(m, now)) continue;
			List<Event> ev = events(m, now);
			boolean on = lineup(team).get(0).contains(p) || lineup(team).get(1).contains(p)
					&& ev.stream().anyMatch(e -> e.kind().equals("S") && lineup(team).get(0).contains(players.get(e.player())));
			if (on) s[0]++;
			for (Event e : ev) {
				if (e.player() != p.id()) continue;
				if (e.kind().equals("G")) s[1]++;
				if (e.kind().startsWith("Y")) s[2]++;
				if (e.kind().equals("R") || e.kind().equals("YR")) s[3]++;
			}
		}
		return s;
	}
}
