/*
 * Binds a LinearLayout row containing one Spinner; bind is the only entry point, so the caller
 * supplies an already inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class SpinnerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final LinearLayout container;

  private SpinnerRowBinding(@NonNull LinearLayout rootView, @NonNull Spinner spinner,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerRowBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left early when the spinner is not found, with id still set to
    // R.id.spinner for the message below.
    missingId: {
      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The root layout is also exposed as the container.
      LinearLayout container = (LinearLayout) rootView;

      // The cast happens after the spinner lookup, so a missing spinner is reported before a wrong
      // root class would be.
      return new SpinnerRowBinding(container, spinner, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the missing id, which here can only be the spinner's.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
