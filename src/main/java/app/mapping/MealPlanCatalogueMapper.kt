/*
 * Converts a meal plan catalogue between the network DTO and MealPlan2. Display properties and
 * published plan summaries are handed to their own mappers. The toDto and toEntity overrides only
 * cast and delegate, so a null or wrongly typed argument throws at the cast.
 */
package app.mapping

import com.selrobex.android.cores.core_entity.model.MealPlan2
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCatalogue

class MealPlanCatalogueMapper: BaseMapper() {
    override fun toDto(o: Any?): Any {
        return mapToDto(o as MealPlan2)
    }

    override fun toEntity(o: Any?): Any {
        return mapToEntity(o as DTOMealPlanCatalogue)
    }

    /**
     * Copies every field as it is, and converts the nested objects through child mappers created
     * on each call.
     */
    fun mapToDto(mealPlanCatalogue: MealPlan2): DTOMealPlanCatalogue {
        return DTOMealPlanCatalogue().apply {
            id = mealPlanCatalogue.id
            name = mealPlanCatalogue.name
            planTypeName = mealPlanCatalogue.planTypeName
            typeId = mealPlanCatalogue.typeId
            description = mealPlanCatalogue.description
            commonFood = mealPlanCatalogue.commonFood
            about = mealPlanCatalogue.about
            totalWeeks = mealPlanCatalogue.totalWeeks
            totalDays = mealPlanCatalogue.totalDays
            displayProperties = MealPlanCatalogueDisplayPropertiesMapper().mapToDto(mealPlanCatalogue.displayProperties)
            publishedMealPlansSummary = MealPlanCataloguePublishedSummaryMapper().mapListToDto(mealPlanCatalogue.publishedMealPlansSummary)
        }
    }

    /**
     * Null text fields become empty strings, and about is converted through toString, so a null
     * DTO value never leaves name, planTypeName, description, commonFood or about null.
     */
    fun mapToEntity(dtoMealPlanCatalogue: DTOMealPlanCatalogue): MealPlan2 {
        return MealPlan2().apply {
            id = dtoMealPlanCatalogue.id
            name = dtoMealPlanCatalogue.name ?: ""
            planTypeName = dtoMealPlanCatalogue.planTypeName ?: ""
            typeId = dtoMealPlanCatalogue.typeId
            description = dtoMealPlanCatalogue.description ?: ""
            commonFood = dtoMealPlanCatalogue.commonFood ?: ""
            about = dtoMealPlanCatalogue.about?.toString() ?: ""
            totalWeeks = dtoMealPlanCatalogue.totalWeeks
            totalDays = dtoMealPlanCatalogue.totalDays
            // Nested objects are assigned only when present, so a missing value keeps whatever
            // MealPlan2 holds by default instead of clearing it.
            dtoMealPlanCatalogue.displayProperties?.let { props -> displayProperties = MealPlanCatalogueDisplayPropertiesMapper().mapToEntity(props) }
            dtoMealPlanCatalogue.publishedMealPlansSummary?.let { props -> publishedMealPlansSummary = MealPlanCataloguePublishedSummaryMapper().mapListToEntity(props) }
        }
    }
}
