/*
 * RecyclerView adapter over a fixed list of ListItem rows. Each row gets its text, an icon chosen
 * from the item's own position field, and an enabled state that is true only where the adapter
 * index equals selectedPosition. Each holder also receives the owning dialog and the click action.
 */
package com.selrobex.android.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R.layout as LayoutIds

class MultiItemAdapter (
    private val dialog: BaseBottomSheetDialog,
    private val multiItemList: List<ListItem>,
    private val selectedPosition: Int,
    private val clickAction: ItemClickAction
) : RecyclerView.Adapter<MultiItemViewHolder>() {

    override fun getItemCount(): Int = multiItemList.size

    override fun onBindViewHolder(holder: MultiItemViewHolder, position: Int) = bindItem(holder, position)

    private fun bindItem(holder: MultiItemViewHolder, i: Int) {
        multiItemList[i].run {
            holder.bindText(itemText)
            // Inside run, position is the ListItem field, not the adapter index i. Item 0 with
            // position 5 therefore gets icon 5 and is enabled only if selectedPosition is 0.
            holder.bindIcon(position)
            holder.applyEnabledState(i == selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiItemViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.multiItem, parent, false)
            .run {
                MultiItemViewHolder(dialog, this, clickAction)
            }
    }
}
