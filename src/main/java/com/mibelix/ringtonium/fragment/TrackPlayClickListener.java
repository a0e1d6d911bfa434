/*
 * Handles a row's pick button: it pauses any preview that is playing, then returns the track at
 * the row's tag index through finishWithResult, with an empty subtitle.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;

final class TrackPlayClickListener implements View.OnClickListener {

	final TrackListFragment owner;

	TrackPlayClickListener(TrackListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
			owner.mediaPlayer.pause();
		}
        // The tag is unboxed as the trackList index, so it must be a non-null Integer; unlike in
        // playTrack, no header offset is applied.
        int position = (Integer) view.getTag();
        owner.selectedTrack = owner.trackList.get(position);	
        // The duration is the length times 1000, so a length of 30 becomes 30000.
        owner.finishWithResult(owner.selectedTrack.getUrl(),
        		owner.selectedTrack.getTitle(),
        		"",	(long) (owner.selectedTrack.getLength() * 1000));
	}
}
