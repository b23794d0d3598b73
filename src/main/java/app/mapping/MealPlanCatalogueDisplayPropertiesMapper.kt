/*
 * Converts meal plan display properties between the network DTO and the app's model. The generic
 * toDto and toEntity entry points only cast their argument and delegate to the typed methods, so a
 * null or wrongly typed argument makes the cast throw.
 */
package app.mapping

import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableTextEntity
import com.selrobex.android.cores.core_entity.model.PlanDisplayProperties
import com.selrobex.android.cores.core_network.dto.DTOMealPlanCatalogueDisplayProperties

class MealPlanCatalogueDisplayPropertiesMapper: BaseMapper() {
    override fun toDto(o: Any?): Any {
        return mapToDto(o as ParcelableTextEntity)
    }

    override fun toEntity(o: Any?): Any {
        return mapToEntity(o as DTOMealPlanCatalogueDisplayProperties)
    }

    fun mapToDto(mealPlanCatalogueDisplayProperty: ParcelableTextEntity): DTOMealPlanCatalogueDisplayProperties {
        return DTOMealPlanCatalogueDisplayProperties().apply {
            secondaryName = mealPlanCatalogueDisplayProperty.secondaryName
            subtitle = mealPlanCatalogueDisplayProperty.subtitle
            displayTitle = mealPlanCatalogueDisplayProperty.displayTitle
            tertiaryName = mealPlanCatalogueDisplayProperty.tertiaryName
            primaryName = mealPlanCatalogueDisplayProperty.primaryName
        }
    }

    /**
     * Unlike mapToDto, which copies fields with matching names, this direction copies each DTO
     * field into a differently named model field, for example secondaryName into carouselImageUrl
     * and primaryName into colorCodeDark.
     */
    fun mapToEntity(dtoMealPlanCatalogueDisplayProperties: DTOMealPlanCatalogueDisplayProperties): PlanDisplayProperties {
        return PlanDisplayProperties().apply {
            carouselImageUrl = dtoMealPlanCatalogueDisplayProperties.secondaryName
            heroImageUrl = dtoMealPlanCatalogueDisplayProperties.subtitle
            iconImageUrl = dtoMealPlanCatalogueDisplayProperties.displayTitle
            colorCode = dtoMealPlanCatalogueDisplayProperties.tertiaryName
            colorCodeDark = dtoMealPlanCatalogueDisplayProperties.primaryName
        }
    }
}
