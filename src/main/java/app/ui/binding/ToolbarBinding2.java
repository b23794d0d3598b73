/*
 * Binds an existing FrameLayout root to three required descendants: a Toolbar under R.id.toolbar,
 * a View under R.id.toolbar_divider and a TextView under R.id.title_text. There is no inflate
 * method here, so callers supply a view tree already built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ToolbarBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView titleText;

  private ToolbarBinding2(@NonNull FrameLayout rootFrame, @NonNull Toolbar toolbar,
      @NonNull View dividerView, @NonNull TextView titleText) {
    this.rootFrame = rootFrame;
    this.toolbar = toolbar;
    this.dividerView = dividerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static ToolbarBinding2 bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found, so the first missing view is reported and later ids are never searched.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to FrameLayout is reached only once all three views are found; another root type
      // throws ClassCastException.
      return new ToolbarBinding2((FrameLayout) rootView, toolbar, dividerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
