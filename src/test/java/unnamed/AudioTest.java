package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StartTest.game;

import com.evsazo.android.Host;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sound and the level and shield timers, observed in the game's player pool: music on channel 0,
 * shots and explosions on channel 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTest {


	/** The slot the pool last started on the channel, or -1. */
	static int current(int channel) {
		try {
			Field field = MediaPlayerPool.class.getDeclaredField("current");
			field.setAccessible(true);
			return ((int[]) field.get(game().soundPool))[channel];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static boolean playing(int slot) {
		return game().soundPool.isPlaying(slot);
	}

	static boolean nothingPlays() {
		for (int slot = 0; slot < 9; slot++) {
			if (playing(slot)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the pool's player for the slot has been started since it was loaded.
	 */
	static boolean played(int slot) {
		try {
			Field players = MediaPlayerPool.class.getDeclaredField("players");
			players.setAccessible(true);
			Object managed = ((Object[]) players.get(game().soundPool))[slot];
			Field channel = ManagedPlayer.class.getDeclaredField("player");
			channel.setAccessible(true);
			PlayerState state = ((AudioPlayer) channel.get(managed)).state;
			return state == PlayerState.Started || state == PlayerState.Stopped;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Whether a missile is still short of the crate's column and may yet hit it.
	 */
	static boolean missileBefore(int x) {
		for (int[] o : game().boardScreen.objectStates) {
			if (o[0] == 1 && o[10] < 5 && o[2] < x + 10) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fires single shots at the falling supply crates, leading each by its fall during the
	 * missile's flight, until the explosion of one plays or the level ends. Each shot is let pass
	 * the crate first, so no new shot sound takes the explosion's turn on channel 1.
	 */
	static void shootCrate(Host host) {
		LevelController board = game().boardScreen;
		while (game().subMode == 2 && !played(8)) {
			int crate = -1;
			for (int i = 1; i < board.objectStates.length; i++) {
				if (board.objectStates[i][0] == 5 && board.objectStates[i][10] < 5) {
					crate = i;
				}
			}
			if (crate == -1) {
				host.waitMillis(40);
				continue;
			}
			int[] o = board.objectStates[crate];
			int x = o[2] + board.objectBounds[crate][0] + board.objectBounds[crate][2] / 2;
			int y = o[3] + board.objectBounds[crate][1] + board.objectBounds[crate][3] / 2;
			// The missile leaves the muzzle 30 px out on the aim line and flies turretFireSpeed px a
			// frame; the crate falls o[11] px a frame and one more frame before the tap is read.
			double angle = Math.atan2(board.playerCenterY - y, x - board.playerCenterX);
			for (int i = 0; i < 3; i++) {
				double frames = Math.ceil((x - board.playerCenterX - 30 * Math.cos(angle)) / (board.turretFireSpeed * Math.cos(angle)));
				angle = Math.atan2(board.playerCenterY - (y + o[11] * (frames + 1)), x - board.playerCenterX);
			}
			// The game truncates the angle to whole degrees, so aim half a degree above the nearest.
			angle = Math.toRadians(Math.max(1, Math.round(Math.toDegrees(angle))) + 0.5);
			host.tap(board.playerCenterX + (int) (200 * Math.cos(angle)), board.playerCenterY - (int) (200 * Math.sin(angle)));
			long end = System.currentTimeMillis() + 1500;
			while (missileBefore(x) && System.currentTimeMillis() < end) {
				host.waitMillis(20);
			}
		}
	}

	@Test
	public void soundFollowsTheGame() throws Exception {
		Host host = PlayTest.start(false);
		try {
			MainGameCanvas g = game();
			// A bare sound name, shorter than any scheme, finds its sound too.
			assertNotNull(MediaCache.create("r0.wav"));
			host.key(23);
			host.waitFor("title music", 10000, () -> g.screenMode == 1 && current(0) == 0 && playing(0));
			host.waitFor("main menu", 30000, () -> g.screenMode == 2);
			host.key(23);
			PlayTest.waitForSub(host, 0);
			PlayTest.skipToPlay(host);
			host.waitFor("level 1 music", 5000, () -> current(0) == 4 && playing(4));
			// The first request of a level only starts the fire pacing.
			host.tap(400, 150);
			host.tap(400, 100);
			host.waitFor("the shot", 5000, () -> current(1) == 7 && playing(7));
			// The timer counts whole seconds while playing.
			int start = g.timeLeft;
			host.waitFor("a second", 3000, () -> g.timeLeft == start - 1);
			long t0 = System.currentTimeMillis();
			host.waitFor("three seconds", 8000, () -> g.timeLeft == start - 4);
			long elapsed = System.currentTimeMillis() - t0;
			assertTrue("3 ticks in " + elapsed + " ms", elapsed > 2500 && elapsed < 6000);
			assertFalse(played(8));
			// A supply crate explodes when shot.
			shootCrate(host);
			assertTrue("the explosion played", played(8));
			// The crate gives the shield for five seconds, or the sonic barrage.
			LevelController board = g.boardScreen;
			host.waitFor("a special", 5000, () -> board.shieldActive || board.barrageActive);
			if (board.shieldActive) {
				long on = System.currentTimeMillis();
				host.waitFor("the shield down", 10000, () -> !board.shieldActive);
				long shield = System.currentTimeMillis() - on;
				assertTrue("shield for " + shield + " ms", shield > 3500 && shield < 8000);
			}
			// The pause key stops the music and the timer.
			host.tap(g.screenWidth - g.sceneRenderer.arrowWidth / 2, g.screenHeight - g.sceneRenderer.arrowHeight / 2);
			host.waitFor("pause menu", 5000, () -> g.screenMode == 8);
			host.waitMillis(300);
			assertFalse(playing(4));
			int paused = g.timeLeft;
			host.waitMillis(2500);
			assertEquals(paused, g.timeLeft);
			// Resume plays the level music again.
			host.key(23);
			host.waitFor("level music again", 5000, () -> g.subMode == 2 && current(0) == 4 && playing(4));
			// Losing focus pauses and stops every channel.
			host.view.onWindowFocusChanged(false);
			host.waitFor("paused and silent", 5000, () -> g.screenMode == 8 && nothingPlays());
			host.view.onWindowFocusChanged(true);
			// Sound off in the pause menu keeps everything silent.
			while (g.menu.getRowId(g.menu.cursor) != 15) {
				host.key(20);
			}
			host.key(23);
			assertFalse(g.audio.isSoundOn());
			while (g.menu.getRowId(g.menu.cursor) != 13) {
				host.key(19);
			}
			host.key(23);
			PlayTest.waitForSub(host, 2);
			host.tap(400, 150);
			host.tap(400, 100);
			host.waitMillis(1000);
			assertTrue(nothingPlays());
		} finally {
			host.close();
		}
	}
}
