/*
 * Converts a page of cookbook recipes between the domain CookBookRecipeCollection and the network
 * CookBookRecipePage. The recipe list goes through FoodEntryMapper, which in turn maps each
 * recipe's images, ingredients and type ids. The paging counters currentPage and totalResults are
 * copied unchanged.
 */
package app.mapper

class MealMapper : Converter<com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection, com.selrobex.android.cores.core_network.dto.CookBookRecipePage>() {
    override fun toDto(value: com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection): com.selrobex.android.cores.core_network.dto.CookBookRecipePage {
        return mapToDto(value as com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection)
    }

    override fun toModel(value: com.selrobex.android.cores.core_network.dto.CookBookRecipePage): com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection {
        return mapToDomain(value as com.selrobex.android.cores.core_network.dto.CookBookRecipePage)
    }

    fun mapToDto(model: com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection): com.selrobex.android.cores.core_network.dto.CookBookRecipePage {
        val result: com.selrobex.android.cores.core_network.dto.CookBookRecipePage =
            com.selrobex.android.cores.core_network.dto.CookBookRecipePage()
        // The counters are not checked against the list size, so a page holding 20 recipes can
        // carry a totalResults of 500 as given.
        result.cookBookRecipes = FoodEntryMapper().toDtoList(
            model.cookBookRecipes
        )
        result.currentPage = model.currentPage
        result.totalResults = model.totalResults
        return result
    }

    fun mapToDomain(dto: com.selrobex.android.cores.core_network.dto.CookBookRecipePage): com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection {
        val result: com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection =
            com.selrobex.android.cores.core_entity.domain.CookBookRecipeCollection()
        // The collection is rebuilt from the same three fields, with the recipes going through
        // FoodEntryMapper's toModelList.
        result.cookBookRecipes = FoodEntryMapper().toModelList(
            dto.cookBookRecipes
        )
        result.currentPage = dto.currentPage
        result.totalResults = dto.totalResults
        return result
    }
}
