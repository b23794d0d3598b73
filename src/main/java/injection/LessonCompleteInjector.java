package injection;

import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity;

/**
 * Injects the lesson- or course-complete screen's activity; the activity component implements it.
 */
public interface LessonCompleteInjector {
    void injectLessonOrCourseCompletePageActivity(LessonOrCourseCompletePageActivity activity);
}
