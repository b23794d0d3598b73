package com.selrobex.android.ui.learning_centre.ui.activity

/**
 * The host of the lesson- or course-complete screen that the route table opens
 * (NavigationTarget.lessonOrCourseCompletePage); its base injects it once its context is there.
 */
open class LessonOrCourseCompletePageActivity : InjectableLessonCompleteActivity()
