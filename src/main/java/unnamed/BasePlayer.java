package unnamed;

import java.util.Vector;

/**
 * Common part of the players MediaCache builds. States are those of a MIDP Player: 0 closed, 100
 * unrealized, 200 realized, 300 prefetched and 400 started (the MIDP states of PlayerState). The
 * subclass reports the state and does the work in the on* methods.
 */
abstract class BasePlayer implements Player {
	static final int CLOSED = 0;
	static final int STARTED = 400;

	/**
	 * The loop count: -1 loops until stopped, any other value plays once.
	 */
	protected int loopCount;
	private final String contentType;
	private final Vector listeners;

	protected BasePlayer(final String contentType, final int loopCount) {
		this.contentType = contentType;
		this.loopCount = loopCount;
		this.listeners = new Vector();
	}

	/**
	 * Passes the event ("endOfMedia" with the media time, "error" with a message) to every
	 * listener; this program adds none.
	 */
	void sendEvent(final String event, final Object eventData) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).onPlayerEvent(this, event, eventData);
		}
	}

	private void checkNotClosed() {
		if (getState() == CLOSED) {
			throw new IllegalStateException("player is closed");
		}
	}

	/**
	 * The Android player is rebuilt on every start after the first, so playback always begins at
	 * the start and there is no position to move; only a closed player refuses.
	 */
	protected void doSeek(final long time) {
		checkNotClosed();
	}

	/**
	 * A new loop count may not be set while playing or once closed.
	 */
	protected void checkLoopCount(final int loopCount) {
		checkNotClosed();
		if (getState() == STARTED) {
			throw new IllegalStateException("player is started");
		}
	}

	/**
	 * The subclass builds its Android player at once, so a player is realized from the start.
	 */
	public void realize() {
		checkNotClosed();
	}

	public void rewind() {
		setMediaTime(0L);
	}

	public void start() {
		checkNotClosed();
		onStart();
	}

	/**
	 * Only a started player is stopped; onPrepare brings it back to prefetched.
	 */
	public void stop() {
		checkNotClosed();
		if (getState() == STARTED) {
			onStop();
			onPrepare();
		}
	}

	public void finish() {
		stop();
	}

	public void close() {
		releaseResources();
	}

	protected abstract void releaseResources();

	protected abstract void onStart();

	protected abstract void onStop();

	protected abstract void onPrepare();

	public abstract int getState();
}
