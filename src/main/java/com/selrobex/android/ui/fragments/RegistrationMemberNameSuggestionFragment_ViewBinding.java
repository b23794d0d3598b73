/*
 * Connects a RegistrationMemberNameSuggestionFragment to its layout. Six display views are bound
 * to fragment fields without listeners: the start text, progress, tick, cross, sample name text
 * and example holder. The account-name edit text gets a watcher that passes on both onTextChanged
 * and afterTextChanged. The sample-name image gets a debounced click listener that calls onClick.
 * The binder keeps the edit text, the watcher and the image so unbind can remove exactly those
 * listeners.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class RegistrationMemberNameSuggestionFragment_ViewBinding implements Unbinder {
    private RegistrationMemberNameSuggestionFragment target;
    private View accountNameView;
    private TextWatcher accountNameTextWatcher;
    private View sampleNameImageView;

    public RegistrationMemberNameSuggestionFragment_ViewBinding(RegistrationMemberNameSuggestionFragment registrationMemberNameSuggestionFragment, View view) {
        this.target = registrationMemberNameSuggestionFragment;
        registrationMemberNameSuggestionFragment.startNowTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.registration_account_start_text, "field 'startNowTextView'", TextView.class);
        // progressView, tickView and crossView are plain Views, so any widget type under these ids
        // is accepted.
        registrationMemberNameSuggestionFragment.progressView = butterknife.internal.Utils.findRequiredView(view, R.id.account_name_progress, "field 'progressView'");
        registrationMemberNameSuggestionFragment.tickView = butterknife.internal.Utils.findRequiredView(view, R.id.account_name_tick, "field 'tickView'");
        registrationMemberNameSuggestionFragment.crossView = butterknife.internal.Utils.findRequiredView(view, R.id.account_name_cross, "field 'crossView'");
        registrationMemberNameSuggestionFragment.sampleNameTextView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.registration_account_sample_name_text, "field 'sampleNameTextView'", TextView.class);
        registrationMemberNameSuggestionFragment.accountEgHolder = butterknife.internal.Utils.findRequiredView(view, R.id.registration_account_eg_holder, "field 'accountEgHolder'");
        View findRequiredView = butterknife.internal.Utils.findRequiredView(view, R.id.registration_account_name, "field 'editText', method 'onTextChanged', and method 'afterTextChanged'");
        registrationMemberNameSuggestionFragment.editText = butterknife.internal.Utils.castView(findRequiredView, R.id.registration_account_name, "field 'editText'", EditText.class);
        this.accountNameView = findRequiredView;
        // For one edit, the TextWatcher contract has the fragment see onTextChanged first and
        // afterTextChanged after it.
        this.accountNameTextWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Receives start, before and count: replacing 2 characters at offset 3 with 1
                // character arrives as (text, 3, 2, 1).
                registrationMemberNameSuggestionFragment.onTextChanged(charSequence, i, i2, i3);
            }

            // Not passed on, so the fragment never sees the text before a change.
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                registrationMemberNameSuggestionFragment.afterTextChanged(editable);
            }
        };
        ((TextView) findRequiredView).addTextChangedListener(this.accountNameTextWatcher);
        // The fragment gets no field for this view here, so unbind clears its click listener
        // through sampleNameImageView.
        View findRequiredView2 = butterknife.internal.Utils.findRequiredView(view, R.id.registration_account_sample_name_image, "method 'onClick'");
        this.sampleNameImageView = findRequiredView2;
        // The debouncing listener ignores a tap that comes before its re-enable step has run, so a
        // quick double tap calls onClick once.
        findRequiredView2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                registrationMemberNameSuggestionFragment.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        RegistrationMemberNameSuggestionFragment registrationMemberNameSuggestionFragment = this.target;
        if (registrationMemberNameSuggestionFragment != null) {
            this.target = null;
            registrationMemberNameSuggestionFragment.startNowTextView = null;
            registrationMemberNameSuggestionFragment.progressView = null;
            registrationMemberNameSuggestionFragment.tickView = null;
            registrationMemberNameSuggestionFragment.crossView = null;
            registrationMemberNameSuggestionFragment.sampleNameTextView = null;
            registrationMemberNameSuggestionFragment.accountEgHolder = null;
            registrationMemberNameSuggestionFragment.editText = null;
            ((TextView) this.accountNameView).removeTextChangedListener(this.accountNameTextWatcher);
            this.accountNameTextWatcher = null;
            this.accountNameView = null;
            this.sampleNameImageView.setOnClickListener(null);
            this.sampleNameImageView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
