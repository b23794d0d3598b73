/*
 * Gives a RegistrationMixedFragment four click handlers, one each for the Facebook, Google and
 * email holders and the sign-in text, without storing any views in the fragment. Each listener is
 * debounced and calls the matching fragment method with the clicked view. The binder keeps the
 * four views only so unbind can clear their listeners. unbind works once and throws if called
 * again.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class RegistrationMixedFragment_ViewBinding implements Unbinder {
    private RegistrationMixedFragment target;
    private View facebookHolderView;
    private View googleHolderView;
    private View emailHolderView;
    private View signInTextView;

    public RegistrationMixedFragment_ViewBinding(RegistrationMixedFragment registrationMixedFragment, View view) {
        this.target = registrationMixedFragment;
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.registration_facebook_holder, "method 'facebookHolderClicked'");
        this.facebookHolderView = findRequiredView;
        // DebouncingOnClickListener turns clicks off for all debounced views until a posted step
        // turns them back on, so a fast second tap on any of these four views is dropped.
        findRequiredView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationMixedFragment.facebookHolderClicked(view);
            }
        });
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_google_holder, "method 'googleHolderClicked'");
        this.googleHolderView = findRequiredView2;
        findRequiredView2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationMixedFragment.googleHolderClicked(view);
            }
        });
        View findRequiredView3 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_email_holder, "method 'emailHolderClicked'");
        this.emailHolderView = findRequiredView3;
        findRequiredView3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationMixedFragment.emailHolderClicked(view);
            }
        });
        View findRequiredView4 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_sign_in_text, "method 'signInTextClicked'");
        this.signInTextView = findRequiredView4;
        findRequiredView4.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationMixedFragment.signInTextClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // With no fragment fields to clear, target is checked directly rather than copied to a
        // local.
        if (this.target != null) {
            this.target = null;
            // Each listener is cleared before its reference is dropped; reversing a pair would
            // call setOnClickListener on null and throw.
            this.facebookHolderView.setOnClickListener(null);
            this.facebookHolderView = null;
            this.googleHolderView.setOnClickListener(null);
            this.googleHolderView = null;
            this.emailHolderView.setOnClickListener(null);
            this.emailHolderView = null;
            this.signInTextView.setOnClickListener(null);
            this.signInTextView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
