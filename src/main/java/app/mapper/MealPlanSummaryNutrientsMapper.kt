/*
 * Converts meal-plan nutrient totals between the domain object and its DTO. The domain's
 * carbohydrates field pairs with the DTO's carbs, and fat and protein keep their names.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.model.MealPlanSummaryNutrients
import com.selrobex.android.cores.core_network.dto.DTOMealPlanSummaryNutrients

class MealPlanSummaryNutrientsMapper : Converter<MealPlanSummaryNutrients, DTOMealPlanSummaryNutrients>() {
    override fun toDto(value: MealPlanSummaryNutrients): DTOMealPlanSummaryNutrients {
        return mapToDto(value as MealPlanSummaryNutrients)
    }

    override fun toModel(value: DTOMealPlanSummaryNutrients): MealPlanSummaryNutrients {
        return mapToDomain(value as DTOMealPlanSummaryNutrients)
    }

    /**
     * Each call fills a fresh object with the three values as given, with no unit conversion, so
     * carbohydrates of 120 becomes carbs of 120 and maps back to 120.
     */
    fun mapToDto(model: MealPlanSummaryNutrients): DTOMealPlanSummaryNutrients {
        val tmp = DTOMealPlanSummaryNutrients()
        tmp.carbs = model.carbohydrates
        tmp.fat = model.fat
        tmp.protein = model.protein
        return tmp
    }

    fun mapToDomain(dto:DTOMealPlanSummaryNutrients): MealPlanSummaryNutrients {
        val tmp = MealPlanSummaryNutrients()
        tmp.carbohydrates = dto.carbs
        tmp.fat = dto.fat
        tmp.protein = dto.protein
        return tmp
    }
}
