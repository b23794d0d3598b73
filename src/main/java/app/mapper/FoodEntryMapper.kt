/*
 * Converts a cookbook recipe between its domain and network forms. Every scalar field is copied by
 * hand, and the three nested lists go to their own mappers: images to ValueMapper, ingredients to
 * DescribedItemMapper and recipe type ids to IdMapper. mapToDto and mapToDomain list the same
 * fields in the same order. A field added to one direction must also be added to the other, or its
 * value is lost on a round trip. MealMapper uses this mapper's list conversions for each page of
 * recipes.
 */
package app.mapper

class FoodEntryMapper : Converter<com.selrobex.android.cores.core_entity.domain.CookBookRecipe, com.selrobex.android.cores.core_network.dto.CookBookRecipe>() {
    override fun toDto(value: com.selrobex.android.cores.core_entity.domain.CookBookRecipe): com.selrobex.android.cores.core_network.dto.CookBookRecipe {
        return mapToDto(value as com.selrobex.android.cores.core_entity.domain.CookBookRecipe)
    }

    override fun toModel(value: com.selrobex.android.cores.core_network.dto.CookBookRecipe): com.selrobex.android.cores.core_entity.domain.CookBookRecipe {
        return mapToDomain(value as com.selrobex.android.cores.core_network.dto.CookBookRecipe)
    }

    /**
     * Ids, status, dates, portion sizes, times and per-portion nutrient amounts and percentages
     * are assigned directly, with no conversion or checking, so the DTO holds exactly the model's
     * values.
     */
    fun mapToDto(model: com.selrobex.android.cores.core_entity.domain.CookBookRecipe): com.selrobex.android.cores.core_network.dto.CookBookRecipe {
        val result = com.selrobex.android.cores.core_network.dto.CookBookRecipe()
        result.id = model.id
        result.status = model.status
        result.statusId = model.statusId
        result.title = model.title
        result.shortDescription = model.shortDescription
        result.marketId = model.marketId
        result.facebookUserId = model.facebookUserId
        result.dateCreated = model.dateCreated
        result.dateModified = model.dateModified
        // Portion values are not rescaled, so 4 portions of 250 grams stay 4 and 250 on the DTO.
        result.portions = model.portions
        result.gramsPerPortion = model.gramsPerPortion
        result.prepTimeMinutes = model.prepTimeMinutes
        result.cookTimeMinutes = model.cookTimeMinutes
        result.prepAndCookTimeMinutes = model.prepAndCookTimeMinutes
        result.energyPerPortion = model.energyPerPortion
        result.fatPerPortion = model.fatPerPortion
        result.fatPerPortionPercent = model.fatPerPortionPercent
        result.carbohydratePerPortion = model.carbohydratePerPortion
        result.carbohydratePerPortionPercent = model.carbohydratePerPortionPercent
        result.proteinPerPortion = model.proteinPerPortion
        result.proteinPerPortionPercent = model.proteinPerPortionPercent
        // Each nested list is converted through toDtoList on a newly created mapper instance, one
        // mapper per list.
        result.defaultImageId = model.defaultImageId
        result.cookBookRecipeImageList = ValueMapper().toDtoList(
            model.cookBookRecipeImageList
        )
        result.cookBookRecipeIngredientList = DescribedItemMapper().toDtoList(
            model.cookBookRecipeIngredientList
        )
        result.recipeTypeIdList = IdMapper().toDtoList(
            model.recipeTypeIdList
        )
        result.popularity = model.popularity
        result.rating = model.rating
        return result
    }

    /**
     * Reverses mapToDto over the same field list. Nothing is derived, so prepAndCookTimeMinutes is
     * taken from the DTO and is not computed from the prep and cook times.
     */
    fun mapToDomain(dto: com.selrobex.android.cores.core_network.dto.CookBookRecipe): com.selrobex.android.cores.core_entity.domain.CookBookRecipe {
        val result =
            com.selrobex.android.cores.core_entity.domain.CookBookRecipe()
        result.id = dto.id
        result.status = dto.status
        result.statusId = dto.statusId
        result.title = dto.title
        result.shortDescription = dto.shortDescription
        result.marketId = dto.marketId
        result.facebookUserId = dto.facebookUserId
        result.dateCreated = dto.dateCreated
        result.dateModified = dto.dateModified
        result.portions = dto.portions
        result.gramsPerPortion = dto.gramsPerPortion
        result.prepTimeMinutes = dto.prepTimeMinutes
        result.cookTimeMinutes = dto.cookTimeMinutes
        result.prepAndCookTimeMinutes = dto.prepAndCookTimeMinutes
        result.energyPerPortion = dto.energyPerPortion
        result.fatPerPortion = dto.fatPerPortion
        result.fatPerPortionPercent = dto.fatPerPortionPercent
        result.carbohydratePerPortion = dto.carbohydratePerPortion
        result.carbohydratePerPortionPercent = dto.carbohydratePerPortionPercent
        result.proteinPerPortion = dto.proteinPerPortion
        result.proteinPerPortionPercent = dto.proteinPerPortionPercent
        result.defaultImageId = dto.defaultImageId
        // The nested lists come back through toModelList on the same three mappers, so a change to
        // any element mapper affects both directions of recipe mapping.
        result.cookBookRecipeImageList = ValueMapper().toModelList(
            dto.cookBookRecipeImageList
        )
        result.cookBookRecipeIngredientList = DescribedItemMapper().toModelList(
            dto.cookBookRecipeIngredientList
        )
        result.recipeTypeIdList = IdMapper().toModelList(
            dto.recipeTypeIdList
        )
        result.popularity = dto.popularity
        result.rating = dto.rating
        return result
    }
}
