/*
 * Each direction walks three levels, from library to catalogues to published plan summaries, with
 * one private helper per level, and keeps list order at each level. Display properties and
 * nutrients go to their own mappers, with a new instance made on every call. Reading from the
 * server tolerates missing parts, while writing always fills every field from the model.
 */
package app.mapping

import app.mapper.MealPlanCatalogueDisplayPropertiesMapper
import app.mapper.MealPlanSummaryNutrientsMapper
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogue
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_entity.model.PublishedMealPlanSummary
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCatalogue
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCataloguePublishedMealPlanSummary
import com.selrobex.android.cores.core_network.dto.DTOMealPlanLibrary

/**
 * Maps the meal plan library between its wire form and the catalogue group the meal plan screens
 * show: the library's guid, market and language are the group's title, subtitle and note; each
 * catalogue keeps its order, with its plan type as typeId and its published plans as summaries
 * (a plan's calories are the summary's dayCount, which findSummaryForGoal compares with the
 * daily intake). Null strings from the server become empty.
 */
class CatalogueIdentity {

    /**
     * A null catalogue list gives a group with no catalogues rather than failing.
     */
    fun dtoToModel(dto: DTOMealPlanLibrary): MealPlanCatalogueGroup {
        return MealPlanCatalogueGroup().apply {
            title = dto.guid ?: ""
            subtitle = dto.market ?: ""
            note = dto.language ?: ""
            catalogues = dto.catalogues.orEmpty().map { catalogueToModel(it) }
        }
    }

    /**
     * Reverse of dtoToModel. Strings are written as the model holds them, so a guid that arrived
     * as null and became "" goes back out as "", not as null.
     */
    fun toIdentity(model: MealPlanCatalogueGroup): DTOMealPlanLibrary {
        return DTOMealPlanLibrary().apply {
            guid = model.title
            market = model.subtitle
            language = model.note
            catalogues = model.catalogues.mapTo(mutableListOf()) { catalogueToDto(it) }
        }
    }

    /**
     * totalWeeks and totalDays carry the DTO's modified and created millisecond values, and
     * catalogueToDto writes them back to the same DTO fields, so the pair comes through a round
     * trip unchanged.
     */
    private fun catalogueToModel(dto: DTOMealPlanCatalogue): MealPlanCatalogue {
        return MealPlanCatalogue(
            id = dto.id,
            name = dto.name ?: "",
            planTypeName = dto.planTypeName ?: "",
            typeId = dto.planTypeId,
            description = dto.description ?: "",
            commonFood = dto.commonFood ?: "",
            about = dto.about ?: "",
            totalWeeks = dto.modifiedDateTimeMillis,
            totalDays = dto.createdDateTimeMillis,
        ).apply {
            // A missing displayProperties or plan list keeps the catalogue's default.
            dto.displayProperties?.let {
                displayProperties = MealPlanCatalogueDisplayPropertiesMapper().toDisplayPropertiesEntity(it)
            }
            dto.mealPlans?.let { plans -> publishedMealPlansSummary = plans.map { summaryToModel(it) } }
        }
    }

    /**
     * Unlike catalogueToModel, this always sets display properties and the plan list from whatever
     * the model holds, defaults included.
     */
    private fun catalogueToDto(model: MealPlanCatalogue): DTOMealPlanCatalogue {
        return DTOMealPlanCatalogue().apply {
            id = model.id
            name = model.name
            planTypeName = model.planTypeName
            planTypeId = model.typeId
            description = model.description
            commonFood = model.commonFood
            about = model.about
            modifiedDateTimeMillis = model.totalWeeks
            createdDateTimeMillis = model.totalDays
            displayProperties = MealPlanCatalogueDisplayPropertiesMapper().toDisplayPropertiesDto(model.displayProperties)
            mealPlans = model.publishedMealPlansSummary.mapTo(mutableListOf()) { summaryToDto(it) }
        }
    }

    /**
     * userId is read from the Facebook creator id and catalogueId from the reference meal plan id;
     * a null name or description becomes an empty string.
     */
    private fun summaryToModel(dto: DTOMealPlanCataloguePublishedMealPlanSummary): PublishedMealPlanSummary {
        return PublishedMealPlanSummary(
            id = dto.id,
            userId = dto.createdByFacebookUserId,
            catalogueId = dto.referenceMealPlanId,
            name = dto.name ?: "",
            dayCount = dto.calories,
            description = dto.description ?: "",
            createdTime = dto.createDateTimeMillis,
            updatedTime = dto.modifiedDateTimeMillis,
        ).apply {
            // Catalogue ids and nutrients are taken only when the server sent them; otherwise the
            // summary keeps its default values.
            dto.mealPlanCatalogueIds?.let { mealPlanCatalogueIds = it }
            dto.nutrients?.let { nutrients = MealPlanSummaryNutrientsMapper().mapToDomain(it) }
        }
    }

    private fun summaryToDto(model: PublishedMealPlanSummary): DTOMealPlanCataloguePublishedMealPlanSummary {
        return DTOMealPlanCataloguePublishedMealPlanSummary().apply {
            id = model.id
            createdByFacebookUserId = model.userId
            referenceMealPlanId = model.catalogueId
            // Each catalogue id is converted with toLong for the DTO's list.
            mealPlanCatalogueIds = model.mealPlanCatalogueIds.map { it.toLong() }
            name = model.name
            calories = model.dayCount
            description = model.description
            createDateTimeMillis = model.createdTime
            modifiedDateTimeMillis = model.updatedTime
            // Nutrients are always written, converted from whatever the summary holds.
            nutrients = MealPlanSummaryNutrientsMapper().mapToDto(model.nutrients)
        }
    }
}
