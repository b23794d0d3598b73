/*
 * Binds the weigh-in screen and routes its input events to the fragment. The weight value input
 * gets a focus listener and a text watcher, the decrease and increase controls each get click,
 * long-click and touch listeners, the value holder and delete holder get clicks, and the journal
 * entry gets a focus listener; the other views are only stored. Private fields keep every view
 * that has a listener, so unbind, after nulling the fourteen fragment fields, can detach each
 * listener and remove the watcher by its stored instance.
 */
package com.selrobex.android.ui.fragments;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView;

public class WeighInFragment_ViewBinding implements Unbinder {
  private WeighInFragment target;

  /**
   * Holds the weight input as an untyped view for unbind, which removes both the focus listener
   * and the text watcher from it.
   */
  private View weightValueView;

  private TextWatcher weightValueTextWatcher;

  private View increaseView;

  private View weightValueHolderView;

  private View decreaseView;

  private View deleteHolderView;

  private View journalEntryView;

  /**
   * The annotation silences the lint check on the setOnTouchListener calls made on the two weight
   * step controls below.
   */
  @SuppressLint("ClickableViewAccessibility")
  public WeighInFragment_ViewBinding(WeighInFragment target, View source) {
    this.target = target;

    View view;
    target.weighInTextView = Utils.findRequiredViewAsType(source, R.id.weight_history_weigh_in_text, "field 'solriLorTextView'", TextView.class);
    target.viewFullHistoryView = Utils.findRequiredView(source, R.id.date_navigation_view_full_history, "field 'viewFullHistoryView'");
    target.overlayView = Utils.findRequiredView(source, R.id.below_date_navigation_overlay_transparent_view, "field 'overlayView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.dummyEditText = Utils.findRequiredViewAsType(source, R.id.dummy_edit_text, "field 'dummyEditText'", EditText.class);
    // One lookup feeds three bindings on the same view: the fragment field, the focus listener and
    // the text watcher.
    view = Utils.findRequiredView(source, R.id.weigh_in_weight_value, "field 'solriLorEditText', method 'weightValueFocusChanged', method 'weightValueTextChanged', and method 'afterTextChanged'");
    target.weighInEditText = Utils.castView(view, R.id.weigh_in_weight_value, "field 'solriLorEditText'", EditText.class);
    weightValueView = view;
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.weightValueFocusChanged();
      }
    });
    weightValueTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The raw arguments are passed through: count characters starting at start replaced before
        // old characters. For example, typing one digit after 72 gives start 2, before 0, count 1.
        target.weightValueTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        // For the same edit, afterTextChanged runs after onTextChanged, so the fragment sees
        // weightValueTextChanged first.
        target.afterTextChanged();
      }
    };

    ((TextView) view).addTextChangedListener(weightValueTextWatcher);
    target.newDateNavigation = Utils.findRequiredViewAsType(source, R.id.new_date_navigation, "field 'newDateNavigation'", FSMonthDaySwitchView.class);
    view = Utils.findRequiredView(source, R.id.weigh_in_decrease_weight, "field 'decreaseWeightView', method 'decreaseWeightClicked', method 'decreaseWeightLongClicked', and method 'decreaseWeightTouched'");
    target.decreaseWeightView = view;
    decreaseView = view;
    // The click handler is debounced but the long-click and touch handlers are not, so every touch
    // event reaches decreaseWeightTouched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.decreaseWeightClicked();
      }
    });
    // Returning true from decreaseWeightLongClicked consumes the long press, so the click handler
    // does not also fire when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
          return target.decreaseWeightLongClicked();
      }
    });
    // The touch listener runs before the view's own touch handling. If decreaseWeightTouched
    // returns true for an event, that handling is skipped, so the event cannot trigger the click
    // and long-click listeners above.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
          return target.decreaseWeightTouched(v, event);
      }
    });
    // Mirrors the decrease control with the increase handlers, and follows the same return-value
    // rules.
    view = Utils.findRequiredView(source, R.id.weigh_in_increase_weight, "field 'increaseWeightView', method 'increaseWeightClicked', method 'increaseWeightLongClicked', and method 'increaseWeightTouched'");
    target.increaseWeightView = view;
    increaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.increaseWeightClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
          return target.increaseWeightLongClicked();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
          return target.increaseWeightTouched(v, event);
      }
    });
    target.mainLayout = Utils.findRequiredView(source, R.id.body_holder, "field 'mainLayout'");
    view = Utils.findRequiredView(source, R.id.weigh_in_weight_value_holder, "field 'weightValueHolder' and method 'weightValueHolderClicked'");
    target.weightValueHolder = view;
    weightValueHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weightValueHolderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.weigh_in_delete_holder, "field 'deleteButton' and method 'deleteHolderClicked'");
    target.deleteButton = view;
    deleteHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteHolderClicked();
      }
    });
    target.measurementView = Utils.findRequiredViewAsType(source, R.id.weigh_in_weight_measurement_text, "field 'measurementView'", TextView.class);
    // Unlike the weight input's focus listener, this one passes the view and hasFocus through to
    // onFocusChange.
    view = Utils.findRequiredView(source, R.id.weigh_in_journal_entry, "field 'journalEntryValue' and method 'onFocusChange'");
    target.journalEntryValue = Utils.castView(view, R.id.weigh_in_journal_entry, "field 'journalEntryValue'", EditText.class);
    journalEntryView = view;
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
  }

  @Override
  public void unbind() {
    WeighInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weighInTextView = null;
    target.viewFullHistoryView = null;
    target.overlayView = null;
    target.loadingView = null;
    target.dummyEditText = null;
    target.weighInEditText = null;
    target.newDateNavigation = null;
    target.decreaseWeightView = null;
    target.increaseWeightView = null;
    target.mainLayout = null;
    target.weightValueHolder = null;
    target.deleteButton = null;
    target.measurementView = null;
    target.journalEntryValue = null;

    ((View) weightValueView).setOnFocusChangeListener(null);
    ((TextView) weightValueView).removeTextChangedListener(weightValueTextWatcher);
    weightValueTextWatcher = null;
    weightValueView = null;
    // Each of the three listener kinds on the step controls holds the fragment, so all three are
    // cleared, not just the click listener.
    decreaseView.setOnClickListener(null);
    decreaseView.setOnLongClickListener(null);
    decreaseView.setOnTouchListener(null);
    decreaseView = null;
    increaseView.setOnClickListener(null);
    increaseView.setOnLongClickListener(null);
    increaseView.setOnTouchListener(null);
    increaseView = null;
    weightValueHolderView.setOnClickListener(null);
    weightValueHolderView = null;
    deleteHolderView.setOnClickListener(null);
    deleteHolderView = null;
    journalEntryView.setOnFocusChangeListener(null);
    journalEntryView = null;
  }
}
