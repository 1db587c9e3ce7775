package com.evsazo.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import unnamed.ActivityHolder;
import unnamed.GameCanvas;

/**
 * The host's part under Robolectric: starts the real activity, gives it a surface whose canvas is
 * a Bitmap, lets MediaPlayer play any source, and feeds keys and touches to the game's view.
 * Classes that use it run with NATIVE graphics on a landscape phone-sized display.
 */
public class Host implements SurfaceHolder {

	public static final String DISPLAY = "w640dp-h360dp-land-mdpi";

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final AndroidBridgeView view;
	public Bitmap screen;
	private final ReentrantLock drawing = new ReentrantLock();

	/**
	 * Starts the activity from the manifest with the shipped jad and creates the game's surface.
	 */
	public Host() {
		this(Collections.emptyMap());
	}

	/**
	 * Starts the activity with the given jad keys replacing the shipped ones (a null value removes
	 * the key), as a different jad would.
	 */
	public Host(Map<String, String> jad) {
		// An hour long: a looping player that completes is scheduled twice by ShadowMediaPlayer, so
		// a short sound doubles the main looper's messages on every loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		Map<String, String> properties = AndroidBridgeActivity.loadManifest();
		properties.putAll(jad);
		properties.values().removeIf(Objects::isNull);
		activity.midlet.setProperties(properties);
		controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		view = (AndroidBridgeView) ActivityHolder.getView();
		view.requestFocus();
		createSurface();
	}

	/**
	 * Runs the surface callbacks of the view's holder and hands ActivityHolder this holder instead.
	 */
	public void createSurface() {
		screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(this);
			ActivityHolder.setSurfaceHolder(this);
			callback.surfaceChanged(this, 4, screen.getWidth(), screen.getHeight());
		}
	}

	/**
	 * Lets the game run for the given time, running the main looper meanwhile.
	 */
	public void waitMillis(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Lets the game run until the condition holds, and fails after the given time.
	 */
	public void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			waitMillis(20);
		}
	}

	/**
	 * Presses and releases an Android key code.
	 */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		waitMillis(120);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		waitMillis(120);
	}

	public void tap(int x, int y) {
		drag(x, y, x, y);
	}

	/**
	 * Touches at (x1, y1), moves to (x2, y2) in a few steps and lets go there.
	 */
	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4 && (x1 != x2 || y1 != y2); i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		waitMillis(120);
	}

	/**
	 * Saves the screen as target/play-NAME.png and returns the file.
	 */
	public File shot(String name) throws IOException {
		File file = new File("target", "play-" + name + ".png");
		drawing.lock();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			drawing.unlock();
		}
		return file;
	}

	/**
	 * Destroys the activity, which exits the game, and waits for the game thread to end.
	 */
	public void close() throws InterruptedException {
		Thread game = GameCanvas.getThread();
		controller.pause().stop().destroy();
		if (game != null) {
			game.join(10000);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public Canvas lockCanvas() {
		drawing.lock();
		return new Canvas(screen);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		drawing.unlock();
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, screen.getWidth(), screen.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
