/*
 * Implementations build and return a View for the given Context.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments;

import android.content.Context;
import android.view.View;

public interface ExerciseAddViewFactory {
    View createView(Context context);
}
