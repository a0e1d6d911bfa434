/*
 * Base for the fragments that list ringtone tracks, preview them, and return a chosen track to the
 * caller. Subclasses fill trackList and listView in onCreateView. Row taps go to playTrack, which
 * toggles the shared MediaPlayer for the row already marked as playing or starts a PlayPreviewTask
 * for a new row; the item click listener created in onCreate hands a chosen track to
 * finishWithResult. onResume creates the player and binds the back button, and onPause releases
 * the player, cancels loading and marks every track paused.
 */
package com.mibelix.ringtonium.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.count.Countable;
import com.mibelix.ringtonium.catalog.PlaybackState;
import com.mibelix.ringtonium.catalog.Track;
import com.mibelix.ringtonium.progress.ProgressFragment;

import java.util.ArrayList;

public class TrackListFragment extends ProgressFragment implements Countable {
      
    /** The selected ringtone. */
    protected Track selectedTrack;
    
    /** The current ringtone list. */
    protected ArrayList<Track> trackList;
    
    /** The media player. */
    protected MediaPlayer mediaPlayer;
    
    /** The ringtone list view. */
    protected ListView listView;
    
    /** The progress bar. */
    protected ProgressBar progressBar;
    
    /** The track play click listener. */
    protected View.OnClickListener itemClickListener;
    
    /** The play preview task. */
    private PlayPreviewTask loadTask;
    
    /** The root view. */
    View playToggle;
    
    /** The current playing index. */
    protected int playingIndex = -1;
    
    /** The pending index. */
    protected int pendingIndex = -1;

    @Override
    public final int getCount() {
      // Reports playingIndex, which is -1 until a row is tapped after the last resume.
      return playingIndex;
    }

    /**
     * Gets the pending index.
     *
     * @return the pending index
     */
    public final int getPendingIndex() {
      return pendingIndex;
    }
    
    /**
     * Maps a fragment tag to a title, ignoring case; any other tag, such as "Tracks", yields the
     * empty string. AlbumFragment and CategoriesFragment override this and ignore the tag.
     */
    protected String getTitle(String tag) {
    	String title = "";
    	if (tag.equalsIgnoreCase("Upload")) {
    		title = getString(R.string.title_upload);
    	} else if (tag.equalsIgnoreCase("Albums")) {
    		title = getString(R.string.title_albums);
    	} else if (tag.equalsIgnoreCase("Categories")) {
    		title = getString(R.string.title_categories);
    	} else if (tag.equalsIgnoreCase("New")) {
    		title = getString(R.string.title_new);
    	}
    	return title;
    }

    /**
     * Play track.
     *
     * @param position the position
     * @param v the view
     */
    protected final void playTrack(int position, View v) {    
    	// Converts the list position to a trackList index by subtracting exactly one whatever the
    	// header count; with AlbumFragment's header, position 3 becomes index 2.
    	if (listView.getHeaderViewsCount() > 0)   position -= 1;
        selectedTrack = trackList.get(position);        
        // Both widgets are found in the tapped row, so only that row's views change here.
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.item_progress);
        final ToggleButton toggleButton = (ToggleButton) v.findViewById(R.id.item_play_toggle);
        // A preview still loading for any row is cancelled first, but the widgets reset here
        // belong to the tapped row, not to the row whose load was cancelled.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
        	loadTask.cancel(true);
        	progressBar.setVisibility(View.INVISIBLE);
        	toggleButton.setVisibility(View.VISIBLE);
        	toggleButton.setChecked(false);
        }
        // On a second tap on the same row the toggle is reset first, and then the track's state
        // decides between dropping a pending load and toggling the player.
        if (playingIndex == position) {
        	progressBar.setVisibility(View.INVISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            toggleButton.setChecked(false);
            // A tap while the track is still LOADING marks it PAUSED without touching the player.
            if (selectedTrack.getState() == PlaybackState.LOADING) {
            	toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setChecked(false);
                progressBar.setVisibility(View.INVISIBLE);
                selectedTrack.setState(PlaybackState.PAUSED);
            } else {
				// Switches between pause and start on the shared player and records the matching
				// state on the track and the toggle.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					toggleButton.setChecked(false);
					selectedTrack.setState(PlaybackState.PAUSED);
				} else {
					mediaPlayer.start();
					toggleButton.setChecked(true);
					selectedTrack.setState(PlaybackState.PLAYING);
				}
            }
        } else {
        	// playingIndex is set before the task runs, so a second tap on this row while it loads
        	// takes the branch above.
        	playingIndex = position;            
            loadTask = new PlayPreviewTask(this, v);
            // From API 11, AsyncTask.execute runs tasks one at a time, so the thread-pool executor
            // lets a new preview start without queuing behind an earlier one.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { position });
            } else {
            	loadTask.execute(new Integer[] { position });
            }
        }
    }
    
    /**
     * Finish with result.
     *
     * @param path the uri path.
     * @param title the ringtone title.
     * @param subtitle the ringtone subtitle.
     * @param duration the ringtone duration.
     */
    protected final void finishWithResult(String path, String title, String subtitle, long duration) {
    	// The result goes to the parent activity, so this fragment's activity must be embedded in
    	// another one, because getParent returns null otherwise.
    	Activity activity = getActivity().getParent();
        Intent intent = new Intent();
        intent.putExtra("MEDIA_FILE", path);
        intent.putExtra("MEDIA_TITLE", title);
        intent.putExtra("MEDIA_DESCRIPTION", subtitle);
        // TrackPlayClickListener supplies this duration as the track length multiplied by 1000.
        intent.putExtra("MEDIA_DURATION", duration);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TextView titleText = (TextView) getActivity().findViewById(R.id.title_text);
        // The title comes from the tag of whichever fragment currently occupies
        // fragment_container, for example "Upload" for FeedbackFragment.
        titleText.setText(getTitle(fm.findFragmentById(R.id.fragment_container).getTag()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and passed to each RingtoneListAdapter that the subclasses
        // build.
        itemClickListener = new TrackPlayClickListener(this);
    }
    
    @Override
    public void onDestroy() {
    // Releases the player only if onPause has not already done so, because both methods set the
    // field to null after release.
    if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
  
    @Override
    public void onPause() {
    	if(mediaPlayer !=null){
    		mediaPlayer.release();
    		mediaPlayer= null;
    	}
    	// Both indices return to -1, so a later tap on any row starts a fresh load.
    	pendingIndex = -1;
    	playingIndex = -1;
    	// A finished task is left alone; a running or pending task is cancelled with interruption
    	// allowed.
    	if(loadTask != null)
    	if (loadTask.getStatus() == AsyncTask.Status.RUNNING ||
         loadTask.getStatus() == AsyncTask.Status.PENDING) {
        	loadTask.cancel(true);
    	}
    	if (trackList != null) {
    		// Every track, visible or not, is marked PAUSED.
    		for (int i = 0; i < trackList.size(); trackList.get(i).setState(PlaybackState.PAUSED), i++);
    	}
    	if (listView != null) {
    		// Only rows currently laid out exist as child views; with positions 4 to 9 visible, n
    		// is 6 and children 0 to 5 are reset. A row without these widgets, such as a header,
    		// raises a NullPointerException that is caught so the row is skipped.
    		for (int i = 0, first = listView.getFirstVisiblePosition(), n = listView.getLastVisiblePosition()-first+1; i < n; i++) {
    			if (listView.getChildAt(i) != null) {
    				try {
    					View rowView = (View) listView.getChildAt(i);
    					ToggleButton pl=(ToggleButton) rowView.findViewById(R.id.item_play_toggle);
						pl.setChecked(false);
						pl.setVisibility(View.VISIBLE);
						ProgressBar pb=(ProgressBar) rowView.findViewById(R.id.item_progress);
						pb.setVisibility(View.INVISIBLE);
					} catch (NullPointerException ex) {                    
					}
				}
			}
		}
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.back_button);
        // Binding again on each resume points the shared back button at whichever list fragment is
        // now in front.
        backButton.setOnClickListener(new BackStackClickListener(this, fm));
        // A new player on each resume replaces the one released in onPause.
        mediaPlayer = new MediaPlayer();
        playingIndex = -1;
        pendingIndex = -1;
    }
}
