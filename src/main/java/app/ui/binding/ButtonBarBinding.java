/*
 * Holds typed references to a button row whose root is a LinearLayout: two buttons and a divider
 * view found under the root. bind is the only factory. It checks each child by ID in order and
 * throws, naming the first absent one. The root is exposed both through getRoot and as
 * buttonContainer.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final View divider;

  private ButtonBarBinding(@NonNull final LinearLayout rootView, @NonNull final Button button,
      @NonNull final Button cancelButton, @NonNull final LinearLayout buttonContainer,
      @NonNull final View divider) {
    this.rootView = rootView;
    this.button = button;
    this.cancelButton = cancelButton;
    this.buttonContainer = buttonContainer;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull final View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that lookup's ID. The throw below therefore
    // reports the first missing view in the order button, cancelButton, divider.
    missingId: {
      id = R.id.diary_day_post_delete_accept_button;
      final Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.diary_day_post_delete_cancel_button;
      final Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // buttonContainer is the root itself, cast without a lookup. A root that is not a
      // LinearLayout fails here with ClassCastException before divider is checked.
      final LinearLayout buttonContainer = (LinearLayout) rootView;

      id = R.id.shadow_line;
      final View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ButtonBarBinding((LinearLayout) rootView, button, cancelButton, buttonContainer,
          divider);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
