/*
 * Loads and starts a preview of one track's URL in a TrackListFragment list. onPreExecute resets
 * the row of the previous pending track and shows a spinner on the tapped row. doInBackground
 * releases the old MediaPlayer and prepares a new one, and onPostExecute starts it or, on failure,
 * marks the track paused. The task keeps no UI state itself: it works through the fragment's
 * mediaPlayer, playToggle, progressBar, selectedTrack and index fields.
 */
package com.mibelix.ringtonium.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.catalog.PlaybackState;

import java.io.IOException;

final class PlayPreviewTask extends AsyncTask {
    final TrackListFragment owner;

    public PlayPreviewTask(TrackListFragment fragment, View view) {
        super();

        owner = fragment;
        // The row's toggle is kept in playToggle. Both UI callbacks reach the row's spinner
        // and toggle through its parent.
        fragment.playToggle = (ToggleButton)view.findViewById(R.id.item_play_toggle);
    }

    /**
     * integers[0] is an index into the owner's trackList. It returns "" when the player is
     * prepared and "error" on an IOException.
     */
    private String preparePreview(Integer... integers) {
        TrackListFragment fragment = this.owner;
        int id = integers[0];

        if(fragment.mediaPlayer != null) {
            try {
                // The old player is reset and released before the field is replaced; a failure
                // there is only logged.
                fragment.mediaPlayer.reset();
                fragment.mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            fragment.mediaPlayer = new MediaPlayer();
            fragment.mediaPlayer.setDataSource(this.owner.getActivity(), Uri.parse(this.owner.trackList.get(id).getUrl()));
            // prepare blocks until the source is ready, which is why this runs on the background
            // thread.
            fragment.mediaPlayer.prepare();

            return "";
        } catch (IOException e) {
            e.printStackTrace();

            return "error";
        }
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Both views are found through the toggle's parent, the row set in the constructor.
        ProgressBar progressBar = (ProgressBar)((ViewGroup)this.owner.playToggle.getParent()).findViewById(R.id.item_progress);
        ToggleButton toggleButton = (ToggleButton)((ViewGroup)this.owner.playToggle.getParent()).findViewById(R.id.item_play_toggle);

        progressBar.setVisibility(View.INVISIBLE);
        // The toggle shows playing only on success.
        toggleButton.setChecked("".equals(obj));
        toggleButton.setVisibility(View.VISIBLE);
        if(!"".equals(obj)) {
            // The preview was not prepared, so the player is not started, the row stays stopped and
            // its next tap loads it again.
            this.owner.selectedTrack.setState(PlaybackState.PAUSED);
            this.owner.playingIndex = -1;
            return;
        }

        // PreviewCompletionListener unchecks this row's toggle when the preview ends.
        this.owner.mediaPlayer.setOnCompletionListener(new PreviewCompletionListener(this, toggleButton));
        this.owner.mediaPlayer.start();
        this.owner.selectedTrack.setState(PlaybackState.PLAYING);
    }

    @Override
    protected final void onPreExecute() {
        // A previous pending track has its row reset when still on screen, and its state set to
        // PAUSED.
        if(this.owner.getPendingIndex() != -1) {
            ToggleButton toggleButton;
            ProgressBar progressBar;
            // Turns the pending data index into a ListView child index. Example: first visible 10
            // with 1 header gives firstDataIndex 9, so pending index 15 is child 6.
            int firstDataIndex = this.owner.listView.getFirstVisiblePosition() - this.owner.listView.getHeaderViewsCount();
            int childIndex = this.owner.getPendingIndex() - firstDataIndex;
            // getChildAt returns null for a row scrolled out of view, so only visible rows are
            // touched.
            if(this.owner.listView.getChildAt(childIndex) != null) {
                toggleButton = (ToggleButton)this.owner.listView.getChildAt(childIndex).findViewById(R.id.item_play_toggle);
                toggleButton.setChecked(false);
                toggleButton.setVisibility(View.VISIBLE);

                progressBar = (ProgressBar)this.owner.listView.getChildAt(childIndex).findViewById(R.id.item_progress);
                progressBar.setVisibility(View.INVISIBLE);
            }

            // The track's state is reset even when its row is off screen.
            this.owner.trackList.get(this.owner.pendingIndex).setState(PlaybackState.PAUSED);
        }

        this.owner.progressBar = (ProgressBar)((ViewGroup)this.owner.playToggle.getParent()).findViewById(R.id.item_progress);
        ToggleButton toggleButton = (ToggleButton)this.owner.playToggle.findViewById(R.id.item_play_toggle);
        this.owner.progressBar.setVisibility(View.VISIBLE);
        this.owner.selectedTrack.setState(PlaybackState.LOADING);

        // The toggle is checked but stays hidden behind the spinner until onPostExecute.
        toggleButton.setChecked(true);
        toggleButton.setVisibility(View.INVISIBLE);
        // The current playingIndex becomes the pending one that the next task resets.
        this.owner.pendingIndex = this.owner.playingIndex;
    }
    @Override
    protected final Object doInBackground(Object... arg) {
        return preparePreview((Integer[])arg);
    }
    @Override
    protected final void onCancelled() {
        // On cancel, a player still preparing is stopped once it is prepared, through
        // PreviewPreparedListener, and one already playing is stopped now.
        if(owner.mediaPlayer != null) {
            owner.mediaPlayer.setOnPreparedListener(new PreviewPreparedListener(this));
        }

        if(this.owner.mediaPlayer != null && this.owner.mediaPlayer.isPlaying()) {
            this.owner.mediaPlayer.stop();
        }
    }
}
