package unnamed;

public final class PointerQueue {
	private static boolean enabled;
	private static int regionWidth;
	private static int regionHeight;
	private static int overrideWidth;
	private static int overrideHeight;
	private static int headIndex;
	private static int tailIndex;
	private static GlyphInfo[] events;
	private static boolean[] pressed;
	private static long[] heldTimes;
	private static int[] lastX;
	private static int[] lastY;
	private static long[] lastTime;
	private static boolean[] heldFlags;
	private static boolean paused;
	private static boolean locked;
	private static int offsetX;
	private static int offsetY;
	private final static int QUEUE_SIZE = 20;
	private static int eventCount;
	private static int currentX;
	private static int currentY;
	private static byte currentType;
	private static long currentTime;
	private static byte currentPointer;
	private static int regionX;
	private static int regionY;
	private static final Object queueLock = new Object();
	private static final Object regionLock = new Object();
	private static final long startTime = System.currentTimeMillis();

	private PointerQueue() {
		/* Prevent instantiation */
	}

	/**
	 * Only pointer 0 is tracked, since init sizes the per-pointer arrays to one entry. Types 1 and
	 * 2 leave the pointer pressed and type 3 releases it.
	 */
	public static void handlePointer(byte id, int x, int y, byte type, long time) {
		if (locked) {
			return;
		} else if (id != 0) {
			return;
		} else {
			// Coordinates become relative to the offset set by setOffset before they are tested
			// against the region.
			x -= offsetX;
			y -= offsetY;
			boolean kept;
			synchronized (regionLock) {
				kept = x >= regionX && y >= regionY && x < regionX + regionWidth && y < regionY + regionHeight;
				// A pressed pointer that leaves the region is clamped to the nearest edge and
				// turned into a release, so a press never ends outside the region unpaired.
				if (!kept && pressed[id]) {
					if (x < regionX) {
						x = regionX;
					} else if (x >= regionX + regionWidth) {
						x = regionX + regionWidth - 1;
					}

					if (y < regionY) {
						y = regionY;
					} else if (y >= regionY + regionHeight) {
						y = regionY + regionHeight - 1;
					}

					kept = true;
					type = 3;
				}
			}

			if (kept) {
				if (!pressed[id]) {
					// A release or drag with no press on record is either dropped or promoted to a
					// press, so the queue never holds an unmatched release.
					if (type == 3) {
						return;
					}
					if (type == 2) {
						type = 1;
					}
				}

				// A second press while still pressed first queues a release at the last known
				// position.
				if (type == 1 && pressed[id]) {
					recordEvent(id, lastX[id], lastY[id], (byte) 3, lastTime[id]);
				}

				recordEvent(id, x, y, type, time);
			}
		}
	}

	/**
	 * The pressed state and last position are updated even while the queue is disabled, so later
	 * pairing stays consistent.
	 */
	private static void recordEvent(byte id, int x, int y, byte type, long time) {
		synchronized (queueLock) {
			if (enabled) {
				advanceQueue();
				++eventCount;
				GlyphInfo event = events[tailIndex];
				// Coordinates are narrowed to short and the time to an int offset from startTime.
				// That offset fits for about 24.8 days (2^31 ms).
				event.width = (short) x;
				event.height = (short) y;
				event.shift = type;
				event.flag = id;
				event.offset = (int) (time - startTime);
			}
		}

		pressed[id] = type == 1 || type == 2;
		lastX[id] = x;
		lastY[id] = y;
		lastTime[id] = time;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void applyRegion() {
		if (overrideWidth < 0 || overrideHeight < 0) {
			setRegion(regionX, regionY, overrideWidth, overrideHeight);
		}

		setOffset(GameCanvas.current.getOffsetX(), GameCanvas.current.getOffsetY());
	}

	/**
	 * eventCount is read outside the lock as a quick check. While paused, events stay queued.
	 */
	public static boolean pollEvent() {
		boolean polled;
		if (eventCount <= 0 || paused) {
			polled = false;
		} else {
			synchronized (queueLock) {
				if (enabled) {
					GlyphInfo event = events[headIndex];
					currentX = event.width;
					currentY = event.height;
					currentType = event.shift;
					currentTime = event.offset + startTime;
					currentPointer = event.flag;
					--eventCount;
					headIndex = (headIndex + 1) % QUEUE_SIZE;
					polled = true;
				} else {
					polled = false;
				}
			}
		}

		return polled;
	}

	public static void resetQueue() {
		synchronized (queueLock) {
			eventCount = 0;
			headIndex = 0;
			// The tail starts one slot before the head, so the first advanceQueue writes slot 0.
			tailIndex = QUEUE_SIZE - 1;
			currentType = 0;
			currentX = 0;
			currentY = 0;
			currentTime = -1L;
		}
	}

	public static int getLastX() {
		return currentX;
	}

	public static int getLastY() {
		return currentY;
	}

	public static byte getLastType() {
		return currentType;
	}

	/**
	 * Must run before handlePointer, which indexes these arrays.
	 */
	public static void init() {
		overrideWidth = -1;
		overrideHeight = -1;
		regionWidth = GameCanvas.current.getViewWidth();
		regionHeight = GameCanvas.current.getViewHeight();
		heldTimes = new long[1];
		lastX = new int[1];
		lastY = new int[1];
		lastTime = new long[1];
		heldFlags = new boolean[1];
		pressed = new boolean[1];
	}

	/**
	 * Queues a release for every held pointer, stamped with the current time.
	 */
	public static void flushHeld() {
		long now = System.currentTimeMillis();

		for (int i = 0; i < pressed.length; ++i) {
			if (pressed[i]) {
				recordEvent((byte) i, lastX[i], lastY[i], (byte) 3, now);
			}
		}
	}

	/**
	 * When the ring is full, the oldest entry is dropped. A leading release is kept, and a press
	 * is dropped together with its following release. Otherwise the entry after the press is
	 * dropped, so a press or release is never lost unpaired.
	 */
	private static void advanceQueue() {
		tailIndex = (tailIndex + 1) % QUEUE_SIZE;
		// Queue full: drop the oldest entries to make room
		if (eventCount > 0 && tailIndex == headIndex) {
			int index = headIndex;
			byte type = events[index].shift;
			boolean adjustedType = false;
			if (type == 3) {
				index = (index + 1) % QUEUE_SIZE;
				type = events[index].shift;
				adjustedType = true;
			}

			int removed = 1;
			if (type == 1) {
				int nextIndex = (index + 1) % QUEUE_SIZE;
				if (events[nextIndex].shift == 3) {
					removed = 2;
				} else {
					swapEvents(index, nextIndex);
				}
			}

			if (adjustedType) {
				int targetIndex = removed == 2 ? (index + 1) % QUEUE_SIZE : index;
				swapEvents(headIndex, targetIndex);
			}

			headIndex = (headIndex + removed) % QUEUE_SIZE;
			eventCount -= removed;
		}
	}

	public static boolean setRegion(int x, int y, int width, int height) {
		synchronized (regionLock) {
			overrideWidth = width;
			overrideHeight = height;
			regionX = x;
			regionY = y;
			// A negative size means the region follows the view size. applyRegion re-reads the
			// view size in that case.
			if (width < 0) {
				regionWidth = GameCanvas.current.getViewWidth();
			} else {
				regionWidth = width;
			}

			if (height < 0) {
				regionHeight = GameCanvas.current.getViewHeight();
			} else {
				regionHeight = height;
			}

			return true;
		}
	}

	public static boolean setEnabled(boolean value) {
		synchronized (queueLock) {
			if (enabled != value) {
				enabled = value;
				// Enabling allocates a fresh buffer and clears it. Disabling discards all queued
				// events.
				if (enabled) {
					events = new GlyphInfo[QUEUE_SIZE];

					for (int i = events.length - 1; i >= 0; --i) {
						events[i] = new GlyphInfo();
					}

					resetQueue();
				} else {
					events = null;
					eventCount = 0;
				}
			}

			return true;
		}
	}

	public static boolean not(boolean value) {
		return !value;
	}

	public static void setPaused(boolean value) {
		paused = value;
	}

	public static void setLocked(boolean value) {
		locked = value;
	}

	public static void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	private static void swapEvents(int a, int b) {
		GlyphInfo temp = events[a];
		events[a] = events[b];
		events[b] = temp;
	}
}
