/*
 * Binds a RecyclerView row that shows a title with a leading icon, and inflates that row from its
 * layout. bindItem acts only on MealSectionRow items: it loads a drawable using the row's
 * sectionPosition as a drawable resource id and places it at the start of the title text view. If
 * sectionCount is set, it is read as a color resource id and used to tint the icon. The title text
 * is set last.
 */
package com.selrobex.android.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.id
import com.selrobex.android.R.layout

class IconTitleViewHolder(
    private val view: View,
) : RecyclerView.ViewHolder(view) {
    fun bindItem(item: RecentlyEatenRow) {
        // Any other RecentlyEatenRow type makes the as? cast yield null, so the let block is
        // skipped and the row keeps whatever it showed before.
        val row = item as? MealSectionRow
        row?.let {
            val icon =
                ContextCompat.getDrawable(
                    itemView.context,
                    it.sectionPosition,
                )
            // Relative placement puts the icon at the start edge, which is left in left-to-right
            // layouts and right in right-to-left ones, sized to the drawable's intrinsic bounds.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                view.findViewById<TextView>(id.title_text_view),
                icon,
                null,
                null,
                null,
            )
            // A null sectionCount means no tint is applied.
            if (it.sectionCount != null) {
                val wrappedIcon: Drawable = DrawableCompat.wrap(icon as Drawable)
                DrawableCompat.setTint(
                    wrappedIcon,
                    ContextCompat.getColor(view.context, it.sectionCount as Int),
                )
            }
            view
                .findViewById<TextView>(id.title_text_view)
                .text = (item as MealSectionRow).title
        }
    }

    companion object {
        /**
         * The view is inflated without attaching it to parent, because RecyclerView adds row views
         * itself.
         */
        fun create(parent: ViewGroup) =
            IconTitleViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(layout.icon_title_adapter_row, parent, false),
            )
    }
}
