/*
 * Table of player commands, each with the state it moves to and the states from which it may be
 * issued. canTransition checks a player's current state against that list, first resetting a
 * player found in Error, so a caller can test a command before running it. Commands with a null
 * result state name no target state.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerCommand {
	/**
	 * Allowed from every state except Preparing, End and Error.
	 */
	setVolume(null, Arrays.asList(new PlayerState[] { PlayerState.Idle, PlayerState.Initialized,
			PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused,
			PlayerState.PlaybackCompleted })),
	start(PlayerState.Started, Arrays.asList(new PlayerState[] { PlayerState.Prepared,
			PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted })),
	stop(PlayerState.Stopped, Arrays.asList(new PlayerState[] { PlayerState.Prepared,
			PlayerState.Started, PlayerState.Stopped, PlayerState.Paused,
			PlayerState.PlaybackCompleted })),
	setLooping(null, Arrays.asList(new PlayerState[] { PlayerState.Idle, PlayerState.Initialized,
			PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused,
			PlayerState.PlaybackCompleted })),
	/**
	 * Only an Idle player accepts a data source.
	 */
	setDataSource(PlayerState.Initialized, Arrays.asList(new PlayerState[] { PlayerState.Idle })),
	setAudioStreamType(null, Arrays.asList(new PlayerState[] { PlayerState.Idle,
			PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared,
			PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted })),
	seekTo(null, Arrays.asList(new PlayerState[] { PlayerState.Prepared, PlayerState.Started,
			PlayerState.Paused, PlayerState.PlaybackCompleted })),
	/**
	 * Reset is refused only in Preparing and End.
	 */
	reset(PlayerState.Idle, Arrays.asList(new PlayerState[] { PlayerState.Idle,
			PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started,
			PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted,
			PlayerState.Error })),
	/**
	 * prepare and prepareAsync share the same two source states, Initialized and Stopped.
	 */
	prepare(PlayerState.Prepared, Arrays.asList(new PlayerState[] { PlayerState.Initialized,
			PlayerState.Stopped })),
	prepareAsync(PlayerState.Preparing, Arrays.asList(new PlayerState[] { PlayerState.Initialized,
			PlayerState.Stopped })),
	/**
	 * Pause is accepted only from Started or Paused.
	 */
	pause(PlayerState.Paused, Arrays.asList(new PlayerState[] { PlayerState.Started,
			PlayerState.Paused })),
	getCurrentPosition(null, Arrays.asList(new PlayerState[] { PlayerState.Idle,
			PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started,
			PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted })),
	getDuration(null, Arrays.asList(new PlayerState[] { PlayerState.Prepared,
			PlayerState.Started, PlayerState.Paused, PlayerState.Stopped,
			PlayerState.PlaybackCompleted })),
	isPlaying(null, Arrays.asList(new PlayerState[] { PlayerState.Idle,
			PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started,
			PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted })),
	/**
	 * Release and newInstance accept every state.
	 */
	release(PlayerState.End, Arrays.asList(PlayerState.allStates())),
	newInstance(PlayerState.Idle, Arrays.asList(PlayerState.allStates()));

	final PlayerState resultState;
	/**
	 * Raw list of the PlayerState values that the command accepts.
	 */
	private final List validStates;

	PlayerCommand(final PlayerState resultState, final List validStates) {
		this.resultState = resultState;
		this.validStates = validStates;
	}

	private boolean isValidState(final PlayerState state) {
		return this.validStates.contains(state);
	}

	public boolean canTransition(final AudioPlayer audioPlayer) {
		if (audioPlayer.state == PlayerState.Error) {
			// The check reads the state as it is after resetPlayer returns, not the Error state
			// that triggered the reset.
			audioPlayer.resetPlayer();
		}
		return isValidState(audioPlayer.state);
	}
}
