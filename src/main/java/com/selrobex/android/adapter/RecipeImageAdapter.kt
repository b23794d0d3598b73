/*
 * Shows recipe images in a FlexibleAdapter as draggable items, each RecipeImageItem holding its
 * image data and the released and deleted listeners it hands to the RecipeImageViewHolder it
 * creates. Binding loads the thumbnail and sizes the view by position, with the first item shown
 * larger and with different panels. A drag passes moves to OnItemMovedListener before the adapter
 * reorders, a drop passes the release through the holder, and the delete button reports the item's
 * current position.
 */
package com.selrobex.android.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.selrobex.android.cores.core_entity.domain.RecipeImageData
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.util.ImageLoader
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import com.selrobex.android.R

class RecipeImageAdapter(
    items: MutableList<IFlexible<*>>,
    private val moveListener: OnItemMovedListener?
) : FlexibleAdapter<IFlexible<*>>(items) {

    class RecipeImageItem(val image: RecipeImageData?, onItemReleasedListener: RecipeImageViewHolder.OnItemReleasedListener,
                          onItemDeletedListener: RecipeImageViewHolder.OnItemDeletedListener) :
        AbstractFlexibleItem<RecipeImageViewHolder
        >() {

        private val releasedListener: RecipeImageViewHolder.OnItemReleasedListener = onItemReleasedListener
        private val deletedListener: RecipeImageViewHolder.OnItemDeletedListener = onItemDeletedListener

        // Items are equal only when both hold an image with the same id; an item without an image
        // equals nothing, not even itself.
        override fun equals(other: Any?): Boolean {
            if (other == null || image == null || other !is RecipeImageItem
                ) return false

            val otherItem = other.image
            return otherItem != null && image.id == otherItem.id
        }

        override fun getLayoutRes(): Int {
            return R.layout.recipe_image_item
        }

        override fun createViewHolder(
            view: View


            ,
            adapter: FlexibleAdapter<IFlexible<*>>
        ): RecipeImageViewHolder {
            // The delete listener reaches the holder through a wrapper that forwards each call
            // unchanged.
            return RecipeImageViewHolder(view,
                adapter, releasedListener, object : RecipeImageViewHolder.OnItemDeletedListener {
                    override fun onItemDeleted(position: Int) {
                        deletedListener.onItemDeleted(position)
                    }
                })
        }

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>

            ,
            holder: RecipeImageViewHolder
            ,
            position: Int,
            payloads: MutableList<Any?>
        ) {
            bindImage(adapter, holder, position, payloads)
        }

        private fun bindImage(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: RecipeImageViewHolder,
            position: Int,
            payloads: MutableList<Any?>
        ) {
            val thumbImage = image?.thumbImage
            // TextUtils.isEmpty is true for null as well as empty, so an item without a thumbnail
            // loads nothing.
            if (!TextUtils.isEmpty(thumbImage)) {
                // Runs before fullimage is read for the loader call below.
                image?.initFullImage()
                ImageLoader.loadImage(holder.thumbView, thumbImage ?: "",
                    image?.fullimage ?: "")
            }

            // The click reports the holder's current adapter position, looked up at click time.
            holder.clickTarget.setOnClickListener { onDeleteClick(this, holder.adapterPosition, it) }
            // The handle keeps its space but is hidden when there is a single image, as there is
            // nothing to reorder it with.
            holder.dragHandleView.visibility = if (adapter.itemCount > 1) View.VISIBLE else View.INVISIBLE
            // The layout follows the position at bind time: position 0 gets a 216dp square with
            // front and bottom panels, any other a 208dp square with only the back panel.
            if (position == 0) {
                holder.thumbView.layoutParams.height = UIUtils.dpToPx(holder.clickTarget.context, 216
                )

                holder.thumbView.layoutParams.width = UIUtils.dpToPx(holder.clickTarget.context, 216
                )

                // layoutParams were changed in place, so a new layout pass is needed for the size
                // to apply.
                holder.thumbView.requestLayout()
                holder.frontPanel.visibility = View.VISIBLE
                holder.backPanel.visibility = View.GONE
                holder.bottomPanel.visibility = View.VISIBLE

            } else {
                holder.bottomPanel.visibility = View.GONE
                holder.frontPanel.visibility = View.GONE
                holder.backPanel.visibility = View.VISIBLE
                holder.thumbView.layoutParams.height = UIUtils.dpToPx(holder.clickTarget.context, 208
                )

                holder.thumbView.layoutParams.width = UIUtils.dpToPx(holder.clickTarget.context, 208
                )

                holder.thumbView.requestLayout()
            }
        }

        private fun onDeleteClick(
            item: RecipeImageItem,
            position: Int,
            view: View
        ) {
            item.deletedListener.onItemDeleted(position)
        }

        // Every item can be dragged; the drag starts from the handle set in the holder's init.
        override fun isDraggable() = true
    }

    fun releaseResources() {}

    /**
     * Stable ids come from the image id, so the item at each position must hold image data.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position) as RecipeImageItem?
        val data = item?.image

        return (data as RecipeImageData).id
    }

    /**
     * The listener hears the move before super reorders the items and gives the result.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        moveListener?.onItemMoved(fromPosition, toPosition)
        return super.onItemMove(fromPosition, toPosition)
    }

    class RecipeImageViewHolder(
        itemView: View
        , flexibleAdapter: FlexibleAdapter<*>,
        private val releasedListenerRef: OnItemReleasedListener?,
        private val deletedListenerRef: OnItemDeletedListener
    ) :
        FlexibleViewHolder(itemView, flexibleAdapter) {

        val dragHandleView: View = itemView.findViewById(R.id.drag_handle)
        val thumbView: ImageView = itemView.findViewById(R.id.recipe_image)
        val clickTarget: View = itemView.findViewById(R.id.delete_button)
        val frontPanel: View = itemView.findViewById(R.id.front_panel)
        val backPanel: View = itemView.findViewById(R.id.back_panel)
        val bottomPanel: View = itemView.findViewById(R.id.bottom_panel)

        interface OnItemReleasedListener {
            fun onItemReleased(position: Int)
        }

        interface OnItemDeletedListener {
            fun onItemDeleted(position: Int)
        }

        /**
         * The library's handling runs first, then the optional listener gets the same position.
         */
        override fun onItemReleased(position: Int) {
            super.onItemReleased(position)
            releasedListenerRef?.onItemReleased(position)
        }

        init {
            setDragHandleView(dragHandleView)
        }
    }

    interface OnItemMovedListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
    }
}
