/*
 * Shows a recipe's steps in a RecyclerView, one row per step, ordered by step number. The
 * constructor copies the given list, or starts empty on null, and sorts it once. The data never
 * changes after that. bindStep fills each row's number and text views, and hides rows whose step
 * has no description.
 */
package com.selrobex.android.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.RecipeStep
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as StringIds
import java.util.Collections

class RecipeDirectionsAdapter(list: List<RecipeStep>?) : RecyclerView.Adapter<RecipeDirectionsAdapter.ViewHolder>() {
    /**
     * Sorting works on this copy, so the caller's list keeps its own order.
     */
    private val steps: MutableList<RecipeStep> = if (list != null) ArrayList<RecipeStep>(list) else ArrayList<RecipeStep>()

    init {
        // Collections.sort is stable, so steps with equal numbers keep their input order.
        Collections.sort<RecipeStep>(this.steps, java.util.Comparator { step: RecipeStep, step2: RecipeStep ->
            step.number.compareTo(step2.number) })
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        bindStep(holder, pos)
    }

    fun bindStep(holder: ViewHolder, pos: Int) {
        val step = this.steps.get(pos)
        // A blank step is hidden with GONE but still counted by getItemCount, and the other steps
        // are not renumbered: for steps 1, 2 and 3 with step 2 blank, the rows read "1. " and "3.
        // ".
        if (!TextUtils.isEmpty(step.description)) {
            val subtitleView = holder.getSubtitleView()
            if (subtitleView != null) {
                // Produces labels such as "3. "; both views are null-checked because findViewById
                // returns null when an id is absent from the layout.
                subtitleView.setText(TextUtils.concat(*arrayOf<CharSequence?>(step.number.toString(), ". ")))
            }
            val titleView = holder.getTitleView()
            if (titleView != null) {
                titleView.setText(step.description)
            }
            // Must be reset here because a recycled holder may have been set to GONE by an earlier
            // blank step.
            holder.itemView.setVisibility(View.VISIBLE)
        } else {
            holder.itemView.setVisibility(View.GONE)
        }
    }

    override fun getItemCount(): Int {
        return this.steps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.recipe_direction_item, parent, false))
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        private var subtitleView: TextView? = null
        private var titleView: TextView? = null

        /**
         * Views are looked up once per holder, not on every bind.
         */
        constructor(view: View) : super(view) {
            this.titleView = view.findViewById<TextView?>(StringIds.directionText)
            this.subtitleView = view.findViewById<TextView?>(StringIds.directionNumber)
        }

        fun getSubtitleView(): TextView? {
            return this.subtitleView
        }

        fun getTitleView(): TextView? {
            return this.titleView
        }
    }
}
