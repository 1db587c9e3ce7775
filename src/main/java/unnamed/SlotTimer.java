package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fixed-size table of int slots, with a repeating timer task started during construction.
 */
public class SlotTimer {
	int[] values;
	Timer timer;
	TimerTask timerTask;
	int period;
	int index;
	int[] timestamps;
	boolean dirty;
	boolean paused;
	private boolean stopped;
	int size;

	public SlotTimer(final int period, final int size) {
		this.period = 100;
		this.index = 0;
		this.stopped = true;
		this.period = period;
		this.values = new int[size];
		this.timestamps = new int[size];
		this.size = size;
		createTask();
		this.stopped = false;
		startTimer();
	}

	private void createTask() {
		this.timerTask = new ProgressTask(this);
	}

	private void startTimer() {
		this.timer = new Timer();
		// Runs at once, then every period milliseconds on the Timer's own thread.
		this.timer.schedule(this.timerTask, 0, this.period);
	}

	public boolean clearValue(final int slot) {
		// Writes are refused once stopped. Reads still work after that.
		if (slot < size && !stopped) {
			dirty = false;
			this.values[slot] = 0;
			return true;
		}
		return false;
	}

	public int getValue(final int slot) {
		// Slots at or above size read as -1.
		if (slot < size)
			return this.values[slot];
		return -1;
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	public void stopTimer() {
		// A cancelled Timer cannot be scheduled again, so stopping is final.
		if (this.timer != null && !this.stopped) {
			this.stopped = true;
			this.timer.cancel();
		}
	}

	public void dispose() {
		stopTimer();
	}

	public boolean setValue(final int slot, final int value) {
		// Any write resumes a paused timer, even a write that is then refused.
		if (this.paused) {
			resume();
		}
		if (slot < size && !stopped) {
			dirty = true;
			this.values[slot] = value;
			return true;
		}
		return false;
	}
}
