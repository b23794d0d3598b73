/*
 * Converts a recipe image between the domain CookBookRecipeImage and the network ImageData by
 * copying id, imageUrl and imageName. FoodEntryMapper uses it for each recipe's image list.
 */
package app.mapper

import com.selrobex.android.cores.core_network.dto.ImageData

class ValueMapper : Converter<com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage, ImageData>() {
    override fun toDto(value: com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage): ImageData {
        return mapToDto(value as com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage)
    }

    override fun toModel(value: ImageData): com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage {
        return mapToDomain(value as ImageData)
    }

    /**
     * Creates a new ImageData and copies the three fields unchanged, so the URL is neither checked
     * nor rewritten.
     */
    fun mapToDto(model: com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage): ImageData {
        val result: ImageData =
            ImageData()
        result.id = model.id
        result.imageUrl = model.imageUrl
        result.imageName = model.imageName
        return result
    }

    /**
     * Mirrors mapToDto field for field, so a round trip returns the same id, imageUrl and
     * imageName.
     */
    fun mapToDomain(dto: ImageData): com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage {
        val result: com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage =
            com.selrobex.android.cores.core_entity.domain.CookBookRecipeImage()
        result.id = dto.id
        result.imageUrl = dto.imageUrl
        result.imageName = dto.imageName
        return result
    }

}
