/*
 * Events the region screen raises: a filter text change or a close request.
 */
package com.selrobex.android.features.feature_region.ui.composables

import events.UiEvent

internal sealed class RegionUiEvent: UiEvent {
    data class FilterRegion(val regionName: String): RegionUiEvent()
    object CloseRequest: RegionUiEvent()
}
