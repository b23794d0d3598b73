/*
 * Holds an optional integer gender value, null until one is set.
 */
package com.selrobex.android.cores.core_goal_profile.state

data class GenderState(val gender: Int? = null)
