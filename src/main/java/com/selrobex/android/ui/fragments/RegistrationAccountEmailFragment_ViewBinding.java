/*
 * Binds the email and password inputs and two sign-up holder views of a registration layout into a
 * RegistrationAccountEmailFragment. It implements Unbinder directly, so there is no superclass
 * step before binding or after unbinding. Both watchers forward from onTextChanged, casting the
 * changing text to Editable, so the fragment's handlers run during each change notification. The
 * holders are bound only for debounced clicks. unbind nulls three fragment fields and detaches all
 * four listeners.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegistrationAccountEmailFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null here makes a second unbind throw.
     */
    private RegistrationAccountEmailFragment target;

    private View emailView;
    private TextWatcher emailTextWatcher;
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View facebookHolderView;
    private View googleHolderView;

    public RegistrationAccountEmailFragment_ViewBinding(final RegistrationAccountEmailFragment target, View source) {
        this.target = target;

        View view;
        // otherOptionsHolder has no listener and is only exposed to the fragment.
        target.otherOptionsHolder =  Utils.findRequiredView(source, R.id.registration_other_options_holder, "field 'otherOptionsHolder'");
        // The password is looked up before the email, so when both ids are missing, the exception
        // names the password field.
        view =  Utils.findRequiredView(source, R.id.registration_account_password, "field 'passwordEditText' and method 'afterPasswordTextChanged'");
        target.passwordEditText =  Utils.castView(view, R.id.registration_account_password, "field 'passwordEditText'", EditText.class);
        passwordView = view;
        // afterTextChanged and beforeTextChanged stay empty; all forwarding happens in
        // onTextChanged.
        passwordTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // castParam throws IllegalStateException, naming onTextChanged and
                // afterPasswordTextChanged, when the text passed in is not an Editable.
                target.afterPasswordTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterPasswordTextChanged", 0, Editable.class));
            }
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }
        };
        ((TextView)view).addTextChangedListener(passwordTextWatcher);
        view =  Utils.findRequiredView(source, R.id.registration_account_email, "field 'emailEditText' and method 'afterEmailTextChanged'");
        target.emailEditText =  Utils.castView(view, R.id.registration_account_email, "field 'emailEditText'", EditText.class);
        emailView = view;
        emailTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The same cast applies here; the error would name afterEmailTextChanged.
                target.afterEmailTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterEmailTextChanged", 0, Editable.class));
            }
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }
        };
        ((TextView)view).addTextChangedListener(emailTextWatcher);
        // Bound by method only, so facebookHolderView is the sole reference kept for unbind.
        view =  Utils.findRequiredView(source, R.id.sign_up_facebook_holder, "method 'facebookHolderClicked'");
        facebookHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.facebookHolderClicked(clicked);
            }
        });
        // Bound by method only as well; the listener forwards to googleHolderClicked.
        view =  Utils.findRequiredView(source, R.id.sign_up_google_holder, "method 'googleHolderClicked'");
        googleHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.googleHolderClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        // No superclass unbind follows, because this class implements Unbinder itself.
        RegistrationAccountEmailFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.otherOptionsHolder = null;
        target.passwordEditText = null;
        target.emailEditText = null;

        ((TextView)passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
        ((TextView)emailView).removeTextChangedListener(emailTextWatcher);
        emailTextWatcher = null;
        emailView = null;
        // The holder listeners are detached so the views no longer reach the fragment through the
        // captured target.
        facebookHolderView.setOnClickListener(null);
        facebookHolderView = null;
        googleHolderView.setOnClickListener(null);
        googleHolderView = null;
    }
}
