/*
 * Player screen with only a fade panel. setupPanels inflates one page of fade in and fade out
 * controls into the flipper, and bindToggles wires its buttons to the base click handler. Gain has
 * no label here, and the page selector buttons are hidden.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mibelix.ringtonium.R;

public final class FxFragment extends BasePlayerFragment {

    @Override
    protected final void setupPanels() {
        this.panel = (ViewGroup)this.getActivity().getLayoutInflater().inflate(R.layout.fragment_fx_1, null);
        // The tag is the page number that onSaveInstanceState stores in state.page.
        this.panel.setTag(new Integer(0));

        View fxPageSelector = this.getView().findViewById(R.id.panel_page_selector);
        this.fxPage1Button = (ImageButton)fxPageSelector.findViewById(R.id.fx_page_1);
        this.fxPage2Button = (ImageButton)fxPageSelector.findViewById(R.id.fx_page_2);
        // With a single page, both selector buttons are hidden.
        this.fxPage1Button.setVisibility(View.GONE);
        this.fxPage2Button.setVisibility(View.GONE);

        this.fadeInValue = (TextView)this.panel.findViewById(R.id.fade_in_value);
        this.fadeOutValue = (TextView)this.panel.findViewById(R.id.fade_out_value);
        // There is no gain label, so updateLabels skips it.
        this.gainValue = null;

        this.flipper = (ViewFlipper)this.getView().findViewById(R.id.fx_flipper);
        this.flipper.addView(this.panel);
    }

    @Override protected final void bindToggles() {
        super.bindToggles();

        // panel is set by setupPanels; until then only the base toggles are bound.
        if(this.panel != null) {
            // The fade buttons send their clicks to BasePlayerFragment.onClick, which matches them
            // by id.
            this.panel.findViewById(R.id.btnFadeInDec).setOnClickListener(this);
            this.panel.findViewById(R.id.btnFadeInZero).setOnClickListener(this);
            this.panel.findViewById(R.id.btnFadeInInc).setOnClickListener(this);

            this.panel.findViewById(R.id.btnFadeOutDec).setOnClickListener(this);
            this.panel.findViewById(R.id.btnFadeOutZero).setOnClickListener(this);
            this.panel.findViewById(R.id.btnFadeOutInc).setOnClickListener(this);

            this.panel.findViewById(R.id.btnFullVersion).setOnClickListener(new FullVersionClickListener(this));
        }
    }
}
