/*
 * Shows saved theory lessons in a RecyclerView list, diffing submitted lists with
 * SavedLessonDiffCallback and inflating one row layout per item. Each row has two click paths. A
 * tap on the container sends the lesson id to the nullable LessonClickListener. A callback handed
 * to the view holder flips the completion icon and notifies onLessonItemClickListener, restoring
 * the icon if that call throws.
 */
package com.selrobex.android.ui.learning_centre.ui.view_adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selrobex.android.ui.learning_centre.list_items.TheoryLessonItem
import listeners.LessonClickListener
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds

class SavedLessonAdapter(private val lessonClickListener: LessonClickListener?): ListAdapter<TheoryLessonItem, SavedLessonViewHolder>(SavedLessonDiffCallback()) {

    interface OnLessonItemClickListener {
        fun onLessonItemClick(lessonId: Long)
    }

    /**
     * Must be assigned before the icon callback can report clicks; each use checks isInitialized,
     * so an unset listener leaves only the icon change.
     */
    lateinit var onLessonItemClickListener: OnLessonItemClickListener

    override fun getItemCount(): Int {
        return currentList.size
    }
    /**
     * Reports the lesson's own id() as the row's item id rather than its position.
     */
    override fun getItemId(position: Int) = currentList[position].id()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedLessonViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.lessonItemLayout, parent, false)
        return SavedLessonViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: SavedLessonViewHolder,
        position: Int
    ) {
        val lessonItem = currentList[position]
        // The callback shows the opposite of the item's stored completion state, e.g. a completed
        // lesson gets the incomplete icon, and an exception from the listener puts the original
        // icon back.
        holder.bind(lessonItem, fun(position: Int) {
            if (currentList[position].isCompleted()) {
                holder.lessonIcon.setImageResource(DrawableIds.incompleteLessonIcon)
                try {
                    if (::onLessonItemClickListener.isInitialized) {
                        onLessonItemClickListener
                            .onLessonItemClick(currentList[position].id())
                    }
                } catch (e: Exception) {
                    // Revert icon change on exception
                    holder.lessonIcon.setImageResource(DrawableIds.completeLessonIcon)
                }
            } else {
                holder.lessonIcon.setImageResource(DrawableIds.completeLessonIcon)
                try {
                    if (::onLessonItemClickListener.isInitialized) {
                        onLessonItemClickListener
                            .onLessonItemClick(currentList[position].id())
                    }
                } catch (e: Exception) {
                    // Revert icon change on exception
                    holder.lessonIcon.setImageResource(DrawableIds.incompleteLessonIcon)
                }
            }
        })
        holder.itemContainer.setOnClickListener {
            onLessonItemClicked(lessonItem, it)
        }

        // Sets the icon from the stored state on every bind, so a recycled holder starts from that
        // state rather than an icon flipped for a previous item.
        if (currentList[position].isCompleted()) {
            holder.lessonIcon.setImageResource(DrawableIds.completeLessonIcon)
        } else {
            holder.lessonIcon.setImageResource(DrawableIds.incompleteLessonIcon)
        }
    }

    private fun onLessonItemClicked(lessonItem: TheoryLessonItem, view: View) {
        lessonClickListener?.onLessonClick(lessonItem.id())
    }
}
