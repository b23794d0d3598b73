/*
 * Attaches debounced click listeners to four activity-level holder views in a
 * RegistrationActivityLevel layout, each forwarding to its own handler on the target. None of the
 * views is stored on the target. The private fields are their only references here, and they exist
 * so unbind can detach the listeners. unbind may run once: it nulls target first, so a second call
 * throws IllegalStateException.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegistrationActivityLevel_ViewBinding implements Unbinder {
    /**
     * The anonymous listeners capture the constructor's target parameter, not this field, so
     * nulling this field alone would not stop clicks; unbind therefore also clears each listener.
     */
    private RegistrationActivityLevel target;

    private View sedentaryHolderView;
    private View lowActiveHolderView;
    private View activeHolderView;
    private View veryActiveHolderView;

    public RegistrationActivityLevel_ViewBinding(final RegistrationActivityLevel target, View source) {
        this.target = target;

        View view;
        // If one of the four ids is missing, construction throws IllegalStateException at that
        // lookup, and listeners already set on earlier holders stay attached.
        view =  Utils.findRequiredView(source, R.id.registration_activity_list_sedentary_holder, "method 'sedentaryHolderClicked'");
        sedentaryHolderView = view;
        // DebouncingOnClickListener uses one enabled flag shared by all its instances. Rapid taps,
        // on one holder or across several, deliver only the first click until the next main-thread
        // post re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.sedentaryHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_activity_list_low_active_holder, "method 'lowActiveHolderClicked'");
        lowActiveHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.lowActiveHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_activity_list_active_holder, "method 'activeHolderClicked'");
        activeHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.activeHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_activity_list_very_active_holder, "method 'veryActiveHolderClicked'");
        veryActiveHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.veryActiveHolderClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        RegistrationActivityLevel target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Each listener is removed before its field is nulled, because after that nothing here can
        // reach the view.
        sedentaryHolderView.setOnClickListener(null);
        sedentaryHolderView = null;
        lowActiveHolderView.setOnClickListener(null);
        lowActiveHolderView = null;
        activeHolderView.setOnClickListener(null);
        activeHolderView = null;
        veryActiveHolderView.setOnClickListener(null);
        veryActiveHolderView = null;
    }
}
