/*
 * Exposes a dismiss call and a stream whose only event is navigate-back.
 */
package app.viewmodel

import androidx.lifecycle.LiveData

interface ScreenActions {
    fun dismiss()
    val actions: LiveData<ScreenEvent>

    sealed class ScreenEvent {
        object NavigateBackEvent : ScreenEvent()
    }
}
