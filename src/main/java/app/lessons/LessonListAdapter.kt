package app.lessons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.learning.items.BaseLessonItem
import app.learning.items.OtherLessonItem
import app.learning.items.TheoryLessonItem
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds

/**
 * Adapter for the list of [BaseLessonItem]s.
 *
 * @param onLessonItemClickListener receives the interactions with the lesson rows
 */
class LessonListAdapter(onLessonItemClickListener: LessonClickListener) :
    ListAdapter<BaseLessonItem, LessonViewHolder>(LessonListAdapter.LessonDiffCallback()) {

    companion object

    interface LessonClickListener {
        fun onTheoryLessonSelected(lessonContentId: Long, courseContentId: Long?, collectionContentId: Long?)

        fun onLessonSelected(lessonContentId: Long, position: Int)
    }

    // Forwards lesson-row interactions back to the lesson screen.
    private var listener: LessonClickListener = onLessonItemClickListener

    // Notifies the owner that a lesson row was selected.
    private fun handleLessonClick(lessonItem: BaseLessonItem, position: Int, view: View) {
        listener.onLessonSelected(lessonItem.lessonContentId, position)
    }

    // Toggles the icon state and notifies the owner for a theory lesson row.
    private fun handleTheoryToggle(lessonItem: BaseLessonItem, holder: LessonViewHolder, view: View) {
        // This throws ClassCastException for anything other than TheoryLessonItem. It is wired
        // only from theory rows.
        lessonItem as TheoryLessonItem
        // The icon and isSaved are flipped before the listener is called. If the listener throws,
        // both are restored to the state they had before the tap.
        if (lessonItem.isSaved) {
            (holder as TheoryLessonViewHolder).statusIcon.setImageResource(DrawableIds.bookmarkUnsaved)
            lessonItem.isSaved = false
            try {
                listener.onTheoryLessonSelected(lessonItem.lessonContentId, lessonItem.courseContentId, lessonItem.collectionContentId)
            }  catch (e: Exception) {
                (holder as TheoryLessonViewHolder).statusIcon.setImageResource(DrawableIds.bookmarkSaved)
                lessonItem.isSaved = true
            }
        } else {
            (holder as TheoryLessonViewHolder).statusIcon.setImageResource(DrawableIds.bookmarkSaved)
            lessonItem.isSaved = true
            try {
                listener.onTheoryLessonSelected(lessonItem.lessonContentId, lessonItem.courseContentId, lessonItem.collectionContentId)
            }  catch (e: Exception) {
                (holder as TheoryLessonViewHolder).statusIcon.setImageResource(DrawableIds.bookmarkUnsaved)
                lessonItem.isSaved = false
            }
        }
    }

    // Delegates per-row presentation to the dedicated binding helper.
    override fun onBindViewHolder(holder: LessonViewHolder, position: Int) {
        bindItem(holder, position)
    }

    // Populates the correct lesson-row layout and handles theory-save interactions.
    fun bindItem(holder: LessonViewHolder, position: Int) {
        // The item is captured at bind time, so clicks report this item until the row is rebound.
        val lessonItem = currentList[position]

        holder.clickableView.setOnClickListener { handleLessonClick(lessonItem, position, it) }

        when (holder) {
            is TheoryLessonViewHolder -> {
                lessonItem as TheoryLessonItem
                holder.bind(
                    lessonItem
                )

                // Recycled holders keep their previous icon, so it is reset on every bind.
                if (lessonItem.isSaved) {
                    holder.statusIcon.setImageResource(DrawableIds.bookmarkSaved)
                }
                else {
                    holder.statusIcon.setImageResource(DrawableIds.bookmarkUnsaved)
                }

                holder.statusIcon.setOnClickListener { handleTheoryToggle(lessonItem, holder, it) }
            }
            is OtherLessonViewHolder -> {
                holder.bind(
                    lessonItem as OtherLessonItem
                )
            }
        }
    }

    // Chooses between the theory-lesson and generic lesson-row layouts by view type.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonViewHolder {
        val from = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The view types 0 and 1 must match getItemViewType. Any other value throws.
            0 -> TheoryLessonViewHolder(from.inflate(LayoutIds.theoryLessonRow, parent, false))
            1 -> OtherLessonViewHolder(from.inflate(LayoutIds.otherLessonRow, parent, false))
            else -> throw IllegalArgumentException("This type doesn't exist")
        }
    }

    // Reports how many lesson rows the adapter is currently displaying.
    override fun getItemCount(): Int {
        return currentList.size
    }

    // Uses the lesson id as the stable adapter item id.
    override fun getItemId(position: Int): Long {
        // Ids are distinct only if lessonContentId values are unique within currentList.
        return currentList[position].lessonContentId
    }

    // Selects the row layout variant that matches the lesson type at the given position.
    override fun getItemViewType(position: Int): Int {
        // This when is an exhaustive expression with no else, so it compiles only while these are
        // the only subtypes. A new subtype needs a branch here and a matching case in
        // onCreateViewHolder.
        return when(currentList[position]) {
            is TheoryLessonItem -> 0
            is OtherLessonItem -> 1
        }
    }

    /**
     * The lessonContentId check decides whether two rows are the same item. Full equality then
     * decides whether that row needs to be rebound.
     */
    class LessonDiffCallback : DiffUtil.ItemCallback<BaseLessonItem>() {
        override fun areContentsTheSame(oldItem: BaseLessonItem, newItem: BaseLessonItem): Boolean =
            oldItem == newItem

        override fun areItemsTheSame(oldItem: BaseLessonItem, newItem: BaseLessonItem): Boolean =
            oldItem.lessonContentId == newItem.lessonContentId
    }
}
