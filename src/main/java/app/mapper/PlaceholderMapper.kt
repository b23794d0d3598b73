/*
 * Reads a LocaleRegexDTO into a StringPair that holds the English-US regex first and the
 * other-locales regex second.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.StringPair
import com.selrobex.android.cores.core_network.dto.LocaleRegexDTO

class PlaceholderMapper : Converter<StringPair, LocaleRegexDTO>() {
    override fun toDto(value: StringPair): LocaleRegexDTO {
        return mapToDto(value as StringPair)
    }

    override fun toModel(value: LocaleRegexDTO): StringPair {
        return mapToDomain(value as LocaleRegexDTO)
    }

    fun mapToDto(model: StringPair): LocaleRegexDTO {
        TODO("Not yet implemented")
    }

    /**
     * The positions are fixed: setFirstValue gets englishUsRegex and setSecondValue gets
     * othersRegex, and neither pattern is compiled or checked here.
     */
    fun mapToDomain(dto: LocaleRegexDTO): StringPair {
        val stringPair = StringPair()
        stringPair.setFirstValue(dto.englishUsRegex)
        stringPair.setSecondValue(dto.othersRegex)
        return stringPair
    }
}
