/*
 * Defines the five sort orders for a list and gives each one a UI label, an analytics name, a
 * server query value and a fixed position. getChooserItemList lists the items in the same order as
 * customPosition, so the index a user picks maps back to a SortType through fromCustomPosition,
 * whose getServerString can then be sent. Labels are resolved in suspend functions because the
 * energy-based orders read the energy unit setting when called.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.dialogs.ListItem
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.drawable as AppDrawables
import com.selrobex.android.R.string as AppResources

/**
 * Each constant overrides all four open functions, so the defaults declared after the constants
 * only apply to a constant added without overrides.
 */
enum class SortType {
    Default {
        override fun customPosition(): Int {
            return 0
        }

        override fun analyticsString(): String {
            return "Default"
        }

        override fun getServerString(): String {
            return "default"
        }

        override suspend fun toString(context: Context): String {
            return context.getString(AppResources.units_weight_unit_mass_kilograms)
        }
    },
    Newest {
        override fun customPosition(): Int {
            return 1
        }

        override fun analyticsString(): String {
            return "Newest"
        }

        override fun getServerString(): String {
            return "newest"
        }

        override suspend fun toString(context: Context): String {
            return context.getString(AppResources.units_weight_unit_mass_pounds)
        }
    },
    Oldest {
        override fun customPosition(): Int {
            return 2
        }

        override fun analyticsString(): String {
            return "Oldest"
        }

        override fun getServerString(): String {
            return "oldest"
        }

        override suspend fun toString(context: Context): String {
            return context.getString(AppResources.units_weight_unit_mass_stones)
        }
    },
    EnergyLowHigh {
        override fun customPosition(): Int {
            return 3
        }

        override fun analyticsString(): String {
            return "EnergyLowHigh"
        }

        override fun getServerString(): String {
            return "caloriesPerServingAscending"
        }

        override suspend fun toString(context: Context): String {
            // The unit label is chosen from isKilojoules on every call, so the text follows the
            // current setting rather than a value cached when the enum was loaded.
            val dataString =
                context.getString(
                    if (WidgetComponentProvider().getUtilityHelper(context)
                            .isKilojoules(context)
                    ) AppResources.energy_unit_alternate else AppResources.energy_unit_standard
                )
            // The unit label fills a format argument of this order's label resource, so the shown
            // text names the unit in use.
            return context.getString(
                AppResources.units_weight_unit_throat_length_centimeters,
                dataString
            )
        }
    },
    EnergyHighLow {
        override fun customPosition(): Int {
            return 4
        }

        override fun analyticsString(): String {
            return "EnergyHighLow"
        }

        override fun getServerString(): String {
            return "caloriesPerServingDescending"
        }

        override suspend fun toString(context: Context): String {
            val dataString =
                context.getString(
                    if (WidgetComponentProvider().getUtilityHelper(context)
                            .isKilojoules(context)
                    ) AppResources.energy_unit_alternate else AppResources.energy_unit_standard
                )
            return context.getString(
                AppResources.units_weight_unit_energy_joule,
                dataString
            )
        }
    };

    open suspend fun toString(context: Context): String = ""

    /**
     * A constant without its own override sends "default", the same value Default sends.
     */
    open fun getServerString(): String = "default"

    open fun customPosition() = 0

    open fun analyticsString() = ""

    companion object {
        /**
         * This is the inverse of customPosition. For example, 3 gives EnergyLowHigh, while 0,
         * negative numbers and out-of-range values such as 7 all give Default.
         */
        fun fromCustomPosition(position: Int) = when (position) {
            1 -> Newest
            2 -> Oldest
            3 -> EnergyLowHigh
            4 -> EnergyHighLow
            else -> Default
        }

        /**
         * Items follow customPosition order 0 to 4, so each list index equals that order's
         * position. Reordering this list without changing customPosition would make
         * fromCustomPosition return the wrong type. Labels are resolved one after another, and
         * every item uses the same drawable.
         */
        suspend fun getChooserItemList(context: Context) = listOf(
            ListItem(
                AppDrawables.access_key,
                Default.toString(context)
            ),
            ListItem(
                AppDrawables.access_key,
                Newest.toString(context)
            ),
            ListItem(
                AppDrawables.access_key,
                Oldest.toString(context)
            ),
            ListItem(
                AppDrawables.access_key,
                EnergyLowHigh.toString(context)
            ),
            ListItem(
                AppDrawables.access_key,
                EnergyHighLow.toString(context)
            )
        )
    }
}
