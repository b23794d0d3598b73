/*
 * Binds a FrameLayout root holding one required Toolbar. bind is the only entry point, so the
 * caller supplies an inflated view. A missing toolbar raises an error naming its resource id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ToolbarFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarFrameBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The toolbar lookup runs before the FrameLayout cast. A view lacking the toolbar therefore
   * fails with the missing-view error, even if its root type is also wrong.
   */
  @NonNull
  public static ToolbarFrameBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarFrameBinding((FrameLayout) rootView, toolbar);
    }
    // The only possible failing id is R.id.toolbar, so the message always ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
