/*
 * Shows the catalog's featured tracks in a list. Once the activity exists, it loads the tracks
 * from the CatalogDatabase singleton, binds them through a RingtoneListAdapter, and sends row taps
 * to an ItemClickHandler that calls back into this fragment's playTrack. The list view is looked
 * up through the activity, so the ringtoneList layout inflated in onCreateView must already be
 * attached by then.
 */
package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.adapter.RingtoneListAdapter;
import com.mibelix.ringtonium.catalog.CatalogDatabase;

public final class FeaturedTracksFragment extends TrackListFragment
{  
    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // initialize list 
        trackList = CatalogDatabase.getInstance(getActivity())
                                   .getFeaturedTracks();

        // The lookup goes through the activity rather than getView(), so it returns the first view
        // with this id anywhere in the activity's hierarchy.
        listView = (ListView)getActivity()
                             .findViewById(R.id.listView);

        // The adapter is built on every onActivityCreated, so a recreated activity gets a new
        // adapter over a freshly queried track list.
        listView.setAdapter(new RingtoneListAdapter(getActivity(),
                                                    trackList,
                                                    itemClickListener,
                                                    playingIndex,
                                                    this));
        
        // Each tap is forwarded with its row position and row view to this fragment's playTrack.
        listView.setOnItemClickListener(new ItemClickHandler(this));     
    }
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override public final View onCreateView(LayoutInflater inflater,
                                             ViewGroup container,
                                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ringtoneList, container, false);
    }
}
