// Stand-in for material-popup-menu (no registry serves it): the popupMenu { } builder and the popup it
// builds. The popup lists its sections' items (icon and label, tinted with the item's colours; a line
// between sections) below the anchor view, in the given style and gravity; a tap dismisses it and runs
// the item's callback.
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import android.view.ContextThemeWrapper

fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu =
    MaterialPopupMenuBuilder().apply(init).build()

class MaterialPopupMenuBuilder {
    var style: Int = 0
    var dropdownGravity: Int = Gravity.NO_GRAVITY
    private val sections = mutableListOf<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        sections.add(SectionHolder().apply(init))
    }

    fun build(): MaterialPopupMenu = MaterialPopupMenu(style, dropdownGravity, sections.map { it.items.toList() })

    // A section has no title in this stub, unlike the library's SectionHolder, which can show a
    // title above its items.
    class SectionHolder {
        internal val items = mutableListOf<ItemHolder>()

        fun item(init: ItemHolder.() -> Unit) {
            items.add(ItemHolder().apply(init))
        }
    }

    // Only a drawable icon and a literal label are taken here. The library's ItemHolder also
    // accepts resource ids for them (icon, labelRes).
    class ItemHolder {
        var label: CharSequence? = null
        var labelColor: Int? = null
        var iconDrawable: Drawable? = null
        var iconColor: Int? = null
        var callback: () -> Unit = {}
    }
}

class MaterialPopupMenu internal constructor(
    private val style: Int,
    private val dropdownGravity: Int,
    private val sections: List<List<MaterialPopupMenuBuilder.ItemHolder>>,
) {
    /** The rows: items, with null standing for the line between two sections. */
    private val rows: List<MaterialPopupMenuBuilder.ItemHolder?> =
        sections.filter { it.isNotEmpty() }.flatMapIndexed { index, items -> if (index == 0) items else listOf(null) + items }

    fun show(context: Context, anchor: View) {
        val themed = if (style != 0) ContextThemeWrapper(context, style) else context
        val popup = ListPopupWindow(themed)
        val density = themed.resources.displayMetrics.density
        popup.anchorView = anchor
        popup.isModal = true
        popup.setDropDownGravity(dropdownGravity)
        popup.setContentWidth((224 * density).toInt())
        popup.setAdapter(RowAdapter(themed, density))
        popup.setOnItemClickListener { _, _, position, _ ->
            val item = rows[position] ?: return@setOnItemClickListener
            // The popup closes before every item's callback in this stub. The library lets an item
            // keep it open by setting dismissOnSelect to false, and this stub has no such option.
            popup.dismiss()
            item.callback()
        }
        popup.show()
    }

    private inner class RowAdapter(private val context: Context, private val density: Float) : BaseAdapter() {
        override fun getCount() = rows.size

        override fun getItem(position: Int) = rows[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun isEnabled(position: Int) = rows[position] != null

        override fun areAllItemsEnabled() = rows.none { it == null }

        override fun getViewTypeCount() = 2

        override fun getItemViewType(position: Int) = if (rows[position] == null) 1 else 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = rows[position]
            if (item == null) {
                return View(context).apply {
                    setBackgroundColor(Color.argb(0x1F, 0, 0, 0))
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, density.toInt().coerceAtLeast(1))
                }
            }
            val padding = (16 * density).toInt()
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = (48 * density).toInt()
                setPadding(padding, 0, padding, 0)
            }
            item.iconDrawable?.let { icon ->
                row.addView(ImageView(context).apply {
                    setImageDrawable(icon)
                    item.iconColor?.let { imageTintList = ColorStateList.valueOf(it) }
                }, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()).apply { marginEnd = padding })
            }
            row.addView(TextView(context).apply {
                text = item.label
                textSize = 16f
                item.labelColor?.let { setTextColor(it) }
            })
            return row
        }
    }
}
