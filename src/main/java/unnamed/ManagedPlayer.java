/*
 * Player backed by an AudioPlayer channel, built from a raw resource id or from a file path;
 * lifecycle hooks forward to that channel, and a path-built player can delete its file once it is
 * closed.
 */
package unnamed;

import java.io.File;

public class ManagedPlayer extends BasePlayer {
	private final String path;
	private final boolean deleteOnClose;
	private final Channel player;

	protected ManagedPlayer(final int resourceId, final String contentType, final int loopCount) {
		super(contentType, loopCount);
		path = null;
		deleteOnClose = false;
		player = new AudioPlayer(this, contentType, resourceId);
	}

	protected ManagedPlayer(final String path, final String contentType, final int loopCount,
			final boolean deleteOnClose) {
		super(contentType, loopCount);
		this.path = path;
		this.deleteOnClose = deleteOnClose;
		player = new AudioPlayer(this, contentType, path);
	}

	@Override
	public long setMediaTime(long time) {
		try {
			doSeek(time);
		} catch (Throwable t) {
			t.printStackTrace();
			// A failed seek is logged and reported as position 0.
			time = 0;
		}
		return time;
	}

	@Override
	public void setLoopCount(final int loopCount) {
		// The field still holds the previous count while checkLoopCount runs.
		checkLoopCount(loopCount);
		this.loopCount = loopCount;
	}

	@Override
	protected void releaseResources() {
		boolean closed = false;
		// The file is deleted only when this call closed the channel and deleteOnClose was set.
		if (getState() != CLOSED) {
			player.close();
			closed = true;
		}
		if (closed && deleteOnClose) {
			new File(path).delete();
		}
	}

	@Override
	protected void onStop() {
	}

	@Override
	protected void onStart() {
		// Nothing is changed when the state is already 400. Only loop count -1 selects looping
		// playback.
		if (getState() == STARTED)
			return;
		player.play(loopCount == -1);
	}

	@Override
	protected void onPrepare() {
		player.stop();
	}

	@Override
	public int getState() {
		// Reports 100 while the channel is not yet assigned.
		return player != null ? player.getState() : 100;
	}
}
