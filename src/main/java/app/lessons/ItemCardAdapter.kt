package app.lessons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.learning.items.CollectionItem
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.selrobex.android.ui.DisplayUtils

/** Card-style adapter for collection rows. */
class ItemCardAdapter(
    private val dataSet: List<CollectionItem>,
    private val isCompact: Boolean
) : RecyclerView.Adapter<ItemCardAdapter.CardViewHolder>() {

    /** Forwards item selections to the owner of the list. */
    interface OnItemClickListener {
        fun onItemClick(id: Long)
    }

    // Receives card selections.
    lateinit var onItemClickListener: OnItemClickListener

    // Reports which card the user selected, once a listener is set.
    private fun handleItemClick(position: Int, view: View) {
        // Clicks made before a listener is assigned are dropped. Reading an unset lateinit would
        // throw UninitializedPropertyAccessException.
        if (::onItemClickListener.isInitialized) {
            onItemClickListener.onItemClick(dataSet[position].collectionId)
        }
    }

    // Delegates card data rendering to the shared binding helper.
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        bindItem(holder, position)
    }

    // Applies width rules and image loading for a single collection card.
    fun bindItem(holder: CardViewHolder, position: Int) {
        // The lambda keeps the position from this bind, and the click looks up dataSet at that
        // index when it fires. A row that is not rebound after a change keeps reporting its old
        // index.
        holder.clickTarget.setOnClickListener { handleItemClick(position, it) }
        // Compact cards keep the width from the inflated layout. Other cards get the
        // collectionCardWidth dimension, truncated to whole pixels (263.6 becomes 263).
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            if (!isCompact) {
                width = holder.itemView.context.resources.getDimension(Dimens.collectionCardWidth).toInt()
            }
        }
        holder.titleText.text = dataSet[position].title
        // The 15dp radius in pixels applies only to the top-left and top-right corners, so the
        // bottom of the image stays square.
        val radiusPx = DisplayUtils.dpToPx(holder.clickTarget.context, 15f)
        val reqOptions = RequestOptions().transform(
            CenterCrop(),
            GranularRoundedCorners(
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                0f,
                0f
            )
        )
        Glide.with(holder.clickTarget.context)
            .load(dataSet[position].imageResource)
            .apply(reqOptions)
            .into(holder.statusImage)
    }

    // Inflates the collection card layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        LayoutInflater.from(parent.context).inflate(LayoutIds.collectionCard, parent, false).let { CardViewHolder(it) }

    // Reports the dataset size back to Android's adapter APIs.
    override fun getItemCount() = dataSet.size

    /** Stores references to the card views rendered in the row. */
    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(ViewIds.title)
        val clickTarget: View = view.findViewById(ViewIds.cardContainer)
        val statusImage: ImageView = view.findViewById(ViewIds.cardImage)
    }
}
