/*
 * Sends one-shot UI events (loading screen, remote errors, dialogs, export options, navigation
 * back) from callers to whoever collects eventFlow. Each method wraps its arguments in a UiEvent
 * and hands it to tryEmit without suspending, so it can be called from non-suspending code.
 */
package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_network.task.RemoteOpResult
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class UiEventChannel {
    sealed interface UiEvent {
        data object ShowLoadingScreen : UiEvent
        data object HideLoadingScreen : UiEvent
        data class HandleRemoteOpError(val remoteOpError: RemoteOpResult) : UiEvent
        data object ShowInvalidSubscriptionDialog : UiEvent
        data object ShowNoEntriesForExportMsg : UiEvent
        data class OpenExportOptions(val subject: String?, val exportFile: File?) : UiEvent
        data object GoBack : UiEvent
        /**
         * Because choices is an Array, the generated equals and hashCode compare it by reference,
         * not by content.
         */
        data class ShowDialog(
            val choices: Array<String?>?,
            val indexValue: Int,
            val resultCode: Int,
        ) : UiEvent
    }

    /**
     * No replay means an event emitted while nobody collects is dropped. The one-slot buffer lets
     * tryEmit succeed once ahead of a slow collector; a second pending event makes tryEmit return
     * false, and that result is ignored.
     */
    private val events = MutableSharedFlow<UiEvent>(replay = 0, extraBufferCapacity = 1)
    /**
     * A read-only view, so collectors can observe events but cannot emit them.
     */
    val eventFlow: SharedFlow<UiEvent> = events.asSharedFlow()

    fun showLoadingScreen() {
        events.tryEmit(UiEvent.ShowLoadingScreen)
    }

    fun hideLoadingScreen() {
        events.tryEmit(UiEvent.HideLoadingScreen)
    }

    fun onRemoteOpError(remoteOpError: RemoteOpResult) {
        events.tryEmit(UiEvent.HandleRemoteOpError(remoteOpError))
    }

    fun showInvalidSubscriptionDialog() {
        events.tryEmit(UiEvent.ShowInvalidSubscriptionDialog)
    }

    fun showNoEntriesForExportMsg() {
        events.tryEmit(UiEvent.ShowNoEntriesForExportMsg)
    }

    fun openExportOptions(subject: String?, exportFile: File?) {
        events.tryEmit(UiEvent.OpenExportOptions(subject, exportFile))
    }

    fun showDialog(choices: Array<String?>?, indexValue: Int, resultCode: Int) {
        events.tryEmit(UiEvent.ShowDialog(choices, indexValue, resultCode))
    }
}
