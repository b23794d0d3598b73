/*
 * Binds the meal_planner_view layout with two required views, first_divider and rv_supplements. It
 * also binds two optional ones, second_divider and rv_reminders, which stay null when the tree
 * lacks them. bind accepts any root view type and never casts it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.FSMealPlannerRecyclerView;

public final class MealPlannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View firstDivider;

  /**
   * Null whenever the bound tree has no second_divider, so check it before use.
   */
  @Nullable
  public final View secondDivider;

  /**
   * Null when rv_reminders is absent, while rvSupplements, of the same class, is required.
   */
  @Nullable
  public final FSMealPlannerRecyclerView rvReminders;

  @NonNull
  public final FSMealPlannerRecyclerView rvSupplements;

  private MealPlannerBinding(
      @NonNull View rootView,
      @NonNull View firstDivider,
      @Nullable View secondDivider,
      @Nullable FSMealPlannerRecyclerView rvReminders,
      @NonNull FSMealPlannerRecyclerView rvSupplements) {
    this.rootView = rootView;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.rvReminders = rvReminders;
    this.rvSupplements = rvSupplements;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MealPlannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false leaves attachment to the check below while still using parent for layout
    // params. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.meal_planner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MealPlannerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.first_divider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      // Optional views, may be null.
      View secondDivider = ViewBindings.findChildViewById(rootView, R.id.second_divider);
      // Neither optional lookup changes id, so a later failure still reports its own id, not one
      // of these.
      FSMealPlannerRecyclerView rvReminders = ViewBindings.findChildViewById(rootView, R.id.rv_reminders);

      id = R.id.rv_supplements;
      FSMealPlannerRecyclerView rvSupplements = ViewBindings.findChildViewById(rootView, id);
      if (rvSupplements == null) {
        break missingId;
      }

      return new MealPlannerBinding(rootView, firstDivider, secondDivider, rvReminders,
          rvSupplements);
    }
    // Only first_divider or rv_supplements can be named here, since they are the only checked
    // lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
