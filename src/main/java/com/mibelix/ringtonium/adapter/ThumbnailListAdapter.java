package com.mibelix.ringtonium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.catalog.Album;

import java.util.ArrayList;

/**
 * The adapter for a thumbnail list.
 */
public final class ThumbnailListAdapter extends BaseAdapter {
   private final LayoutInflater inflater;
   private ArrayList<Album> items;
   private ImageLoader imageLoader;

    /**
     * Instantiates a new thumbnail list adapter.
     *
     * @param context the context
     * @param imageLoader the image loader
     * @param items the list of albums
     */
    public ThumbnailListAdapter(Context context, ImageLoader imageLoader,
                                ArrayList<Album> items) {
        this.items = items;
        this.imageLoader= imageLoader;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the number of items.
     *
     * @return the number of items
     */
    @Override
    public final int getCount() {
        // The first album is never shown: row n displays album n + 1, so 5 albums give 4 rows. The
        // list must hold at least one album.
        return items.size() - 1;
    }

    /**
     * Returns the position as the item.
     *
     * @param position the position of the item to return
     *
     * @return the position
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    /**
     * Returns the position.
     *
     * @param position the position
     *
     * @return the position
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
        ThumbnailViewHolder viewHolder;
        View rowView= convertView;

        if (rowView == null) {
            // Inflated without a parent, so layout attributes on the row's root element are not
            // applied.
            rowView = inflater.inflate(R.layout.acm_row, null);

            // Configure view holder.
            viewHolder= new ThumbnailViewHolder(this);
            viewHolder.titleView= (TextView)
                    rowView.findViewById(R.id.textView_thumbnailTitle);
            viewHolder.durationView= (TextView)
                    rowView.findViewById(R.id.textView_thumbnailDuration);
            viewHolder.thumbnailView= (ImageView)
                    rowView.findViewById(R.id.imageView_thumbnail);
            viewHolder.progressView= (ProgressBar)
                    rowView.findViewById(R.id.progressBar_loading);

            // The holder is stored on the row so that a recycled row skips the findViewById
            // lookups.
            rowView.setTag(viewHolder);
        } else
            viewHolder= (ThumbnailViewHolder) rowView.getTag();

        // Offset by one to skip the first album. The title view gets the author and the duration
        // view gets the album name.
        viewHolder.titleView.setText(items.get(position + 1).getAuthor());
        viewHolder.durationView.setText(items.get(position + 1).getName());

        // Load image.
        imageLoader.displayImage(items.get(position + 1).getCoverSmall(),
                viewHolder.thumbnailView, new ThumbnailLoadListener(this, viewHolder));

        return rowView;
    }
}
