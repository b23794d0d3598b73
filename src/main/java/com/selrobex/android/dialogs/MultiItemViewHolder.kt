/*
 * Binds one row of a list shown inside a BaseBottomSheetDialog: an optional icon, a text, and an
 * enabled or error look. The click listener is set once in init, so a recycled holder keeps it
 * across rebinds, while each bind method looks up its view again with findViewById.
 */
package com.selrobex.android.dialogs

import android.graphics.PorterDuff
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_components.FSImageView

/**
 * A click on the row dismisses the owning dialog and then reports the row's position to clickAction.
 */
class MultiItemViewHolder(
    private val dialog: BaseBottomSheetDialog,
    private val multiItemView: View,
    private val clickAction: ItemClickAction
) : RecyclerView.ViewHolder(multiItemView) {
    init {
        // The dialog is dismissed before onSelected, so the selection handler runs after it.
        multiItemView.findViewById<View>(ViewIds.meal_item_layout).setOnClickListener {
            dialog.dismiss()
            // adapterPosition is read at click time, so it is the row's current position, or
            // RecyclerView.NO_POSITION (-1) if the row is no longer bound.
            clickAction.onSelected(adapterPosition)
        }
    }

    fun bindIcon(iconResource: Int) {
        // A zero or negative id hides the icon, for example 0 for no icon. Any positive id is
        // loaded as a drawable and shown.
        if (iconResource <= 0) {
            multiItemView.findViewById<FSImageView>(ViewIds.item_icon).visibility = View.GONE
        } else {
            multiItemView.findViewById<FSImageView>(ViewIds.item_icon).visibility = View.VISIBLE
            multiItemView.findViewById<FSImageView>(ViewIds.item_icon)
                .setImageDrawable(ContextCompat.getDrawable(multiItemView.context, iconResource))
        }
    }

    fun bindText(text: String) {
        multiItemView.findViewById<TextView>(ViewIds.item_text).text = text
    }

    fun applyEnabledState(isErrorState: Boolean) {
        // An error state stops clicks on the row and switches the text color and icon tint to the
        // disabled colors. SRC_IN recolors only the icon's drawn pixels.
        multiItemView.findViewById<View>(ViewIds.meal_item_layout).isEnabled = !isErrorState

        val contentColor = if (isErrorState) ColorIds.item_text_disabled else ColorIds.item_text_enabled
        val filterColor = if (isErrorState) ColorIds.item_icon_disabled else ColorIds.item_icon_enabled

        multiItemView.findViewById<FSImageView>(ViewIds.item_icon).setColorFilter(
            ContextCompat.getColor(itemView.context, filterColor),
            PorterDuff.Mode.SRC_IN
        )

        multiItemView.findViewById<TextView>(ViewIds.item_text).setTextColor(
            ContextCompat.getColor(itemView.context, contentColor)
        )
    }
}
