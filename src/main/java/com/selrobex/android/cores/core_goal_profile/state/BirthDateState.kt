/*
 * Immutable holder for the entered birth date; null until one is set.
 */
package com.selrobex.android.cores.core_goal_profile.state

import com.selrobex.date_picker.BirthDateValue

data class BirthDateState(
    val birthDate: BirthDateValue? = null
)
