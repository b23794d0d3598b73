/*
 * Feeds RecipePortion entries to a spinner, with the closed view and the open list drawn from two
 * separate layouts. Each layout must hold description_text_view, which is filled with the
 * portion's description at the given position. A new view is inflated on every call rather than
 * using the recycled one. findPositionById gives the list index of the portion carrying an id.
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
* This code is configurable with separate resourceId for the row and the view when closed.
*/
class RecipePortionSpinnerAdapter(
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
        // The layout is inflated without attaching it to parent, because the spinner adds the view
        // itself.
        val view = inflater.inflate(resourceId, parent, false)
        val textView = view.findViewById<TextView>(id.description_text_view)
        textView.text = portions[position].description
        return view
    }

    private fun createDropDownView(
        position: Int,
        recycledView: View?,
        parent: ViewGroup,
    ): View {
        // The text is bound the same way as in createView; only the layout resource differs.
        val view = inflater.inflate(dropDownResourceId, parent, false)
        val textView = view.findViewById<TextView>(id.description_text_view)
        textView.text = portions[position].description
        return view
    }

    /**
     * Only the id of the new RecipePortion is set, and getPosition compares entries by equals.
     * Whether a match is found depends on how RecipePortion defines equality, and -1 comes back
     * when none matches.
     */
    fun findPositionById(id: Long): Int {
        val portion = RecipePortion()
        portion.id = id
        return getPosition(portion)
    }

    /**
     * Rows in the open list come from dropDownResourceId, while getView below draws the closed
     * spinner from resourceId.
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
