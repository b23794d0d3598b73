/*
 * Connects a seven-grade rating view to its layout. The constructor finds the survey title and the
 * seven grade views in source, stores the title in the target, and wires every grade to
 * target.onRadioButtonClicked. The clicked view is passed along so the target can tell the grades
 * apart. unbind reverses this and may succeed only once.
 */
package com.selrobex.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class OneToSevenRatingView_ViewBinding implements Unbinder {
  private OneToSevenRatingView target;

  private View grade1View;

  private View grade2View;

  private View grade3View;

  private View grade4View;

  private View grade5View;

  private View grade6View;

  private View grade7View;

  /**
   * Each Utils.findRequiredView call fails if the id is missing, and the quoted text names the
   * field or method in that error. The grade views are kept in fields only so that unbind can
   * detach their listeners.
   */
  public OneToSevenRatingView_ViewBinding(OneToSevenRatingView target, View source) {
    this.target = target;

    View view;
    target.surveyTitle = Utils.findRequiredViewAsType(source, R.id.survey_title, "field 'surveyTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grade_1, "method 'onRadioButtonClicked'");
    grade1View = view;
    // The debouncing listener swallows a click that follows too quickly on an earlier one, so a
    // fast double tap yields a single onRadioButtonClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.grade_2, "method 'onRadioButtonClicked'");
    grade2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.grade_3, "method 'onRadioButtonClicked'");
    grade3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.grade_4, "method 'onRadioButtonClicked'");
    grade4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.grade_5, "method 'onRadioButtonClicked'");
    grade5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.grade_6, "method 'onRadioButtonClicked'");
    grade6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.grade_7, "method 'onRadioButtonClicked'");
    grade7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
  }

  /**
   * Clears target first, so a second call throws IllegalStateException instead of running again.
   * It then drops the title reference and removes each grade's click listener, so later clicks no
   * longer reach the released view.
   */
  @Override
  public void unbind() {
    OneToSevenRatingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surveyTitle = null;

    grade1View.setOnClickListener(null);
    grade1View = null;
    grade2View.setOnClickListener(null);
    grade2View = null;
    grade3View.setOnClickListener(null);
    grade3View = null;
    grade4View.setOnClickListener(null);
    grade4View = null;
    grade5View.setOnClickListener(null);
    grade5View = null;
    grade6View.setOnClickListener(null);
    grade6View = null;
    grade7View.setOnClickListener(null);
    grade7View = null;
  }
}
