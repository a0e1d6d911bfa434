/*
 * Runnable that BasePlayerFragment.onLayoutChanged posts to the waveform, so that updatePlayhead
 * runs 100 ms later.
 */
package com.mibelix.ringtonium.fragment;

final class PlayheadUpdater implements Runnable {
    final BasePlayerFragment owner;

    PlayheadUpdater(BasePlayerFragment baseplayerfragment) {
        owner = baseplayerfragment;
    }

    @Override
    public final void run() {
        owner.updatePlayhead();
    }
}
