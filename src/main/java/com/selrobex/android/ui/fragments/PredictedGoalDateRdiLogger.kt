/*
 * Stores the calculated RDI as a user attribute, using 0 when no predicted goal date data exists.
 */
package com.selrobex.android.ui.fragments

class PredictedGoalDateRdiLogger(private val fragment: PredictedGoalDateFragment) {

    suspend fun invokeSuspend() {
        fragment.getLeanPlumHelper().setUserAttributes(mapOf("calculated_rdi" to (fragment.getViewModel().getPredictedGoalDateData()?.getCalculatedRdi() ?: 0)))
    }

}
