/*
 * Builds one row view for an activity entry. It chooses a read-only or a clickable layout and
 * fills in the name, the formatted minutes and the calories. Only clickable rows send taps to the
 * ExerciseView, passing the same entry object.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import app.exercise.ExerciseView

class ExerciseEntryItemView(
    private var entry: ActivityEntry,
    private val reactor: ExerciseView
) : ExerciseAddViewFactory {

    override fun createView(context: Context): View {
        // Entries of type 2 are shown read-only and are not clickable
        val isRunGoalAchieved = entry.typeId == 2L
        // For example, typeId 2L inflates entryReadOnly and gets no listener, while typeId 5L
        // inflates entryClickable and reports taps.
        val layout = View.inflate(
            context,
            if (isRunGoalAchieved) ExerciseLayouts.entryReadOnly else ExerciseLayouts.entryClickable,
            null
        )

        layout.findViewById<TextView>(ExerciseIds.entryName).text = entry.getTranslatedName()
        // getFormattedMinutes takes the context to produce the displayed minutes text.
        layout.findViewById<TextView>(ExerciseIds.entryMinutes).text = this.entry.getFormattedMinutes(context)
        layout.findViewById<TextView>(ExerciseIds.entryCalories).text =
            this.entry.getCalories().toString()

        // Returning early means read-only rows never receive a click listener.
        if (isRunGoalAchieved) {
            return layout
        }

        layout.setOnClickListener { reactor.onActivityEntryClick(entry) }

        return layout
    }
}
