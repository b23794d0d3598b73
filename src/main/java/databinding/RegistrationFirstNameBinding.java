/*
 * Holds typed references to the name field and continue button of the registration_first_name
 * layout, whose root is a LinearLayout. inflate builds the view tree without attaching it, adds it
 * to the parent only when asked, then hands the root to bind. bind looks up each child by id and
 * either builds the binding or throws, naming the first view it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomTextInputLayout;

/**
 * Binding for registration_first_name (the registration wizard's first name step): the name field
 * and the continue button.
 */
public final class RegistrationFirstNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextInputLayout inputLayout;

  @NonNull
  public final Button continueButton;

  private RegistrationFirstNameBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextInputLayout inputLayout, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationFirstNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding the root by hand means inflate always gets the
    // layout's own root, which bind then casts to LinearLayout. A non-null parent still supplies
    // the root's layout params.
    View root = inflater.inflate(R.layout.registration_first_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationFirstNameBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a lookup returns null the throw below names that
    // view. For example, if only the button is missing, id already holds R.id.continue_button.
    int id = R.id.input_layout;
    CustomTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
    if (inputLayout != null) {
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton != null) {
        return new RegistrationFirstNameBinding((LinearLayout) rootView, inputLayout, continueButton);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
