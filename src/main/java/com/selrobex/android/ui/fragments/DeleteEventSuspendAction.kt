package com.selrobex.android.ui.fragments

/**
 * Action that runs the fragment's delete event processing.
 */
internal class DeleteEventSuspendAction(
    private val fragment: FoodInfoFragment
) : FoodInfoFragment.SuspendAction {
    /**
     * Always calls processDeleteEventFor with false.
     */
    override suspend fun execute() {
        fragment.processDeleteEventFor(false)
    }
}
