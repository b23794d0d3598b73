/*
 * Declares a callback for opening a single lesson and the matching action value.
 */
package app.learning.navigation

import androidx.lifecycle.LiveData

interface LessonNavigation {
    sealed interface LessonAction {
        data class GoToLesson(
            val lessonContentId: Long,
            val lessonTitle: String,
            val lessonType: String,
            val courseId: Long?,
            val collectionId: Long?
        ) : LessonAction
    }

    fun getLifecycleOwner(): LiveData<*>
    /**
     * courseId and collectionId are nullable, so a lesson can be opened with neither, one or both.
     */
    fun openLesson(
        lessonId: Long,
        lessonTitle: String,
        lessonType: String,
        courseId: Long?,
        collectionId: Long?
    )
}
