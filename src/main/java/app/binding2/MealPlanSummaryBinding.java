/*
 * Binds the activity_meal_plan_summary layout, whose root must be a CoordinatorLayout, to
 * thirty-six public view fields. inflate builds the tree without attaching it, optionally adds it
 * to parent, and hands the root to bind. bind checks thirty-five ids one after another and takes
 * the root itself as coordinator. It builds the binding only when every lookup has found a view,
 * so no field of a returned binding is null. The first missing id stops the checks and is reported
 * by resource name.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.cores.core_common_components.FSImageView;
import com.selrobex.android.features.feature_meal_plan.ui.customviews.FSMealPlanGetRow;
import com.selrobex.android.gallery.MealPlanSummaryImageView;
import com.google.android.material.appbar.AppBarLayout;

public final class MealPlanSummaryBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to CoordinatorLayout; getRoot returns it, and coordinator holds
   * the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView activityText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final NestedScrollView bodyScroll;

  @NonNull
  public final View caloriesDivider;

  @NonNull
  public final View carbDivider;

  @NonNull
  public final View fatDivider;

  @NonNull
  public final TextView caloriesText;

  @NonNull
  public final ImageView calorieImageLeft;

  @NonNull
  public final ImageView calorieImageRight;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView caloriesValueText;

  @NonNull
  public final FrameLayout collapsingContent;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final MealPlanSummaryImageView chartContainer;

  @NonNull
  public final LinearLayout goalsLayout;

  @NonNull
  public final TextView goalsTitle;

  @NonNull
  public final TextView goalsSubtitle;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * Not looked up by id: bind assigns the cast root here, so this field and getRoot return the
   * same view.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * The title, image, value and unit fields below are found by searching from the screen root, not
   * from inside this row. A view with a matching id anywhere in the tree satisfies them.
   */
  @NonNull
  public final FSMealPlanGetRow fsMealPlanGetRow;

  @NonNull
  public final TextView fsMealPlanGetRowTitle;

  @NonNull
  public final ImageView fsMealPlanGetRowImage;

  @NonNull
  public final TextView fsMealPlanGetRowValue;

  @NonNull
  public final TextView fsMealPlanGetRowUnit;

  /**
   * Each of the seven getMealPlanDaily fields is a required TextView. A layout without any one of
   * those ids makes bind throw.
   */
  @NonNull
  public final TextView getMealPlanDailyGetCalorie;

  @NonNull
  public final TextView getMealPlanDailyGetChores;

  @NonNull
  public final TextView getMealPlanDailyNutritionTitle;

  @NonNull
  public final TextView getMealPlanDailyNutritionValue;

  @NonNull
  public final TextView getMealPlanDailyGetFat;

  @NonNull
  public final TextView getMealPlanDailyGetDietary;

  @NonNull
  public final TextView getMealPlanDailyGetSodium;

  @NonNull
  public final FSImageView oneActionImage;

  @NonNull
  public final TextView oneActionText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Takes thirty-seven arguments in field order. bind passes them by position, so reordering
   * either list swaps views of the same type without a compile error.
   */
  private MealPlanSummaryBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull TextView activityText,
      @NonNull TextView bodyText,
      @NonNull NestedScrollView bodyScroll,
      @NonNull View caloriesDivider,
      @NonNull View carbDivider,
      @NonNull View fatDivider,
      @NonNull TextView caloriesText,
      @NonNull ImageView calorieImageLeft,
      @NonNull ImageView calorieImageRight,
      @NonNull AppCompatImageButton backButton,
      @NonNull View divider,
      @NonNull TextView caloriesValueText,
      @NonNull FrameLayout collapsingContent,
      @NonNull AppBarLayout appbarLayout,
      @NonNull MealPlanSummaryImageView chartContainer,
      @NonNull LinearLayout goalsLayout,
      @NonNull TextView goalsTitle,
      @NonNull TextView goalsSubtitle,
      @NonNull LinearLayout buttonsContainer,
      @NonNull CoordinatorLayout coordinator,
      @NonNull FSMealPlanGetRow fsMealPlanGetRow,
      @NonNull TextView fsMealPlanGetRowTitle,
      @NonNull ImageView fsMealPlanGetRowImage,
      @NonNull TextView fsMealPlanGetRowValue,
      @NonNull TextView fsMealPlanGetRowUnit,
      @NonNull TextView getMealPlanDailyGetCalorie,
      @NonNull TextView getMealPlanDailyGetChores,
      @NonNull TextView getMealPlanDailyNutritionTitle,
      @NonNull TextView getMealPlanDailyNutritionValue,
      @NonNull TextView getMealPlanDailyGetFat,
      @NonNull TextView getMealPlanDailyGetDietary,
      @NonNull TextView getMealPlanDailyGetSodium,
      @NonNull FSImageView oneActionImage,
      @NonNull TextView oneActionText,
      @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.activityText = activityText;
    this.bodyText = bodyText;
    this.bodyScroll = bodyScroll;
    this.caloriesDivider = caloriesDivider;
    this.carbDivider = carbDivider;
    this.fatDivider = fatDivider;
    this.caloriesText = caloriesText;
    this.calorieImageLeft = calorieImageLeft;
    this.calorieImageRight = calorieImageRight;
    this.backButton = backButton;
    this.divider = divider;
    this.caloriesValueText = caloriesValueText;
    this.collapsingContent = collapsingContent;
    this.appbarLayout = appbarLayout;
    this.chartContainer = chartContainer;
    this.goalsLayout = goalsLayout;
    this.goalsTitle = goalsTitle;
    this.goalsSubtitle = goalsSubtitle;
    this.buttonsContainer = buttonsContainer;
    this.coordinator = coordinator;
    this.fsMealPlanGetRow = fsMealPlanGetRow;
    this.fsMealPlanGetRowTitle = fsMealPlanGetRowTitle;
    this.fsMealPlanGetRowImage = fsMealPlanGetRowImage;
    this.fsMealPlanGetRowValue = fsMealPlanGetRowValue;
    this.fsMealPlanGetRowUnit = fsMealPlanGetRowUnit;
    this.getMealPlanDailyGetCalorie = getMealPlanDailyGetCalorie;
    this.getMealPlanDailyGetChores = getMealPlanDailyGetChores;
    this.getMealPlanDailyNutritionTitle = getMealPlanDailyNutritionTitle;
    this.getMealPlanDailyNutritionValue = getMealPlanDailyNutritionValue;
    this.getMealPlanDailyGetFat = getMealPlanDailyGetFat;
    this.getMealPlanDailyGetDietary = getMealPlanDailyGetDietary;
    this.getMealPlanDailyGetSodium = getMealPlanDailyGetSodium;
    this.oneActionImage = oneActionImage;
    this.oneActionText = oneActionText;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the CoordinatorLayout type rather than View, so callers need no cast to use
   * CoordinatorLayout methods.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MealPlanSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // attaching it, leaving attachment to the flag below.
    View root = inflater.inflate(R.layout.activity_meal_plan_summary, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MealPlanSummaryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the error
    // path, with id still holding the lookup that failed.
    missingId: {
      id = R.id.activity_text;
      // findChildViewById searches the children of rootView and their subtrees. It returns the
      // first match in child order, or null when nothing matches.
      TextView activityText = ViewBindings.findChildViewById(rootView, id);
      if (activityText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.body_scroll;
      // The generic result is cast to the declared type on assignment. A view with this id but
      // another class throws ClassCastException instead of reaching the null check.
      NestedScrollView bodyScroll = ViewBindings.findChildViewById(rootView, id);
      if (bodyScroll == null) {
        break missingId;
      }

      id = R.id.calories_divider;
      // The three dividers are checked back to back. If carb_divider and fat_divider are both
      // missing, only carb_divider is reported, because the first failure ends the block.
      View caloriesDivider = ViewBindings.findChildViewById(rootView, id);
      if (caloriesDivider == null) {
        break missingId;
      }

      id = R.id.carb_divider;
      View carbDivider = ViewBindings.findChildViewById(rootView, id);
      if (carbDivider == null) {
        break missingId;
      }

      id = R.id.fat_divider;
      View fatDivider = ViewBindings.findChildViewById(rootView, id);
      if (fatDivider == null) {
        break missingId;
      }

      id = R.id.calories_text;
      TextView caloriesText = ViewBindings.findChildViewById(rootView, id);
      if (caloriesText == null) {
        break missingId;
      }

      id = R.id.calorie_image_left;
      // The left and right images are separate lookups, and either one alone can fail the bind.
      ImageView calorieImageLeft = ViewBindings.findChildViewById(rootView, id);
      if (calorieImageLeft == null) {
        break missingId;
      }

      id = R.id.calorie_image_right;
      ImageView calorieImageRight = ViewBindings.findChildViewById(rootView, id);
      if (calorieImageRight == null) {
        break missingId;
      }

      id = R.id.back_button;
      // Declared as AppCompatImageButton, so the view under back_button must be that class or a
      // subclass of it.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.calories_value_text;
      TextView caloriesValueText = ViewBindings.findChildViewById(rootView, id);
      if (caloriesValueText == null) {
        break missingId;
      }

      id = R.id.collapsing_content;
      FrameLayout collapsingContent = ViewBindings.findChildViewById(rootView, id);
      if (collapsingContent == null) {
        break missingId;
      }

      id = R.id.appbar_layout;
      // appbar_layout and collapsing_content are searched from the root independently; neither
      // lookup depends on where the other view sits.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.chart_container;
      // chartContainer must be a MealPlanSummaryImageView or a subclass; otherwise the assignment
      // throws ClassCastException.
      MealPlanSummaryImageView chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.goals_layout;
      // goalsLayout and buttonsContainer are LinearLayouts, so a different container class under
      // either id fails the cast.
      LinearLayout goalsLayout = ViewBindings.findChildViewById(rootView, id);
      if (goalsLayout == null) {
        break missingId;
      }

      id = R.id.goals_title;
      TextView goalsTitle = ViewBindings.findChildViewById(rootView, id);
      if (goalsTitle == null) {
        break missingId;
      }

      id = R.id.goals_subtitle;
      TextView goalsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (goalsSubtitle == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      // findChildViewById does not search the root itself, so the root is taken by cast. A root
      // that is not a CoordinatorLayout throws ClassCastException here, before the
      // fsMealPlanGetRow and later lookups run.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.fsMealPlanGetRow;
      // Bound by id like any other view; its inner views get their own root-level lookups below.
      FSMealPlanGetRow fsMealPlanGetRow = ViewBindings.findChildViewById(rootView, id);
      if (fsMealPlanGetRow == null) {
        break missingId;
      }

      id = R.id.fsMealPlanGetRowTitle;
      TextView fsMealPlanGetRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (fsMealPlanGetRowTitle == null) {
        break missingId;
      }

      id = R.id.fsMealPlanGetRowImage;
      // Typed as ImageView, so any ImageView subclass under fsMealPlanGetRowImage is accepted.
      ImageView fsMealPlanGetRowImage = ViewBindings.findChildViewById(rootView, id);
      if (fsMealPlanGetRowImage == null) {
        break missingId;
      }

      id = R.id.fsMealPlanGetRowValue;
      TextView fsMealPlanGetRowValue = ViewBindings.findChildViewById(rootView, id);
      if (fsMealPlanGetRowValue == null) {
        break missingId;
      }

      id = R.id.fsMealPlanGetRowUnit;
      TextView fsMealPlanGetRowUnit = ViewBindings.findChildViewById(rootView, id);
      if (fsMealPlanGetRowUnit == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyGetCalorie;
      // The daily TextViews share one type. If two of their ids were swapped in the layout, each
      // would bind to the other's field without any error.
      TextView getMealPlanDailyGetCalorie = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyGetCalorie == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyGetChores;
      TextView getMealPlanDailyGetChores = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyGetChores == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyNutritionTitle;
      TextView getMealPlanDailyNutritionTitle = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyNutritionTitle == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyNutritionValue;
      TextView getMealPlanDailyNutritionValue = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyNutritionValue == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyGetFat;
      TextView getMealPlanDailyGetFat = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyGetFat == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyGetDietary;
      TextView getMealPlanDailyGetDietary = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyGetDietary == null) {
        break missingId;
      }

      id = R.id.getMealPlanDailyGetSodium;
      TextView getMealPlanDailyGetSodium = ViewBindings.findChildViewById(rootView, id);
      if (getMealPlanDailyGetSodium == null) {
        break missingId;
      }

      id = R.id.oneActionImage;
      // Must be an FSImageView, the same class that ImageRowBinding binds as its image.
      FSImageView oneActionImage = ViewBindings.findChildViewById(rootView, id);
      if (oneActionImage == null) {
        break missingId;
      }

      id = R.id.oneActionText;
      // Paired with oneActionImage; both must be present for the binding to exist.
      TextView oneActionText = ViewBindings.findChildViewById(rootView, id);
      if (oneActionText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx.appcompat Toolbar, so a framework android.widget.Toolbar under this
      // id fails the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      // toolbar_title is searched from the root, not from toolbar, so it need not sit inside the
      // Toolbar.
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Every argument is non-null here. The second cast of rootView cannot fail, because the cast
      // for coordinator already succeeded.
      return new MealPlanSummaryBinding((CoordinatorLayout) rootView, activityText, bodyText,
          bodyScroll, caloriesDivider, carbDivider, fatDivider, caloriesText, calorieImageLeft,
          calorieImageRight, backButton, divider, caloriesValueText, collapsingContent,
          appbarLayout, chartContainer, goalsLayout, goalsTitle, goalsSubtitle, buttonsContainer,
          coordinator, fsMealPlanGetRow, fsMealPlanGetRowTitle, fsMealPlanGetRowImage,
          fsMealPlanGetRowValue, fsMealPlanGetRowUnit, getMealPlanDailyGetCalorie,
          getMealPlanDailyGetChores, getMealPlanDailyNutritionTitle, getMealPlanDailyNutritionValue,
          getMealPlanDailyGetFat, getMealPlanDailyGetDietary, getMealPlanDailyGetSodium,
          oneActionImage, oneActionText, toolbar, toolbarTitle);
    }
    // Example: in a tree that has every view but goals_subtitle, the seventeen lookups before it
    // succeed and id is left at R.id.goals_subtitle. The message then ends with a name of the form
    // package:id/goals_subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, so adding one id can reveal the next missing one on
    // the following bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
