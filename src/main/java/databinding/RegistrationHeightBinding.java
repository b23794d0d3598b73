/*
 * Holds typed references to the views of the registration_height layout under a LinearLayout root:
 * a text field, a container view and two spinners. inflate builds the tree without attaching it,
 * adds it to the parent only when asked, and passes the root to bind. bind looks the four children
 * up in a fixed order and stops at the first one that is absent, so a layout with several missing
 * views reports only the earliest.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Binding for registration_height (the registration wizard's height step): the centimetre field,
 * the feet/inches spinner with its container, and the unit spinner.
 */
public final class RegistrationHeightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final View imperialHeightContainer;

  @NonNull
  public final Spinner heightSpinner;

  @NonNull
  public final Spinner measureSpinner;

  private RegistrationHeightBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull View imperialHeightContainer, @NonNull Spinner heightSpinner,
      @NonNull Spinner measureSpinner) {
    this.rootView = rootView;
    this.editText = editText;
    this.imperialHeightContainer = imperialHeightContainer;
    this.heightSpinner = heightSpinner;
    this.measureSpinner = measureSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationHeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.registration_height, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationHeightBinding bind(@NonNull View rootView) {
    // Lookups run edit_text, imperial_height_container, height_spinner, then measure_spinner. Each
    // one assigns id first, so the resource name in the exception is that of the view that failed.
    int id = R.id.edit_text;
    EditText editText = ViewBindings.findChildViewById(rootView, id);
    if (editText != null) {
      id = R.id.imperial_height_container;
      View imperialHeightContainer = ViewBindings.findChildViewById(rootView, id);
      if (imperialHeightContainer != null) {
        id = R.id.height_spinner;
        Spinner heightSpinner = ViewBindings.findChildViewById(rootView, id);
        if (heightSpinner != null) {
          id = R.id.measure_spinner;
          Spinner measureSpinner = ViewBindings.findChildViewById(rootView, id);
          if (measureSpinner != null) {
            // rootView must be a LinearLayout; otherwise this cast throws ClassCastException even
            // though every child was found.
            return new RegistrationHeightBinding((LinearLayout) rootView, editText,
                imperialHeightContainer, heightSpinner, measureSpinner);
          }
        }
      }
    }
    // getResourceName turns the integer id back into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
