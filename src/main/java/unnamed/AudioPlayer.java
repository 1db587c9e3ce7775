/*
 * Wraps an Android MediaPlayer as a Channel and guards every native call with a PlayerState
 * machine. Before a call, the matching PlayerCommand's canTransition decides whether it may run;
 * afterward, applyCommand moves to that command's resultState through tryTransition. The player is
 * built either from a resource id, which comes back already prepared, or as a blank instance for a
 * file path. play rebuilds the player after the first start, then sets the source, sets looping
 * and prepares synchronously before starting. close releases the native player and drops the
 * reference.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;

public class AudioPlayer implements Channel {
  @Override
  public String toString() {
    return "state: " + state + ", toString:" + mediaPlayer;
  }

  @Override
  public void close() {
    // A null player means nothing is held, so close does nothing; createPlayer relies on this on
    // first construction.
    if (this.mediaPlayer != null) {
      if (!PlayerCommand.release.canTransition(this)) {
        return;
      }

      beforeCall();
      this.mediaPlayer.release();
      logCall("release");
      // The reference is cleared only after release, and the state moves afterward, so the state
      // still reflects the live player while it is being released.
      this.mediaPlayer = null;
      this.applyCommand(PlayerCommand.release);
    }

  }

  /**
   * Stops playback, then yields until isPlaying reports false. It returns false
   * without stopping when stop is not allowed.
   */
  @Override
  public boolean stop() {
    if (!PlayerCommand.stop.canTransition(this)) {
      return false;
    } else {
      beforeCall();
      this.mediaPlayer.stop();
      logCall("stop");
      // Waits by yielding until isPlaying is false; isPlaying returns false whenever its own
      // command is disallowed, which also ends the loop.
      beforeCall();

      while (this.isPlaying()) {
        logDebug("isPlaying()=true, waiting until mediaPlayer stops...");
        Thread.yield();
      }

      logCall("until isPlaying becomes false");
      this.applyCommand(PlayerCommand.stop);
      return true;
    }
  }

  private static void logCall(String methodName) {
  }

  private void logDebug(String s) {
  }

  /**
   * Passes no command, so a player in Error never leaves it this way; only reset may move it out
   * of Error.
   */
  final void setState(PlayerState nextState) {
    this.tryTransition(nextState, null);
  }

  /**
   * Only MEDIA_ERROR_SERVER_DIED gets a specific message; every other code shares the generic one.
   */
  final String errorMessage(int code) {
    String message;
    switch (code) {
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        message = "Media server died.";
        break;
      default:
        message = "Unspecified media player error.";
    }

    return message;
  }

  final void notifySeekWaiters() {
    this.seekTask.notifyWaiters();
  }

  private synchronized void tryTransition(PlayerState nextState, PlayerCommand cmd) {
    // Nothing changes when the target equals the current state, when the player is in Error and
    // the command is not reset, when a stop arrives in PlaybackCompleted (it stays
    // PlaybackCompleted), or when nextState does not list the current state in validFrom.
    if (this.state != nextState && (this.state != PlayerState.Error || cmd == PlayerCommand.reset) && (this.state != PlayerState.PlaybackCompleted || cmd != PlayerCommand.stop) && nextState.validFrom.contains(this.state)) {
      this.changeState(nextState);
    }

  }

  /**
   * Sets the state without any of tryTransition's checks.
   */
  final synchronized void changeState(PlayerState newState) {
    this.state = newState;
  }

  private void applyCommand(PlayerCommand cmd) {
    this.tryTransition(cmd.resultState, cmd);
  }

  private static void beforeCall() {
  }

  /**
   * Installs the shared MediaListener for completion, seek-complete and error events; the
   * constructor, play and resetPlayer call it after creating or resetting a player.
   */
  private void configurePlayer() {
    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    this.mediaPlayer.setOnCompletionListener(this.listener);
    this.mediaPlayer.setOnSeekCompleteListener(this.listener);
    this.mediaPlayer.setOnErrorListener(this.listener);
  }

  final boolean resetPlayer() {
    if (PlayerCommand.reset.canTransition(this)) {
      this.mediaPlayer.reset();
      this.configurePlayer();
      this.applyCommand(PlayerCommand.reset);
    }

    // Reports whether the player ends in Idle, which can be true even when reset was not allowed
    // because it was already Idle.
    return this.state == PlayerState.Idle;
  }

  /**
   * Releases any existing player first. MediaPlayer.create returns a prepared player, so the state
   * is set directly to Prepared, skipping the transition checks.
   */
  private void createPlayer() {
    this.close();
    if (this.dataSource == null) {
      this.mediaPlayer = MediaPlayer.create(ActivityHolder.getContext(), this.resourceId);
      this.state = PlayerState.Prepared;
    } else {
      this.mediaPlayer = new MediaPlayer();
      this.applyCommand(PlayerCommand.newInstance);
    }

  }

  /**
   * The prepare command is applied before the blocking prepare call, and success means the state
   * reads Prepared afterward. Any exception is rethrown unchecked.
   */
  private boolean prepareSync() {
    boolean prepared = false;

    try {
      if (PlayerCommand.prepare.canTransition(this)) {
        this.applyCommand(PlayerCommand.prepare);
        beforeCall();
        this.mediaPlayer.prepare();
        logCall("prepare");
        prepared = this.state == PlayerState.Prepared;
      }

      return prepared;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The stream is closed in finally once its descriptor has been handed to the player; the result
   * is whether the state is now Initialized.
   */
  private boolean setSource(String path) {
    try {
      if (PlayerCommand.setDataSource.canTransition(this)) {
        beforeCall();
        FileInputStream fd = new FileInputStream(path);

        try {
          this.mediaPlayer.setDataSource(fd.getFD());
        } finally {
          fd.close();
        }

        logCall("setDataSource");
        this.applyCommand(PlayerCommand.setDataSource);
      }

      return this.state == PlayerState.Initialized;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void setLooping(boolean loop) {
    if (PlayerCommand.setLooping.canTransition(this)) {
      this.mediaPlayer.setLooping(loop);
    }

  }

  private boolean isPlaying() {
    return PlayerCommand.isPlaying.canTransition(this) ? this.mediaPlayer.isPlaying() : false;
  }

  @Override
  public int getState() {
    return this.state.getMidpState();
  }

  @Override
  public boolean play(boolean loop) {
    // The first play uses the player built in the constructor; each later play closes it and
    // builds a fresh one.
    if (this.started) {
      this.createPlayer();
      this.configurePlayer();
    }

    this.setSource(this.dataSource);
    this.setLooping(loop);
    this.prepareSync();
    boolean playing = false;
    if (PlayerCommand.start.canTransition(this)) {
      beforeCall();
      this.mediaPlayer.start();
      logCall("start");
      this.applyCommand(PlayerCommand.start);
      playing = this.state == PlayerState.Started;
    }

    // Set even when start was refused, so the next play always rebuilds.
    this.started = true;
    return playing;
  }

  public AudioPlayer(ManagedPlayer owner, String mimeType, int resId) {
    this(owner, mimeType, null, resId);
  }

  public AudioPlayer(ManagedPlayer owner, String mimeType, String path) {
    this(owner, mimeType, path, 0);
  }

  /**
   * state must be Idle before createPlayer, because its transition check reads the current state;
   * listener must exist before configurePlayer installs it.
   */
  private AudioPlayer(ManagedPlayer owner, String mimeType, String dataSource, int resourceId) {
    this.state = PlayerState.Idle;
    this.seekTask = new NamedComponent(this, "seekTo");
    ActivityHolder.register(this);
    this.owner = owner;
    this.mimeType = mimeType;
    this.dataSource = dataSource;
    this.resourceId = resourceId;
    this.isMidi = mimeType.toLowerCase().contains("mid");
    this.listener = new MediaListener(this);
    this.createPlayer();
    this.configurePlayer();
  }

  MediaPlayer mediaPlayer;
  private boolean started;
  final ManagedPlayer owner;
  private final String mimeType;
  private final String dataSource;
  private final int resourceId;
  private final boolean isMidi;
  private final MediaListener listener;
  PlayerState state;
  Notifier seekTask;

  /**
   * Throws any Throwable without declaring it by casting through a type parameter; it never
   * returns, so callers can write throw sneakyThrow(t).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
