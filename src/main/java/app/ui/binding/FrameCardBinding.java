/*
 * Binds the views of a card layout whose root is a FrameLayout. Unlike the inflating bindings here
 * it offers only bind, so the caller must supply an already inflated root. bind looks up six
 * children by id, reuses the root itself as the container reference, and builds an immutable
 * holder through the private constructor. It throws if any looked-up child is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class FrameCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView badge;

  /**
   * The same object as rootView: bind assigns it from the root instead of looking it up, so this
   * reference can never be reported missing.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView label;

  private FrameCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull TextView caption, @NonNull ImageView badge, @NonNull FrameLayout container,
      @NonNull ConstraintLayout content, @NonNull LinearLayout footer, @NonNull TextView label) {
    this.rootView = rootView;
    this.image = image;
    this.caption = caption;
    this.badge = badge;
    this.container = container;
    this.content = content;
    this.footer = footer;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, and the first absent child ends binding with an error naming it.
   */
  @NonNull
  public static FrameCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.card_caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.card_badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // Needs no null check because rootView is non-null. If the root is not a FrameLayout, the
      // ClassCastException is thrown here, before the remaining three lookups run.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.card_content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.card_footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.card_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new FrameCardBinding((FrameLayout) rootView, image, caption, badge, container, content,
          footer, label);
    }
    // Reached only through a break. For example, if the caption view is absent, id still holds
    // R.id.card_caption and the message ends in id/card_caption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
