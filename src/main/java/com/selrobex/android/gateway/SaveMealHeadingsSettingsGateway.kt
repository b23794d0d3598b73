/*
 * Backs the headings use case. Heading settings are stored either through SuspendDataStore or per
 * MealType. The full heading map is serialised to JSON and sent with BaseDomainObject.execute,
 * whose string result saveHeadings returns. Changes are announced to the rest of the app by
 * broadcasts, and the broadcast of changed headers carries the selected day's diary entries. Every
 * method works through the context given at construction.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.MealHeading
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_network.dto.HeadingDTO
import com.selrobex.android.usecase.HeadingsUseCase
import com.selrobex.android.util.BroadcastSupport
import com.google.gson.GsonBuilder
import com.selrobex.android.R.string as StringResources

class SaveMealHeadingsSettingsGateway(
    private val context: Context,
    private val dataStoreManager: SuspendDataStore
) : HeadingsUseCase.HeadingsRepository {
    /**
     * The preference is stored as given, null included.
     */
    override suspend fun saveMealHeadingsSetting(preference: String?) =
        dataStoreManager.setMealHeadingsGuid(context, preference)

    /**
     * Each map entry becomes one HeadingDTO, in the map's iteration order. An empty map still
     * sends an empty JSON array.
     */
    override suspend fun saveHeadings(headings: Map<MealType, MealHeading>): String =
        headings.entries.map {
            val label = it.key
            val heading = it.value
            // For example, a Supper heading whose label equals Supper's default label is sent with
            // text null, enabled copied from isEnabled, and type set to Supper's serverID.
            HeadingDTO(
                // a label is only sent when the user customised it
                text = heading.label.takeIf { label.provideDefaultLabel(context) != heading.label },
                enabled = heading.isEnabled,
                type = label.serverID
            )
        }.let { headingDTOs ->
            val gson = GsonBuilder().registerTypeAdapter(HeadingDTO::class.java, HeadingDTO.HeadingDTOSerializer()).create()
            // The request carries action=save and the headings JSON; the result of execute is
            // returned unchanged.
            BaseDomainObject.execute(context, StringResources.saveHeadingsId,
                params = arrayOf(
                    arrayOf("action", "save"),
                    arrayOf("headings", gson.toJson(headingDTOs))
                )
            )
        }

    override suspend fun broadcastMealHeadings() {
        BroadcastSupport.sendMealHeadingsBroadcast(context)
    }

    override suspend fun clearReminders() = ReminderItem.updateCustomMealReminders(context)
    override suspend fun broadcastHeadersChanged() {
        // The selected day's entries are handed on, so the diary redraws them under the new
        // headings; a day that is not stored gives an empty list.
        val day = RecipeJournalDay.getDay(context, GeneralUtilsHolder.generalUtils.getSelectedDateInt())
        // A null entries array is also turned into an empty list.
        val items = day?.getEntriesArray()?.toList() ?: emptyList()
        BroadcastSupport.sendHeadersChangedBroadcast(context, items)
    }

    /**
     * Makes seven separate saves, one per MealType, in a fixed order. Each call is made even when
     * its heading is null, and the null is passed on unchanged.
     */
    override suspend fun saveAllSettings(preBreakfast: MealHeading?, secondBreakfast: MealHeading?, elevenses: MealHeading?, afternoonTea: MealHeading?, tea: MealHeading?, supper: MealHeading?, other: MealHeading?) {
        MealType.PreBreakfast.saveHeadingOptions(context, preBreakfast)
        MealType.SecondBreakfast.saveHeadingOptions(context, secondBreakfast)
        MealType.Elevenses.saveHeadingOptions(context, elevenses)
        MealType.AfternoonTea.saveHeadingOptions(context, afternoonTea)
        MealType.Tea.saveHeadingOptions(context, tea)
        MealType.Supper.saveHeadingOptions(context, supper)
        MealType.Other.saveHeadingOptions(context, other)
    }
}
