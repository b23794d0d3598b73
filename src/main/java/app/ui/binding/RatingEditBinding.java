/*
 * Wraps the rating_edit layout, a ScrollView root with four required children, in an object of
 * typed final fields. inflate builds the tree and passes its root to bind. bind looks the children
 * up in order, builds the binding when all four are present, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.OneToSevenRatingView;
import com.google.android.material.textfield.TextInputLayout;

public final class RatingEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as plain View, so any kind of view carrying divider_view satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatEditText noteInput;

  @NonNull
  public final OneToSevenRatingView ratingView;

  @NonNull
  public final TextInputLayout noteLayout;

  /**
   * The order here is divider, rating, note input, then note layout, matching bind's lookups and
   * not the field order.
   */
  private RatingEditBinding(@NonNull ScrollView rootView, @NonNull View dividerView,
      @NonNull OneToSevenRatingView ratingView, @NonNull AppCompatEditText noteInput,
      @NonNull TextInputLayout noteLayout) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.ratingView = ratingView;
    this.noteInput = noteInput;
    this.noteLayout = noteLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached in the next step when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rating_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The value found under rating_view is assigned to OneToSevenRatingView, so a view of a
      // different class under this id fails with ClassCastException rather than being skipped.
      id = R.id.rating_view;
      OneToSevenRatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.note_input;
      AppCompatEditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.note_layout;
      TextInputLayout noteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteLayout == null) {
        break missingId;
      }

      // The ScrollView cast runs after all lookups, so a root of the wrong type is reported only
      // once every child has been found.
      return new RatingEditBinding((ScrollView) rootView, dividerView, ratingView, noteInput,
          noteLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
