package com.selrobex.android

import com.clevertap.android.sdk.displayunits.model.CleverTapDisplayUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

class NativeDisplayRepository {
    companion object

    // StateFlow to hold the list of display units
    private val _campaigns = MutableStateFlow<List<CleverTapDisplayUnit>>(listOf())
    /**
     * Read-only view; only updateUnits changes the value.
     */
    val campaigns: StateFlow<List<CleverTapDisplayUnit>> = _campaigns

    /**
     * Only the first display unit is used and any later units are ignored. No units gives an empty
     * map.
     */
    private val allCampaigns = campaigns.map { units ->
        units.map { it.toCampaignsByLocation() }.firstOrNull() ?: emptyMap()
    }

    /**
     * Each page keeps the first campaign per position, in payload order.
     */
    val meCampaigns = createCampaignFlow("me")

    val diaryCampaigns = createCampaignFlow("diary")

    /**
     * Creates a flow of the campaigns for a specific page
     * @param page The page to select campaigns for
     * @return Flow containing the first campaign for each page and position
     */
    private fun createCampaignFlow(page: String): Flow<Map<Pair<String, Int>, DisplayCampaign>> = allCampaigns.map { campaigns ->
        campaigns[page]
            ?.groupBy { page to it.position }
            ?.mapValues { it.value.first() } ?: emptyMap()
    }

    /**
     * Updates the campaigns list
     * @param units List of CleverTapDisplayUnit to update campaigns from
     */
    fun updateUnits(units: List<CleverTapDisplayUnit>) {
        // Every flow derived from this one recomputes. A list equal to the current one emits
        // nothing.
        _campaigns.value = units
    }
}
