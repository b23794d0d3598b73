package com.selrobex.android.ui.fragments

/**
 * Sends the quick add dialog effect to the view model's effect channel; used by quickAdd.
 */
private class QuickAddFailedNotifier(private val model: FoodAndRecipeSearchComposeViewModel) {

    suspend operator fun invoke() {
        // The send may suspend until the channel accepts the effect.
        model.eventChannel.send(FoodAndRecipeSearchEffect.ShowQuickAddFailedDialog)
    }
}
