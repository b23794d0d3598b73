/*
 * Connects four tappable views of a registration landing layout to
 * RegistrationCredentialsFirstFragment. Each forwards a debounced click to its matching handler:
 * two sign-up holders, a sign-in text and a sign-up-with-email text. No view is written into the
 * fragment, so the fragment sees each one only as the clicked argument of its handler. unbind
 * detaches the four listeners and throws on a second call.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegistrationCredentialsFirstFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already cleared.
     */
    private RegistrationCredentialsFirstFragment target;

    private View facebookHolderView;
    private View googleHolderView;
    private View signInTextView;
    private View signUpWithEmailTextView;

    public RegistrationCredentialsFirstFragment_ViewBinding(final RegistrationCredentialsFirstFragment target, View source) {
        this.target = target;

        View view;
        // Lookup and listener setup alternate per view, so a missing later id throws after earlier
        // views already have listeners.
        view =  Utils.findRequiredView(source, R.id.registration_facebook_holder, "method 'facebookHolderClicked'");
        facebookHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                // The clicked argument is the holder view itself, not a child that was touched.
                target.facebookHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_google_holder, "method 'googleHolderClicked'");
        googleHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.googleHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_sign_in_text, "method 'signInTextClicked'");
        signInTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.signInTextClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_sign_up_with_email_text, "method 'signUpWithEmailTextClicked'");
        signUpWithEmailTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.signUpWithEmailTextClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        // The null check makes a second unbind throw IllegalStateException instead of silently
        // running again.
        RegistrationCredentialsFirstFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // The listeners hold the fragment through the captured target, so removing them is what
        // releases it from these views.
        facebookHolderView.setOnClickListener(null);
        facebookHolderView = null;
        googleHolderView.setOnClickListener(null);
        googleHolderView = null;
        signInTextView.setOnClickListener(null);
        signInTextView = null;
        signUpWithEmailTextView.setOnClickListener(null);
        signUpWithEmailTextView = null;
    }
}
