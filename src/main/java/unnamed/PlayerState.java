/*
 * Lifecycle states used by the command table; allStates returns a copy of the constant array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Player lifecycle states. Each carries the MIDP Player state it reports and the list of states
 * it may be entered from.
 */
public enum PlayerState {
	/**
	 * Started alone reports 400 and End reports 0; Prepared, Stopped, Paused and PlaybackCompleted
	 * report 300, and the rest report 200.
	 */
	Idle(200), Initialized(200), Preparing(200), Prepared(300), Started(400),
	Stopped(300), Paused(300), PlaybackCompleted(300), End(0), Error(200);

	List validFrom;
	private final int midpState;

	static {
		// The lists are set here because a constructor argument cannot name constants declared
		// later; Idle, End and Error can be entered from every state.
		Idle.validFrom = Arrays.asList(allStates());
		Initialized.validFrom = Arrays.asList(new PlayerState[] { Idle });
		Preparing.validFrom = Arrays.asList(new PlayerState[] { Initialized, Stopped });
		Prepared.validFrom = Arrays.asList(new PlayerState[] { Initialized, Preparing, Stopped });
		Started.validFrom = Arrays.asList(new PlayerState[] { Prepared, Paused, PlaybackCompleted });
		Stopped.validFrom = Arrays.asList(new PlayerState[] { Prepared, Started, Paused,
				PlaybackCompleted });
		Paused.validFrom = Arrays.asList(new PlayerState[] { Started });
		PlaybackCompleted.validFrom = Arrays.asList(new PlayerState[] { Started });
		End.validFrom = Arrays.asList(allStates());
		Error.validFrom = Arrays.asList(allStates());
	}

	PlayerState(final int midpState) {
		this.midpState = midpState;
	}

	public static PlayerState[] allStates() {
		// Callers get a fresh array on each call.
		return values().clone();
	}

	public int getMidpState() {
		return midpState;
	}
}
