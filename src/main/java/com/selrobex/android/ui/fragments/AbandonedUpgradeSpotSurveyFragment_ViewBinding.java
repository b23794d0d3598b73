/*
 * Wires the survey fragment's views to its fields and routes their events to the fragment's
 * handler methods. The constructor looks up each view by layout id, casts it and stores it in the
 * fragment. It also keeps its own copy of every view that gets a listener, plus the one
 * TextWatcher instance. unbind must run once, after binding: it nulls the fragment's fields first,
 * then uses the private copies to detach each listener. A missing id or wrong view type makes
 * Butter Knife throw during construction, with a message built from the description string.
 */
package com.selrobex.android.ui.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class AbandonedUpgradeSpotSurveyFragment_ViewBinding implements Unbinder {
  private AbandonedUpgradeSpotSurveyFragment target;

  private View option1View;
  private View option2View;
  private View option3View;
  private View option4View;
  private View option5View;
  private View otherRowRadioView;
  private View otherInputTextView;
  /**
   * Kept as a field because removeTextChangedListener matches by instance; a new watcher would not
   * remove this one.
   */
  private TextWatcher otherTextWatcher;

  /**
   * The touch listener below never calls performClick, which is why the accessibility lint warning
   * is suppressed.
   */
  @SuppressLint("ClickableViewAccessibility")
  public AbandonedUpgradeSpotSurveyFragment_ViewBinding(final AbandonedUpgradeSpotSurveyFragment target, View source) {
    this.target = target;

    View view;
    // All five options share onOptionSelected and pass the clicked view, so the fragment can only
    // tell them apart through that view argument.
    view = Utils.findRequiredView(source, R.id.option_1, "field 'option_1' and method 'onOptionSelected'");
    target.option_1 = Utils.castView(view, R.id.option_1, "field 'option_1'", RadioButton.class);
    option1View = view;
    // DebouncingOnClickListener drops any click that comes before the main thread has run the
    // re-enable step posted by the last accepted click, including clicks on other debounced views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.option_2, "field 'option_2' and method 'onOptionSelected'");
    target.option_2 = Utils.castView(view, R.id.option_2, "field 'option_2'", RadioButton.class);
    option2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.option_3, "field 'option_3' and method 'onOptionSelected'");
    target.option_3 = Utils.castView(view, R.id.option_3, "field 'option_3'", RadioButton.class);
    option3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.option_4, "field 'option_4' and method 'onOptionSelected'");
    target.option_4 = Utils.castView(view, R.id.option_4, "field 'option_4'", RadioButton.class);
    option4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.option_5, "field 'option_5' and method 'onOptionSelected'");
    target.option_5 = Utils.castView(view, R.id.option_5, "field 'option_5'", RadioButton.class);
    option5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionSelected(v);
      }
    });
    // The Other radio calls onOtherClicked without the view, unlike the five options.
    view = Utils.findRequiredView(source, R.id.other_row_radio, "field 'other_row_radio' and method 'onOtherClicked'");
    target.other_row_radio = Utils.castView(view, R.id.other_row_radio, "field 'other_row_radio'", RadioButton.class);
    otherRowRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherClicked();
      }
    });
    // group and other_underline are bound as fields only and get no listener, so unbind only nulls
    // them.
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.other_underline = Utils.findRequiredView(source, R.id.other_underline, "field 'other_underline'");
    // One EditText gets two hooks, a TextWatcher and a touch listener, and unbind clears each one
    // separately.
    view = Utils.findRequiredView(source, R.id.other_row_input_text, "field 'other_row_input_text', method 'onOtherInputInteraction', and method 'onOtherEtClicked'");
    target.other_row_input_text = Utils.castView(view, R.id.other_row_input_text, "field 'other_row_input_text'", EditText.class);
    otherInputTextView = view;
    otherTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards anything; it passes the full current text s, not the changed
        // range, and the before and after callbacks are empty.
        target.onOtherInputInteraction(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(otherTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's result decides the touch: true consumes the event so the EditText's own
        // touch handling does not run, false lets it proceed.
        return target.onOtherEtClicked();
      }
    });
    target.parentLayout = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
  }

  @Override
  public void unbind() {
    AbandonedUpgradeSpotSurveyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option_1 = null;
    target.option_2 = null;
    target.option_3 = null;
    target.option_4 = null;
    target.option_5 = null;
    target.other_row_radio = null;
    target.group = null;
    target.other_underline = null;
    target.other_row_input_text = null;
    target.parentLayout = null;

    // Listeners are detached through the private copies because the fragment fields were already
    // nulled above.
    option1View.setOnClickListener(null);
    option1View = null;
    option2View.setOnClickListener(null);
    option2View = null;
    option3View.setOnClickListener(null);
    option3View = null;
    option4View.setOnClickListener(null);
    option4View = null;
    option5View.setOnClickListener(null);
    option5View = null;
    otherRowRadioView.setOnClickListener(null);
    otherRowRadioView = null;
    ((TextView) otherInputTextView).removeTextChangedListener(otherTextWatcher);
    otherTextWatcher = null;
    otherInputTextView.setOnTouchListener(null);
    otherInputTextView = null;
  }
}
