/*
 * Builds a single row view for a third-party activity source, showing its icon, name, energy
 * amount and step count. createView inflates the row layout and hands it to bindRow. The icon and
 * name are set right away. Energy and steps are set only after a coroutine on the process-wide
 * lifecycle scope has read the unit setting on the IO dispatcher. The energy and step text is then
 * applied on the main dispatcher.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExerciseTitleThirdPartyRowAdapter(
    private val steps: Int,
    private val calories: Int,
    private val activitySource: IActivitySource,
    private val itemsHolder: LinearLayout
) : ExerciseAddViewFactory {

    /**
     * kCalorie is an amount in kilocalories. It is shown unchanged, or converted to kilojoules
     * when that unit is selected.
     */
    private fun bindRow(view: View?, steps: Int, kCalorie: Double, source: IActivitySource) {
        // A null view leaves nothing bound.
        if (view == null) return
        val ctx: Context = view.context

        // Safe casts mean that a missing view, or one of another type, is simply left unset
        // instead of throwing.
        val iconView = view.findViewById<View>(ExerciseIds.thirdPartyIcon) as? ImageView
        iconView?.setImageDrawable(ContextCompat.getDrawable(ctx, source.getThirdPartyExerciseIcon()))
        val nameTextView = view.findViewById<View>(ExerciseIds.thirdPartyName) as? TextView
        nameTextView?.text = source.toCustomString(ctx)

        val caloriesView = view.findViewById<View>(ExerciseIds.thirdPartyCalories) as? TextView

        // Energy unit is looked up off the main thread, the views are updated on it
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            val isEnergyInKiloJoules = WidgetComponentProvider()
                .getUtilityHelper(ctx)
                .isKilojoules(ctx)
            // For example, 100 kcal is passed on unchanged when kilocalories are selected, and
            // goes through EnergyMeasure.toKilojoules otherwise.
            val kCal = if (isEnergyInKiloJoules) EnergyMeasure.toKilojoules(kCalorie) else kCalorie
            withContext(Dispatchers.Main) {
                caloriesView?.let { it.text = Utils.printAmount(ctx, kCal, 0) }
                // The steps text is filled inside the same main-thread block, so it appears
                // together with the energy text.
                val stepsTextView = view.findViewById<View>(ExerciseIds.thirdPartySteps) as? TextView
                stepsTextView?.text = String.format(
                    ctx.getString(ExerciseStrings.stepsFormat),
                    steps.toString()
                )
            }
        }
    }

    override fun createView(context: Context): View {
        val v = View.inflate(context, ExerciseLayouts.thirdPartyExerciseRow, null)
        // The Int calories from the constructor are widened to Double for the possible kilojoule
        // conversion.
        bindRow(v, steps, calories.toDouble(), activitySource)
        return v
    }
}
