/*
 * Binds the meal verification layout, which holds one rating view under a ScrollView root. inflate
 * creates the view unattached, adds it to the parent when attachToParent is set, and calls bind.
 * bind finds the rating view first and passes the root and that view to the constructor, which
 * only stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.OneToSevenRatingView;

/**
 * Typed handles to R.layout.meal_verification (the meal-verification spot survey), with a
 * ScrollView root.
 */
public final class MealVerificationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final OneToSevenRatingView ratingView;

  private MealVerificationBinding(@NonNull ScrollView rootView,
      @NonNull OneToSevenRatingView ratingView) {
    this.rootView = rootView;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MealVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.meal_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MealVerificationBinding bind(@NonNull View rootView) {
    // The lookup runs before the ScrollView cast, so a missing rating view is reported even when
    // the root has another type; findChildViewById does not match the root itself.
    int id = R.id.rating_view;
    OneToSevenRatingView ratingView = ViewBindings.findChildViewById(rootView, id);
    if (ratingView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new MealVerificationBinding((ScrollView) rootView, ratingView);
  }
}
