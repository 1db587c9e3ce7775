package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.game;

import com.evsazo.android.Host;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Play (job 4): the level loader, intro and briefing texts, play by aiming and firing, the HUD,
 * winning into the next level, losing with retry or give-up, and all twelve levels to the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {


	/**
	 * Starts the game in English without the start note and logo, up to the sound prompt, with
	 * the cheat keys on or off.
	 */
	static Host start(boolean cheat) {
		Map<String, String> jad = new HashMap<>();
		jad.put("Start-Note", "false");
		jad.put("Locale", "en");
		jad.put("Zapak-Logo-Enabled", "false");
		jad.put("Cheat-Enabled", String.valueOf(cheat));
		Host host = new Host(jad);
		host.waitFor("sound prompt", 60000, () -> game() != null && game().screenMode == 18);
		return host;
	}

	/**
	 * Starts the game past the sound prompt (Yes) to the main menu.
	 */
	static Host startToMenu(boolean cheat) {
		Host host = start(cheat);
		host.key(23);
		host.waitFor("main menu", 30000, () -> game().screenMode == 2);
		return host;
	}

	static void waitForSub(Host host, int subMode) {
		host.waitFor("game subMode " + subMode, 30000, () -> game().screenMode == 10 && game().subMode == subMode);
	}

	/**
	 * From the intro or a briefing, presses on into play.
	 */
	static void skipToPlay(Host host) {
		while (game().subMode < 2) {
			host.key(23);
		}
		waitForSub(host, 2);
	}

	/**
	 * On the won screen, presses until the game moves on (the first frames ignore keys).
	 */
	static void nextLevel(Host host) {
		while (game().screenMode == 10 && game().subMode == 3) {
			host.key(23);
		}
	}

	/**
	 * The aim angle once it has stopped moving.
	 */
	static int steadyAim(Host host) {
		int aim;
		do {
			aim = game().boardScreen.aimAngle;
			host.waitMillis(300);
		} while (aim != game().boardScreen.aimAngle);
		return aim;
	}

	static int kills() {
		int total = 0;
		for (int count : game().boardScreen.panelRenderer.killCounts) {
			total += count;
		}
		return total;
	}

	/**
	 * The centre of the first ground enemy standing in its lane, or null.
	 */
	static int[] idleEnemy() {
		LevelController board = game().boardScreen;
		for (int i = 1; i < board.objectStates.length; i++) {
			int[] o = board.objectStates[i];
			if (o[0] == 2 && o[10] == 0) {
				return new int[] {o[2] + board.objectBounds[i][0] + board.objectBounds[i][2] / 2,
						o[3] + board.objectBounds[i][1] + board.objectBounds[i][3] / 2};
			}
		}
		return null;
	}

	@Test
	public void aimingAndFiringWinsLevelOneIntoLevelTwo() throws Exception {
		Host host = startToMenu(false);
		try {
			MainGameCanvas g = game();
			host.key(23);
			waitForSub(host, 0);
			assertEquals(g.textTable.getText(49), g.boardScreen.panelRenderer.panelText.toString());
			host.key(23);
			waitForSub(host, 1);
			assertEquals(g.textTable.getText(35), g.boardScreen.panelRenderer.panelText.toString());
			host.key(23);
			waitForSub(host, 2);
			assertEquals(0, g.level);
			assertEquals(200, g.saveState.health);
			assertEquals(2, g.saveState.clips);
			host.waitFor("the level timer", 5000, () -> g.timeLeft == 24);
			// The D-pad turns the aim up or down while held.
			host.key(21);
			int up = steadyAim(host);
			host.key(22);
			int down = steadyAim(host);
			assertTrue("aim " + up + " then " + down, up > 45 && up < 90 && down < up);
			// Tap landed enemies: each tap aims at the point and fires.
			long end = System.currentTimeMillis() + 20000;
			while (kills() == 0 && System.currentTimeMillis() < end) {
				int[] target = idleEnemy();
				if (target != null) {
					host.tap(target[0], target[1]);
				} else {
					host.waitMillis(100);
				}
			}
			assertTrue("an enemy was shot", kills() > 0 && g.subMode == 2 && g.timeLeft > 0);
			assertTrue(g.saveState.score > 0);
			host.waitFor("the level won when its time ran out", 60000, () -> g.subMode == 3);
			assertEquals(g.textTable.getText(66), g.boardScreen.panelRenderer.panelText.toString());
			int score = g.saveState.score;
			assertEquals("0," + score + "," + g.saveState.health + "," + g.saveState.clips + ",0", g.saveStore.readRecord(1));
			nextLevel(host);
			host.waitFor("level 2 briefing", 30000, () -> g.screenMode == 10 && g.subMode == 1 && g.level == 1);
			assertEquals(g.textTable.getText(36), g.boardScreen.panelRenderer.panelText.toString());
			assertEquals(score, g.saveState.displayedScore);
			assertEquals(30, g.timeLeft);
		} finally {
			host.close();
		}
	}

	@Test
	public void losingOffersRetryThenGiveUpReturnsToTheMenu() throws Exception {
		Host host = startToMenu(true);
		try {
			MainGameCanvas g = game();
			host.key(23);
			waitForSub(host, 0);
			skipToPlay(host);
			// Cheat key 2 empties health and clips.
			host.key(9);
			waitForSub(host, 4);
			assertEquals(g.textTable.getText(30), g.boardScreen.panelRenderer.panelText.toString());
			host.waitFor("the text shown", 30000, () -> g.boardScreen.panelRenderer.textDone);
			host.key(23);
			waitForSub(host, 1);
			assertEquals(0, g.level);
			assertEquals(200, g.saveState.health);
			assertEquals(25, g.timeLeft);
			skipToPlay(host);
			host.key(9);
			waitForSub(host, 4);
			host.waitFor("the text shown", 30000, () -> g.boardScreen.panelRenderer.textDone);
			GameMenuScreen s = g.sceneRenderer;
			host.tap(s.lastRightX - s.arrowWidth / 2, s.lastRightY - s.arrowHeight / 2);
			// Giving up leaves the level for the menu, or for name entry when the score counts.
			host.waitFor("the level left", 30000, () -> g.screenMode == 2 || g.screenMode == 13);
			assertEquals(null, g.boardScreen.images);
		} finally {
			host.close();
		}
	}

	@Test
	public void allTwelveLevelsLeadToGameComplete() throws Exception {
		Host host = startToMenu(true);
		try {
			MainGameCanvas g = game();
			host.key(23);
			waitForSub(host, 0);
			for (int level = 0; level < 12; level++) {
				int expected = level;
				host.waitFor("briefing " + level, 30000, () -> g.screenMode == 10 && g.subMode >= 0 && g.subMode <= 1 && g.level == expected);
				assertEquals(g.levelTimes[level][0], g.timeLeft);
				assertEquals(level >= 4 ? 100 : 0, g.saveState.armor);
				skipToPlay(host);
				// Cheat key 1 ends the level's time with the clips refilled.
				host.key(8);
				waitForSub(host, 3);
				nextLevel(host);
			}
			host.waitFor("game complete", 30000, () -> g.screenMode == 11);
			assertEquals(g.textTable.getText(33), g.textBox.getText());
		} finally {
			host.close();
		}
	}
}
