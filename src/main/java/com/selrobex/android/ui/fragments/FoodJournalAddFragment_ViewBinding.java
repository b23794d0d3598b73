/*
 * Finds the ViewPager with id food_journal_add_pager in the given root view and stores it in
 * FoodJournalAddFragment's viewPager field. unbind nulls that field and target, so a second call
 * throws IllegalStateException.
 */
package com.selrobex.android.ui.fragments;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class FoodJournalAddFragment_ViewBinding implements Unbinder {
  private FoodJournalAddFragment target;

  public FoodJournalAddFragment_ViewBinding(FoodJournalAddFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.food_journal_add_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FoodJournalAddFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
  }
}
