/*
 * Shows one fragment at a time from a fixed set of slots in a single container, with the slot
 * count and fragments taken from an item provider loaded by reflection. getFragment fills slots
 * lazily and attaches the shared arguments. setCurrentPosition swaps the visible fragment in a
 * transaction, saving the outgoing fragment's state so it returns as it was left. writeToParcel
 * records the slot count, arguments and per-slot flags with saved states, and the parcel
 * constructor reads them back in that order.
 */
package com.mibelix.ringtonium.adapter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.fragment.BaseFragment;
import com.mibelix.ringtonium.fragment.ItemProvider;

public class RingtoniumFragmentAdapter implements Parcelable {
   public static final Parcelable.Creator<RingtoniumFragmentAdapter> CREATOR =
           new AdapterCreator();
   /**
    * Instantiates FragmentFactoryStub from ItemProvider's package through its no-argument
    * constructor; if the class is missing, cannot be created or is not an ItemProvider, the result
    * is null and getFragment never fills a slot.
    */
   private static ItemProvider loadFactory() {
      try {
         final Class<?> loadClass = Class.forName(
                 ItemProvider.class.getPackage().getName()+".FragmentFactoryStub");

         Object result = loadClass.newInstance();

         if (result instanceof ItemProvider)
            return (ItemProvider) result;

      } catch (Exception e) {
         // Silent catch.
      }

      return null;
   }

   /**
    * Field initializers run before either constructor body, so restoreState can already build
    * fragments through this provider.
    */
   private final ItemProvider fragmentFactory= loadFactory();
   private FragmentHolder[] fragmentHolders;
   /**
    * Stays -1 until the first setCurrentPosition finishes; that value selects the add-or-replace
    * path for the first fragment.
    */
   private int currentPosition= -1;
   private Bundle arguments;

   public RingtoniumFragmentAdapter(Bundle arguments) {
      this.arguments= arguments;
      // The slot count is fixed here; for example, a provider with 3 items gives slots 0, 1 and 2,
      // and any other position yields no fragment.
      this.fragmentHolders= new FragmentHolder[fragmentFactory != null ? fragmentFactory.getCount() : 0];
   }

   public RingtoniumFragmentAdapter(Parcel parcel) {
      restoreState(parcel);
   }

   public final int getCurrentPosition() {
      return currentPosition;
   }

   /**
    * Creates the holder and fragment for a slot on first request and returns that same fragment
    * afterwards; out-of-range positions return null without touching the array.
    */
   private Fragment getFragment(int position) {
      BaseFragment result= null;

      if (position >= 0 && position < fragmentHolders.length) {
         FragmentHolder holder= fragmentHolders[position];

         if (holder == null) {
            holder= new FragmentHolder(this);
            fragmentHolders[position]= holder;
         }

         if (holder.fragment == null && fragmentFactory != null) {
            holder.fragment= fragmentFactory.getItem(position);
            holder.fragment.setArguments(arguments);
         }

         result= holder.fragment;
      }

      return result;
   }

   /**
    * Does nothing when the position is unchanged and the container shows its fragment (an
    * activity recreated in the same process gets this adapter back while the manager shows a
    * restored copy, which is then replaced). On the first call (currentPosition is -1) it
    * checks for a fragment already tagged with the class name. Later calls save the outgoing
    * fragment's state before fetching the incoming one.
    */
   public final void setCurrentPosition(FragmentManager manager,
                                        int position) {
      try {
         // getFragment creates the target fragment if needed, so the container is compared against
         // the exact instance that would be shown.
         if (position != currentPosition || manager.findFragmentById(R.id.layout_fragmentContainer) != getFragment(position)) {
            final FragmentTransaction transaction= manager.beginTransaction();
            Fragment fragment;

            try {
               transaction.disallowAddToBackStack();

               if (currentPosition == -1) {
                  fragment= getFragment(position);

                  if (fragment != null) {
                     if (manager.findFragmentByTag(fragment.getClass().getName()) == null) {
                        transaction.add(R.id.layout_fragmentContainer, fragment, fragment.getClass().getName());
                     } else {
                        // Replacing swaps out the restored copy found under this tag rather than
                        // putting a second fragment in the container.
                        transaction.replace(R.id.layout_fragmentContainer, fragment, fragment.getClass().getName());
                     }
                  }
               } else {
                  // The outgoing fragment's state is captured before the replace removes it; the
                  // incoming fragment gets its own earlier state before being attached.
                  saveFragmentState(manager, currentPosition);

                  if (position >= 0 && position < fragmentHolders.length) {
                     FragmentHolder holder= fragmentHolders[position];

                     if (holder != null && holder.fragment != null && holder.savedState != null)
                        holder.fragment.setInitialSavedState(holder.savedState);
                  }

                  fragment= getFragment(position);

                  if (fragment != null)
                     transaction.replace(R.id.layout_fragmentContainer, fragment, fragment.getClass().getName());
               }

            } finally {
               transaction.commit();
               // Running pending transactions makes the swap take effect before returning, so the
               // findFragmentById check on the next call sees the new fragment.
               manager.executePendingTransactions();
               currentPosition= position;
            }
         }
      } catch (IllegalStateException e) {
         // Silent catch.
      }
   }

   /**
    * Asks every fragment created so far to refresh its view; empty slots are skipped.
    */
   public final void refreshFragments() {
      for (FragmentHolder holder : fragmentHolders) {
         if (holder != null && holder.fragment != null)
            holder.fragment.refreshView();
      }
   }

   /**
    * Reads in the order writeToParcel wrote: slot count, arguments, then per slot an allocated
    * flag, a saved flag and, only when saved, the state. Example: a slot written as 1,1,state is
    * recreated with that state; 1,0 gets a fresh fragment; 0,0 stays empty.
    */
   private void restoreState(Parcel parcel) {
      fragmentHolders= new FragmentHolder[parcel.readInt()];
      arguments= Bundle.CREATOR.createFromParcel(parcel);
      FragmentHolder holder;
      boolean allocated;
      boolean saved;

      for (int i= 0; i < fragmentHolders.length; i++) {
         allocated= parcel.readInt() == 1;
         saved= parcel.readInt() == 1;

         if (allocated) {
            getFragment(i);

            if (saved) {
               holder= fragmentHolders[i];
               holder.savedState= Fragment.SavedState.CREATOR.createFromParcel(parcel);
               holder.fragment.setInitialSavedState(holder.savedState);
            }
         }
      }
   }

   /**
    * Stores the manager's snapshot of the slot's fragment in its holder; out-of-range or empty
    * slots are ignored, and an IllegalStateException leaves the earlier saved state in place.
    */
   public final void saveFragmentState(FragmentManager manager,
                                       int position) {
      if (position >= 0 && position < fragmentHolders.length) {
         FragmentHolder holder= fragmentHolders[position];

         if (holder != null && holder.fragment != null) {
            try {
               holder.savedState= manager.saveFragmentInstanceState(holder.fragment);
            } catch (IllegalStateException e) {
               // Silent catch.
            }
         }
      }
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Fragments themselves are not written; restoreState rebuilds them from the provider, so a
    * holder without saved state comes back as a fresh fragment.
    */
   @Override
   public void writeToParcel(Parcel out,
                             int flags) {
      FragmentHolder holder;

      out.writeInt(fragmentHolders.length);
      arguments.writeToParcel(out, flags);

      for (int i= 0; i < fragmentHolders.length; i++) {
         holder= fragmentHolders[i];

         out.writeInt(holder != null ? 1 : 0);
         out.writeInt(holder != null && holder.savedState != null ? 1 : 0);

         if (holder != null) {
            if (holder.savedState != null)
               holder.savedState.writeToParcel(out, flags);
         }
      }
   }
}
