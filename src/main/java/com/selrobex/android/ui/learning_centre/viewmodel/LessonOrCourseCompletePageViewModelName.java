/*
 * Returns the fully qualified class name of the lesson or course complete page view model as a
 * string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class LessonOrCourseCompletePageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel";
    }
}
