package com.mibelix.ringtonium.fragment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mibelix.ringtonium.R;

/**
 * Starts the hint animation on the contact button only while the type is 1, no contact is chosen
 * and the fragment is visible.
 */
final class HintAnimationRunnable implements Runnable
{
    final RingtoneEditorFragment owner;
    
    HintAnimationRunnable(final RingtoneEditorFragment owner) {
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override public final void run() {
        // animate the contact button while no contact is chosen for type 1
        if (owner.ringtoneType == 1 &&
            owner.contactId == -1    &&
            owner.isVisible()) {

            // initialize animation and set listener
            Animation anim = AnimationUtils.loadAnimation(owner.getActivity(), 
                                                          R.anim.contact_hint);
            // The fragment's onAnimationEnd posts the next run 3000 ms later, which keeps the hint
            // repeating.
            anim.setAnimationListener(owner);
			
            // start animation
            owner.contactButton.startAnimation(anim);
        }

    }
}
