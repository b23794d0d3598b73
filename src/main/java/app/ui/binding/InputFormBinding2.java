/*
 * Holds typed references to a form row rooted in a ConstraintLayout: a button, a custom text input
 * layout, a divider, a label, a LinearLayout container and three further text views. bind is the
 * only factory. It looks up the eight children by resource ID in the same order the constructor
 * takes them, and fails fast on the first absent one. The thrown NullPointerException carries that
 * view's resource name, which getResourceName derives from the numeric ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.ui.customviews.CustomTextInputLayout;

import com.selrobex.android.R;

public final class InputFormBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CustomTextInputLayout inputLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final View divider;

  /**
   * Three TextView parameters sit side by side at the end, so their order must match bind's call
   * exactly. A swap would still compile and leave firstText, secondText and thirdText pointing at
   * the wrong views.
   */
  private InputFormBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final Button button, @NonNull final CustomTextInputLayout inputLayout,
      @NonNull final View divider, @NonNull final TextView label,
      @NonNull final LinearLayout container, @NonNull final TextView firstText,
      @NonNull final TextView secondText, @NonNull final TextView thirdText) {
    this.rootView = rootView;
    this.button = button;
    this.inputLayout = inputLayout;
    this.divider = divider;
    this.label = label;
    this.container = container;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding2 bind(@NonNull final View rootView) {
    int id;
    // Every lookup writes id before searching, so when a break leaves the block, id names the view
    // that was absent. For example, if only meal_plan_edit_nutrient_slider_up_end is missing, the
    // first seven lookups succeed and that name ends the message.
    missingId: {
      id = R.id.app_entry_social_nutrient_name;
      final Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.app_entry_social_nutrient_value;
      final CustomTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_form_divider;
      final View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.meal_plan_edit_nutrient_expandable_title;
      final TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.meal_plan_edit_nutrient_range_layout;
      final LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.meal_plan_edit_nutrient_slider_current;
      final TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.meal_plan_edit_nutrient_slider_low_end;
      final TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.meal_plan_edit_nutrient_slider_up_end;
      final TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Reached only when all eight lookups found views. The root cast here fails with
      // ClassCastException if the bound root is not a ConstraintLayout.
      return new InputFormBinding2((ConstraintLayout) rootView, button, inputLayout, divider, label,
          container, firstText, secondText, thirdText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
