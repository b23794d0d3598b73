/*
 * Converts a published meal plan summary between the network DTO and the PublishedMealPlanSummary
 * model. Nutrients go through MealPlanSummaryNutrientsMapper in both directions. The toDto and
 * toEntity overrides cast their argument and call the typed methods, so any other type, or a null,
 * makes the cast throw.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.model.PublishedMealPlanSummary
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCataloguePublishedMealPlanSummary

class MealPlanCataloguePublishedSummaryMapper: BaseMapper() {
    override fun toDto(o: Any?): Any {
        return mapToDto(o as PublishedMealPlanSummary)
    }

    override fun toEntity(o: Any?): Any {
        return mapToEntity(o as DTOMealPlanCataloguePublishedMealPlanSummary)
    }

    /**
     * Copies every field unchanged and always builds a nutrients DTO from the model's nutrients.
     */
    fun mapToDto(publishedMealPlanSummary: PublishedMealPlanSummary): DTOMealPlanCataloguePublishedMealPlanSummary {
        return DTOMealPlanCataloguePublishedMealPlanSummary().apply {
            id = publishedMealPlanSummary.id
            userId = publishedMealPlanSummary.userId
            catalogueId = publishedMealPlanSummary.catalogueId
            mealPlanCatalogueIds = publishedMealPlanSummary.mealPlanCatalogueIds
            name = publishedMealPlanSummary.name
            dayCount = publishedMealPlanSummary.dayCount
            description = publishedMealPlanSummary.description
            createdTime = publishedMealPlanSummary.createdTime
            updatedTime = publishedMealPlanSummary.updatedTime
            nutrients = MealPlanSummaryNutrientsMapper().mapToDto(publishedMealPlanSummary.nutrients)
        }
    }

    /**
     * Identifiers, dayCount and both timestamps are copied directly, without null checks.
     */
    fun mapToEntity(dtoMealPlanCataloguePublishedMealPlanSummary: DTOMealPlanCataloguePublishedMealPlanSummary): PublishedMealPlanSummary {
        return PublishedMealPlanSummary().apply {
            id = dtoMealPlanCataloguePublishedMealPlanSummary.id
            userId = dtoMealPlanCataloguePublishedMealPlanSummary.userId
            catalogueId = dtoMealPlanCataloguePublishedMealPlanSummary.catalogueId
            // Nullable DTO fields are assigned only when non-null, so a missing ID list, name,
            // description or nutrients object keeps the model's default value rather than
            // overwriting it.
            dtoMealPlanCataloguePublishedMealPlanSummary.mealPlanCatalogueIds?.let { props -> mealPlanCatalogueIds = props }
            dtoMealPlanCataloguePublishedMealPlanSummary.name?.let { props -> name = props }
            dayCount = dtoMealPlanCataloguePublishedMealPlanSummary.dayCount
            dtoMealPlanCataloguePublishedMealPlanSummary.description?.let { props -> description = props }
            createdTime = dtoMealPlanCataloguePublishedMealPlanSummary.createdTime
            updatedTime = dtoMealPlanCataloguePublishedMealPlanSummary.updatedTime
            // The nested mapper is created only when nutrients exist.
            dtoMealPlanCataloguePublishedMealPlanSummary.nutrients?.let { props -> nutrients = MealPlanSummaryNutrientsMapper().mapToEntity(props) }
        }
    }
}
