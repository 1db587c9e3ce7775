/*
 * Holds a fixed number of integer slots that a background Timer counts down once per second of
 * elapsed periods. The constructor starts the timer at once. setValue marks the timer dirty and
 * resumes it, while clearValue clears the dirty flag, which halts counting for every slot until
 * the next setValue. After stopTimer the timer cannot restart and both setters return false.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class SlotTimer {
	int[] values;
	Timer timer;
	TimerTask timerTask;
	int period;
	int index;
	int[] elapsedMillis;
	boolean dirty;
	boolean paused;
	private boolean stopped;
	int size;

	public SlotTimer(final int period, final int size) {
		// The default of 100 is overwritten by the period argument below.
		this.period = 100;
		this.index = 0;
		this.stopped = true;
		this.period = period;
		this.values = new int[size];
		this.elapsedMillis = new int[size];
		this.size = size;
		createTask();
		this.stopped = false;
		startTimer();
	}

	private void createTask() {
		this.timerTask = new CountdownTask(this);
	}

	private void startTimer() {
		this.timer = new Timer();
		// Runs the task immediately and then every period milliseconds.
		this.timer.schedule(this.timerTask, 0, this.period);
	}

	public boolean clearValue(final int slot) {
		if (slot < size && !stopped) {
			dirty = false;
			this.values[slot] = 0;
			return true;
		}
		return false;
	}

	public int getValue(final int slot) {
		// Slots at or beyond size read as -1; a negative slot throws.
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
		if (this.timer != null && !this.stopped) {
			this.stopped = true;
			// A cancelled java.util.Timer cannot be rescheduled, so the stopped flag blocks later
			// updates.
			this.timer.cancel();
		}
	}

	public void dispose() {
		stopTimer();
	}

	public boolean setValue(final int slot, final int value) {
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

	/**
	 * The timer task: counts each positive slot down by one per 1000 ms of runs.
	 */
	static class CountdownTask extends TimerTask {

		final SlotTimer owner;

		CountdownTask(SlotTimer owner) {
			super();
			this.owner = owner;
		}

		public void run() {
			if (!(owner.dirty && !owner.paused)) {
				return;
			}
			owner.index = 0;
			while (owner.index < owner.size) {
				// Each positive value gains period in its elapsed time and drops by one per 1000
				// reached. A period of 250 decrements once every four runs.
				if (owner.values[owner.index] > 0) {
					owner.elapsedMillis[owner.index] += owner.period;
				}
				if (owner.values[owner.index] > 0 && owner.elapsedMillis[owner.index] >= 1000) {
					owner.elapsedMillis[owner.index] -= 1000;
					owner.values[owner.index]--;
				}
				owner.index++;
			}
		}
	}
}
