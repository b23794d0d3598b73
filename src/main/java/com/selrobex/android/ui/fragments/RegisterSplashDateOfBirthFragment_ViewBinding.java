/*
 * Adds the birth date DatePicker, id birthdate_picker, to the binding inherited from
 * AbstractRegisterSplashFragment_ViewBinding, and stores it in RegisterSplashDateOfBirthFragment's
 * datePicker field.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.DatePicker;

import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegisterSplashDateOfBirthFragment_ViewBinding extends AbstractRegisterSplashFragment_ViewBinding {
  private RegisterSplashDateOfBirthFragment target;

  public RegisterSplashDateOfBirthFragment_ViewBinding(RegisterSplashDateOfBirthFragment target,
      View source) {
    super(target, source);
    // A separate typed target is kept because the parent's field is typed to the abstract fragment
    // and cannot reach datePicker.
    this.target = target;

    target.datePicker = Utils.findRequiredViewAsType(source, R.id.birthdate_picker, "field 'datePicker'", DatePicker.class);
  }

  @Override
  public void unbind() {
    RegisterSplashDateOfBirthFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.datePicker = null;

    // This class's own field and target are cleared before the parent's unbind runs its own
    // already-cleared check and releases the shared views.
    super.unbind();
  }
}
