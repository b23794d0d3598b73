/*
 * Binds the reminder description dialog's counter text and its text input, and attaches to that
 * input a DescriptionTextWatcher built from this binding and the dialog. The watcher instance is
 * kept in a field so unbind can remove exactly that listener after clearing the dialog's fields.
 * unbind may run only once.
 */
package com.selrobex.android.ui.fragments;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;
import com.google.android.material.textfield.TextInputEditText;

public class ReminderDescriptionEditDialog_ViewBinding implements Unbinder {
  private ReminderDescriptionEditDialog target;

  /**
   * Untyped reference to the input, kept for unbind, which needs it after the dialog's
   * customMessageEditText has been nulled.
   */
  private View customMessageEditTextView;

  private TextWatcher customMessageTextWatcher;

  public ReminderDescriptionEditDialog_ViewBinding(ReminderDescriptionEditDialog target,
      View source) {
    this.target = target;

    View view;
    target.descriptionCounterTextView = Utils.findRequiredViewAsType(source, R.id.description_counter_text, "field 'descriptionCounterTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reminder_add_description_edit_text, "field 'customMessageEditText' and method 'afterTxtChangedDescription'");
    // castView checks that the found view is a TextInputEditText and fails with the quoted field
    // name otherwise.
    target.customMessageEditText = Utils.castView(view, R.id.reminder_add_description_edit_text, "field 'customMessageEditText'", TextInputEditText.class);
    customMessageEditTextView = view;
    // The watcher must be stored, because removeTextChangedListener removes only the same instance
    // that was added.
    customMessageTextWatcher = new DescriptionTextWatcher(this, target);
    ((TextView) view).addTextChangedListener(customMessageTextWatcher);
  }

  @Override
  public void unbind() {
    ReminderDescriptionEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionCounterTextView = null;
    target.customMessageEditText = null;

    ((TextView) customMessageEditTextView).removeTextChangedListener(customMessageTextWatcher);
    customMessageTextWatcher = null;
    customMessageEditTextView = null;
  }
}
