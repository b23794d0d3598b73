package com.selrobex.android

import com.clevertap.android.sdk.displayunits.model.CleverTapDisplayUnit
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/**
 * Maps a campaign payload to a [DisplayCampaign] for the given display unit and location.
 */
fun CampaignPayload.toDisplayCampaign(unitID: String, location: String): DisplayCampaign {
    return DisplayCampaign(
        unitID = unitID,
        location = location,
        position = position,
        darkImageUrl = darkImageUrl,
        name = name,
        lightImageUrl = lightImageUrl,
        link = link,
    )
}

/**
 * True only for an element that is neither Kotlin null nor a JSON null.
 */
fun JsonElement?.isPresent() = this != null && !isJsonNull

/**
 * Converts a CleverTapDisplayUnit to its DisplayCampaign objects, grouped by location
 */
fun CleverTapDisplayUnit.toCampaignsByLocation(): Map<String, List<DisplayCampaign>> {
    val customKV = customExtras
    // Each extra's key doubles as the location name passed to the mapped campaigns.
    val publicCampaignsJson: String? = customKV["me"]
    val fsPlusCampaignsJson: String? = customKV["diary"]

    // Parse JSON to list of CampaignPayload
    val gson = GsonBuilder()
        .registerTypeAdapter(
            CampaignPayload::class.java,
            DisplayCampaign.CampaignPayloadAdapter()
        )
        .registerTypeAdapter(
            object : TypeToken<List<CampaignPayload>>() {}.type, DisplayCampaign.CampaignPayloadListAdapter()
        )
        .create()

    val campaignListType = object : TypeToken<List<CampaignPayload>>() {}.type

    // Parse campaigns for the "me" location
    val publicCampaigns: List<CampaignPayload> = try {
        // A null or empty extra makes Gson return null, which becomes an empty list. Malformed
        // JSON throws and also gives an empty list, so a bad "me" value does not affect "diary".
        gson.fromJson<List<CampaignPayload>>(
            publicCampaignsJson,
            campaignListType
        ) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    // Parse campaigns for the "diary" location
    val fsPlusCampaigns: List<CampaignPayload> = try {
        gson.fromJson<List<CampaignPayload>>(
            fsPlusCampaignsJson,
            campaignListType
        ) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }


    // Both locations are always present, possibly with empty lists.
    val result = mapOf(
        "me" to publicCampaigns.map { it.toDisplayCampaign(unitID, "me") },
        "diary" to fsPlusCampaigns.map { it.toDisplayCampaign(unitID, "diary") },
    )

    return result
}
