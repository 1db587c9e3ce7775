/*
 * Drives the main menu of the hosted game: each test builds a Host, reaches the main menu through
 * the StartTest helpers, sends keys or taps, and waits on the running MainGameCanvas for its
 * screenMode, cursor or text before asserting. moveTo takes a text id, while tapRow takes a row
 * index. Each test closes its Host in finally, so a failed wait still releases the activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.StartTest.BACK;
import static unnamed.StartTest.CENTER;
import static unnamed.StartTest.DOWN;
import static unnamed.StartTest.NO_LOGO;
import static unnamed.StartTest.UP;
import static unnamed.StartTest.game;
import static unnamed.StartTest.moveTo;
import static unnamed.StartTest.row;
import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.waitCursor;
import static unnamed.StartTest.waitMenu;
import static unnamed.StartTest.waitMode;
import static unnamed.StartTest.waitText;

import android.content.Intent;
import com.evsazo.android.Host;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu: moving and choosing, Help, About, More games and Exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	/**
	 * Taps the middle of the screen at the height where a tap hits the given menu row.
	 */
	static void tapRow(Host host, int index) {
		// Finds the row by probing: it writes pointerX and pointerY straight into the game and
		// asks findHoveredItem, top to bottom, which row the point hovers; the tap goes two pixels
		// below the first matching y.
		MainGameCanvas game = game();
		int x = game.screenWidth / 2;
		for (int y = 0; y < game.screenHeight; y++) {
			game.pointerX = x;
			game.pointerY = y;
			if (game.findHoveredItem() == index) {
				host.tap(x, y + 2);
				return;
			}
		}
		// Reached when no height on screen hovers the row, e.g. an index past itemCount.
		throw new AssertionError("no row " + index + " on screen");
	}

	@Test
	public void mainMenuMovesByKeysAndTouch() throws Exception {
		Host host = new Host(NO_LOGO);
		try {
			toMainMenu(host);
			assertEquals(6, game().menu.itemCount);
			assertEquals("Play", row(0));
			assertEquals(0, game().menu.cursor);
			// UP from row 0 wraps to row 5, the last of six, and DOWN from row 5 wraps back to 0.
			host.key(UP);
			waitCursor(host, 5);
			assertEquals("About", row(5));
			host.key(DOWN);
			waitCursor(host, 0);
			host.key(DOWN);
			waitCursor(host, 1);
			// Row 3 is Options (mode 15); Back returns with the cursor still on it, so one DOWN
			// reaches Help (mode 3).
			tapRow(host, 3);
			waitMode(host, 15);
			host.key(BACK);
			waitMode(host, 2);
			waitMenu(host, 2);
			assertEquals("Options", row(game().menu.cursor));
			host.key(DOWN);
			host.key(CENTER);
			waitMode(host, 3);
		} finally {
			host.close();
		}
	}

	@Test
	public void helpAndAboutShowTheirTextsAndTheVersion() throws Exception {
		Host host = new Host(Map.of("Zapak-Logo-Enabled", "false", "MIDlet-Version", "4.5.6"));
		try {
			toMainMenu(host);
			moveTo(host, 6);
			host.key(CENTER);
			waitMode(host, 3);
			waitText(host, game().textTable.getText(19));
			host.key(BACK);
			waitMode(host, 2);
			moveTo(host, 7);
			host.key(CENTER);
			waitMode(host, 7);
			// The about text must start with the MIDlet-Version from the host's map, and no '#'
			// may be left in it.
			host.waitFor("about text", 30000, () -> game().textBox.getText().startsWith("Version 4.5.6\n"));
			assertFalse(game().textBox.getText().contains("#"));
			host.key(BACK);
			waitMode(host, 2);
		} finally {
			host.close();
		}
	}

	@Test
	public void moreGamesOpensUpsellUrlAfterConfirming() throws Exception {
		Host host = new Host(Map.of("Zapak-Logo-Enabled", "false", "Upsell-URL", "http://example.com/more-games"));
		try {
			toMainMenu(host);
			assertEquals("MORE GAMES", game().moreGameName);
			moveTo(host, 3);
			host.key(CENTER);
			waitMode(host, 18);
			waitText(host, game().textTable.getText(60));
			// CENTER answers Yes to prompt 7, and Robolectric's shadow then holds the ACTION_VIEW
			// intent carrying the Upsell-URL.
			assertEquals(7, game().promptIndex);
			host.key(CENTER);
			waitMode(host, 2);
			Intent intent = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://example.com/more-games", intent.getDataString());
		} finally {
			host.close();
		}
	}

	@Test
	public void backOnMainMenuAsksAndYesClosesTheActivity() throws Exception {
		Host host = new Host(NO_LOGO);
		try {
			toMainMenu(host);
			host.key(BACK);
			waitMode(host, 18);
			waitText(host, game().textTable.getText(59));
			assertEquals(6, game().promptIndex);
			// Captured before Yes so the game thread can still be joined after the activity
			// finishes; it must end within 30 seconds.
			Thread thread = GameCanvas.getThread();
			host.key(CENTER);
			host.waitFor("the activity to finish", 30000, host.activity::isFinishing);
			thread.join(30000);
			assertFalse(thread.isAlive());
		} finally {
			host.close();
		}
	}
}
