package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evsazo.android.Host;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 14, 15 and 16: keys, trackball, touch and volume keys; rotation; the cheat and Moto keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputTest {

	static void trackball(Host host, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		host.view.dispatchTrackballEvent(event);
		event.recycle();
		host.waitMillis(150);
	}

	static boolean green(Host host, int x, int y) {
		int pixel = host.screen.getPixel(x, y);
		return Color.green(pixel) > 120 && Color.red(pixel) < 100;
	}

	static boolean red(Host host, int x, int y) {
		int pixel = host.screen.getPixel(x, y);
		return Color.red(pixel) > 150 && Color.green(pixel) < 120;
	}

	@Test
	public void keysMapToTheGameCodes() {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
		assertEquals(-1, KeyMapper.mapKey(KeyEvent.KEYCODE_DPAD_UP, event));
		assertEquals(-2, KeyMapper.mapKey(KeyEvent.KEYCODE_DPAD_DOWN, event));
		assertEquals(-3, KeyMapper.mapKey(KeyEvent.KEYCODE_DPAD_LEFT, event));
		assertEquals(-4, KeyMapper.mapKey(KeyEvent.KEYCODE_DPAD_RIGHT, event));
		assertEquals(-5, KeyMapper.mapKey(KeyEvent.KEYCODE_DPAD_CENTER, event));
		assertEquals('0', KeyMapper.mapKey(KeyEvent.KEYCODE_0, event));
		assertEquals('9', KeyMapper.mapKey(KeyEvent.KEYCODE_9, event));
		assertEquals('*', KeyMapper.mapKey(KeyEvent.KEYCODE_STAR, event));
		assertEquals(-9, KeyMapper.mapKey(KeyEvent.KEYCODE_BACK, event));
		// Codes past the tables (ESC, media keys, mute) map to nothing.
		assertEquals(0, KeyMapper.mapKey(KeyEvent.KEYCODE_ESCAPE, event));
		assertEquals(0, KeyMapper.mapKey(KeyEvent.KEYCODE_VOLUME_MUTE, event));
	}

	@Test
	public void keysDigitsTrackballTouchAndVolume() throws Exception {
		Host host = ScoresTest.start(new HashMap<>());
		try {
			MainGameCanvas g = StartTest.game();
			MenuScreen menu = g.menu;
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
			host.waitFor("down", 10000, () -> menu.cursor != 0);
			int second = menu.cursor;
			host.key(KeyEvent.KEYCODE_DPAD_UP);
			host.waitFor("up", 10000, () -> menu.cursor == 0);
			// Digits 8 and 2 move like down and up.
			host.key(KeyEvent.KEYCODE_8);
			host.waitFor("8", 10000, () -> menu.cursor == second);
			host.key(KeyEvent.KEYCODE_2);
			host.waitFor("2", 10000, () -> menu.cursor == 0);
			trackball(host, MotionEvent.ACTION_MOVE, 0, 1);
			host.waitFor("trackball down", 10000, () -> menu.cursor == second);
			// Movement adds up: the 0.25 left from going down and twice -1 cross -0.75 once.
			trackball(host, MotionEvent.ACTION_MOVE, 0, -1);
			trackball(host, MotionEvent.ACTION_MOVE, 0, -1);
			host.waitFor("trackball up", 10000, () -> menu.cursor == 0);
			// A key past the mapping tables is ignored.
			host.key(KeyEvent.KEYCODE_ESCAPE);
			assertEquals(2, g.screenMode);
			// The trackball's click chooses, here Help, and BACK leaves it.
			StartTest.moveTo(host, 6);
			trackball(host, MotionEvent.ACTION_DOWN, 0, 0);
			trackball(host, MotionEvent.ACTION_UP, 0, 0);
			host.waitFor("help", 10000, () -> g.screenMode == 3);
			host.key(KeyEvent.KEYCODE_BACK);
			host.waitFor("main menu", 10000, () -> g.screenMode == 2);
			// BACK asks whether to exit; the prompt's Back soft key, touched, stays in the game.
			host.key(KeyEvent.KEYCODE_BACK);
			host.waitFor("exit prompt", 10000, () -> g.screenMode == 18 && g.promptIndex == 6);
			host.waitFor("Back key shown", 10000, () -> red(host, 379, 222));
			host.tap(405, 214);
			host.waitFor("main menu", 10000, () -> g.screenMode == 2);
			// Volume keys move the music stream's volume.
			AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
			host.key(KeyEvent.KEYCODE_VOLUME_UP);
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(2, g.screenMode);
			host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
			host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
			assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		} finally {
			host.close();
		}
	}

	/**
	 * Turns the device: the activity keeps running (configChanges) and the surface gets the new
	 * size; waits until the game has laid out for it and drawn a frame.
	 */
	static void rotate(Host host, String qualifiers) {
		MainGameCanvas g = StartTest.game();
		RuntimeEnvironment.setQualifiers(qualifiers);
		host.controller.configurationChange();
		host.waitMillis(500);
		host.createSurface();
		host.waitFor("layout for " + qualifiers, 10000, () -> g.screenWidth == host.screen.getWidth()
				&& g.screenHeight == host.screen.getHeight() && host.screen.getPixel(g.screenWidth / 2, g.screenHeight / 2) != 0);
	}

	@Test
	public void rotationRelaysOutInPlace() throws Exception {
		Host host = ScoresTest.start(new HashMap<>());
		try {
			MainGameCanvas g = StartTest.game();
			assertEquals(640, g.screenWidth);
			rotate(host, "w360dp-h640dp-port-mdpi");
			assertTrue(g.screenHeight > g.screenWidth);
			assertEquals(2, g.screenMode);
			rotate(host, Host.DISPLAY);
			assertEquals(640, g.screenWidth);
			assertSame(host.activity, host.controller.get());
			assertSame(g, GameCanvas.current);
			// Keys still work. A new surface resumes the game, which drops keys pressed in the first
			// 750 ms: press until one counts.
			host.waitFor("down", 20000, () -> {
				host.key(KeyEvent.KEYCODE_DPAD_DOWN);
				return g.menu.cursor != 0;
			});
		} finally {
			host.close();
		}
	}

	@Test
	public void cheatAndMotoKeys() throws Exception {
		Map<String, String> jad = new HashMap<>();
		jad.put("Cheat-Enabled", "true");
		jad.put("Moto-Keys", "true");
		Host host = ScoresTest.start(jad);
		try {
			MainGameCanvas g = StartTest.game();
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("intro", 20000, () -> g.screenMode == 10 && g.subMode == 0 && g.boardScreen.panelRenderer.visibleChars > 2);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("briefing", 10000, () -> g.subMode == 1 && g.boardScreen.panelRenderer.visibleChars > 2);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.waitFor("play", 10000, () -> g.subMode == 2);
			// Cheat key 2 empties health and ammunition: the level is lost.
			host.key(KeyEvent.KEYCODE_2);
			host.waitFor("lost", 10000, () -> g.subMode == 4 && g.boardScreen.panelRenderer.textDone);
			assertEquals(0, g.saveState.health);
			// Moto keys swap the soft keys' icons: OK where the right key is, Back where the left is.
			GameMenuScreen keys = g.sceneRenderer;
			host.waitFor("soft keys shown", 10000, () -> green(host, keys.lastRightX - 57, keys.lastRightY - 4)
					&& red(host, keys.lastLeftX + 57, keys.lastLeftY - 4));
		} finally {
			host.close();
		}
	}
}
