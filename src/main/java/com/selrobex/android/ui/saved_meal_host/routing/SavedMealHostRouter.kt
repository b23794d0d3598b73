/*
 * Carries out SavedMealHostEvents on the fragment. It subscribes in its constructor and maps each
 * event case to a fragment call, a dialog or a keyboard action.
 */
package com.selrobex.android.ui.saved_meal_host.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.SavedMealHostFragment
import com.selrobex.android.ui.saved_meal_host.routing.SavedMealHostEvents.SavedMealHostEvent

class SavedMealHostRouter(
    private val fragment : SavedMealHostFragment,
    action: LiveData<SavedMealHostEvent>
) {

    /**
     * Observing with the fragment as lifecycle owner means events are delivered only while it is
     * at least started, and the subscription ends when it is destroyed.
     */
    init {
        action.observe(fragment) {
            handleEvent(it)
        }
    }

    private fun handleEvent(event: SavedMealHostEvent) {
        // Adding a SavedMealHostEvent case needs a branch here, since this when covers the sealed
        // class case by case.
        when(event) {
            SavedMealHostEvent.GoBack -> {
                fragment.goBack()
            }

            is SavedMealHostEvent.GoToSavedMeal -> {
                val intent = event.intent
                // The target key is always SavedMealHost; only the intent varies.
                fragment.launchScreen(GlobalNavigatorKey.SavedMealHost, intent)
            }

            SavedMealHostEvent.ShowInvalidSubscriptionDialog -> {
                // The positive-button callback is a bound reference, taken from
                // premiumInterceptCallback at the moment the dialog is shown.
                InvalidSubscriptionDialog.show(fragment.parentFragmentManager, fragment.premiumInterceptCallback::onPositiveActionClicked)
            }

            SavedMealHostEvent.HideVirtualKeyboard -> {
                // activity is null once the fragment is detached, and in that case the event is
                // dropped.
                fragment.activity?.let {
                    UIUtils.hideSoftKeyboard(it)
                }
            }

            is SavedMealHostEvent.HandleRemoteOpError -> {
                fragment.onRemoteOpFailed(event.remoteOpResult)
            }
        }
    }
}
