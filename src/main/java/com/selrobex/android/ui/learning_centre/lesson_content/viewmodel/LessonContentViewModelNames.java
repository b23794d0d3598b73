/*
 * Returns the lesson content view model's fully qualified class name.
 * LessonContentViewModelKey.viewModelKey returns this same string.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.viewmodel;

public abstract class LessonContentViewModelNames {
    public static String viewModelClassName() {
        return "com.selrobex.android.ui.learning_centre.lesson_content.viewmodel.LessonContentViewModel";
    }
}
