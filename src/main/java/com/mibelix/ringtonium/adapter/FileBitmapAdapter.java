package com.mibelix.ringtonium.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;

import com.mibelix.ringtonium.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An image view adapter that handles the loading of files (and resources).
 */
public class FileBitmapAdapter extends BitmapCacheAdapter {
   private static final String TAG= FileBitmapAdapter.class.getSimpleName();

   private final List<String> paths= new ArrayList<String>(20);

   private final Map<Integer, WeakReference<Bitmap>> bitmapCache= new HashMap<Integer, WeakReference<Bitmap>>();
   private final Context context;
   /**
    * The application's cache directory.
    */
   private final File cacheDir;

   /**
    * Instantiates a new file bitmap adapter.
    *
    * @param context the context
    */
   public FileBitmapAdapter(Context context) {
      this.context= context;

      cacheDir= context.getCacheDir();
   }

   /**
    * Decodes a string path to a bitmap.
    *
    * @param path the path to decode
    *
    * @return the bitmap that the path refers to
    */
   private Bitmap decodeBitmap(String path) {
      // Returns null for a null or empty path, or when opening or decoding throws an IOException.
      Bitmap result= null;

      if (path != null && path.length() != 0) {
         try {
            final BitmapFactory.Options numberOptions= new BitmapFactory.Options();

            // The first pass reads only the dimensions. It consumes the stream, so the stream is
            // opened again for the real decode.
            numberOptions.inJustDecodeBounds= true;

            // Get the estimated size.
            InputStream stream= openStream(path);

            try {
               BitmapFactory.decodeStream(stream, null, numberOptions);
            } finally {
               stream.close();
            }

            // Find out the ratio.
            int correction= 1;

            // Scales the larger side toward 200 px, rounding to a power of two. For 800x600:
            // 200/800 = 0.25, log base 0.5 is 2, so the sample size is 4 and the result is
            // 200x150. For 300 px: 0.667 gives 0.585, which rounds to 1, so the size is 2. Sizes
            // of 200 or less, or unknown bounds, keep the size at 1.
            if (numberOptions.outHeight != 0 && numberOptions.outWidth != 0) {
               if (numberOptions.outHeight > 200 || numberOptions.outWidth > 200) {
                  double correctionFormula= 200 / (double) Math.max(numberOptions.outHeight, numberOptions.outWidth);

                  correctionFormula= Math.log(correctionFormula) / Math.log(0.5);
                  correction= (int) Math.pow(2, (int) Math.round(correctionFormula));
               }
            }

            final BitmapFactory.Options trueOptions= new BitmapFactory.Options();

            trueOptions.inSampleSize= correction;

            // Create worker stream.
            stream= openStream(path);

            try {
               result= BitmapFactory.decodeStream(stream, null, trueOptions);
            } finally {
               stream.close();
            }
         } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
         }
      }

      return result;
   }

   /**
    * Sets the list of paths to a list of bitmaps.
    *
    * @param paths the paths to set
    */
   public final synchronized void setPaths(List<String> paths) {
      this.paths.clear();
      // Copies the elements, so later changes to the caller's list do not reach the adapter.
      this.paths.addAll(paths);

      notifyDataSetChanged();
   }

   /**
    * Opens a stream for a certain path.
    *
    * @param path the path for the stream
    *
    * @return the opened stream
    * @throws IOException Signals that an I/O exception has occurred.
    */
   private InputStream openStream(String path) throws IOException {
      InputStream result;

      if (path.startsWith("assets://")) {
         // Remove the prefix and load from assets.
         final String subPath= path.substring(9, path.length());

         result= context.getAssets().open(subPath);
      } else {
         String fileName= Uri.parse(path).getLastPathSegment();
         File file= new File(cacheDir, fileName);

         result= context.getContentResolver().openInputStream(Uri.fromFile(file));
      }

      return result;
   }

   /**
    * Loads a bitmap for a certain position.
    *
    * @param position the position for the bitmap
    *
    * @return the loaded bitmap
    */
   @Override
   protected final Bitmap loadBitmap(int position) {
      // Throws for a position outside the path list.
      Bitmap result= decodeBitmap(paths.get(position));

      // Falls back to the bundled drawable when decoding gives null. The cast requires that
      // resource to be a bitmap drawable.
      if (result == null) {
         result= ((BitmapDrawable) context.getResources().getDrawable(
                 R.drawable.chupapi)).getBitmap();
      }

      // Add to our map for re-usability.
      bitmapCache.put(position, new WeakReference<Bitmap>(result));
      return result;
   }

   /**
    * Returns the bitmap paths.
    *
    * @return the total number of paths
    */
   @Override
   public synchronized int getCount() {
      return paths.size();
   }
}
