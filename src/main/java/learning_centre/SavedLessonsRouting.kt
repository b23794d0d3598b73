package learning_centre

import androidx.lifecycle.LiveData
import app.learning.navigation.LessonNavigation
import com.selrobex.android.util.SingleLiveEvent

/**
 * The saved lessons screen's navigation: opening a lesson is posted once, as a GoToLesson action
 * for the screen's router.
 */
class SavedLessonsRouting : LessonNavigation {
    private val actions = SingleLiveEvent<LessonNavigation.LessonAction>()

    override fun getLifecycleOwner(): LiveData<*> = actions

    override fun openLesson(
        lessonId: Long,
        lessonTitle: String,
        lessonType: String,
        courseId: Long?,
        collectionId: Long?
    ) {
        actions.setValue(LessonNavigation.LessonAction.GoToLesson(lessonId, lessonTitle, lessonType, courseId, collectionId))
    }
}
