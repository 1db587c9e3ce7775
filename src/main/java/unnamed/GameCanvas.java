package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Base canvas that runs the game loop on its own thread, handles pausing and resuming, centres a viewport on the
 * screen and clears the bars around it, and follows orientation changes.
 */
public abstract class GameCanvas extends DrawSurface implements Runnable {

	private static int screenWidth;
	private static int screenHeight;

	/**
	 * The most recently-created object of this class.
	 */
	public static GameCanvas current;

	/**
	 * The game thread.
	 */
	static Thread thread;

	/**
	 * Lifecycle code: 0 after construction, 3 once the game loop runs, 4 after shutdown. The loop,
	 * setState and a repeated exit all stop acting at 4.
	 */
	private static volatile byte state;
	private static volatile boolean ready;

	/**
	 * The buffer read by the readXxx methods.
	 */
	public static byte[] dataBuffer;

	public static int readPos;

	/**
	 * Maps a key slot to the key code it answers to. Slot 0 and slots left at 0 never match,
	 * because markKeyState starts at slot 1 and rejects code 0.
	 */
	private static final int[] keyCodes = new int[64];

	private static byte maxKeySlot = (byte) (keyCodes.length - 1);

	private static int keyCodesInitialized;

	private Object keyLock = new Object();
	private boolean anyKeyPressed;
	private boolean anyKeyWasPressed;
	private boolean resetTiming;
	private int timeDebt;

	private int viewWidth, viewHeight;
	private int offsetX, offsetY;

	private volatile boolean clearBorders;
	private volatile boolean repaintRequested;
	private volatile long stateChangeTime;

	private long lastFrameTime;

	MediaPlayerPool soundPool;

	private Vector pendingTasks;
	private volatile boolean hasPendingTasks;
	private Object taskLock;

	private boolean finished;
	boolean stopping;
	private boolean paused;
	private boolean closed;

	private int lastOrientation;
	private boolean orientationChanged;
	private boolean forceRender;

	public abstract void update();

	public abstract void paintCanvas(Graphics g);

	private void onInit() {
	}

	/**
	 * Per-slot key flags: the low 6 bits count presses (capped at 63), 0x40 means held and 0x80
	 * means released. Input writes pendingFlags; the game reads currentFlags after swapKeyFlags.
	 */
	private byte[] currentFlags = new byte[64];
	private byte[] pendingFlags = new byte[64];
	private int lastIndexA = 1;
	private int lastIndexB = 1;
	private int lastIndexC = 1;

	private void initPointerQueue() {
		PointerQueue.init();
	}

	private void notifyViewportChanged() {
		PointerQueue.applyRegion();
	}

	private void onResume() {
	}

	private final Object timerLock = new Object();
	private int frameTime = 10;
	private int minFrameTime = 10;
	private int maxFrameTime = 100;
	private int minFrameHint = minFrameTime;
	private int maxFrameHint = maxFrameTime;
	private int requestedWidth = -1;
	private int requestedHeight = -1;
	private volatile int pendingState = -1;
	private int screenState = 2;
	private long startTime;
	protected MidletApp midlet;

	/**
	 * Keeps 0 <= minFrameTime <= maxFrameTime and maxFrameTime >= 1 whatever the hints are, e.g.
	 * hints 120 and 30 give limits 30 and 120.
	 */
	private void clampFrameLimits() {
		minFrameTime = Math.min(minFrameHint, maxFrameHint);
		minFrameTime = Math.max(minFrameTime, 0);

		maxFrameTime = Math.max(minFrameHint, maxFrameHint);
		maxFrameTime = Math.max(maxFrameTime, 1);
	}

	private long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Once frames have run short of minFrameTime by more than 40 ms in total, sleeps an eighth of
	 * the debt. With minFrameTime 10 and 4 ms frames the debt grows by 6 a frame and passes 40 at
	 * 42. It then becomes 46, a 5 ms sleep follows, and 9 ms since the last frame leaves 37.
	 */
	private void throttleFrame() {
		long now = now();
		// Set after a pause, a resume or a hidden period, so the idle gap is not taken as a frame
		// time.
		if (resetTiming) {
			resetTiming = false;
			frameTime = minFrameTime;
			timeDebt = 0;
		} else {
			// Negative if the clock went backwards; targetCeiling then falls back to minFrameTime.
			int elapsed = (int) (now - lastFrameTime);
			int targetCeiling = Math.max(elapsed, minFrameTime);
			if (elapsed < 0) {
				elapsed = 0;
			}
			int underrun = targetCeiling - elapsed;
			if (underrun > 250) {
				underrun = 250;
			} else if (underrun < -250) {
				underrun = -250;
			}
			timeDebt += underrun;
			if (timeDebt > 500) {
				timeDebt = 500;
			} else if (timeDebt < -500) {
				timeDebt = -500;
			}
			if (timeDebt > 40) {
				timeDebt += elapsed;
				sleepMillis(timeDebt / 8);
				now = now();
				timeDebt -= Math.max((int) (now - lastFrameTime), 0);
			}
			// A 250 ms stall reports 100 with the default limits.
			if (targetCeiling > maxFrameTime) {
				targetCeiling = maxFrameTime;
			}
			frameTime = targetCeiling;
		}
		// Taken after any sleep, so the next frame's elapsed time excludes it.
		lastFrameTime = now;
	}

	private final void beforeSoundPool() {
	}

	private void initHooks() {
	}

	private void onTick() {
	}

	private void onBoot() {
	}

	private void checkOrientation() {
		if (orientationChanged) {
			if (updateScreenSize()) {
				handleState(4);
			}
			orientationChanged = false;
			notifyOrientation();
		}
	}

	/**
	 * Reapplies the last requested viewport so it is recentred for the new screen size; -1
	 * requests mean full screen.
	 */
	private boolean updateScreenSize() {
		int nextW = getWidth();
		int nextH = getHeight();
		screenWidth = nextW;
		screenHeight = nextH;
		setViewport(requestedWidth, requestedHeight);
		return true;
	}

	private void shutdownPlatform() {
		// Set first, so the game loop and further state requests stop acting during the cleanup.
		state = 4;
		ResourceReader.cleanup();
		if (soundPool != null) {
			soundPool.shutdown();
		}
	}

	/**
	 * Apply a pending pause (1) or resume (2) request. A resume is applied once the canvas has been shown for 750 ms.
	 */
	private void applyPendingState() {
		// Runs until no request is left. A pause enters the paused screen once, with touch locked,
		// and forceRender lets the loop draw one frame in that state.
		while (pendingState != -1) {
			if (screenState != 1) {
				PointerQueue.setLocked(true);
				PointerQueue.flushHeld();
				PointerQueue.setPaused(false);
				handleState(1);
				screenState = 1;
				forceRender = true;
			}

			Thread th = thread;
			if (th == null) {
				break;
			}

			// Cleared under the thread's monitor, the same lock setState writes under, so a resume
			// posted meanwhile is not wiped.
			synchronized (th) {
				if (pendingState == 1) {
					pendingState = -1;
				}
			}

			while (pendingState == 2 && !isShown()) {
				sleepMillis(50);
			}
			// setState refreshes stateChangeTime on every request, so each new request restarts
			// the 750 ms wait.
			while (pendingState == 2 && isShown()) {
				if ((int) (System.currentTimeMillis() - stateChangeTime) >= 750) {
					synchronized (th) {
						if (pendingState != 2) {
							// Another request replaced the resume, so the loop conditions are
							// tested again.
							continue;
						}
						pendingState = -1;
					}
					handleState(2);
					PointerQueue.setPaused(false);
					PointerQueue.setLocked(false);
					screenState = 2;
					handleState(5);
				} else {
					sleepMillis(250);
				}
			}
		}
	}

	private final void preFrame() {
	}

	private final void postInput() {
	}

	private Vector getPendingTasks() {
		if (pendingTasks == null) {
			pendingTasks = new Vector();
		}
		return pendingTasks;
	}

	private Object getTaskLock() {
		if (taskLock == null) {
			taskLock = new Object();
		}
		return taskLock;
	}

	/**
	 * Create GameCanvas
	 */
	public GameCanvas(MidletApp midlet) {
		super(false);
		setFullScreenMode(true);
		startTime = System.currentTimeMillis();

		current = this;
		this.midlet = midlet;
		state = 0;
		ready = false;

		// run() spins until onShown sets ready, so no frame runs before that.
		Thread t = new Thread(this);
		thread = t;
		t.start();

		clampFrameLimits();
		initHooks();
		updateScreenSize();
	}

	/**
	 * Render a frame: blank out border bands when a viewport is active and delegate the actual drawing to [[paintCanvas]].
	 */
	private void renderFrame(Graphics g) {
		// With no graphics the repaint flag stays set, so the borders are cleared on a later
		// frame.
		if (g == null) {
			repaintRequested = true;
			return;
		}
		if (screenWidth != viewWidth || screenHeight != viewHeight) {
			if (clearBorders) {
				// top and bottom bands
				int band = (screenHeight - viewHeight + 1) >>> 1;
				// -16777216 is 0xFF000000, whose RGB bits are all zero: black.
				g.setColor(-16777216);
				if (band > 0) {
					if (offsetY > 0) {
						g.fillRect(0, 0, screenWidth, offsetY);
					}
					g.fillRect(0, screenHeight - band, screenWidth, band);
				}
				// left and right bands
				band = (screenWidth - viewWidth + 1) >>> 1;
				if (band > 0) {
					if (offsetX > 0) {
						// Side bands cover only the viewport rows; the top and bottom bands
						// already cover the corners.
						g.fillRect(0, offsetY, offsetX, viewHeight);
					}
					g.fillRect(screenWidth - band, offsetY, band, viewHeight);
				}
			}
			g.translate(offsetX, offsetY);
		}
		// Set after the translate, so the clip is in viewport coordinates and drawing stays off
		// the borders.
		applyClip(g);
		paintCanvas(g);
	}

	public void applyClip(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
	}

	final void queuePointerPressed(int x, int y, int c, long time) {
		if (PointerQueue.isEnabled()) {
			PointerQueue.handlePointer((byte) 0, x, y, (byte) 1, time);
		}
	}

	final void queuePointerDragged(int x, int y, int c, long time) {
		if (PointerQueue.isEnabled()) {
			PointerQueue.handlePointer((byte) 0, x, y, (byte) 2, time);
		}
	}

	final void queuePointerReleased(int x, int y, int c, long time) {
		if (PointerQueue.isEnabled()) {
			PointerQueue.handlePointer((byte) 0, x, y, (byte) 3, time);
		}
	}

	public void log(int level, String message, Object source) {
		logError(level, message, source, null);
	}

	public void logError(int level, String message, Object source, Throwable error) {
	}

	public static Image createRgbImage(int[] data, int width, int height, boolean processAlpha) {
		ResourceReader.touch();
		Image result = Image.createRGBImage(data, width, height, processAlpha);
		ResourceReader.touch();
		return result;
	}

	static {
		// Input key codes
		keyCodes[0x03] = '#';
		keyCodes[0x04] = -8;
		keyCodes[0x07] = -8;
		keyCodes[0x09] = -10;
		keyCodes[0x0A] = '*';

		keyCodes[0x0B] = -16;
		keyCodes[0x0C] = -17;
		keyCodes[0x0D] = -13;
		keyCodes[0x0E] = -14;
		keyCodes[0x0F] = -9;

		for (int i = 0; i < 10; i++) {
			// Slots 0x10 to 0x19 answer to the characters '0' to '9'.
			keyCodes[0x10 + i] = '0' + i;
		}

		keyCodes[26] = -11;
		keyCodes[27] = -6;
		keyCodes[29] = -7;

		keyCodes[30] = -1;
		keyCodes[31] = -2;
		keyCodes[32] = -3;
		keyCodes[33] = -4;
		keyCodes[34] = -5;

		keyCodes[35] = -23;
		keyCodes[36] = -20;
		keyCodes[37] = -21;
		keyCodes[39] = -22;
		keyCodes[40] = -15;

		keyCodesInitialized = 1;
	}

	private int mapKeyCode(int vk) {
		return vk;
	}

	@Override
	protected void onKeyPressed(int keyCode) {
		int code = mapKeyCode(keyCode);
		markKeyState(code, true);
		super.onKeyPressed(code);
	}

	@Override
	protected void onKeyReleased(int keyCode) {
		int code = mapKeyCode(keyCode);
		markKeyState(code, false);
		super.onKeyReleased(code);
	}

	/**
	 * A code may sit in several slots (-8 is in 0x04 and 0x07), and every one is updated. A press
	 * on a slot that is still held is not counted again.
	 */
	private void markKeyState(int keyCode, boolean pressed) {
		if (keyCode == 0) {
			return;
		}
		synchronized (keyLock) {
			if (pressed) {
				anyKeyPressed = true;
			}
			for (int i = 1; i < keyCodes.length; i++) {
				if (keyCodes[i] != keyCode) {
					continue;
				}
				if (pressed && (pendingFlags[i] & 0x40) != 0) {
					continue;
				}
				updateKeyFlags(i, pressed);
			}
		}
	}

	public static void drawAnchoredImage(Graphics g, Image img, int x, int y, int anchor) {
		// 1 centres horizontally, 8 aligns right
		if ((anchor & 1) != 0) {
			// Centring wins over right alignment when both bits are set; the same holds
			// vertically.
			x -= img.getWidth() >> 1;
		} else if ((anchor & 8) != 0) {
			x -= img.getWidth();
		}
		// 2 centres vertically, 32 aligns bottom
		if ((anchor & 2) != 0) {
			y -= img.getHeight() >> 1;
		} else if ((anchor & 32) != 0) {
			y -= img.getHeight();
		}
		// top-left anchor
		g.drawImage(img, x, y, 20);
	}

	public static void appendInt(StringBuffer sb, int value) {
		appendIntPadded(sb, value, 0);
	}

	/*
	 * Insert the decimal form of value at position. Values below 65536 are left-padded with zeros to at least
	 * minDigits digits.
	 */
	public static void insertIntPadded(StringBuffer sb, int value, int minDigits, int position) {
		// The sign goes in first and position moves past it, so padding zeros land after the minus
		// sign.
		if (value < 0) {
			sb.insert(position++, '-');
			value = -value;
		}
		if (value < 65536) {
			while (true) {
				// Exact for 0 <= value < 65536, and the product stays below 2^32, which the
				// unsigned shift reads correctly; e.g. 1234 * 52429 >>> 19 = 123.
				int rest = 52429 * value >>> 19; // value/10

				int c = value - ((rest << 3) + (rest << 1)) + '0'; // value%10 inlined
				// Digits come lowest first and each is inserted at the same position, so the
				// number reads forward; value 7 with minDigits 3 gives 007.
				sb.insert(position, (char) c);
				minDigits--;
				if (rest == 0) {
					while (minDigits > 0) {
						--minDigits;
						sb.insert(position, '0');
					}
					return;
				}
				value = rest;
			}
		}
		sb.insert(position, value);
	}

	public static void setThread(Thread thread) {
		GameCanvas.thread = thread;
	}

	private boolean testFlag(byte index, byte flag) {
		return (getFlag(index) & flag) != 0;
	}

	/**
	 * The count stops at 63 to stay within the low 6 bits. A release only marks a slot that is
	 * held.
	 */
	private void updateKeyFlags(int index, boolean pressed) {
		byte count = (byte) (pendingFlags[index] & 0x3F);
		if (pressed) {
			if (count < 0x3F) {
				++count;
			}
			pendingFlags[index] = (byte) (count | 0x40);
			anyKeyPressed = true;
		} else if ((pendingFlags[index] & 0x40) != 0) {
			pendingFlags[index] = (byte) (count | 0x80);
		}
	}

	public static void appendIntPadded(StringBuffer sb, int value, int minDigits) {
		insertIntPadded(sb, value, minDigits, sb.length());
	}

	/**
	 * An interruption ends the sleep early and is not reported. Waits of 50 ms or more yield
	 * first.
	 */
	public static void sleepMillis(int millis) {
		if (millis > 0) {
			if (millis >= 50) {
				Thread.yield();
			}
			try {
				Thread.sleep(millis);
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * Request an orientation: 0 unspecified, 1 portrait, 2 landscape.
	 */
	private boolean setOrientation(int value) {
		// Maps to Android's requested orientation values; queryOrientation maps them back.
		boolean success;
		switch (value) {
			case 0:
				ActivityHolder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				success = true;
				break;
			case 1:
				ActivityHolder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				success = true;
				break;
			case 2:
				ActivityHolder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				success = true;
				break;
			default:
				success = false;
		}
		return success;
	}

	private int normalizeKey(int vk) {
		// Slot 0 and codes outside 1 to 63 give -1, which getFlag reads as no flags.
		return vk != 0 && vk < 64 && vk >= 0 ? vk < 0 ? 63 - vk : vk : -1;
	}

	private byte getFlag(byte index) {
		int slot = normalizeKey(index);
		return slot >= 0 ? currentFlags[slot] : 0;
	}

	/**
	 * Parse the integer out of the text with the given radix. Return the fallback if there is any error.
	 */
	public static int parseIntOr(String text, int fallback, int radix) {
		int result = fallback;
		try {
			result = Integer.parseInt(text, radix);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Parse a decimal integer, returning fallback if there is any error.
	 */
	public static int parseInt(String text, int fallback) {
		return parseIntOr(text, fallback, 10);
	}

	/**
	 * Check whether the pressed bit (0x40) is set for the given key index.
	 */
	public boolean isKeyDown(byte index) {
		return testFlag(index, (byte) 0x40);
	}

	/**
	 * Check whether the released bit (0x80) is set for the given key index.
	 */
	public boolean isKeyReleased(byte index) {
		return testFlag(index, (byte) 0x80);
	}

	/**
	 * Get the duration of the last frame, clamped to the frame time limits.
	 */
	public int getFrameTime() {
		return frameTime;
	}

	/**
	 * Get the full screen's width.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Get the full screen's height.
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Get the width of the viewport, in pixels. This was previously set by GameCanvas.setViewport(int, int).
	 */
	public int getViewWidth() {
		return viewWidth;
	}

	/**
	 * Get the height of the viewport, in pixels. This was previously set by GameCanvas.setViewport(int, int).
	 */
	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * The x-position of the viewport on the screen. This is only non-zero if the viewport is smaller than the screen
	 * and it is required to keep the viewport horizontally centered in the screen.
	 */
	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * The y-position of the viewport on the screen. This is only non-zero if the viewport is smaller than the screen
	 * and it is required to keep the viewport vertically centered in the screen.
	 */
	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * Request a repaint to the canvas. The repaint will also clear the black area around your viewport if you are
	 * using a viewport that is smaller than the screen.
	 */
	public void requestRepaint() {
		repaintRequested = true;
	}

	/**
	 * Progress of an asynchronous request; always 0 here.
	 */
	public synchronized int getProgress() {
		return 0;
	}

	/** Set the minimum frame time hint and recompute the frame time limits. */
	public void setMinFrameHint(int milliseconds) {
		minFrameHint = milliseconds;
		clampFrameLimits();
	}

	private void notifyOrientation() {
		int orientation = getOrientation();
		if (orientation != lastOrientation) {
			handleState(7);
			lastOrientation = orientation;
		}
	}

	private int queryOrientation() {
		int orientation;
		// Reads the requested orientation, not the measured one.
		switch (ActivityHolder.getActivity().getRequestedOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				orientation = 2;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				orientation = 1;
				break;
			default:
				orientation = 0;
		}
		return orientation;
	}

	public int getOrientation() {
		return queryOrientation();
	}

	public final MidletApp getMidlet() {
		return midlet;
	}

	public void onInputStream(InputStream is) {
	}

	public void onOutputStream(OutputStream os) {
	}

	/**
	 * The readers are big-endian and advance readPos past what they read; reading beyond
	 * dataBuffer throws.
	 */
	public static byte readByte() {
		return dataBuffer[readPos++];
	}

	public static short readShort() {
		// Only the low byte is masked; the high byte's sign extension gives the signed result.
		return (short) (dataBuffer[readPos++] << 8 | dataBuffer[readPos++] & 0xFF);
	}

	public static char readChar() {
		return (char) readShort();
	}

	public static int readInt() {
		return dataBuffer[readPos++] << 24 | (dataBuffer[readPos++] & 0xFF) << 16 | (dataBuffer[readPos++] & 0xFF) << 8 | dataBuffer[readPos++] & 0xFF;
	}

	public static long readLong() {
		// The low word is masked so its sign does not fill the upper 32 bits.
		return (long) readInt() << 32 | (long) readInt() & 0xFFFFFFFFL;
	}

	public static String readString() {
		// Unsigned 16-bit length, 0 to 65535; readPos moves past it after decoding.
		char length = readChar();
		StringBuffer buf = new StringBuffer();
		Utf8Pool.decodeInto(dataBuffer, readPos, length, buf, 0);
		readPos += length;
		return buf.toString();
	}

	/**
	 * Set the state of the Canvas.
	 */
	public void setState(int desired) {
		// Pause (1) and resume (2) are applied by the game thread; other codes are handled at once.
		if (state != 4) {
			if (desired == 3) {
				handleState(desired);
			} else if (desired != 1 && desired != 2) {
				handleState(desired);
			} else {
				// While running, a pause also pauses touch input; both pause and resume stop every
				// sound channel first.
				if (state == 3) {
					if (desired == 1) {
						if (soundPool != null)
							soundPool.stopChannel(-1);
						PointerQueue.setPaused(true);
					} else {
						if (soundPool != null) {
							soundPool.stopChannel(-1);
						}
					}
				}
				// A newer request replaces one that has not been handled yet.
				if (thread == null) {
					this.pendingState = desired;

					stateChangeTime = System.currentTimeMillis();
				} else {
					synchronized (thread) {
						this.pendingState = desired;

						stateChangeTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * Try to open the URL. Returns false only if opening it threw.
	 * @param url The URL to open.
	 */
	public boolean openUrl(String url) {
		boolean result = true;
		if (soundPool != null) soundPool.stopChannel(-1);
		try {
			if (getMidlet().openUrl(url)) {
				setState(3);
			}
		} catch (Throwable t) {
			result = false;
		}
		return result;
	}

	/**
	 * Each index is its own private file, overwritten whole. Null data deletes it and returns
	 * whether the delete worked.
	 */
	public boolean saveData(int index, byte[] data) {
		boolean result = true;
		String key = "JgDataPersistence" + index;
		if (data != null) {
			try {
				FileOutputStream os = ActivityHolder.getActivity().openFileOutput(key, Context.MODE_PRIVATE);
				try {
					os.write(data);
				} catch (IOException ioe) {
					result = false;
				}
				os.close();
			} catch (IOException ioe) {
				result = false;
			}
		} else {
			result = ActivityHolder.getActivity().deleteFile(key);
		}
		return result;
	}

	public boolean deleteData(int index) {
		return saveData(index, null);
	}

	public byte[] loadData(int index) {
		String key = "JgDataPersistence" + index;
		byte[] data;
		try {
			// A missing file throws here and gives null; a read error part-way also gives null.
			BufferedInputStream is = new BufferedInputStream(ActivityHolder.getActivity().openFileInput(key));
			// available() is only a size hint; 1024 is used when it reports nothing.
			int capacity = is.available();
			ByteArrayOutputStream os = new ByteArrayOutputStream(capacity <= 0 ? 1024 : capacity);
			data = null;
			try {
				int b;
				while ((b = is.read()) != -1) {
					os.write(b);
				}
				data = os.toByteArray();
			} catch (IOException ioe) {
			}
			is.close();
			os.close();
		} catch (IOException ioe) {
			data = null;
		}
		return data;
	}

	/**
	 * Request a viewport of the given width and height. If either dimension is less than or equal to 0 it will be
	 * translated this way: width <= 0 = getScreenWidth() height <= 0 = getScreenHeight() That means that if you call
	 * setViewport(0, 0) it will make the viewport the same size as the screen. A smaller viewport is centred and the
	 * area around it is cleared to black.
	 */
	public void setViewport(int width, int height) {
		repaintRequested = true;
		// Kept so updateScreenSize can recentre the viewport after a resize.
		requestedWidth = width;
		requestedHeight = height;

		int screenW = getScreenWidth();
		int screenH = getScreenHeight();

		if (width <= 0) width = screenW;
		if (height <= 0) height = screenH;

		viewWidth = width;
		viewHeight = height;
		offsetX = screenW - width;
		offsetY = screenH - height;
		// Adding 1 before the arithmetic shift makes a negative offset round toward zero: -161
		// gives -80, not -81. Screen 480 and view 320 give 80.
		if (offsetX < 0) ++offsetX;
		if (offsetY < 0) ++offsetY;
		offsetX = offsetX >> 1;
		offsetY = offsetY >> 1;
		notifyViewportChanged();
	}

	/**
	 * Request an orientation change and wait briefly.
	 * @param orientation 0 for unspecified, 1 for portrait, 2 for landscape
	 * @return true if the orientation was valid and false otherwise. true does not guarantee success, it simply means
	 * that a valid orientation has been provided.
	 */
	public boolean setOrientationAndWait(int orientation) {
		boolean result = setOrientation(orientation);
		sleepMillis(20);
		return result;
	}

	private void onBeforeSwap() {
	}

	private void onAfterSwap() {
	}

	public static Thread getThread() {
		return thread;
	}

	@Override
	public final void onHidden() {
		setState(1);
	}

	@Override
	public final void onShown() {
		setState(2);
		ready = true;
	}

	private void waitForFirstResume() {
		// Called once at start-up. A pending request blocks the thread until a resume arrives,
		// which is consumed here without the 750 ms wait.
		if (pendingState == -1) {
			return;
		}

		while (state != 4) {
			synchronized (thread) {
				if (pendingState == 2) {
					pendingState = -1;
					break;
				}
			}
			sleepMillis(100);
		}
	}

	public void postTask(Runnable work) {
		// Tasks run on the game thread in flushTasks, in posting order.
		synchronized (getTaskLock()) {
			current.log(1, "Scheduling network transfer complete", this);
			hasPendingTasks = true;
			getPendingTasks().addElement(work);
		}
	}

	void flushTasks() {
		// The volatile flag lets a frame skip the lock when nothing is queued; it is tested again
		// under the lock.
		if (hasPendingTasks) {
			synchronized (getTaskLock()) {
				if (hasPendingTasks && pendingTasks != null) {
					// Tasks run while the lock is held, so postTask from another thread waits for
					// the batch, and a task posted by a running task joins it.
					while (!pendingTasks.isEmpty()) {
						Runnable step = (Runnable) pendingTasks.elementAt(0);
						pendingTasks.removeElementAt(0);
						step.run();
					}
					hasPendingTasks = false;
				}
			}
		}
	}

	/**
	 * Whether any key was pressed before the last swap of the key flags.
	 */
	public boolean wasAnyKeyPressed() {
		return anyKeyWasPressed;
	}

	/**
	 * Swap the current key flags buffer with the pending values.
	 */
	public void swapKeyFlags() {
		synchronized (keyLock) {
			onBeforeSwap();
			byte[] t = currentFlags;
			currentFlags = pendingFlags;
			pendingFlags = t;
			// The held bit is copied before currentFlags gains 0x40, so a key pressed and released
			// within one frame reads as both now and is not held next frame: pending 0x81 becomes
			// current 0xC1 and pending 0.
			for (int i = 0; i < keyCodes.length; ++i) {
				pendingFlags[i] = (byte) (currentFlags[i] & 0x40);

				if ((currentFlags[i] & 0x3F) != 0) {
					currentFlags[i] |= 0x40;
				}
			}
			anyKeyWasPressed = anyKeyPressed;
			anyKeyPressed = false;
			lastIndexA = lastIndexB = lastIndexC = 1;

			onAfterSwap();
		}
	}

	/**
	 * Clear the key flags.
	 */
	public void clearKeyFlags() {
		synchronized (keyLock) {
			// A held key gets a release mark so the next swap reports the release; press counts
			// are dropped.
			for (int i = 1; i < keyCodes.length; ++i) {
				if ((currentFlags[i] & 0x40) != 0) {
					pendingFlags[i] = (byte) (0x80);
				} else {
					pendingFlags[i] = 0;
				}
				currentFlags[i] = 0;
			}
			anyKeyPressed = false;
			anyKeyWasPressed = false;
			lastIndexA = lastIndexB = lastIndexC = 1;
		}
	}

	/**
	 * Handle a canvas state event. 3 exits the application; 0, 1 and 2 reset timing and key flags.
	 */
	public void handleState(int code) {
		// The exit runs only once; a second request finds state 4.
		if (code == 3) {
			if (state == 4) {
				return;
			}
			shutdownPlatform();
			midlet.exitApp();
		}
		// Start, pause and resume reset timing and key flags, so earlier input and elapsed time
		// are not carried over.
		if (code == 0 || code == 1 || code == 2) {
			repaintRequested = true;
			resetTiming = true;
			clearKeyFlags();
			onResume();
		}
	}

	public boolean loadUrl(String url) {
		return openUrl(url);
	}

	@Override
	protected void onPointerPressed(int x, int y) {
		queuePointerPressed(x, y, 0, 0L);
		super.onPointerPressed(x, y);
	}

	@Override
	protected void onPointerReleased(int x, int y) {
		queuePointerReleased(x, y, 0, 0L);
		super.onPointerReleased(x, y);
	}

	@Override
	protected void onPointerDragged(int x, int y) {
		queuePointerDragged(x, y, 0, 0L);
		super.onPointerDragged(x, y);
	}

	/**
	 * Called when the canvas has been resized.
	 * @param w The new width of the canvas.
	 * @param h The new height of the canvas.
	 */
	@Override
	protected void onResize(int w, int h) {
		// Only flags the change; checkOrientation reads the new size on the game thread.
		requestRepaint();
		orientationChanged = true;
	}

	/**
	 * Game loop.
	 */
	@Override
	public final void run() {
		while (!ready) {
			sleepMillis(50);
		}

		applyOrientation();

		initPointerQueue();
		onBoot();

		onInit();

		// Consumes the initial resume before state becomes 3.
		waitForFirstResume();

		orientationChanged = false;
		updateScreenSize();

		state = 3;
		handleState(0);

		System.gc();
		System.runFinalization();
		System.gc();
		System.runFinalization();

		while (state != 4) {
			checkOrientation();

			forceRender = false;
			preFrame();
			applyPendingState();

			boolean shownNormal = isShown();
			// Frames run when shown and not paused; forceRender lets one frame through as a pause
			// begins.
			if (shownNormal && screenState != 1 || forceRender) {
				throttleFrame();
				postInput();
				onTick();
				flushTasks();
				update();
				if (state == 4) {
					break;
				}
				// The sound pool does not run on that forced frame.
				if (soundPool != null && isShown() && screenState != 1 && !forceRender) {
					beforeSoundPool();
					soundPool.run();
				}
				if (state == 4) {
					break;
				}
				if (isShown() && screenState != 1 || forceRender) {
					// A repaint requested during this frame carries over to the next.
					clearBorders = repaintRequested;
					repaintRequested = false;
					renderFrame(getGraphics());
					present();
				}
			} else {
				// When hidden or paused, polls slowly and resets timing so the idle time is not
				// counted as a frame.
				sleepMillis(100);
				resetTiming = true;
			}
			Thread.yield();
		}

		if (state == 4) {
			PointerQueue.setEnabled(false);
			PointerQueue.resetQueue();
			PointerQueue.setLocked(false);
			PointerQueue.setPaused(false);
			current = null;
		}
	}

	synchronized void finish(boolean ignored) {
		// Only the first call takes effect.
		if (!finished) {
			finished = true;
			stopping = true;
			paused = true;
			closed = true;
		}
	}

	private void applyOrientation() {
		boolean portrait = "PORTRAIT".equalsIgnoreCase("NONE");
		boolean supported = portrait || "LANDSCAPE".equalsIgnoreCase("NONE");
		if (supported) {
			int orientation = getOrientation();
			boolean isPortraitCurrent = orientation != 2 && orientation != 4;
			boolean matching = isPortraitCurrent == (getScreenWidth() <= getScreenHeight());
			int requested;
			if (portrait) {
				if (matching) {
					requested = 1;
				} else {
					requested = 2;
				}
			} else if (matching) {
				requested = 2;
			} else {
				requested = 1;
			}
			setOrientation(requested);
			long deadline = System.currentTimeMillis() + 250;
			while (System.currentTimeMillis() < deadline) {
				sleepMillis(20);
				if (getOrientation() == requested) {
					if (orientation != requested) {
						for (; System.currentTimeMillis() < deadline && !orientationChanged; sleepMillis(20)) {
						}
					}
					break;
				}
			}
		}
	}
}
