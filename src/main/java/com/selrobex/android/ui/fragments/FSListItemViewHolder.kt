/*
 * Binds one row of a list of test items to an FSListItemView and handles swipe-to-delete on that
 * row. create inflates the compact or the regular row layout, as the view model chooses. bindView
 * copies the item's text, value, icon, switch, badge and action fields onto the view and sets
 * corner rounding from the row's place in the list. A delete removes from the same list passed to
 * bindView and tells the adapter which rows changed, so that list is expected to be the one the
 * adapter reads.
 */
package com.selrobex.android.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.viewmodel.FSListItemTestFragmentViewModel
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.layout as LayoutIds

class FSListItemViewHolder(
    itemView: View,
    private val viewModel: FSListItemTestFragmentViewModel
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup, viewModel: FSListItemTestFragmentViewModel): FSListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                if (viewModel.isCompact()) LayoutIds.compactListItem else LayoutIds.listItem, parent, false
            )
            return FSListItemViewHolder(view, viewModel)
        }
    }

    /**
     * The inflated layout's root has to be an FSListItemView, or this cast throws when the holder
     * is built.
     */
    private val listItemView: FSListItemView = itemView as FSListItemView

    fun bindView(position: Int, items: MutableList<FSListItemTestItem>) {
        val count = items.size
        val item = items[position]

        // Rounded corners
        if (viewModel.isCompact()) {
            listItemView.setRoundedCornerRadius(0)
            listItemView.setRoundedCorner(Int.MIN_VALUE)
        } else if (position == 0) {
            listItemView.setRoundedCornerRadius(itemView.context.resources.getDimensionPixelOffset(DimenIds.listItemCornerRadius))
            listItemView.setRoundedCornerEdge(1)
        } else if (position == count - 1) {
            listItemView.setRoundedCornerRadius(itemView.context.resources.getDimensionPixelOffset(DimenIds.listItemCornerRadius))
            listItemView.setRoundedCornerEdge(2)
        } else {
            listItemView.setRoundedCorner(Int.MIN_VALUE)
        }
        listItemView.setListVariant(item.listVariant().code())
        // Text
        listItemView.setTitleText(item.title())
        listItemView.setDescriptionText(item.description())

        // Value
        listItemView.setDisplayValueText(item.displayValue())

        // Icon
        listItemView.setIcon(item.leadingIconRes(), item.leadingIconTint())

        // Optional features
        listItemView.setSwitchState(item.checked())
        listItemView.setSecondaryText(item.secondaryText())
        listItemView.setActionLabel(item.actionLabel(), item.actionColor())
        listItemView.setBadge(item.badgeText(), item.badgeColor())

        // Swipe actions
        listItemView.setSwipeActions(
            swipeable = item.swipeable(),
            onDelete = { deleted ->
                if (deleted) {
                    Toast.makeText(itemView.context, "1 item deleted", Toast.LENGTH_SHORT).show()
                    // The position is read live at delete time, not taken from bind time, because
                    // earlier deletions shift rows without rebinding this one.
                    val removedAt = bindingAdapterPosition
                    items.removeAt(removedAt)
                    bindingAdapter?.notifyItemRemoved(removedAt)
                    // The row that becomes the new first or last one is rebound for its corners.
                    if (items.isNotEmpty() && removedAt == 0) bindingAdapter?.notifyItemChanged(0)
                    // Example: with five items, deleting index 4 leaves size 4. Since removedAt
                    // equals size, row 3 is now last and is rebound. Deleting index 0 instead
                    // rebinds the new row 0.
                    if (items.isNotEmpty() && removedAt == items.size) bindingAdapter?.notifyItemChanged(items.size - 1)
                }
            },
            onSwipedToStart = {
                Toast.makeText(itemView.context, "You clicked on ${item.title()} row", Toast.LENGTH_SHORT).show()
            },
            onSwipedToEnd = {}
        )
    }
}
