package app.customentry.ui

import android.graphics.Typeface
import android.view.View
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
        // The name label shows only for named rows: the serving row and the closing row have none.
        binding.titleText.visibility = if (item.nutritionName.isNotEmpty()) View.VISIBLE else View.GONE
        binding.titleText.text = item.nutritionName
        // The row's background tells an accurate reading from an inaccurate one.
        binding.overlay.setBackgroundResource(item.accuracyBackgroundColor)

        if (item.isBold) {
            binding.titleText.setTypeface(null, Typeface.BOLD)
            binding.valueText.setTypeface(null, Typeface.BOLD)
        } else {
            binding.titleText.setTypeface(null, Typeface.NORMAL)
            binding.valueText.setTypeface(null, Typeface.NORMAL)
        }

        binding.valueText.text = item.manualEntryString
        // The divider shows above the rows that ask for it; the closing row shows the bottom
        // padding.
        binding.divider.visibility = if (item.showTopDivider) View.VISIBLE else View.GONE
        binding.spacer.visibility = if (item.isLastItemInView) View.VISIBLE else View.GONE
        // The value is hidden for rows without a value; the closing row has no background.
        binding.valueText.visibility = if (item.manualEntryString.isNotEmpty()) View.VISIBLE else View.GONE
        binding.overlay.visibility = if (item.isLastItemInView) View.GONE else View.VISIBLE
    }
}
