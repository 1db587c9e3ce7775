/*
 * Forwards MediaPlayer callbacks to the AudioPlayer it was built with, ignoring any that come from
 * a player other than the controller's current one. Completion and errors update the controller's
 * state and send an "endOfMedia" or "error" event to its owner, while seek completion and errors
 * wake threads waiting on a seek.
 */
package unnamed;

import android.media.MediaPlayer;

class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener
{
    final AudioPlayer controller;

    MediaListener(AudioPlayer audioPlayer) {
        this.controller = audioPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(mediaPlayer==controller.mediaPlayer) {
            controller.changeState(PlayerState.PlaybackCompleted);
            controller.owner.sendEvent("endOfMedia", Long.valueOf(-1L));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves another player's error unhandled by this listener.
        boolean handled = false;
        if(mp==controller.mediaPlayer) {
            handled = true;
            controller.setState(PlayerState.Error);
            controller.notifySeekWaiters();
            String message = controller.errorMessage(what);
            controller.owner.sendEvent("error", message);
        }
        return handled;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if(mp==controller.mediaPlayer) {
            controller.seekTask.notifyWaiters();
        }
    }

}
