/*
 * Converts a recipe type id between its domain and network classes, which share the single field
 * recipeTypeId. The domain class is imported under the alias DomainRecipeTypeId so that both
 * same-named types can appear in one signature.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.RecipeTypeId as DomainRecipeTypeId

class IdMapper : Converter<DomainRecipeTypeId, com.selrobex.android.cores.core_network.dto.RecipeTypeId>() {
    override fun toDto(value: DomainRecipeTypeId): com.selrobex.android.cores.core_network.dto.RecipeTypeId {
        return mapToDto(value as DomainRecipeTypeId)
    }

    override fun toModel(value: com.selrobex.android.cores.core_network.dto.RecipeTypeId): DomainRecipeTypeId {
        return mapToDomain(value as com.selrobex.android.cores.core_network.dto.RecipeTypeId)
    }

    /**
     * Each call, in either direction, creates a new object and copies only recipeTypeId.
     */
    fun mapToDto(model: DomainRecipeTypeId): com.selrobex.android.cores.core_network.dto.RecipeTypeId {
        val dto = com.selrobex.android.cores.core_network.dto.RecipeTypeId()
        dto.recipeTypeId = model.recipeTypeId
        return dto
    }

    fun mapToDomain(dto: com.selrobex.android.cores.core_network.dto.RecipeTypeId): DomainRecipeTypeId {
        val result = DomainRecipeTypeId()
        result.recipeTypeId = dto.recipeTypeId
        return result
    }
}
