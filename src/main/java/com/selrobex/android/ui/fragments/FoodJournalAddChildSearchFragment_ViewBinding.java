/*
 * Connects FoodJournalAddChildSearchFragment to its search box, a ClearableEditText with id
 * search_edit_box. The constructor finds the box in the given root view and stores it in the
 * fragment's searchView field. It also sends the box's focus changes to the fragment's
 * onFocusChange and its text changes to onTextChanged. unbind undoes all of this, and it can run
 * only once.
 */
package com.selrobex.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.ClearableEditText;
import com.selrobex.android.R;

public class FoodJournalAddChildSearchFragment_ViewBinding implements Unbinder {
  private FoodJournalAddChildSearchFragment target;

  private View searchEditBoxView;

  /**
   * Kept in a field because removeTextChangedListener must be given the same watcher instance that
   * was added.
   */
  private TextWatcher searchEditBoxTextWatcher;

  public FoodJournalAddChildSearchFragment_ViewBinding(
      final FoodJournalAddChildSearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, so a missing search box fails at
    // bind time; the description string names the field and both methods that depend on this view.
    view = Utils.findRequiredView(source, R.id.search_edit_box,
        "field 'searchView', method 'onFocusChange', and method 'onTextChanged'");
    target.searchView = Utils.castView(view, R.id.search_edit_box, "field 'searchView'",
        ClearableEditText.class);
    searchEditBoxView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChange(focusedView, hasFocus);
      }
    });
    // Only onTextChanged is forwarded; beforeTextChanged and afterTextChanged do nothing.
    searchEditBoxTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEditBoxTextWatcher);
  }

  @Override
  public void unbind() {
    FoodJournalAddChildSearchFragment target = this.target;
    // target serves as the bound flag, and null means unbind has already run, so a second call
    // throws before any listener is touched.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.searchView = null;

    // Both listeners are detached through searchEditBoxView, because the fragment's searchView
    // field was nulled just above.
    searchEditBoxView.setOnFocusChangeListener(null);
    ((TextView) searchEditBoxView).removeTextChangedListener(searchEditBoxTextWatcher);
    searchEditBoxTextWatcher = null;
    searchEditBoxView = null;
  }
}
