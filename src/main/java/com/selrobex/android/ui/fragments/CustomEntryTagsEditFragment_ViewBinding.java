/*
 * Binds the tag editor's list and input containers, its autocomplete field and its save button,
 * whose debounced clicks call addTagSaveButtonClicked(); unbind() nulls every field and removes
 * that listener.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class CustomEntryTagsEditFragment_ViewBinding implements Unbinder {
  private CustomEntryTagsEditFragment target;

  private View addTagSaveButtonView;

  public CustomEntryTagsEditFragment_ViewBinding(final CustomEntryTagsEditFragment target, View view) {
    this.target = target;

    // The list and input containers are taken as plain Views with no type check, unlike the text
    // field and button below.
    target.tagListView = Utils.findRequiredView(view, R.id.custom_entry_adv_tag_list, "field 'tagListView'");
    target.tagInputView = Utils.findRequiredView(view, R.id.custom_entry_adv_tag_input, "field 'tagInputView'");
    target.autoCompleteInput = Utils.findRequiredViewAsType(view, R.id.custom_entry_adv_tag_input_field, "field 'autoCompleteInput'", AutoCompleteTextView.class);

    View view2;
    view2 = Utils.findRequiredView(view, R.id.custom_entry_adv_tag_save, "field 'addTagSaveButton' and method 'addTagSaveButtonClicked'");
    // castView reuses the view just found and throws if it is not a Button, so a layout that swaps
    // the widget type fails here at bind time.
    target.addTagSaveButton = Utils.castView(view2, R.id.custom_entry_adv_tag_save, "field 'addTagSaveButton'", Button.class);
    addTagSaveButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTagSaveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomEntryTagsEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tagListView = null;
    target.tagInputView = null;
    target.autoCompleteInput = null;
    target.addTagSaveButton = null;

    // The listener is removed through the kept reference, since target.addTagSaveButton has just
    // been nulled.
    addTagSaveButtonView.setOnClickListener(null);
    addTagSaveButtonView = null;
  }
}
