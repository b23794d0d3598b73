package com.selrobex.android.ui.rdi.routing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.util.SingleLiveEvent

/**
 * What the daily calorie target screen's view model asks of the screen. Each request is posted as
 * an [Action] that [RdiSplashRouter] performs on the fragment; posting must happen on the main
 * thread.
 */
interface RdiSplashRouting {
    fun getRoutingEvents(): LiveData<Action>

    /** The panel changed, and with it the screen's title. */
    fun onScreenTypeChanged()

    fun showAlert(message: String)

    /** A new target was saved: back to the report that opened the screen, else a message and back. */
    fun onRdiSaved(rdi: Int, isFromReport: Boolean)

    /** On to the diary on the main screen. */
    fun goToMain()

    sealed class Action {
        object GoToHome : Action()
        class OpenDeepLink(val url: String) : Action()
        object GoToMain : Action()
        object GoToLogin : Action()
        object ScreenTypeChanged : Action()
        class ShowAlert(val message: String) : Action()
        class RdiSaved(val rdi: Int, val isFromReport: Boolean) : Action()
    }
}

class RdiSplashRoutingImpl : RdiSplashRouting {
    private val events: MutableLiveData<RdiSplashRouting.Action> = SingleLiveEvent()

    override fun getRoutingEvents(): LiveData<RdiSplashRouting.Action> = events

    override fun onScreenTypeChanged() { events.value = RdiSplashRouting.Action.ScreenTypeChanged }

    override fun showAlert(message: String) { events.value = RdiSplashRouting.Action.ShowAlert(message) }

    override fun onRdiSaved(rdi: Int, isFromReport: Boolean) {
        events.value = RdiSplashRouting.Action.RdiSaved(rdi, isFromReport)
    }

    override fun goToMain() { events.value = RdiSplashRouting.Action.GoToMain }
}
