package app.lessons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.learning.items.CourseItem
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.enums.DifficultyLevelTypes

/** Builds the adapter that powers guided-course rows in the Learning Centre lists. */
class CourseAdapter(
    dataSet: List<CourseItem>,
    private val isCompact: Boolean
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    /** Forwards course-row interactions back to the screen that owns the list. */
    interface CourseClickListener {
        fun onPositionClick(position: Int)
        fun onIdClick(id: Long)
    }

    // Swaps in a fresh course list and asks the list to redraw immediately.
    fun setItems(newDataSet: List<CourseItem>) {
        // The list reference is replaced without a diff, so every row rebinds and its click
        // lambdas capture fresh positions.
        items = newDataSet
        notifyDataSetChanged()
    }

    // Updates the saved state of the course row with the given id.
    fun setSaved(guidedCourseContentId: Long, isSaved: Boolean) {
        // Every row whose id matches is updated, so duplicate ids all take the new state. An id
        // that is not in the list changes nothing.
        for ((index, _) in items.withIndex()) {
            if (items[index].guidedCourseContentId == guidedCourseContentId) {
                items[index].isSaved = isSaved
                notifyItemChanged(index)
            }
        }
    }

    // Caches the currently displayed course rows for later adapter callbacks.
    private var items: List<CourseItem> = dataSet

    // Routes course-row interactions back to the owning screen.
    lateinit var onCourseItemClickListener: CourseClickListener

    // Reports a row selection back to the screen, once a listener is set.
    private fun handleItemClick(position: Int, view: View) {
        // Clicks made before a listener is assigned are dropped, which avoids reading an unset
        // lateinit.
        if (::onCourseItemClickListener.isInitialized) {
            onCourseItemClickListener.onPositionClick(position)
        }
    }

    // Reports the save toggle action for a specific course row.
    private fun handleIconClick(position: Int, holder: CourseViewHolder, view: View) {
        // Both branches report the same id, and the listener decides what the new saved state is.
        // isSaved is not changed here. If the listener throws, the exception is swallowed and the
        // icon is reset to match the current isSaved value.
        if (items[position].isSaved) {
            try {
                if (::onCourseItemClickListener.isInitialized) {
                    onCourseItemClickListener.onIdClick(items[position].guidedCourseContentId)
                }
            } catch (e: Exception) {
                // If the listener fails, show the saved icon
                holder.statusIcon.setImageResource(DrawableIds.bookmarkSaved)
            }
        } else {
            try {
                if (::onCourseItemClickListener.isInitialized) {
                    onCourseItemClickListener.onIdClick(items[position].guidedCourseContentId)
                }
            } catch (e: Exception) {
                // If the listener fails, show the unsaved icon
                holder.statusIcon.setImageResource(DrawableIds.bookmarkUnsaved)
            }
        }
    }

    // Delegates per-row presentation to the dedicated binding helper.
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    // Fills a guided-course row with title, detail labels, artwork, and action buttons.
    fun bindItem(holder: CourseViewHolder, position: Int) {
        holder.title.text = items[position].title
        holder.subtitle.text = items[position].intro
        holder.typeLabel.text = items[position].difficultyLevel.toString(holder.container.context)
        holder.typeLabel.background = ContextCompat.getDrawable(
            holder.container.context,
            items[position].difficultyLevel.labelBackgroundDrawables
        )
        // The text and background are still set for None, but the label is hidden.
        holder.typeLabel.visibility = if (items[position].difficultyLevel == DifficultyLevelTypes.None) View.GONE else View.VISIBLE
        // The lesson count goes through the lessonCountFormat string, and readMinutes is appended
        // as is. For example, a count of 5 and 12 minutes gives the formatted count followed by "
        // | 12".
        holder.detailText.text = String.format(holder.container.context.getString(StringIds.lessonCountFormat), items[position].lessonCounts) + " | " + items[position].readMinutes

        holder.container.setOnClickListener { handleItemClick(position, it) }

        val radius    = DisplayUtils.dpToPx(holder.container.context, 15f)

        // Round only the top corners; bottom stays square
        val opts = RequestOptions()
            .transform(CenterCrop(), GranularRoundedCorners(radius.toFloat(), radius.toFloat(), 0f, 0f))
        Glide.with(holder.container.context).load(items[position].imageResourceUrl).apply(opts).into(holder.thumbnail)

        // The existing LayoutParams object is changed in place. Non-compact rows get a fixed width
        // of 264dp, converted to pixels.
        holder.itemView.layoutParams.apply {
            if(!isCompact){
                width = DisplayUtils.dpToPx(holder.itemView.context, 264f).toInt()
            }
        }

        // Recycled holders keep their previous image, so the icon is set on every bind.
        if (items[position].isSaved) {
            holder.statusIcon.setImageResource(DrawableIds.bookmarkSaved)
        } else {
            holder.statusIcon.setImageResource(DrawableIds.bookmarkUnsaved)
        }

        holder.statusIcon.setOnClickListener { handleIconClick(position, holder, it) }

        // Both visibilities are set on every bind so recycled rows lose stale badges. If both
        // flags are true, both badges show.
        holder.badge.visibility = if (items[position].isInProgress) View.VISIBLE else View.GONE
        holder.actionButton.visibility = if (items[position].isFinished) View.VISIBLE else View.GONE
    }

    // Inflates either the compact or full-width guided-course row layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        // isCompact is fixed per adapter, so every holder uses the same layout and viewType is
        // ignored.
        val layout = if (isCompact) {
            LayoutIds.courseCardCompact
        } else {
            LayoutIds.courseCard
        }
        return CourseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    // Reports how many course rows are currently available to the adapter.
    override fun getItemCount() = items.size

    /** Stores references to the labels, buttons, and thumbnails rendered inside a course row. */
    class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View = view.findViewById(ViewIds.cardContainer)
        val title: TextView = view.findViewById(ViewIds.title)
        val subtitle: TextView = view.findViewById(ViewIds.courseIntro)
        val typeLabel: TextView = view.findViewById(ViewIds.difficultyLabel)
        val detailText: TextView = view.findViewById(ViewIds.courseDetails)
        val thumbnail: ImageView = view.findViewById(ViewIds.courseImage)
        val statusIcon: ImageView = view.findViewById(ViewIds.saveIcon)
        val badge: TextView = view.findViewById(ViewIds.inProgressBadge)
        val actionButton: TextView = view.findViewById(ViewIds.finishedBadge)
    }
}
