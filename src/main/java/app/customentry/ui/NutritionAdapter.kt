/*
 * Feeds NutritionRowItem rows into a RecyclerView, inflating each row from DetailFooterBinding and
 * filling it through NutritionViewHolder.bind. Because it is a ListAdapter, a submitted list is
 * diffed against the current one, and only rows that changed are rebound.
 */
package app.customentry.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.ui.binding2.DetailFooterBinding
import com.selrobex.android.cores.core_entity.domain.NutritionRowItem

class NutritionAdapter : ListAdapter<NutritionRowItem, NutritionViewHolder>(NutritionDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NutritionViewHolder {
        // Passing false leaves attaching to RecyclerView, while parent still supplies the layout
        // params.
        val binding = DetailFooterBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NutritionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NutritionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class NutritionDiffCallback : DiffUtil.ItemCallback<NutritionRowItem>() {
        /**
         * Rows with equal nutritionName are treated as the same item, and then full equality
         * decides whether the row is rebound.
         */
        override fun areItemsTheSame(oldItem: NutritionRowItem, newItem: NutritionRowItem) =
            oldItem.nutritionName == newItem.nutritionName
        override fun areContentsTheSame(oldItem: NutritionRowItem, newItem: NutritionRowItem) =
            oldItem == newItem
    }
}
