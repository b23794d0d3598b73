/*
 * Binds a list of checkable recipe journal entries to rows with a checkbox, name, serving
 * description and an energy line showing the portion's energy and its share of the daily target.
 * The energy line is computed in a coroutine on lifecycleScope from the widget data of the
 * selected date, and is written only if the row still holds the same item. Each bind and each
 * checkbox click writes the checkbox state back into the list entry and reports the number of
 * checked entries through buttonEnableCallback.
 */
package com.selrobex.android.ui.ai_assistant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

internal class SmartFoundFoodItemAdapter(
    private val checkedFoodList: List<CheckedRecipeJournalEntry>,
    private val lifecycleScope: CoroutineScope,
    private val buttonEnableCallback: (Int) -> Unit
) : RecyclerView.Adapter<SmartFoundFoodItemAdapter.ItemViewHolder>() {
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = itemView.findViewById(ViewIds.foodCheckBox)
        val nameText: TextView = itemView.findViewById(ViewIds.foodName)
        val descriptionText: TextView = itemView.findViewById(ViewIds.foodServing)
        val energyText: TextView = itemView.findViewById(ViewIds.foodEnergy)
    }

    /**
     * The percent is taken from the values before any conversion; in kilojoule mode both values
     * are converted and the kilojoule format string is used. A target of zero or less shows the
     * percent as "-", and a negative energy shows the fallback text with a trailing space.
     */
    private suspend fun printRDITextForEnergyPerPortion(
        context: Context,
        energy: Double,
        rdi: Double
    ): String {
        val percent = Utils.calculateRdiPercent(energy, rdi)
        val helper = WidgetComponentProvider().getUtilityHelper(context)
        var current = energy
        var target = rdi
        if (helper.isKilojoules(context)) {
            target = EnergyMeasure.toKilojoules(target)
            current = EnergyMeasure.toKilojoules(current)
        }
        val percentText = if (target > 0.0) percent.toString() else "-"
        val energyFormatted = if (current >= 0.0) {
            Utils.formatMeasure(context, current, 0)
        } else {
            context.getString(StringIds.energyFallback) + " "
        }
        return context.getString(
            if (helper.isKilojoules(context)) StringIds.energyRdiConvertedFormat else StringIds.energyRdiFormat,
            energyFormatted,
            percentText
        )
    }

    private fun updateSelection(holder: ItemViewHolder, position: Int) {
        val isChecked = holder.checkBox.isChecked
        checkedFoodList[position].isChecked = isChecked
        // Counts across the whole list, not only bound rows, so the number includes checked items
        // scrolled off screen.
        val count = checkedFoodList.count { it.isChecked }
        buttonEnableCallback.invoke(count)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = checkedFoodList[position]
        holder.nameText.text = item.recipeJournalEntry.name
        holder.descriptionText.text = item.recipeJournalEntry.servingDescription.toString()

        // The tag marks which item this holder shows; a recycled holder rebound before the
        // coroutine finishes gets a new tag, so the stale line is dropped.
        holder.energyText.tag = item
        lifecycleScope.launch {
            val widgetData = CommonVariables
                .getOrCreateInstance(Utils.getSelectedDateInt())
                .widgetData
            // Without widget data the target is the unset value (Int.MIN_VALUE), shown as "-".
            val rdi = widgetData?.getRdi(holder.energyText.context) ?: Int.MIN_VALUE
            val energyLine = printRDITextForEnergyPerPortion(
                holder.nameText.context,
                item.recipeJournalEntry.energyPerEntry,
                rdi.toDouble()
            )
            if (holder.energyText.tag === item) holder.energyText.text = energyLine
        }

        holder.checkBox.isChecked = checkedFoodList[position].isChecked
        // The checkbox was just set from the entry, so this call writes back the same value and
        // only refreshes the checked count.
        updateSelection(holder, position)
        holder.checkBox.setOnClickListener {
            // position is captured at bind time; notifyItemChanged rebinds the row, which
            // reapplies the stored state.
            updateSelection(holder, position)
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.smartFoundFoodItem, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount() = checkedFoodList.count()
}
