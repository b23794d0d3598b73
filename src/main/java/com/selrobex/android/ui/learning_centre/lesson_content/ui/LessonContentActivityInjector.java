/*
 * Single-method interface that receives a LessonContentActivity instance for injection.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.ui;

public interface LessonContentActivityInjector {
    void injectLessonContentActivity(LessonContentActivity activity);
}
