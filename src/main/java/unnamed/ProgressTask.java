package unnamed;

import java.util.TimerTask;

class ProgressTask extends TimerTask {

	final SlotTimer owner;

	ProgressTask(SlotTimer owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		// Runs only while the owner is dirty and not paused.
		if (!(owner.dirty && !owner.paused)) {
			return;
		}
		owner.index = 0;
		while (owner.index < owner.size) {
			// Each positive value gains period in its timestamp and drops by one per 1000 reached.
			// A period of 250 decrements once every four runs.
			if (owner.values[owner.index] > 0) {
				owner.timestamps[owner.index] += owner.period;
			}
			if (owner.values[owner.index] > 0 && owner.timestamps[owner.index] >= 1000) {
				owner.timestamps[owner.index] -= 1000;
				owner.values[owner.index]--;
			}
			owner.index++;
		}
	}
}
