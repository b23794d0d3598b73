/*
 * Defines the parcelable sealed supertype for lesson rows, whose subclasses expose a lesson ID and
 * let callers switch the top and bottom dotted-line flags after construction.
 */
package app.learning.items

import android.os.Parcelable

sealed class BaseLessonItem(
    private var isShowingTopDottedLine: Boolean,
    private var isShowingBottomDottedLine: Boolean,
    private var isBeenRead: Boolean,
    private val lessonContentIdValue: Long,
    private val courseContentId: Long?,
    private val collectionContentId: Long?
) : Parcelable {
    abstract fun updateShowingTopDottedLine(isShowingTopDottedLine: Boolean)
    abstract fun updateShowingBottomDottedLine(isShowingBottomDottedLine: Boolean)
    abstract val lessonContentId: Long
}
