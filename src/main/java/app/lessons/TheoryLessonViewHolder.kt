/*
 * Fills one lesson row from a TheoryLessonItem in one of two looks: a timeline look with dotted
 * connector lines and a tick, or a collection look without them that adds margins and can show an
 * author line. bind must be given a TheoryLessonItem, since it casts the BaseLessonItem it
 * receives. The favourite icon's click listener is set only when bind is handed a non-null
 * callback, and that callback receives the holder's adapter position when the icon is tapped.
 */
package app.lessons

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.learning.items.BaseLessonItem
import app.learning.items.TheoryLessonItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.id as ViewIds

class TheoryLessonViewHolder(itemView: View): LessonViewHolder(itemView) {
    private val root: View = itemView
    private val topPartOfDottedLine = itemView.findViewById<View>(ViewIds.topDottedLine)
    private val bottomPartOfDottedLine = itemView.findViewById<View>(ViewIds.bottomDottedLine)
    private val tickBtn = itemView.findViewById<ImageView>(ViewIds.tickIcon)
    private val thumbnailView = itemView.findViewById<ImageView>(ViewIds.lessonThumbnail)
    val statusIcon: ImageView = itemView.findViewById(ViewIds.statusIcon)
    private val titleView =itemView.findViewById<TextView>(ViewIds.titleView)
    private val subtitleView = itemView.findViewById<TextView>(ViewIds.subtitleView)
    private val difficultyLabel= itemView.findViewById<TextView>(ViewIds.difficultyView)
    private val ifReadLabel= itemView.findViewById<LinearLayout>(ViewIds.readLabel)
    private val tickIcon= itemView.findViewById<ImageView>(ViewIds.tickIcon)
    private val authorName = itemView.findViewById<TextView>(ViewIds.authorNameView)
    private val contentLayout = itemView.findViewById<ConstraintLayout>(ViewIds.contentLayout)
    private val clickableArea: View = itemView.findViewById(ViewIds.clickableArea)

    override val clickableView: View
        get() = clickableArea

    override fun bind(lessonItem: BaseLessonItem, listener : ((Int) -> Unit)?) {
        // This is an unchecked cast, so any other BaseLessonItem subtype throws ClassCastException
        // here.
        val theoryLesson = lessonItem as TheoryLessonItem

        // Each connector line shows only outside collection mode and only when its own flag is
        // set; for example, isForCollection false with isShowingTopDottedLine false hides the top
        // line but can still show the bottom one.
        topPartOfDottedLine.visibility = if (theoryLesson.isForCollection || !theoryLesson.isShowingTopDottedLine) View.GONE else View.VISIBLE
        bottomPartOfDottedLine.visibility =  if (theoryLesson.isForCollection || !theoryLesson.isShowingBottomDottedLine) View.GONE else View.VISIBLE
        tickBtn.visibility = if (theoryLesson.isForCollection) View.GONE else View.VISIBLE

        val favouriteIcon = if (theoryLesson.isSaved) DrawableIds.ic_favourite_selected else DrawableIds.ic_favourite_unselected
        statusIcon.setImageResource(favouriteIcon)

        titleView.text = theoryLesson.title
        subtitleView.text = theoryLesson.intro

        val difficultyLevel = theoryLesson.difficultyLevel
        difficultyLabel.apply {
            setBackgroundResource(difficultyLevel.labelBackgroundDrawables)
            text = difficultyLevel.toString(titleView.context)
        }

        ifReadLabel.visibility = if (theoryLesson.isBeenRead) View.VISIBLE else View.GONE

        // An author line shown here for a non-empty name is hidden again below unless
        // isForCollection is true, so the author appears only in collection mode.
        if (!theoryLesson.authorName.isNullOrEmpty()) {
            authorName.visibility = View.VISIBLE
            authorName.text = theoryLesson.authorName
        }else{
            authorName.visibility = View.GONE
        }

        if (theoryLesson.isForCollection){
            val params = contentLayout.layoutParams as ConstraintLayout.LayoutParams
            // Collection rows get 16 dp side margins, no top margin and a 24 dp bottom margin,
            // each converted to pixels for this display.
            params.setMargins(DisplayUtils.dpToPx(contentLayout.context, 16f),
                DisplayUtils.dpToPx(contentLayout.context, 0f),
                DisplayUtils.dpToPx(contentLayout.context, 16f),
                DisplayUtils.dpToPx(contentLayout.context, 24f))
        }else{
            authorName.visibility = View.GONE
        }

        updateStatusIcon(theoryLesson.isBeenRead)

        // Unlike the course card, all four corners are rounded, at 16 dp.
        val cornerRadius = DisplayUtils.dpToPx(root.rootView.context, 16f).toFloat()
        val requestOptions = RequestOptions()
            .transform( CenterCrop(), GranularRoundedCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius ))
        Glide.with(root.rootView.context)
            .load(theoryLesson.thumbnailUrl)
            .apply(requestOptions)
            .into(thumbnailView)

        // With a null listener, no new click listener is set on the icon.
        listener?.let { statusIcon.setOnClickListener { view -> onItemClicked(it, this, view) }}
    }

    private fun onItemClicked(listener: (Int) -> Unit, holder: TheoryLessonViewHolder, view: View) {
        // adapterPosition is read at tap time, so the callback gets the row's current position
        // rather than the one it had at bind time.
        listener.invoke(holder.adapterPosition)
    }
}
