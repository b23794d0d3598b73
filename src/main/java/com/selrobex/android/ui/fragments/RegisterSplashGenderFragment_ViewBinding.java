/*
 * Binds the gender-choice views of a registration splash layout into a
 * RegisterSplashGenderFragment, after the superclass has bound its part of the same source. Two
 * text views become plain fields. The two image views also get debounced click listeners that
 * forward to genderFemaleClicked and genderMaleClicked. unbind clears the fields, detaches both
 * listeners and delegates to the superclass, and it throws if called a second time.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class RegisterSplashGenderFragment_ViewBinding extends AbstractRegisterSplashFragment_ViewBinding {
    private RegisterSplashGenderFragment target;

    /**
     * These are kept only so unbind can detach the click listeners.
     */
    private View femaleView;
    private View maleView;

    public RegisterSplashGenderFragment_ViewBinding(final RegisterSplashGenderFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing id, or a view of the wrong type, throws IllegalStateException here during
        // construction.
        target.titleTextView =  Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTextView'", TextView.class);
        target.genderMiddleTextView =  Utils.findRequiredViewAsType(source, R.id.register_splash_gender_middle_text, "field 'genderMiddleTextView'", TextView.class);
        view =  Utils.findRequiredView(source, R.id.register_splash_gender_female, "field 'femaleImageView' and method 'genderFemaleClicked'");
        target.femaleImageView =  Utils.castView(view, R.id.register_splash_gender_female, "field 'femaleImageView'", ImageView.class);
        femaleView = view;
        // The clicked argument passed to the handler is the female image view itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.genderFemaleClicked(clicked);
            }
        });
        view =  Utils.findRequiredView(source, R.id.register_splash_gender_male, "field 'maleImageView' and method 'genderMaleClicked'");
        target.maleImageView =  Utils.castView(view, R.id.register_splash_gender_male, "field 'maleImageView'", ImageView.class);
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.genderMaleClicked(clicked);
            }
        });
     }

    @Override
    public void unbind() {
        RegisterSplashGenderFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Nulling target first marks the binding as cleared, so any later unbind call throws.
        this.target = null;

        target.titleTextView = null;
        target.genderMiddleTextView = null;
        target.femaleImageView = null;
        target.maleImageView = null;

        // Listeners are removed through the private copies, because the fragment's own fields are
        // already null at this point.
        femaleView.setOnClickListener(null);
        femaleView = null;
        maleView.setOnClickListener(null);
        maleView = null;

        // The superclass unbind runs last, the reverse of the constructor's order.
        super.unbind();
    }
}
