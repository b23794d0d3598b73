package app.lessons

import androidx.recyclerview.widget.DiffUtil
import app.learning.items.TheoryLessonItem

/**
 * Item callback that compares [TheoryLessonItem]s while the list is diffed.
 */
class TheoryLessonDiffCallback : DiffUtil.ItemCallback<TheoryLessonItem>() {
    /**
     * Compares the two items for equality.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     *
     * @return True if the two items are equal.
     */
    override fun areContentsTheSame(oldItem: TheoryLessonItem, newItem: TheoryLessonItem): Boolean =
        oldItem == newItem

    /**
     * Compares the two items by their lesson content id.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     *
     * @return True if both items have the same lesson content id.
     */
    override fun areItemsTheSame(oldItem: TheoryLessonItem, newItem: TheoryLessonItem): Boolean =
        oldItem.lessonContentId == newItem.lessonContentId
}
