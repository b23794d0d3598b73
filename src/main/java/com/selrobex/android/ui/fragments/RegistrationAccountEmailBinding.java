/*
 * Gives typed access to the email and password inputs of registration_account_email. inflate
 * builds the layout and passes its root to bind. bind finds both fields by id, or throws a
 * NullPointerException naming the first one that is missing.
 */
package com.selrobex.android.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for registration_account_email (the registration wizard's account step): the email and
 * password fields.
 */
public final class RegistrationAccountEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText passwordInput;

  private RegistrationAccountEmailBinding(@NonNull LinearLayout rootView,
      @NonNull EditText emailInput, @NonNull EditText passwordInput) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationAccountEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.registration_account_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationAccountEmailBinding bind(@NonNull View rootView) {
    // id keeps the id being looked up, so a failed lookup's id reaches the message below.
    int id = R.id.email_input;
    EditText emailInput = ViewBindings.findChildViewById(rootView, id);
    if (emailInput != null) {
      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput != null) {
        // Reached only when both fields were found; the root must be a LinearLayout for the cast.
        return new RegistrationAccountEmailBinding((LinearLayout) rootView, emailInput, passwordInput);
      }
    }
    // Example: a missing password_input gives its full resource name, in package:id/password_input
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
