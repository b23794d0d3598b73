/*
 * Declares the navigation requests of the bottom-navigation screen and the events that carry each
 * one over a LiveData stream to an observer.
 */
package com.selrobex.android.ui.bottom_nav.routing

import androidx.lifecycle.LiveData

interface BottomNavNavigator {

    val events: LiveData<BottomNavEvent>

    fun showTakePhoto()
    fun showNpsSurvey()
    fun showRegisterSplash()
    fun showHomeScreen()
    fun showInvalidSubscriptionDialog(onPositive: () -> Unit)
    fun showUpdatePrompt()

    sealed class BottomNavEvent {
        object HomeScreenEvent : BottomNavEvent()
        object TakePhotoEvent : BottomNavEvent()
        object NpsSurveyEvent : BottomNavEvent()
        object RegisterSplashEvent : BottomNavEvent()
        object UpdatePromptEvent : BottomNavEvent()
        // Holds the confirm callback so the observer can pass it on to the dialog.
        data class ShowInvalidSubscriptionDialog(val onPositive: () -> Unit) : BottomNavEvent()
    }
}
