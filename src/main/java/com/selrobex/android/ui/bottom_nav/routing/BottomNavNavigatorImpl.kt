/*
 * Turns each navigation request into a BottomNavEvent written to one LiveData, which an observer
 * turns into the actual screen change.
 */
package com.selrobex.android.ui.bottom_nav.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.ui.bottom_nav.routing.BottomNavNavigator.BottomNavEvent
import com.selrobex.android.util.SingleLiveEvent

/**
 * The backing LiveData may be passed in; by default each instance creates its own SingleLiveEvent.
 */
class BottomNavNavigatorImpl(
    action: MutableLiveData<BottomNavEvent> = SingleLiveEvent()
) : BottomNavNavigator {

    /**
     * Assigning value is allowed only on the main thread and replaces the previous event.
     */
    override val events: MutableLiveData<BottomNavEvent> = action

    override fun showTakePhoto() {
        events.value = BottomNavEvent.TakePhotoEvent
    }

    override fun showNpsSurvey() {
        events.value = BottomNavEvent.NpsSurveyEvent
    }

    override fun showRegisterSplash() {
        events.value = BottomNavEvent.RegisterSplashEvent
    }

    override fun showInvalidSubscriptionDialog(onPositive: () -> Unit) {
        events.value = BottomNavEvent.ShowInvalidSubscriptionDialog(onPositive)
    }

    override fun showHomeScreen() {
        events.value = BottomNavEvent.HomeScreenEvent
    }

    override fun showUpdatePrompt() {
        events.value = BottomNavEvent.UpdatePromptEvent
    }

}
