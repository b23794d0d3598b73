package app.lessons

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.learning.items.BaseLessonItem
import app.learning.items.OtherLessonItem
import com.selrobex.android.R.id as ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.ui.DisplayUtils

/**
 * LessonViewHolder for the non-theory lesson types.
 *
 * @param itemView the UI root which contains all the information to display the lesson
 */
class OtherLessonViewHolder(itemView: View) : LessonViewHolder(itemView) {

    // Keeps a local handle to the inflated root view.
    private val itemView: View = itemView

    // Draws the dotted divider above the row when requested.
    private val topPartOfDottedLine: View = itemView.findViewById(ViewIds.topDottedLine)

    // Draws the dotted divider below the row when requested.
    private val bottomPartOfDottedLine: View = itemView.findViewById(ViewIds.bottomDottedLine)

    // Shows the leading status icon.
    private val icon: ImageView = itemView.findViewById(ViewIds.lessonStatusIcon)

    // Presents the lesson type artwork.
    private val thumbnail: ImageView = itemView.findViewById(ViewIds.lessonTypeImage)

    // Displays the lesson-type label above the title.
    private val typeLabel: TextView = itemView.findViewById(ViewIds.lessonTypeLabel)

    // Displays the main lesson title.
    private val titleText: TextView = itemView.findViewById(ViewIds.title)

    // Second handle to the status icon view.
    private val readStateIcon: ImageView = itemView.findViewById(ViewIds.lessonStatusIcon)

    /**
     * Binds the row UI.
     *
     * @param lessonItem see [LessonViewHolder.bind]
     *
     * @param listener see [LessonViewHolder.bind]
     */
    override fun bind(lessonItem: BaseLessonItem, listener: ((Int) -> Unit)?) {
        // This throws ClassCastException for any other lesson type. The adapter creates this
        // holder only for OtherLessonItem rows.
        lessonItem as OtherLessonItem
        // Both dotted lines are set on every bind because recycled rows keep their previous
        // visibility.
        topPartOfDottedLine.visibility = if (lessonItem.isShowingTopDottedLine) View.VISIBLE else View.GONE
        bottomPartOfDottedLine.visibility = if (lessonItem.isShowingBottomDottedLine) View.VISIBLE else View.GONE
        typeLabel.text = lessonItem.lessonType.toString(typeLabel.context)
        titleText.text = lessonItem.title

        // The status icon is updated through the base class. icon and readStateIcon point to the
        // same lessonStatusIcon view.
        updateStatusIcon(lessonItem.isBeenRead)

        // The 16dp radius rounds only the top-left and bottom-left corners, following
        // GranularRoundedCorners' order of top-left, top-right, bottom-right, bottom-left.
        val radiusPx = DisplayUtils.dpToPx(itemView.rootView.context, 16f)
        val reqOptions = RequestOptions()
            .transform(CenterCrop(), GranularRoundedCorners(radiusPx.toFloat(), 0f, 0f, radiusPx.toFloat()))
        Glide.with(itemView.rootView.context).load(lessonItem.lessonType.classTypeDrawables).apply(reqOptions).into(thumbnail)
    }

    /**
     * 'Returns' as per [LessonViewHolder.clickableView]
     */
    override val clickableView: View = itemView.findViewById(ViewIds.lessonClickArea)
}
