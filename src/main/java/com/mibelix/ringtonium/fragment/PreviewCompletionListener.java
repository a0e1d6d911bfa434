/*
 * Unchecks a preview row's play toggle when its MediaPlayer finishes, so the row shows stopped.
 * PlayPreviewTask attaches it just before starting playback.
 */
package com.mibelix.ringtonium.fragment;

import android.media.MediaPlayer;
import android.widget.ToggleButton;

final class PreviewCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    private final ToggleButton button;
    final PlayPreviewTask task;

    PreviewCompletionListener(PlayPreviewTask task1, ToggleButton togglebutton) {
        task = task1;
        button = togglebutton;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        button.setChecked(false);
    }

}
