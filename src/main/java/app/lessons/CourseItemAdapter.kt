/*
 * Shows CourseItem entries as cards in a RecyclerView, each with title, intro, difficulty label, a
 * lesson-count and reading-time line, a Glide-loaded thumbnail and a favourite icon. The adapter
 * reads straight from the dataSet list it is given, so the caller owns that list and must notify
 * the adapter after changing it. Card taps and favourite taps both go to one
 * OnCourseItemClickListener, which can be set after construction; taps that arrive before it is
 * set are ignored.
 */
package app.lessons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.learning.items.CourseItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.learning_centre.enums.DifficultyLevelTypes
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

/**
 * When useFixedItemWidth is false, each bound card is forced to 264 dp wide; when true, the width
 * from the inflated layout is left alone.
 */
class CourseItemAdapter (private val dataSet: MutableList<CourseItem>, private val useFixedItemWidth: Boolean = true) :
    RecyclerView.Adapter<CourseItemAdapter.CourseViewHolder>() {

    /**
     * Receives both kinds of tap; it is lateinit, so each use first checks isInitialized.
     */
    lateinit var onCourseItemClickListener: OnCourseItemClickListener

    interface OnCourseItemClickListener{
        fun onItemClick(position: Int)
        /**
         * Gets the item's guidedCourseContentId rather than a position, and gets the same id
         * whether the tap saves or unsaves.
         */
        fun onItemFavouriteClick(id: Long)
    }

    class CourseViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val container = view.findViewById<View>(ViewIds.courseContainer)
        val titleView = view.findViewById<TextView>(ViewIds.titleView)
        val subtitleView = view.findViewById<TextView>(ViewIds.subtitleView)
        val difficultyView = view.findViewById<TextView>(ViewIds.difficultyView)
        val detailsView = view.findViewById<TextView>(ViewIds.detailsView)
        val thumbnailView = view.findViewById<ImageView>(ViewIds.courseThumbnail)
        val favouriteIcon = view.findViewById<ImageView>(ViewIds.statusIcon)
        val badgeView = view.findViewById<TextView>(ViewIds.badgeView)
        val lockedView = view.findViewById<TextView>(ViewIds.lockedView)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        bindCourseItem(holder, position)
    }

    /**
     * Sets each view on every bind, including visibility in both directions, because holders are
     * recycled and would otherwise keep the previous course's state.
     */
    fun bindCourseItem(holder: CourseViewHolder, position: Int) {
        holder.titleView.text = dataSet[position].title
        holder.subtitleView.text = dataSet[position].intro

        holder.difficultyView.text = dataSet[position].difficultyLevel.toString()

        // The drawable comes from the difficulty level itself, so each level carries its own label
        // background.
        holder.difficultyView.background = ContextCompat.getDrawable(holder.container.context, dataSet[position].difficultyLevel.labelBackgroundDrawables)
        val itemListingText = String.format(holder.container.context.getString(StringIds.itemListingFormat), dataSet[position].lessonCounts)
        // The details line is the formatted lesson-count text, a " | " separator, then readMinutes
        // as stored.
        holder.detailsView.text = "$itemListingText | ${dataSet[position].readMinutes}"
        holder.container.setOnClickListener { view -> onItemClicked (position, view) }

        // The 15 dp radius is converted to pixels and applied below to the top-left and top-right
        // corners only; CenterCrop runs first, so the rounding is cut from the cropped image.
        val cornerRadius = DisplayUtils.dpToPx(holder.container.context, 15f).toFloat()
        val requestOptions = RequestOptions()
            .transform( CenterCrop(), GranularRoundedCorners(cornerRadius, cornerRadius, 0f, 0f ))
        Glide.with(holder.container.context)
            .load(dataSet[position].imageResourceUrl)
            .apply(requestOptions)
            .into(holder.thumbnailView)

        val layoutParams = holder.itemView.layoutParams
        // Only the non-fixed case touches the width; in the fixed case the card keeps whatever
        // width its layout declares.
        if(!useFixedItemWidth){
            layoutParams.width = DisplayUtils.dpToPx(holder.itemView.context, 264f)
        }

        if (dataSet[position].isSaved)
            holder.favouriteIcon.setImageResource(DrawableIds.ic_favourite_selected)
        else holder.favouriteIcon.setImageResource(DrawableIds.ic_favourite_unselected)

        holder.favouriteIcon.setOnClickListener {
            view -> onFavouriteClicked (position, holder, view)
        }

        holder.badgeView.visibility = if(dataSet[position].isInProgress) View.VISIBLE else View.GONE

        holder.lockedView.visibility = if(dataSet[position].isFinished) View.VISIBLE else View.GONE

        // The difficulty label is hidden only for DifficultyLevelTypes.None; any other level shows
        // it.
        holder.difficultyView.visibility = if( dataSet[position].difficultyLevel == DifficultyLevelTypes.None ) View.GONE  else View.VISIBLE

    }

    private fun onItemClicked (postion : Int, view : View){
        // A tap before the listener is assigned would otherwise throw on the lateinit property;
        // here it is dropped.
        if(::onCourseItemClickListener.isInitialized)
            onCourseItemClickListener.onItemClick(postion)
    }

    // Toggles the icon right away and restores it if the listener throws
    private fun onFavouriteClicked(position: Int, holder: CourseViewHolder, view: View) {
        // The branch is chosen from the item's stored isSaved, which this method never changes, so
        // the flipped icon lasts until the item is rebound from updated data.
        if (dataSet[position].isSaved){
            holder.favouriteIcon.setImageResource(DrawableIds.ic_favourite_unselected)
            try{
                if (::onCourseItemClickListener.isInitialized){
                    onCourseItemClickListener.onItemFavouriteClick(dataSet[position].guidedCourseContentId)
                }
            }catch (e: Exception){
                // Only a thrown exception reverts the icon; an unset listener still leaves the
                // flipped icon in place.
                holder.favouriteIcon.setImageResource(DrawableIds.ic_favourite_selected)
            }
        }else{
            holder.favouriteIcon.setImageResource(DrawableIds.ic_favourite_selected)
            try{
                if (::onCourseItemClickListener.isInitialized){
                    onCourseItemClickListener.onItemFavouriteClick(dataSet[position].guidedCourseContentId)
                }
            }catch (e: Exception){
                holder.favouriteIcon.setImageResource(DrawableIds.ic_favourite_unselected)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        // The view is inflated against the parent so it gets matching layout params, but it is not
        // attached, because RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.courseItemLayout, parent, false)

        return CourseViewHolder(view)
    }

    override fun getItemCount() = dataSet.size
}
