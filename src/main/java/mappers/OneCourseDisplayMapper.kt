/*
 * Flattens the State's course content into the view state alongside defaultParam, the lesson list
 * and the saved flag. The arguments are positional, so their order must match the ViewState
 * constructor.
 */
package mappers

import android.content.Context

import com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel

class OneCourseDisplayMapper(private val context: Context) {
    fun toViewState(state: OneCourseDisplayPageViewModel.State): OneCourseDisplayPageViewModel.ViewState = OneCourseDisplayPageViewModel.ViewState(
        state.defaultParam,
        state.lessonsList,
        state.courseContent.title,
        state.courseContent.courseAuthor,
        state.courseContent.longDescription,
        state.courseContent.courseThumbnailUrl,
        state.courseContent.courseDuration,
        state.isCourseSaved
    )
}
