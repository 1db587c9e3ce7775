package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Pool of media players indexed by slot. Each channel keeps one pending slot and one current slot;
 * run() starts pending slots and makes them current.
 */
public class MediaPlayerPool implements SoundControl, Runnable {

	private volatile boolean disposed;

	private GameCanvas host;

	private int defaultFlags = 1025;

	private Object[] player;

	private int capacity;

	private int[] channels;

	private int[] pending;

	private int[] priorities;

	private int[] current;

	private int[] volumes;

	public MediaPlayerPool(GameCanvas host, int capacity) {
		this.host = host;
		this.capacity = capacity;
		player = new Object[this.capacity];
		channels = new int[this.capacity];
		priorities = new int[this.capacity];
		pending = new int[this.capacity];
		current = new int[this.capacity];
		volumes = new int[this.capacity];
		// -1 marks an empty pending or current entry; every slot starts at volume 100.
		for (int channel = 0; channel < capacity; channel++) {
			pending[channel] = -1;
			current[channel] = -1;
			current[channel] = -1;
			volumes[channel] = 100;
		}
		host.soundPool = this;
	}

	private void beforeClose(int slot) {
	}

	private void releasePlayer(int slot) {
		beforeClose(slot);
		closePlayer(slot);
	}

	private void closePlayer(int slot) {
		MediaPlayer2 playerObj = (MediaPlayer2) this.player[slot];
		factory(playerObj);
		playerObj.close();
		this.player[slot] = null;
	}

	private boolean isLoaded(int slot) {
		MediaPlayer2 playerObj = (MediaPlayer2) this.player[slot];
		// Active only while a player exists and reports state 400.
		return playerObj != null && playerObj.getState() == 400;
	}

	private boolean isState3(int slot) {
		return true;
	}

	private boolean isState2(int slot) {
		return true;
	}

	private boolean isState1(int slot) {
		return true;
	}

	/**
	 * Out-of-range channels map to the nearest end. With 4 slots, -3 gives 0 and 9 gives 3.
	 */
	private int clampChannel(int channel) {
		return Math.max(0, Math.min(channel, current.length - 1));
	}

	private int getCurrent(int channel) {
		int index = clampChannel(channel);
		return current[index];
	}

	private void initSync4(int slot, int source, byte type, String name, int channel) {
		String prefix = getPrefix(source);
		// A null or empty name opens the bare prefix.
		openByName(slot, name != null && name.length() > 0 ? prefix + name : prefix, channel);
	}

	private void setEnabled(int slot, MediaPlayer2 playerObj, int channel) {
		unset(playerObj);
		playerObj.realize();
		playerObj.setStreamId(channel);
		noop2(slot, playerObj, channel);
	}

	/**
	 * All failures are swallowed. If setEnabled throws, the slot keeps the player already stored.
	 */
	private void openByName(int slot, String name, int channel) {
		try {
			final MediaPlayer2 playerObj = ResourceFactory.loadFromName(name);
			// A slot loaded again closes the player it held.
			if (hasMediaPlayer(slot)) {
				closePlayer(slot);
			}
			this.player[slot] = playerObj;
			setEnabled(slot, playerObj, channel);
		} catch (Throwable e) {
		}
	}

	private void prepare(int slot, byte[] data, byte type, int channel) {
	}

	private void unset(MediaPlayer2 mediaPlayer2) {
	}

	private void destroy() {
	}

	private boolean canPlay() {
		return isEnabled();
	}

	private void noop2(int slot, MediaPlayer2 mediaPlayer2, int channel) {
		mediaPlayer2.rewind();
	}

	private void initSync2(int slot, byte[] data, byte type, int channel) {
	}

	private void factory(MediaPlayer2 mediaPlayer2) {
	}

	private void initSync3(int slot, byte[] data, byte type, int channel) {
		initSync5(slot, data, type, channel);
	}

	private void initSync5(int slot, byte[] data, byte type, int channel) {
		try {
			final MediaPlayer2 playerObj = ResourceFactory.loadFromStream(new ByteArrayInputStream(data), getVideoMimeType(type));
			if (hasMediaPlayer(slot)) {
				closePlayer(slot);
			}
			this.player[slot] = playerObj;
			setEnabled(slot, playerObj, channel);
		} catch (Throwable e) {
		}
	}

	private void noop(int slot) {
	}

	private void stopSecondary(int slot) {
	}

	private void releaseSecondary(int slot) {
	}

	private boolean isState0(int slot) {
		return false;
	}

	private void startTertiary(int slot) {
	}

	private void stopTertiary(int slot) {
	}

	private void releaseTertiary(int slot) {
	}

	private boolean isTertiaryPlaying(int slot) {
		return false;
	}

	/**
	 * Seeking to 0 before start makes every play begin from the start; errors are ignored.
	 */
	private void initSync1(int slot) {
		final MediaPlayer2 playerObj = (MediaPlayer2) player[slot];
		try {
			playerObj.computeSeek(0L);
			playerObj.start();
		} catch (Throwable e) {
		}
	}

	private void initSync(int slot) {
		MediaPlayer2 playerObj = (MediaPlayer2) player[slot];
		if (playerObj != null) {
			try {
				playerObj.stop();
			} catch (Throwable e) {
			}
		}
	}

	public void onReleased(int slot) {
	}

	public boolean isActive(int slot) {
		// Because isState3 always returns true, this reduces to isLoaded(slot).
		return isState3(slot) ? isLoaded(slot)
				: isState2(slot) ? isState0(slot)
				: isState1(slot) ? isTertiaryPlaying(slot) : false;
	}

	void stopSlot(int slot) {
		if (isState3(slot)) {
			initSync(slot);
		} else if (isState2(slot)) {
			stopSecondary(slot);
		} else if (isState1(slot)) {
			stopTertiary(slot);
		}
	}

	void releaseSlot(int slot) {
		if (isState3(slot)) {
			releasePlayer(slot);
		} else if (isState2(slot)) {
			releaseSecondary(slot);
		} else if (isState1(slot)) {
			releaseTertiary(slot);
		}
	}

	public boolean hasMediaPlayer(int slot) {
		return player[slot] != null;
	}

	// -1 asks whether any slot is playing
	public boolean isPlayable(int slot) {
		boolean playing;
		if (!disposed) {
			// -1 scans every slot through recursion. If none plays, slot ends equal to capacity,
			// so the single-slot check below is skipped.
			if (slot == -1) {
				slot = 0;
				while (true) {
					if (slot >= capacity) {
						playing = false;
						break;
					}
					if (isPlayable(slot)) {
						playing = true;
						break;
					}
					slot++;
				}
			} else {
				playing = false;
			}
			if (!playing && slot < capacity) {
				if (hasMediaPlayer(slot)) {
					playing = isActive(slot);
				} else {
					playing = false;
				}
			}
		} else {
			playing = false;
		}
		return playing;
	}

	void stopPlayer(int slot) {
		stopSlot(slot);
	}

	void releaseSync(int slot) {
		releaseSlot(slot);
	}

	String getVideoMimeType(byte byte0) {
		// Unlisted codes fall back to "audio/midi".
		return byte0 == 14 ? "video/3gp"
				: byte0 == 16 ? "video/h263-2000"
				: byte0 == 17 ? "video/h264"
				: byte0 == 19 ? "video/mpeg4"
				: byte0 == 1 ? "audio/x-wav"
				: byte0 == 2 ? "audio/mpeg"
				: byte0 == 3 ? "audio/amr"
				: byte0 == 4 ? "audio/aac"
				: byte0 == 7 ? "application/vnd.nokia.ringing-tone"
				: byte0 == 9 ? "audio/imelody"
				: byte0 == 26 ? "audio/ogg" : "audio/midi";
	}

	void applySlotType(int slot, byte type) {
	}

	void setSlotInfo(int slot, byte type, int channel, int priority) {
		setSlotMime(slot, type);
		channels[slot] = channel;
		priorities[slot] = priority;
	}

	@Override
	public void queueSlot(int mpp, int slot) {
		// canPlay() also calls host.finish(false), so this check has a side effect on the host.
		if ((!canPlay() || !hasMediaPlayer(slot))) {
			return;
		}
		int channel = clampChannel(mpp);
		final int pendingSlot = pending[channel];
		// The slot becomes pending unless the pending slot or the playing current slot has a
		// strictly higher priority; on equal priority the newer request wins.
		if (pendingSlot >= 0 && priorities[pendingSlot] > priorities[slot]) {
			return;
		}
		final int current = getCurrent(channel);
		if (current >= 0 && isPlayable(current) && priorities[current] > priorities[slot]) {
			return;
		}
		pending[channel] = slot;
	}

	public void addContextMenu(int slot, int source, byte type, String name, int channel, int priority) {
		setSlotInfo(slot, type, channel, priority);
		initSync4(slot, source, type, name, channel);
	}

	@Override
	public synchronized void loadSlot(int slot, int mediaType, int channel, int priority) {
		if (!disposed) {
			String filename = ResourceReader.getName(mediaType);
			if (filename != null) {
				requestByName(slot, 1, ResourceReader.getFlag(mediaType), filename, channel, priority);
			} else {
				initMediaView(slot, ResourceReader.getBytes(mediaType), ResourceReader.getFlag(mediaType), channel, priority);
			}
		}
	}

	void loadData(int slot, byte[] data, byte type, int channel, int priority) {
		if (isState3(slot)) {
			initSync3(slot, data, type, channel);
		} else if (isState2(slot)) {
			prepare(slot, data, type, channel);
		} else if (isState1(slot)) {
			initSync2(slot, data, type, channel);
		}
	}

	public int getSlotCount() {
		return current.length;
	}

	void setSlotMime(int slot, byte type) {
		applySlotType(slot, type);
	}

	public synchronized void requestByName(int slot, int source, byte type, String name, int channel, int priority) {
		if (!disposed) {
			addContextMenu(slot, source, type, name, channel, priority);
		}
	}

	void initMediaView(int slot, byte[] data, byte type, int channel, int priority) {
		setSlotInfo(slot, type, channel, priority);
		loadData(slot, data, type, channel, priority);
	}

	@Override
	public void unloadSlot(int buffer) {
		// -1 releases every slot, but destroy() runs only once the pool is disposed.
		if (buffer == -1) {
			if (disposed) {
				destroy();
			}
			for (int slot = 0; slot < capacity; slot++) {
				unloadSlot(slot);
			}
			return;
		}
		if (hasMediaPlayer(buffer)) {
			// Drop the slot from every channel's pending entry before releasing it, so run()
			// cannot start a closed player.
			for (int pending = 0; pending < this.pending.length; pending++) {
				if (this.pending[pending] == buffer) {
					this.pending[pending] = -1;
				}
			}
			releaseSync(buffer);
			onReleased(buffer);
			return;
		}
	}

	@Override
	public void stopChannel(int buffer) {
		// A negative value stops every channel.
		if (buffer < 0) {
			for (int pending = 0; pending < getSlotCount(); pending++) {
				stopChannel(pending);
			}
			return;
		}
		int channel = clampChannel(buffer);
		// Clears the pending request and stops whatever slot is current on the channel.
		this.pending[channel] = -1;
		int index = getCurrent(channel);
		if (index >= 0) {
			stopPlayer(index);
		}
	}

	void startPlaying(int slot, int channel) {
		if (isState3(slot)) {
			initSync1(slot);
		} else if (isState2(slot)) {
			noop(slot);
		} else if (isState1(slot)) {
			startTertiary(slot);
		}
	}

	void playSound(int slot, int channel) {
		startPlaying(slot, channel);
	}

	public boolean isEnabled() {
		// Calls host.finish(false) on every query before reading host.stopping.
		host.finish(false);
		return !disposed && host.stopping;
	}

	String getPrefix(int i) {
		return i == 1 ? "apk://" : "";
	}

	@Override
	public synchronized void run() {
		if (!canPlay()) {
			return;
		}
		for (int channel = 0; channel < getSlotCount(); channel++) {
			int mpp = this.pending[channel];
			if (mpp >= 0) {
				stopChannel(channel);
				playSound(mpp, channel);
				current[channel] = mpp;
			}
		}
	}

	public synchronized void shutdown() {
		// disposed is set first, so unloadSlot(-1) reaches destroy() and later requests are ignored.
		if (!disposed) {
			disposed = true;
			unloadSlot(-1);
		}
	}
}
