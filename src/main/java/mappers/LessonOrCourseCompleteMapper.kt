/*
 * Turns completed and total lesson counts into the completion page's texts, trophy image, button
 * label, progress hint and percentage, reading strings through the Context.
 */
package mappers

import android.content.Context

import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

import com.selrobex.android.ui.learning_centre.viewmodel.LessonOrCourseCompletePageViewModel

class LessonOrCourseCompleteMapper(private val context: Context) {
    fun toViewState(state: LessonOrCourseCompletePageViewModel.State): LessonOrCourseCompletePageViewModel.ViewState {
        // Zero of zero never counts as a completed course.
        val isCourseComplete = state.completedLessonCount == state.totalLessonCount && state.completedLessonCount != 0
        // Also true when nothing is completed yet, for example 0 of 5. When completed exceeds
        // total, neither flag is set, which gives an empty header and body with the lesson trophy
        // and lesson button.
        val isLessonComplete = state.completedLessonCount < state.totalLessonCount

        val headerText = if (isCourseComplete) context.getString(StringIds.courseCompleteHeader)
        else if (isLessonComplete) context.getString(StringIds.lessonCompleteHeader)
        else ""

        // For a lesson, the course title fills the format string, and a blank line separates it
        // from the footer text.
        val bodyText = if (isCourseComplete) context.getString(StringIds.courseCompleteBody)
        else if (isLessonComplete) String.format(context.getString(StringIds.lessonCompleteBodyFormat), state.courseTitle).plus("\n\n").plus(context.getString(StringIds.lessonCompleteBodyFooter))
        else ""

        val trophyImage = if (isCourseComplete) DrawableIds.courseCompleteTrophy
        else if (isLessonComplete) DrawableIds.lessonCompleteTrophy
        else DrawableIds.lessonCompleteTrophy

        // Fills the format with completed first and total second, for example 3 and 5.
        val completedCourseOrLessonCount = String.format(context.getString(StringIds.completedCountFormat), state.completedLessonCount, state.totalLessonCount)

        val buttonText = if (isCourseComplete) context.getString(StringIds.courseCompleteButton) else context.getString(StringIds.lessonCompleteButton)

        // 3 of 5 gives 60, and the conversion to Int truncates, so 1 of 3 gives 33. With a total
        // of 0 the division yields NaN, which toInt turns into 0.
        val progress = (state.completedLessonCount.toDouble() / state.totalLessonCount.toDouble() * 100).toInt()

        // The back-to-course button is visible only for a completed course.
        return LessonOrCourseCompletePageViewModel.ViewState(
            title = headerText,
            subtitle = bodyText,
            imageRes = trophyImage,
            lessonProgressHint = completedCourseOrLessonCount,
            nextButtonText = buttonText,
            isBackToCourseButtonVisible = isCourseComplete,
            progressPercentage = progress
        )
    }
}
