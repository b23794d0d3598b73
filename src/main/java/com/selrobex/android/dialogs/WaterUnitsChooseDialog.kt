/*
 * Lets the user choose metric or imperial water units and marks the option currently stored.
 * onCreateView inflates the layout, binds the two icons and labels, and wires the label clicks. It
 * then launches a lifecycleScope coroutine that reads the stored units through StoreFactory's
 * utility helper. A label click stores the new units through the same helper, awaits the listener,
 * then dismisses. All work runs in lifecycleScope, so it stops if the fragment is destroyed.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import factories.StoreFactory
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.WaterJournalDay
import com.selrobex.android.ui.fragments.BaseDialogFragment
import kotlinx.coroutines.launch

/**
 * Dialog for choosing the units to be used to represent water units.
 */
class WaterUnitsChooseDialog : BaseDialogFragment() {
    private var metricIcon: ImageView? = null
    private var imperialIcon: ImageView? = null
    private var metricLabel: View? = null
    private var imperialLabel: View? = null

    /**
     * When set, this context is used for storage calls instead of the fragment's own. When it is
     * null, requireContext() is used, which throws if the fragment is not attached.
     */
    var dialogContext: Context? = null

    private fun imperialLabelClicked() {
        lifecycleScope.launch {
            val context = dialogContext ?: requireContext()
            StoreFactory().getUtilityHelper(context)
                    .setWaterUnits(dialogContext ?: requireContext(), WaterJournalDay.Units.IMPERIAL)
            // onUnitsChanged is a suspend function, so dismissal waits until the listener returns.
            waterUnitsChangedListener?.onUnitsChanged(WaterJournalDay.Units.IMPERIAL)
            dismiss()
        }
    }

    private fun manageCurrentlySelectedUnits() {
        lifecycleScope.launch {
            val context = dialogContext ?: requireContext()
            val currentUnits = StoreFactory().getUtilityHelper(context)
                    .getWaterUnits(dialogContext ?: requireContext())
            // Any value other than IMPERIAL, including null, makes the metric icon visible. Only
            // one of the two icons is touched.
            if (WaterJournalDay.Units.IMPERIAL == currentUnits)
                imperialIcon?.visibility = View.VISIBLE
            else metricIcon?.visibility = View.VISIBLE
        }
    }

    private fun metricLabelClicked() {
        lifecycleScope.launch {
            val context = dialogContext ?: requireContext()
            StoreFactory().getUtilityHelper(context)
                    .setWaterUnits(dialogContext ?: requireContext(), WaterJournalDay.Units.METRIC)
            waterUnitsChangedListener?.onUnitsChanged(WaterJournalDay.Units.METRIC)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature must come before the window's content is set, which is why it is called
        // here before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(LayoutIds.water_units_choose_dialog, container, false)
            .apply view@{
                metricIcon = this@view.findViewById(ViewIds.metric_icon)
                imperialIcon = this@view.findViewById(ViewIds.imperial_icon)
                metricLabel = this@view.findViewById(ViewIds.metric_label)
                imperialLabel = this@view.findViewById(ViewIds.imperial_label)
                metricLabel?.setOnClickListener { metricLabelClicked() }
                imperialLabel?.setOnClickListener { imperialLabelClicked() }
                // Called after the icon fields are bound, so the coroutine has views to update.
                manageCurrentlySelectedUnits()
            }
    }

    companion object {
        private const val TAG = "water_units_dialog"
        /**
         * Read-only public access to the private tag string.
         */
        val tag: String
            get() = TAG
    }

    private var waterUnitsChangedListener: WaterUnitsChangedListener? = null

    fun setWaterUnitsChangedListener(waterUnitsChangedListener: WaterUnitsChangedListener) {
        this.waterUnitsChangedListener = waterUnitsChangedListener
    }

    interface WaterUnitsChangedListener {
        suspend fun onUnitsChanged(newUnit: WaterJournalDay.Units)
    }
}
