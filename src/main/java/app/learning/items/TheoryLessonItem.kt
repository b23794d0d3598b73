/*
 * Lesson entry for theory lessons, adding intro, difficulty, saved state, optional author and
 * thumbnail, and an isForCollection marker; like OtherLessonItem it parcels itself and updates its
 * own dotted-line flags.
 */
package app.learning.items

import androidx.annotation.DrawableRes
import com.selrobex.android.ui.learning_centre.enums.DifficultyLevelTypes
import kotlinx.parcelize.Parcelize

@Parcelize
data class TheoryLessonItem(
    val title: String,
    val intro: String,
    val difficultyLevel: DifficultyLevelTypes,
    var isBeenRead: Boolean,
    var isSaved: Boolean,
    @DrawableRes val imageResource: Int = 0,
    var isShowingTopDottedLine: Boolean,
    var isShowingBottomDottedLine: Boolean,
    val isForCollection: Boolean,
    val authorName: String? = null,
    val thumbnailUrl: String? = null,
    override val lessonContentId: Long,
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
    /**
     * Assigning this var changes the generated equals and hashCode, so the item stops matching
     * copies taken before the update.
     */
    override fun updateShowingTopDottedLine(isShowingTopDottedLine: Boolean) {
        this.isShowingTopDottedLine = isShowingTopDottedLine
    }

    override fun updateShowingBottomDottedLine(isShowingBottomDottedLine: Boolean) {
        this.isShowingBottomDottedLine = isShowingBottomDottedLine
    }

    companion object
}
