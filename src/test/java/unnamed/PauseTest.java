/*
 * Exercises pausing during play: startPlaying takes the game from the main menu into play, and
 * play is paused by tapping the bottom-right soft key, by losing window focus, or by the activity
 * being stopped and resumed. While the pause menu (mode 8) shows, timeLeft must stay fixed for two
 * seconds and must drop again after Resume. choose picks a pause row by its text id with key 23;
 * answer handles the yes/no prompt (mode 18) that Restart and Quit raise.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.game;

import com.evsazo.android.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pause menu during play (job 5), and pausing when the game loses focus or goes to the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {


	/**
	 * Taps the pause soft key in the bottom-right corner of the play screen.
	 */
	static void pause(Host host) {
		MainGameCanvas g = game();
		// Taps the centre of an arrow-sized box in the bottom-right corner, where the soft key
		// sits.
		host.tap(g.screenWidth - g.sceneRenderer.arrowWidth / 2, g.screenHeight - g.sceneRenderer.arrowHeight / 2);
		host.waitFor("pause menu", 10000, () -> g.screenMode == 8);
	}

	/**
	 * Moves the pause menu cursor to the row with the text id and chooses it.
	 */
	static void choose(Host host, int rowId) {
		StartTest.moveTo(host, rowId);
		host.key(23);
	}

	/**
	 * Answers a yes/no prompt: Yes with the centre key, No with the right soft key.
	 */
	static void answer(Host host, boolean yes) {
		MainGameCanvas g = game();
		host.waitFor("prompt", 10000, () -> g.screenMode == 18);
		if (yes) {
			host.key(23);
		} else {
			// No is the same bottom-right soft key that pause taps.
			host.tap(g.screenWidth - g.sceneRenderer.arrowWidth / 2, g.screenHeight - g.sceneRenderer.arrowHeight / 2);
		}
	}

	static void startPlaying(Host host) {
		host.key(23);
		PlayTest.waitForSub(host, 0);
		PlayTest.skipToPlay(host);
	}

	@Test
	public void pauseMenuResumesRestartsTogglesHelpsAndQuits() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			startPlaying(host);
			// A restarted level starts at 25, so 24 means the timer has ticked once.
			host.waitFor("the timer running", 5000, () -> g.timeLeft == 24);
			pause(host);
			int time = g.timeLeft;
			host.waitMillis(2000);
			assertEquals("the timer stands still", time, g.timeLeft);
			// Sound starts on because startToMenu answered Yes to the sound prompt, so the first
			// toggle turns it off; vibration starts off.
			choose(host, 15);
			assertFalse(g.audio.isSoundOn());
			choose(host, 15);
			assertTrue(g.audio.isSoundOn());
			choose(host, 16);
			assertTrue(g.audio.isVibrationOn());
			choose(host, 16);
			assertFalse(g.audio.isVibrationOn());
			choose(host, 17);
			host.waitFor("help", 5000, () -> g.screenMode == 3);
			assertEquals(g.textTable.getText(19), g.textBox.getText());
			// Key code 4 is Android's back key; from help it returns to the pause menu, not to
			// play.
			host.key(4);
			host.waitFor("back to the pause menu", 5000, () -> g.screenMode == 8);
			choose(host, 13);
			host.waitFor("play resumed", 5000, () -> g.screenMode == 10 && g.subMode == 2);
			host.waitFor("the timer running again", 5000, () -> g.timeLeft < time);
			pause(host);
			choose(host, 14);
			answer(host, false);
			host.waitFor("back to the pause menu", 5000, () -> g.screenMode == 8);
			choose(host, 14);
			// Yes on Restart reloads level 0 into its briefing (subMode 1) with the full 25
			// seconds.
			answer(host, true);
			PlayTest.waitForSub(host, 1);
			assertEquals(0, g.level);
			assertEquals(25, g.timeLeft);
			PlayTest.skipToPlay(host);
			pause(host);
			choose(host, 18);
			answer(host, false);
			host.waitFor("back to the pause menu", 5000, () -> g.screenMode == 8);
			choose(host, 18);
			answer(host, true);
			host.waitFor("main menu", 5000, () -> g.screenMode == 2);
		} finally {
			host.close();
		}
	}

	@Test
	public void losingFocusOrGoingToTheBackgroundPausesPlay() throws Exception {
		Host host = PlayTest.startToMenu(false);
		try {
			MainGameCanvas g = game();
			startPlaying(host);
			host.waitFor("the timer running", 5000, () -> g.timeLeft == 24);
			host.view.onWindowFocusChanged(false);
			host.waitFor("paused on focus loss", 5000, () -> g.screenMode == 8);
			// Regaining focus does not resume: the pause menu stays and the timer stays frozen
			// until Resume is chosen.
			host.view.onWindowFocusChanged(true);
			int time = g.timeLeft;
			host.waitMillis(2000);
			assertEquals(8, g.screenMode);
			assertEquals("the timer stands still", time, g.timeLeft);
			choose(host, 13);
			host.waitFor("the timer running again", 5000, () -> g.subMode == 2 && g.timeLeft < time);
			// Stopping and restarting the activity through the Robolectric controller stands for
			// going to the background; on return play is paused again.
			host.controller.pause().stop();
			host.waitMillis(1000);
			host.controller.restart().resume();
			host.waitFor("paused in the background", 5000, () -> g.screenMode == 8);
			int time2 = g.timeLeft;
			host.waitMillis(2000);
			assertEquals("the timer stands still", time2, g.timeLeft);
			choose(host, 13);
			host.waitFor("the timer running again", 5000, () -> g.subMode == 2 && g.timeLeft < time2);
		} finally {
			host.close();
		}
	}
}
