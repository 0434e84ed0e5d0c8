package scoreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the score server behind Update's endpoint, which can't be had here. On 127.0.0.1 it
 * answers /api/fwm/fwm_m_t.php with {"matches":[...]}, the separator trenner and {"table":[...]}.
 * The matches come from the data file (a header line with the keys, then one line per match),
 * read anew on every request; the table is computed from the finished group matches.
 *
 * Start: java -cp target/classes scoreserver.ScoreServer PORT DATA_FILE
 */
public class ScoreServer {

	private final HttpServer server;

	public ScoreServer(int port, final Path data) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/fwm/fwm_m_t.php", exchange -> {
			byte[] body = answer(Files.readAllLines(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ScoreServer s = new ScoreServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("score server on http://127.0.0.1:" + s.getPort() + "/api/fwm/fwm_m_t.php");
	}

	/** Spielstand einer Mannschaft in ihrer Gruppe */
	static class Team {
		String land, gruppe;
		int spiele, sieg, unent, verl, tore, ggtore;

		int punkte() {
			return 3 * sieg + unent;
		}
	}

	static final Comparator<Team> ORDER = Comparator.comparingInt(Team::punkte)
			.thenComparingInt(t -> t.tore - t.ggtore).thenComparingInt(t -> t.tore).reversed();

	static String answer(List<String> lines) {
		String[] keys = lines.get(0).split(",", -1);
		Map<String, List<Team>> groups = new LinkedHashMap<>();
		Map<String, Team> teams = new LinkedHashMap<>();
		StringBuilder out = new StringBuilder("{\"matches\":[");
		for (int l = 1; l < lines.size(); l++) {
			if (lines.get(l).isEmpty())
				continue;
			String[] v = lines.get(l).split(",", -1);
			Map<String, String> m = new LinkedHashMap<>();
			for (int k = 0; k < keys.length; k++)
				m.put(keys[k], v[k]);
			out.append(l > 1 ? "," : "").append(json(m));

			String art = m.get("art");
			if (!art.startsWith("vr"))
				continue;
			String gruppe = art.substring(2).toUpperCase();
			Team home = team(teams, groups, m.get("heim"), gruppe);
			Team away = team(teams, groups, m.get("ausw"), gruppe);
			if (!"0".equals(m.get("ende"))) {
				count(home, Integer.parseInt(m.get("theim")), Integer.parseInt(m.get("tausw")));
				count(away, Integer.parseInt(m.get("tausw")), Integer.parseInt(m.get("theim")));
			}
		}
		out.append("]}trenner{\"table\":[");

		// die vier besten Gruppendritten
		List<Team> thirds = new ArrayList<>();
		for (List<Team> g : groups.values()) {
			g.sort(ORDER);
			thirds.add(g.get(2));
		}
		thirds.sort(ORDER);

		int id = 0;
		for (List<Team> g : groups.values()) {
			for (int pos = 1; pos <= g.size(); pos++) {
				Team t = g.get(pos - 1);
				Map<String, String> r = new LinkedHashMap<>();
				r.put("id", "" + ++id);
				r.put("art", "vr" + t.gruppe.toLowerCase());
				r.put("gruppe", t.gruppe);
				r.put("pos", "" + pos);
				r.put("best", pos == 3 && thirds.indexOf(t) < 4 ? "1" : "0");
				r.put("land", t.land);
				r.put("spiele", "" + t.spiele);
				r.put("sieg", "" + t.sieg);
				r.put("unent", "" + t.unent);
				r.put("verl", "" + t.verl);
				r.put("tore", "" + t.tore);
				r.put("ggtore", "" + t.ggtore);
				r.put("tdiff", "" + (t.tore - t.ggtore));
				r.put("punkte", "" + t.punkte());
				out.append(id > 1 ? "," : "").append(json(r));
			}
		}
		return out.append("]}").toString();
	}

	private static Team team(Map<String, Team> teams, Map<String, List<Team>> groups, String land, String gruppe) {
		Team t = teams.get(land);
		if (t == null) {
			t = new Team();
			t.land = land;
			t.gruppe = gruppe;
			teams.put(land, t);
			groups.computeIfAbsent(gruppe, g -> new ArrayList<>()).add(t);
		}
		return t;
	}

	private static void count(Team t, int tore, int ggtore) {
		t.spiele++;
		t.tore += tore;
		t.ggtore += ggtore;
		if (tore > ggtore)
			t.sieg++;
		else if (tore == ggtore)
			t.unent++;
		else
			t.verl++;
	}

	/** Ein JSON-Objekt mit Zeichenketten; Nicht-ASCII als \\uXXXX */
	private static String json(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet()) {
			sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"");
			for (char c : e.getValue().toCharArray())
				sb.append(c < 32 || c > 126 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : "" + c);
			sb.append('"');
		}
		return sb.append('}').toString();
	}
}
