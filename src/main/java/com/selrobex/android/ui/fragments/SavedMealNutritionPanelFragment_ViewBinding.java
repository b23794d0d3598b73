/*
 * Binds the details_webview view into the fragment's wv field when constructed and clears that
 * field on unbind. The target is nulled on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class SavedMealNutritionPanelFragment_ViewBinding implements Unbinder {
    private SavedMealNutritionPanelFragment target;

    public SavedMealNutritionPanelFragment_ViewBinding(SavedMealNutritionPanelFragment target, View source) {
        this.target = target;

        // The description string identifies the field in the error raised when the view is absent
        // or of another type.
        target.wv = Utils.findRequiredViewAsType(source, R.id.details_webview, "field 'wv'", WebView.class);
    }

    @Override
    public void unbind() {
        SavedMealNutritionPanelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv = null;
    }
}
