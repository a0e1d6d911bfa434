/*
 * Opens the full version page, taken from the full_version_url string resource, in a viewer app
 * and logs a Flurry event for the tap.
 */
package com.mibelix.ringtonium.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mibelix.ringtonium.R;

final class FullVersionClickListener implements android.view.View.OnClickListener {
    final FxFragment fragment;

    FullVersionClickListener(FxFragment fxfragment) {
        fragment = fxfragment;
    }

    @Override
    public final void onClick(View view) {
        // Any failure, such as no app able to open the link, is caught and dropped, and the event
        // is then not logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getActivity().getString(R.string.full_version_url)));
            fragment.startActivity(intent);
            com.flurry.android.FlurryAgent.logEvent(fragment.getString(R.string.flurry_tap_full_version_banner));
        } catch (Exception e) { }
    }
}
