/*
 * Shows recipe steps read-only in a RecyclerView, ordered by step number. The constructor copies
 * the given list, or starts empty when it is null, and sorts the copy once. Later changes to the
 * caller's list are therefore not seen. Each row shows "n. " followed by the description, and
 * steps with an empty description are collapsed with GONE.
 */
package com.selrobex.android.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.id
import com.selrobex.android.R.layout
import com.selrobex.android.cores.core_entity.domain.RecipeStep
import java.util.Collections

/**
 * Class can be used to display a list of steps.
 */
class RecipeStepAdapter(
    items: MutableList<RecipeStep>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both views are nullable, so a layout lacking either id still binds; the missing part is
     * simply left unset.
     */
    inner class StepViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val descriptionView: TextView? =
            itemView.findViewById(id.description_edit_text)

        val numberView: TextView? =
            itemView.findViewById(id.number_text_view)
    }

    private val steps: MutableList<RecipeStep> =
        if (items != null) ArrayList(items) else ArrayList()

    init {
        // Steps are shown ordered by their number
        val comparator = { step1: RecipeStep, step2: RecipeStep ->
            step1.number.compareTo(step2.number)
        }
        // Collections.sort is stable, so steps with equal numbers keep their incoming order. For
        // example, numbers 3, 1, 2 become 1, 2, 3.
        Collections.sort(steps, comparator)
    }

    fun bindStep(
        holder: StepViewHolder,
        position: Int,
    ) {
            val step = steps[position]
            // TextUtils.isEmpty treats null and zero-length text alike, so either one hides the
            // row.
            if (!TextUtils.isEmpty(step.description)) {
                if (holder.numberView != null) {
                    holder.numberView.text =
                        TextUtils.concat(
                            step.number.toString(),
                            ". ",
                        )
                }
                if (holder.descriptionView != null) {
                    holder.descriptionView.text = step.description
                }
                // Visibility is set in both branches because a recycled holder may still be GONE
                // from a hidden step it showed earlier.
                holder.itemView.visibility = View.VISIBLE
            } else {
                holder.itemView.visibility = View.GONE
            }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // onCreateViewHolder only ever creates StepViewHolder, so this cast holds for every holder
        // the adapter binds.
        bindStep(viewHolder as StepViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): StepViewHolder {
        val v =
            LayoutInflater
                .from(parent.context)
                .inflate(layout.recipe_step_adapter_row, parent, false)
        return StepViewHolder(v)
    }

    override fun getItemCount(): Int = steps.size

}
