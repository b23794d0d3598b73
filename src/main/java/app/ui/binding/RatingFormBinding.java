/*
 * Wraps the rating_form layout, a ScrollView root, in an object holding its five required child
 * views as final fields. inflate creates the tree and passes the root to bind. bind looks up each
 * id in order and constructs the binding only when all five are found. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.OneToSevenRatingView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RatingFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final OneToSevenRatingView ratingView;

  /**
   * The field name differs from its id: this view is looked up under R.id.note_input, as
   * inputLayout is under R.id.note_layout.
   */
  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * Parameters follow bind's lookup order: container, label, rating view, comment input, then
   * input layout.
   */
  private RatingFormBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout containerLayout, @NonNull TextView labelText,
      @NonNull OneToSevenRatingView ratingView, @NonNull TextInputEditText commentInput,
      @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.labelText = labelText;
    this.ratingView = ratingView;
    this.commentInput = commentInput;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params only; the root is attached separately below.
    View root = inflater.inflate(R.layout.rating_form, parent, false);
    // parent must be non-null when this flag is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.container_layout;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.rating_view;
      OneToSevenRatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      // note_input and note_layout are also the ids read by RatingEditBinding, but with other
      // expected types. Each binding checks only the tree it is given, so the types must match
      // what this layout declares.
      id = R.id.note_input;
      TextInputEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.note_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all five lookups succeed.
      return new RatingFormBinding((ScrollView) rootView, containerLayout, labelText, ratingView,
          commentInput, inputLayout);
    }
    // id still holds the id of the lookup that failed. For example, if label_text is missing, only
    // container_layout was found before it, and R.id.label_text is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
