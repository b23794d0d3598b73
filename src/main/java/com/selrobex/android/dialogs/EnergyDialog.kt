/*
 * Lets the user pick an energy unit from a single-choice alert and then applies it. The chosen
 * index is kept in energyUnit and the ResultReceiver in resultReceiver. Both survive recreation
 * through the instance-state Bundle, while the String callback does not and must be set again with
 * setCallback. Tapping an item stores the measure, notifies the receiver and the callback, clears
 * the widget loading state and dismisses the dialog.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalStringable
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.ui.fragments.BaseDialogFragment
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

class EnergyDialog() : BaseDialogFragment() {
    private var onResultCallback: ((String) -> Unit)? = null
    private var energyUnit: Int? = null
    private var resultReceiver: ResultReceiver? = null

    constructor(
        energyMeasure: OrdinalStringable,
        localResultReceiver: ResultReceiver
    ) : this() {
        energyUnit = energyMeasure.getOrdinal()
        resultReceiver = localResultReceiver
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh creation has a null Bundle and keeps the constructor values; a restored one
        // overrides them.
        savedInstanceState?.let {
            energyUnit = it.getInt("others_energy_unit")
            resultReceiver = it.getParcelable("result_receiver_result_receiver")
        }
    }

    fun getCallback() = onResultCallback
        
    fun setEnergyUnit(value: Int?) {
        energyUnit = value
    }
        
    fun setCallback(callback: ((String) -> Unit)?) {
        onResultCallback = callback
    }
        
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null unit is saved as 0, the same default the list uses for its checked item.
        outState.putInt("others_energy_unit", energyUnit ?: 0)
        outState.putParcelable("result_receiver_result_receiver", resultReceiver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = activity
        // ctx is read once, here; the cast throws if the fragment has no activity at this point.
        return ConfirmationDialogHelper.buildAlertDialog(
            context = ctx as Context,
            title = getString(StringIds.energy_unit_dialog_title),
            items = EnergyMeasure.getLabels(ctx) as Array<CharSequence>,
            checkedItem = energyUnit ?: 0,
            singleChoiceItemClickListener = { _, which ->
                val localCtx = activity
                val energyMeasure = EnergyMeasure.fromIndex(which)
                lifecycleScope.launch {
                    // The steps run in order inside one coroutine: the receiver and callback hear
                    // of the change only after both helpers have stored the new measure, and
                    // dismiss comes last. The activity seen at tap time is preferred, then the
                    // fragment context; if both are null, the !! throws.
                    WidgetComponentProvider().getUtilityHelper(ctx.applicationContext)
                        .setEnergyMeasure((localCtx ?: this@EnergyDialog.context)!!, energyMeasure)
                    WidgetComponentProvider().getSessionHelper(ctx.applicationContext)
                        .setEnergyUnit(energyMeasure.toLeanPlumString())
                    // The receiver gets Int.MAX_VALUE as its result code and no data Bundle.
                    resultReceiver?.send(Int.MAX_VALUE, null)
                    onResultCallback?.invoke(energyMeasure.toString(ctx))
                    WidgetComponentProvider().getWidgetUpdater(ctx).onLoadingChanged(false)
                    dismiss()
                }
            },
            positiveButtonText = getString(StringIds.energy_unit_dialog_positive_button)
        )
    }
}
