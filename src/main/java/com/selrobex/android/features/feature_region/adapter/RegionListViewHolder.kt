/*
 * Binds one region market item to a list row and forwards taps on the row to the reactor. The
 * market's name, the checked icon and a bold typeface all follow whether the item is selected. A
 * mismatch warning is shown or hidden inside a coroutine on the view model's scope.
 */
package com.selrobex.android.features.feature_region.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.features.feature_region.viewmodel.RegionViewModel
import kotlinx.coroutines.launch
import region.RegionReactor
import com.selrobex.android.R

class RegionListViewHolder(
  itemView: View,
  private val reactor: RegionReactor,
  private val viewModel: RegionViewModel
) : RecyclerView.ViewHolder(itemView) {
  init {
    itemView.setOnClickListener {
      // The listener reads the bound item only when tapped, so it can be set before the fields
      // below exist.
      onRowClicked()
    }
  }

  private val marketNameText = itemView.findViewById<TextView>(R.id.row_item_text)
  private val rowItemCheckedImage = itemView.findViewById<ImageView>(R.id.row_item_checked_image)
  private val rowMismatchWarningText = itemView.findViewById<TextView>(R.id.row_mismatch_warning_text)

  private var currentRegionMarket: RegionMarketItem? = null

  private fun onRowClicked() {
    // Taps on a row that has not been bound yet do nothing.
    currentRegionMarket?.let {
      reactor.onMarketClicked(it.market())
    }
  }

  fun bindRegionMarket(regionMarket: RegionMarketItem) {
    // Kept so that a tap on a recycled row reports the item bound most recently.
    currentRegionMarket = regionMarket
    refreshViews(regionMarket)
  }

  private fun refreshViews(regionMarket: RegionMarketItem) {
    val isSelected = regionMarket.isSelected()
    // Sets both states on every bind, because a reused row would otherwise keep its previous look.
    itemView.isSelected = isSelected
    updateCheckedIcon(isSelected)
    viewModel.viewModelScope.launch {
      rowMismatchWarningText.setVisible(regionMarket.hasMarketMismatch())
    }
    bindMarketText(regionMarket.market(), isSelected)
  }

  private fun updateCheckedIcon(isVisible: Boolean) {
    rowItemCheckedImage.setVisible(isVisible)
  }

  private fun bindMarketText(market: Market, isSelected: Boolean) {
    marketNameText.text = market.toString()
    // Both branches are needed so that a reused row does not stay bold.
    if (isSelected) {
      marketNameText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    } else {
      marketNameText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
  }

  companion object Factory {
    fun createViewHolder(parent: ViewGroup, reactor: RegionReactor, viewModel: RegionViewModel) : RegionListViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      // Inflated with attachToRoot false, so RecyclerView attaches the row itself while the parent
      // still supplies the layout params.
      val holder = RegionListViewHolder(layoutInflater.inflate(R.layout.region_list_row, parent, false), reactor, viewModel)
      return holder
    }
  }
}
