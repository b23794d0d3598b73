package com.selrobex.android.features.feature_exercise.view_model;

import injection.Injectable;

public abstract class ExerciseViewModelKey implements Injectable {

    public static String getKey() {
        // The key comes from ExerciseViewModelName, so keep the two in step.
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(ExerciseViewModelName.getClassName());
    }
}
