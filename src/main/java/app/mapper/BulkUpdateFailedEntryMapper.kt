package app.mapper

import com.selrobex.android.cores.core_entity.model.ValidationError
import com.selrobex.android.cores.core_network.dto.DTOBulkUpdateFailedEntry

class BulkUpdateFailedEntryMapper :
    Converter<ValidationError, DTOBulkUpdateFailedEntry>() {
    override fun toDto(o: ValidationError): DTOBulkUpdateFailedEntry = mapToDto(o)

    override fun toModel(o: DTOBulkUpdateFailedEntry): ValidationError = mapToModel(o)

    fun mapToDto(model: ValidationError): DTOBulkUpdateFailedEntry {
        return DTOBulkUpdateFailedEntry()
    }

    /**
     * Maps one failed entry of a bulk update. The DTO's errorCode is the source of errorCode.
     * BulkUpdateRecipeJournalDayMapper2 maps each failed entry with this.
     */
    fun mapToModel(dto: DTOBulkUpdateFailedEntry): ValidationError {
        return ValidationError().apply {
            errorCode = dto.errorCode
            errorDescription = dto.errorDescription
            references = dto.references
        }
    }
}
