package unnamed;

/**
 * Turns sound requests into SoundDriver calls. In every method taking a mode, 0 loads the slot,
 * 1 plays it and 2 unloads it. Other values do nothing. Slots: 0 title music, 1 feedback, 2 and 3
 * the win and lose jingles, 4 to 6 level music, 7 shot, 8 explosion.
 */
public class ChannelController {
	private static int[][] commandTable;
	private boolean soundOn;
	private boolean vibrationOn;
	GameCanvas board;
	private SoundDriver driver;

	public ChannelController(final GameCanvas board) {
		this.soundOn = false;
		this.vibrationOn = false;
		this.board = board;
		driver = new SoundDriver(board);
	}

	public void titleMusic(final int mode) {
		switch (mode) {
		case 0:
			load(0);
			break;
		case 1:
			play(0);
			break;
		case 2:
			unload(0);
			break;
		default:
			break;
		}
	}

	public void feedbackSound(final int mode) {
		switch (mode) {
		case 0:
			load(1);
			break;
		case 1:
			play(1);
			break;
		case 2:
			unload(1);
			break;
		default:
			break;
		}
	}

	public void loseJingle(final int mode) {
		switch (mode) {
		case 0:
			load(3);
			break;
		case 1:
			// Before slot 3 plays, each enabled channel is stopped, 1 first, then 0.
			if (isVibrationOn()) {
				stopChannel(1);
			}
			if (isSoundOn()) {
				stopChannel(0);
			}
			play(3);
			break;
		case 2:
			unload(3);
			break;
		default:
			break;
		}
	}

	public void winJingle(final int mode) {
		switch (mode) {
		case 0:
			load(2);
			break;
		case 1:
			// Playing it stops only channel 0.
			if (isSoundOn()) {
				stopChannel(0);
			}
			play(2);
			break;
		case 2:
			unload(2);
			break;
		default:
			break;
		}
	}

	public void load(final int slot) {
		// Sends the two values in the slot's row of the table. slot must be 0 to 8, or the lookup
		// throws.
		driver.loadSlot(slot, ChannelController.commandTable[slot][0], ChannelController.commandTable[slot][1]);
	}

	public void stopChannel(final int channel) {
		driver.stopChannel(channel);
	}

	public void unload(final int slot) {
		driver.unloadSlot(slot);
	}

	public void play(final int slot) {
		// Ignored unless sound or vibration is on. Slots 7 and 8 stop only channel 1. Any other
		// slot stops every enabled channel.
		if (this.soundOn || this.vibrationOn) {
			if (slot == 7 || slot == 8) {
				stopChannel(1);
			} else {
				if (isVibrationOn()) {
					stopChannel(1);
				}
				if (isSoundOn()) {
					stopChannel(0);
				}
			}
			driver.playSlot(slot);
		}
	}

	public void resetPool() {
		driver.startPool(9);
	}

	public void reset() {
		resetPool();
		titleMusic(0);
		feedbackSound(0);
	}

	public boolean isSoundOn() {
		return this.soundOn;
	}

	public boolean isVibrationOn() {
		return this.vibrationOn;
	}

	public void setSoundOn(final boolean soundOn) {
		this.soundOn = soundOn;
	}

	public void setVibrationOn(final boolean vibrationOn) {
		this.vibrationOn = vibrationOn;
	}

	public void levelMusic(final int mode, final int level) {
		switch (mode) {
		case 0:
			// Values wrap into 4 to 6. Example: level 5 gives 6.
			load(level % 3 + 4);
			break;
		case 1:
			play(level % 3 + 4);
			break;
		case 2:
			unload(level % 3 + 4);
			break;
		default:
			break;
		}
	}

	public void sound(final int slot, final int mode) {
		switch (slot) {
		// -1 addresses both 7 and 8. Play mode (mode 1) does nothing for it.
		case -1:
			switch (mode) {
			case 0:
				load(7);
				load(8);
				break;
			case 2:
				unload(7);
				unload(8);
				break;
			default:
				break;
			}
			break;
		default:
			switch (mode) {
			case 0:
				load(slot);
				break;
			case 1:
				play(slot);
				break;
			case 2:
				unload(slot);
				break;
			default:
				break;
			}
			break;
		}
	}

	static {
		// Row n holds the two values sent with command n.
		ChannelController.commandTable = new int[][] {
            { 41985, -1 },
            { 47104, 1 },
            { 48128, 1 },
            { 48129, 1 },
            { 41986, -1 },
            { 41987, -1 },
            { 41988, -1 },
            { 41989, 1 },
            { 41984, 1 }
        };
	}
}
