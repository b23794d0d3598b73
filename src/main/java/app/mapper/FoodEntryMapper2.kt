/*
 * Converts a TranslationValue to and from its DTO by copying languageLocale and text, so the two
 * directions are exact inverses for these two fields; the food group mappers use it for their
 * translation lists.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.TranslationValue
import com.selrobex.android.cores.core_network.dto.TranslationValuesDTO

class FoodEntryMapper2 : Converter<TranslationValue, TranslationValuesDTO>() {

    override fun toDto(o: TranslationValue): TranslationValuesDTO = mapToDto(o)

    override fun toModel(o: TranslationValuesDTO): TranslationValue = mapToModel(o)

    fun mapToDto(model: TranslationValue): TranslationValuesDTO =
        TranslationValuesDTO(model.languageLocale, model.text)

    fun mapToModel(dto: TranslationValuesDTO): TranslationValue =
        TranslationValue(dto.languageLocale, dto.text)

}
