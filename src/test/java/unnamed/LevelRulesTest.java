package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.game;

import com.evsazo.android.Host;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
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
			host.waitFor("a death and a new clip", 60000, () -> g.saveState.clips == 0 && g.saveState.health > 4);
			// The new clip refills the bar to 200; a hit may already have landed since.
			assertTrue(g.saveState.health > 190 && g.saveState.health <= 200);
			assertEquals(2, g.subMode);
			ContinueTest.quit(host);
			continueSaved(host, "0,100,4,0,0");
			host.waitFor("the level lost", 60000, () -> g.subMode == 4);
			assertEquals(0, g.saveState.health);
			assertEquals(g.textTable.getText(30), g.boardScreen.panelRenderer.panelText.toString());
		} finally {
			host.close();
		}
	}

	@Test
	public void armourTakesTheHitsFromLevelFive() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			// A hit that ends the armour passes on to health only what the armour could not take.
			g.saveState.armor = 3;
			g.saveState.health = 150;
			g.boardScreen.panelRenderer.applyDamage(1);
			g.boardScreen.panelRenderer.applyDamage(1);
			assertEquals(0, g.saveState.armor);
			assertEquals(149, g.saveState.health);
			continueSaved(host, "3,0,150,2,0");
			assertEquals(4, g.level);
			assertEquals(100, g.saveState.armor);
			host.waitFor("a hit", 60000, () -> g.saveState.armor < 100);
			assertEquals(150, g.saveState.health);
		} finally {
			host.close();
		}
	}

	/**
	 * Burst ships (type 5, from level 7) fire three shots each, tracked in one row per ship: a
	 * row freed by a ship leaving or by its third shot lets the later rows move up, so every
	 * ship still firing keeps its row. Runs on the game thread, between frames.
	 */
	@Test
	public void burstRowsStayPacked() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			continueSaved(host, "6,0,200,2,0");
			LevelController b = g.boardScreen;
			int a = b.objectStates.length - 5;
			int[] rows = new int[7];
			AtomicReference<Throwable> failure = new AtomicReference<>();
			AtomicBoolean done = new AtomicBoolean();
			g.postTask(() -> {
				try {
					for (int ship = a; ship < a + 5; ship++) {
						b.objectStates[ship][1] = 5;
						b.objectStates[ship][2] = g.screenWidth / 2 + ship - a;
						b.objectStates[ship][3] = 40;
						b.sprites[ship].setSheet(b.images[6]);
						b.sprites[ship].setFrame(0);
					}
					b.spawnBurstShot(a, 0, 1);
					b.spawnBurstShot(a + 1, 0, 1);
					b.spawnBurstShot(a + 2, 0, 1);
					// The first ship leaves.
					b.releaseBurstRow(a);
					b.spawnBurstShot(a + 3, 0, 1);
					b.spawnBurstShot(a + 1, 0, 2);
					b.spawnBurstShot(a + 1, 0, 3);
					b.spawnBurstShot(a + 4, 0, 1);
					b.spawnBurstShot(a + 2, 0, 2);
					b.spawnBurstShot(a + 3, 0, 2);
					for (int row = 0; row < 3; row++) {
						rows[2 * row] = b.burstRows[row][0];
						rows[2 * row + 1] = b.burstRows[row][1];
					}
					rows[6] = b.burstRowCount;
					for (int ship = a; ship < a + 5; ship++) {
						b.objectStates[ship][10] = 7;
					}
				} catch (Throwable t) {
					failure.set(t);
				}
				done.set(true);
			});
			host.waitFor("the shots", 10000, done::get);
			assertNull(failure.get());
			assertArrayEquals(new int[] {a + 2, 2, a + 3, 2, a + 4, 1, 3}, rows);
		} finally {
			host.close();
		}
	}
}
