/*
 * Stops the owning fragment's current player as soon as it finishes preparing.
 * PlayPreviewTask.onCancelled sets it so that a cancelled preview is stopped after it prepares.
 */
package com.mibelix.ringtonium.fragment;

import android.media.MediaPlayer;

final class PreviewPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    final PlayPreviewTask task;

    PreviewPreparedListener(PlayPreviewTask task1) {
        task = task1;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        task.owner.mediaPlayer.stop();
    }
}
