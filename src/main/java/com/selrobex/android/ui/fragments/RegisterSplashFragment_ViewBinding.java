/*
 * Wires a registration splash layout into a RegisterSplashFragment. The superclass constructor
 * first binds its own part of the same target and source. This constructor then finds each
 * required view by id and stores it in a fragment field. It attaches click or text-change
 * listeners that forward events to the fragment's handler methods. Each view with a listener is
 * also kept in a private field so unbind can detach exactly what was attached. unbind may run only
 * once: it clears the fragment's fields, detaches the listeners and then calls the superclass
 * unbind last.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegisterSplashFragment_ViewBinding extends AbstractRegisterSplashFragment_ViewBinding {
    /**
     * Fragment being bound; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private RegisterSplashFragment target;

    /**
     * Views that carry listeners are kept here, apart from the fragment's fields, so unbind can
     * still reach them after clearing those fields.
     */
    private View signInTextView;
    private View emailView;
    /**
     * The watcher instance is kept because removeTextChangedListener only removes the exact object
     * that was added.
     */
    private TextWatcher emailTextWatcher;
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View facebookHolderView;
    private View googleHolderView;
    private View termsTextView;
    private View privacyTextView;

    public RegisterSplashFragment_ViewBinding(final RegisterSplashFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException quoting this description when the id is
        // absent from source, so a layout missing the view fails at bind time rather than on first
        // use.
        view =  Utils.findRequiredView(source, R.id.registration_sign_in_text, "field 'signInText' and method 'signInTextClicked'");
        // castView throws IllegalStateException if the view found under this id is not a TextView.
        target.signInText =  Utils.castView(view, R.id.registration_sign_in_text, "field 'signInText'", TextView.class);
        signInTextView = view;
        // DebouncingOnClickListener drops further clicks until the current one is handled and the
        // main thread has run its re-enable post, so a quick double tap reaches signInTextClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.signInTextClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.register_splash_account_email, "field 'emailEditText' and method 'afterEmailTextChanged'");
        target.emailEditText =  Utils.castView(view, R.id.register_splash_account_email, "field 'emailEditText'", EditText.class);
        emailView = view;
        // Only afterTextChanged forwards; for example, typing one character calls
        // afterEmailTextChanged once, with the whole new text as an Editable.
        emailTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                target.afterEmailTextChanged(editable);
            }
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        ((TextView)view).addTextChangedListener(emailTextWatcher);
        view =  Utils.findRequiredView(source, R.id.register_splash_account_password, "field 'passwordEditText' and method 'afterPasswordTextChanged'");
        target.passwordEditText =  Utils.castView(view, R.id.register_splash_account_password, "field 'passwordEditText'", EditText.class);
        passwordView = view;
        passwordTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                target.afterPasswordTextChanged(editable);
            }
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        ((TextView)view).addTextChangedListener(passwordTextWatcher);
        view =  Utils.findRequiredView(source, R.id.sign_up_facebook_holder, "field 'signUpFacebookHolder' and method 'signUpFacebookHolderClicked'");
        // Holders are bound as plain View, so no cast is done and any view type in the layout is
        // accepted.
        target.signUpFacebookHolder =  view;
        facebookHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.signUpFacebookHolderClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.sign_up_google_holder, "field 'signUpGoogleHolder' and method 'signUpGoogleHolderClicked'");
        target.signUpGoogleHolder =  view;
        googleHolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.signUpGoogleHolderClicked(clicked);
            }
        });
        // continuingText gets no listener, so it needs no private field and unbind only nulls it.
        target.continuingText =  Utils.findRequiredViewAsType(source, R.id.registration_footer_text_1, "field 'continuingText'", TextView.class);
        view =  Utils.findRequiredView(source, R.id.registration_footer_terms_text, "field 'termsText' and method 'onTermsTextClicked'");
        target.termsText =  Utils.castView(view, R.id.registration_footer_terms_text, "field 'termsText'", TextView.class);
        termsTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onTermsTextClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_footer_privacy_text, "field 'privacyText' and method 'onPrivacyTextClicked'");
        target.privacyText =  Utils.castView(view, R.id.registration_footer_privacy_text, "field 'privacyText'", TextView.class);
        privacyTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onPrivacyTextClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before any cleanup, so a
        // repeated unbind throws instead of touching released views.
        RegisterSplashFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clearing these fields stops the fragment from holding views of a layout that is being
        // torn down.
        target.signInText = null;
        target.emailEditText = null;
        target.passwordEditText = null;
        target.signUpFacebookHolder = null;
        target.signUpGoogleHolder = null;
        target.continuingText = null;
        target.termsText = null;
        target.privacyText = null;

        // Listeners are detached before the views are dropped; the anonymous listeners capture
        // target, so without this a view could still call into the fragment.
        signInTextView.setOnClickListener(null);
        signInTextView = null;
        ((TextView)emailView).removeTextChangedListener(emailTextWatcher);
        emailTextWatcher = null;
        emailView = null;
        ((TextView)passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
        facebookHolderView.setOnClickListener(null);
        facebookHolderView = null;
        googleHolderView.setOnClickListener(null);
        googleHolderView = null;
        termsTextView.setOnClickListener(null);
        termsTextView = null;
        privacyTextView.setOnClickListener(null);
        privacyTextView = null;

        // Superclass cleanup runs last, mirroring the constructor, where the superclass bound
        // first.
        super.unbind();
    }
}
