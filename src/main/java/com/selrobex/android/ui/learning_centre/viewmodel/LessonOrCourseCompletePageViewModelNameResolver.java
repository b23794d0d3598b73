package com.selrobex.android.ui.learning_centre.viewmodel;

import kn.a_2;

public abstract class LessonOrCourseCompletePageViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The cast throws ClassCastException when the wrapped call yields a non-String.
        return (String) dagger.internal.b_2.d(LessonOrCourseCompletePageViewModelName.getClassName());
    }
}
