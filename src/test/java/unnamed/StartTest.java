package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsazo.android.Host;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (loader, start note, language menu, logo or sound prompt, title, main menu) and the
 * sound prompt's answers. The other UI tests reach the main menu through toMainMenu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	static final int CENTER = 23, UP = 19, DOWN = 20, BACK = 4;
	static final Map<String, String> NO_LOGO = Map.of("Zapak-Logo-Enabled", "false");

	static MainGameCanvas game() {
		return (MainGameCanvas) GameCanvas.current;
	}

	static void waitMode(Host host, int mode) {
		try {
			host.waitFor("screen mode " + mode, 60000, () -> game() != null && game().screenMode == mode);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", still on " + (game() == null ? "none" : game().screenMode + " sub " + game().subMode + " sel " + game().promptIndex));
		}
	}

	static void waitText(Host host, String text) {
		host.waitFor("text " + text, 30000, () -> text.equals(game().textBox.getText()));
	}

	/**
	 * Waits for the menu whose first row is the given text id.
	 */
	static void waitMenu(Host host, int id) {
		host.waitFor("menu " + id, 30000, () -> game().menu.rows != null && game().menu.getRowId(0) == id);
	}

	static void waitCursor(Host host, int index) {
		host.waitFor("cursor on row " + index, 30000, () -> game().menu.cursor == index);
	}

	/**
	 * The text id of a row of the menu on screen. Options rebuild their rows every frame, and a
	 * row read meanwhile holds 0, which no menu uses: then it is read again.
	 */
	static int rowId(int index) {
		int id;
		while ((id = game().menu.getRowId(index)) == 0) {
			Thread.yield();
		}
		return id;
	}

	/**
	 * The text of a row of the menu on screen.
	 */
	static String row(int index) {
		return game().textTable.getText(rowId(index));
	}

	/**
	 * Presses down until the cursor is on the row of the given text id.
	 */
	static void moveTo(Host host, int id) {
		for (int i = 0; i < 8 && rowId(game().menu.cursor) != id; i++) {
			int cursor = game().menu.cursor;
			host.key(DOWN);
			host.waitFor("cursor to move", 30000, () -> game().menu.cursor != cursor);
		}
		assertEquals(id, rowId(game().menu.cursor));
	}

	/**
	 * Taps the right soft key of the yes/no prompt ("No"), where drawScreenSoftKeys draws it.
	 */
	static void tapNo(Host host) {
		GameMenuScreen s = game().sceneRenderer;
		// the prompt places its soft keys when it paints
		host.waitFor("the prompt laid out", 30000, () -> s.panelY > 0);
		host.waitMillis(300);
		int right = (game().screenWidth >> 1) + s.arrowOffset + s.uiFrames[11].srcWidth;
		host.tap(right - s.arrowWidth / 2, s.panelY - s.arrowHeight / 2);
	}

	/**
	 * With the logo off: past the start note and the language menu (English) to the sound prompt.
	 */
	static void toSoundPrompt(Host host) {
		waitMode(host, 23);
		host.key(CENTER);
		waitMode(host, 21);
		host.key(CENTER);
		waitMode(host, 18);
	}

	/**
	 * With the logo off: to the main menu with sound off.
	 */
	static void toMainMenu(Host host) {
		toSoundPrompt(host);
		tapNo(host);
		waitMode(host, 2);
		waitMenu(host, 2);
	}

	static boolean musicPlaying() {
		return ((MediaPlayerPool) game().soundPool).isActive(0);
	}

	@Test
	public void shippedJadShowsEveryStartScreen() throws Exception {
		Host host = new Host();
		try {
			waitMode(host, 23);
			waitText(host, "Welcome! Defend the border.");
			host.key(CENTER);
			waitMode(host, 21);
			waitMenu(host, 80);
			assertEquals(7, game().menu.itemCount);
			assertEquals("English", row(0));
			host.key(CENTER);
			// the logo key is on: the logo, then the title with sound on, no prompt
			waitMode(host, 0);
			waitMode(host, 1);
			host.waitFor("sound on", 30000, () -> game().audio.isSoundOn());
			waitMode(host, 2);
			waitMenu(host, 2);
			assertEquals("Play", row(0));
			assertEquals(6, game().menu.itemCount);
		} finally {
			host.close();
		}
	}

	@Test
	public void soundPromptYesPlaysTitleAndMenuMusic() throws Exception {
		Host host = new Host(NO_LOGO);
		try {
			toSoundPrompt(host);
			waitText(host, "Turn sound on?");
			host.key(CENTER);
			waitMode(host, 1);
			assertTrue(game().audio.isSoundOn());
			host.waitFor("title music", 10000, StartTest::musicPlaying);
			waitMode(host, 2);
			host.waitFor("menu music", 10000, StartTest::musicPlaying);
			// the music stops for a screen off the menu and starts again back on it
			host.key(BACK);
			waitMode(host, 18);
			host.waitFor("music stopped", 10000, () -> !musicPlaying());
			tapNo(host);
			waitMode(host, 2);
			host.waitFor("menu music", 10000, StartTest::musicPlaying);
		} finally {
			host.close();
		}
	}

	@Test
	public void soundPromptNoKeepsSoundOff() throws Exception {
		Host host = new Host(NO_LOGO);
		try {
			toSoundPrompt(host);
			tapNo(host);
			waitMode(host, 1);
			assertFalse(game().audio.isSoundOn());
			host.waitMillis(1000);
			assertFalse(musicPlaying());
			waitMode(host, 2);
			assertFalse(game().audio.isSoundOn());
		} finally {
			host.close();
		}
	}
}
