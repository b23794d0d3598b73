/*
 * Copies a recipe ingredient's id and description to and from the IdDescription network DTO, one
 * field at a time in both directions, and FoodEntryMapper relies on it for every recipe's
 * ingredient list.
 */
package app.mapper

class DescribedItemMapper : Converter<com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient, com.selrobex.android.cores.core_network.dto.IdDescription>() {
    override fun toDto(value: com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient): com.selrobex.android.cores.core_network.dto.IdDescription {
        return mapToDto(value as com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient)
    }

    override fun toModel(value: com.selrobex.android.cores.core_network.dto.IdDescription): com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient {
        return mapToDomain(value as com.selrobex.android.cores.core_network.dto.IdDescription)
    }

    /**
     * A fresh DTO is built on each call and only id and description are carried, so no other
     * ingredient data reaches the network form.
     */
    fun mapToDto(model: com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient): com.selrobex.android.cores.core_network.dto.IdDescription {
        val dto = com.selrobex.android.cores.core_network.dto.IdDescription()
        dto.id = model.id
        dto.description = model.description
        return dto
    }

    /**
     * Mirrors mapToDto, so a round trip returns the same id and description.
     */
    fun mapToDomain(dto: com.selrobex.android.cores.core_network.dto.IdDescription): com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient {
        val result = com.selrobex.android.cores.core_entity.domain.CookBookRecipeIngredient()
        result.id = dto.id
        result.description = dto.description
        return result
    }
}
