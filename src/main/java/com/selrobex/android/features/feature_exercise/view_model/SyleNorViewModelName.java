package com.selrobex.android.features.feature_exercise.view_model;

public abstract class SyleNorViewModelName {

    public static String getClassName() {
        // Literal class name, which renaming or moving SyleNorViewModel won't update.
        return "com.selrobex.android.features.feature_exercise.view_model.SyleNorViewModel";
    }
}
