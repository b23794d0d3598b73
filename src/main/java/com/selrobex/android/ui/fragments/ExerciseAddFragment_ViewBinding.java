/*
 * Binds an ExerciseAddFragment's pager and tab indicator views to its fields when constructed, and
 * clears both fields on unbind. ButterKnife's findRequiredViewAsType fails at once if either id is
 * missing or holds another view type.
 */
package com.selrobex.android.ui.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.viewpagerindicator.TabPageIndicator;

public class ExerciseAddFragment_ViewBinding implements Unbinder {
  private ExerciseAddFragment target;

  public ExerciseAddFragment_ViewBinding(ExerciseAddFragment target, View view) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(view, R.id.exercise_diary_add_pager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(view, R.id.exercise_diary_add_indicator, "field 'indicator'", TabPageIndicator.class);
  }

  @Override
  public void unbind() {
    ExerciseAddFragment target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
