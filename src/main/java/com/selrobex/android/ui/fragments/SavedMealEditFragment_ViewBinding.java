/*
 * Binds SavedMealEditFragment's annotated views. The constructor looks up each required view and
 * fails if one is missing or of the wrong type. It also routes save-button clicks through a
 * debouncing listener to editSaveClicked. unbind nulls every bound field and removes the click
 * listener.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class SavedMealEditFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind, and that null marks the bindings as cleared.
     */
    private SavedMealEditFragment target;

    /**
     * Kept apart from the target's field so unbind can still remove the listener after that field
     * is nulled.
     */
    private View saveButtonView;

    public SavedMealEditFragment_ViewBinding(final SavedMealEditFragment target, View source) {
        this.target = target;

        View view;
        target.breakfastBox = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_breakfast, "field 'breakfastBox'", CheckBox.class);
        target.lunchBox = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_lunch, "field 'lunchBox'", CheckBox.class);
        target.dinnerBox = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_dinner, "field 'dinnerBox'", CheckBox.class);
        target.otherBox = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_other, "field 'otherBox'", CheckBox.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_name, "field 'titleTxt'", EditText.class);
        target.descriptionTxt = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_description, "field 'descriptionTxt'", EditText.class);
        // Looked up once and used both for the saveButton field and as the view that receives the
        // click listener.
        view = Utils.findRequiredView(source, R.id.saved_meal_edit_save, "field 'saveButton' and method 'editSaveClicked'");
        target.saveButton = Utils.castView(view, R.id.saved_meal_edit_save, "field 'saveButton'", Button.class);
        saveButtonView = view;
        // DebouncingOnClickListener ignores a click that follows another in the same main-thread
        // pass, so rapid taps reach editSaveClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editSaveClicked(v);
            }
        });
        target.chooseMealLabelTextView = Utils.findRequiredViewAsType(source, R.id.saved_meal_edit_choose_meal_label, "field 'chooseMealLabelTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SavedMealEditFragment target = this.target;
        // A second call throws, because target is null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.breakfastBox = null;
        target.lunchBox = null;
        target.dinnerBox = null;
        target.otherBox = null;
        target.titleTxt = null;
        target.descriptionTxt = null;
        target.saveButton = null;
        target.chooseMealLabelTextView = null;

        // Removing the listener drops the view's reference back to the fragment through the
        // anonymous listener.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
