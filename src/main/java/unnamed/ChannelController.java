package unnamed;

/**
 * Turns sound requests into SoundDriver calls. In every method taking a mode, 0 loads the slot,
 * 1 plays it and 2 unloads it. Other values do nothing. Slots: 0 title music, 1 feedback, 2 and 3
 * the win and lose jingles, 4 to 6 level music, 7 shot, 8 explosion.
 */
public class ChannelController {
	private static int[][] commandTable;
	private boolean upEnabled;
	private boolean downEnabled;
	GameCanvas board;
	private SoundDriver driver;

	public ChannelController(final GameCanvas board) {
		this.upEnabled = false;
		this.downEnabled = false;
		this.board = board;
		driver = new SoundDriver(board);
	}

	public void applyOff(final int n) {
		switch (n) {
		case 0:
			setConfig(0);
			break;
		case 1:
			setActive(0);
			break;
		case 2:
			setMuted(0);
			break;
		default:
			break;
		}
	}

	public void playFeedback(final int n) {
		switch (n) {
		case 0:
			setConfig(1);
			break;
		case 1:
			setActive(1);
			break;
		case 2:
			setMuted(1);
			break;
		default:
			break;
		}
	}

	public void commitSlots(final int n) {
		switch (n) {
		case 0:
			setConfig(3);
			break;
		case 1:
			// Before switching to 3, each enabled group is released, down first, then up.
			if (isVibrationOn()) {
				clearGroup(1);
			}
			if (isSoundOn()) {
				clearGroup(0);
			}
			setActive(3);
			break;
		case 2:
			setMuted(3);
			break;
		default:
			break;
		}
	}

	public void clearSlot(final int n) {
		switch (n) {
		case 0:
			setConfig(2);
			break;
		case 1:
			// Half mode releases only the up group.
			if (isSoundOn()) {
				clearGroup(0);
			}
			setActive(2);
			break;
		case 2:
			setMuted(2);
			break;
		default:
			break;
		}
	}

	public void setConfig(final int n) {
		// Sends the two values in row n of the table. n must be 0 to 8, or the lookup throws.
		driver.loadSlot(n, ChannelController.commandTable[n][0], ChannelController.commandTable[n][1]);
	}

	public void clearGroup(final int n) {
		driver.stopChannel(n);
	}

	public void setMuted(final int n) {
		driver.unloadSlot(n);
	}

	public void setActive(final int n) {
		// Ignored unless up or down is enabled. Codes 7 and 8 release only group 1. Any other code
		// releases every enabled group.
		if (this.upEnabled || this.downEnabled) {
			if (n == 7 || n == 7 || n == 8) {
				clearGroup(1);
			} else {
				if (isVibrationOn()) {
					clearGroup(1);
				}
				if (isSoundOn()) {
					clearGroup(0);
				}
			}
			driver.playSlot(n);
		}
	}

	public void resetLevel() {
		driver.startPool(9);
	}

	public void reset() {
		resetLevel();
		applyOff(0);
		playFeedback(0);
	}

	public boolean isSoundOn() {
		return this.upEnabled;
	}

	public boolean isVibrationOn() {
		return this.downEnabled;
	}

	public void setSoundOn(final boolean upEnabled) {
		this.upEnabled = upEnabled;
	}

	public void setVibrationOn(final boolean downEnabled) {
		this.downEnabled = downEnabled;
	}

	public void saveLevel(final int n, final int n2) {
		switch (n) {
		case 0:
			// Values wrap into 4 to 6. Example: n2 5 gives 6.
			setConfig(n2 % 3 + 4);
			break;
		case 1:
			setActive(n2 % 3 + 4);
			break;
		case 2:
			setMuted(n2 % 3 + 4);
			break;
		default:
			break;
		}
	}

	public void setSlot(final int n, final int n2) {
		switch (n) {
		// -1 addresses both 7 and 8. Key-code mode (n2 1) does nothing for it.
		case -1:
			switch (n2) {
			case 0:
				setConfig(7);
				setConfig(8);
				break;
			case 2:
				setMuted(7);
				setMuted(8);
				break;
			default:
				break;
			}
			break;
		default:
			switch (n2) {
			case 0:
				setConfig(n);
				break;
			case 1:
				setActive(n);
				break;
			case 2:
				setMuted(n);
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
