/*
 * Rebuilds a RingtoniumFragmentAdapter from a parcel through its parcel constructor, and makes
 * typed arrays for unparcelling.
 */
package com.mibelix.ringtonium.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class AdapterCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel source) {
      return new RingtoniumFragmentAdapter(source);
   }

   @Override
   public Object[] newArray(int size) {
      return new RingtoniumFragmentAdapter[size];
   }
}
