package app.lessons

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.learning.items.BaseLessonItem
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.id as ViewIds

/**
 * Base class for all lesson families - all _must have_ an icon and clickable view that come from _their_ layout
 *
 */
abstract class LessonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Binds the lesson data to the necessary layout elements
     *
     * @param lessonItem the lesson to display and manage logic for
     *
     * @param listener optional listener, told the row's position when its icon is tapped
     */
    abstract fun bind(lessonItem: BaseLessonItem, listener: ((Int) -> Unit)? = null)

    /**
     * Returns the clickable view
     */
    abstract val clickableView: View

    // Hosts the top-level row so child views can be resolved locally.
    private val itemView: View = view

    // Displays the read state for the current lesson row.
    private val statusIcon: ImageView = itemView.findViewById(ViewIds.lessonStatusIcon)

    // Acts as the tappable target for the current lesson row.
    private val clickTarget: View = itemView

    // Swaps the status icon to match the read or unread state.
    fun updateStatusIcon(isRead: Boolean) {
        // The unread drawable is loaded and tinted on every call, even when the lesson is read.
        val drawableId = DrawableIds.lessonUnreadIcon
        val unreadIcon = ContextCompat.getDrawable(statusIcon.context, drawableId)
        unreadIcon?.let { DrawableCompat.setTint(
            it,
            ContextCompat.getColor(statusIcon.context, ColorIds.lessonUnreadTint)) }
        if (isRead) {
            val readIconId = DrawableIds.lessonReadIcon
            // The read icon is set by resource id, so the unread tint never applies to it.
            statusIcon.setImageResource(readIconId)
        } else {
            // If the unread drawable could not be loaded, unreadIcon is null and the image is
            // cleared.
            statusIcon.setImageDrawable(unreadIcon)
        }
    }
}
