/*
 * Holds typed references to a form row rooted in a ConstraintLayout: a button, a custom text input
 * layout, a label, a check box and a divider. bind resolves each by resource ID in a fixed order
 * and builds the holder only when every one is found. The first absent ID is reported by name in a
 * NullPointerException. There is no inflate method, so callers inflate the layout elsewhere and
 * pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.CustomTextInputLayout;

import com.selrobex.android.R;

public final class CheckBoxInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CustomTextInputLayout inputLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final View divider;

  private CheckBoxInputBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Button button, @NonNull final CustomTextInputLayout inputLayout,
      @NonNull final TextView label, @NonNull final CheckBox checkBox, @NonNull final View divider) {
    this.rootView = rootView;
    this.button = button;
    this.inputLayout = inputLayout;
    this.label = label;
    this.checkBox = checkBox;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxInputBinding bind(@NonNull final View rootView) {
    int id;
    // Each lookup sets id before searching, so on a break the error path sees exactly the ID that
    // failed. For example, a missing check box reports custom_entry_check_box_input_checkbox, and
    // the divider is never searched.
    missingId: {
      id = R.id.data_entry_value_edittext;
      final Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.data_entry_measure_input_layout;
      final CustomTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.data_entry_measure_input_measure_tv;
      final TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.custom_entry_check_box_input_checkbox;
      final CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.form_entry_divider;
      final View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed. A non-ConstraintLayout root whose
      // children are all present therefore fails with ClassCastException rather than the
      // missing-view error.
      return new CheckBoxInputBinding((ConstraintLayout) rootView, button, inputLayout, label, checkBox,
          divider);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
