/*
 * Connects FoodJournalPrintFragment to its print screen. Four TextViews for date, date range,
 * report type and document type are looked up by id and stored in the fragment. Three holder views
 * get debounced click listeners that call the fragment's date, report type and document type
 * handlers. The holder views are kept only in this object, so unbind can still reach them to
 * detach their listeners. unbind may run once: it clears the fragment's fields, removes the
 * listeners and drops its own references.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class FoodJournalPrintFragment_ViewBinding implements Unbinder {
  private FoodJournalPrintFragment target;

  /**
   * Held only so unbind can remove the click listener, since the fragment has no field for this
   * view.
   */
  private View dateHolderView;

  private View reportTypeHolderView;

  private View documentTypeHolderView;

  public FoodJournalPrintFragment_ViewBinding(final FoodJournalPrintFragment target,
      View source) {
    this.target = target;

    View view;
    target.food_journal_print_date = Utils.findRequiredViewAsType(source, R.id.food_journal_print_date, "field 'food_journal_print_date'", TextView.class);
    target.food_journal_print_date_range = Utils.findRequiredViewAsType(source, R.id.food_journal_print_date_range, "field 'food_journal_print_date_range'", TextView.class);
    target.food_journal_print_report_type = Utils.findRequiredViewAsType(source, R.id.food_journal_print_report_type, "field 'food_journal_print_report_type'", TextView.class);
    target.food_journal_print_document_type = Utils.findRequiredViewAsType(source, R.id.food_journal_print_document_type, "field 'food_journal_print_document_type'", TextView.class);
    // The local view variable is reused for each holder, so each one is saved to its field before
    // the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.food_journal_print_date_holder, "method 'foodJournalPrintDateClicked'");
    dateHolderView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows right after another, so
    // a quick double tap calls the handler once. These handlers take no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.foodJournalPrintDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.food_journal_print_report_type_holder, "method 'onFoodJournalPrintReportTypeClicked'");
    reportTypeHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFoodJournalPrintReportTypeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.food_journal_print_document_type_holder, "method 'onFoodJournalPrintDocumentTypeClicked'");
    documentTypeHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFoodJournalPrintDocumentTypeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FoodJournalPrintFragment target = this.target;
    // A null target means the bindings were cleared already, so a second unbind fails here instead
    // of running again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.food_journal_print_date = null;
    target.food_journal_print_date_range = null;
    target.food_journal_print_report_type = null;
    target.food_journal_print_document_type = null;

    // Each listener is removed before its view reference is dropped, because after the null
    // assignment nothing else here can reach the view.
    dateHolderView.setOnClickListener(null);
    dateHolderView = null;
    reportTypeHolderView.setOnClickListener(null);
    reportTypeHolderView = null;
    documentTypeHolderView.setOnClickListener(null);
    documentTypeHolderView = null;
  }
}
