/*
 * Reports an exercise diary page view, tagged "diary", through the helper chain.
 */
package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.goExerciseDiary() {
    getAvoHelper()
        .saveData()
        .trackPageViewExerciseDiary("diary")
}
