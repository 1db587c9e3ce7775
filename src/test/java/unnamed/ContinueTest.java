package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.game;

import com.evsazo.android.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Continuing a saved game (job 6): a won level is saved in record 1, Play then asks whether to
 * continue; Yes resumes at the next level with the saved score, health and clips, No starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueTest {


	/**
	 * From play, quits through the pause menu to the main menu.
	 */
	static void quit(Host host) {
		PauseTest.pause(host);
		PauseTest.choose(host, 18);
		PauseTest.answer(host, true);
		host.waitFor("main menu", 10000, () -> game().screenMode == 2);
	}

	@Test
	public void aWonLevelIsOfferedToContinueOrStartAfresh() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			PauseTest.startPlaying(host);
			host.waitFor("level 1 won when its time ran out", 60000, () -> g.subMode == 3);
			int score = g.saveState.score;
			int health = g.saveState.health;
			int clips = g.saveState.clips;
			assertTrue("hit by the enemy", health < 200);
			assertEquals("0," + score + "," + health + "," + clips + ",0", g.saveStore.readRecord(1));
			PlayTest.nextLevel(host);
			PlayTest.waitForSub(host, 1);
			PlayTest.skipToPlay(host);
			quit(host);

			host.key(23);
			host.waitFor("continue prompt", 10000, () -> g.screenMode == 18 && g.promptIndex == 1);
			assertEquals(g.textTable.getText(54), g.textBox.getText());
			PauseTest.answer(host, true);
			host.waitFor("level 2 briefing", 30000, () -> g.screenMode == 10 && g.subMode == 1);
			assertEquals(1, g.level);
			assertEquals(score, g.saveState.displayedScore);
			assertEquals(health, g.saveState.health);
			assertEquals(clips, g.saveState.clips);
			PlayTest.skipToPlay(host);
			quit(host);

			host.key(23);
			PauseTest.answer(host, false);
			PlayTest.waitForSub(host, 0);
			assertEquals(0, g.level);
			assertEquals("NULL", g.saveStore.readRecord(1));
			host.key(23);
			PlayTest.waitForSub(host, 1);
			assertEquals(0, g.saveState.displayedScore);
			assertEquals(200, g.saveState.health);
			assertEquals(2, g.saveState.clips);
			// Restarting the level restores the fresh game's health, not the saved one.
			PlayTest.skipToPlay(host);
			PauseTest.pause(host);
			PauseTest.choose(host, 14);
			PauseTest.answer(host, true);
			PlayTest.waitForSub(host, 1);
			assertEquals(200, g.saveState.health);
		} finally {
			host.close();
		}
	}
}
