/*
 * Click listener that forwards each tapped row's position and view to its FeaturedTracksFragment's
 * playTrack.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickHandler implements AdapterView.OnItemClickListener
{
    final FeaturedTracksFragment owner;

    ItemClickHandler(final FeaturedTracksFragment owner) {
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override public final void onItemClick(AdapterView<?> parent, 
                                            View   view, 
                                            int    position,
                                            long   id) {
        // The row id argument is ignored; only the position identifies the tapped row.
        owner.playTrack(position, view);
    }
}
