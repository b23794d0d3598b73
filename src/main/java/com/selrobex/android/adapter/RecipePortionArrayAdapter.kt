/*
 * Supplies RecipePortion entries to a selection widget, using one layout for the closed view and
 * another for drop-down rows. Both layouts must contain description_text_view, which receives the
 * portion's description. Every call inflates a new view rather than using the recycled one.
 * findPositionById turns a portion id into its index in the list.
 */
package com.selrobex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.selrobex.android.R.id
import com.selrobex.android.cores.core_entity.domain.RecipePortion

/*
This code is configurable with separate resourceId for the row and the view when closed.
*/
class RecipePortionArrayAdapter(
    ctx: Context,
    private val resourceId: Int,
    private val dropDownResourceId: Int,
    private val portions: MutableList<RecipePortion>,
) : ArrayAdapter<RecipePortion>(ctx, resourceId, portions) {
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)

    private fun createView(
        position: Int,
        recycledView: View?,
        parent: ViewGroup,
    ): View {
        // The view is inflated against parent without attaching it, since the widget adds the view
        // itself.
        val view = inflater.inflate(this.resourceId, parent, false)
        val textView = view.findViewById<TextView>(id.description_text_view)
        textView.text = portions[position].description
        return view
    }

    private fun createDropDownView(
        position: Int,
        recycledView: View?,
        parent: ViewGroup,
    ): View {
        // This uses the same text binding as createView; only the inflated layout differs.
        val view = inflater.inflate(this.dropDownResourceId, parent, false)
        val textView = view.findViewById<TextView>(id.description_text_view)
        textView.text = portions[position].description
        return view
    }

    /**
     * A new RecipePortion carrying only the id is built and passed to getPosition, which matches
     * entries through equals. The result therefore depends on how RecipePortion defines equality,
     * and -1 is returned when no entry matches.
     */
    fun findPositionById(id: Long): Int {
        val portion = RecipePortion()
        portion.id = id
        return getPosition(portion)
    }

    /**
     * Open-list rows use dropDownResourceId, while getView below uses resourceId for the closed
     * view.
     */
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View = createDropDownView(position, convertView, parent)

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View = createView(position, convertView, parent)
}
