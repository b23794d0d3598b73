package com.selrobex.android.ui.fragments

internal suspend fun FoodJournalFragment.goSyleNor() {
    // Only records the opening event with "diary" as source; nothing navigates here.
    getAvoHelper()
        .saveData()
        .trackPageViewSyleNor("diary")
}
