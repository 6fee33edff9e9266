/*
 * Frees a MediaPlayer after playback completes by resetting and releasing it.
 */
package app.notify;

import android.media.MediaPlayer;

public final class MediaReleaseListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;

    public MediaReleaseListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        MediaPlayer mediaPlayer = this.player;
        // The player stored at construction is used rather than the one passed in; a null one is
        // skipped.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }
}
