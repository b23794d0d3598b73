package com.selrobex.android.features.feature_exercise.view_model;

public abstract class ExerciseViewModelName {

    public static String getClassName() {
        // Literal class name, which renaming or moving ExerciseViewModel won't update.
        return "com.selrobex.android.features.feature_exercise.view_model.SyleNorViewModel";
    }
}
