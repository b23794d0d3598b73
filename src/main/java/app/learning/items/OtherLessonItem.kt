/*
 * Lesson entry for non-theory lessons, tagged with a LessonTypes value; it hands its fields to
 * BaseLessonItem and keeps its own mutable read and dotted-line flags.
 */
package app.learning.items

import com.selrobex.android.ui.learning_centre.enums.LessonTypes
import kotlinx.parcelize.Parcelize

@Parcelize
data class OtherLessonItem(
    override val lessonContentId: Long,
    val title: String,
    val lessonType: LessonTypes,
    var isBeenRead: Boolean,
    var isShowingTopDottedLine: Boolean,
    var isShowingBottomDottedLine: Boolean,
    val courseContentId: Long?,
    val collectionContentId: Long?
): BaseLessonItem(
    isShowingTopDottedLine = isShowingTopDottedLine,
    isShowingBottomDottedLine = isShowingBottomDottedLine,
    isBeenRead = isBeenRead,
    lessonContentIdValue = lessonContentId,
    courseContentId = courseContentId,
    collectionContentId = collectionContentId
) {
    override fun updateShowingTopDottedLine(isShowingTopDottedLine: Boolean) {
        this.isShowingTopDottedLine = isShowingTopDottedLine
    }

    override fun updateShowingBottomDottedLine(isShowingBottomDottedLine: Boolean) {
        this.isShowingBottomDottedLine = isShowingBottomDottedLine
    }

    companion object
}
