/*
 * Holds typed references to a LinearLayout root and two text views found under it. bind exposes
 * the root both through getRoot and as container. It throws a NullPointerException naming
 * whichever of the two IDs is missing first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class TwoLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView first;

  @NonNull
  public final TextView second;

  private TwoLabelBinding(@NonNull final LinearLayout rootView, @NonNull final LinearLayout container,
      @NonNull final TextView first, @NonNull final TextView second) {
    this.rootView = rootView;
    this.container = container;
    this.first = first;
    this.second = second;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLabelBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // even when both labels exist.
      final LinearLayout container = (LinearLayout) rootView;

      id = R.id.qp_from_title_tv;
      final TextView first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = R.id.qp_to_title_tv;
      final TextView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      return new TwoLabelBinding((LinearLayout) rootView, container, first, second);
    }
    // If both labels are missing, only qp_from_title_tv is reported, because the first break skips
    // the second lookup.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
