/*
 * Sealed Parcelable base for the lesson rows of the learning-centre list; each subclass implements
 * the dotted-line setters and the lesson id getter over its own fields.
 */
package com.selrobex.android.ui.learning_centre.list_items

import android.os.Parcelable

sealed class LessonItem(
    private var isShowingTopDottedLine: Boolean,
    private var isShowingBottomDottedLine: Boolean,
    private var isBeenRead: Boolean,
    private val lessonContentId: Long,
    private val courseContentId: Long?,
    private val collectionContentId: Long?
) : Parcelable {
    abstract fun setShowingTopDottedLine(value: Boolean)

    abstract fun setShowingBottomDottedLine(value: Boolean)

    abstract fun getLessonContentId(): Long
}
