package com.mibelix.ringtonium.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * An adapter that returns bitmaps attached to their flipped counterparts.
 */
public final class ReflectedBitmapAdapter extends BitmapCacheAdapter {
   private final BitmapCacheAdapter source;
   /**
    * The reflection ratio relative to the image height.
    */
   private float reflectionRatio;
   /**
    * The gap between the reflected part of the bitmap and the actual image.
    */
   private float reflectionGap;

   /**
    * Instantiates a new reflected bitmap adapter.
    *
    * @param source the source for the bitmaps which should be re-used
    */
   public ReflectedBitmapAdapter(BitmapCacheAdapter source) {
      this.source= source;
   }

   /**
    * Loads a bitmap merged with its reflection.
    *
    * @param position the asked item index
    */
   @Override
   protected final Bitmap loadBitmap(int position) {
      // Uses the source adapter's cache, so the plain bitmap is shared rather than decoded again.
      Bitmap source= this.source.getBitmap(position);
      final int sourceWidth= source.getWidth();
      final int sourceHeight= source.getHeight();

      // Initialize the matrix.
      Matrix matrix= new Matrix();
      // A scale of 1 means no scaling.
      final float matrixFlipHorizontal= 1f;
      final float matrixFlipVertical= -1f;

      matrix.preScale(matrixFlipHorizontal, matrixFlipVertical);

      // Takes the rows from sourceHeight * ratio to the bottom, flipped. The ratio must be below
      // 1, or the height is zero or less. With height 200 and ratio 0.25 this takes 150 rows, but
      // the 250-pixel output leaves only 50 rows below the image, minus the gap.
      Bitmap reflection= Bitmap.createBitmap(source, 0, (int) (sourceHeight * reflectionRatio), sourceWidth,
              (int) (sourceHeight - sourceHeight * reflectionRatio), matrix, false);

      Bitmap output= Bitmap.createBitmap(sourceWidth, (int) (sourceHeight + sourceHeight * reflectionRatio),
              Bitmap.Config.ARGB_8888);

      Canvas canvas= new Canvas(output);

      // Draw original image.
      canvas.drawBitmap(source, 0, 0, null);

      Paint defaultPaint= new Paint();

      defaultPaint.setColor(android.R.color.transparent);
      canvas.drawBitmap(reflection, 0, sourceHeight + reflectionGap, null);

      Paint overlayPaint= new Paint();

      // Overlay gradient. Is a mix between opacity and transparency.
      overlayPaint.setShader(new LinearGradient(0, source.getHeight(), 0,
              output.getHeight() + reflectionGap, 0x70FFFFFF, 0x00FFFFFF,
              Shader.TileMode.CLAMP));
      // DST_IN keeps the pixels already drawn and scales their alpha by the gradient. The
      // reflection fades from about 0x70 alpha to fully transparent.
      overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

      // Starts at the bottom of the original image, so only the reflection is faded.
      canvas.drawRect(0, sourceHeight, sourceWidth, output.getHeight() + reflectionGap, overlayPaint);

      return output;
   }

   /**
    * Sets the reflection ratio.
    *
    * @param reflectionRatio the ratio
    */
   public final void setReflectionRatio(float reflectionRatio) {
      this.reflectionRatio= reflectionRatio;
   }

   /**
    * Sets the width of the gap which separates an image and its reflection.
    *
    * @param reflectionGap the gap
    */
   public final void setReflectionGap(float reflectionGap) {
      this.reflectionGap= reflectionGap;
   }

   /**
    * Returns the count of bitmaps available from its source adapter.
    *
    * @return the number of displayed elements
    */
   @Override
   public final int getCount() {
      return source.getCount();
   }
}
