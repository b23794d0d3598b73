/*
 * Converts a meal plan catalogue between the MealPlan2 model and its network DTO. The nested
 * display properties and published meal plan summaries are handed to the two sibling mappers,
 * which are created fresh on each call. Several fields change names across the boundary, and both
 * directions use the same pairing, so a round trip puts each value back in its source field.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.MealPlan2
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCatalogue

class MealPlanCatalogueMapper : Converter<MealPlan2, DTOMealPlanCatalogue>() {
    override fun toDto(o: MealPlan2): DTOMealPlanCatalogue = toCatalogueDto(o as MealPlan2)
    override fun toModel(o: DTOMealPlanCatalogue): MealPlan2 = toCatalogueEntity(o as DTOMealPlanCatalogue)

    fun toCatalogueDto(mealPlanCatalogue: MealPlan2) =
        DTOMealPlanCatalogue().apply {
            this.id = mealPlanCatalogue.id
            this.name = mealPlanCatalogue.name
            this.planTypeName = mealPlanCatalogue.planTypeName
            // goalTypeId travels as planTypeId; likewise startValue and endValue map to the
            // modified and created timestamp fields below, in that order.
            this.planTypeId = mealPlanCatalogue.goalTypeId
            this.description = mealPlanCatalogue.description
            this.commonFood = mealPlanCatalogue.commonFood
            this.about = mealPlanCatalogue.about
            this.modifiedDateTimeMillis = mealPlanCatalogue.startValue
            this.createdDateTimeMillis = mealPlanCatalogue.endValue
            this.displayProperties = MealPlanCatalogueDisplayPropertiesMapper().toDisplayPropertiesDto(mealPlanCatalogue.displayProperties)
            this.mealPlans = MealPlanSummaryMapper().toDtoList(mealPlanCatalogue.publishedMealPlansSummary)
        }

    fun toCatalogueEntity(dtoMealPlanCatalogue: DTOMealPlanCatalogue) =
        MealPlan2().apply {
            this.id = dtoMealPlanCatalogue.id
            // Null strings from the DTO become empty strings, so name, planTypeName, description,
            // commonFood and about are never null on a model built here; a null name that goes out
            // and back returns as "".
            this.name = dtoMealPlanCatalogue.name ?: ""
            this.planTypeName = dtoMealPlanCatalogue.planTypeName ?: ""
            this.goalTypeId = dtoMealPlanCatalogue.planTypeId
            this.description = dtoMealPlanCatalogue.description ?: ""
            this.commonFood = dtoMealPlanCatalogue.commonFood ?: ""
            this.about = dtoMealPlanCatalogue.about?.toString() ?: ""
            this.startValue = dtoMealPlanCatalogue.modifiedDateTimeMillis
            this.endValue = dtoMealPlanCatalogue.createdDateTimeMillis
            // Nested objects are only assigned when the DTO has them; otherwise MealPlan2 keeps
            // whatever its constructor set.
            dtoMealPlanCatalogue.displayProperties?.let {
                this.displayProperties = MealPlanCatalogueDisplayPropertiesMapper().toDisplayPropertiesEntity(it)
            }
            dtoMealPlanCatalogue.mealPlans?.let {
                this.publishedMealPlansSummary = MealPlanSummaryMapper().toModelList(it)
            }
        }
}
