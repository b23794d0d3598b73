/*
 * Binds a LinearLayout-rooted input row with a label row, an EditText, and error and helper texts.
 * bind is the only entry point, so callers pass a view they have already inflated. bind checks
 * four ids in order before constructing the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class InputFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout labelRow;

  @NonNull
  public final EditText inputField;

  /**
   * Same LinearLayout as rootView, assigned from the cast root in bind.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView helperText;

  private InputFormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout labelRow,
      @NonNull EditText inputField, @NonNull LinearLayout container, @NonNull TextView errorText,
      @NonNull TextView helperText) {
    this.rootView = rootView;
    this.labelRow = labelRow;
    this.inputField = inputField;
    this.container = container;
    this.errorText = errorText;
    this.helperText = helperText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.input_label_row;
      LinearLayout labelRow = ViewBindings.findChildViewById(rootView, id);
      if (labelRow == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The cast happens before error_text and helper_text are looked up, so a root of another
      // class throws ClassCastException here even when those later views are also missing.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.helper_text;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      // rootView and container receive the same object.
      return new InputFormBinding((LinearLayout) rootView, labelRow, inputField, container,
          errorText, helperText);
    }
    // The message names the first missing id in the order input_label_row, input_field,
    // error_text, helper_text, for example package:id/error_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
