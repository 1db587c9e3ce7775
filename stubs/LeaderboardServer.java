/*
 * Stand-in for the game's leaderboard server, for running the game on this machine. It is not
 * part of the game. Scores are kept in memory until it stops.
 *
 * Run: java stubs/LeaderboardServer.java [port]   (port 8765 by default, as javaDistrib.jad has)
 *
 * GET /midn                                          -> "MIDN:<id>", a new id each time
 * GET /leaderboard?ac=SubmitScore&midn=&gameid=&name=&score=
 *                                                    -> "YES#" once kept, "NO#" for a bad request
 * GET /leaderboard?ac=ScoreBoard&midn=&gameid=       -> "#name,score#..." best ten first
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {
	/** Submitted entries by gameid; each entry is {name, score}. */
	private static final Map<String, List<Object[]>> boards = new HashMap<>();
	private static int nextId = 1000;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/midn", ex -> reply(ex, 200, "MIDN:" + newId()));
		server.createContext("/leaderboard", ex -> reply(ex, 200, leaderboard(query(ex))));
		server.createContext("/", ex -> reply(ex, 404, "Not found"));
		server.start();
		System.out.println("Leaderboard stand-in on http://localhost:" + port + "/ (midn, leaderboard)");
	}

	private static synchronized int newId() {
		return nextId++;
	}

	private static synchronized String leaderboard(Map<String, String> q) {
		String game = q.getOrDefault("gameid", "");
		List<Object[]> board = boards.computeIfAbsent(game, k -> new ArrayList<>());
		if ("SubmitScore".equals(q.get("ac"))) {
			String name = q.getOrDefault("name", "").trim();
			if (name.isEmpty() || name.contains("#") || name.contains(",") || game.isEmpty()
					|| q.getOrDefault("midn", "").isEmpty()) {
				return "NO#";
			}
			try {
				board.add(new Object[] {name, Integer.parseInt(q.getOrDefault("score", "").trim())});
			} catch (NumberFormatException e) {
				return "NO#";
			}
			board.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
			return "YES#";
		}
		if ("ScoreBoard".equals(q.get("ac"))) {
			StringBuilder out = new StringBuilder("#");
			for (int i = 0; i < board.size() && i < 10; i++) {
				out.append(board.get(i)[0]).append(',').append(board.get(i)[1]).append('#');
			}
			return out.toString();
		}
		return "NO#";
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void reply(HttpExchange ex, int status, String text) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + text);
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
