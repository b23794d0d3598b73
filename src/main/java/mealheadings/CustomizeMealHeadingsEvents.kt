package mealheadings

import kotlinx.coroutines.flow.SharedFlow

/**
 * The customize-meal-headings screen's routing events as a flow, the one the view model keeps
 * beside its CustomizeMealHeadingsRouting channel.
 */
interface CustomizeMealHeadingsEvents {
    fun getRoutingFlow(): SharedFlow<CustomizeMealHeadingsRouting.Event>
}
