/*
 * Connects RdiSplashFragment to a layout with three screen containers (info, input and result),
 * label and value TextViews, EditTexts for age, weight, height in cm and result value, and
 * spinners for units, goal and activity level. Four buttons forward debounced clicks to the
 * fragment's showInput, save, change and calculate handlers. The height unit spinner forwards
 * selections to onHeightItemSelected. The constructor stores every view in a fragment field and
 * also keeps the five views with listeners here. unbind may run once; it nulls all thirty-four
 * fragment fields, then detaches those five listeners.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RdiSplashFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null marks a binding that has already been
   * released.
   */
  private RdiSplashFragment target;

  /**
   * These five fields hold only the views that carry a listener; unbind nulls the fragment's
   * fields first, so these are its only remaining handles for detaching listeners.
   */
  private View showInputButtonView;

  private View saveButtonView;

  private View changeButtonView;

  private View calculateButtonView;

  private View heightMeasureView;

  public RdiSplashFragment_ViewBinding(final RdiSplashFragment target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, throws at once, so a layout that lacks any of these
    // views fails when the fragment binds rather than on first use.
    target.sampleRdiTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_splash_view_point4, "field 'sampleRdiTextView'", TextView.class);
    target.rdiPercentageTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_rdi_row_rdi_percentage_text, "field 'rdiPercentageTextView'", TextView.class);
    target.rdiCaloriesTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_rdi_row_rdi_calories_text, "field 'rdiCaloriesTextView'", TextView.class);
    target.basedOnRdiTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_based_on_rdi, "field 'basedOnRdiTextView'", TextView.class);
    target.rdiSplashResultEnergyText = Utils.findRequiredViewAsType(source, R.id.rdi_splash_result_energy_text, "field 'rdiSplashResultEnergyText'", TextView.class);
    target.dateLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_date_label, "field 'dateLabelTextView'", TextView.class);
    target.dateValueTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_date_value, "field 'dateValueTextView'", TextView.class);
    target.ageLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_age_label, "field 'ageLabelTextView'", TextView.class);
    target.weightLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_weight_label, "field 'weightLabelTextView'", TextView.class);
    target.heightLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_height_label, "field 'heightLabelTextView'", TextView.class);
    target.genderLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_gender_label, "field 'genderLabelTextView'", TextView.class);
    target.goalLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_goal_label, "field 'goalLabelTextView'", TextView.class);
    target.activityLabelTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_activity_label, "field 'activityLabelTextView'", TextView.class);
    target.viewPoinnt6TextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_splash_view_point6, "field 'viewPoinnt6TextView'", TextView.class);
    target.viewRdiColonTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_splash_view_rdi_colon, "field 'viewRdiColonTextView'", TextView.class);
    target.viewRdiValueTextView = Utils.findRequiredViewAsType(source, R.id.rdi_splash_splash_view_rdi_value, "field 'viewRdiValueTextView'", TextView.class);
    // The show-input control is stored as a TextView, not a Button, yet it still gets a click
    // listener; the description string names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.rdi_splash_show_input_button, "field 'showInputTextView' and method 'showInputClicked'");
    target.showInputTextView = Utils.castView(view, R.id.rdi_splash_show_input_button, "field 'showInputTextView'", TextView.class);
    showInputButtonView = view;
    // Unlike the print screen handlers, these four click handlers receive the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showInputClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdi_splash_result_save_button, "field 'saveButton' and method 'saveButtonClicked'");
    target.saveButton = Utils.castView(view, R.id.rdi_splash_result_save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveButtonClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdi_splash_result_change_button, "field 'changeButton' and method 'changeButtonClicked'");
    target.changeButton = Utils.castView(view, R.id.rdi_splash_result_change_button, "field 'changeButton'", Button.class);
    changeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeButtonClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rdi_splash_calculate_button, "field 'calculateButton' and method 'calculateButtonClicked'");
    target.calculateButton = Utils.castView(view, R.id.rdi_splash_calculate_button, "field 'calculateButton'", Button.class);
    calculateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.calculateButtonClicked(clickedView);
      }
    });
    // The three screen containers are stored untyped, so the fragment can use only View methods on
    // them without a cast.
    target.rdiSplashInfoScreen = Utils.findRequiredView(source, R.id.rdi_splash_info, "field 'rdiSplashInfoScreen'");
    target.rdiSplashInputScreen = Utils.findRequiredView(source, R.id.rdi_splash_input, "field 'rdiSplashInputScreen'");
    target.rdiSplashResultScreen = Utils.findRequiredView(source, R.id.rdi_splash_result, "field 'rdiSplashResultScreen'");
    target.age = Utils.findRequiredViewAsType(source, R.id.rdi_splash_age, "field 'age'", EditText.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.rdi_splash_weight, "field 'weight'", EditText.class);
    target.heightCm = Utils.findRequiredViewAsType(source, R.id.rdi_splash_height_cm_edit_text, "field 'heightCm'", EditText.class);
    target.resultValue = Utils.findRequiredViewAsType(source, R.id.rdi_splash_result_value, "field 'resultValue'", EditText.class);
    target.weightMeasureSpinner = Utils.findRequiredViewAsType(source, R.id.rdi_splash_weight_measure, "field 'weightMeasureSpinner'", Spinner.class);
    target.heightInchesSpinner = Utils.findRequiredViewAsType(source, R.id.rdi_splash_height_inches_spinner, "field 'heightInchesSpinner'", Spinner.class);
    // Of the five spinners, only the height unit spinner gets a selection listener; the weight
    // unit, inches, goal and activity spinners are bound without one.
    view = Utils.findRequiredView(source, R.id.rdi_splash_height_measure, "field 'heightMeasureUnitSpinner' and method 'onHeightItemSelected'");
    target.heightMeasureUnitSpinner = Utils.castView(view, R.id.rdi_splash_height_measure, "field 'heightMeasureUnitSpinner'", Spinner.class);
    // The field is typed View, so both attaching and later removing the selection listener need a
    // cast to AdapterView.
    heightMeasureView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onHeightItemSelected(parent, itemView, position, id);
      }

      // Left empty, so when the spinner's selection is cleared nothing is called on the fragment.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.goalSpinner = Utils.findRequiredViewAsType(source, R.id.rdi_splash_goal, "field 'goalSpinner'", Spinner.class);
    target.activityLevelSpinner = Utils.findRequiredViewAsType(source, R.id.rdi_splash_activity, "field 'activityLevelSpinner'", Spinner.class);
    target.rdiImage = Utils.findRequiredViewAsType(source, R.id.rdi_splash_rdi_row_image_holder, "field 'rdiImage'", ImageView.class);
    // Only the male RadioButton is stored; no other button of the gender choice is bound here.
    target.maleRadioButton = Utils.findRequiredViewAsType(source, R.id.rdi_splash_gender_male, "field 'maleRadioButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    RdiSplashFragment target = this.target;
    // Checked before anything is cleared, so a second unbind throws without touching any view.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.sampleRdiTextView = null;
    target.rdiPercentageTextView = null;
    target.rdiCaloriesTextView = null;
    target.basedOnRdiTextView = null;
    target.rdiSplashResultEnergyText = null;
    target.dateLabelTextView = null;
    target.dateValueTextView = null;
    target.ageLabelTextView = null;
    target.weightLabelTextView = null;
    target.heightLabelTextView = null;
    target.genderLabelTextView = null;
    target.goalLabelTextView = null;
    target.activityLabelTextView = null;
    target.viewPoinnt6TextView = null;
    target.viewRdiColonTextView = null;
    target.viewRdiValueTextView = null;
    target.showInputTextView = null;
    target.saveButton = null;
    target.changeButton = null;
    target.calculateButton = null;
    target.rdiSplashInfoScreen = null;
    target.rdiSplashInputScreen = null;
    target.rdiSplashResultScreen = null;
    target.age = null;
    target.weight = null;
    target.heightCm = null;
    target.resultValue = null;
    target.weightMeasureSpinner = null;
    target.heightInchesSpinner = null;
    target.heightMeasureUnitSpinner = null;
    target.goalSpinner = null;
    target.activityLevelSpinner = null;
    target.rdiImage = null;
    target.maleRadioButton = null;

    // Listeners are removed one view at a time, matching the five references kept in the
    // constructor; the spinner needs the same AdapterView cast as when its listener was set.
    showInputButtonView.setOnClickListener(null);
    showInputButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    changeButtonView.setOnClickListener(null);
    changeButtonView = null;
    calculateButtonView.setOnClickListener(null);
    calculateButtonView = null;
    ((AdapterView<?>) heightMeasureView).setOnItemSelectedListener(null);
    heightMeasureView = null;
  }
}
