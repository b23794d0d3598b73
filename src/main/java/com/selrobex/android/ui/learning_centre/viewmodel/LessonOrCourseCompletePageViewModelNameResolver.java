/*
 * Gives the lesson or course complete page view model class name after a Dagger
 * checkNotNullFromProvides call, which throws on null instead of returning it.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LessonOrCourseCompletePageViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(LessonOrCourseCompletePageViewModelName.getClassName());
    }
}
