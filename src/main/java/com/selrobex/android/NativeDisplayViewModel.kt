/*
 * Turns the repository's campaign stream into two observable maps, one for the "me" location and
 * one for "diary", each keyed by location name and position. Collection starts in init inside
 * viewModelScope, so it stops when the ViewModel is cleared. Every emission replaces both maps.
 */
package com.selrobex.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NativeDisplayViewModel(private val repository: NativeDisplayRepository) : ViewModel() {
    private val _meEntries = MutableStateFlow<Map<Pair<String, Int>, DisplayCampaign>>(emptyMap())
    val meEntries: StateFlow<Map<Pair<String, Int>, DisplayCampaign>> = _meEntries

    private val _diaryEntries = MutableStateFlow<Map<Pair<String, Int>, DisplayCampaign>>(emptyMap())
    val diaryEntries: StateFlow<Map<Pair<String, Int>, DisplayCampaign>> = _diaryEntries

    init {
        viewModelScope.launch {
            repository.campaigns.collect { units ->
                val campaignsPerLocation = units.map { it.toCampaignsByLocation() }

                // Only the first unit's location map is read, and later units are ignored. An
                // empty list or a missing key gives null, which ends up as an empty map.
                val meCampaigns = campaignsPerLocation.firstOrNull()?.get("me")
                val diaryCampaigns = campaignsPerLocation.firstOrNull()?.get("diary")

                // Only the first campaign for each location and position is kept
                _meEntries.value = meCampaigns?.let { campaigns ->
                    campaigns.groupBy { Pair("me", it.position) }
                        .mapValues { (_, group) -> group.first() }
                }.orEmpty()

                // Works like the "me" branch. For example, diary campaigns at positions 2, 2 and 5
                // give keys ("diary", 2) and ("diary", 5), and the earlier position-2 campaign
                // wins.
                _diaryEntries.value = diaryCampaigns?.let { campaigns ->
                    campaigns.groupBy { Pair("diary", it.position) }
                        .mapValues { (_, group) -> group.first() }
                }.orEmpty()
            }
        }
    }
}
