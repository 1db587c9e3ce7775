package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.game;
import static unnamed.StartTest.moveTo;

import android.view.KeyEvent;

import com.evsazo.android.Host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 7 and 8: a top-10 score asks for a name, which goes to the local list (record 0) and, with
 * the leaderboard on, to the stand-in server's online board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoresTest {


	static Host start(Map<String, String> jad) throws Exception {
		jad.put("Start-Note", "false");
		jad.put("Locale", "en");
		Host host = new Host(jad);
		try {
			host.waitFor("main menu", 60000, () -> game() != null && game().screenMode == 2);
		} catch (Throwable t) {
			host.close();
			throw t;
		}
		return host;
	}


	/**
	 * Starts with a saved game of 150 points and the cheat keys on, continues it, wins level 2 when
	 * won is set (cheat key 1), then loses the next level (cheat key 2) and gives up on the result
	 * panel's Back key, which asks for a name.
	 */
	static Host toNameEntry(Map<String, String> jad, boolean won) throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("JgDataPersistence1", 0)) {
			out.write("0,150,200,2,0".getBytes());
		}
		jad.put("Cheat-Enabled", "true");
		Host host = start(jad);
		try {
			MainGameCanvas g = game();
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("continue prompt", 10000, () -> g.screenMode == 18 && g.promptIndex == 1);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			if (won) {
				play(host, KeyEvent.KEYCODE_1, 3);
				host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			play(host, KeyEvent.KEYCODE_2, 4);
			// Back, the panel's right soft key, once it is drawn.
			GameMenuScreen keys = g.sceneRenderer;
			host.waitFor("Back key shown", 10000, () -> InputTest.red(host, keys.lastRightX - 57, keys.lastRightY - 4));
			host.tap(keys.lastRightX - 31, keys.lastRightY - 12);
			host.waitFor("name entry", 10000, () -> g.screenMode == 13);
		} catch (Throwable t) {
			host.close();
			throw t;
		}
		return host;
	}

	private static void play(Host host, int cheatKey, int result) {
		MainGameCanvas g = game();
		host.waitFor("briefing", 20000, () -> g.screenMode == 10 && g.subMode == 1 && g.boardScreen.panelRenderer.visibleChars > 2);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.waitFor("play", 10000, () -> g.subMode == 2);
		host.key(cheatKey);
		host.waitFor("result " + result, 20000, () -> g.subMode == result && g.boardScreen.panelRenderer.textDone);
	}

	static void keys(Host host, int... keyCodes) {
		for (int keyCode : keyCodes) {
			host.key(keyCode);
		}
	}

	static String name() {
		return game().sceneRenderer.nameEntry.text.toString();
	}

	static String record(int index) {
		byte[] data = game().loadData(index);
		return data == null ? null : new String(data);
	}

	@Test
	public void localHighScoreAsksForNameAndListsIt() throws Exception {
		Map<String, String> jad = new HashMap<>();
		jad.put("Leaderboard-Enabled", "false");
		Host host = toNameEntry(jad, true);
		try {
			MainGameCanvas g = game();
			assertTrue("a won level is saved", record(1).startsWith("1,"));
			int score = g.saveState.score;
			assertTrue(score >= 150);
			// A blocked word, multi-tapped (3 x3 = F, 2 = A, 4 = G), is refused and cleared.
			keys(host, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_4);
			host.waitFor("FAG typed", 10000, () -> name().equals("FAG"));
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("blocked name refused", 10000, () -> g.sceneRenderer.nameEntry.showingError && name().isEmpty());
			assertEquals(13, g.screenMode);
			assertNull(record(0));
			// 2 x2 = B, 6 x3 = O, then the keypad's "2 abc" key by touch = A.
			keys(host, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6);
			host.tap(g.buttonRects[1][0] + g.buttonWidth / 2, g.buttonRects[1][1] + g.buttonHeight / 2);
			host.waitFor("BOA typed", 10000, () -> name().equals("BOA"));
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("main menu", 10000, () -> g.screenMode == 2);
			assertEquals("#BOA," + score + "#", record(0));
			// High scores shows the local list straight away while the leaderboard is off.
			moveTo(host, 4);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("local list", 10000, () -> g.screenMode == 19);
			assertTrue(g.sceneRenderer.hasEntries);
			assertArrayEquals(new String[] {"BOA"}, g.saveState.names);
			assertArrayEquals(new int[] {score}, g.saveState.scores);
			// The saved game is read back: Play offers to continue at level 3.
			host.key(KeyEvent.KEYCODE_BACK);
			host.waitFor("main menu", 10000, () -> g.screenMode == 2);
			moveTo(host, 2);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("continue prompt", 10000, () -> g.screenMode == 18 && g.promptIndex == 1);
			assertEquals(2, g.level);
		} finally {
			host.close();
		}
	}

	/**
	 * Starts the leaderboard stand-in (stubs/LeaderboardServer.java) on a free port.
	 */
	static Process startStandIn(int port) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process server = new ProcessBuilder(java, "stubs/LeaderboardServer.java", Integer.toString(port))
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		do {
			line = out.readLine();
		} while (line != null && !line.startsWith("Leaderboard stand-in"));
		if (line == null) {
			server.destroy();
			throw new AssertionError("the stand-in did not start");
		}
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		return server;
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void scoreSubmittedAfterNameEntryComesBackOnTheOnlineBoard() throws Exception {
		int port = freePort();
		Process server = startStandIn(port);
		try {
			Map<String, String> jad = new HashMap<>();
			jad.put("Leaderboard-URL", "http://localhost:" + port + "/leaderboard");
			jad.put("MIDN-url", "http://localhost:" + port + "/midn");
			Host host = toNameEntry(jad, false);
			try {
				MainGameCanvas g = game();
				int score = g.saveState.score;
				keys(host, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6);
				host.waitFor("BO typed", 10000, () -> name().equals("BO"));
				host.key(KeyEvent.KEYCODE_DPAD_CENTER);
				host.waitFor("submit prompt", 10000, () -> g.screenMode == 18 && g.promptIndex == 2);
				host.key(KeyEvent.KEYCODE_DPAD_CENTER);
				host.waitFor("submit result", 20000, () -> g.screenMode == 22);
				assertEquals("text 75: the score made the board", 75, g.resultTextId);
				// The right soft key goes on to the board.
				host.tap(630, 305);
				host.waitFor("online board", 20000, () -> g.screenMode == 17);
				assertTrue(Arrays.asList(g.saveState.names).contains("BO"));
				assertEquals(score, g.saveState.scores[Arrays.asList(g.saveState.names).indexOf("BO")]);
				// The board is also viewed from High scores, Online scores.
				host.tap(630, 305);
				host.waitFor("main menu", 10000, () -> g.screenMode == 2);
				moveTo(host, 4);
				host.key(KeyEvent.KEYCODE_DPAD_CENTER);
				host.waitFor("scores menu", 10000, () -> g.screenMode == 16);
				g.saveState.names = null;
				moveTo(host, 63);
				host.key(KeyEvent.KEYCODE_DPAD_CENTER);
				host.waitFor("online board again", 20000, () -> g.screenMode == 17);
				assertTrue(Arrays.asList(g.saveState.names).contains("BO"));
			} finally {
				host.close();
			}
		} finally {
			server.destroy();
		}
	}
}
