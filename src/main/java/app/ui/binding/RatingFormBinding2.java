/*
 * Binds the rating_form2 layout: a ScrollView root holding two TextInputEditText fields, two
 * TextInputLayouts and a OneToSevenRatingView. inflate creates the tree and passes it to bind.
 * bind checks the five children in a fixed order, then either builds the binding from them or
 * throws, naming the first child not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.OneToSevenRatingView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.selrobex.android.R;

public final class RatingFormBinding2 implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final OneToSevenRatingView ratingView;

  @NonNull
  public final TextInputLayout firstLayout;

  @NonNull
  public final TextInputLayout secondLayout;

  private RatingFormBinding2(@NonNull ScrollView rootView, @NonNull TextInputEditText nameInput,
      @NonNull TextInputEditText emailInput, @NonNull OneToSevenRatingView ratingView,
      @NonNull TextInputLayout firstLayout, @NonNull TextInputLayout secondLayout) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.ratingView = ratingView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent give the root its layout params
    // without adding it. The root is added afterwards only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.rating_form2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingFormBinding2 bind(@NonNull View rootView) {
    // Each missing child leaves the block with its id for the error message.
    int id;
    // Lookups run in the order the ids are assigned below, so when several views are absent, the
    // error names the earliest one in this list.
    missingId: {
      id = R.id.rating_name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.rating_email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.rating_view;
      OneToSevenRatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.rating_first_layout;
      TextInputLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.rating_second_layout;
      TextInputLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type fails here with ClassCastException even
      // though every child was found.
      return new RatingFormBinding2((ScrollView) rootView, nameInput, emailInput, ratingView,
          firstLayout, secondLayout);
    }
    // getResourceName turns the int id into its readable name, and throws
    // Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
