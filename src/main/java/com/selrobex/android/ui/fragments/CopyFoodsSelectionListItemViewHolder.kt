/*
 * Shows one selectable entry in a copy-foods list: the holder inflates a two-line row, and bind
 * stores the entry, fills the name, portion line and check box, then hides the separator on the
 * last row. The portion line is built in a coroutine on the given scope, so it can appear after
 * bind returns. A tap on the row reports the entry with its current adapter position to the
 * listener. A tap on the check box flips the entry's checked flag and asks the listener to
 * refresh.
 */
package com.selrobex.android.ui.fragments

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CopyFoodsSelectionListItemViewHolder(
    itemView: View,
    private val position: Int,
    private val copyFoodActions: MealItemListener,
    private val coroutineScope: CoroutineScope,
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Inflates without attaching to the parent, because RecyclerView adds the row view itself.
         */
        fun create(
            parent: ViewGroup,
            position: Int,
            copyFoodActions: MealItemListener,
            coroutineScope: CoroutineScope
        ): CopyFoodsSelectionListItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.copy_selection_two_line_item_layout, parent, false)
            return CopyFoodsSelectionListItemViewHolder(
                view, position, copyFoodActions, coroutineScope
            )
        }
    }

    private val nameText: TextView = itemView.findViewById(R.id.two_line_primary)
    private val portionText: TextView = itemView.findViewById(R.id.two_line_secondary)
    private val checkBox: CheckBox = itemView.findViewById(R.id.checkstate)
    private val separator: View = itemView.findViewById(R.id.two_line_separator)
    /**
     * Stays null until the first bind, so before then a row tap does nothing, though a check box
     * tap still calls onRefresh.
     */
    private var entryWithCheckedState: RecipeJournalEntryWithCheckedState? = null

    init {
        itemView.setOnClickListener { onItemClick() }
        checkBox.setOnClickListener { onCheckClick() }
    }

    private fun onItemClick() {
        // Uses the live adapter position at tap time, not the position passed to the constructor,
        // which never changes.
        val position = bindingAdapterPosition
        entryWithCheckedState?.let {
            copyFoodActions.onItemSelected(position, it)
        }
    }

    private fun onCheckClick() {
        // Changes the bound entry in place; the check box shows the new state only when
        // refreshTexts runs again.
        entryWithCheckedState?.toggleChecked()
        copyFoodActions.onRefresh()
    }

    private fun updateSeparator(isLast: Boolean) {
        separator.setVisibleOrGone(!isLast)
    }

    private fun refreshTexts() {
        val context = itemView.context
        entryWithCheckedState?.recipeJournalEntry?.let { recipeJournalEntry ->
            nameText.text = recipeJournalEntry.getName()
            // A missing serving description becomes an empty string, so the gray span then starts
            // at 0 and covers the whole line.
            val portionString = recipeJournalEntry.servingDescription.orEmpty()
            val energy = recipeJournalEntry.energyPerEntry
            coroutineScope.launch {
                val formattedRange = Utils.printRDITextForEnergyPerPortion(context, energy, position.toDouble())
                val formattedEntry = "$portionString   $formattedRange"
                val builder = SpannableStringBuilder(formattedEntry).apply {
                    // Grays everything after the portion text. For a portion of "1 cup" (length
                    // 5), the span runs from index 5 to the end, covering the three spaces and the
                    // formatted range.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.selrobex_light_gray
                            )
                        ),
                        portionString.length,
                        formattedEntry.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                portionText.text = builder
            }
        }
        // Runs at once, before the coroutine finishes; a null entry leaves the box unchecked.
        checkBox.isChecked = entryWithCheckedState?.isChecked == true
    }

    /**
     * Each rebind replaces the stored entry, so later clicks act on the newest entry.
     */
    fun bind(entryWithCheckedState: RecipeJournalEntryWithCheckedState, isLast: Boolean) {
        this.entryWithCheckedState = entryWithCheckedState
        refreshTexts()
        updateSeparator(isLast)
    }

}
