/*
 * Reads a UsernameValidationConfig into a ForbiddenMemberNames model holding the unacceptable user
 * names and the regular expressions to validate against.
 */
package app.mapper

import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_network.dto.UsernameValidationConfig

class ForbiddenMemberNamesMapper : Converter<ForbiddenMemberNames, UsernameValidationConfig>() {

    override fun toDto(o: ForbiddenMemberNames): UsernameValidationConfig = mapToDto(o)

    override fun toModel(o: UsernameValidationConfig): ForbiddenMemberNames = mapToModel(o)

    fun mapToDto(model: ForbiddenMemberNames): UsernameValidationConfig {
        TODO("Not yet implemented")
    }

    /**
     * The names are taken as they are; the regular expressions go through
     * PlaceholderMapper.mapToDomain before being stored as patterns.
     */
    fun mapToModel(dto: UsernameValidationConfig): ForbiddenMemberNames {
        return ForbiddenMemberNames().apply {
            forbiddenNames = dto.unacceptableUserNames
            patterns = PlaceholderMapper().mapToDomain(dto.regExToValidate)
        }
    }
}
