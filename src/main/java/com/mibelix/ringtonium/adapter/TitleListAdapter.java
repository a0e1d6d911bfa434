package com.mibelix.ringtonium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.catalog.Category;

import java.util.ArrayList;

/**
 * An adapter for a title list.
 */
public final class TitleListAdapter extends BaseAdapter {
   private Context context;
   private final LayoutInflater inflater;
   private ArrayList<Category> items;

   /**
    * Instantiates a new title list adapter.
    *
    * @param context the context
    * @param items the items
    */
   public TitleListAdapter(Context context, ArrayList<Category> items) {
      // The context is kept here only to obtain the inflater.
      this.context= context;
      this.items= items;
      inflater = (LayoutInflater) this.context.getSystemService(
              Context.LAYOUT_INFLATER_SERVICE);
   }

    /**
     * Returns the count.
     *
     * @return the number of items
     */
    @Override
    public final int getCount() {
        // One row per category, with no offset, unlike ThumbnailListAdapter.
        return items.size();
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
     * Gets the id of item.
     *
     * @param position the position of the item
     *
     * @return the item id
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView= convertView;

        if (rowView == null) {
            // No view holder is used, so the text view is looked up on every bind, recycled rows
            // included.
            rowView = inflater.inflate(R.layout.tlm_row, null);
        }

        ((TextView) rowView.findViewById(R.id.textView_title)).setText(
                items.get(position).getName());

        return rowView;
    }
}
