/*
 * Connects a RegistrationRegionFragment to its layout. The default region's text, icon and tick
 * are stored in fragment fields. The default and other region holders get debounced click
 * listeners that call defaultRegionHolderClicked and otherRegionHolderClicked, and only the
 * default holder is also a fragment field. unbind nulls the fragment's fields, then clears both
 * listeners through the binder's own references, and throws if it runs a second time.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.FSImageView;
import com.selrobex.android.R;

public class RegistrationRegionFragment_ViewBinding implements Unbinder {
    private RegistrationRegionFragment target;
    private View defaultRegionHolder;
    private View otherRegionHolder;

    public RegistrationRegionFragment_ViewBinding(RegistrationRegionFragment registrationRegionFragment, View view) {
        this.target = registrationRegionFragment;
        registrationRegionFragment.regionTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.registration_default_region_text, "field 'regionTextView'", TextView.class);
        // castView requires an FSImageView here; any other widget under this id fails at bind
        // time.
        registrationRegionFragment.regionIconImageView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.registration_default_region_icon, "field 'regionIconImageView'", FSImageView.class);
        registrationRegionFragment.regionTick = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.registration_default_region_tick, "field 'regionTick'", ImageView.class);
        // The same view goes into the fragment's defaultRegionHolderView and the binder's
        // defaultRegionHolder, so unbind can still reach it after the fragment field is nulled.
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.registration_default_region_holder, "field 'defaultRegionHolderView' and method 'defaultRegionHolderClicked'");
        registrationRegionFragment.defaultRegionHolderView = findRequiredView;
        this.defaultRegionHolder = findRequiredView;
        findRequiredView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationRegionFragment.defaultRegionHolderClicked(view);
            }
        });
        // Bound for its click only; the fragment gets no field for this holder.
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_other_region_holder, "method 'otherRegionHolderClicked'");
        this.otherRegionHolder = findRequiredView2;
        findRequiredView2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationRegionFragment.otherRegionHolderClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        RegistrationRegionFragment registrationRegionFragment = this.target;
        if (registrationRegionFragment != null) {
            this.target = null;
            registrationRegionFragment.regionTextView = null;
            registrationRegionFragment.regionIconImageView = null;
            registrationRegionFragment.regionTick = null;
            registrationRegionFragment.defaultRegionHolderView = null;
            // Uses the binder's reference, because the fragment field on the line above is already
            // null.
            this.defaultRegionHolder.setOnClickListener(null);
            this.defaultRegionHolder = null;
            this.otherRegionHolder.setOnClickListener(null);
            this.otherRegionHolder = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
