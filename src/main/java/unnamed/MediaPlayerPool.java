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

	private Object[] players;

	private int capacity;

	private int[] loopCounts;

	private int[] pending;

	private int[] priorities;

	private int[] current;

	private int[] volumes;

	public MediaPlayerPool(GameCanvas host, int capacity) {
		this.host = host;
		this.capacity = capacity;
		players = new Object[this.capacity];
		loopCounts = new int[this.capacity];
		priorities = new int[this.capacity];
		pending = new int[this.capacity];
		current = new int[this.capacity];
		volumes = new int[this.capacity];
		// -1 marks an empty pending or current entry; every slot starts at volume 100.
		for (int channel = 0; channel < capacity; channel++) {
			pending[channel] = -1;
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
		Player player = (Player) this.players[slot];
		beforePlayerClose(player);
		player.close();
		this.players[slot] = null;
	}

	private boolean isPrimaryPlaying(int slot) {
		Player player = (Player) this.players[slot];
		// Active only while a player exists and reports state 400.
		return player != null && player.getState() == BasePlayer.STARTED;
	}

	private boolean isPrimary(int slot) {
		return true;
	}

	private boolean isSecondary(int slot) {
		return true;
	}

	private boolean isTertiary(int slot) {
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

	private void openWithPrefix(int slot, int source, byte type, String name, int loopCount) {
		String prefix = getPrefix(source);
		// A null or empty name opens the bare prefix.
		openByName(slot, name != null && name.length() > 0 ? prefix + name : prefix, loopCount);
	}

	private void setUpPlayer(int slot, Player player, int loopCount) {
		beforeRealize(player);
		player.realize();
		player.setLoopCount(loopCount);
		rewindPlayer(slot, player, loopCount);
	}

	/**
	 * All failures are swallowed. If setUpPlayer throws, the slot keeps the player already stored.
	 */
	private void openByName(int slot, String name, int loopCount) {
		try {
			final Player player = ResourceFactory.loadFromName(name);
			// A slot loaded again closes the player it held.
			if (hasMediaPlayer(slot)) {
				closePlayer(slot);
			}
			this.players[slot] = player;
			setUpPlayer(slot, player, loopCount);
		} catch (Throwable e) {
		}
	}

	private void loadSecondary(int slot, byte[] data, byte type, int loopCount) {
	}

	private void beforeRealize(Player player) {
	}

	private void destroy() {
	}

	private boolean canPlay() {
		return isEnabled();
	}

	private void rewindPlayer(int slot, Player player, int loopCount) {
		player.rewind();
	}

	private void loadTertiary(int slot, byte[] data, byte type, int loopCount) {
	}

	private void beforePlayerClose(Player player) {
	}

	private void loadPrimary(int slot, byte[] data, byte type, int loopCount) {
		openFromData(slot, data, type, loopCount);
	}

	private void openFromData(int slot, byte[] data, byte type, int loopCount) {
		try {
			final Player player = ResourceFactory.loadFromStream(new ByteArrayInputStream(data), getMimeType(type));
			if (hasMediaPlayer(slot)) {
				closePlayer(slot);
			}
			this.players[slot] = player;
			setUpPlayer(slot, player, loopCount);
		} catch (Throwable e) {
		}
	}

	private void startSecondary(int slot) {
	}

	private void stopSecondary(int slot) {
	}

	private void releaseSecondary(int slot) {
	}

	private boolean isSecondaryPlaying(int slot) {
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
	private void startPrimary(int slot) {
		final Player player = (Player) players[slot];
		try {
			player.setMediaTime(0L);
			player.start();
		} catch (Throwable e) {
		}
	}

	private void stopPrimary(int slot) {
		Player player = (Player) players[slot];
		if (player != null) {
			try {
				player.stop();
			} catch (Throwable e) {
			}
		}
	}

	public void onReleased(int slot) {
	}

	public boolean isActive(int slot) {
		// Because isPrimary always returns true, this reduces to isPrimaryPlaying(slot).
		return isPrimary(slot) ? isPrimaryPlaying(slot)
				: isSecondary(slot) ? isSecondaryPlaying(slot)
				: isTertiary(slot) ? isTertiaryPlaying(slot) : false;
	}

	void stopSlot(int slot) {
		if (isPrimary(slot)) {
			stopPrimary(slot);
		} else if (isSecondary(slot)) {
			stopSecondary(slot);
		} else if (isTertiary(slot)) {
			stopTertiary(slot);
		}
	}

	void releaseSlot(int slot) {
		if (isPrimary(slot)) {
			releasePlayer(slot);
		} else if (isSecondary(slot)) {
			releaseSecondary(slot);
		} else if (isTertiary(slot)) {
			releaseTertiary(slot);
		}
	}

	public boolean hasMediaPlayer(int slot) {
		return players[slot] != null;
	}

	// -1 asks whether any slot is playing
	public boolean isPlaying(int slot) {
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
					if (isPlaying(slot)) {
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

	void unload(int slot) {
		releaseSlot(slot);
	}

	String getMimeType(byte type) {
		// Unlisted codes fall back to "audio/midi".
		return type == 14 ? "video/3gp"
				: type == 16 ? "video/h263-2000"
				: type == 17 ? "video/h264"
				: type == 19 ? "video/mpeg4"
				: type == 1 ? "audio/x-wav"
				: type == 2 ? "audio/mpeg"
				: type == 3 ? "audio/amr"
				: type == 4 ? "audio/aac"
				: type == 7 ? "application/vnd.nokia.ringing-tone"
				: type == 9 ? "audio/imelody"
				: type == 26 ? "audio/ogg" : "audio/midi";
	}

	void applySlotType(int slot, byte type) {
	}

	void setSlotInfo(int slot, byte type, int loopCount, int priority) {
		setSlotMime(slot, type);
		loopCounts[slot] = loopCount;
		priorities[slot] = priority;
	}

	@Override
	public void queueSlot(int requestedChannel, int slot) {
		// canPlay() also calls host.finish(false), so this check has a side effect on the host.
		if ((!canPlay() || !hasMediaPlayer(slot))) {
			return;
		}
		int channel = clampChannel(requestedChannel);
		final int pendingSlot = pending[channel];
		// The slot becomes pending unless the pending slot or the playing current slot has a
		// strictly higher priority; on equal priority the newer request wins.
		if (pendingSlot >= 0 && priorities[pendingSlot] > priorities[slot]) {
			return;
		}
		final int currentSlot = getCurrent(channel);
		if (currentSlot >= 0 && isPlaying(currentSlot) && priorities[currentSlot] > priorities[slot]) {
			return;
		}
		pending[channel] = slot;
	}

	public void loadByName(int slot, int source, byte type, String name, int loopCount, int priority) {
		setSlotInfo(slot, type, loopCount, priority);
		openWithPrefix(slot, source, type, name, loopCount);
	}

	@Override
	public synchronized void loadSlot(int slot, int resourceId, int loopCount, int priority) {
		if (!disposed) {
			String filename = ResourceReader.getName(resourceId);
			if (filename != null) {
				requestByName(slot, 1, ResourceReader.getFlag(resourceId), filename, loopCount, priority);
			} else {
				loadFromData(slot, ResourceReader.getBytes(resourceId), ResourceReader.getFlag(resourceId), loopCount, priority);
			}
		}
	}

	void loadData(int slot, byte[] data, byte type, int loopCount, int priority) {
		if (isPrimary(slot)) {
			loadPrimary(slot, data, type, loopCount);
		} else if (isSecondary(slot)) {
			loadSecondary(slot, data, type, loopCount);
		} else if (isTertiary(slot)) {
			loadTertiary(slot, data, type, loopCount);
		}
	}

	public int getChannelCount() {
		return current.length;
	}

	void setSlotMime(int slot, byte type) {
		applySlotType(slot, type);
	}

	public synchronized void requestByName(int slot, int source, byte type, String name, int loopCount, int priority) {
		if (!disposed) {
			loadByName(slot, source, type, name, loopCount, priority);
		}
	}

	void loadFromData(int slot, byte[] data, byte type, int loopCount, int priority) {
		setSlotInfo(slot, type, loopCount, priority);
		loadData(slot, data, type, loopCount, priority);
	}

	@Override
	public void unloadSlot(int slot) {
		// -1 releases every slot, but destroy() runs only once the pool is disposed.
		if (slot == -1) {
			if (disposed) {
				destroy();
			}
			for (int each = 0; each < capacity; each++) {
				unloadSlot(each);
			}
			return;
		}
		if (hasMediaPlayer(slot)) {
			// Drop the slot from every channel's pending entry before releasing it, so run()
			// cannot start a closed player.
			for (int channel = 0; channel < this.pending.length; channel++) {
				if (this.pending[channel] == slot) {
					this.pending[channel] = -1;
				}
			}
			unload(slot);
			onReleased(slot);
			return;
		}
	}

	@Override
	public void stopChannel(int requestedChannel) {
		// A negative value stops every channel.
		if (requestedChannel < 0) {
			for (int channel = 0; channel < getChannelCount(); channel++) {
				stopChannel(channel);
			}
			return;
		}
		int channel = clampChannel(requestedChannel);
		// Clears the pending request and stops whatever slot is current on the channel.
		this.pending[channel] = -1;
		int currentSlot = getCurrent(channel);
		if (currentSlot >= 0) {
			stopPlayer(currentSlot);
		}
	}

	void startPlaying(int slot, int channel) {
		if (isPrimary(slot)) {
			startPrimary(slot);
		} else if (isSecondary(slot)) {
			startSecondary(slot);
		} else if (isTertiary(slot)) {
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

	String getPrefix(int source) {
		return source == 1 ? "apk://" : "";
	}

	@Override
	public synchronized void run() {
		if (!canPlay()) {
			return;
		}
		for (int channel = 0; channel < getChannelCount(); channel++) {
			int slot = this.pending[channel];
			if (slot >= 0) {
				stopChannel(channel);
				playSound(slot, channel);
				current[channel] = slot;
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
