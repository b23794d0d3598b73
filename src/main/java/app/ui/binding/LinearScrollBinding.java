/*
 * Holds typed references to the linear_scroll layout, whose root is a LinearLayout. inflate
 * creates the layout detached from any parent, optionally adds it, and hands the root to bind.
 * bind finds seven required children by id in a fixed order and builds an immutable holder. Any
 * missing child stops the lookups and raises an error naming that child's resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class LinearScrollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView heading;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView description;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup. The typed fields
   * instead fail with ClassCastException if the view found has the wrong class.
   */
  @NonNull
  public final View leftDivider;

  @NonNull
  public final View rightDivider;

  private LinearScrollBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView heading, @NonNull FrameLayout frame, @NonNull NestedScrollView scroll,
      @NonNull TextView description, @NonNull View leftDivider, @NonNull View rightDivider) {
    this.rootView = rootView;
    this.content = content;
    this.heading = heading;
    this.frame = frame;
    this.scroll = scroll;
    this.description = description;
    this.leftDivider = leftDivider;
    this.rightDivider = rightDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static LinearScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent; parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.linear_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each result is cast to its local's declared type through the generic return of
   * findChildViewById. A view with the right id but the wrong class therefore fails with
   * ClassCastException, not with the missing-view error.
   */
  @NonNull
  public static LinearScrollBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.linear_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.left_divider;
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.right_divider;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed, so a wrong root type is
      // detected last.
      return new LinearScrollBinding((LinearLayout) rootView, content, heading, frame, scroll,
          description, leftDivider, rightDivider);
    }
    // For example, if only the right divider is absent, the six earlier lookups pass and the
    // message names id/right_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
