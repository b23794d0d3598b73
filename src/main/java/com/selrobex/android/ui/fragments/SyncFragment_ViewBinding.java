/*
 * Binds the sign-in screen: the title text, the email and password inputs with text watchers, and
 * the forgot password, Facebook and Google holders with debounced click handlers. The watchers
 * forward only afterTextChanged, with no arguments, so the fragment reads the current text from
 * its own emailEditText or passwordEditText. Each input and holder is also kept in a private
 * field, because unbind nulls the fragment's fields first and then needs these references to
 * remove the same watcher instances and click listeners.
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

public class SyncFragment_ViewBinding implements Unbinder {
  private SyncFragment target;

  private View emailEditTextView;

  /**
   * Stored so unbind can pass this exact instance to removeTextChangedListener.
   */
  private TextWatcher emailTextWatcher;

  private View passwordEditTextView;

  private TextWatcher passwordTextWatcher;

  private View forgotPasswordView;

  private View facebookHolderView;

  private View googleHolderView;

  public SyncFragment_ViewBinding(SyncFragment target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_email, "field 'emailEditText' and method 'afterTextChangedSignInEmail'");
    target.emailEditText = Utils.castView(view, R.id.sign_in_email, "field 'emailEditText'", EditText.class);
    emailEditTextView = view;
    // Only afterTextChanged does work. It runs after each edit, including programmatic setText,
    // and calls the fragment without the Editable, so the handler must read emailEditText itself.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedSignInEmail();
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.sign_in_password, "field 'passwordEditText' and method 'afterTextChangedSignInPassword'");
    target.passwordEditText = Utils.castView(view, R.id.sign_in_password, "field 'passwordEditText'", EditText.class);
    passwordEditTextView = view;
    // Same shape as the email watcher, forwarding to afterTextChangedSignInPassword.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedSignInPassword();
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // The three holders have no fragment fields, so the private fields are the only references
    // used to detach their listeners.
    view = Utils.findRequiredView(source, R.id.sign_in_forgot_password, "method 'forgotPasswordClicked'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_facebook_holder, "method 'facebookHolderClicked'");
    facebookHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.facebookHolderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_google_holder, "method 'googleHolderClicked'");
    googleHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.googleHolderClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SyncFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.emailEditText = null;
    target.passwordEditText = null;

    ((TextView) emailEditTextView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailEditTextView = null;
    ((TextView) passwordEditTextView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordEditTextView = null;

    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    facebookHolderView.setOnClickListener(null);
    facebookHolderView = null;
    googleHolderView.setOnClickListener(null);
    googleHolderView = null;
  }
}
