/*
 * Converts a published meal plan summary between the MealPlanSummary model and its network DTO,
 * with nutrients handed to MealPlanSummaryNutrientsMapper. The model's generic fields carry DTO
 * data under other names: lowerBound and upperBound hold the creator and reference plan ids,
 * sortOrder holds calories, and startValue and endValue hold the modified and created timestamps.
 * The DTO direction copies every field unconditionally, while the entity direction skips null
 * collections, texts and nutrients, so the model's defaults survive.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.MealPlanSummary
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCataloguePublishedMealPlanSummary

class MealPlanSummaryMapper : Converter<MealPlanSummary, DTOMealPlanCataloguePublishedMealPlanSummary>() {
    override fun toDto(o: MealPlanSummary): DTOMealPlanCataloguePublishedMealPlanSummary = toSummaryDto(o as MealPlanSummary)
    override fun toModel(o: DTOMealPlanCataloguePublishedMealPlanSummary): MealPlanSummary = toSummaryEntity(o as DTOMealPlanCataloguePublishedMealPlanSummary)

    fun toSummaryDto(mealPlanCatalogueFSMealPlanSummary: MealPlanSummary) =
        DTOMealPlanCataloguePublishedMealPlanSummary().apply {
            this.id = mealPlanCatalogueFSMealPlanSummary.id
            this.createdByFacebookUserId = mealPlanCatalogueFSMealPlanSummary.lowerBound
            this.referenceMealPlanId = mealPlanCatalogueFSMealPlanSummary.upperBound
            this.mealPlanCatalogueIds = mealPlanCatalogueFSMealPlanSummary.mealPlanCatalogueIds
            this.name = mealPlanCatalogueFSMealPlanSummary.name
            this.calories = mealPlanCatalogueFSMealPlanSummary.sortOrder
            this.description = mealPlanCatalogueFSMealPlanSummary.description
            this.modifiedDateTimeMillis = mealPlanCatalogueFSMealPlanSummary.startValue
            this.createDateTimeMillis = mealPlanCatalogueFSMealPlanSummary.endValue
            this.nutrients = MealPlanSummaryNutrientsMapper().mapToDto(mealPlanCatalogueFSMealPlanSummary.nutrients)
        }

    fun toSummaryEntity(dtoMealPlanCataloguePublishedMealPlanSummary: DTOMealPlanCataloguePublishedMealPlanSummary) =
        MealPlanSummary().apply {
            this.id = dtoMealPlanCataloguePublishedMealPlanSummary.id
            this.lowerBound = dtoMealPlanCataloguePublishedMealPlanSummary.createdByFacebookUserId
            this.upperBound = dtoMealPlanCataloguePublishedMealPlanSummary.referenceMealPlanId
            // The ids are copied into a new mutable list, so later edits to the model's list do
            // not change the DTO's collection.
            dtoMealPlanCataloguePublishedMealPlanSummary.mealPlanCatalogueIds?.let {
                this.mealPlanCatalogueIds = it.toMutableList()
            }
            // name and description go through toString, so whatever type the DTO holds is turned
            // into its string form; a null leaves the model default in place.
            dtoMealPlanCataloguePublishedMealPlanSummary.name?.let { this.name = it.toString() }
            this.sortOrder = dtoMealPlanCataloguePublishedMealPlanSummary.calories
            dtoMealPlanCataloguePublishedMealPlanSummary.description?.let { this.description = it.toString() }
            this.startValue = dtoMealPlanCataloguePublishedMealPlanSummary.modifiedDateTimeMillis
            this.endValue = dtoMealPlanCataloguePublishedMealPlanSummary.createDateTimeMillis
            dtoMealPlanCataloguePublishedMealPlanSummary.nutrients?.let {
                this.nutrients = MealPlanSummaryNutrientsMapper().mapToDomain(it)
            }
        }

}
