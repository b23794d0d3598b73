/*
 * Binds the problem-report form: the options RadioGroup, the comment EditText, the first option as
 * a plain View, and the save Button. A debounced click on the save Button calls saveButtonClicked
 * on the fragment. unbind nulls the four fields, then detaches the click listener through a
 * separately kept reference, and it throws on a second call.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class ReportProblemFragment_ViewBinding implements Unbinder {
  private ReportProblemFragment target;

  /**
   * Survives the nulling of target.saveButton in unbind, so the listener can still be removed.
   */
  private View saveButtonView;

  public ReportProblemFragment_ViewBinding(ReportProblemFragment target, View source) {
    this.target = target;

    View view;
    target.problemOptions = Utils.findRequiredViewAsType(source, R.id.report_problem_options_group, "field 'problemOptions'", RadioGroup.class);
    target.commentField = Utils.findRequiredViewAsType(source, R.id.report_problem_comment, "field 'commentField'", EditText.class);
    target.rdbOption1 = Utils.findRequiredView(source, R.id.report_problem_option1, "field 'rdbOption1'");
    // Lookup by id and the Button cast are separate steps: the untyped view takes the listener,
    // while the fragment gets the typed field.
    view = Utils.findRequiredView(source, R.id.report_problem_save_btn, "field 'saveButton' and method 'saveButtonClicked'");
    target.saveButton = Utils.castView(view, R.id.report_problem_save_btn, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReportProblemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.problemOptions = null;
    target.commentField = null;
    target.rdbOption1 = null;
    target.saveButton = null;

    // Without this, the listener, which holds the fragment, would keep calling saveButtonClicked
    // after unbind.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
