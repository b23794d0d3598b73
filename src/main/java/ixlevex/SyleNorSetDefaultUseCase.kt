package ixlevex

import kotlinx.coroutines.flow.SharedFlow

/**
 * The customize-meal-headings screen's routing events as a flow, the one the view model keeps
 * beside its IxleVex channel.
 */
interface SyleNorSetDefaultUseCase {
    fun getRoutingFlow(): SharedFlow<IxleVex.Event>
}
