/*
 * Feeds theory lessons to TheoryLessonViewHolder through a ListAdapter, so the list contents come
 * from submitList and are diffed by TheoryLessonDiffCallback. A tap on a row's clickable area asks
 * the optional SavedLessonsController to select that lesson. A tap on the favourite icon flips the
 * icon right away and reports the lesson id to OnLessonItemClickListener.
 */
package app.lessons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.learning.items.TheoryLessonItem
import learning_centre.SavedLessonsController
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds

/**
 * lessonCallback may be null, and then row taps do nothing.
 */
class LessonAdapter (private val lessonCallback: SavedLessonsController?):
    ListAdapter<TheoryLessonItem, TheoryLessonViewHolder>(TheoryLessonDiffCallback()){
    lateinit var onLessonItemClickListener: OnLessonItemClickListener

    interface OnLessonItemClickListener{
        fun onLessonClick(id : Long)
    }

    fun bindLesson(holder: TheoryLessonViewHolder, position: Int) {
        val item = currentList[position]

        // The lambda gets the holder's adapter position at click time, so onLessonIconClicked
        // looks the item up in the current list rather than at the position captured here.
        holder.bind(item) { itemPosition -> onLessonIconClicked(holder, itemPosition) }
        holder.clickableView.setOnClickListener{ view -> onLessonSelected(item, view)  }

        if (item.isSaved)
            holder.statusIcon.setImageResource(DrawableIds.ic_favourite_selected)
        else holder.statusIcon.setImageResource(DrawableIds.ic_favourite_unselected)
    }

    // Toggles the icon right away and restores it if the listener throws
    private fun onLessonIconClicked(holder: TheoryLessonViewHolder, position: Int) {
        val item = currentList[position]

        // Same pattern as the course cards: the icon flips first and is reverted if the listener
        // throws. Otherwise the item's isSaved follows the icon, so a second tap flips it back.
        if (item.isSaved){
            holder.statusIcon.setImageResource(DrawableIds.ic_favourite_unselected)
            try{
                if (::onLessonItemClickListener.isInitialized){
                    // Both branches send only the lesson id, so the listener itself must decide
                    // whether to save or unsave.
                    onLessonItemClickListener.onLessonClick(currentList[position].lessonContentId)
                }
                item.isSaved = false
            }catch (e: Exception){
                holder.statusIcon.setImageResource(DrawableIds.ic_favourite_selected)
            }
        }
        else {
            holder.statusIcon.setImageResource(DrawableIds.ic_favourite_selected)
            try{
                if (::onLessonItemClickListener.isInitialized){
                    onLessonItemClickListener.onLessonClick(currentList[position].lessonContentId)
                }
                item.isSaved = true
            }catch (e: Exception){
                holder.statusIcon.setImageResource(DrawableIds.ic_favourite_unselected)
            }
        }
    }

    private fun onLessonSelected(item: TheoryLessonItem, view: View) {
        // Uses the item captured at bind time, not a position, so the id is the one the row was
        // showing.
        lessonCallback?.selectLesson(item.lessonContentId)
    }

    override fun getItemCount() = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TheoryLessonViewHolder {
        return TheoryLessonViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.lessonItemLayout, parent, false))
    }

    /**
     * Reports lessonContentId as the row id, so ids must be unique across the list for id-based
     * tracking to hold.
     */
    override fun getItemId(position: Int) = currentList[position].lessonContentId

    override fun onBindViewHolder(holder: TheoryLessonViewHolder, position: Int) {
        bindLesson(holder, position)
    }
}
