package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsazo.android.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The leaderboard replies and the cookies sent with them, against a server that answers what each
 * case needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {

	/** Each request the server got: "path?query cookie=header". */
	final List<String> requests = new CopyOnWriteArrayList<>();
	volatile String midnReply = "MIDN:42";
	volatile String reply;
	volatile long delay;

	HttpServer serve() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			String query = ex.getRequestURI().getQuery();
			requests.add(ex.getRequestURI().getPath() + "?" + query + " cookie=" + ex.getRequestHeaders().getFirst("Cookie"));
			String text = reply;
			if (ex.getRequestURI().getPath().equals("/midn")) {
				text = midnReply;
				ex.getResponseHeaders().add("Set-Cookie", "Sid=a=b; Max-Age=60; SameSite=Lax; path=/");
				ex.getResponseHeaders().add("Set-Cookie", "x=1; Domain=other.example; path=/");
			} else if (query.contains("SubmitScore")) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
			}
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/**
	 * Record -6 as CookieJar writes it, holding cookie t=2 for the host, and a fresh process's
	 * cookie state (nothing loaded yet).
	 */
	static void storeCookie(String host) throws Exception {
		try (DataOutputStream out = new DataOutputStream(
				RuntimeEnvironment.getApplication().openFileOutput("JgDataPersistence-6", 0))) {
			out.writeInt(1);
			out.writeUTF("H" + host);
			out.writeInt(1);
			out.writeUTF("/");
			out.writeInt(1);
			out.writeUTF("t");
			out.writeUTF("2");
		}
		Field loaded = CookieJar.class.getDeclaredField("cookiesLoaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
		Field store = CookieJar.class.getDeclaredField("cookieStore");
		store.setAccessible(true);
		((Hashtable<?, ?>) store.get(null)).clear();
	}

	/**
	 * Opens the network screen as the submit prompt's Yes does (requestKind 0) or the scores menu's
	 * online row (1), on the game thread; newMidn asks for a new MIDN first.
	 */
	static void enter(Host host, int requestKind, boolean newMidn) {
		MainGameCanvas g = StartTest.game();
		AtomicBoolean entered = new AtomicBoolean();
		g.postTask(() -> {
			if (newMidn) {
				g.midn = null;
				g.hasMidn = false;
			}
			g.returnState = g.screenMode;
			g.requestKind = requestKind;
			g.scrollIndex = 0;
			g.screenMode = 20;
			g.sceneRenderer.layoutScreenText();
			g.updateSoftKeys();
			entered.set(true);
		});
		host.waitFor("network screen", 10000, entered::get);
	}

	static void network(Host host, int requestKind, boolean newMidn) {
		enter(host, requestKind, newMidn);
		host.waitFor("network reply", 20000, () -> StartTest.game().screenMode != 20);
	}

	int submit(Host host, String serverReply) {
		reply = serverReply;
		network(host, 0, false);
		assertEquals(22, StartTest.game().screenMode);
		return StartTest.game().resultTextId;
	}

	@Test
	public void leaderboardRepliesAndCookies() throws Exception {
		HttpServer server = serve();
		String address = "localhost:" + server.getAddress().getPort();
		storeCookie(address);
		Map<String, String> jad = new HashMap<>();
		jad.put("Leaderboard-URL", "http://" + address + "/leaderboard");
		jad.put("MIDN-url", "http://" + address + "/midn");
		Host host = ScoresTest.start(jad);
		try {
			MainGameCanvas g = StartTest.game();
			assertEquals(75, submit(host, "YES#"));
			// The stored cookie goes with the first request; the one that request brought back is
			// kept beside it, not replaced by the stored ones, with its name and whole value and
			// without its attributes. A cookie for another domain is refused.
			assertEquals("/midn?null cookie=t=2", requests.get(0));
			assertTrue(requests.get(1), requests.get(1).startsWith("/leaderboard?ac=SubmitScore&midn=42&gameid=1&name="));
			assertTrue(requests.get(1), requests.get(1).matches(".* cookie=(t=2;Sid=a=b|Sid=a=b;t=2)"));
			Vector<String> other = new Vector<>();
			CookieJar.appendCookieHeader(new Url("http://other.example/"), other);
			assertTrue(other.isEmpty());
			assertEquals(76, submit(host, "NO#"));
			assertEquals(77, submit(host, "<html>Server error</html>"));
			assertEquals("a reply without '#'", 75, submit(host, "YES"));
			// A MIDN reply without ':' fails the same way.
			midnReply = "MIDN";
			network(host, 0, true);
			assertEquals(77, g.resultTextId);
			assertEquals(6, requests.size());
			// Back while a submit is under way, then the online board: it shows the board.
			midnReply = "MIDN:42";
			delay = 3000;
			reply = "YES#";
			enter(host, 0, true);
			host.waitFor("submit sent", 10000, () -> requests.size() == 8);
			host.tap(630, 305);
			host.waitFor("back from the network screen", 10000, () -> g.screenMode != 20);
			reply = "#ANN,99#";
			network(host, 1, false);
			assertEquals(17, g.screenMode);
			assertTrue(requests.get(requests.size() - 1), requests.get(requests.size() - 1).contains("ac=ScoreBoard"));
			assertArrayEquals(new String[] {"ANN"}, g.saveState.names);
		} finally {
			host.close();
			server.stop(0);
		}
	}

	/**
	 * A POST redirected with 307 is sent again with its body; one redirected with 302 becomes a
	 * GET that announces no body, as does the pool's next request. The reader of bodies of no
	 * given length counts the bytes it skips.
	 */
	@Test
	public void redirectedPostsAndSkippedBytes() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		String base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/moved")) {
				ex.getResponseHeaders().add("Location", base + "/echo");
				ex.sendResponseHeaders(Integer.parseInt(path.substring(6)), -1);
			} else {
				requests.add(ex.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8) + " " + ex.getRequestHeaders().getFirst("Content-Type"));
				ex.sendResponseHeaders(200, -1);
			}
			ex.close();
		});
		server.start();
		try {
			WorkerPool pool = new WorkerPool();
			for (String code : new String[] {"307", "302"}) {
				pool.setUrl(base + "/moved" + code);
				pool.setData("abc".getBytes(StandardCharsets.UTF_8));
				pool.submit(null);
			}
			pool.setUrl(base + "/echo");
			pool.submit(null);
			long end = System.currentTimeMillis() + 20000;
			while (requests.size() < 3 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals(List.of("POST abc application/octet-stream", "GET  null", "GET  null"), requests);
		} finally {
			server.stop(0);
		}
		PrefetchInputStream in = new PrefetchInputStream(new ByteArrayInputStream(new byte[10]));
		assertEquals(4, in.skip(4));
		assertEquals(6, in.skip(20));
	}
}
