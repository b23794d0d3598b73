/*
 * Turns saved-lesson events from a view model's LiveData into navigation: the router subscribes
 * once when constructed, and each OpenLesson event opens the lesson content page with the lesson's
 * identifiers packed into intent extras. Other event kinds are ignored.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedLessonsFragment
import learning_centre.SavedLessonsRouting.SavedLessonsEvents

class SavedLessonsRouter(
    private val fragment: SavedLessonsFragment,
    action: LiveData<SavedLessonsEvents>
) {
    init {
        // With the fragment as lifecycle owner, events arrive only while it is active, and the
        // observer is removed when it is destroyed.
        action.observe(fragment) { event ->
            when (event) {
                is SavedLessonsEvents.OpenLesson -> startLessonContent(
                    event.lessonContentId,
                    event.title,
                    event.lessonType,
                    event.courseContentId,
                    event.collectionId
                )
                else -> { }
            }
        }
    }

    private fun startLessonContent(
        lessonContentId: Long,
        title: String,
        lessonType: String,
        courseContentId: Long?,
        collectionId: Long?
    ) {
        // If v2() does not return a BaseActivity, the as? cast yields null and the event causes no
        // navigation.
        val navigator = NavigatorRegistry.instance.getNavigator(GlobalNavigatorKey.LessonContentPage)
        (fragment.v2() as? BaseActivity)?.navigate(navigator, Intent().apply {
            // These key strings must match what the receiving page reads; course and collection
            // ids may be null.
            putExtra("extra_lesson_content_id", lessonContentId)
            putExtra("extra_lesson_title", title)
            putExtra("extra_lesson_type", lessonType)
            putExtra("extra_course_content_id", courseContentId)
            putExtra("extra_collection_id", collectionId)
        }, 1)
    }
}
