/*
 * Wires the premium home screen's rows and header to the view model. Each clickable row forwards
 * its tap to one view model method, and the header's avatar and notification centre taps go
 * straight to view model method references. The reactor holds no state of its own beyond the
 * binding and the view model, and all wiring happens once in the constructor.
 */
package com.selrobex.android.features.feature_my_premium.reactor

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.PremiumHomeBinding
import com.selrobex.android.cores.core_common_components.CommonHeaderView
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel

internal class PremiumHomeReactor(
    private val binding: PremiumHomeBinding,
    private val viewModel: PremiumHomeFragmentViewModel,
) {
    init {
        // The row properties below are getters with no backing fields, so reading them here in
        // init works even though they are declared after this block.
        upgradeRowHolder.setOnClickListener(::onUpgradeClick)
        manageRowHolder.setOnClickListener(::onManageClick)
        restoreRowHolder.setOnClickListener(::onRestoreClick)
        subscribeRowHolder.setOnClickListener(::onSubscribeClick)
        cancelRowHolder.setOnClickListener(::onCancelClick)
        // Tapping the switch row's container opens help; only the switch itself changes
        // auto-renew.
        switchRowHolder.setOnClickListener(::onHelpClick)
        rowSwitch.setOnClickListener(::onAutoRenewChanged)
        headerView.setAvatarClickListener(viewModel::onAvatarClicked)
        headerView.setNotificationCentreClickListener(viewModel::onNotificationCentreClicked)
    }

    /**
     * Each row is an included layout that reuses the premiumRowHolder id, so every holder is
     * reached through its own row binding.
     */
    private val restoreRowHolder: ConstraintLayout
        get() = binding.restoreRow.premiumRowHolder
    private val cancelRowHolder: ConstraintLayout
        get() = binding.cancelRow.premiumRowHolder
    private val headerView: CommonHeaderView
        get() = binding.commonHeaderView
    private val manageRowHolder: ConstraintLayout
        get() = binding.manageRow.premiumRowHolder
    private val subscribeRowHolder: ConstraintLayout
        get() = binding.subscribeRow.premiumRowHolder
    private val upgradeRowHolder: ConstraintLayout
        get() = binding.upgradeRow.premiumRowHolder
    private val rowSwitch: SwitchCompat
        get() = binding.switchRow.rowSwitch
    private val switchRowHolder: ConstraintLayout
        get() = binding.switchRow.premiumRowHolder

    private fun onUpgradeClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.onUpgradeClicked()
    }

    private fun onManageClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.onManageClicked()
    }

    private fun onRestoreClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.onRestoreClicked()
    }

    private fun onSubscribeClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.onSubscribeClicked()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.onCancelClicked()
    }

    private fun onHelpClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.onHelpClicked()
    }

    private fun onAutoRenewChanged(@Suppress("UNUSED_PARAMETER") v: View) {
        // isChecked is read when the click listener runs, after the switch has already toggled, so
        // it carries the new state; this path always passes false as the second argument.
        viewModel.onAutoRenewChanged(rowSwitch.isChecked, false)
    }
}
