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
 * The rules play rests on, reached through a saved game (record 1: finished level, score,
 * health, clips, bonus) that puts the player at a chosen level with little health left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelRulesTest {


	/**
	 * From the main menu, continues the game saved as the record and plays on from its briefing.
	 */
	static void continueSaved(Host host, String record) {
		MainGameCanvas g = game();
		g.saveStore.writeRecord(1, record);
		host.key(23);
		PauseTest.answer(host, true);
		PlayTest.waitForSub(host, 1);
		PlayTest.skipToPlay(host);
	}

	@Test
	public void aDeathCostsAClipAndTheLastOneLosesTheLevel() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			continueSaved(host, "0,100,4,1,0");
			assertEquals(1, g.level);
			assertEquals(0, g.saveState.armor);
			host.waitFor("the saved score carried", 5000, () -> g.saveState.score == 100);
			host.waitFor("a death and a new clip", 60000, () -> g.saveState.clips == 0 && g.saveState.ammo > 4);
			// The new clip refills the bar to 200; a hit may already have landed since.
			assertTrue(g.saveState.ammo > 190 && g.saveState.ammo <= 200);
			assertEquals(2, g.subMode);
			ContinueTest.quit(host);
			continueSaved(host, "0,100,4,0,0");
			host.waitFor("the level lost", 60000, () -> g.subMode == 4);
			assertEquals(0, g.saveState.ammo);
			assertEquals(g.textTable.getText(30), g.boardScreen.physics.inputText.toString());
		} finally {
			host.close();
		}
	}

	@Test
	public void armourTakesTheHitsFromLevelFive() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			continueSaved(host, "3,0,150,2,0");
			assertEquals(4, g.level);
			assertEquals(100, g.saveState.armor);
			host.waitFor("a hit", 60000, () -> g.saveState.armor < 100);
			assertEquals(150, g.saveState.ammo);
		} finally {
			host.close();
		}
	}
}
