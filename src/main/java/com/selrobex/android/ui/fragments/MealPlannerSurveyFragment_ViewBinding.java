/*
 * Connects MealPlannerSurveyFragment to its survey layout. It stores a OneToSevenRatingView, two
 * EditText inputs and two underline views in the fragment's fields. Both inputs send focus changes
 * to the same inputFocusChanged handler, so the handler must use its view argument to tell them
 * apart. unbind clears the five fields and both focus listeners, and it throws if called twice.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.selrobex.android.ui.OneToSevenRatingView;

public class MealPlannerSurveyFragment_ViewBinding implements Unbinder {
  private MealPlannerSurveyFragment target;

  /**
   * Views that carry a listener are also kept here, because unbind nulls the fragment's fields
   * before it detaches listeners.
   */
  private View otherRowInputView;

  private View other2RowInputView;

  public MealPlannerSurveyFragment_ViewBinding(final MealPlannerSurveyFragment target,
      View source) {
    this.target = target;

    View view;
    target.oneToSevenRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'oneToSevenRatingView'", OneToSevenRatingView.class);
    // Lookup and cast are two steps, not a single findRequiredViewAsType call, so the untyped view
    // stays available for the listener and for otherRowInputView.
    view = Utils.findRequiredView(source, R.id.other_row_input_text, "field 'other_row_input_text' and method 'inputFocusChanged'");
    target.other_row_input_text = Utils.castView(view, R.id.other_row_input_text, "field 'other_row_input_text'", EditText.class);
    otherRowInputView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.inputFocusChanged(focusedView, hasFocus);
      }
    });
    // The underline is stored as a plain View, and no cast is made.
    target.first_question_underline = Utils.findRequiredView(source, R.id.first_question_underline, "field 'first_question_underline'");
    view = Utils.findRequiredView(source, R.id.other_2_row_input_text, "field 'other_2_row_input_text' and method 'inputFocusChanged'");
    target.other_2_row_input_text = Utils.castView(view, R.id.other_2_row_input_text, "field 'other_2_row_input_text'", EditText.class);
    other2RowInputView = view;
    // Same handler as the first input; focusedView is what lets inputFocusChanged know which of
    // the two inputs changed.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.inputFocusChanged(focusedView, hasFocus);
      }
    });
    target.second_question_underline = Utils.findRequiredView(source, R.id.second_question_underline, "field 'second_question_underline'");
  }

  @Override
  public void unbind() {
    MealPlannerSurveyFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.oneToSevenRatingView = null;
    target.other_row_input_text = null;
    target.first_question_underline = null;
    target.other_2_row_input_text = null;
    target.second_question_underline = null;

    // Focus listeners are set to null before the references go, since these fields are the only
    // handles left to both inputs.
    otherRowInputView.setOnFocusChangeListener(null);
    otherRowInputView = null;
    other2RowInputView.setOnFocusChangeListener(null);
    other2RowInputView = null;
  }
}
