package app.customentry.ui

import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.DetailFooterBinding
import com.selrobex.android.cores.core_entity.domain.NutritionRowItem

class NutritionViewHolder(private val binding: DetailFooterBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Every view property is set on each bind so a recycled holder never keeps typeface, colour or
     * visibility from an earlier row.
     */
    fun bind(item: NutritionRowItem) {
        // The name label shows only for nested rows that are not headers.
        binding.titleText.visibility = if (item.isNested && !item.isHeader) View.VISIBLE else View.GONE
        binding.titleText.text = item.name
        binding.titleText.setTextColor(ContextCompat.getColor(binding.root.context, item.colorRes))

        if (item.isBold) {
            binding.titleText.setTypeface(null, Typeface.BOLD)
            binding.valueText.setTypeface(null, Typeface.BOLD)
        } else {
            binding.titleText.setTypeface(null, Typeface.NORMAL)
            binding.valueText.setTypeface(null, Typeface.NORMAL)
        }

        binding.valueText.text = item.value
        binding.valueText.setTextColor(ContextCompat.getColor(binding.root.context, item.colorRes))
        // Headers and the last row show the divider and its bottom padding; all other rows hide
        // both.
        binding.divider.visibility = if (item.isLast || item.isHeader) View.VISIBLE else View.GONE
        binding.spacer.visibility = if (item.isLast || item.isHeader) View.VISIBLE else View.GONE
        // The value is hidden for headers and for rows without a value; headers also drop the top
        // padding.
        binding.valueText.visibility = if (item.hasValue && !item.isHeader) View.VISIBLE else View.GONE
        binding.overlay.visibility = if (item.isHeader) View.GONE else View.VISIBLE
    }
}
