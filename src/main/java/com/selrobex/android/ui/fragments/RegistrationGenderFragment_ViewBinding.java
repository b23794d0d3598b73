/*
 * Binds a gender-choice layout into RegistrationGenderFragment: a middle TextView, plus two views
 * that are stored on the fragment and given debounced click listeners. The listeners forward to
 * genderFemaleClicked and genderMaleClicked. The private femaleView and maleView fields keep the
 * same views so unbind can detach the listeners after the fragment's fields are nulled. It
 * implements Unbinder directly, with no superclass step.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegistrationGenderFragment_ViewBinding implements Unbinder {
    private RegistrationGenderFragment target;

    private View femaleView;
    private View maleView;

    public RegistrationGenderFragment_ViewBinding(final RegistrationGenderFragment target, View source) {
        this.target = target;

        View view;
        target.genderMiddleTextView =  Utils.findRequiredViewAsType(source, R.id.registration_gender_middle_text, "field 'genderMiddleTextView'", TextView.class);
        view =  Utils.findRequiredView(source, R.id.registration_gender_female, "field 'genderFemaleView' and method 'genderFemaleClicked'");
        // Stored as plain View, so any view type in the layout is accepted without a cast.
        target.genderFemaleView =  view;
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.genderFemaleClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.registration_gender_male, "field 'genderMaleView' and method 'genderMaleClicked'");
        target.genderMaleView =  view;
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.genderMaleClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        RegistrationGenderFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Fragment fields are cleared first; the listeners are then removed through the private
        // copies.
        target.genderMiddleTextView = null;
        target.genderFemaleView = null;
        target.genderMaleView = null;

        femaleView.setOnClickListener(null);
        femaleView = null;
        maleView.setOnClickListener(null);
        maleView = null;
    }
}
