/*
 * Drives the options screen and the language menu: toOptions chooses text id 5 on the main menu
 * and waits for mode 15 with menu 9, and type reads a row's item type, which the tests poll to see
 * toggles and the erase row change. One test writes a save record through saveStore to enable
 * Erase data, erases it via its prompt and reads the record back; the other switches language
 * twice and checks row texts after each switch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.BACK;
import static unnamed.StartTest.CENTER;
import static unnamed.StartTest.DOWN;
import static unnamed.StartTest.NO_LOGO;
import static unnamed.StartTest.game;
import static unnamed.StartTest.moveTo;
import static unnamed.StartTest.row;
import static unnamed.StartTest.tapNo;
import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.waitCursor;
import static unnamed.StartTest.waitMenu;
import static unnamed.StartTest.waitMode;
import static unnamed.StartTest.waitText;

import com.evsazo.android.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The options screen and the language menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

	static int type(int index) {
		return game().menu.getItemType(index);
	}

	static void toOptions(Host host) {
		moveTo(host, 5);
		host.key(CENTER);
		waitMode(host, 15);
		waitMenu(host, 9);
	}

	@Test
	public void togglesAndEraseData() throws Exception {
		Host host = new Host(NO_LOGO);
		try {
			toMainMenu(host);
			toOptions(host);
			// type 1 shows "Off", 0 "On", 2 a disabled row: no saved data yet
			host.waitFor("sound and vibration off, erase data disabled", 30000,
					() -> type(0) == 1 && type(1) == 1 && type(2) == 2);
			// CENTER on row 0 turns sound on; the wait on channel 1 casts soundPool to
			// MediaPlayerPool.
			host.key(CENTER);
			host.waitFor("sound on", 30000, () -> type(0) == 0);
			assertTrue(game().audio.isSoundOn());
			host.waitFor("the feedback sound", 10000, () -> ((MediaPlayerPool) game().soundPool).isActive(1));
			host.key(DOWN);
			waitCursor(host, 1);
			host.key(CENTER);
			host.waitFor("vibration on", 30000, () -> type(1) == 0);
			host.key(CENTER);
			host.waitFor("vibration off", 30000, () -> type(1) == 1);
			assertFalse(game().audio.isVibrationOn());
			// DOWN from row 1 lands on row 3 because row 2, Erase data, is disabled (type 2) and
			// skipped.
			host.key(DOWN);
			waitCursor(host, 3);
			assertEquals("Language", row(3));

			host.key(BACK);
			waitMode(host, 2);
			waitMenu(host, 2);
			// Written while on the main menu, so the options rows read it when reopened and Erase
			// data turns enabled (type 4).
			game().saveStore.writeRecord(0, "#ANN,500#");
			toOptions(host);
			host.waitFor("erase data enabled", 30000, () -> type(2) == 4);
			moveTo(host, 11);
			host.key(CENTER);
			waitMode(host, 18);
			waitText(host, game().textTable.getText(58));
			// CENTER is Yes: the record then reads back as "NULL" and Erase data is disabled
			// again.
			host.key(CENTER);
			waitMode(host, 15);
			assertEquals("NULL", game().saveStore.readRecord(0));
			host.waitFor("erase data disabled", 30000, () -> type(2) == 2);
		} finally {
			host.close();
		}
	}

	@Test
	public void choosingALanguageSwitchesTheTexts() throws Exception {
		Host host = new Host(NO_LOGO);
		try {
			// The main menu is not reached first: mode 23 shows, and CENTER opens the language
			// menu (mode 21).
			waitMode(host, 23);
			host.key(CENTER);
			waitMode(host, 21);
			waitMenu(host, 80);
			assertEquals("Français", row(1));
			host.key(DOWN);
			waitCursor(host, 1);
			host.key(CENTER);
			waitMode(host, 18);
			waitText(host, "Activer le son ?");
			tapNo(host);
			waitMode(host, 2);
			waitMenu(host, 2);
			assertEquals("Jouer", row(0));

			toOptions(host);
			assertEquals("Son", row(0));
			moveTo(host, 12);
			host.key(CENTER);
			waitMode(host, 21);
			// the language menu opens on the language in use
			waitCursor(host, 1);
			// From French on row 1, three DOWN presses reach row 4, Español, and choosing it
			// rebuilds the options rows in Spanish.
			for (int i = 2; i <= 4; i++) {
				host.key(DOWN);
				waitCursor(host, i);
			}
			assertEquals("Español", row(4));
			host.key(CENTER);
			waitMode(host, 15);
			waitMenu(host, 9);
			assertEquals("Sonido", row(0));
			// back on the row that opened the language menu
			assertEquals("Idioma", row(game().menu.cursor));
			host.key(BACK);
			waitMode(host, 2);
			waitMenu(host, 2);
			assertEquals("Jugar", row(0));
		} finally {
			host.close();
		}
	}
}
