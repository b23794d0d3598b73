/*
 * Binds the single DatePicker of a date-of-birth layout to
 * RegistrationDateOfBirthFragment.birthDatePicker and clears it on unbind; no listeners are
 * attached, so no private view fields are kept.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegistrationDateOfBirthFragment_ViewBinding implements Unbinder {
    private RegistrationDateOfBirthFragment target;

    public RegistrationDateOfBirthFragment_ViewBinding(RegistrationDateOfBirthFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException if birthdate_picker is absent or is not a DatePicker.
        target.birthDatePicker =  Utils.findRequiredViewAsType(source, R.id.birthdate_picker, "field 'birthDatePicker'", DatePicker.class);
    }

    @Override
    public void unbind() {
        RegistrationDateOfBirthFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.birthDatePicker = null;
    }
}
