/*
 * Connects a RegistrationWizardFirstFragment to its layout. The outline and solid start holders
 * are stored in fragment fields without listeners. The outline text, solid text and sign-in text
 * each get a debounced click listener that calls beginTextOutlineClicked, beginTextSolidClicked or
 * signInTextClicked. unbind nulls the two fields, clears the three listeners through the binder's
 * own references, and throws on a second call.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class RegistrationWizardFirstFragment_ViewBinding implements Unbinder {
    private RegistrationWizardFirstFragment target;
    private View beginTextOutline;
    private View beginTextSolid;
    private View signInText;

    public RegistrationWizardFirstFragment_ViewBinding(RegistrationWizardFirstFragment registrationWizardFirstFragment, View view) {
        this.target = registrationWizardFirstFragment;
        // Plain View lookups, so any widget type under these ids is accepted.
        registrationWizardFirstFragment.startNowOutlineButton = butterknife.internal.Utils.findRequiredView(view, R.id.registration_lets_begin_holder_outline, "field 'startNowOutlineButton'");
        registrationWizardFirstFragment.startNowSolidButton = butterknife.internal.Utils.findRequiredView(view, R.id.registration_lets_begin_holder_solid, "field 'startNowSolidButton'");
        // Clicks are bound to the text ids, not to the holder views above, which get no listener
        // from this binder.
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.registration_lets_begin_text_outline, "method 'beginTextOutlineClicked'");
        this.beginTextOutline = findRequiredView;
        findRequiredView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationWizardFirstFragment.beginTextOutlineClicked(view);
            }
        });
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_lets_begin_text_solid, "method 'beginTextSolidClicked'");
        this.beginTextSolid = findRequiredView2;
        findRequiredView2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationWizardFirstFragment.beginTextSolidClicked(view);
            }
        });
        // The id is looked up only inside the root view passed in, so another layout using the
        // same id name does not interfere.
        View findRequiredView3 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_sign_in_text, "method 'signInTextClicked'");
        this.signInText = findRequiredView3;
        findRequiredView3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationWizardFirstFragment.signInTextClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means the bindings were already cleared, the single case that throws.
        RegistrationWizardFirstFragment registrationWizardFirstFragment = this.target;
        if (registrationWizardFirstFragment != null) {
            this.target = null;
            registrationWizardFirstFragment.startNowOutlineButton = null;
            registrationWizardFirstFragment.startNowSolidButton = null;
            this.beginTextOutline.setOnClickListener(null);
            this.beginTextOutline = null;
            this.beginTextSolid.setOnClickListener(null);
            this.beginTextSolid = null;
            // Cleared before the reference is dropped; the other order would dereference null.
            this.signInText.setOnClickListener(null);
            this.signInText = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
