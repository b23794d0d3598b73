/*
 * Turns lesson-navigation actions from a LiveData into launches of the lesson content screen. The
 * router subscribes when constructed, bound to the fragment's lifecycle, and for each GoToLesson
 * action looks up the screen in the navigator registry and starts it for a result through the
 * hosting BaseActivity, passing the lesson details as intent extras.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment
import app.learning.navigation.LessonNavigation

class LessonContentRouter(
    private val fragment: SavedLessonsFragment,
    action: LiveData<LessonNavigation.LessonAction>,
) {
    init {
        // With the fragment as lifecycle owner, actions are delivered only while it is active and
        // the observer is removed when it is destroyed.
        action.observe(fragment) { item ->
            when(item) {
                is LessonNavigation.LessonAction.GoToLesson -> openLessonContent(
                    item.lessonContentId,
                    item.lessonTitle,
                    item.lessonType,
                    item.courseId,
                    item.collectionId,
                )
            }
        }
    }

    private fun openLessonContent(
        lessonContentId: Long,
        lessonTitle: String?,
        lessonType: String?,
        courseId: Long?,
        collectionId: Long?,
    ) {
        // If the fragment has no activity or it is not a BaseActivity, the as? cast gives null and
        // nothing is launched. Request code 1 tags the returned result.
        val screeninfo = NavigatorRegistry.getInstance()
            .getScreenInfo(GlobalNavigatorKey.LessonContentPage)
        (fragment.activity as? BaseActivity)?.launchNavigatorForResult(screeninfo,
            Intent().also {
                // lessonContentId is a non-null Long and is stored as a primitive long extra.
                it.putExtra("extra_lesson_content_id", lessonContentId)
                it.putExtra("extra_lesson_title", lessonTitle)
                it.putExtra("extra_lesson_type", lessonType)
                // The nullable Long values for course and collection resolve to the Serializable
                // overload of putExtra and may be stored as null.
                it.putExtra("extra_course_content_id", courseId)
                it.putExtra("extra_collection_id", collectionId)
            },
            1,
        )
    }
}
