/*
 * Binds one FSListItemData row from a shared mutable list onto an FSListItemView and handles its
 * swipe and click callbacks. create inflates one of two layouts depending on viewModel.enabled,
 * and bind uses the same flag to choose corner styling: with it set every row gets radius 0,
 * otherwise the first and last rows get the cornerRadius dimension. A confirmed swipe deletes the
 * row from the list passed to bind and notifies the adapter, so that list is expected to be the
 * one the adapter reads.
 */
package com.selrobex.android.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.viewmodel.FSListItemTestFragmentViewModel
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.layout as LayoutIds

/**
 * A ViewHolder for RecyclerView that binds a [ListItem] to an [FSListItemView].
 */
 
class ListItemViewHolder(itemView: View, private val viewModel: FSListItemTestFragmentViewModel) : RecyclerView.ViewHolder(itemView) {
    
    companion object {
        fun create(parent: ViewGroup, viewModel: FSListItemTestFragmentViewModel): ListItemViewHolder {
            val view = LayoutInflater.from(parent.context)

                // the view model's setting decides which list item layout is inflated
                .inflate(if (viewModel.enabled) {
                     LayoutIds.listItemB
                    
                } else {

                    LayoutIds.listItemA
                    
                }, parent, false)

            return ListItemViewHolder(view, viewModel)
        }
    }
    
    /**
     * The cast requires the inflated root of both layouts to be an FSListItemView; otherwise
     * construction throws.
     */
    private val listItemView: FSListItemView = itemView as FSListItemView
    fun bind(itemPosition: Int, items: MutableList<FSListItemData>) {

        val itemCount = items.size

        val listItem = items[itemPosition]

        if (viewModel.enabled) {
            listItemView.roundedCornerRadius = 0
            listItemView.updateRoundedCorner(1 shl 31)

        } else {

            // A one-item list takes this branch, since position 0 is checked before the last
            // position.
            if (itemPosition == 0) {

                listItemView.roundedCornerRadius = itemView.context.resources.getDimensionPixelOffset(Dimens.cornerRadius)

                listItemView.updateRoundedCorner(1)

            } else if (itemPosition == itemCount - 1) {

                listItemView.roundedCornerRadius = itemView.context.resources.getDimensionPixelOffset(Dimens.cornerRadius)

                listItemView.updateRoundedCorner(2)

            } else {
                // rows that are neither first nor last get no rounded corner
                listItemView.updateRoundedCorner(1 shl 31)

            }
        }

        listItemView.setListVariant(listItem.listVariant.code)

        listItemView.setTitleText(listItem.title)

        listItemView.setDescriptionText(listItem.description)

        listItemView.setDisplayValueText(listItem.value)

        listItemView.setPrefixDrawable(listItem.prefixIcon, listItem.prefixIconTint)

        listItemView.setPrefixDrawableType(listItem.prefixIconType)

        listItemView.setSuffixDrawableType(listItem.suffixIconType)

        listItemView.openHalfWidth(shouldHalfOpen = listItem.shouldHalfOpen, halfOpenWidth = listItem.halfOpenWidth)

        listItemView.setSuffixDrawable(listItem.suffixIcon, listItem.suffixIconTint)

        // The first callback receives a flag from the view and deletes only when it is true; the
        // click callback reports this row, and the third does nothing.
        listItemView.configureSwipe(listItem.isSwipeEnabled,
            { isAction -> onItemDeleted(items, isAction) },
            { onRowClicked(listItem) },
            { ignoreAction() })

    }
    private fun onItemDeleted(items: MutableList<FSListItemData>, isAction: Boolean) {

        if (isAction) {

            Toast.makeText(itemView.context, "1 item deleted", Toast.LENGTH_SHORT).show()

            // Read before removal so the same index drives both the list change and the adapter
            // notifications.
            val removedAt = bindingAdapterPosition
            items.removeAt(removedAt)

            bindingAdapter?.notifyItemRemoved(removedAt)
            // The row that becomes the new first or last one is rebound for its corners.
            if (items.isNotEmpty() && removedAt == 0) bindingAdapter?.notifyItemChanged(0)
            // Example: deleting position 4 of 5 rows leaves 4 rows, so removedAt equals the new
            // size and row 3, now last, is rebound.
            if (items.isNotEmpty() && removedAt == items.size) bindingAdapter?.notifyItemChanged(items.size - 1)

        }
    }
    private fun onRowClicked(listItem: FSListItemData) {

        Toast.makeText(itemView.context, "You clicked on ${listItem.title} row", Toast.LENGTH_SHORT).show()

    }
    private fun ignoreAction() {
        // Do nothing

    }



}
