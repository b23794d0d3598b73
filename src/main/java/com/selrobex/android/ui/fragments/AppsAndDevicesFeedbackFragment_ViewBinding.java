/*
 * Binds the feedback fragment's rows of radio buttons and the Other text field, forwarding row
 * clicks, focus changes and text edits to the fragment. For each of the six rows, the radio button
 * is stored as a plain field, while the surrounding holder view is stored and gets the click
 * listener. The binding keeps its own reference to each view with a listener, and to the
 * TextWatcher, so that unbind can still detach them after nulling the fragment's fields. unbind
 * may be called once; a second call throws.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class AppsAndDevicesFeedbackFragment_ViewBinding implements Unbinder {
  private AppsAndDevicesFeedbackFragment target;

  private View runtasticHolderView;
  private View garminHolderView;
  private View stravaHolderView;
  private View runkeeperHolderView;
  private View mibandHolderView;
  private View otherHolderView;
  private View otherInputTextView;
  private TextWatcher otherTextWatcher;

  public AppsAndDevicesFeedbackFragment_ViewBinding(final AppsAndDevicesFeedbackFragment target,
      View source) {
    this.target = target;

    View view;
    // Only the holder row gets a click listener; the radio is bound just so the fragment can reach
    // it.
    target.runtasticRadio = Utils.findRequiredViewAsType(source, R.id.runtastic_row_radio, "field 'runtasticRadio'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.runtastic_row_holder, "field 'runtasticRowHolder' and method 'runtasticOnClick'");
    target.runtasticRowHolder = view;
    runtasticHolderView = view;
    // A click is dropped if it arrives before the main thread runs the re-enable step posted by
    // the last accepted debounced click. The handlers take no view argument, so each row calls its
    // own method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.runtasticOnClick();
      }
    });
    target.garminRadio = Utils.findRequiredViewAsType(source, R.id.garmin_row_radio, "field 'garminRadio'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.garmin_row_holder, "field 'garminRowHolder' and method 'garminOnClick'");
    target.garminRowHolder = view;
    garminHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.garminOnClick();
      }
    });
    target.stravaRadio = Utils.findRequiredViewAsType(source, R.id.strava_row_radio, "field 'stravaRadio'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.strava_row_holder, "field 'stravaRowHolder' and method 'stravaOnClick'");
    target.stravaRowHolder = view;
    stravaHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stravaOnClick();
      }
    });
    target.runkeeperRadio = Utils.findRequiredViewAsType(source, R.id.runkeeper_row_radio, "field 'runkeeperRadio'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.runkeeper_row_holder, "field 'runkeeperRowHolder' and method 'runkeeperOnClick'");
    target.runkeeperRowHolder = view;
    runkeeperHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.runkeeperOnClick();
      }
    });
    target.mibandRadio = Utils.findRequiredViewAsType(source, R.id.miband_row_radio, "field 'mibandRadio'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.miband_row_holder, "field 'mibandRowHolder' and method 'mibandOnClick'");
    target.mibandRowHolder = view;
    mibandHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mibandOnClick();
      }
    });
    target.otherRadio = Utils.findRequiredViewAsType(source, R.id.other_row_radio, "field 'otherRadio'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.other_row_holder, "field 'otherRowHolder' and method 'otherOnClick'");
    target.otherRowHolder = view;
    otherHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherOnClick();
      }
    });
    // The Other field gets a focus listener and a text watcher, but no click or touch listener.
    view = Utils.findRequiredView(source, R.id.other_row_input_text, "field 'otherInputText', method 'onFocusChanged', and method 'otherTextChanged'");
    target.otherInputText = Utils.castView(view, R.id.other_row_input_text, "field 'otherInputText'", EditText.class);
    otherInputTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Forwards only hasFocus, both when focus is gained and when it is lost.
        target.onFocusChanged(hasFocus);
      }
    });
    otherTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Calls otherTextChanged with no text, so the fragment must read otherInputText itself. It
        // fires on every change, including programmatic setText.
        target.otherTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(otherTextWatcher);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the method use it after this.target is cleared, and the null
    // check makes a repeated unbind fail loudly.
    AppsAndDevicesFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.runtasticRadio = null;
    target.runtasticRowHolder = null;
    target.garminRadio = null;
    target.garminRowHolder = null;
    target.stravaRadio = null;
    target.stravaRowHolder = null;
    target.runkeeperRadio = null;
    target.runkeeperRowHolder = null;
    target.mibandRadio = null;
    target.mibandRowHolder = null;
    target.otherRadio = null;
    target.otherRowHolder = null;
    target.otherInputText = null;

    // Listeners come off through the binding's own view references, since the fragment's fields
    // are already null by this point.
    runtasticHolderView.setOnClickListener(null);
    runtasticHolderView = null;
    garminHolderView.setOnClickListener(null);
    garminHolderView = null;
    stravaHolderView.setOnClickListener(null);
    stravaHolderView = null;
    runkeeperHolderView.setOnClickListener(null);
    runkeeperHolderView = null;
    mibandHolderView.setOnClickListener(null);
    mibandHolderView = null;
    otherHolderView.setOnClickListener(null);
    otherHolderView = null;
    otherInputTextView.setOnFocusChangeListener(null);
    ((TextView) otherInputTextView).removeTextChangedListener(otherTextWatcher);
    otherTextWatcher = null;
    otherInputTextView = null;
  }
}
