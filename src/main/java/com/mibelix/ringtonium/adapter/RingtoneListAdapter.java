package com.mibelix.ringtonium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.catalog.Track;
import com.mibelix.ringtonium.count.Countable;

import java.util.ArrayList;

/**
 * Adapter for the ringtone list. Shows each track's title, duration and a play toggle.
 */
public final class RingtoneListAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;
    private ArrayList<Track> tracks;
    private final LayoutInflater inflater;
    private int selectedPosition;
    private Countable selectionState;

    /**
     * Instantiates a new ringtone list adapter.
     *
     * @param context the context
     * @param tracks the tracks
     * @param clickListener the click listener
     * @param selectedPosition the selected position
     * @param selectionState the selection state
     */
    public RingtoneListAdapter(Context context, ArrayList<Track> tracks,
                               View.OnClickListener clickListener,
                               int selectedPosition,
                               Countable selectionState) {
        this.tracks = tracks;
        // Overwritten from selectionState on every bind, so this value matters only until the
        // first getView.
        this.selectedPosition= selectedPosition;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener= clickListener;
        this.selectionState= selectionState;
    }

    /**
     * Gets the item count.
     *
     * @return the item count
     */
    @Override
    public final int getCount() {
        return tracks.size();
    }

    /**
     * Returns the position as the item.
     *
     * @param position the position
     *
     * @return the position
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    /**
     * Gets the id of the item at a certain position.
     *
     * @param position the position
     *
     * @return the id of the item
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Gets the view.
     *
     * @param position the position
     * @param convertView the convert view
     * @param parent the parent
     *
     * @return the view
     */
    @Override
    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        RingtoneViewHolder viewHolder;
        View rowView= convertView;

        if (rowView == null) {
            // Holder pattern as in ThumbnailListAdapter; the views are looked up once per inflated
            // row.
            rowView = inflater.inflate(R.layout.tler_row, null);

            // Configure view holder.
            viewHolder= new RingtoneViewHolder(this);
            viewHolder.titleView= (TextView)
                    rowView.findViewById(R.id.textView_trackTitle);
            viewHolder.durationView= (TextView)
                    rowView.findViewById(R.id.textView_duration);
            viewHolder.toggleButton= (ToggleButton)
                    rowView.findViewById(R.id.item_play_toggle);
            viewHolder.thumbnailView= (ImageView)
                    rowView.findViewById(R.id.imageView_ringtoneCover);
            viewHolder.progressView= (ProgressBar)
                    rowView.findViewById(R.id.item_progress);

            rowView.setTag(viewHolder);
        } else
            viewHolder= (RingtoneViewHolder) rowView.getTag();

        viewHolder.titleView.setText(tracks.get(position).getTitle());

        // The length is in seconds: 125 shows as "(2:05)". Seconds are padded to two digits,
        // minutes are not, and fractions are truncated.
        final int trackLengthMinute= (int)
                (tracks.get(position).getLength()/60.0F);
        final int trackLengthSecond= (int)
                (tracks.get(position).getLength()%60.0F);

        final String duration= "(" +
            Integer.toString(trackLengthMinute) + ":" +
                (trackLengthSecond > 9 ? "" : "0") +
                Integer.toString(trackLengthSecond) + ")";

        viewHolder.durationView.setText(duration);

        // The counter is one-based and the position zero-based: a count of 3 checks row 2, and 0
        // checks none.
        selectedPosition= selectionState.getCount();
        viewHolder.toggleButton.setChecked(selectedPosition == position+1);
        // The position tag lets a handler of the toggle find its row.
        viewHolder.toggleButton.setTag(position);

        // The track state overrides the check set above. LOADING keeps that check but hides the
        // toggle behind the progress bar.
        switch (tracks.get(position).getState()) {
            case LOADING:
                viewHolder.toggleButton.setVisibility(View.INVISIBLE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                break;
            case PAUSED:
                viewHolder.toggleButton.setChecked(false);
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                break;
            case PLAYING:
                viewHolder.toggleButton.setChecked(true);
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                break;
            default:
                viewHolder.toggleButton.setChecked(false);
                viewHolder.toggleButton.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                break;
        }

        // One listener serves all rows; the position tag tells it which row was tapped.
        viewHolder.thumbnailView.setTag(position);
        viewHolder.thumbnailView.setOnClickListener(clickListener);

        return rowView;
    }
}
