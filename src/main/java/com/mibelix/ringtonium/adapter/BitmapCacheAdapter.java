package com.mibelix.ringtonium.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache adapter that can be used to cache bitmaps. Subclasses are free to
 * leave the data management to this abstraction and can concentrate on how to
 * load the UI controls (like ImageView).
 */
public abstract class BitmapCacheAdapter extends BaseAdapter {
   /**
    * The item width.
    */
   private float itemWidth= 0f;
   /**
    * The map for storing the bitmaps.
    */
   private final Map<Integer, WeakReference<Bitmap>> bitmapCache= new HashMap<Integer, WeakReference<Bitmap>>();
   /**
    * The item height.
    */
   private float itemHeight= 0f;

   /**
    * Helper for accessing an image view. Checks if a reusable view is available and re-uses it or create a new view.
    * Sets the technical characteristics on it.
    *
    * @param position the position for the bitmap to return
    * @param convertView the view to re-use
    * @param parent the parent of the view
    *
    * @return the reusable image view
    */
   private synchronized ImageView getImageView(int position,
                                               View convertView,
                                               ViewGroup parent) {
      ImageView result;

      if (convertView == null) {
         final Context context= parent.getContext();

         result= new ImageView(context);
         // The size is set only when a view is created. A recycled view keeps its old size, so
         // setItemWidth and setItemHeight affect new views only. Fractions are truncated: 120.7
         // becomes 120.
         result.setLayoutParams(new Gallery.LayoutParams((int) itemWidth, (int) itemHeight));
      } else
         result= (ImageView) convertView;

      result.setImageBitmap(getBitmap(position));

      return result;
   }

   /**
    * Gets a bitmap for a certain position. If there is one in the map we use it. If not, we load our own bitmap and
    * add it to our map.
    *
    * @param position the position you wish to get a bitmap for
    * @return the bitmap for the selection
    */
   public final Bitmap getBitmap(int position) {
      Bitmap result;
      // Entries are weak references, so a bitmap may be collected and then reloaded. A cleared
      // reference counts as a miss.
      WeakReference<Bitmap> mapItem= bitmapCache.get(position);

      if (mapItem != null) {
         result= mapItem.get();

         if (result != null)
            return result;
      }

      // A null result is cached as well. It reads back as a miss, so the bitmap is loaded again on
      // the next call.
      result= loadBitmap(position);

      // Add to our map for re-usability.
      bitmapCache.put(position, new WeakReference<Bitmap>(result));

      return result;
   }

   /**
    * Sets the width for all the images handled by this adapter.
    *
    * @param itemWidth the width you want to set
    */
   public final synchronized void setItemWidth(float itemWidth) {
      this.itemWidth= itemWidth;
   }

   /**
    * Loads a bitmap for a certain position.
    *
    * @param position the position for a bitmap
    *
    * @return the loaded bitmap
    */
   protected abstract Bitmap loadBitmap(int position);

   /**
    * Sets the height for all the images handled by this adapter.
    *
    * @param itemHeight the height you want to set
    */
   public final synchronized void setItemHeight(float itemHeight) {
      this.itemHeight= itemHeight;
   }

   /**
    * Return the bitmap for the selection.
    *
    * @param position the selection
    *
    * @return the bitmap
    */
   @Override
   public Object getItem(int position) {
      return getBitmap(position);
   }

   /**
    * Returns the item id.
    *
    * @param position the position of the item
    *
    * @return the id of the item
    */
   @Override
   public final synchronized long getItemId(int position) {
      // Ids are the positions themselves, so they change when the data shifts.
      return position;
   }

   /**
    * Gets the view.
    *
    * @param position the position
    * @param convertView the view
    * @param parent the parent
    *
    * @return the image view
    */
   @Override
   public View getView(int position,
                       View convertView,
                       ViewGroup parent) {
      return getImageView(position, convertView, parent);
   }
}
